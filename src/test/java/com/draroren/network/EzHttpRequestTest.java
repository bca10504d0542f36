/*
 * Runs EzHttpRequest against EngineHost's HTTP stub. The stub's responder turns each request into
 * the reply text, and its requests list keeps the method, url and body of each request. The tests
 * cover the encrypted call, whose body is etzJsonData= followed by URL-encoded AES Base64 JSON and
 * whose reply is decrypted in turn. They also cover plain GET and POST, multipart upload with
 * progress and stopping, and the flat JSON helpers.
 */
package com.draroren.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.draroren.EngineHost;
import com.draroren.cipher.CipherUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** HTTP requests, plain and encrypted, uploads, and the JSON helpers. */
@RunWith(RobolectricTestRunner.class)
public class EzHttpRequestTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final EzHttpRequest http = new EzHttpRequest();

	@Before
	public void serve() {
		EngineHost.serveHttp();
	}

	@Test
	public void encryptedRequestIsAnsweredInKind() throws Exception {
		EngineHost.responder = request -> {
			// The stub undoes the client's steps in reverse order: it strips the form name,
			// URL-decodes, then decrypts with the shared key.
			String base64 = URLDecoder.decode(request.body.substring("etzJsonData=".length()));
			String json = CipherUtil.decryptFromBase64(base64, EzHttpRequest.ENCRYPT_DECRYPT_KEY);
			return CipherUtil.encryptToBase64("{\"echo\":" + json + "}", EzHttpRequest.ENCRYPT_DECRYPT_KEY);
		};
		// The client decrypts the reply, so the plain echoed JSON comes back.
		String answer = http.request("http://bill.billing.example/bill.etz", http.createRequestData(new String[] { "id", "7" }));
		assertEquals("{\"echo\":{\"id\":\"7\"}}", answer);
		assertEquals("POST", EngineHost.requests.get(0).method);

		EngineHost.requests.clear();
		// Null data gives -1 without any request being sent.
		assertEquals("-1", http.request("http://bill.billing.example/bill.etz", null));
		assertTrue(EngineHost.requests.isEmpty());
	}

	@Test
	public void getAndPostReturnTheServersText() {
		EngineHost.replyCharset = Charset.forName("EUC-KR");
		// 437,500 repeats of two syllables make 875,000 characters, 1,750,000 bytes in EUC-KR, so
		// a read that stopped early would show in the length message.
		String notice = "공지".repeat(437500);
		EngineHost.responder = request -> notice;
		String answer = http.getWebResponse("http://notice.example/notice.jsp", "service_no=1");
		assertTrue("read " + answer.length(), notice.equals(answer));
		assertEquals("GET", EngineHost.requests.get(0).method);
		// The parameters are appended to the URL after a question mark.
		assertEquals("http://notice.example/notice.jsp?service_no=1", EngineHost.requests.get(0).url);

		EngineHost.replyCharset = Charset.forName("UTF-8");
		EngineHost.responder = request -> "  got " + request.body + "\n";
		// This form sends its last argument as the POST body, and the reply comes back trimmed of
		// surrounding whitespace.
		assertEquals("got a=1&b=2", http.getWebResponse("http://api.example/post.jsp", "", "http://api.example/", "a=1&b=2"));
		assertEquals("POST", EngineHost.requests.get(1).method);

		// Port 1 on localhost refuses the connection, and the exception text is returned instead
		// of thrown, for GET and POST alike.
		assertTrue(http.getWebResponse("http://127.0.0.1:1/", "").startsWith("java.net.ConnectException"));
		assertTrue(http.getWebResponse("http://127.0.0.1:1/", "", "", "x").startsWith("java.net.ConnectException"));
	}

	@Test
	public void uploadSendsEachFileAsAPartAndReportsProgress() throws Exception {
		File image = folder.newFile("shot.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write("PNGDATA".getBytes("US-ASCII"));
		}
		List<Integer> progress = new ArrayList<>();
		http.setOnProgressListener(progress::add);
		EngineHost.responder = request -> " stored \n";
		String answer = http.getWebResponseWithUpload("http://upload.example/proc.jsp", 2048,
				new String[] { image.getPath() }, new String[] { "save.png" }, new String[] { "image" });
		assertEquals("stored", answer);
		// The seven-byte file goes out in one step, so progress is reported only once, at 100.
		assertEquals(List.of(100), progress);
		assertEquals("--*****\r\nContent-Disposition: form-data; name=\"image\";filename=\"save.png\"\r\n\r\nPNGDATA\r\n--*****--\r\n",
				EngineHost.requests.get(0).body);

		http.requestStopImageUpload(true);
		// Once a stop has been requested, an upload returns null.
		assertNull(http.getWebResponseWithUpload("http://upload.example/proc.jsp", 2048,
				new String[] { image.getPath() }, new String[] { "save.png" }, new String[] { "image" }));
	}

	@Test
	public void jsonHelpersReadAndWriteFlatObjects() {
		String json = http.createRequestData(new String[] { "order_NO", "42", "name", "김" });
		assertEquals("{\"order_NO\":\"42\",\"name\":\"김\"}", json);
		assertEquals("김", http.getStringValue(json, "name"));
		assertEquals(42L, http.getLongValue(json, "order_NO"));
		assertEquals("", http.getStringValue(json, "missing"));
		// A value that isn't a number reads as 0, and a missing key or text that isn't JSON reads
		// as the empty string.
		assertEquals(0L, http.getLongValue(json, "name"));
		assertEquals("", http.getStringValue("not json", "name"));
	}
}

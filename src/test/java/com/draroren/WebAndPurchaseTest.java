/*
 * Checks the two screens that Jlet opens for a result: the web view and the purchase screen. Each
 * test has Jlet start the screen from an engine-side call, takes the recorded intent and request
 * code, and builds the screen from that intent. Where a result comes back, the test hands it to
 * Jlet and reads the engine log. Purchase tests build the billing reply with the client's own
 * request encoder and key, and decode the client's request the same way.
 */
package com.draroren;

import static com.draroren.EngineHost.engine;
import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.draroren.cipher.CipherUtil;
import com.draroren.jlet.Jlet;
import com.draroren.network.EzHttpRequest;
import com.draroren.network.EzSKTPurchase;
import com.draroren.web.WebActivity;

import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** The web view screen and the purchase screen, started by the engine. */
@RunWith(RobolectricTestRunner.class)
public class WebAndPurchaseTest {

	@Test
	public void engineOpensTheWebViewAndHearsWhenItCloses() {
		ActivityController<Jlet> controller = EngineHost.startJlet(new Intent());
		Jlet jlet = controller.get();
		// Event type 30002 makes Jlet start WebActivity for a result with request code 12347. The
		// event type travels in the intent and comes back as the result extra.
		jlet.grpPostEvent(0, 30002, 0, 0);
		// This runs any work the event queued on the main looper before the started activity is
		// read.
		idle();
		IntentForResult request = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(12347, request.requestCode);
		assertEquals(WebActivity.class.getName(), request.intent.getComponent().getClassName());
		// Pausing Jlet while the web view covers it gives the engine its pauseClet before any
		// result arrives.
		controller.pause();

		ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, request.intent).setup();
		WebView view = find(web.get());
		// WebActivity loads the intent's URL extra, or its start URL when there is none; this page
		// is what the test expects either way.
		assertEquals("http://www.portal.example/", shadowOf(view).getLastLoadedUrl());
		// A later intent that carries a URL reloads the same web view instead of opening another
		// screen.
		web.newIntent(new Intent().putExtra("URL", "http://www.portal.example/event.jsp"));
		assertEquals("http://www.portal.example/event.jsp", shadowOf(view).getLastLoadedUrl());
		// Back is consumed: it finishes the screen with RESULT_OK and with the event type the
		// screen was started with.
		assertTrue(web.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(web.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web.get()).getResultCode());
		assertEquals(30002, shadowOf(web.get()).getResultIntent().getIntExtra("EVENT_TYPE", 0));

		// The result reaches Jlet before it resumes, as on a device. Even so, the expected log
		// places handleCletEvent(30003, 0, 0) after resumeClet.
		shadowOf(jlet).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(web.get()).getResultIntent());
		controller.resume();
		assertEquals(List.of("startClet(1, Hello)", "pauseClet()", "resumeClet()", "handleCletEvent(30003, 0, 0)"), engine());
	}

	private static WebView find(Activity activity) {
		// WebActivity sets the WebView itself as its content view, so the WebView is the first
		// child of the content frame.
		return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void setUrlEndsTheGameWithTheUrlAsItsResult() {
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		// Jlet reads the URL from the buffer's ASCII bytes, finishes itself, and returns the URL
		// in its result intent.
		jlet.Jlet_SetURL(ByteBuffer.wrap("http://www.portal.example/game.jsp".getBytes(StandardCharsets.US_ASCII)));
		assertTrue(jlet.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(jlet).getResultCode());
		assertEquals("http://www.portal.example/game.jsp", shadowOf(jlet).getResultIntent().getStringExtra("URL"));
	}

	/** The billing server stand-in: reads the encrypted request and answers with the given fields. */
	private static void billingAnswers(String... keyValues) {
		EngineHost.responder = request -> {
			if (!request.url.startsWith("http://bill.billing.example/bill.etz")) return "";
			// The reply is the given key-value pairs packed by the client's own request builder,
			// encrypted with the shared key and Base64-encoded. billingRequest undoes this same
			// form on the client's requests.
			return CipherUtil.encryptToBase64(new EzHttpRequest().createRequestData(keyValues), EzHttpRequest.ENCRYPT_DECRYPT_KEY);
		};
	}

	private static JSONObject billingRequest(int index) throws Exception {
		// index counts requests since the list was last cleared, so callers clear it before the
		// screen sends anything.
		String body = EngineHost.requests.get(index).body;
		// The body is a form field, etzJsonData, that holds URL-encoded Base64 ciphertext;
		// decrypting it yields the JSON request.
		String base64 = URLDecoder.decode(body.substring("etzJsonData=".length()), "UTF-8");
		return new JSONObject(CipherUtil.decryptFromBase64(base64, EzHttpRequest.ENCRYPT_DECRYPT_KEY));
	}

	@Test
	public void purchaseAnswersUnpaidAndTheEngineHearsIt() throws Exception {
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		// Event type 30000 starts EzSKTPurchase with request code 12349. The first argument
		// becomes SERVICE_NO, the third EXTERNAL_ID as text, and the last CALLER_TYPE.
		jlet.grpPostEvent(39, 30000, 100, 1);
		IntentForResult request = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(12349, request.requestCode);
		assertEquals(39L, request.intent.getLongExtra("SERVICE_NO", 0));
		assertEquals("100", request.intent.getStringExtra("EXTERNAL_ID"));
		// USER_NO does not come from the event's arguments; the test expects this exact value.
		assertEquals(2000000023L, request.intent.getLongExtra("USER_NO", 0));
		assertEquals(1, request.intent.getIntExtra("CALLER_TYPE", 0));

		EngineHost.requests.clear();
		billingAnswers("etzResult", "resSuccess", "product_Key", "P100", "product_APP_ID", "A100");
		// setup runs the whole product-info exchange, so by the time it returns the request is
		// recorded and the screen is finishing.
		EzSKTPurchase purchase = Robolectric.buildActivity(EzSKTPurchase.class, request.intent).setup().get();
		JSONObject productInfo = billingRequest(0);
		assertEquals("reqProductInfo", productInfo.getString("etzRequest"));
		assertEquals("vm", productInfo.getString("etzCallerType"));
		assertEquals(39, productInfo.getLong("service_NO"));
		assertEquals("100", productInfo.getString("external_ID"));

		assertTrue(purchase.isFinishing());
		Intent result = shadowOf(purchase).getResultIntent();
		// A product-info reply that succeeds still ends with ORDER_STATE 2, which the test name
		// treats as unpaid.
		assertEquals(2, result.getIntExtra("ORDER_STATE", 0));
		shadowOf(jlet).receiveResult(request.intent, shadowOf(purchase).getResultCode(), result);
		// Jlet passes the order state on to the engine as nativePostOrderResult, with 30001 first
		// and the state second.
		assertEquals("nativePostOrderResult(30001, 2, 0)", engine().get(engine().size() - 1));
	}

	@Test
	public void purchaseWithoutProductInfoShowsAnErrorAndFails() {
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		// This entry point takes an application id and a charge code as ASCII buffers. They arrive
		// as the APPLICATION_ID and CHARGE_CODE extras under the same request code.
		jlet.startEzPurchaseActivity2(ByteBuffer.wrap("AID1".getBytes(StandardCharsets.US_ASCII)),
				ByteBuffer.wrap("CODE1".getBytes(StandardCharsets.US_ASCII)), 2);
		IntentForResult request = shadowOf(jlet).getNextStartedActivityForResult();
		assertEquals(12349, request.requestCode);
		assertEquals("AID1", request.intent.getStringExtra("APPLICATION_ID"));
		assertEquals("CODE1", request.intent.getStringExtra("CHARGE_CODE"));

		// A reply whose etzResult is resUnknown makes the screen show this product-info error
		// dialog.
		billingAnswers("etzResult", "resUnknown");
		EzSKTPurchase purchase = Robolectric.buildActivity(EzSKTPurchase.class, request.intent).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("상품 정보 요청 실패", shadowOf(dialog).getMessage().toString());
		// Pressing the positive button and running the main looper leaves the screen finished with
		// ORDER_STATE 2, the same state as in the unpaid case.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(purchase.isFinishing());
		assertEquals(2, shadowOf(purchase).getResultIntent().getIntExtra("ORDER_STATE", 0));
	}
}

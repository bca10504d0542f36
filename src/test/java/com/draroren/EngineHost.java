package com.draroren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.jlet.Jlet;
import com.draroren.lcd.ScreenView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part in tests: starts Jlet as the device would, reads what the engine stand-in
 * logged, and serves HTTP on this machine through the standard proxy settings.
 */
public final class EngineHost {

	/** One HTTP request that reached the local stand-in: method, absolute URL and body. */
	public static final class Request {
		public final String method, url, body;
		Request(String method, String url, String body) {
			this.method = method; this.url = url; this.body = body;
		}
	}

	public static final List<Request> requests = new CopyOnWriteArrayList<>();
	/** Answers each request; the default answers an empty body. */
	public static volatile Function<Request, String> responder = r -> "";
	/** How replies are encoded; the notice server answers in EUC-KR. */
	public static volatile Charset replyCharset = StandardCharsets.UTF_8;
	private static ServerSocket server;

	private EngineHost() {}

	public static ActivityController<Jlet> startJlet(Intent intent) {
		serveHttp();
		ActivityController<Jlet> controller = Robolectric.buildActivity(Jlet.class, intent).setup();
		ScreenView view = find(controller.get().getWindow().getDecorView());
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		idle();
		return controller;
	}

	public static ScreenView find(View view) {
		if (view instanceof ScreenView) return (ScreenView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ScreenView found = find(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine stand-in was told, in order. */
	public static List<String> engine() {
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Draroren")) calls.add(item.msg);
		return calls;
	}

	/** Waits for the engine calls that background threads bring to the main looper. */
	public static boolean awaitEngine(String call) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			idle();
			if (engine().contains(call)) return true;
			Thread.sleep(10);
		}
		return false;
	}

	public static Request awaitRequest(String urlPart) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Request r : requests) if (r.url.contains(urlPart)) return r;
			Thread.sleep(10);
		}
		return null;
	}

	/** Starts the HTTP stand-in once and points the JVM's http proxy at it. */
	public static synchronized void serveHttp() {
		requests.clear();
		responder = r -> "";
		replyCharset = StandardCharsets.UTF_8;
		if (server != null) return;
		try {
			server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					answer(socket);
				} catch (Exception e) {
					// the next connection is served all the same
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private static void answer(Socket socket) throws Exception {
		InputStream in = socket.getInputStream();
		String[] requestLine = line(in).split(" ");
		int length = 0;
		for (String header = line(in); !header.isEmpty(); header = line(in)) {
			if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
		}
		byte[] body = in.readNBytes(length);
		Request request = new Request(requestLine[0], requestLine[1], new String(body, StandardCharsets.ISO_8859_1));
		requests.add(request);
		byte[] reply = responder.apply(request).getBytes(replyCharset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(reply);
		OutputStream os = socket.getOutputStream();
		os.write(out.toByteArray());
		os.flush();
	}

	private static String line(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
		return sb.toString();
	}
}

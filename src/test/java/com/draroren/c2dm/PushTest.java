package com.draroren.c2dm;

import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;
import com.draroren.jlet.Jlet;
import com.draroren.web.WebActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The notice banner, push messages, push registration and payload parsing. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;

	@Before
	public void serve() {
		app = RuntimeEnvironment.getApplication();
		// serveHttp clears the recorded requests, the responder and the reply charset. Each test
		// therefore starts with an empty request list and an empty-body answer.
		EngineHost.serveHttp();
	}

	/**
	 * JUnit creates a new instance for every test, so each test gets its own unreleased latch and
	 * unset flag.
	 */
	private final CountDownLatch reply = new CountDownLatch(1);
	private final AtomicBoolean answered = new AtomicBoolean();

	/** Has the HTTP stand-in answer only once the test counts down reply, and note that it did. */
	private void answerWhenReleased(Function<EngineHost.Request, String> answer) {
		EngineHost.responder = request -> {
			try {
				reply.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			// answered is set just before the reply is written, so a false value shows the caller
			// has not yet received its answer.
			answered.set(true);
			return answer.apply(request);
		};
	}

	/** Waits for the notice that resume fetches in the background to reach the screen. */
	private static void awaitNotice() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, for Jlet's log line with the fetched title. A
		// timeout is not reported here; the test's assertions decide.
		for (int i = 0; i < 500 && ShadowLog.getLogsForTag("[Jlet.java]").stream().noneMatch(l -> l.msg.contains("m_strNoticetitle:")); i++) Thread.sleep(10);
		// Twenty more rounds of sleep and idle give any work handed to the main looper after that
		// log line time to arrive and run.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void noticeShowsABannerAndATapOpensItsDialog() throws Exception {
		ActivityController<Jlet> controller = EngineHost.startJlet(new Intent());
		Jlet jlet = controller.get();
		// The banner is the parent of layoutNotice, and it stays hidden until a notice is fetched.
		View notice = (View) jlet.findViewById(R.id.layoutNotice).getParent();
		assertEquals(View.INVISIBLE, notice.getVisibility());
		// The reply is encoded in EUC-KR, so the Korean title and text read back correctly only if
		// Jlet decodes them as EUC-KR.
		EngineHost.replyCharset = java.nio.charset.Charset.forName("EUC-KR");
		// Resume returns while the notice server has not answered yet.
		answerWhenReleased(request -> request.url.startsWith("http://notice.example/manage/notice.jsp?service_no=102013")
				? "{\"title\":\"점검\",\"contents\":\"오늘 밤\\r\\n점검합니다\",\"rtn\":\"0\"}" : "");
		// Pausing first is needed because setup already left the controller resumed; the resume
		// then starts the notice fetch.
		controller.pause().resume();
		assertFalse(answered.get());
		reply.countDown();
		awaitNotice();
		assertEquals(View.VISIBLE, notice.getVisibility());
		// With rtn 0, the banner shows the title after a fixed prefix.
		assertEquals("공지: 점검", ((TextView) jlet.findViewById(R.id.textViewNotice)).getText().toString());

		// A touch down on the banner hides it and opens a dialog with the notice's title and
		// contents.
		notice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 30, 0));
		assertEquals(View.INVISIBLE, notice.getVisibility());
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("점검", dialog.getTitle().toString());
		// The JSON contents carry CR LF, but the dialog text keeps only the line feed.
		assertEquals("오늘 밤\n점검합니다", dialog.getMessage().toString());
	}

	@Test
	public void noticeThatIsNotOpenStaysHidden() throws Exception {
		ActivityController<Jlet> controller = EngineHost.startJlet(new Intent());
		// This responder answers every URL. rtn 1 keeps the banner hidden even though a title came
		// back.
		EngineHost.responder = request -> "{\"title\":\"점검\",\"contents\":\"x\",\"rtn\":\"1\"}";
		controller.pause().resume();
		awaitNotice();
		assertEquals(View.INVISIBLE, ((View) controller.get().findViewById(R.id.layoutNotice).getParent()).getVisibility());
	}

	/** Delivers a push message as C2DM does and opens the dialog activity it asks for. */
	private PushDialogActivity push(String payload) {
		// The payload goes in the message extra of a C2DM RECEIVE broadcast, and idle lets the
		// receiver run and start the dialog.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", payload));
		idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Resolving through the package manager checks which activity the platform would launch
		// for this intent.
		assertEquals(PushDialogActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();
	}

	private static Button button(PushDialogActivity dialog, int index) {
		// Buttons are the children of LayoutButtons in order; in the payloads used here, index 0
		// is the confirm button and index 1 the cancel button.
		return (Button) ((LinearLayout) dialog.findViewById(R.id.LayoutButtons)).getChildAt(index);
	}

	private static String extended(String action) {
		// The action is inserted as raw JSON, so callers pass an array literal such as ["ea"].
		// Replacing cf with nt yields an unknown button type.
		return "{\"aps\":{\"alert\":\"본문\"},\"id\":\"77\",\"un\":\"1012345678\",\"ext\":{\"tag\":\"t\",\"bt\":\"cf\",\"ol\":\"열기\",\"oa\":" + action + "}}";
	}

	@Test
	public void pushMessageShowsItsBodyAndButtonsAndReportsTheChoice() throws Exception {
		PushDialogActivity dialog = push(EzPushPayloadParser.getTestJsonPayload4());
		assertEquals("확장 Payload2 (브라우저 테스트)", ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
		assertEquals("GO", button(dialog, 0).getText().toString());
		assertEquals("닫기", button(dialog, 1).getText().toString());

		// The tap returns while the feedback server has not answered yet.
		answerWhenReleased(request -> "");
		button(dialog, 0).performClick();
		assertFalse(answered.get());
		reply.countDown();
		assertTrue(dialog.isFinishing());
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://www.pushsample.example"), browser.getData());
		// awaitRequest polls the recorded requests for about 5 s, because the report is sent from
		// another thread.
		EngineHost.Request feedback = EngineHost.awaitRequest("push.feedback.example/push/api/feedbackPush.jsp");
		// The report ends with the payload's notification id, the service number, the chosen
		// action code, and a user number of 0.
		assertTrue(feedback.url, feedback.url.endsWith("&notificationID=1234567890123457&service_NO=102006&resAction=eb&user_NO=0"));

		dialog = push(EzPushPayloadParser.getTestJsonPayload4());
		// In this payload the cancel button closes the dialog and starts nothing.
		button(dialog, 1).performClick();
		assertTrue(dialog.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushButtonsOpenTheAppOrTheWebView() {
		PushDialogActivity dialog = push(extended("[\"ea\"]"));
		button(dialog, 0).performClick();
		// The ea action opens Jlet.
		assertEquals(Jlet.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		dialog = push(extended("[\"ew\", \"www.portal.example/news.jsp\"]"));
		button(dialog, 0).performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.portal.example/news.jsp", web.getStringExtra("URL"));

		dialog = push(extended("[\"eb\", \"file:///sdcard/x.html\"]"));
		button(dialog, 0).performClick();
		assertTrue(dialog.isFinishing());
		// eb with a file URL starts no browser, yet the dialog still finishes.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void unreadablePushMessageSaysSo() {
		PushDialogActivity dialog = push("not json");
		// Text that is not JSON shows the invalid-message string and no buttons at all.
		assertEquals(app.getString(R.string.Error_Invalid_Message), ((TextView) dialog.findViewById(R.id.TextView01)).getText().toString());
		assertEquals(0, ((LinearLayout) dialog.findViewById(R.id.LayoutButtons)).getChildCount());
	}

	@Test
	public void registrationTokenIsRegisteredWithThePushServer() throws Exception {
		// The push server's success reply; regist and unregist both read etzResult from it.
		EngineHost.responder = request -> "{\"etzResult\":\"resSuccess\"}";
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "token-1"));
		idle();
		// The receiver keeps the token in a static field and hands it on to WebActivity, which
		// registers it.
		assertEquals("token-1", C2DMBroadcastReceiver.mDeviceToken);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		// Creating WebActivity with this intent sends the registration from a background thread,
		// so the request is awaited rather than read at once.
		Robolectric.buildActivity(WebActivity.class, intent).setup();
		EngineHost.Request request = EngineHost.awaitRequest("push.service.example/push/api/register.jsp");
		assertNotNull(request);
		assertTrue(request.url, request.url.contains("\"deviceToken\":\"token-1\""));
		assertTrue(request.url, request.url.contains("\"service_NO\":\"102004\""));
		// The user number is getUserNo's placeholder, so the line-number lookup fell back here.
		assertTrue(request.url, request.url.contains("\"user_NO\":\"00000000000\""));

		// unregist returns true for resSuccess.
		assertTrue(EzDeviceTokenRegister.unregist("102004", "00000000000"));
		assertNotNull(EngineHost.awaitRequest("push.service.example/push/api/unregister.jsp"));
		EngineHost.responder = request2 -> "{\"etzResult\":\"resError\"}";
		try {
			EzDeviceTokenRegister.regist("token-1", "102004", "00000000000");
			fail("an error reply is raised");
		} catch (JSONException expected) {
			// An error reply makes regist throw JSONException, with the reply body as its message.
			assertEquals("{\"etzResult\":\"resError\"}", expected.getMessage());
		}
		EngineHost.responder = request3 -> "{\"etzResult\":\"resFail\"}";
		// resFail makes unregist return false instead of throwing.
		assertFalse(EzDeviceTokenRegister.unregist("102004", "00000000000"));
	}

	@Test
	public void failedOrUnregisteredRegistrationHandsOnNoToken() {
		// The token is static and can outlive earlier tests, so it is cleared first.
		C2DMBroadcastReceiver.mDeviceToken = null;
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		idle();
		Intent failed = shadowOf(app).getNextStartedActivity();
		// A REGISTRATION error still starts WebActivity, flagged with registration_fail, which
		// WebActivity only logs.
		assertTrue(failed.getBooleanExtra("registration_fail", false));
		Robolectric.buildActivity(WebActivity.class, failed).setup();
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("unregistered", "x").putExtra("registration_id", "t"));
		idle();
		// An unregistered extra takes precedence over registration_id: nothing starts and the
		// token stays null.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(C2DMBroadcastReceiver.mDeviceToken);
		// The list was cleared before the test, so any request sent by either broadcast would show
		// up here.
		assertTrue(EngineHost.requests.isEmpty());
	}

	@Test
	public void payloadsOfEachKindAreParsed() {
		EzPushPayload simple = EzPushPayloadParser.parseJson(EzPushPayloadParser.getTestJsonPayload1());
		assertEquals("기본 Payload1", simple.getBodyMessage());
		assertEquals(9, simple.getBadge());
		assertEquals("bingbong.aiff", simple.getSound());
		// The first sample yields a single confirm button, and the second a confirm and cancel
		// pair.
		assertEquals(EzPushPayload.TYPE_CONFIRM, simple.getButtonType());
		assertEquals("닫기", simple.getConfirmLabel());

		EzPushPayload alert = EzPushPayloadParser.parseJson(EzPushPayloadParser.getTestJsonPayload2());
		assertEquals("기본 Payload2", alert.getBodyMessage());
		assertEquals(EzPushPayload.TYPE_SELECT, alert.getButtonType());
		assertEquals("확인버튼", alert.getConfirmLabel());
		assertEquals("닫기", alert.getCancelLabel());

		EzPushPayload localized = EzPushPayloadParser.parseJson("{\"aps\":{\"alert\":{\"loc-key\":\"K\",\"loc-args\":\"A\"}}}");
		// A localized alert shows its loc-args in brackets. With no labels given, the confirm
		// button falls back to 확인.
		assertEquals("[A]", localized.getBodyMessage());
		assertEquals("확인", localized.getConfirmLabel());

		EzPushPayload extended = EzPushPayloadParser.parseJson(EzPushPayloadParser.getTestJsonPayload4());
		assertEquals("1234567890123457", extended.getPushId());
		assertEquals(EzPushPayload.ACTIONTYPE_EXECUTEBROWSER, extended.getConfirmActionType());
		assertEquals("eb", extended.getStrConfirmActionType());
		assertEquals("www.pushsample.example", extended.getConfirmArgument());
		// The extended sample's cancel action is alert close, which matches the cancel tap that
		// only closes the dialog.
		assertEquals(EzPushPayload.ACTIONTYPE_ALERTCLOSE, extended.getCancelActionType());

		// Unknown codes map to the UNKNOWN constants instead of failing: zz for the action and nt
		// for the button type. The un field is read as a long user number.
		EzPushPayload other = EzPushPayloadParser.parseJson(extended("[\"zz\"]").replace("\"cf\"", "\"nt\""));
		assertEquals(1012345678L, other.getUserNo());
		assertEquals("t", other.getTag());
		assertEquals(EzPushPayload.TYPE_UNKNOWN, other.getButtonType());
		assertEquals(EzPushPayload.ACTIONTYPE_UNKNOWN, other.getConfirmActionType());
		// An ext object with no fields and no aps section makes parseJson return null.
		assertNull(EzPushPayloadParser.parseJson("{\"ext\":{}}"));
	}
}

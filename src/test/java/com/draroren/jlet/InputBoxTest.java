/*
 * Checks the round trip between Jlet and the InputBox activity. Jlet starts the box for a result
 * with request code 12345, answer() fills the box, clicks a button and hands the result back to
 * Jlet, and Jlet passes the text to the engine. The engine log is read from its end: the
 * UserDataCB text callback comes third to last, and two handleCletEvent calls follow it. The last
 * test installs a proxy activity controller to catch finishSubActivity when a hide event arrives.
 */
package com.draroren.jlet;

import static com.draroren.EngineHost.engine;
import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The engine's input box, its answers, and the engine's hide events 4112 and 4129. */
@RunWith(RobolectricTestRunner.class)
public class InputBoxTest {

	/**
	 * The engine exchanges text as KSC5601 bytes, so inputs are encoded with it and the callback
	 * shows those bytes.
	 */
	private static final Charset KSC5601 = Charset.forName("KSC5601");
	private Jlet jlet;

	@Before
	public void start() {
		jlet = EngineHost.startJlet(new Intent()).get();
	}

	/** Shows the input box that Jlet asked for, answers it with a button, and hands Jlet the result. */
	private InputBox answer(IntentForResult request, int button, String... typed) {
		// Jlet must ask with request code 12345, which is also the code the hide test expects
		// finishSubActivity to receive.
		assertEquals(12345, request.requestCode);
		InputBox box = Robolectric.buildActivity(InputBox.class, request.intent).setup().get();
		// Each string is appended as its own insertion, so the box's input rules judge them one at
		// a time.
		for (String insertion : typed) ((EditText) box.findViewById(R.id.myEditBox)).append(insertion);
		box.findViewById(button).performClick();
		assertTrue(box.isFinishing());
		// The box's result code and result intent are fed back to Jlet as its activity result.
		shadowOf(jlet).receiveResult(request.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
		return box;
	}

	private static String text(InputBox box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	@Test
	public void textIsEditedAndHandedToTheEngine() {
		jlet.SetInputBoxData(ByteBuffer.wrap("이름".getBytes(KSC5601)));
		InputBox box = answer(shadowOf(jlet).getNextStartedActivityForResult(), R.id.btnOK);
		// The count starts at 4 because each of the two syllables takes two KSC5601 bytes.
		assertEquals("단문 입력", text(box, R.id.myTitleView));
		assertEquals("(4/24)", text(box, R.id.myCountView));
		List<String> calls = engine();
		// The third-to-last call carries the text as four escaped KSC5601 bytes, with length 4.
		assertEquals("UserDataCB(24576, \\xC0\\xCC\\xB8\\xA7, 4)", calls.get(calls.size() - 3));
		assertEquals(List.of("handleCletEvent(2, -5, 0)", "handleCletEvent(3, -5, 0)"), calls.subList(calls.size() - 2, calls.size()));
	}

	@Test
	public void automataKeepsToItsModeAndLength() {
		jlet.executeAutomata(ByteBuffer.wrap("abc".getBytes(KSC5601)), 6, 0x0010, 0);
		IntentForResult request = shadowOf(jlet).getNextStartedActivityForResult();
		// Starting from abc with 6 as the limit, the digit 1 is refused in this mode and nothing
		// past six characters is kept, so only abcdef reaches the engine.
		InputBox box = answer(request, R.id.btnOK, "1", "d", "efg", "ef", "g");
		assertEquals("영문", text(box, R.id.myTitleView));
		assertEquals("(6/5)", text(box, R.id.myCountView));
		assertEquals("UserDataCB(30005, abcdef, 6)", engine().get(engine().size() - 3));

		// In this mode, the first insertion, which holds a Latin x, adds nothing, while the second
		// is kept whole.
		jlet.executeAutomata(ByteBuffer.wrap("ab".getBytes(KSC5601)), 0, 0x1101, 1);
		box = Robolectric.buildActivity(InputBox.class, shadowOf(jlet).getNextStartedActivityForResult().intent).setup().get();
		assertEquals("패스워드(한글/숫자/특수문자)", text(box, R.id.myTitleView));
		EditText edit = box.findViewById(R.id.myEditBox);
		edit.append("가7!x");
		edit.append("가7 ");
		assertEquals("ab가7 ", edit.getText().toString());
	}

	@Test
	public void cancelOrAnEmptyAnswerTellsTheEngineNothingWasEntered() {
		jlet.SetInputBoxData(ByteBuffer.wrap("x".getBytes(KSC5601)));
		answer(shadowOf(jlet).getNextStartedActivityForResult(), R.id.btnCancel);
		// Cancel sends null text with length 0, the same callback as an empty OK answer further
		// down.
		assertEquals("UserDataCB(28672, null, 0)", engine().get(engine().size() - 3));
		// With the box gone the game screen takes the engine's pixels again.
		ByteBuffer pixels = ByteBuffer.allocate(400 * 240 * 2);
		java.util.Arrays.fill(pixels.array(), (byte) 0xFF);
		jlet.flushBitmap(pixels);
		assertEquals(android.graphics.Color.WHITE, EngineHost.find(jlet.getWindow().getDecorView()).getScreen().getPixel(0, 0));

		// OK with no text at all counts as nothing entered.
		jlet.executeAutomata(ByteBuffer.wrap(new byte[0]), 10, 0x0010, 0);
		answer(shadowOf(jlet).getNextStartedActivityForResult(), R.id.btnOK);
		assertEquals("UserDataCB(28672, null, 0)", engine().get(engine().size() - 3));
	}

	@Test
	public void hideEventsCloseTheInputBox() {
		List<Integer> finished = new ArrayList<>();
		IActivityClientController recorder = (IActivityClientController) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IActivityClientController.class }, (proxy, method, args) -> {
					if (method.getName().equals("finishSubActivity")) finished.add((Integer) args[2]);
					// Answers every other controller call with false, 0 or null, so the activity
					// keeps running while the proxy is installed.
					return method.getReturnType() == boolean.class ? Boolean.FALSE : method.getReturnType() == int.class ? (Object) 0 : null;
				});
		for (int hide : new int[] { 4112, 4129 }) {
			// Posting 4105 starts the input box, as the request read next shows; each hide event
			// must then finish it with code 12345.
			jlet.grpPostEvent(0, 4105, 0, 0);
			idle();
			IntentForResult request = shadowOf(jlet).getNextStartedActivityForResult();
			IActivityClientController previous = ActivityClient.setActivityClientController(recorder);
			jlet.grpPostEvent(0, hide, 0, 0);
			idle();
			// The previous controller is put back before asserting, so the proxy never stays
			// installed past this step.
			ActivityClient.setActivityClientController(previous);
			assertEquals(List.of(12345), finished);
			// A finished box hands back RESULT_CANCELED, which the engine also sees as nothing
			// entered.
			shadowOf(jlet).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
			assertEquals("UserDataCB(28672, null, 0)", engine().get(engine().size() - 3));
			finished.clear();
		}
	}
}

/*
 * Feeds synthetic touches to the on-screen button classes and reads back, through the engine's
 * recorded calls, the handleCletEvent posts they produce, with each button's key as the second
 * argument. Plain buttons and direction pads are driven through onTouch and onTouchOutside with
 * explicit coordinates. The view test and the layout test place their parts in real Android
 * layouts. The engine's call list grows across a test, so each expected list repeats the earlier
 * events.
 */
package com.draroren.ui;

import static com.draroren.EngineHost.engine;
import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;
import com.draroren.jlet.Jlet;
import com.draroren.jlet.JletLayout;
import com.draroren.lcd.ScreenView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On-screen buttons post key events 2 and 3 to the engine. */
@RunWith(RobolectricTestRunner.class)
public class OnScreenButtonsTest {

	private static final int[] IMAGES = { R.drawable.notice, R.drawable.notice };
	/**
	 * The same area serves as both image area and touch area, so (10, 10) lies inside it and (60,
	 * 10) outside.
	 */
	private static final int[] AREA = { 0, 0, 50, 50 };
	private Jlet jlet;

	@Before
	public void start() {
		jlet = EngineHost.startJlet(new Intent()).get();
	}

	private static MotionEvent event(int action) {
		// Every event sits at (10, 10), inside each touch area used here.
		return MotionEvent.obtain(0, 0, action, 10, 10, 0);
	}

	private List<String> keyEvents() {
		// Idling first lets posted work reach the engine before its calls are read.
		idle();
		List<String> calls = engine();
		// The first recorded call is skipped, which leaves the key events the checks compare.
		return calls.subList(1, calls.size());
	}

	@Test
	public void buttonPostsOnePressAndOneRelease() {
		EzButton button = new EzButton(jlet, -5, IMAGES, AREA, AREA);
		assertTrue(button.contains(10, 10));
		assertFalse(button.contains(60, 10));
		button.onTouch(null, event(MotionEvent.ACTION_DOWN), MotionEvent.ACTION_DOWN, 10, 10);
		// A second press while the button is held posts nothing, and neither does the second
		// release below.
		button.onTouch(null, event(MotionEvent.ACTION_DOWN), MotionEvent.ACTION_DOWN, 10, 10);
		assertTrue(button.animationStarted());
		button.onTouch(null, event(MotionEvent.ACTION_UP), MotionEvent.ACTION_UP, 10, 10);
		button.onTouch(null, event(MotionEvent.ACTION_UP), MotionEvent.ACTION_UP, 10, 10);
		assertEquals(List.of("handleCletEvent(2, -5, 0)", "handleCletEvent(3, -5, 0)"), keyEvents());

		// Leaving the button releases it, once.
		button.onTouch(null, event(MotionEvent.ACTION_DOWN), MotionEvent.ACTION_DOWN, 10, 10);
		// Moving off the button posts the release at once, so the later UP posts no second
		// release.
		button.onTouchOutside(null, event(MotionEvent.ACTION_MOVE), MotionEvent.ACTION_MOVE, 90, 90);
		button.onTouch(null, event(MotionEvent.ACTION_UP), MotionEvent.ACTION_UP, 10, 10);
		assertEquals(List.of("handleCletEvent(2, -5, 0)", "handleCletEvent(3, -5, 0)", "handleCletEvent(2, -5, 0)",
				"handleCletEvent(3, -5, 0)"), keyEvents());
	}

	@Test
	public void directionPadMovesThePressAndRepeatsIt() {
		EzDirectionButton up = new EzDirectionButton(jlet, -1, IMAGES, AREA, AREA);
		EzDirectionButton down = new EzDirectionButton(jlet, -2, IMAGES, new int[] { 0, 50, 50, 100 }, new int[] { 0, 50, 50, 100 });
		// Each pad button is registered with the others, which lets a move onto down take the
		// press from up.
		up.registerOtherDirectionButtons(new EzDirectionButton[] { down });
		down.registerOtherDirectionButtons(new EzDirectionButton[] { up });

		up.onTouch(null, event(MotionEvent.ACTION_DOWN), MotionEvent.ACTION_DOWN, 10, 10);
		down.onTouch(null, event(MotionEvent.ACTION_MOVE), MotionEvent.ACTION_MOVE, 10, 60);
		// The new key is pressed before the old one is released.
		assertEquals(List.of("handleCletEvent(2, -1, 0)", "handleCletEvent(2, -2, 0)", "handleCletEvent(3, -1, 0)"), keyEvents());
		// Moving over the pad keeps the press; the 21st move in a row presses again.
		up.onTouchOutside(null, event(MotionEvent.ACTION_MOVE), MotionEvent.ACTION_MOVE, 10, 60);
		for (int i = 0; i < 20; i++) down.onTouch(null, event(MotionEvent.ACTION_MOVE), MotionEvent.ACTION_MOVE, 10, 60);
		down.onTouch(null, event(MotionEvent.ACTION_UP), MotionEvent.ACTION_UP, 10, 60);
		// The repeat posts a second press of -2 with no release in between, and the UP then posts
		// a single release.
		assertEquals(List.of("handleCletEvent(2, -1, 0)", "handleCletEvent(2, -2, 0)", "handleCletEvent(3, -1, 0)",
				"handleCletEvent(2, -2, 0)", "handleCletEvent(3, -2, 0)"), keyEvents());
	}

	@Test
	public void buttonViewPostsPressAndReleaseFromItsTouchArea() {
		AbsoluteLayout parent = new AbsoluteLayout(jlet);
		jlet.addContentView(parent, new FrameLayout.LayoutParams(100, 100));
		new EzButtonView(jlet, parent, 0, 0, 40, 40, new Rect(0, 0, 60, 60), IMAGES, -6);
		// Child 1 is the touch area, sized by the Rect's width of 60 and not the image's 40.
		View area = parent.getChildAt(1);
		assertEquals(60, area.getLayoutParams().width);
		area.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		area.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
		assertEquals(List.of("handleCletEvent(2, -6, 0)", "handleCletEvent(3, -6, 0)"), keyEvents());

		// A special key is posted when the press animation ends, and the release still posts 3.
		new EzButtonView(jlet, parent, 0, 0, 40, 40, new Rect(0, 0, 60, 60), IMAGES, -7, 12850);
		// The second view's children come after the first view's two, so index 3 is its touch
		// area.
		parent.getChildAt(3).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		parent.getChildAt(3).dispatchTouchEvent(event(MotionEvent.ACTION_UP));
		// Idling 200 ms lets the press animation end. This view posts no press for -7; the release
		// posts 3, and the special key comes last as the event type, with zeros.
		org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(List.of("handleCletEvent(2, -6, 0)", "handleCletEvent(3, -6, 0)", "handleCletEvent(3, -7, 0)",
				"handleCletEvent(12850, 0, 0)"), keyEvents());
	}

	@Test
	public void jletLayoutHoldsTheScreenWithItsOffsets() {
		FrameLayout main = new FrameLayout(jlet);
		ScreenView screen = new ScreenView(jlet, jlet);
		new JletLayout().initLayout(jlet, main, screen);
		LinearLayout sub = (LinearLayout) main.getChildAt(0);
		assertEquals(screen, sub.getChildAt(0));
		// The screen's height is the sum of its start offset, the display height and the gap to
		// the keypad.
		assertEquals(jlet.m_nDisplayStartY + jlet.m_nDisplayHeight + jlet.m_nGapKeypadDisplay, screen.getLayoutParams().height);
	}
}

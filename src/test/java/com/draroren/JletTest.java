package com.draroren;

import static com.draroren.EngineHost.engine;
import static com.draroren.EngineHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.draroren.jlet.Jlet;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Start, keys, touch, and the activity lifecycle, as the engine sees them. */
@RunWith(RobolectricTestRunner.class)
public class JletTest {

	@Test
	public void startsTheEngineWithHelloWhenNoUrlIsGiven() {
		EngineHost.startJlet(new Intent());
		// Without a URL extra, the first call the engine receives carries 1 and the word Hello.
		assertEquals("startClet(1, Hello)", engine().get(0));
	}

	@Test
	public void startsTheEngineWithTheUrlAndHandsItOn() {
		EngineHost.startJlet(new Intent().putExtra("URL", "http://game.example/start"));
		// With a URL extra, the first argument becomes 2 and the same URL follows at once in a
		// GetURL call.
		assertEquals("startClet(2, http://game.example/start)", engine().get(0));
		assertEquals("GetURL(24577, http://game.example/start, 25)", engine().get(1));
	}

	@Test
	public void keysReachTheEngineAsWipiCodes() {
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		// Each pair is an Android key code and the code the engine should receive. Centre and
		// Enter share -5, back and delete share -16, and A, which has no entry of its own, arrives
		// as 0.
		int[][] keys = { { KeyEvent.KEYCODE_DPAD_UP, -1 }, { KeyEvent.KEYCODE_DPAD_DOWN, -2 }, { KeyEvent.KEYCODE_DPAD_LEFT, -3 },
				{ KeyEvent.KEYCODE_DPAD_RIGHT, -4 }, { KeyEvent.KEYCODE_DPAD_CENTER, -5 }, { KeyEvent.KEYCODE_ENTER, -5 },
				{ KeyEvent.KEYCODE_MENU, -6 }, { KeyEvent.KEYCODE_BACK, -16 }, { KeyEvent.KEYCODE_DEL, -16 }, { KeyEvent.KEYCODE_A, 0 } };
		for (int[] key : keys) {
			jlet.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0]));
			jlet.onKeyUp(key[0], new KeyEvent(KeyEvent.ACTION_UP, key[0]));
			// idle runs whatever the key handlers queued on the main looper, so both calls are in
			// the log before it is read.
			idle();
			List<String> calls = engine();
			// Only the last two entries are checked. Each press and release must therefore append
			// exactly one call at the end of the log: type 2 for the press and 3 for the release.
			assertEquals("handleCletEvent(2, " + key[1] + ", 0)", calls.get(calls.size() - 2));
			assertEquals("handleCletEvent(3, " + key[1] + ", 0)", calls.get(calls.size() - 1));
		}
	}

	@Test
	public void volumeKeysChangeTheMusicVolume() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Starting from half the maximum leaves room to step one down and two up without reaching
		// either limit.
		int before = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, before, 0);
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		assertTrue(jlet.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(before - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		jlet.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		jlet.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		// One step down and two up end one above the start. For a maximum of 15, the volume goes
		// from 7 to 6 and then to 8.
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		idle();
		// Only the start call is logged, so Jlet handles volume keys itself and never passes them
		// to the engine.
		assertEquals(1, engine().size());
	}

	@Test
	public void touchesAreScaledToTheGameScreen() {
		Jlet jlet = EngineHost.startJlet(new Intent()).get();
		// The 400x240 game fills the display's width and is centred in its height.
		int x = jlet.m_nDisplayStartX + jlet.m_nDisplayWidth / 2;
		// Half the shown width and a quarter of the shown height map to game point (200, 60) on
		// the 400-wide, 240-high screen.
		int y = jlet.m_nDisplayStartY + jlet.m_nDisplayHeight / 4;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int action : actions) {
			MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
			assertTrue(jlet.onTouch(null, event));
		}
		// Down, move and up reach the engine as types 19, 21 and 20, each with the same scaled
		// point and with nothing else logged in between.
		assertEquals(List.of("startClet(1, Hello)", "handleCletEvent(19, 200, 60)", "handleCletEvent(21, 200, 60)",
				"handleCletEvent(20, 200, 60)"), engine());
	}

	@Test
	public void lifecycleReachesTheEngine() {
		ActivityController<Jlet> controller = EngineHost.startJlet(new Intent());
		controller.pause();
		controller.resume();
		// The second pause is logged again, stop adds no engine call, and destroy ends the list
		// with destroyClet.
		controller.pause().stop().destroy();
		assertEquals(List.of("startClet(1, Hello)", "pauseClet()", "resumeClet()", "pauseClet()", "destroyClet()"), engine());
	}
}

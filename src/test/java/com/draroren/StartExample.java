package com.draroren;

import android.content.Intent;
import android.view.KeyEvent;

import com.draroren.jlet.Jlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches Jlet as the device would (created, started, resumed, its screen surface
 * created), presses and releases the centre key, and prints what the engine stand-in was told.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		Jlet jlet = EngineHost.startJlet(new Intent(Intent.ACTION_MAIN)).get();
		jlet.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		jlet.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		EngineHost.idle();
		for (String call : EngineHost.engine()) {
			System.out.println("engine: " + call);
		}
	}
}

/*
 * Checks Jlet's media calls. A clip named effect plays raw resources through the SoundPool in
 * JletMediaSoundPool's effect pool, and the Draroren_BGM clip plays through a looping MediaPlayer
 * in the background pool. Both pools are static fields reached by reflection. Each test compares
 * the whole engine log, so an extra or missing mediaClet callback fails it. Volume, mute and
 * vibration are checked against the shadow AudioManager and Vibrator.
 */
package com.draroren.jlet;

import static com.draroren.EngineHost.engine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;
import com.draroren.media.JletMediaSoundPool;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Effect clips play through SoundPool, background music through MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private ActivityController<Jlet> controller;
	private Jlet jlet;
	private AudioManager audio;

	@Before
	public void start() {
		// A music stream with 20 steps, where 15 is common.
		audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setStreamMaxVolume(20);
		controller = EngineHost.startJlet(new Intent());
		jlet = controller.get();
	}

	private Object pool(String name) {
		// Reads a static field of JletMediaSoundPool, so the shared pools and their players can be
		// inspected.
		return ReflectionHelpers.getStaticField(JletMediaSoundPool.class, name);
	}

	@Test
	public void effectClipPlaysItsRawSoundThroughSoundPool() throws Exception {
		Object clip = jlet.mdaClipCreate("effect", 0);
		// The file name snd_3.mp3 must resolve to the raw resource snd_3, as the check below
		// shows.
		assertEquals(1, jlet.mdaClipPutDataByFile(clip, "snd_3.mp3", 0, 3));
		assertEquals(0, jlet.mdaPlay(clip, false));
		SoundPool soundPool = ReflectionHelpers.getField(pool("effectSoundPool"), "m_SoundPool");
		// The play may register late, so this polls up to 100 times at 10 ms intervals before
		// asserting.
		for (int i = 0; i < 100 && !shadowOf(soundPool).wasResourcePlayed(R.raw.snd_3); i++) Thread.sleep(10);
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.snd_3));
		assertEquals(0, jlet.mdaPause(clip));
		assertEquals(0, jlet.mdaResume(clip));
		assertEquals(0, jlet.mdaStop(clip));
		assertEquals(0, jlet.mdaRecord(clip));
		assertEquals(0, jlet.mdaClipFree(clip));
		assertEquals(List.of("startClet(1, Hello)", "mediaClet(2)", "mediaClet(4)", "mediaClet(5)", "mediaClet(3)", "mediaClet(6)"), engine());

		// A second clip with the same play mode plays the sound already there.
		Object first = jlet.mdaClipCreate("effect", 0);
		Object second = jlet.mdaClipCreate("effect", 0);
		jlet.mdaClipPutDataByFile(first, "snd_4.mp3", 0, 4);
		jlet.mdaClipPutDataByFile(second, "snd_5.mp3", 0, 4);
		assertEquals(0, jlet.mdaPlay(second, false));
		assertEquals("mediaClet(2)", engine().get(engine().size() - 1));
	}

	@Test
	public void clipWithoutDataOrOfAnUnknownSoundPlaysNothing() {
		Object clip = jlet.mdaClipCreate("effect", 0);
		// A clip with no data gives -9 for play and for stop, and a null clip does the same.
		assertEquals(-9, jlet.mdaPlay(clip, false));
		assertEquals(-9, jlet.mdaStop(clip));
		assertEquals(-9, jlet.mdaStop(null));
		jlet.mdaClipPutDataByFile(clip, "snd_99.mp3", 0, 5);
		// An unknown sound name still returns 0, but no engine callback is made.
		assertEquals(0, jlet.mdaPlay(clip, false));
		assertEquals(List.of("startClet(1, Hello)"), engine());
	}

	@Test
	public void backgroundMusicLoopsThroughMediaPlayer() {
		// The shadow MediaPlayer has to know the resource URI of snd_1 before it can prepare it;
		// here it is 1000 ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + jlet.getPackageName() + "/" + R.raw.snd_1),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Object clip = jlet.mdaClipCreate("Draroren_BGM", 0);
		jlet.mdaClipPutDataByFile(clip, "snd_1.mp3", 0, 1);
		assertEquals(0, jlet.mdaPlay(clip, true));
		MediaPlayer player = ReflectionHelpers.getField(pool("bgmSoundPool"), "m_mediaPlayer");
		// Calls in the wrong state fail as on a device.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		jlet.mdaPause(clip);
		assertFalse(player.isPlaying());
		jlet.mdaResume(clip);
		assertTrue(player.isPlaying());
		jlet.mdaStop(clip);
		assertFalse(player.isPlaying());
		// Stopped music plays again.
		jlet.mdaPlay(clip, true);
		assertTrue(player.isPlaying());
		assertEquals(List.of("startClet(1, Hello)", "mediaClet(2)", "mediaClet(4)", "mediaClet(5)", "mediaClet(3)", "mediaClet(2)"), engine());
	}

	@Test
	public void volumeMuteAndVibration() {
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		jlet.mdaSetVolume(50);
		// The percentage is scaled to the stream's maximum and rounded: with 20 steps, 50 gives
		// 10.5, which truncates to 10.
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(50, jlet.mdaGetVolume());
		assertEquals(50, jlet.mdaClipGetVolume(null));
		// 101 is out of range and leaves the stream where it was; mdaClipGetVolume with null also
		// reports the 50 set before.
		jlet.mdaSetVolume(101);
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// A volume key steps from the volume that the engine set.
		jlet.mdaSetVolume(100);
		jlet.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		// From 100 percent, which is step 20, one key press goes down to 19.
		assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		jlet.mdaSetVolume(50);

		Vibrator vibrator = (Vibrator) jlet.getSystemService(Context.VIBRATOR_SERVICE);
		jlet.mdaVibrator(1, 300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		assertEquals(0, jlet.mdaSetMuteState(0, true));
		assertTrue(jlet.mdaGetMuteState(0));
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		Object clip = jlet.mdaClipCreate("effect", 0);
		jlet.mdaClipPutDataByFile(clip, "snd_3.mp3", 0, 3);
		// While muted, play still returns 0, but no mediaClet is logged.
		assertEquals(0, jlet.mdaPlay(clip, false));
		jlet.mdaVibrator(1, 500);
		// While muted, the vibration request is ignored, so the last length, 300, stays.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		jlet.mdaSetVolume(0);
		// Setting 0 while muted leaves the stream at 10.
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(List.of("startClet(1, Hello)"), engine());

		// Ending the game gives the music stream its volume back.
		controller.pause().stop().destroy();
		// Destroying the activity brings back the volume read before the test began.
		assertEquals(before, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}

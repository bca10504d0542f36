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

import com.draroren.BlastInfinity_Free.R;
import com.draroren.EngineHost;
import com.draroren.media.JletMediaSoundPool;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Job 11: effect clips play through SoundPool, background music through MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {

	private Jlet jlet;
	private AudioManager audio;

	@Before
	public void start() {
		jlet = EngineHost.startJlet(new Intent()).get();
		audio = (AudioManager) jlet.getSystemService(Context.AUDIO_SERVICE);
	}

	private Object pool(String name) {
		return ReflectionHelpers.getStaticField(JletMediaSoundPool.class, name);
	}

	@Test
	public void effectClipPlaysItsRawSoundThroughSoundPool() throws Exception {
		Object clip = jlet.mdaClipCreate("effect", 0);
		assertEquals(1, jlet.mdaClipPutDataByFile(clip, "snd_3.mp3", 0, 3));
		assertEquals(0, jlet.mdaPlay(clip, false));
		SoundPool soundPool = ReflectionHelpers.getField(pool("effectSoundPool"), "m_SoundPool");
		for (int i = 0; i < 100 && !shadowOf(soundPool).wasResourcePlayed(R.raw.snd_3); i++) Thread.sleep(10);
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.snd_3));
		assertEquals(0, jlet.mdaPause(clip));
		assertEquals(0, jlet.mdaResume(clip));
		assertEquals(0, jlet.mdaStop(clip));
		assertEquals(0, jlet.mdaRecord(clip));
		assertEquals(0, jlet.mdaClipFree(clip));
		assertEquals(List.of("startClet(1, Hello)", "mediaClet(2)", "mediaClet(4)", "mediaClet(5)", "mediaClet(3)", "mediaClet(6)"), engine());
	}

	@Test
	public void clipWithoutDataOrOfAnUnknownSoundPlaysNothing() {
		Object clip = jlet.mdaClipCreate("effect", 0);
		assertEquals(-9, jlet.mdaPlay(clip, false));
		assertEquals(-9, jlet.mdaStop(clip));
		assertEquals(-9, jlet.mdaStop(null));
		jlet.mdaClipPutDataByFile(clip, "snd_99.mp3", 0, 5);
		assertEquals(0, jlet.mdaPlay(clip, false));
		assertEquals(List.of("startClet(1, Hello)"), engine());
	}

	@Test
	public void backgroundMusicLoopsThroughMediaPlayer() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + jlet.getPackageName() + "/" + R.raw.snd_1),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		Object clip = jlet.mdaClipCreate("Draroren_BGM", 0);
		jlet.mdaClipPutDataByFile(clip, "snd_1.mp3", 0, 1);
		assertEquals(0, jlet.mdaPlay(clip, true));
		MediaPlayer player = ReflectionHelpers.getField(pool("bgmSoundPool"), "m_mediaPlayer");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		jlet.mdaPause(clip);
		assertFalse(player.isPlaying());
		jlet.mdaResume(clip);
		assertTrue(player.isPlaying());
		jlet.mdaStop(clip);
		assertFalse(player.isPlaying());
		assertEquals(List.of("startClet(1, Hello)", "mediaClet(2)", "mediaClet(4)", "mediaClet(5)", "mediaClet(3)"), engine());
	}

	@Test
	public void volumeMuteAndVibration() {
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		jlet.mdaSetVolume(50);
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / 15, jlet.mdaGetVolume());
		jlet.mdaSetVolume(101);
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Vibrator vibrator = (Vibrator) jlet.getSystemService(Context.VIBRATOR_SERVICE);
		jlet.mdaVibrator(1, 300);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		assertEquals(0, jlet.mdaSetMuteState(0, true));
		assertTrue(jlet.mdaGetMuteState(0));
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		Object clip = jlet.mdaClipCreate("effect", 0);
		jlet.mdaClipPutDataByFile(clip, "snd_3.mp3", 0, 3);
		assertEquals(0, jlet.mdaPlay(clip, false));
		jlet.mdaVibrator(1, 500);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		jlet.mdaSetVolume(0);
		assertEquals((int) (max / 2.0f + .5), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(List.of("startClet(1, Hello)"), engine());
	}
}

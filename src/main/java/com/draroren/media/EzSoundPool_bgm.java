/*
 * Plays background music through one MediaPlayer. addSound resolves a raw resource id by
 * reflection from a file name and stores it. playSound creates a player for that id, or replaces a
 * player that holds a different id, and starts it with the music stream's volume ratio. Only one
 * id and one player are held, so the key arguments select nothing; stop, pause, resume and remove
 * all act on the current player.
 */
package com.draroren.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.jlet.Jlet;

import java.lang.reflect.Field;

public class EzSoundPool_bgm implements IEzAudio {

    public EzSoundPool_bgm(Jlet activity){
    	m_activity = activity;
    }
	
	// Must be called before any sound is played.
	@Override
	public void initSounds(AudioManager audioManager) {
		// release does nothing here, so this call only stores the AudioManager; playSound reads
		// it, and before this call its use throws and is caught.
		release();
		
		m_AudioManager = audioManager;
	}

	@Override
	protected void finalize() throws Throwable {
		m_AudioManager = null;
		super.finalize();
	}	
	
	@Override
	public void addSound(int key, String path) {
		try{
			// Resolve the raw resource id by the file name without its .mp3 extension
			Field fid  = R.raw.class.getField(path.replace(".mp3", ""));
			if(fid != null)
				resid = fid.getInt(new R.raw());
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void addSound(int key, AssetFileDescriptor afd) {
	}	
	
	private void playSound(int key, int loop){
		try {
			float streamCurrent = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamMax = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// For example, current volume 9 of a maximum of 15 gives 0.6 for both channels.
			float streamVolume = streamCurrent / streamMax;
			
			// Switching tracks: the old player is stopped and released before a player for the new
			// id is made.
			if(now_resid != resid && m_mediaPlayer != null) {
				if(m_mediaPlayer.isPlaying()) m_mediaPlayer.stop();
				m_mediaPlayer.release();
				m_mediaPlayer = null;
			}
			if(m_mediaPlayer == null) {
				// If create fails it returns null, and nothing plays; the player stays null, so
				// the next call tries to create it again.
				m_mediaPlayer = MediaPlayer.create(m_activity.getBaseContext(), resid);
				now_resid = resid;
			}
			// If the player is already playing, the call leaves it as is, keeping its old volume
			// and looping.
			if(m_mediaPlayer != null && !m_mediaPlayer.isPlaying()) {
				m_mediaPlayer.setVolume(streamVolume, streamVolume);
				m_mediaPlayer.setLooping((loop == -1)?true:false); 
				m_mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer arg0) {
					}
				} );
				m_mediaPlayer.start();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void playSound(int key){
		playSound(key, 0);
	}

	@Override
	public void playSoundLooped(int key) {
		playSound(key, -1);
	}
	
	@Override
	public boolean contain(int key) {
		// Always true, whatever key is given or whether anything has been added.
		return true;
	}

	@Override
	public void stop(int key) {
		if(m_mediaPlayer != null) {
			if(m_mediaPlayer.isPlaying()) {
				m_mediaPlayer.stop();
				// A stopped player starts again only once it is prepared.
				try {
					m_mediaPlayer.prepare();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void pause(int key) {
		if(m_mediaPlayer != null) {
			if(m_mediaPlayer.isPlaying()) m_mediaPlayer.pause();
		}
	}

	@Override
	public void resume(int key) {
		// Starts the player whenever one exists, whether or not it was paused.
		if(m_mediaPlayer != null) m_mediaPlayer.start();
	}

	@Override
	public void release() {
	}
	
	@Override
	public void remove(int key) {
		// Releases the current player for any key; resid is kept, so a later play creates a new
		// player for it.
		if(m_mediaPlayer != null) {
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
	}	
	
	
	public static final int MAX_SOUNDS = 32;
	
	public static final int MAX_STREAMS = 3;

	private static final String TAG = "EzSoundPool";

	private AudioManager m_AudioManager;
	
	private Jlet m_activity;
	
	private MediaPlayer m_mediaPlayer = null;	
	/**
	 * Stays 0 until addSound resolves a resource; now_resid records which id the current player
	 * was created with.
	 */
	private int resid = 0;
	private int now_resid = 0;
}

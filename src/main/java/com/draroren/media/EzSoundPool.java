package com.draroren.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.jlet.Jlet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * IEzAudio backed by one SoundPool. Caller keys map to SoundPool sound ids and to the first stream
 * id played, or the latest looped one.
 */
public class EzSoundPool implements IEzAudio {

    public EzSoundPool(Jlet activity){
    	m_activity = activity;
    }
	
	// Must be called before any sound is added or played.
	@Override
	public void initSounds(AudioManager audioManager) {
		// release() does nothing here, so the previous pool and maps are just replaced.
		release();
		m_SoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		m_SoundIdMap = new HashMap<Integer, Integer>();
		m_StreamIdMap = new HashMap<Integer, Integer>();
		m_AudioManager = audioManager;
		
		m_SoundPoolList = new ArrayList<Integer>();
	}

	@Override
	protected void finalize() throws Throwable {
		m_SoundPool = null;
		m_SoundIdMap = null;
		m_StreamIdMap = null;
		m_SoundPoolList = null;
		m_AudioManager = null;
		super.finalize();
	}	
	
	@Override
	public void addSound(int key, String path) {
		try{
			// Holds at most MAX_SOUNDS (32) keys. A duplicate key or a full map is ignored
			// silently. The pool is recreated here because remove() releases it once the last
			// sound goes.
			if(m_SoundIdMap.size() < MAX_SOUNDS && m_SoundIdMap.containsKey(key) == false) {
				if(m_SoundPool == null)
					m_SoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);

				// Resolve the raw resource id by the file name without its .mp3 extension
				Field fid  = R.raw.class.getField(path.replace(".mp3", ""));
				if(fid != null){
					// getInt on a static field ignores the instance argument.
					int resid = fid.getInt(new R.raw());
					int soundId = m_SoundPool.load(m_activity.getBaseContext(), resid, 1);
					m_SoundIdMap.put(key, soundId);
					m_SoundPoolList.add(key);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("이건 안쓴다");
	}

	@Override
	public void addSound(int key, AssetFileDescriptor afd) {
		try {
			if(m_SoundIdMap.size() < MAX_SOUNDS && m_SoundIdMap.containsKey(key) == false) {
				if(m_SoundPool == null)
					m_SoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
				int soundId = m_SoundPool.load(afd, 1);
				m_SoundIdMap.put(key, soundId);
				m_SoundPoolList.add(key);
			}			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}	
	
	// Retries play() on a background thread until the sound is ready or the timeout runs out.
	public class RunSound extends Thread {
		public int soundId = 0;
		public int loop = 0;
		public float streamVolume = 0;
		public int key = 0;
		
		@Override
		public void run() {
			int stream_timeout = 1000;
	    	int stream_playdelay = 50;
	    	int streamId = 0;
			do {
				// Plays and remove() take turns, so the pool and the maps are not changed under a
				// play.
				synchronized (EzSoundPool.this) {
					if(m_SoundPool == null) break;
					streamId = m_SoundPool.play(soundId, streamVolume, streamVolume, 0, loop, 1.0f);
					if(streamId != 0) {
						// The first stream id per key is kept until remove(), and a looped play
						// replaces it. stop, pause and resume act on that stream.
						if(loop == -1 || !m_StreamIdMap.containsKey(key))
							m_StreamIdMap.put(key, streamId);
						break;
					}
				}
				
				try {
					Thread.sleep(stream_playdelay);
				} catch (Exception e) {
				}
				stream_timeout -= stream_playdelay;
			} while (stream_timeout > 0);
		}
	}
	
	private void playSound(int key, int loop){
		float streamCurrent = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamMax = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Fraction of the music stream volume. For example, 9 of 15 gives 0.6.
		float streamVolume = streamCurrent / streamMax;

		int soundId = -1;
		try {
			// A missing key unboxes null and throws. That is caught, soundId stays -1, and the
			// method returns.
			soundId = m_SoundIdMap.get(key);
		}
		catch(Exception e) {
			try {
				e.printStackTrace();
			}
			catch(Exception ee) {
				ee.printStackTrace();
				return;
			}
		}
		if(soundId == -1) return;
		try {
			// A looped play first stops the stream recorded for this key.
			if(loop == -1){
				stop(key);
			}

			RunSound runsound = new RunSound();
			runsound.soundId = soundId;
			runsound.loop = loop;
			runsound.streamVolume = streamVolume;
			runsound.key = key;
			runsound.start();
		}
		catch(Exception e) {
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
		boolean contained = false;
		try{
			contained = m_SoundIdMap.containsKey(key);
		}catch (Exception e){
		}
		return contained;
	}

	@Override
	public void stop(int key) {
		int streamId = -1;
		try{
			// A missing key throws on unboxing, and this is only logged.
			streamId = m_StreamIdMap.get(key);
			m_SoundPool.stop(streamId);
		}
		catch(Exception e) {
			Log.d(TAG, "stop() Cannot STOP key="+key+" streamId="+streamId);
		}
	}

	@Override
	public void pause(int key) {
		if (contain(key))
		{
			try{
				int streamId = m_StreamIdMap.get(key);
				m_SoundPool.pause(streamId);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void resume(int key) {
		try{
			int streamId = m_StreamIdMap.get(key);
			m_SoundPool.resume(streamId);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void release() {
		// Don't call m_SoundPool.release. Call remove(key) instead.
	}
	
	@Override
	public synchronized void remove(int key) {
		stop(key);
		
		if(m_SoundIdMap != null && m_SoundIdMap.containsKey(key) == true) {
			int soundId = m_SoundIdMap.get(key);
			m_SoundPool.unload(soundId);
			
			// Boxing makes this remove(Object), which removes the key value rather than the
			// element at index key.
			m_SoundPoolList.remove(new Integer(key));
			
			m_SoundIdMap.remove(key);
			m_StreamIdMap.remove(key);
			// Removing the last key releases the whole pool. addSound creates a new one.
			if(m_SoundPoolList.size() == 0) {
				m_SoundPool.release();
				m_SoundPool = null;
			}
		}
	}	
	
	public static final int MAX_SOUNDS = 32;
	
	public static final int MAX_STREAMS = 5;

	private static final String TAG = "[EzSoundPool.java]";

	private SoundPool m_SoundPool;

	private HashMap<Integer, Integer> m_SoundIdMap;
	private HashMap<Integer, Integer> m_StreamIdMap;

	private ArrayList<Integer> m_SoundPoolList;

	private AudioManager m_AudioManager;
	
	private Jlet m_activity;


}

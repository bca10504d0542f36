package com.draroren.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;

/**
 * Sound backend addressed by caller-chosen int keys.
 */
public interface IEzAudio {

	/**
	 * Call before adding or playing any sound.
	 */
	public void initSounds(AudioManager audioManager);
	
	public void addSound(int key, String path);

	public void addSound(int key, AssetFileDescriptor afd);
	
	/**
	 * Plays the sound once.
	 */
	public void playSound(int key);

	/**
	 * Plays the sound in an endless loop.
	 */
	public void playSoundLooped(int key);

	/**
	 * Returns whether the sound has been added.
	 */
	public boolean contain(int key);
	
	/**
	 * Stop the sound, if it is played already.
	 */
	public void stop(int key);

	/**
	 * Pause the sound, if it is played already.
	 */
	public void pause(int key);

	/**
	 * Resume the sound after it was paused by pause().
	 */
	public void resume(int key);

	public void release();
	
	/**
	 * Remove some sound key.
	 */
	public void remove(int key);
	
}

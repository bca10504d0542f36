/*
 * Declares the media interface that Jlet code uses for sound clips, vibration and volume. Clips
 * are passed around as opaque Object handles: one of the mdaClipCreate methods returns a handle,
 * and the handle is passed back to the data, playback, volume and free methods. initJletMedia
 * receives the audio manager, the vibrator and a folder name before use. Device-wide volume and
 * mute are set per category, apart from any single clip.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.os.Vibrator;

import java.nio.ByteBuffer;

public interface IJletMedia {
	public void initJletMedia(AudioManager audioManager, Vibrator vibrator, String szFoldername);
	/**
	 * Four ways to create a clip: from a type and buffer size, a file name, a resource id or a
	 * URL; each returns the handle that the other clip methods take.
	 */
	public Object mdaClipCreate(String szType, int nBufferSize);
	public Object mdaClipCreateFile(String szType, String szFilename);
	public Object mdaClipCreateResourceID(String szType, int resource_id);
	public Object mdaClipCreateURL(String szType, String szURL);
	public int mdaClipFree(Object clip);
	public int mdaClipSetPosition(Object clip, int milliseconds);
	public void mdaClipSetVolume(Object clip, int volume);
	public int mdaClipGetVolume(Object clip);
	public int mdaClipAvailableDataSize(Object clip);
	public int mdaClipGetType(Object clip, byte[] bBuffer, int nSize);
	/**
	 * Data can be fed from a byte buffer, as simple or frequency tones, or from a file with a
	 * header size and play mode.
	 */
	public int mdaClipPutData(Object clip, ByteBuffer byteBuffer, int bufferId);
	public int mdaClipPutToneData(Object clip, int channel, int frequency, int volume);
	public int mdaClipPutFreqToneData(Object clip, int[] pFrequency, int[] pDuration, int length, int volume);
	public int mdaClipPutDataByFile(Object clip, String szFilename, int nHeaderSize, int nPlayMode);
	public int mdaClipGetData(Object clip, byte[] bBuffer, int size);
	public int mdaClipClearData(Object clip);
	public void mdaVibrator(int nCount, int nMilliseconds);
	public int mdaPause(Object clip);
	public int mdaResume(Object clip);
	public int mdaRecord(Object clip);
	public int mdaStop(Object clip);
	public int mdaPlay(Object clip, boolean bLoop);
	public void mdaSetVolume(int volume);
	public int mdaGetVolume();
	/**
	 * Defaults and mute state are keyed by category, not by clip.
	 */
	public int mdaSetDefaultVolume(int category, int volume);
	public int mdaGetDefaultVolume(int category);
	public int mdaSetMuteState(int category, boolean bMute);
	public boolean mdaGetMuteState(int category);
	public void release();
	public boolean volumeUp();
	public boolean volumeDown();
	public void mdaSetWaterMark(Object clip, int percent);
}

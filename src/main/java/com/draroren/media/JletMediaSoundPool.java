/*
 * Adapts the IJletMedia clip and volume calls onto two static IEzAudio pools, one for clips typed
 * "Draroren_BGM" and one for every other type. The constructor only sets up the clip list, so
 * initJletMedia must run before any clip, volume or vibration call, because it supplies the
 * AudioManager, the Vibrator, the cache path and both pools; release is the last call. Clips are
 * EzClipObject handles kept in m_ClipList, and the file key set by mdaClipPutDataByFile drives
 * play, pause, resume and stop. Successful play, pause, resume, stop and record calls report a
 * status to Jlet through mediaClet. Volumes run from 0 to 100 and map onto the STREAM_MUSIC range
 * read at the first init.
 */
package com.draroren.media;

import android.media.AudioManager;
import android.os.Vibrator;
import android.util.Log;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;
import com.draroren.spec.Error;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Bridges clip calls onto two shared sound pools. Background-music clips go to one pool and all
 * other clips go to the other. The system music volume is restored on release(), or when this
 * object is finalized without one.
 */
public class JletMediaSoundPool implements IJletMedia {
    /**
     * Tag for every Log call in this class.
     */
    private static final String TAG = "[JletMediaSoundPoo.java]";
    
    /**
     * Static, so all instances share these two pools and each initJletMedia call replaces both.
     */
    private static IEzAudio effectSoundPool; 
    private static IEzAudio bgmSoundPool;
    
    private Vibrator m_viberator = null;
    private AudioManager m_oAudioManager = null;
    private Jlet m_Jlet = null;
    private boolean m_bMuteState = false;
    /**
     * Stays 0 until the first initJletMedia, so later init calls on the same instance keep the
     * volume backup and mute state captured the first time.
     */
    private int m_StartVolumeFlag = 0;
    
    /**
     * Last 0–100 volume pushed to the stream; it starts at -1 so the first valid request always
     * passes the inequality test in mdaSetVolume and mdaClipSetVolume.
     */
    private int m_currentWIPIVoume = -1;
    private int m_systemCurrentVolume = -1;
    /**
     * Static maximum of the music stream, used by convertSystemVolume and as the divisor in both
     * volume getters.
     */
    private static int m_systemMaxVolume = -1;
    /**
     * Music volume seen at the first init, which release and finalize write back.
     */
    private int m_systemBackeupVolume = -1;
    
    /**
     * Clips made by mdaClipCreate, which takes each clip's index from this list's size.
     */
    private ArrayList <EzClipObject> m_ClipList = null;   
    private String m_mediaCachePath = null;
    /**
     * Suffix that clearCacheFiles looks for anywhere in a file name, not only at its end.
     */
    private static final String MEDIA_CACHE_FILE_EXT = ".media.cache";
    
	public JletMediaSoundPool(Jlet oJlet){
        m_Jlet = oJlet;
        m_bMuteState = false;
        m_ClipList = new ArrayList < EzClipObject > ();
    }

    /**
     * Restores the backup volume only while the audio manager is still set; release nulls it, so
     * after a release this writes nothing.
     */
    @Override
    protected void finalize() throws Throwable {
    	m_viberator = null;
        if(m_oAudioManager != null){
            m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_systemBackeupVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            m_oAudioManager = null;
        }
        m_Jlet = null;
        m_ClipList = null;
        m_mediaCachePath = null;
        super.finalize();
    }

    /**
     * New pools are built on every call. Only the first call reads the stream's volumes and sets
     * mute from the ringer mode: normal means unmuted, and any other mode means muted, which makes
     * mdaPlay, mdaResume and mdaVibrator return at once.
     */
    public void initJletMedia(AudioManager audioManager, Vibrator vibrator, String mediaCachePath){
        m_viberator = vibrator;
        m_oAudioManager = audioManager;
        m_mediaCachePath = mediaCachePath;

		effectSoundPool = new EzSoundPool(m_Jlet);
		bgmSoundPool = new EzSoundPool_bgm(m_Jlet);
		effectSoundPool.initSounds(m_oAudioManager);
		bgmSoundPool.initSounds(m_oAudioManager);
        
        if(m_StartVolumeFlag == 0) {
            m_systemMaxVolume = m_oAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            m_systemBackeupVolume = m_systemCurrentVolume;
            m_StartVolumeFlag = 1;
            if(m_oAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                m_bMuteState = false;
            }
            else {
                m_bMuteState = true;
            }
        }
    }
     
	public int mdaClipAvailableDataSize(Object oClip) {
		return -1;
	}

	/**
	 * The type is trimmed before comparing, so " Draroren_BGM " also goes to the BGM pool. The
	 * index is the list size before the add, so the third live clip gets 2; after a free the size
	 * drops and an index can repeat.
	 */
	public Object mdaClipCreate(String aStrType, int aNBufferSize) {
		EzClipObject audioClip = new EzClipObject();
		IEzAudio esp = null; 
		if(aStrType.trim().equals("Draroren_BGM")){
			esp = bgmSoundPool;
		}else{
			esp = effectSoundPool;
		}
		audioClip.setType(aStrType);
		audioClip.setBufferSize(aNBufferSize);
		int key = m_ClipList.size();
		audioClip.setIndex(key);

		audioClip.setSoundPool(esp);
		m_ClipList.add(audioClip);
		Log.d(TAG,"[mdaClipCreate] m_ClipList.size=" + m_ClipList.size()+" type="+aStrType);		
		return audioClip;
	}

	public Object mdaClipCreateFile(String aStrType, String alocation) {
		return null;
	}

	public Object mdaClipCreateResourceID(String aStrType, int aNResourceID) {
		return null;
	}

	public Object mdaClipCreateURL(String aStrType, String alocation) {
		return null;
	}

	/**
	 * Always returns 0. A clip not in the list is still cleared, but no pool is stopped or changed
	 * for it.
	 */
	public int mdaClipFree(Object oClip) {
		if(oClip instanceof EzClipObject){
			EzClipObject audioClip = (EzClipObject)oClip;
			if(m_ClipList.contains(audioClip)){
				int key = audioClip.getKey();
				audioClip.getSoundPool().stop(key);
				audioClip.getSoundPool().remove(key);
				m_ClipList.remove(audioClip);
			}
			audioClip.clear();
		}
		return 0;
	}

	public int mdaClipGetData(Object oClip, byte[] abArray, int aNSize) {
		return -1;
	}

	/**
	 * Returns -1 when the argument is not a clip or has no type. The bytes are copied without a
	 * terminator, and the length check uses the type's character count, so "Draroren_BGM" needs
	 * aNSize of at least 12.
	 */
	public int mdaClipGetType(Object oClip, byte[] abArray, int aNSize) {
		String Type = null;
		if(oClip instanceof EzClipObject){
			EzClipObject audioClip = (EzClipObject)oClip;
			Type = audioClip.getType();
		}
		
		if( Type == null){
			return -1;//파라미터 오류
		}else if(aNSize >= Type.length()){
			byte[] tempType = Type.getBytes();
			for(int i = 0; i<tempType.length; i++){
				abArray[i] = tempType[i];
			}
			return 0; //성공
		}else{
			return Error.M_E_SHORTBUF; //데이터 작음(마지막 indx 오류)
		}
		
	}

	public int mdaClipPutData(Object oClip, ByteBuffer aOByteBuffer, int aNIndex) {
		System.out.println("mdaClipPutDataByFile()를 사용하시오!!!!");
		return -1;
	}

	public int mdaClipPutDataByFile(Object oClip, String aStrFileName,
			int aNHeaderSize, int aNPlayMode) {
		EzClipObject audioClip = null;
		IEzAudio esp = null;
		if(oClip instanceof EzClipObject){
			audioClip = (EzClipObject)oClip;	
			esp = audioClip.getSoundPool();
		}
		
		// The play mode is also the pool key, so two clips given the same mode share one sound
		// slot in a pool.
		int amode = aNPlayMode;

		// A background-music clip always re-adds its file under the key. Any other clip keeps the
		// first file added for a key and ignores later ones, but still takes the key to play it.
		// The result is always 1.
		if(audioClip.getType().trim().equals("Draroren_BGM")){
			esp.addSound(amode, aStrFileName);
			audioClip.setFilename(aStrFileName);	
			audioClip.setKey(amode);			
		}else if(esp.contain(amode) == false){
			esp.addSound(amode, aStrFileName);	
			audioClip.setFilename(aStrFileName);
			audioClip.setKey(amode);
		}else{
			audioClip.setKey(amode);
		}
		return 1;
	}

	/**
	 * Clears the clip only when it has a key. Any other case, a thrown exception included, still
	 * returns 0.
	 */
	public int mdaClipClearData(Object oClip) {
		try {
			if(oClip instanceof EzClipObject){
				EzClipObject audioClip = (EzClipObject)oClip;
				int key = audioClip.getKey();
				if(key == -1) return Error.M_E_INVALID;//해당 인덱스에 해당하는 미디어 참조 정보가 없습니다.
				if(audioClip != null){
					audioClip.clear();		
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}		
		return 0;
	}

	public int mdaClipPutFreqToneData(Object oClip, int[] pNFreq, int[] pNDevi, int aNIndex, int aNMillSec) {
		return -1;
	}

	public int mdaClipPutToneData(Object oClip, int aFreq, int aNID, int aNMillSec) {
		return -1;
	}

	public int mdaClipSetPosition(Object oClip, int aNMillSec) {
		return -1;
	}
	
	/**
	 * The clip stores its own volume, but the stream volume set here is global, so it changes the
	 * loudness of every clip.
	 */
	public void mdaClipSetVolume(Object _oClip, int _nWipiVolume) {
		if(_oClip instanceof EzClipObject){
			EzClipObject audioClip = (EzClipObject)_oClip;
			audioClip.setVolume(_nWipiVolume);
		}
        
        if((m_oAudioManager != null) && (m_bMuteState == false) && (_nWipiVolume >= 0 && _nWipiVolume <= 100) && (m_currentWIPIVoume != _nWipiVolume)){
            m_currentWIPIVoume = _nWipiVolume;
            // Rounds to the nearest step; with a maximum of 15, a volume of 50 gives 7.5 + 0.5,
            // which truncates to 8.
            int nStreamVolume = convertSystemVolume(m_currentWIPIVoume);
            m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nStreamVolume, AudioManager.FLAG_VIBRATE | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
	}

	public int mdaClipGetVolume(Object oClip) {
		int volume;
		if(m_oAudioManager == null)
		{
			volume = 0;
		}
		else
		{
			int CurrentMediaVolume= m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// Integer scaling that truncates. For example, a stream volume of 9 of 15 gives
			// 9*100/15 = 60.
			volume = (CurrentMediaVolume*100/m_systemMaxVolume);
		}
		return volume;
	}

	public int mdaGetDefaultVolume(int aNCategory) {
		return -1;
	}

	public boolean mdaGetMuteState(int aNCategory) {
		return m_bMuteState;
	}

	/**
	 * Truncates, so a round trip can drift: setting 50 gives stream step 8 of 15, which reads back
	 * as 800/15 = 53.
	 */
	public int mdaGetVolume() {
		int volume;
		if(m_oAudioManager == null)
		{
			volume = 0;
		}
		else
		{
			int CurrentMediaVolume  = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			volume = CurrentMediaVolume*100/m_systemMaxVolume;
		}		
		return volume;
	}

	/**
	 * A non-clip argument leaves esp null, so the call throws inside the try; that is logged and 0
	 * is still returned.
	 */
	public int mdaPause(Object oClip) {
		try {
			int key = 0;
			IEzAudio esp = null; 
			if(oClip instanceof EzClipObject){
				EzClipObject audioClip = (EzClipObject)oClip;
				key = audioClip.getKey();
				if(key == -1) return Error.M_E_INVALID;
				esp = audioClip.getSoundPool();
			}
			esp.pause(key);
			m_Jlet.mediaClet(Define.MC_MDA_STATUS_PAUSED);
		}catch (Exception e) {
			Log.e(TAG,e.toString());
		}
		return 0;
	}

	public int mdaResume(Object oClip) {
		if(m_bMuteState) return 0;
		
		try {
			int key = 0;
			IEzAudio esp = null; 
			if(oClip instanceof EzClipObject){
				EzClipObject audioClip = (EzClipObject)oClip;
				key = audioClip.getKey();
				if(key == -1) return Error.M_E_INVALID;
				esp = audioClip.getSoundPool();
			}
			esp.resume(key);
			m_Jlet.mediaClet(Define.MC_MDA_STATUS_RESUMED);
		}catch (Exception e) {
			Log.e(TAG,e.toString());
		}		
		return 0;
	}

	/**
	 * Returns 0 without playing while muted. STARTED is reported only when the pool holds the key;
	 * if a key is missing nothing plays and 0 is returned, while an exception returns -1.
	 */
	public int mdaPlay(Object oClip, boolean bRepeat) {
		if(m_bMuteState) return 0;
		
		try {
			int key = 0;
			IEzAudio esp = null; 
			if(oClip instanceof EzClipObject){
				EzClipObject audioClip = (EzClipObject)oClip;
				key = audioClip.getKey();
				if(key == -1)return Error.M_E_INVALID;//해당 인덱스에 해당하는 미디어 참조 정보가 없습니다.
				esp = audioClip.getSoundPool();
			}
			if(esp.contain(key) == true){
				if(bRepeat == true){
					esp.playSoundLooped(key);	
				}else{
					esp.playSound(key);
				}
				m_Jlet.mediaClet(Define.MC_MDA_STATUS_STARTED);
			}
		}catch (Exception e) {
			e.printStackTrace();	
			return -1;
		}
		return 0;
	}

	public int mdaRecord(Object oClip) {
		m_Jlet.mediaClet(Define.MC_MDA_STATUS_RECORDED);
		return 0;
	}

	public int mdaSetDefaultVolume(int aNCategory, int aNVolume) {
		return -1;
	}

	/**
	 * The category is ignored. Mute applies to the music stream and also gates mdaPlay, mdaResume
	 * and mdaVibrator.
	 */
	public int mdaSetMuteState(int aNCategory, boolean aBMute) {
		if(m_oAudioManager == null){
			return -1;
		}else{
			m_oAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, aBMute);
			m_bMuteState = aBMute;
		}
		return 0;
	}

	/**
	 * Applies only when an audio manager is set, the state is unmuted, the value is within 0–100
	 * and it differs from the last applied value; any other call changes nothing.
	 */
	public void mdaSetVolume(int _nWipiVolume) {
		if((m_oAudioManager != null) && (m_bMuteState == false) && (_nWipiVolume >= 0 && _nWipiVolume <= 100) && (m_currentWIPIVoume != _nWipiVolume)){
                m_currentWIPIVoume = _nWipiVolume;
                int nStreamVolume = convertSystemVolume(m_currentWIPIVoume);
                m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nStreamVolume, AudioManager.FLAG_VIBRATE | AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            }
	}

	public void mdaSetWaterMark(Object oClip, int aNIndex) {
	}

	/**
	 * A null clip returns M_E_INVALID before any pool is touched; other failures are logged and
	 * return 0.
	 */
	public int mdaStop(Object oClip) {
		if(oClip == null) {
			return Error.M_E_INVALID;//해당 인덱스에 해당하는 미디어 참조 정보가 없습니다.
		}
		try {
			int key = 0;
			IEzAudio esp = null; 
			if(oClip instanceof EzClipObject){
				EzClipObject audioClip = (EzClipObject)oClip;
				key = audioClip.getKey();
				if(key == -1)return Error.M_E_INVALID;//해당 인덱스에 해당하는 미디어 참조 정보가 없습니다.
				esp = audioClip.getSoundPool();
			}
			esp.stop(key);
			m_Jlet.mediaClet(Define.MC_MDA_STATUS_STOPPED);
		}catch (Exception e) {
			Log.e(TAG,e.toString());
		}		
		return 0;
	}

	/**
	 * Any count above zero gives a single vibration lasting aNInterval milliseconds; the count
	 * sets no repeats.
	 */
	public void mdaVibrator(int aNCount, int aNInterval) {
		if(m_bMuteState) return;
		
		long interval = aNInterval;
		if(aNCount > 0){
			m_viberator.vibrate(interval);
		}
	}

	/**
	 * Clears the clips, then deletes the cache files, releases and nulls both shared pools, and
	 * finally restores the backup volume before dropping the manager.
	 */
	public void release(){
		if(m_ClipList != null){
			for(EzClipObject c:m_ClipList){
				c.clear();
			}
			m_ClipList.clear();
			m_ClipList.removeAll(m_ClipList);
			m_ClipList = null;
		}
		
		clearCacheFiles();
		effectSoundPool.release();
		effectSoundPool = null;
		bgmSoundPool.release();
		bgmSoundPool = null;
		m_viberator = null;
		m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_systemBackeupVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		m_oAudioManager = null;
		m_Jlet = null;
		m_mediaCachePath = null;
	}
	
	/**
	 * Each file has its own try, so a failure on one file does not stop the deletion of the rest.
	 */
	private void clearCacheFiles(){
		String MEDIA_CACHE_FILE_PATH = m_mediaCachePath;
		File dir = new File(MEDIA_CACHE_FILE_PATH);		
		try{
			String[] files = dir.list();
			if(files != null){
				for(int i=0;i<files.length;i++){	
					try{
						File dFile = null;
						String filename = files[i];
						dFile = new File(MEDIA_CACHE_FILE_PATH + "/" + filename);
						if(dir != null && filename.contains(MEDIA_CACHE_FILE_EXT) && dFile.exists()){
							dFile.delete();
						}
					} catch (SecurityException e) {
						Log.e(TAG,e.getMessage());
					}catch (Exception e) {
						e.printStackTrace();
					}		
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}					
	}
	/**
	 * Maps 0–100 onto 0–max with rounding, so 100 gives the maximum and 0 gives 0.
	 */
	public int convertSystemVolume(int _nWipiVolume)
	{
	    return (int)((_nWipiVolume/100.0f)*m_systemMaxVolume +.5);
	}

	public boolean volumeDown()
	{
	    if(m_oAudioManager != null)
	    {
	        // Steps from the stream's volume now, which mdaSetVolume may have changed. The value is
	        // clamped at 0.
	        m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        if(m_systemCurrentVolume >0)
	            m_systemCurrentVolume--;
	        m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_systemCurrentVolume, AudioManager.FLAG_SHOW_UI);
	        return true;
	    }
	    return false;
	}

	/**
	 * Reads the live stream volume, steps it up by one, stops at the stored maximum and shows the
	 * system volume UI.
	 */
	public boolean volumeUp()
	{
	    if(m_oAudioManager != null)
	    {
	        m_systemCurrentVolume = m_oAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        if(m_systemCurrentVolume < m_systemMaxVolume)
	            m_systemCurrentVolume++;
	        m_oAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_systemCurrentVolume, AudioManager.FLAG_SHOW_UI);
	        return true;
	    }
	    return false;
	}	
}

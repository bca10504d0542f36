/*
 * Holds the settings of one media clip (key, index, type, volume, buffer size, file name) together
 * with an optional IEzAudio player. When the object is finalized, that player is released.
 */
package com.draroren.media;

public class EzClipObject {
	
	private static final String TAG = "EzClipObject";
	
	public EzClipObject() {
		// -1 marks a key or index that has not been set; volume and buffer size start at 0.
		m_nKey 			= -1;
		m_nIndex 		= -1;
		m_nVolume 		= 0;
		m_nBufferSize 	= 0;
		m_szType 		= null;
		m_szFilename 	= null;
		m_ezSoundPool 	= null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		m_szType 		= null;
		m_szFilename 	= null;
		if(m_ezSoundPool != null) {
			// The finalizer releases the attached player, so a player shared with another clip is
			// released here as well.
			m_ezSoundPool.release();
			m_ezSoundPool = null;
		}
		super.finalize();
	}	

	private int m_nKey;	
	public int getKey() {
		return m_nKey;
	}

	public void setKey(int nKey) {
		m_nKey = nKey;
	}

	private int m_nIndex;
	public void setIndex(int _nIndex) {
		m_nIndex = _nIndex;
	}
	public int getIndex() {
		return m_nIndex;
	}

	private String m_szType;
	public void setType(String _szType) {
		m_szType = _szType;
	}
	public String getType() {
		return m_szType;
	}

	/**
	 * Resets only the type and file name; the key, index, volume, size and player are kept.
	 */
	public void clear() {
		m_szType = null;
		m_szFilename = null;
	}
	
	private int m_nVolume;	
	public void setVolume(int _nVolume) {
		m_nVolume = _nVolume;
	}
	public int getVolume() {
		return m_nVolume;
	}

	private int m_nBufferSize;
	public void setBufferSize(int _nBufferSize) {
		m_nBufferSize = _nBufferSize;
	}	
	public int getBufferSize() {
		return m_nBufferSize;
	}

	private String m_szFilename;
	public String getFilename() {
		return m_szFilename;
	}
	public void setFilename(String _szFilename) {
		m_szFilename = _szFilename;
	}
	
	private IEzAudio m_ezSoundPool;
	public IEzAudio getSoundPool() {
		return m_ezSoundPool;
	}
	public void setSoundPool(IEzAudio _ezSoundPool) {
		m_ezSoundPool = _ezSoundPool;
	}
	
}

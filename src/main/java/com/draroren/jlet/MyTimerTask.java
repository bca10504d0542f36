package com.draroren.jlet;

import android.os.Handler;
import android.os.Message;

import com.draroren.spec.Define;

import java.util.TimerTask;

/**
 * Each run posts message what MV_TIMER_EVENT with the uid in arg1, unless killRun was called.
 * setHandler must come first, and getEndRun turns true after the first post.
 */
public class MyTimerTask extends TimerTask {
	
	private	int			m_nUid		=	-1;
	private Handler 	mHandle		=	null;
	private volatile boolean 	mKillRun	=	false;
	private volatile boolean 	mEndRun		=	false;
	
	public MyTimerTask()
	{
		mKillRun	=	false;
		mEndRun		=	false;
	}

	public synchronized void run() {

		if(!mKillRun){
			Message	msg = Message.obtain(mHandle, Define.MV_TIMER_EVENT, m_nUid, 0, null);
			mHandle.sendMessage(msg);
			mEndRun	=	true;
		}
	}

	public void setHandler(Handler _Handle)
	{
		mHandle	=	_Handle;
	}
	
	public void setUid(int _nUid)
	{
		m_nUid	=	_nUid;
	}
	
	public int getUid()
	{
		return m_nUid;
	}
	
	public void killRun()
	{
		mKillRun	=	true;
	}
	
	public boolean getEndRun()
	{
		return mEndRun;
	}
	
}

/*
 * Draws an on-screen button from a list of bitmaps loaded through the Jlet and turns touches into
 * key events for it. The first bitmap is the resting frame. A press sets the animation flag, and
 * each drawNextFrame call then shows the next frame until the list runs out and the button rests
 * again. m_keyPressed pairs each posted press with one release. destroy recycles every bitmap, so
 * no other method may be called after it.
 */
package com.draroren.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.util.ArrayList;
import java.util.Iterator;

public class EzButton
{	
	protected Jlet m_jletActivity = null;
	
	private ArrayList<Bitmap> m_bitmapList = new ArrayList<Bitmap>();
	/**
	 * Shared animation cursor. It advances only while animating and is replaced once exhausted, so
	 * every animation starts at index 0; advancing it through iterator() skips frames.
	 */
	private Iterator<Bitmap> m_bitmapIterator = null;
	private Bitmap m_currentBitmap = null;

	private Rect m_drawingPosition = new Rect();
	private Rect m_eventPosition = new Rect();

	protected int m_keyCode = 0;
	
	private boolean m_animationStarted = false;
	private boolean m_keyPressed = false;

	/**
	 * m_jletActivity must be set before setResource uses it, and the list must be filled before
	 * the iterator is taken and index 0 is read. An empty _resourceArray makes getDefaultBitmap
	 * throw IndexOutOfBoundsException.
	 */
	public EzButton( Jlet _jlet, int _keyCode, int[] _resourceArray, int[] _drawingPosition,  int[] _eventPosition )
	{
		m_jletActivity = _jlet;

		setResource( m_bitmapList, _resourceArray );

		m_bitmapIterator = m_bitmapList.iterator();
		
		setDrawingPosition( _drawingPosition );
		
		setEventPosition( _eventPosition );		

		m_currentBitmap = getDefaultBitmap();
		
		m_keyCode = _keyCode;
	}
	
	public Iterator<Bitmap> iterator()
	{
		return m_bitmapIterator;
	}

	public void setResource( ArrayList<Bitmap> _bitmapList, int[] _resourceArray )
	{
        for( int i = 0; i < _resourceArray.length; i++ )
        {
        	Bitmap bitmap = m_jletActivity.getBitmapResource( _resourceArray[i] );
    		_bitmapList.add( bitmap );
        }
	}
	
	public void setDrawingPosition( int[] _drawingPosition )
	{
		// Reads left, top, right, bottom; fewer than four entries throws
		// ArrayIndexOutOfBoundsException.
		m_drawingPosition.set( _drawingPosition[0], _drawingPosition[1], _drawingPosition[2], _drawingPosition[3] );
	}
	
	public void setEventPosition( int[] _eventPosition )
	{
		m_eventPosition.set( _eventPosition[0], _eventPosition[1], _eventPosition[2], _eventPosition[3] );
	}
	
	/**
	 * When the iterator runs out, it rewinds, clears the flag and recurses once, and that call
	 * takes the default branch. With three frames, calls after a press give frames 0, 1, 2, then 0
	 * with the animation stopped.
	 */
	private Bitmap getCurrentBitmap()
	{
		Bitmap bitmap = null;
		if( m_animationStarted == true )
		{
			if( m_bitmapIterator.hasNext() )
			{
				bitmap = m_bitmapIterator.next();
			}
			else
			{
				m_bitmapIterator = null;
				m_bitmapIterator = m_bitmapList.iterator();
				m_animationStarted = false;
				bitmap = getCurrentBitmap();
			}
		}
		else
		{
			bitmap = getDefaultBitmap();
		}

		return bitmap;
	}
	
	private Bitmap getDefaultBitmap()
	{
		return ( m_bitmapList.get( 0 ));
	}
	
	public void drawNextFrame( Canvas _c, Paint _p )
	{
		m_currentBitmap = getCurrentBitmap();
		_c.drawBitmap( m_currentBitmap, null, m_drawingPosition, _p );	
	}
	
	public void drawCurrentFrame( Canvas _c, Paint _p )
	{
		_c.drawBitmap( m_currentBitmap, null, m_drawingPosition, _p );	
	}
	
	public boolean contains( final int _x, final int _y )
	{
		return ( m_eventPosition.contains( _x , _y ));
	}	

	public boolean containsInDrawingArea( final int _x, final int _y )
	{
		return ( m_drawingPosition.contains( _x , _y ));
	}

	protected void setAnimationStarted()
	{
		m_animationStarted = true;
	}
	
	public boolean animationStarted()
	{
		return ( m_animationStarted );
	}
	
	protected boolean keyPressed()
	{
		return ( m_keyPressed );
	}
	
	protected void setKeyPressed( boolean _keyPressed )
	{
		m_keyPressed = _keyPressed;
	}
	
	/**
	 * Down actions from any pointer post a press and start the animation only if the button is not
	 * already pressed, so a second finger adds nothing. Up actions post a release only if the
	 * button is pressed, and moves are ignored.
	 */
	public void onTouch( android.view.View a_view, MotionEvent _event, int _action, int _x, int _y )
	{
		switch( _action ) 
		{
			case MotionEvent.ACTION_DOWN:	
			case MotionEvent.ACTION_POINTER_2_DOWN:	
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_3_DOWN:

				if( m_keyPressed == false )
				{
					m_keyPressed = true;
					setAnimationStarted();
					m_jletActivity.grpPostEvent( 0, Define.MV_KEY_PRESS_EVENT, m_keyCode, 0 );
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_2_UP:	
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_3_UP:	
			
				if( m_keyPressed == true )
				{
					m_keyPressed = false;
					m_jletActivity.grpPostEvent( 0, Define.MV_KEY_RELEASE_EVENT, m_keyCode, 0 );
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Leaving the button releases it with event 3, and a move outside counts as leaving.
	 */
	public void onTouchOutside( android.view.View a_view, MotionEvent _event, int _action, int _x, int _y )
	{
		if( m_keyPressed == true )
		{
			switch( _action ) 
			{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_2_UP:	
				case MotionEvent.ACTION_POINTER_UP:
				case MotionEvent.ACTION_POINTER_3_UP:	
				case MotionEvent.ACTION_MOVE:
				
					m_keyPressed = false;
					m_jletActivity.grpPostEvent( 0, Define.MV_KEY_RELEASE_EVENT, m_keyCode, 0 );

				break;

				default:
					break;
			}
		}
	}
	
	/**
	 * References are cleared before recycling; the bitmaps are still reached through m_bitmapList,
	 * which stays set.
	 */
	public void destroy()
	{
		
		m_jletActivity = null;
		m_bitmapIterator = null;
		m_currentBitmap = null;
		m_drawingPosition = null;
		m_eventPosition = null;
		
		for( int i = 0; i < m_bitmapList.size(); i++ )
        {
			Bitmap bitmap = m_bitmapList.get( i );
			bitmap.recycle();
        }

		m_bitmapList.clear();
	}
}

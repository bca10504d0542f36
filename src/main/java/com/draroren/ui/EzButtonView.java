/*
 * Android ImageView for a button whose frames are loaded through the Jlet, placed in an
 * AbsoluteLayout together with a separate plain View that takes touches over its own rectangle. A
 * down touch plays every frame once on a postDelayed chain and posts a press event; for a button
 * with a special key, it instead posts that key once the frames end. An up touch posts a release.
 * onDraw paints whichever frame is current at double size, and destroy cancels the chain and
 * recycles the bitmaps.
 */
package com.draroren.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.util.ArrayList;
import java.util.Iterator;

public class EzButtonView extends ImageView {

	
	public static final int ANIMATION_SPEED = 30;
	
	private int m_keyCode = 0;
	/**
	 * Zero for a normal key. A nonzero value suppresses the press on down and is posted as the
	 * event code when the animation finishes.
	 */
	private int m_specialKey = 0;

	private AbsoluteLayout m_parentLayout;
	private View m_eventView;
	private int m_x, m_y, m_height, m_width;
	private Rect m_eventRect;
	
	private Bitmap m_currentBitmap;
	private ArrayList<Bitmap> m_bitmapList;
	/**
	 * Null while idle. It is created on the first step and nulled after the last, so each press
	 * starts at frame 0.
	 */
	private Iterator<Bitmap> m_bitmapIterator;
	
	/**
	 * Set by destroy to stop the postDelayed chain; whichever check sees it resets it to false.
	 */
	private boolean m_cancelAnimation = false;
	
	private Jlet m_Jlet;
	
	private Rect m_destRect = new Rect();
	private Paint m_drawPaint = new Paint();

	/**
	 * Same as the specialKey overload with specialKey left 0. eventRect is stored as passed, and
	 * resourceIDs must be non-empty because setDefaultImage reads index 0.
	 */
	public EzButtonView( Jlet jlet, AbsoluteLayout parent, 
			int x, int y, int width, int height, Rect eventRect, int[] resourceIDs, int keyCode )
	{
		super( jlet );
		
		m_Jlet = jlet;

		m_keyCode =  keyCode;

		m_x = x;
		m_y = y;
		m_height = height;
		m_width = width;
		m_eventRect = eventRect;
		m_eventView = new View( jlet );

		m_parentLayout = parent;

		m_bitmapList = new ArrayList<Bitmap>();

        for(int i = 0; i < resourceIDs.length; i++ )
        {
        	Bitmap bitmap = m_Jlet.getBitmapResource( resourceIDs[i] );
    		m_bitmapList.add( bitmap );
        }

        AbsoluteLayout.LayoutParams paramsImage = 
        		new AbsoluteLayout.LayoutParams( 
        				m_width, m_height, m_x, m_y );
        m_parentLayout.addView( this, paramsImage );
        
		AbsoluteLayout.LayoutParams paramsEvent =
				new AbsoluteLayout.LayoutParams(
						m_eventRect.width(), m_eventRect.height(),  m_eventRect.left, m_eventRect.top );
		m_parentLayout.addView( m_eventView, paramsEvent );

		setOnTouchListener();
		
		setDefaultImage();
	}
	
	public EzButtonView( Jlet jlet, AbsoluteLayout parent, 
			int x, int y, int width, int height, Rect eventRect, int[] resourceIDs, int keyCode, int specialKey )
	{
		super( jlet );
		
		m_Jlet = jlet;

		m_keyCode =  keyCode;
		m_specialKey = specialKey;

		m_x = x;
		m_y = y;
		m_height = height;
		m_width = width;
		m_eventRect = eventRect;
		m_eventView = new View( jlet );

		m_parentLayout = parent;

		m_bitmapList = new ArrayList<Bitmap>();

        for(int i = 0; i < resourceIDs.length; i++ )
        {
        	Bitmap bitmap = m_Jlet.getBitmapResource( resourceIDs[i] );
    		m_bitmapList.add( bitmap );
        }

        AbsoluteLayout.LayoutParams paramsImage = 
        		new AbsoluteLayout.LayoutParams( 
        				m_width, m_height, m_x, m_y );
        m_parentLayout.addView( this, paramsImage );
        
		AbsoluteLayout.LayoutParams paramsEvent =
				new AbsoluteLayout.LayoutParams(
						m_eventRect.width(), m_eventRect.height(),  m_eventRect.left, m_eventRect.top );
		m_parentLayout.addView( m_eventView, paramsEvent );

		setOnTouchListener();
		
		setDefaultImage();
	}
	
	/**
	 * Each step shows the next frame, invalidates, and schedules the following step
	 * ANIMATION_SPEED ms later. After the last frame, it posts the special key if set, drops the
	 * iterator and returns to frame 0. With three frames, a press shows 0, 1 and 2 at about 0, 30
	 * and 60 ms and rests on 0 at about 90 ms.
	 */
	private void playAnimation()
	{
		if( m_cancelAnimation == true )
		{
			m_cancelAnimation = false;
			return;
		}
	
		if( m_bitmapIterator == null )
		{
			m_bitmapIterator = m_bitmapList.iterator();
		}
	
		if( m_bitmapIterator.hasNext() ) 
		{
			m_currentBitmap = m_bitmapIterator.next();
			postDelayed( new Runnable() 
			{
				public void run()
				{
					if( m_cancelAnimation == true )
					{
						m_cancelAnimation = false;
					}
					else
					{
						playAnimation();
					}
				}
			}, ANIMATION_SPEED );
		}
		else
		{
			if( m_specialKey != 0 )
			{
				m_Jlet.grpPostEvent( 0, m_specialKey, 0, 0 );
			}

			m_bitmapIterator = null;
			setDefaultImage();
		}
	
		invalidate();
	}
	
	private void setOnTouchListener()
	{
		// Returning true for every action keeps the event view receiving the rest of a gesture
		// after its down.
		m_eventView.setOnTouchListener( new OnTouchListener() 
		{
			public boolean onTouch( View v, MotionEvent event ) 
			{
				int _action = event.getAction();
				switch( _action ) 
				{
					case MotionEvent.ACTION_DOWN:	
					{
						playAnimation();
					
						if( m_specialKey == 0 )
						{
							m_Jlet.grpPostEvent( 0, Define.MV_KEY_PRESS_EVENT, m_keyCode, 0 );
						}
						break;
					}					
					case MotionEvent.ACTION_UP:
					{
						// Release goes out for any nonzero key code, whether or not the down
						// posted a press.
						if( m_keyCode != 0 )
						{
							m_Jlet.grpPostEvent( 0, Define.MV_KEY_RELEASE_EVENT, m_keyCode, 0 );
						}
						break;
					}
					
					default:
				}
				return( true );
			}
		});
	}
	
	public void setDefaultImage()
	{
		m_currentBitmap = m_bitmapList.get( 0 );
	}
	
	
	/**
	 * Nothing is drawn once destroy clears the frame. Otherwise the frame is drawn from the view's
	 * top-left at twice its pixel size, so a 40x30 bitmap fills an 80x60 rectangle.
	 */
	protected void onDraw( Canvas canvas)
	{
		if( m_currentBitmap != null )
		{
			canvas.setDensity( DisplayMetrics.DENSITY_LOW );
			super.onDraw( canvas );
			
			m_destRect.set(0, 0, m_currentBitmap.getWidth()*2, m_currentBitmap.getHeight()*2);

			canvas.drawBitmap( m_currentBitmap, null, m_destRect, m_drawPaint );
		}
	}
	
	/**
	 * Both views change together, so a hidden button also stops taking touches.
	 */
	public void show( boolean a_bShow )
	{
		if( a_bShow == true )
		{
			setVisibility( VISIBLE );
			m_eventView.setVisibility( VISIBLE );
		}
		else
		{
			setVisibility( INVISIBLE );
			m_eventView.setVisibility( INVISIBLE );
		}
	}

	public void resetIterator()
	{
		if( m_bitmapIterator != null )
		{
			while( m_bitmapIterator.hasNext() ) 
			{
				m_bitmapIterator.next();
			}
			m_bitmapIterator = null;
		}
	}
	
	/**
	 * Removal goes through the iterator to avoid ConcurrentModificationException; an already
	 * recycled bitmap stays in the list.
	 */
	public void resetBitmapList()
	{
		if( m_bitmapList == null || m_bitmapList.isEmpty() == true )
		{
			return;
		}
		else
		{
			Iterator<Bitmap> itr = m_bitmapList.iterator();
			while( itr.hasNext() ) 
			{
				Bitmap bitmap = itr.next();
				if( bitmap.isRecycled() == false )
				{
					bitmap.recycle();
					itr.remove();
				}
			}
		}
	}
	
	public void destroy()
	{
		m_cancelAnimation = true;

		m_currentBitmap = null;
		
		resetIterator();
		
		resetBitmapList();
		
		m_destRect = null;
		m_drawPaint = null;
		
		m_eventView = null;
		m_eventRect = null;

		m_parentLayout = null;
		
		m_Jlet = null;
	}
}

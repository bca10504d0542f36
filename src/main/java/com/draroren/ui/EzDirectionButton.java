/*
 * Direction key built on EzButton that knows its sibling keys, so a finger sliding from one key
 * onto another hands the press over. A move over this key takes any sibling's press, posting a
 * press here and releases for the pressed siblings, and while pressed it reposts the press every
 * so many moves. Other actions go to EzButton, except an up while other pointers are still down. A
 * touch outside releases the key only when one pointer is down and the touch is not a move over
 * any key of the pad.
 */
package com.draroren.ui;

import android.view.MotionEvent;
import android.view.View;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.util.ArrayList;

public class EzDirectionButton extends EzButton
{
	ArrayList<EzDirectionButton> m_buttonList = null;

	/**
	 * Counts moves while pressed. At MAX_KEY_DOWN_COUNT a press is reposted and the count drops to
	 * KEY_DOWN_START_COUNT, so the first repeat comes on the 21st move and later ones every 10
	 * moves.
	 */
	private int m_keyDownCount = 0;
	private static final int KEY_DOWN_START_COUNT = 10;
	private static final int MAX_KEY_DOWN_COUNT = 20;

	public EzDirectionButton( Jlet _jlet, int _keyCode, int[] _resourceArray, int[] _drawingPosition, int[] _eventPosition )
	{
		super( _jlet, _keyCode, _resourceArray, _drawingPosition, _eventPosition );

		m_buttonList = new ArrayList<EzDirectionButton>();
	}

	public void registerOtherDirectionButtons( EzDirectionButton[] _buttons )
	{
        for( int i = 0; i < _buttons.length; i++ )
        {
    		m_buttonList.add( _buttons[i] );
        }
	}

	public void onTouch( View _v, MotionEvent _event, int _action, int _x, int _y )
	{
		switch( _action )
		{
			case MotionEvent.ACTION_MOVE :
			{
				if( keyPressed() == false )
				{
					m_keyDownCount = 0;
				}
				for( int i = 0; i < m_buttonList.size(); i++ )
	        	{
	        		EzDirectionButton button = m_buttonList.get( i );
	        		if( button.keyPressed() == true )
	        		{
	        			// すでに誰かがtrueにしている場合は、リセット
	        			m_keyDownCount = 0;
	        		}
	        	}

				if( m_buttonList != null )
				{
					// 他の方向キーから指が移ってきた場合は、このキーを押下状態にする
					for( int i = 0; i < m_buttonList.size(); i++ )
		        	{
		        		EzDirectionButton button = m_buttonList.get( i );
		        		if( button.keyPressed() == true )
		        		{
		        			// A finger sliding in from a pressed sibling moves the press here.
		        			// This key posts 2, then each pressed sibling posts 3 as its flag
		        			// is cleared.
		        			setKeyPressed( true );
		        			setAnimationStarted();
							m_jletActivity.grpPostEvent( 0, Define.MV_KEY_PRESS_EVENT, m_keyCode, 0 );
							break;
		        		}
		        	}
					// Every sibling's flag is cleared, but releases go only to siblings that were
					// pressed.
					for( int i = 0; i < m_buttonList.size(); i++ )
		        	{
		        		EzDirectionButton button = m_buttonList.get( i );
		        		if( button.keyPressed() == true )
		        			m_jletActivity.grpPostEvent( 0, Define.MV_KEY_RELEASE_EVENT, button.m_keyCode, 0 );
	        			button.setKeyPressed( false );
		        	}
				}

				// 押し続けている間、一定回数ごとにキーダウンを再発行する
				if( m_keyDownCount >= MAX_KEY_DOWN_COUNT )
				{
					m_keyDownCount = KEY_DOWN_START_COUNT;
					m_jletActivity.grpPostEvent( 0, Define.MV_KEY_PRESS_EVENT, m_keyCode, 0 );
				}
				m_keyDownCount++;

				// EzButton ignores moves, so this call changes no state.
				super.onTouch( _v, _event, _action, _x, _y );
				break;
			}

			default:
				m_keyDownCount = 0;
				switch( _action )
				{
					case MotionEvent.ACTION_UP :
					case MotionEvent.ACTION_POINTER_UP :
					case MotionEvent.ACTION_POINTER_2_UP:	
					case MotionEvent.ACTION_POINTER_3_UP:
					{
						// getPointerCount still counts the lifting pointer, so a pointer-up
						// returns here while another finger is down. A final ACTION_UP with a
						// count of 1 falls through to the default and EzButton's release.
						int p_count = _event.getPointerCount();
						if( p_count > 1 )
						{
							// 他の指が残っている場合はキーアップしない
							return;
						}
					}

					default:
						super.onTouch( _v, _event, _action, _x, _y );
						break;
				}
				break;
		}
	}

	public void onTouchOutside(android.view.View _v, MotionEvent _event, int _action, int _x, int _y )
	{
		boolean insideDirectionKeypad = false;
		int p_count = _event.getPointerCount();

		switch( _action )
		{
			// A move over this key or any sibling counts as inside, so sliding across the pad
			// keeps the press. The case then falls through to default.
			case MotionEvent.ACTION_MOVE:

				for( int i = 0; i < m_buttonList.size(); i++ )
	        	{
	        		EzDirectionButton button = m_buttonList.get( i );
	        		if( button.containsInDrawingArea( _x, _y ) == true )
	        		{
	        			insideDirectionKeypad = true;
	        			break;
	        		}
	        	}

	        	if( containsInDrawingArea( _x, _y ) == true )
	        	{
	        		insideDirectionKeypad = true;
	        	}

			default:
				break;
		}

		// 複数の指でタッチしている場合は、押下状態を解除しない
		if( p_count > 1 )
		{
			insideDirectionKeypad = true;
		}

		if( insideDirectionKeypad == false )
		{
			super.onTouchOutside( _v, _event, _action, _x, _y );
		}
	}

	public void destroy()
	{
		m_buttonList.clear();
		m_buttonList = null;
		super.destroy();
	}
}

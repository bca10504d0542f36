/*
 * Shows a game on an Android surface, drawing either a loading screen or the game bitmap scaled
 * into the display rectangle that the Jlet object defines. When the surface is created it starts
 * the clet, and the game presumably draws into the bitmap from getScreen before calling
 * flushScreen. While the animation flag is set, a one-second self-reposting runnable cycles the
 * loading text and flushes. destroy recycles the game bitmap, nulls the fields and sets a flag
 * that turns every later flushScreen into a no-op.
 */
package com.draroren.lcd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draroren.jlet.Jlet;

public class ScreenView extends SurfaceView implements SurfaceHolder.Callback {
	
	/**
	 * Highest frame index: the counter runs 0..3, one text per value, then wraps to 0.
	 */
	public static final int MAX_ANIMATION_FRAME = 3;
	
	private SurfaceHolder	mHolder 					= null;
	private Jlet 			mJlet 						= null;
	private Bitmap 			screen						= null;
	private Paint 			m_Paint 					= null;
	private String 			m_showLoading 				= null;
	private int 			m_animationFrame 			= 0;
	private boolean 		m_animationStarted 			= false;
	private boolean 		resourcesDestroyed 			= false;
	
	/**
	 * Counts the full-area black clears in the 320x480 branch of flushScreen; after five of them,
	 * only the display rectangle is redrawn.
	 */
	private int 			m_nDrawRectCnt 				= 0;
	private Bitmap 			mLoadingBitmap 				= null;
	
	public ScreenView(Context context, Jlet jlet) {
		super(context);
		mHolder = getHolder();
		mJlet 	= jlet;
		// The bitmap has the game's own resolution; flushScreen scales it into the display
		// rectangle, so its size need not match the surface.
		screen 	= Bitmap.createBitmap(jlet.m_nGameWidth, jlet.m_nGameHeight, Bitmap.Config.RGB_565);
		m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Without this registration, surfaceCreated never runs and the clet is never started.
		mHolder.addCallback(this);
		// Matches the text for frame 0, so the first flush before any tick already shows a
		// message.
		m_showLoading = "Loading.";
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mJlet.startClet();
		} catch (Exception e) {
			System.out.println("[ScreenView] " + e.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			// After the recycle the field is nulled, so later loading flushes fall back to the
			// drawn text instead of touching a recycled bitmap.
			if(mLoadingBitmap != null)
				mLoadingBitmap.recycle();
		} catch (Exception e) {
		}
		mLoadingBitmap = null;
	}
	
	public void setLoadingBitmap(Bitmap loadingBitmap){
		// Only the reference is kept; surfaceDestroyed recycles this same bitmap.
		mLoadingBitmap = loadingBitmap;
	}
	
	public Bitmap getScreen() {
		return screen;
	}

	public void setScreen(Bitmap screen) {
		// The new bitmap is used from the next flush on, and destroy recycles whichever bitmap is
		// current then.
		this.screen = screen;
	}

	// Draws either the loading screen (while the animation runs) or the game screen bitmap.
	public void flushScreen() {
		Canvas c = null;
		// This check must come first: destroy nulls mHolder, and synchronizing on null would
		// throw.
		if (!resourcesDestroyed) {
			synchronized (mHolder) {
				if (m_animationStarted) {
					try {
						// If lockCanvas returns null, drawing throws inside the inner try and the
						// finally skips the unlock.
						c = mHolder.lockCanvas(null);
						try {
							if(m_showLoading != null) {
								if(mLoadingBitmap != null) {
									// For example, start (0, 40) and size 480x720 give Rect(0, 40,
									// 480, 760); the whole bitmap is stretched into it.
									Rect rtDst = new Rect(mJlet.m_nDisplayStartX, mJlet.m_nDisplayStartY
											, mJlet.m_nDisplayStartX + mJlet.m_nDisplayWidth, mJlet.m_nDisplayStartY + mJlet.m_nDisplayHeight);
									c.drawBitmap(mLoadingBitmap, null, rtDst, m_Paint);
								}
								else {
									c.drawColor(Color.BLACK);
									m_Paint.setColor(Color.WHITE);
									m_Paint.setTextSize(60.0f);
									m_Paint.setTextAlign(Paint.Align.CENTER);
									Paint.FontMetrics fm = m_Paint.getFontMetrics();
									// Ascent is negative and descent positive, so ascent -56 and
									// descent 15 give a height of 41; with start Y 40 and height
									// 720, the baseline is at 40 + (720 - 41) / 2 = 379.5.
									float fontHeight = Math.round(Math.abs(fm.ascent+fm.descent));
									float textYPosition = mJlet.m_nDisplayStartY + ((mJlet.m_nDisplayHeight - fontHeight) / 2);
									// With center alignment, x is the horizontal midpoint of the
									// display rectangle.
									float textXPosition = mJlet.m_nDisplayStartX + (mJlet.m_nDisplayWidth / 2);									
									c.drawText(m_showLoading, textXPosition, textYPosition, m_Paint);
								}
							}
						} catch (Exception e) {
							Log.e("[ScreenView.java]", "[flushScreen][Exception][0001] " + e.toString());
						}
					} catch (Exception e) {
						Log.e("[ScreenView.java]", "[flushScreen][Exception][0002] " + e.toString());
					} finally {
						if (c != null)
							mHolder.unlockCanvasAndPost(c);
					}
				} 
				else {
					try {
						c = mHolder.lockCanvas(null);
						try {
							if(mJlet.IsModel_320_480()) {
								// Paints the whole system-size area black on the first five
								// flushes only; later flushes repaint just the display rectangle.
								if(m_nDrawRectCnt < 5) {
									Rect rt = new Rect(0, 0, mJlet.m_nSystemWidth, mJlet.m_nSystemHeight);
									Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
									paint.setColor(Color.BLACK);
									c.drawRect(rt, paint);	
									m_nDrawRectCnt++;
								}
							}
							
							Rect rtDst = new Rect(mJlet.m_nDisplayStartX, mJlet.m_nDisplayStartY
									, mJlet.m_nDisplayStartX + mJlet.m_nDisplayWidth, mJlet.m_nDisplayStartY + mJlet.m_nDisplayHeight);
							c.drawBitmap(screen, null, rtDst, m_Paint);
						} catch (Exception e) {
							Log.e("[ScreenView.java]", "[flushScreen][Exception][0003] " + e.toString());
						}
					} catch (Exception e) {
						Log.e("[ScreenView.java]", "[flushScreen][Exception][0004] " + e.toString());
					} finally {
						if (c != null)
							mHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}
	}

	public void playAnimation() {
		// Once the flag is cleared, no new tick is posted; a tick that is already pending still
		// runs once, and its flush then draws the game screen.
		if(m_animationStarted) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					switch(m_animationFrame) {
					case 0:
						m_showLoading = "Loading.";
						break;
					case 1:
						m_showLoading = "Loading..";
						break;
					case 2:
						m_showLoading = "Loading...";
						break;
					case 3:
						m_showLoading = "Loading....";
						break;
					}

					// Trace: at frame 3 the text becomes "Loading....", and the counter goes back
					// to 0.
					if(m_animationFrame >= ScreenView.MAX_ANIMATION_FRAME)
						m_animationFrame = 0;
					else
						m_animationFrame++;

					// The runnable is posted through the view, so this flush runs on the UI
					// thread.
					flushScreen();
					playAnimation();
				}
			}, 1000);
		}
	}
	
	public void startAnimation() {
		m_animationStarted = true;
		playAnimation();
	}

	public void stopAnimation() {
		m_animationStarted = false;
	}
	
	public void destroy() {
		m_animationStarted			= false;
		mJlet 						= null;
		m_Paint 					= null;
		// Any later flushScreen returns at once because of the flag set below, so the recycled
		// bitmap is never drawn.
		screen.recycle();
		screen 						= null;
		mHolder 					= null;
		m_showLoading 				= null;		
		
		resourcesDestroyed = true;
	}
}

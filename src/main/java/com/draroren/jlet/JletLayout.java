/*
 * Puts the ScreenView inside a white vertical LinearLayout and adds it to the given main layout.
 * The child's width and height each include the display's start offset, and the height also adds
 * the keypad gap.
 */
package com.draroren.jlet;

import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draroren.lcd.ScreenView;

public class JletLayout implements IJletLayout {
	public void initLayout(Jlet jlet, ViewGroup mainLayout,  ScreenView screenView) {
		LinearLayout subLayout = new LinearLayout(jlet);
		subLayout.setOrientation( LinearLayout.VERTICAL );
		subLayout.addView(screenView, jlet.m_nDisplayStartX + jlet.m_nDisplayWidth, jlet.m_nDisplayStartY + jlet.m_nDisplayHeight + jlet.m_nGapKeypadDisplay);	
		subLayout.setBackgroundColor(Color.WHITE);	
		
		mainLayout.addView(subLayout);
	}
}

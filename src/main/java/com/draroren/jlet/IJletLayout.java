/*
 * Single-method contract that receives a Jlet, an anchor ViewGroup and a ScreenView.
 */
package com.draroren.jlet;

import android.view.ViewGroup;

import com.draroren.lcd.ScreenView;

public interface IJletLayout {
	void initLayout(Jlet jlet, ViewGroup anchorView, ScreenView screenView);
}

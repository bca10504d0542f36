package com.feelingk.iap;

import android.app.Activity;

/**
 * Stand-in for the T store in-app billing library's activity. Billing can't be had here, so this
 * stand-in answers unpaid: the purchase dialog tells the listener that the purchase was not made.
 */
public class IAPActivity extends Activity {

	private IAPLibSetting m_setting = null;

	public void IAPLibInit(IAPLibSetting setting) {
		m_setting = setting;
	}

	public void popPurchaseDlg(String productId) {
		m_setting.ClientListener.onDlgPurchaseCancel();
	}
}

package com.draroren.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draroren.c2dm.EzDeviceTokenRegister;
import com.draroren.spec.Define;

/**
 * Web view screen. Shows the URL extra, or Define.URL_START without one, and registers the C2DM
 * registration id it is handed with the push server. The back key closes it with RESULT_OK and the
 * EVENT_TYPE it was started with.
 */
public class WebActivity extends Activity {

	private WebView m_webView = null;
	private int m_eventType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_webView = new WebView(this);
		m_webView.setWebViewClient(new WebViewClient());
		setContentView(m_webView);

		m_eventType = getIntent().getIntExtra(Define.EVENT_TYPE, 0);
		String strURL = getIntent().getStringExtra("URL");
		m_webView.loadUrl(strURL == null ? Define.URL_START : strURL);
		handleRegistration(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		String strURL = intent.getStringExtra("URL");
		if (strURL != null) {
			m_webView.loadUrl(strURL);
		}
		handleRegistration(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent result = new Intent();
			result.putExtra(Define.EVENT_TYPE, m_eventType);
			setResult(RESULT_OK, result);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleRegistration(Intent intent) {
		final String registrationId = intent.getStringExtra("registration_id");
		if (registrationId != null) {
			final String userNo = getUserNo();
			// 네트워크 요청은 UI 스레드 밖에서 보낸다
			new Thread() {
				@Override
				public void run() {
					try {
						EzDeviceTokenRegister.regist(registrationId, Define.DRAROREN_PUSH_SERVICE_NO, userNo);
					} catch (Exception e) {
						Log.e("[WebActivity.java]", "[regist] " + e.toString());
					}
				}
			}.start();
		}
		if (intent.getBooleanExtra("registration_fail", false)) {
			Log.e("[WebActivity.java]", "[handleRegistration] registration_fail");
		}
	}

	// Last 10 digits of the line number, or a placeholder if unavailable
	private String getUserNo() {
		TelephonyManager oTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = "00000000000";
		try {
			phoneNumber = oTelephony.getLine1Number().trim().substring(oTelephony.getLine1Number().length() - 10);
		} catch (Exception e) {
			Log.e("[WebActivity.java]", "[getUserNo] " + e.toString());
		}
		return phoneNumber;
	}
}

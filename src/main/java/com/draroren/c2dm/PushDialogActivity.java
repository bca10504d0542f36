/*
 * Shows a push message as a dialog screen and carries out the button the user picks. onCreate
 * reads the message extra, parses it with EzPushPayloadParser, and fills in the text and zero, one
 * or two buttons. mPayload, set there, is shared by the click listeners and the reporting thread.
 * A click goes to executeButtonAction, which closes the screen and may open a browser, the in-app
 * WebActivity or the app's launch screen. It then reports the action to a feedback server on a
 * background thread.
 */
package com.draroren.c2dm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.global.Global;
import com.draroren.web.WebActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Locale;

public class PushDialogActivity extends Activity {

	/**
	 * Sent as service_NO in every feedback report.
	 */
	public static final String MUGETA_SERVICE_NO	= "102006";
	/**
	 * Connect timeout for the feedback request, in milliseconds.
	 */
	public static final int CONNECTION_TIME_OUT     = 5000;
	
	private Button mOkButton                        = null;
	private Button mCancelButton                    = null;
	private LinearLayout mLayoutButtons             = null;
	private EzPushPayload mPayload                  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog);

		// The message extra holds the raw push JSON. If parsing fails, mPayload stays null, so
		// only an error text is shown and no buttons exist to trigger actions or reports.
		String strMessage = getIntent().getExtras().getString("message");
		mPayload = EzPushPayloadParser.parseJson(strMessage);

		TextView textView = (TextView)findViewById(R.id.TextView01);
		if (mPayload == null) textView.setText(R.string.Error_Invalid_Message);
		else {
			textView.setText(mPayload.getBodyMessage());

			mLayoutButtons = (LinearLayout)findViewById(R.id.LayoutButtons);

			// Button types other than confirm and select, such as TYPE_UNKNOWN, add no buttons and
			// leave only the text.
			if (mPayload.getButtonType() == EzPushPayload.TYPE_CONFIRM) { // one button
				mOkButton = new Button(this);
				initButton(mOkButton);
				mOkButton.setText(mPayload.getConfirmLabel());
				mOkButton.setOnClickListener(okButtonListener);
				mLayoutButtons.addView(mOkButton);
			}
			else if (mPayload.getButtonType() == EzPushPayload.TYPE_SELECT) { // two buttons

				mOkButton = new Button(this);
				initButton(mOkButton);
				mOkButton.setText(mPayload.getConfirmLabel());
				mOkButton.setOnClickListener(okButtonListener);
				mLayoutButtons.addView(mOkButton);

				mCancelButton = new Button(this);
				initButton(mCancelButton);
				mCancelButton.setText(mPayload.getCancelLabel());
				mCancelButton.setOnClickListener(cancelButtonListener);
				mLayoutButtons.addView(mCancelButton);
			}
		}
	}

	private void initButton(Button button) {
		// Each button gets a fixed width of 100 dip, converted to pixels by
		// Global.convertDipToPixel.
		int nButtonWidth = Global.convertDipToPixel(this, 100);
		button.setWidth(nButtonWidth);
	}

	/**
	 * Both listeners read their action type and argument from mPayload at click time, and both
	 * hand them to executeButtonAction.
	 */
	private View.OnClickListener okButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			int nConfirmActionType = mPayload.getConfirmActionType(); 
			String strConfirmArgument = mPayload.getConfirmArgument();
			executeButtonAction(nConfirmActionType, strConfirmArgument);
		}
	};

	private View.OnClickListener cancelButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			int nCancelActionType = mPayload.getCancelActionType(); 
			String strCancelArgument = mPayload.getCancelArgument();
			executeButtonAction(nCancelActionType, strCancelArgument);
		}
	};


	/**
	 * Starts this app's own launch intent. CLEAR_TOP with SINGLE_TOP brings an existing instance
	 * of that activity forward, dropping activities above it, instead of stacking a new one.
	 */
	private void executeApp(String strArgument) {
		String strPackageName = getPackageName();

		PackageManager packageManager = getPackageManager();
		Intent intent = packageManager.getLaunchIntentForPackage(strPackageName);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		startActivity(intent);
	}
	
	private static boolean hasWebScheme(String strUrl) {
		String strLower = strUrl.toLowerCase(Locale.US);
		return strLower.startsWith("http://") || strLower.startsWith("https://");
	}

	private void goWebBrowser(String strArgument) {
		// file:// is ignored; anything without an http(s) scheme gets http://
		if (strArgument.contains("file://")) {}
		else {
			strArgument = strArgument.trim();
			if (hasWebScheme(strArgument)) {}
			else strArgument = "http://" + strArgument;

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strArgument));
			startActivity(intent);
		}
	}
	
	private void goWebView(String strArgument) {
		// file:// is ignored; anything without an http(s) scheme gets http://
		if (strArgument.contains("file://")) {}
		else {
			strArgument = strArgument.trim();
			if (hasWebScheme(strArgument)) {}
			else strArgument = "http://" + strArgument;

			// The URL is passed to WebActivity as the URL extra. The flags reuse an existing
			// WebActivity in the task instead of opening another on top.
			Intent intent = new Intent(getApplicationContext(), WebActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("URL", strArgument);
			startActivity(intent);
		}
	}

	/**
	 * finish() only marks the screen to close, so the start call that follows still runs from this
	 * method. ACTIONTYPE_UNKNOWN matches no case and leaves the screen open. Both app action types
	 * relaunch the app the same way.
	 */
	private void executeButtonAction(int nActionType, String strArgument) {
		if (mPayload != null) {
			switch(nActionType) {
			case EzPushPayload.ACTIONTYPE_ALERTCLOSE: {
				finish();
				break;
			}
			case EzPushPayload.ACTIONTYPE_EXECUTEBROWSER: {
				finish();
				goWebBrowser(strArgument);
				break;
			}
			case EzPushPayload.ACTIONTYPE_EXECUTEAPP: {
				finish();
				executeApp(strArgument);
				break;
			}
			case EzPushPayload.ACTIONTYPE_EXECUTEAPPSTATE: {
				finish();
				executeApp(strArgument);
				break;
			}
			
			case EzPushPayload.ACTIONTYPE_EXECUTEWEBVIEW: {
				finish();
				goWebView(strArgument);
				break;
			}
			
			}
		}
		// The report goes over the network, so it is sent off the UI thread
		new Thread() {
			@Override
			public void run() {
				// Runs after every click, whichever action was chosen, including unknown ones.
				SetLog();
			}
		}.start();
	}
	
	// Reports the chosen push action back to the push server
	private void  SetLog() {
		HttpURLConnection conn = null;
		FileInputStream fileInputStream = null;
		DataInputStream reponseInputStream = null;
		DataOutputStream dos = null;
		InputStream stream = null;
		try{
			
			// The query carries the push id, the fixed service number, the confirm action code and
			// the user number. resAction comes from the confirm action code whichever button was
			// pressed.
			String strPushID = "&notificationID=" + mPayload.getPushId();
			String strServiceNo = "&service_NO=" + MUGETA_SERVICE_NO;
			String strResAction = "&resAction=" + mPayload.getStrConfirmActionType();
			String strUserNO = "&user_NO=" + mPayload.getUserNo();
			String strURL = "http://push.feedback.example/push/api/feedbackPush.jsp?etzWebProtocol=iPhone_JSON_APNs&etzRequest=reqPushActionResult"+strPushID+ strServiceNo + strResAction + strUserNO ;
	  		
			URL connectUrl = new URL(strURL);
			// Open a HTTP connection to the URL
			conn = (HttpURLConnection) connectUrl.openConnection();
			// Only the connect phase is bounded, at CONNECTION_TIME_OUT (5000 ms).
			conn.setConnectTimeout(CONNECTION_TIME_OUT);
			conn.setDoInput(true); // Allow Inputs
			conn.setDoOutput(true); // Allow Outputs
			conn.setUseCaches(false); // Don't use a Cached Copy
			

			// getInputStream sends the request and waits for the response. The buffer is sized by
			// available(), so only the bytes ready at that moment are read. The loop ends when the
			// buffer is full or the stream ends.
			reponseInputStream = new DataInputStream(conn.getInputStream());
			byte[] contents = new byte[reponseInputStream.available()];
			int nOffset = 0;
			int byteRead = 0;
			while ((byteRead = reponseInputStream.read(contents, nOffset, contents.length - nOffset)) > 0) { 
				nOffset += byteRead; 
			}
			new String(contents).trim();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Cleanup runs whether or not the request failed, and any exceptions here are only
			// logged.
			try{ 
				if(conn != null) conn.disconnect();
				if(fileInputStream != null) fileInputStream.close();
				if(reponseInputStream != null) reponseInputStream.close();
				if(dos != null) { dos.flush(); dos.close(); }
				if(stream != null) stream.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		
	}
}

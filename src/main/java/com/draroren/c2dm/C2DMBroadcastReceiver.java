/*
 * Receives C2DM broadcasts and sorts them by action: registration results go to handleRegistration
 * and pushed messages go to handleMessage. A successful registration stores the id in the static
 * mDeviceToken and then launches WebActivity with that id as an extra. A registration error
 * instead launches WebActivity with a registration_fail flag. A pushed message is passed, as its
 * "message" extra, to whichever activity answers the package's PUSHDIALOG action.
 */
package com.draroren.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.draroren.spec.Define;
import com.draroren.web.WebActivity;

public class C2DMBroadcastReceiver extends BroadcastReceiver {

	private static final String	TAG					= "C2DMBroadcastReceiver";
	/**
	 * Holds the last registration id received. It stays null until a registration succeeds, and an
	 * unregistration notice leaves it unchanged.
	 */
	public static String		mDeviceToken	= null;

	public C2DMBroadcastReceiver() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these two C2DM actions are acted on; a broadcast with any other action is ignored.
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			handleRegistration(context, intent);
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			handleMessage(context, intent);
		}
	}

	private void handleMessage(Context context, Intent intent) {
		String message = null;
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// The "message" extra is cast to String, so a value of another type throws
			// ClassCastException. A missing extra gives null, which is still forwarded to the
			// dialog.
			message = (String) extras.get("message");
			showDialogActivity(context, message);
			
			// When the debug menu is enabled, the text is also shown in a toast and copied to the
			// clipboard.
			if(Define.USE_FOR_DEBUG_MENU){
				Toast.makeText(context, "handleMessage() " + message, Toast.LENGTH_LONG).show();
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(message);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra("registration_id");
		String error = intent.getStringExtra("error");
		String unregistered = intent.getStringExtra("unregistered");

		// An error takes precedence over any id in the same intent. An unregistration notice, or
		// an intent with neither field, changes nothing.
		if (error != null) {
			sendRegistrationFail(context);
		} else if (unregistered == null && registrationId != null) {
			mDeviceToken = registrationId;
			sendRegistrationId(context, registrationId);
		}
	}

	private void sendRegistrationFail(Context context) {

		Intent it = new Intent(context, WebActivity.class);
		// CLEAR_TOP together with SINGLE_TOP brings an existing WebActivity to the front and hands
		// it this intent, rather than stacking a new instance.
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		it.putExtra("registration_fail", true);
		// The intent is wrapped in a one-shot PendingIntent and sent at once; if it has been
		// cancelled, the error is only logged.
		PendingIntent pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_ONE_SHOT);

		try {
			pi.send();
		} catch (PendingIntent.CanceledException e1) {
			e1.printStackTrace();
		}
	}

	private void sendRegistrationId(Context context, String registration_id) {

		Intent it = new Intent(context, WebActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// WebActivity gets the id under the same key that C2DM used, "registration_id".
		it.putExtra("registration_id", registration_id);
		PendingIntent pi = PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_ONE_SHOT);

		try {
			pi.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	private void showDialogActivity (Context context, String message) {
		// This is an implicit intent whose target is whichever activity declares
		// <package>.PUSHDIALOG. If no activity does, startActivity throws
		// ActivityNotFoundException.
		Intent dialog = new Intent(context.getPackageName()+".PUSHDIALOG");
		dialog.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK is required because a receiver's Context is not an Activity.
		dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialog.putExtra("message", message);
		context.startActivity(dialog);
	}
	
	private void notify(Context context, String message) {
		Intent it = new Intent(context, WebActivity.class);
		it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent pending = PendingIntent.getActivity(context, 0, it, 0);
		Notification notification = new Notification(
				android.R.drawable.stat_notify_more,
				"Acme 알림",
				System.currentTimeMillis()
		);
		notification.setLatestEventInfo(
				context,
				"Acme 알림",
				message,
				pending
		);
		notifyManager.notify(1234, notification);
	}
}

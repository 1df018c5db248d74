/*
 * Shared base for the app's screens. On creation it gets the notification service and copies the
 * logged-in user's id and type from the "mfquser" shared preferences into fields that subclasses
 * read. Other helpers re-read that same preferences map. A single reusable progress dialog is
 * shown and dismissed around slow work. A new chat message can be turned into a short system
 * notification that opens MainActivity.
 */
package com.zalridex.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.util.CommonUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;

import java.util.Map;

public class BaseActivity extends FragmentActivity {
	protected NotificationManager notificationManager;
	/**
	 * Serves as both the notification id and the PendingIntent request code, so each message
	 * notification reuses the same slot.
	 */
	private static final int notifiId = 11;
	/**
	 * Static, so every screen and returnUserId see the value written by the latest readUserInfo or
	 * checkIsLogin call; the default holds until then.
	 */
	protected static String userId = "0";
	protected String userType = "3";

	public static String returnUserId() {
		return userId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs inside each subclass's super.onCreate, so every new screen refreshes the shared
		// userId from storage.
		readUserInfo();
	}

	public Map<String, ?> getMap() {
		SharedPreferencesUtils util = new SharedPreferencesUtils(this);
		Map<String, ?> map = util.readSharedPerences("mfquser");
		return map;
	}

	protected void readUserInfo() {
		SharedPreferencesUtils util = new SharedPreferencesUtils(this);
		Map<String, ?> map = util.readSharedPerences("mfquser");
		userId = (Integer) map.get("userId") + "";

		// An empty stored type keeps the default "3".
		if (StringUtil.isNotEmpty((String) map.get("userType"))) {
			userType = (String) map.get("userType");
		}

	}

	public boolean checkIsLogin() {
		boolean result = false;
		SharedPreferencesUtils util = new SharedPreferencesUtils(this);
		Map<String, ?> map = util.readSharedPerences("mfquser");
		Integer temp = (Integer) map.get("userId");
		// A stored id of 0 counts as logged out; any other id returns true and is also copied into
		// the static userId.
		if (temp != 0) {
			userId = String.valueOf(temp);
			result = true;
		}
		return result;
	}

	public int getUserId() {
		SharedPreferencesUtils util = new SharedPreferencesUtils(this);
		Map<String, ?> map = util.readSharedPerences("mfquser");
		return (Integer) map.get("userId");
	}

	public CustomProgressDialog progressDialog = null;

	public void startProgressDialog(String msg) {
		// The dialog is built once, with the first message; later calls reuse it and ignore msg
		// until stopProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, msg);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	protected void notifyNewMessage(EMMessage message) {
		if (!EasyUtils.isAppRunningForeground(this)) {
			return;
		}

		// build notification
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true);
		// For text messages, bracketed tokens of two or three characters are replaced by the
		// expression string, e.g. "hi [ab]" becomes "hi " followed by that string; the sender is
		// then prefixed to form the ticker.
		String ticker = CommonUtils.getMessageDigest(message, this);
		String expression = getResources().getString(R.string.expression);
		if (message.getType() == EMMessage.Type.TXT)
			ticker = ticker.replaceAll("\\[.{2,3}\\]", expression);
		mBuilder.setTicker(message.getFrom() + ": " + ticker);

		Intent intent = new Intent(this, MainActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getActivity(this, notifiId, intent,
				PendingIntent.FLAG_ONE_SHOT);

		mBuilder.setContentIntent(pendingIntent);

		Notification notification = mBuilder.build();

		notificationManager.notify(notifiId, notification);
		// Cancelling the same id right after notify removes the entry again, so no notification
		// stays listed.
		notificationManager.cancel(notifiId);
	}

	public void back(View v) {
		finish();
	}

}

// Stand-in for the Easemob chat SDK's EasyUtils: small helpers, here the foreground check.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}

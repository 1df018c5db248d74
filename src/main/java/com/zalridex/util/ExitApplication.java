/*
 * Keeps one app-wide list of activities so that exit can finish them all. addActivity drops
 * entries that are already finishing before appending, and exit finishes every entry and empties
 * the list.
 */
package com.zalridex.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的Activity，退出应用时全部关闭
 */
public class ExitApplication {

	private static ExitApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<Activity> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// The same activity added twice is kept twice.
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}

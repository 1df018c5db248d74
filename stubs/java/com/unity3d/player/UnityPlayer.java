// Stand-in for the Unity engine's UnityPlayer: a plain view where the 3D scene would be. No model is
// drawn; the scene counts as loaded once the player first resumes, and the scene's manager answers
// the activity the way the engine's scripts do, by calling the activity's methods by name:
// loadProject when ready, unityBack after "End", makePauseUnity after "Unload".
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	/** The activity the engine calls back */
	public static Activity currentActivity;

	private boolean paused = true;
	private boolean loaded = false;

	public UnityPlayer(Context context) {
		super(context);
		if (context instanceof Activity) {
			currentActivity = (Activity) context;
		}
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
		if ("End".equals(method)) {
			callActivity("unityBack");
		} else if ("Unload".equals(method)) {
			callActivity("makePauseUnity");
		}
	}

	/** The engine's scripts run apart from the UI thread: calls reach the activity afterwards. */
	private static void callActivity(final String method) {
		final Activity activity = currentActivity;
		if (activity == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					activity.getClass().getMethod(method).invoke(activity);
				} catch (NoSuchMethodException e) {
					Log.d("UnityPlayer", "no " + method + " in " + activity.getClass().getName());
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public void resume() {
		paused = false;
		if (!loaded) {
			loaded = true;
			callActivity("loadProject");
		}
	}

	public void pause() {
		paused = true;
	}

	/** Ends the engine: the view leaves its window. */
	public void quit() {
		// Unity's own quit ends the whole app process; this stub only pauses and removes the view,
		// so the activity keeps running.
		paused = true;
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}

// Stand-in for the Unity engine's UnityPlayer: a plain view where the 3D scene would be; messages to the scene are only logged.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	private boolean paused = true;

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.d("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}

	public void resume() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	/** Ends the engine: the view leaves its window. */
	public void quit() {
		paused = true;
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}

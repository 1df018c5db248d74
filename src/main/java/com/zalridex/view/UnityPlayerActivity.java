/*
 * Creates a UnityPlayer in onCreate and quits it in onDestroy; subclasses reach it through the
 * protected field.
 */
package com.zalridex.view;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * 承载Unity 3D视图的Activity（Unity导出工程的UnityPlayerActivity，接在BaseActivity上以取得用户信息），子类把mUnityPlayer放进自己的布局
 */
public class UnityPlayerActivity extends BaseActivity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
	}

	@Override
	protected void onDestroy() {
		// The player quits before the base class runs its own teardown.
		mUnityPlayer.quit();
		super.onDestroy();
	}
}

/*
 * Full-screen viewer. It hides the title and status bars, then has the shared ImageLoader show a
 * local file in a pinch-zoom view. Tapping the image closes the screen.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.polites.android.GestureImageView;
import com.zalridex.util.ExitApplication;

/**
 * 全屏查看本地图片（头像、户型图），图片文件路径在 "image"；点击关闭
 */
public class ImagviewZoomActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.imagview_zoom_iv)
	private GestureImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_imagview_zoom);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		ImageLoader.getInstance().displayImage("file://" + getIntent().getStringExtra("image"), imageView);
	}

	@Override
	@OnClick({ R.id.imagview_zoom_iv })
	public void onClick(View v) {
		finish();
	}
}

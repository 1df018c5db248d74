/*
 * Full-screen viewer for one image. The "uri" extra is used when present, otherwise the
 * "remotepath" string, and Universal Image Loader loads either one into the ImageView. The
 * progress bar hides when loading completes or fails, a failure also shows a toast, and tapping
 * the image closes the screen.
 */
package com.zalridex.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zalridex.util.T;

/**
 * 聊天图片看大图：本地原图 "uri"，没有时下载 "remotepath"；点击关闭
 */
public class ShowBigImage extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.show_big_image_iv)
	private ImageView imageView;
	@ViewInject(R.id.show_big_image_pb)
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_show_big_image);
		ViewUtils.inject(this);
		Uri uri = getIntent().getParcelableExtra("uri");
		// A local uri takes priority over the remote path and is turned into a string, so both
		// sources go through the same loader call.
		String path = uri != null ? uri.toString() : getIntent().getStringExtra("remotepath");
		ImageLoader.getInstance().displayImage(path, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				progressBar.setVisibility(View.GONE);
				T.showShort(ShowBigImage.this, getString(R.string.show_big_image_failed));
			}
		});
	}

	@Override
	@OnClick({ R.id.show_big_image_iv })
	public void onClick(View v) {
		finish();
	}
}

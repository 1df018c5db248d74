/*
 * Displays one image full screen in a GestureImageView so the user can pinch and zoom it. The URL
 * comes from the "image_path" extra set by the caller, such as HouseTypeActivity. onCreate sets up
 * the window, registers the screen with ExitApplication, injects the views and starts an
 * asynchronous load. The load's listener swaps in the bitmap or a placeholder and drives the
 * progress bar. Tapping the image closes the screen, and a cancelled load closes it too.
 */
package com.zalridex.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.polites.android.GestureImageView;

/**
 * 缩放显示图片
 */

public class ImageZoomActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	/**
	 * A single static drawable shared by every instance as the first layer of the fade transition.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			android.R.color.transparent);

	@ViewInject(R.id.image_zoom_iv)
	private GestureImageView imageView;

	@ViewInject(R.id.image_zoom_progressbar)
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_image_zoom);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// getExtras() returns null when the Intent carries no extras, so this screen has to be
		// started with "image_path" set.
		String imagePath = intent.getExtras().getString("image_path");
		L.d("ImageZoomActivity", imagePath);
		// Memory and disk caching are both off, so the image loaded here is stored in neither
		// cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false).build();
		ImageLoader.getInstance().displayImage(imagePath, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.VISIBLE);
						imageView.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_placeholder));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// The bitmap is set directly on the gesture view; the progress bar is
						// hidden only on this path.
						imageView.setImageBitmap(loadedImage);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						// A cancelled load ends the screen rather than leaving an empty view
						// behind.
						progressBar.setVisibility(View.VISIBLE);
						finish();
					}
				});
	}

	/**
	 * Wraps the transparent layer and the bitmap in a TransitionDrawable and cross-fades between
	 * them over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,
						new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	@Override
	@OnClick({ R.id.image_zoom_iv })
	public void onClick(View v) {
		// Only the image view is bound, so any tap on it finishes the screen.
		switch (v.getId()) {
		case R.id.image_zoom_iv:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}

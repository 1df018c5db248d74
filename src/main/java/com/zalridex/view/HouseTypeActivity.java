/*
 * Shows the details of one floor-plan record passed in through the launching Intent: its name,
 * sale state, prices, area, layout text and a remote image. onCreate sets up a full-screen window,
 * registers the screen with ExitApplication, injects the annotated views and then calls init. init
 * reads the serializable extra, builds the image download URL, starts an asynchronous load into
 * imgIv and fills the text views. onClick either closes the screen or passes the URL stored by
 * init to ImageZoomActivity.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.HouseTypeBean;
import com.zalridex.util.ExitApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class HouseTypeActivity extends Activity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;

	@ViewInject(R.id.common_head_title)
	private TextView titleTv;

	@ViewInject(R.id.house_type_title_tv)
	private TextView typeTitleTv;

	@ViewInject(R.id.house_type_state_tv)
	private TextView stateTv;

	@ViewInject(R.id.house_type_reference_all_price)
	private TextView referencePriceTv;// 参考总价

	@ViewInject(R.id.house_type_reference_first_price)
	private TextView downPaymentTv;// 参考首付

	@ViewInject(R.id.house_type_area)
	private TextView areaTv;

	@ViewInject(R.id.house_type_reference_price)
	private TextView priceTv;

	@ViewInject(R.id.house_type_format)
	private TextView formatTv;

	@ViewInject(R.id.house_type_img)
	private ImageView imgIv;

	@ViewInject(R.id.type_img_progressbar)
	private ProgressBar progressBar;

	/**
	 * Starts empty and is replaced in init; a tap on the image forwards this value to the zoom
	 * screen.
	 */
	private String imagePath = "";
	private String fileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or the platform throws; the
		// flags then hide the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_house_type);
		ExitApplication.getInstance().addActivity(this);
		// Injection runs after setContentView so the @ViewInject ids resolve in the inflated
		// layout and the @OnClick handler gets attached; init depends on these fields being set.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// The caller must put a HouseTypeBean under "houseTypeBean"; without it bean is null and
		// the getter calls below throw.
		HouseTypeBean bean = (HouseTypeBean) this.getIntent()
				.getSerializableExtra("houseTypeBean");
		// The URL uses the bean's mode id as downloadId and its file name as the fileName query
		// value, with fixed type parameters in between.
		imagePath = "http://www.house-share.example/common/download.action?downloadId="
				+ bean.getModeId()
				+ "&downloadType=3&mediaType=2&fileName="
				+ bean.getFileName();
		fileName = bean.getFileName();
		// With memory and disk caching on, reopening this screen for the same URL can be served
		// from cache instead of downloading again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		// The listener callbacks fire as the asynchronous load proceeds; only a completed load
		// hides the progress bar.
		ImageLoader.getInstance().displayImage(imagePath, imgIv, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						progressBar.setVisibility(View.VISIBLE);
						// On failure a bundled placeholder drawable replaces the image.
						imgIv.setImageDrawable(getResources().getDrawable(
								R.drawable.icon_placeholder));
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imgIv.setImageBitmap(loadedImage);
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}
				});
		// The header and the detail title both show the model name followed by the same fixed
		// suffix.
		titleTv.setText(bean.getModeName() + "户型");
		typeTitleTv.setText(bean.getModeName() + "户型");
		stateTv.setText(bean.getSaleState());
		referencePriceTv.setText(bean.getReferencePrice());
		downPaymentTv.setText(bean.getReferencePayment());
		areaTv.setText(bean.getArea());
		priceTv.setText(bean.getPrice());
		formatTv.setText(bean.getModeFormat());
	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.house_type_img })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			this.finish();
			break;
		case R.id.house_type_img:
			// Passes the same URL used above under "image_path", the key ImageZoomActivity reads.
			Intent intent = new Intent(this, ImageZoomActivity.class);
			intent.putExtra("image_path", imagePath);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}

/*
 * Invitation screen that offers three ways to invite others: MobileaddressbookActivity, the QR
 * code screen, and a share sheet shown as a popup at the bottom. A single onClick serves both the
 * buttons bound through @OnClick and the option rows inside the popup, which are wired by hand
 * when the popup is first built. The popup is created once and then reused. Each showing dims the
 * window, and closing it restores full opacity through setWindowBackgroundBlure. Each share row
 * builds a ShareModule from fixed strings and starts it with its own number.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.DensityUtil;

public class InvitationActivity extends BaseActivity implements OnClickListener{

	/**
	 * Static helper that lets callers open this screen from any Context without building the
	 * Intent themselves.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context,InvitationActivity.class);
		context.startActivity(intent);
	}
	
	@ViewInject(R.id.tv_tab)
	private TextView tv_tab;
	/**
	 * These rows live in the popup layout, not in the activity layout, so injection cannot find
	 * them; showPopWindow looks them up instead.
	 */
	private LinearLayout shareWechatLayout;
	private LinearLayout shareMomentsLayout;
	private LinearLayout shareSinaLayout;
	private LinearLayout shareCancelLayout;
	/**
	 * Stays null until the share button is first pressed; from then on the same instance is
	 * reused.
	 */
	private PopupWindow popupWindow =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		ViewUtils.inject(this);
		tv_tab.setText("邀请好友");
	}
	
	/**
	 * Only the four activity-layout ids are bound here; the popup row cases below reach this
	 * method through the setOnClickListener calls in showPopWindow.
	 */
	@OnClick({R.id.rl_direct_activity,R.id.yq_friends,R.id.yq_bt_share_qr,R.id.yq_bt_share})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.yq_friends:
			Intent intent0 = new Intent(this, MobileaddressbookActivity.class);
			startActivity(intent0);
			break;
		case R.id.yq_bt_share_qr:
			Intent intent = new Intent(this, CreateTwoCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.yq_bt_share:
			shareApp(v);
			break;
		case R.id.share_wechat_layout:
			// Resetting alpha here matches what the dismiss listener also does, so the window ends
			// fully opaque either way.
			if (popupWindow != null){
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}
			// The three share rows pass the same title, image link and page link; the number given
			// to startShare1 is 1, 2 or 3, depending on the row.
			ShareModule sh1 = new ShareModule(this, "全球首款3D看房平台-安居汇",
					"22", "http://www.house-share.example/img/logo.png", "http://www.house-share.example/system/sharePlatformPage.action");
		    sh1.startShare1(1);
			break;
		case R.id.share_wechat_moments_layout:
			if (popupWindow != null){
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}
			ShareModule sh2 = new ShareModule(this, "全球首款3D看房平台-安居汇",
					"33", "http://www.house-share.example/img/logo.png", "http://www.house-share.example/system/sharePlatformPage.action");
		    sh2.startShare1(2);
			break;
		case R.id.share_sina_layout:
			if (popupWindow != null){
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}
			ShareModule sh3 = new ShareModule(this, "全球首款3D看房平台-安居汇",
					"http://www.house-share.example/system/sharePlatformPage.action", "http://www.house-share.example/img/logo.png", "http://www.house-share.example/system/sharePlatformPage.action");
		    sh3.startShare1(3);
			break;
		case R.id.share_cancel_layout:
			if (popupWindow != null){
				popupWindow.dismiss();
				setWindowBackgroundBlure(false);
			}
			break;

		default:
			break;
		}
	}
	protected void shareApp(View v) {
		// Width 340 and height 170 are in dp and are converted to pixels in showPopWindow;
		// Gravity.BOTTOM places the sheet at the bottom edge.
		showPopWindow(v, R.layout.pop_of_share, 340, 170, Gravity.BOTTOM);
		setWindowBackgroundBlure(true);
	}

	private void showPopWindow(View parent, final int resid, int w, int h, int g) {
		// Inflation and listener wiring happen only on the first call; later calls reapply size
		// and style and show the same view again.
		if (popupWindow == null) {
			View popwindListTypeView = LayoutInflater.from(this).inflate(resid,
					null);
			popupWindow = new PopupWindow(popwindListTypeView);
			shareWechatLayout = (LinearLayout) popwindListTypeView
					.findViewById(R.id.share_wechat_layout);
			shareMomentsLayout = (LinearLayout) popwindListTypeView
					.findViewById(R.id.share_wechat_moments_layout);
			shareSinaLayout = (LinearLayout) popwindListTypeView
					.findViewById(R.id.share_sina_layout);
			shareCancelLayout = (LinearLayout) popwindListTypeView
					.findViewById(R.id.share_cancel_layout);
			shareWechatLayout.setOnClickListener(this);
			shareMomentsLayout.setOnClickListener(this);
			shareSinaLayout.setOnClickListener(this);
			shareCancelLayout.setOnClickListener(this);
		}
		// 自定义窗口大小
		popupWindow.setWidth(DensityUtil.dip2px(this, w));
		popupWindow.setHeight(DensityUtil.dip2px(this, h));
		popupWindow.setAnimationStyle(R.style.AnimationPreview3);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup, which older platform versions require.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// With zero offsets, the gravity alone positions the popup within the window that holds
		// parent.
		popupWindow.showAtLocation(parent, g, 0, 0);
		// The listener is set again on each showing; it restores opacity however the popup closes,
		// including an outside touch that never reaches onClick.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowBackgroundBlure(false);
			}
		});
	}

	private void setWindowBackgroundBlure(boolean blure) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha 0.8 makes the whole screen partly transparent while the popup is open; 1.0
		// restores it.
		lp.alpha = blure ? 0.8f : 1.0f;
		getWindow().setAttributes(lp);
	}
}

/*
 * Shows the phone number from the "phone" extra and, when its row is tapped, opens the dialer with
 * that number filled in.
 */
package com.zalridex.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;

/**
 * 社交资料：显示主页用户的手机号 "phone"，点击拨打
 */
public class SocialDataActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.social_phone_tv)
	private TextView phoneTv;
	/**
	 * Kept in a field so the click handler dials the same number that is shown.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_social_data);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.social_title);
		phone = getIntent().getStringExtra("phone");
		phoneTv.setText(phone);
	}

	@Override
	@OnClick({ R.id.rl_direct_activity, R.id.social_phone_rl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.social_phone_rl: // 拨打电话
			// ACTION_DIAL only pre-fills the dialer, and the user still presses call.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
			break;
		default:
			break;
		}
	}
}

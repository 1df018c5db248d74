/*
 * First registration step: reads a phone number, checks that it is non-empty and passes
 * VerifyUtil.isMobileNO, then starts RegisterSubmitActivity with the number in the "phonenum"
 * extra. This screen is not finished, so going back returns to it with the number still entered.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.T;
import com.zalridex.util.VerifyUtil;

/**
 * 注册第一步：输入手机号，交给 RegisterSubmitActivity 完善资料
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.register_phone_et)
	private EditText phoneEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.register_title);
	}

	@Override
	@OnClick({ R.id.rl_direct_activity, R.id.register_next_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.register_next_btn:
			// The number is trimmed first, so input made only of spaces gets the empty message
			// rather than the wrong-format one.
			String phone = phoneEt.getText().toString().trim();
			if ("".equals(phone)) {
				T.showShort(this, getString(R.string.register_phone_empty));
			} else if (!VerifyUtil.isMobileNO(phone)) {
				T.showShort(this, getString(R.string.register_phone_wrong));
			} else {
				startActivity(new Intent(this, RegisterSubmitActivity.class).putExtra("phonenum", phone));
			}
			break;
		default:
			break;
		}
	}
}

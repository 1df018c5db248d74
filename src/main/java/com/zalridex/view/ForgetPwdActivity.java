/*
 * Password reset screen. The submit click validates three fields on the device, then posts the
 * phone number and the MD5 of the new password. On a success flag it returns the phone number to
 * the caller and closes. A progress dialog covers the request and is stopped first in both
 * callbacks.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.EncryptionUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

/**
 * 找回密码：手机号和两次新密码，成功后把手机号交回登录界面
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.forget_phone_et)
	private EditText phoneEt;
	@ViewInject(R.id.forget_pwd_et)
	private EditText pwdEt;
	@ViewInject(R.id.forget_pwd_again_et)
	private EditText pwdAgainEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.forget_title);
	}

	@Override
	@OnClick({ R.id.rl_direct_activity, R.id.forget_submit_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.forget_submit_btn:
			// All three inputs are trimmed, so spaces around a password never become part of it.
			String phone = phoneEt.getText().toString().trim();
			String pwd = pwdEt.getText().toString().trim();
			String pwdAgain = pwdAgainEt.getText().toString().trim();
			// Checks run in order and only the first failure is shown. Length is checked on pwd
			// alone because by that point it equals pwdAgain.
			if ("".equals(phone) || "".equals(pwd) || "".equals(pwdAgain)) {
				T.showShort(this, getString(R.string.forget_empty));
			} else if (!pwd.equals(pwdAgain)) {
				T.showShort(this, getString(R.string.forget_pwd_differ));
			} else if (!StringUtil.isPswLength(pwd)) {
				// For example, two matching 5-character passwords pass the first two checks and
				// stop here.
				T.showShort(this, getString(R.string.forget_pwd_length));
			} else {
				resetPassword(phone, pwd);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * phone is final so the success callback can return it to the login screen.
	 */
	private void resetPassword(final String phone, String pwd) {
		startProgressDialog(getString(R.string.forget_submitting));
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("mobilePhone", phone);
		// The password goes through EncryptionUtil.md5 before it is added; the raw string is not
		// put into the params.
		params.addBodyParameter("passwd", EncryptionUtil.md5(pwd));
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/user/resetPassword.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						stopProgressDialog();
						T.showShort(ForgetPwdActivity.this, getString(R.string.network_anomalies));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressDialog();
						JSONObject object = JSONObject.parseObject(responseInfo.result);
						// The literal is compared on the left, so a missing operFlag counts as
						// failure instead of throwing.
						if ("1000".equals(object.getString("operFlag"))) {
							T.showShort(ForgetPwdActivity.this, getString(R.string.forget_success));
							// The result code is LoginActivity's REQUEST_RESETPSW constant rather
							// than RESULT_OK, so the login screen has to compare against that
							// value.
							setResult(LoginActivity.REQUEST_RESETPSW, new Intent().putExtra("user_phone", phone));
							finish();
						} else {
							T.showShort(ForgetPwdActivity.this, getString(R.string.forget_failed));
						}
					}
				});
	}
}

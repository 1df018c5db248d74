/*
 * Lets a signed-in user change their password. Three fields each show a clear icon while they
 * contain text. Confirm checks that the old password is present and that both new entries are
 * non-empty and equal. It then posts MD5 digests of the old and new passwords, reads operFlag and
 * errorCode from the JSON reply, and shows a matching toast. On success the new password is saved
 * to the "mfquser" preferences and the screen closes. onFocusChange swaps each row's background
 * between focused and unfocused drawables.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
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
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码界面
 * 
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {

	@ViewInject(R.id.change_pwd_old_et)
	private EditText oldPwdEt;
	@ViewInject(R.id.change_pwd_new_et)
	private EditText newPwdEt;
	@ViewInject(R.id.change_pwd_again_et)
	private EditText newPwdAgainEt;
	/**
	 * The three clear icons are shown only while their field has text, through the watchers added
	 * in init.
	 */
	@ViewInject(R.id.change_pwd_old_clear)
	private ImageView clearOldIv;
	@ViewInject(R.id.change_pwd_new_clear)
	private ImageView clearNewIv;
	@ViewInject(R.id.change_pwd_again_clear)
	private ImageView clearAgainIv;
	@ViewInject(R.id.change_confirm_btn)
	private Button confirmBtn;

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.change_pwd_old_rl)
	private RelativeLayout oldPwdRl;
	@ViewInject(R.id.change_pwd_new_rl)
	private RelativeLayout newPwdRl;
	@ViewInject(R.id.change_pwd_again_rl)
	private RelativeLayout newPwdAgainRl;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	private SharedPreferencesUtils sharedPreferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		titleTv.setText("修改密码");
		// onTextChanged receives the whole new text. Deleting the last character gives length 0
		// and hides the icon, while typing the first character shows it.
		oldPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					clearOldIv.setVisibility(View.VISIBLE);
				else
					clearOldIv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					clearNewIv.setVisibility(View.VISIBLE);
				else
					clearNewIv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		newPwdAgainEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0)
					clearAgainIv.setVisibility(View.VISIBLE);
				else
					clearAgainIv.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The preferences helper is only read in the success callback, which can run only after a
		// confirm click, so creating it at the end of init is early enough.
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.change_confirm_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		case R.id.change_confirm_btn:
			String oldPwdStr = oldPwdEt.getText().toString();
			String newPwdStr = newPwdEt.getText().toString();
			String newPwdAgainStr = newPwdAgainEt.getText().toString();
			// An empty old password gets a prompt and stops here; the new-password checks below
			// never run.
			if (!StringUtil.isNotEmpty(oldPwdStr)) {
				T.showShort(this, "请输入旧密码");
				break;
			}
			// Any empty new entry or a mismatch stops without a message. Example: "abc" against
			// "abd" does nothing.
			if (!StringUtil.isNotEmpty(newPwdStr)
					|| !StringUtil.isNotEmpty(newPwdAgainStr)
					|| !newPwdStr.equals(newPwdAgainStr))
				break;

			confirmChangePwd(oldPwdStr, newPwdStr);
			break;
		}
	}

	private void confirmChangePwd(final String oldPwd, final String newPwd) {
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("userId", userId);
		// The request carries MD5 digests of both passwords, not the typed text.
		requestParams.addBodyParameter("oldPasswd", EncryptionUtil.md5(oldPwd));
		requestParams.addBodyParameter("newPasswd", EncryptionUtil.md5(newPwd));

		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/user/updatePasswd.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(ChangePasswordActivity.this, "加载数据失败");
						stopProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog("正在操作...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println(result);
						// A null body skips all handling, including closing the progress dialog.
						if (result != null) {
							JSONObject jsonObject = (JSONObject) JSONObject
									.parse(result);
							String operFlag = jsonObject.getString("operFlag");
							// 更改密码成功码值为1000
							if ("1000".equals(operFlag)) {
								Map<String, Object> map = new HashMap<String, Object>();
								// The typed new password, not its digest, is stored under "psw" in
								// the "mfquser" preferences.
								map.put("psw", newPwd);
								sharedPreferencesUtils.writeSharedPerences(
										"mfquser", map);
								T.showShort(ChangePasswordActivity.this, "修改密码成功！");
								finish();
							} else if ("1001".equals(operFlag)) {
								String errorCode = jsonObject
										.getString("errorCode");
								if ("2".equals(errorCode)) {
									T.showShort(ChangePasswordActivity.this,
											"原密码错误");
								} else if ("98".equals(errorCode)) {
									T.showShort(ChangePasswordActivity.this,
											"参数有误");
								} else if ("99".equals(errorCode)) {
									T.showShort(ChangePasswordActivity.this,
											"系统繁忙");
								}
							}
							// The dialog closes for every parsed reply, whatever its flag.
							stopProgressDialog();
						}

					}
				});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The row is chosen by the view's id; ids other than the three rows are ignored.
		switch (v.getId()) {
		case R.id.change_pwd_old_rl:
			if (hasFocus) {
				oldPwdRl.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				oldPwdRl.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		case R.id.change_pwd_new_rl:
			if (hasFocus) {
				newPwdRl.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				newPwdRl.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		case R.id.change_pwd_again_rl:
			if (hasFocus) {
				newPwdAgainRl.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				newPwdAgainRl
						.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		}
	}

}

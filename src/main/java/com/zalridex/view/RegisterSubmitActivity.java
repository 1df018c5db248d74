/*
 * Finishes a sign-up begun on an earlier screen: the phone number arrives as the "phonenum" extra,
 * and the user adds a nickname and password, each capped at 16 GBK bytes while typing. Submitting
 * checks both fields, then posts phone, nickname and an MD5 of the password to the app server. On
 * an "operFlag" of "1000" it saves a user record under "mfquser" in shared preferences, starts a
 * background chat-service login with the returned user id, opens MainActivity and finishes. Focus
 * changes only swap field backgrounds, and tapping the screen background hides the keyboard.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.EncryptionUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description  完善账号资料
 * 
*/

public class RegisterSubmitActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener {
	private RelativeLayout backIv;
	private TextView titleTv;
	private EditText inputNicknameEt;
	private EditText inputPwdEt;
	private ImageView clearNicknameIv;
	private ImageView clearPwdIv;
	private Button registerBtn;
	private RelativeLayout nicknameLayout;
	private RelativeLayout pwdLayout;
	/**
	 * Root layout; clicking it hides the soft keyboard.
	 */
	private LinearLayout ll_register_screen;
	/**
	 * Both hold the trimmed field text captured when submit is pressed; completeRegister and
	 * register read them, not the fields.
	 */
	private String nickname;
	private String password;
	// 用于保存上个界面传过来的手机号
	private String phonenum;
	private SharedPreferencesUtils preferencesUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_register_submit);
		// 添加Activity到堆栈 destroy进程使用
		ExitApplication.getInstance().addActivity(this);
		// May be null if the caller sent no "phonenum" extra; it is used as-is in the server
		// request.
		phonenum = getIntent().getStringExtra("phonenum");
		preferencesUtil = new SharedPreferencesUtils(this);
		init();
	}

	private void init() {
		backIv = (RelativeLayout) findViewById(R.id.rl_direct_activity);
		backIv.setOnClickListener(this);
		titleTv = (TextView) findViewById(R.id.tv_tab);
		titleTv.setText("注册");
		inputNicknameEt = (EditText) findViewById(R.id.register_input_nickname_et);
		inputPwdEt = (EditText) findViewById(R.id.register_input_pwd_et);

		clearNicknameIv = (ImageView) findViewById(R.id.register_clear_nickname_iv);
		clearPwdIv = (ImageView) findViewById(R.id.register_clear_pwd_iv);
		clearNicknameIv.setOnClickListener(this);
		clearPwdIv.setOnClickListener(this);

		// Shows the clear icon while the nickname is non-empty and trims the text once its GBK
		// byte size passes num.
		inputNicknameEt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp = "";
			private int selectionStart, selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Saves the current text so afterTextChanged can measure it in GBK bytes.
				temp = s;
				if (s.length() > 0) {
					clearNicknameIv.setVisibility(View.VISIBLE);
				} else {
					clearNicknameIv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					int max = num - s.toString().getBytes("GBK").length;
					selectionStart = inputNicknameEt.getSelectionStart();
					selectionEnd = inputNicknameEt.getSelectionEnd();
					Log.i("info", "temp-size:"
							+ temp.toString().getBytes("GBK").length);
					// In GBK an ASCII character is one byte and a Chinese character two, so eight
					// Chinese characters (16 bytes) fit, while a ninth makes 18 > 16 and triggers
					// the trim.
					if (temp.toString().getBytes("GBK").length > num) {
						Log.i("info", "edit=>end");
						// Removes the character just before the cursor; edits made here notify
						// this watcher again, so the byte check runs once more on the shortened
						// text.
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						inputNicknameEt.setText(s);
						inputNicknameEt.setSelection(tempSelection);
					}
				} catch (Exception e) {
					// getBytes("GBK") can throw for an unsupported charset; any failure here is
					// only printed.
					e.printStackTrace();
				}
			}
		});
		// Same rules as the nickname watcher, applied to the password field and its clear icon.
		inputPwdEt.addTextChangedListener(new TextWatcher() {

			private CharSequence temp = "";
			private int selectionStart, selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				if (s.length() > 0) {
					clearPwdIv.setVisibility(View.VISIBLE);
				} else {
					clearPwdIv.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					int max = num - s.toString().getBytes("GBK").length;
					selectionStart = inputPwdEt.getSelectionStart();
					selectionEnd = inputPwdEt.getSelectionEnd();
					Log.i("info", "temp-size:"
							+ temp.toString().getBytes("GBK").length);
					if (temp.toString().getBytes("GBK").length > num) {
						Log.i("info", "edit=>end");
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						inputPwdEt.setText(s);
						inputPwdEt.setSelection(tempSelection);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		registerBtn = (Button) findViewById(R.id.register_commit_btn);
		registerBtn.setOnClickListener(this);

		nicknameLayout = (RelativeLayout) findViewById(R.id.register_nickname_layout);
		pwdLayout = (RelativeLayout) findViewById(R.id.register_pwd_layout);

		inputNicknameEt.setOnFocusChangeListener(this);
		inputPwdEt.setOnFocusChangeListener(this);
		ll_register_screen = (LinearLayout) findViewById(R.id.ll_register_screen);
		ll_register_screen.setOnClickListener(this);
	}

	/**
	 * Instance field, so it is already 16 when the watchers first run, even though it is declared
	 * after init.
	 */
	int num = 16;// 输入内容的最大字节数(GBK)

	/**
	 * Each of the views registered in init routes its click here; the case is chosen by view id.
	 */
	@Override
	@OnClick(R.id.rl_direct_activity)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.rl_comm_activity:
			// 关闭界面
			finish();
			break;
		case R.id.ll_register_screen:// 关闭键盘

			KeyBoardUtil.closeKeybord(v, this);
			break;
		case R.id.register_clear_nickname_iv: {
			inputNicknameEt.setText("");
			break;
		}
		case R.id.register_clear_pwd_iv: {
			inputPwdEt.setText("");
			break;
		}
		case R.id.register_commit_btn: {
			// Trimmed values are stored in the fields, so leading or trailing spaces are never
			// sent to the server.
			nickname = inputNicknameEt.getText().toString().trim();
			password = inputPwdEt.getText().toString().trim();
			// Both must be non-empty after trimming, and the password must pass
			// StringUtil.isPswLength, before any network call is made.
			if (!"".equals(nickname) && !"".equals(password)) {
				if (StringUtil.isPswLength(password)) {
					// 注册到自己的服务器
					Log.i("info", "注册");
					completeRegister();
				} else if (!StringUtil.isPswLength(password)) {
					Toast.makeText(this, "密码长度有误", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "昵称和密码不能为空", Toast.LENGTH_SHORT).show();
			}

			break;
		}
		default:
			break;
		}
	}

	/**
	 * @Description 向环信注册
	 */
	private void register() {
		// Creates a chat-service account named by the phone number, with the password as entered
		// rather than hashed; an empty name or password returns without doing anything.
		final String username = phonenum;
		if (TextUtils.isEmpty(username)) {
			return;
		}
		if (TextUtils.isEmpty(password)) {
			return;
		}
		final String successMsg = getResources().getString(
				R.string.Registered_successfully);
		final String networkErrorMsg = getResources().getString(
				R.string.network_anomalies);
		final String userExistsMsg = getResources().getString(
				R.string.User_already_exists);
		final String noPermissionMsg = getResources().getString(
				R.string.registration_failed_without_permission);
		final String failedMsg = getResources().getString(
				R.string.Registration_failed);
		// createAccountOnServer is called on this worker thread, and every toast and finish is
		// posted back with runOnUiThread because views may only be touched on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(username,
							password);
					runOnUiThread(new Runnable() {
						public void run() {
							if (!RegisterSubmitActivity.this.isFinishing())
								// 保存用户名
								BaseApplication.getApplication().setUserName(
										username);
							Toast.makeText(getApplicationContext(), successMsg,
									Toast.LENGTH_SHORT).show();
							finish();
						}
					});
				} catch (final EaseMobException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Three specific SDK error codes each pick their own string resource;
							// any other code shows the generic failure text followed by the
							// exception message.
							int errorCode = e.getErrorCode();
							if (!RegisterSubmitActivity.this.isFinishing()) {
								if (errorCode == -1001) {
									Toast.makeText(getApplicationContext(),
											networkErrorMsg, Toast.LENGTH_SHORT)
											.show();
								} else if (errorCode == -1015) {
									Toast.makeText(getApplicationContext(),
											userExistsMsg, Toast.LENGTH_SHORT)
											.show();
								} else if (errorCode == -1021) {
									Toast.makeText(getApplicationContext(),
											noPermissionMsg,
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(getApplicationContext(),
											failedMsg + e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * @Description 向自己的服务器注册
	 */
	private void completeRegister() {
		// Registers with the app server; nothing is stored and no screen change happens until the
		// response's operFlag is "1000".
		Log.i("info", "completeRegister");
		HttpUtils http = new HttpUtils();

		// Shared base parameters from NetworkUtils; the three body fields below are added on top
		// of them.
		RequestParams params = NetworkUtils.getRequestParams();

		params.addBodyParameter("mobilePhone", phonenum);
		params.addBodyParameter("nickName", nickname);

		Log.i("info", "nickname1==>" + nickname);
		// Only the MD5 of the trimmed password is sent, never the plain text.
		params.addBodyParameter("passwd", EncryptionUtil.md5(password));
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/user/completeRegist.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String error) {
						// Shows the library's error string as a toast and leaves the screen open
						// so the user can retry.
						Toast.makeText(RegisterSubmitActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject object = JSONObject
								.parseObject(responseInfo.result);
						Log.i("info", "==info=" + responseInfo.result);
						// "1000" leads to the success path and "1001" to the error-code checks;
						// any other value leaves the screen unchanged.
						String flag = object.getString("operFlag");
						if (flag.equals("1000")) {
							final int userid = object.getIntValue("userid");
							Map<String, Object> map = new HashMap<String, Object>();
							// 加密
							String password = inputPwdEt.getText().toString();
							final String passWd = EncryptionUtil
									.md5(password);
							map.put("psw", passWd);
							map.put("userId", userid);
							map.put("nickname", nickname);
							map.put("sign", "");
							map.put("phoneNum", phonenum);
							map.put("headflag", 0);
							map.put("sex", "保密");
							map.put("birthDay", "");

							// The saved record holds server-returned userId, the hashed password
							// and defaults for the profile fields (empty sign and birthday,
							// headflag 0, sex "保密").
							preferencesUtil.writeSharedPerences("mfquser", map);

							// 登录环信
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Login runs on its own thread and is not awaited; the next
									// lines open MainActivity straight away.
									LoginHuanXin(userid, passWd);
								}
							}).start();

							// 完善成功跳转到主界面
							startActivity(new Intent(
									RegisterSubmitActivity.this,
									MainActivity.class).putExtra(
									"isFromPersonInfo", true));
							// Closes this screen so Back from MainActivity does not return to the
							// completed sign-up form.
							RegisterSubmitActivity.this.finish();

						} else if (flag.equals("1001")) {
							// Error code "98" is only logged; "99" also shows a toast; any other
							// code is silently ignored.
							String errorCode = object.getString("errorCode");
							if ("98".equals(errorCode)) {
								L.d("register", "98 --- 参数有误");
							} else if ("99".equals(errorCode)) {
								T.show(getApplicationContext(), "系统繁忙",
										Toast.LENGTH_SHORT);
								L.d("register", "99 --- 系统繁忙");
							}
						}

					}
				});
	}

	/**
	 * @Description 登录环信
	 */
	protected void LoginHuanXin(int UserId, final String psw) {
		// Called off the main thread; its callbacks touch only application-wide state and the SDK,
		// none of this activity's views, which may already be gone.
		Log.i("info", "进入环信登录------");
		// Chat account name is the fixed prefix plus the server user id, e.g. userid 42 gives
		// "mfyg_mfq_42".
		final String name = "mfyg_mfq_" + UserId;
		System.out.println("--name----" + name);

		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(name, psw, new EMCallBack() {

			@Override
			public void onSuccess() {
				Log.i("info", "环信登录成功");
				// Records the login and stores name and hashed password on the application object
				// for later use.
				BaseApplication.getApplication().loginEasemobSuccess();
				// 保存账号名
				BaseApplication.getApplication().setUserName(name);
				BaseApplication.getApplication().setPassword(psw);

				// 加载群组和会话
				try {
					// A failure while loading groups or conversations is caught and logged, so the
					// nickname update below still runs.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("info", "登录失败，不能跳转");
				}

				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance()
						.updateCurrentUserNick(
								BaseApplication.currentUserNick.trim());
				// A failed nickname update is only logged; the login itself still counts as
				// successful.
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.i("info", "登录环信过程中------");
			}

			@Override
			public void onError(final int code, final String message) {
				// Login errors are only logged; the user gets no message, and navigation to
				// MainActivity has already happened.
				Log.i("info", "登录环信失败原因code----" + code + "message----"
						+ message);
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps the background of the layout wrapping the field whose focus changed; other views
		// are ignored.
		switch (v.getId()) {
		case R.id.register_input_nickname_et:
			if (hasFocus) {
				nicknameLayout
						.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				nicknameLayout
						.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		case R.id.register_input_pwd_et:
			if (hasFocus) {
				pwdLayout.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				pwdLayout
						.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Runs the login screen: a phone and password login against the app server, plus QQ, WeChat and
 * Sina Weibo login through ShareSDK, then a sign-in to the Easemob chat server and a local cache
 * of the friend list. For phone login, onClick checks the input and appLogin posts the md5 of the
 * password. On operFlag "1000" it stores a profile map under "mfquser", saves or blanks the
 * remembered credentials, starts LoginHuanXin on a new thread and opens MainActivity. For
 * third-party login, authorize asks the platform for user info and the PlatformActionListener
 * callbacks post messages to handler. handleMessage then fills the platform fields and calls
 * loginByOtherPlatform. The chat login's success path calls getContactList, which reads the
 * "mfquser" map back, so both login paths write that map before starting the chat login.
 */
package com.zalridex.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.FriendBean;
import com.zalridex.bean.FriendDataBean;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.EncryptionUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.util.TimeUtils;
import com.zalridex.util.VerifyUtil;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener,PlatformActionListener,Handler.Callback {

	private TextView titleTv; // 标题textView
	private RelativeLayout backIv; // 返回
	private EditText phoneEt; // 手机号码edittext
	private EditText pwdEt; // 密码edittext
	private ImageView clearPhoneIv; // 清除手机号码按钮
	private ImageView clearPwdIv; // 清除密码按钮
	private CheckBox remPwdChkbox; // 记住密码复选框
	private LinearLayout remPwdLayout; // 线性布局，防止点击记住文字，复选框不响应事件
	private Button loginBtn; // 登录按钮
	private RelativeLayout inputPhoneLayout; // 输入手机学好布局
	private RelativeLayout inputPwdLayout; // 输入密码布局
	private LinearLayout forgetPwdLayout; // 忘记密码布局
	private ImageView qqLoginIv, sinaLoginIv, weChatLoginIv; // qq，微博，微信登录图片

	/**
	 * Filled from the edit texts only after a successful phone login; they are written to the
	 * "userInfo" preferences when remember-password is checked.
	 */
	private String userNameValue, passwordValue;
	/**
	 * The "userInfo" preferences file holding ISCHECK, USER_NAME and PASSWORD. It is assigned in
	 * init, so getCkbStata only works after init, which is the order onCreate uses.
	 */
	private SharedPreferences sharedPreferences;
	private HttpUtils httpUtils;

	/**
	 * Result code set on the intent just before the screen hands over to MainActivity after either
	 * login path succeeds.
	 */
	private static final int RESULT_Code = 0;
	/**
	 * Passed as the request code when opening ForgetPwdActivity. onActivityResult compares the
	 * returned resultCode, not the request code, against this value.
	 */
	public static final int REQUEST_RESETPSW = 2; // 找回密码返回码
	public static final int RESULT_LOGIN_OK = 1; // 登录成功

	private ActionBarDrawerToggle mDrawerToggle;
	@ViewInject(R.id.ll_screen)
	LinearLayout ll_screen;

	/**
	 * Local contact store that getContactList clears and refills for the logged-in user id.
	 */
	private UserDao userDao ;
	/**
	 * Built with this activity as its Callback in init, so every message sent by the ShareSDK
	 * listener methods is handled in handleMessage on the thread that created it.
	 */
	private Handler handler;
	/**
	 * sex holds the code set by initOtherPlatData: "1" for "m", "2" for "f" and "9" otherwise.
	 * portraitPath holds the platform's avatar value, sent as headPath.
	 */
	private String sex="",portraitPath="";
	
	private String nickName;
	/**
	 * Login source code sent to the server: "1" QQ, "2" WeChat, "3" Sina Weibo. It stays at its
	 * previous value, initially null, for any other platform name.
	 */
	private String openSource;
	
	private String openId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Registers this activity with ExitApplication, then lets xUtils inject ll_screen and bind
		// its @OnClick before init wires up the rest of the views.
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();
		getCkbStata(); // 获取登录记录
	}

	/**
	 * Tracks the remember-password state for the layout toggle. It starts true and is cleared only
	 * by getCkbStata or by the toggle itself.
	 */
	private boolean isRemPwd = true;

	// 获取记住密码勾选状态
	private void getCkbStata() {
		// The false default rarely applies, because init has already written ISCHECK as true when
		// it was absent. A first launch therefore shows the box checked and both fields filled
		// with empty strings.
		if (sharedPreferences.getBoolean("ISCHECK", false)) {
			remPwdChkbox.setChecked(true);
			phoneEt.setText(sharedPreferences.getString("USER_NAME", ""));
			pwdEt.setText(sharedPreferences.getString("PASSWORD", ""));
		} else {
			remPwdChkbox.setChecked(false);
			isRemPwd = false;
		}
	}

	private SharedPreferencesUtils sharedPreferencesUtils=null;
	// 初始化控件
	private void init() {
		userDao = new UserDao(this);
		handler = new Handler(this);
		sharedPreferences = LoginActivity.this.getSharedPreferences("userInfo",
				MODE_PRIVATE);
		// Writes back the stored ISCHECK, or true when none exists, so a fresh install starts with
		// remember-password turned on.
		sharedPreferences.edit().putBoolean("ISCHECK", sharedPreferences.getBoolean("ISCHECK", true)).commit();
		
		sharedPreferencesUtils = new SharedPreferencesUtils(LoginActivity.this);

		backIv = (RelativeLayout) findViewById(R.id.rl_direct_activity); // 返回
		backIv.setOnClickListener(this);

		titleTv = (TextView) findViewById(R.id.tv_tab); // 标题
		titleTv.setText("登录");

		loginBtn = (Button) findViewById(R.id.login_btn); // 提交按钮
		loginBtn.setOnClickListener(this);

		phoneEt = (EditText) findViewById(R.id.input_phone_login_et); // 输入手机号码编辑框
		pwdEt = (EditText) findViewById(R.id.input_pwd_login_et); // 输入密码编辑框
		clearPhoneIv = (ImageView) findViewById(R.id.login_clear_phone_iv); // 清除手机号码
		clearPwdIv = (ImageView) findViewById(R.id.login_clear_pwd_iv); // 清除密码
		remPwdChkbox = (CheckBox) findViewById(R.id.login_rem_pwd_chkbox); // 记住密码复选框

		clearPhoneIv.setOnClickListener(this);
		clearPwdIv.setOnClickListener(this);

		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the phone field has text.
				if (s.length() > 0) {
					clearPhoneIv.setVisibility(View.VISIBLE);
				} else {
					clearPhoneIv.setVisibility(View.GONE);
				}
				// Once the phone field holds 11 or more characters, focus jumps to the password
				// field. For example, typing the 11th digit moves the cursor on without another
				// tap.
				if (s.length() >= 11) {
					pwdEt.requestFocus();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		pwdEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same visibility rule for the password clear icon.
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

			}
		});
		remPwdChkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Persists ISCHECK as soon as the box changes, whether or not a later
						// login succeeds. getCkbStata reads this value on the next launch.
						if (remPwdChkbox.isChecked()) {
							sharedPreferences.edit().putBoolean("ISCHECK", true)
									.commit();
						} else {
							sharedPreferences.edit()
									.putBoolean("ISCHECK", false).commit();
						}
					}
				});
		// Both fields share onFocusChange, which swaps the border background of the surrounding
		// layout.
		phoneEt.setOnFocusChangeListener(this); // 设置焦点改变事件
		pwdEt.setOnFocusChangeListener(this);

		inputPhoneLayout = (RelativeLayout) findViewById(R.id.login_input_phone_layout); // 输入手机号码边框布局
		inputPwdLayout = (RelativeLayout) findViewById(R.id.login_input_pwd_layout); // 输入密码边框布局

		remPwdLayout = (LinearLayout) findViewById(R.id.login_rem_pwd_layout); // 记住密码布局
		remPwdLayout.setOnClickListener(this);
		remPwdChkbox = (CheckBox) findViewById(R.id.login_rem_pwd_chkbox); // 记住密码复选框
		forgetPwdLayout = (LinearLayout) findViewById(R.id.login_forget_pwd_layout); // 忘记密码
		forgetPwdLayout.setOnClickListener(this);

		// 三方登录
		qqLoginIv = (ImageView) findViewById(R.id.login_qq_iv);
		sinaLoginIv = (ImageView) findViewById(R.id.login_weibo_iv);
		weChatLoginIv = (ImageView) findViewById(R.id.login_weixin_iv);

		qqLoginIv.setOnClickListener(this);
		sinaLoginIv.setOnClickListener(this);
		weChatLoginIv.setOnClickListener(this);
		// This instance is used only by appLogin; the other requests go through
		// NetworkUtils.getHttpUtils().
		httpUtils = new HttpUtils();
	}

	/**
	 * Receives clicks from the listeners set in init and, through the xUtils annotation, from
	 * ll_screen, which closes the keyboard.
	 */
	@Override
	@OnClick(R.id.ll_screen)
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.ll_screen:
			KeyBoardUtil.closeKeybord(v, LoginActivity.this);
			break;
		// 清除已输入的手机号码
		case R.id.login_clear_phone_iv:
			// Clearing the phone number also clears the password, then returns focus and the
			// keyboard to the phone field.
			phoneEt.setText("");
			pwdEt.setText("");
			phoneEt.requestFocus();
			KeyBoardUtil.openKeybord(phoneEt, LoginActivity.this);
			break;
		// 清除已输入的密码
		case R.id.login_clear_pwd_iv:
			pwdEt.setText("");
			break;
		// 记住密码
		case R.id.login_rem_pwd_layout:
			// Flips isRemPwd and the checkbox together. setChecked fires the checkbox listener,
			// which stores the new ISCHECK value.
			if (isRemPwd) {
				remPwdChkbox.setChecked(false);
				isRemPwd = false;
			} else {
				remPwdChkbox.setChecked(true);
				isRemPwd = true;
			}
			break;
		// 跳转到找回密码界面
		case R.id.login_forget_pwd_layout:

			Intent resetPwdIntent = new Intent(LoginActivity.this,
					ForgetPwdActivity.class);
			startActivityForResult(resetPwdIntent, REQUEST_RESETPSW);
			break;
		// 点击登录
		case R.id.login_btn:
			String mobilePhone = phoneEt.getText().toString();
			String passWd = pwdEt.getText().toString();
			// Checks run in order: phone format first, then an empty password, then connectivity.
			// The progress dialog appears only when a request is actually sent, and appLogin's
			// callbacks dismiss it.
			if (!VerifyUtil.isMobileNO(mobilePhone)) {
				T.showShort(LoginActivity.this, "手机号码格式不对，请重新输入");
			} else if (passWd.length() == 0) {
				T.showShort(LoginActivity.this, "密码不能为空");
			} else {
				boolean flag = NetworkUtils.isConnected(this);
				if (!flag) {
					T.showShort(LoginActivity.this, "请检查网络是否正常");
				}
				if (flag) {
					BaseUtil.startProgressDialog(LoginActivity.this, "正在登录...");
					appLogin();
				}
			}
			break;
		// 微信登录

		case R.id.login_weixin_iv:
			// Each third-party button initializes ShareSDK before looking up its platform;
			// onDestroy stops the SDK again.
			ShareSDK.initSDK(this);
			Platform weixinPlat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weixinPlat);
			break;
		case R.id.login_weibo_iv:
			ShareSDK.initSDK(this);
			Platform sinaplat = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sinaplat);
			break;
		case R.id.login_qq_iv:
			ShareSDK.initSDK(this);
			Platform qqplat = ShareSDK.getPlatform(QQ.NAME);
			authorize(qqplat);
			break;
		}

	}

	private void authorize(Platform plat) {
		// A missing platform shows a message and stops here without setting any listener.
		if (plat == null) {

			T.showShort(LoginActivity.this, "platform=null exception");
			return;
		}
		// An already authorized account is removed first, so every tap goes through authorization
		// again.
		if (plat.isValid()) {

			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);  //true不使用SSO授权，false使用SSO授权
		// Requesting the current user's info leads to the listener callbacks with
		// ACTION_USER_INFOR, the only action those callbacks forward.
		plat.showUser(null);

	}

	private void initOtherPlatData(PlatformDb db) {

		// Maps the platform name and gender to the server's codes. For example, a WeChat user with
		// gender "f" gives openSource "2" and sex "2"; an empty gender gives sex "9".
		String platform = db.getPlatformNname();
		if ("QQ".equals(platform)) {
			// 登录类型1：qq;2：微信，3：新浪微博
			openSource = "1";
		} else if ("Wechat".equals(platform)) {
			openSource = "2";
		} else if ("SinaWeibo".equals(platform)) {
			openSource = "3";
		}
		openId = db.getUserId();
		nickName = db.getUserName();
		portraitPath = db.getUserIcon();

		L.d("platform", "id" + openId + "name" + nickName + "portraitPath"
				+ portraitPath);
		if ("m".equals(db.getUserGender())) {
			sex = "1";
		} else if ("f".equals(db.getUserGender())) {
			sex = "2";
		} else {
			sex = "9";
		}

	}
	

	/**
	 * Sends the platform identity to the server. A response with operFlag "1000" is treated as a
	 * logged-in user, and any other response shows a retry message.
	 */
	private void loginByOtherPlatform() {
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("openId", openId);
		params.addBodyParameter("openSource", openSource);
		params.addBodyParameter("nickName", nickName);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("headPath", portraitPath);

		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/openLogin.action", params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String errorInfo) {
						

					}

					
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							JSONObject jsonObject = JSONObject.parseObject(result);
							String operFlag = jsonObject.getString("operFlag");
							if ("1000".equals(operFlag)) {
								
								// The map saved under "mfquser" is read back by getContactList,
								// which needs userId there as an Integer.
								Map<String, Object> map = new HashMap<String, Object>();// 用来存放用户对象
								userId = jsonObject.getIntValue("userId")+"";
								final String password = jsonObject.getString("password");
								
								map.put("userId", jsonObject.getIntValue("userId"));
								userType = jsonObject.getString("userType");
								map.put("userType", userType);
								map.put("nickname", nickName);
								map.put("psw", password);
								// Turns the sex code into display text: "1" 男, "2" 女, "8" 保密, and
								// "9" or empty become an empty string.
								if ("".equals(sex)) {
									map.put("sex", "");
								} else if (sex.equals("1")) {
									map.put("sex", "男");
								} else if (sex.equals("2")) {
									map.put("sex", "女");
								} else if (sex.equals("8")) {
									map.put("sex", "保密");
								} else if (sex.equals("9")) {
									map.put("sex", "");
								}
								map.put("birthDay", "");
								map.put("phoneNum", "");
								map.put("sign", "");
								// Later puts replace earlier ones with the same key, so the saved
								// map ends with phoneNum null and psw empty. The server password
								// is still passed to the chat login below.
								map.put("phoneNum", null);
								userType = jsonObject
										.getString("userType");
								map.put("userType", userType);
								map.put("psw", "");
								map.put("age", null);
								sharedPreferencesUtils.writeSharedPerences(
										"mfquser", map);
								// The chat login runs on its own thread using the password
								// returned by the server. userId is parsed back from the string
								// built above.
								new Thread(new Runnable() {
									public void run() {
										LoginHuanXin(
												Integer.parseInt(userId),
												password);
									}
								}).start();
								// Returns RESULT_Code to any caller, opens MainActivity and closes
								// this screen.
								Intent intent = getIntent();
								setResult(RESULT_Code, intent);
								startActivity(new Intent(LoginActivity.this,MainActivity.class));
								finish();
							} else {
								T.showShort(LoginActivity.this,
										"操作失败，请重试！");
							}
							
						} else {
							T.showShort(LoginActivity.this,
									"操作失败，请重试！");
						}
						
					}
				});
	}
	
	// 手机号登录
	private void appLogin() {
		String mobilePhone = phoneEt.getText().toString();
		final String passWd = pwdEt.getText().toString();
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("mobilePhone", mobilePhone);
		params.addBodyParameter("passwd", EncryptionUtil.md5(passWd));
		params.addBodyParameter("type","3");
		System.out.println("---登陆的url"+"http://www.app-server.example/user/appLogin.action");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/appLogin.action", params,
				new RequestCallBack<String>() {

					@Override
					// 失败
					public void onFailure(HttpException error, String errorInfo) {
						System.out.println("----------错误" + errorInfo);
						T.showShort(LoginActivity.this, "网络失败，请重试！");
						BaseUtil.stopProgressDialog();
					}

					@Override
					// 成功
					public void onSuccess(ResponseInfo<String> arg0) {
						
						String result = arg0.result;
						System.out.println("----正确"+result);
						try {
							// A missing operFlag or userInfo throws JSONException. It is caught
							// below, so the dialog is still dismissed but nothing is saved.
							org.json.JSONObject jsonObject = new org.json.JSONObject(result);
							if (jsonObject.getString("operFlag").equals(
									"1000")) {

								org.json.JSONObject jsonObj = jsonObject.getJSONObject("userInfo");

								final int UserId = jsonObj.optInt("userId");

								String nickname = jsonObj
										.optString("nickName");
								int sex = jsonObj.optInt("sex");
							
								String headflag = jsonObj
										.optString("headFlag");
								long birthDay = jsonObj
										.optLong("birthDay");
								String phoneNum = jsonObj
										.optString("mobilePhone");
								String sign = jsonObj
										.optString("signature");
							
								Map<String, Object> map = new HashMap<String, Object>();// 用来存放用户对象
								map.put("userId", UserId);
								map.put("nickname", nickname);
								// Sex codes 1, 2, 8 and 9 become 男, 女, 保密 and an empty string. Any
								// other code leaves "sex" out of the map.
								if (sex == 1) {
									map.put("sex", "男");
								} else if (sex == 2) {
									map.put("sex", "女");
								} else if (sex == 8) {
									map.put("sex", "保密");
								} else if (sex == 9) {
									map.put("sex", "");
								}
								// An absent headFlag makes optString return an empty string, and
								// Integer.valueOf then throws. The catch block ends the login
								// without saving or navigating.
								map.put("headflag",
										Integer.valueOf(headflag));
								// optLong returns 0 when birthDay is missing, and 0 is stored as
								// an empty string. Any other value is formatted by
								// TimeUtils.getFormatBirthday.
								if (birthDay != 0) {
									String age = TimeUtils.getFormatBirthday(birthDay);
									map.put("birthDay", age);
								} else {
									map.put("birthDay", "");
								}
								
								map.put("phoneNum", phoneNum);
								map.put("sign", sign);
								userId = UserId + "";

								userNameValue = phoneEt.getText().toString();
								passwordValue = pwdEt.getText().toString();
								// The chat server gets the md5 of the password, while the profile
								// map keeps the entered text under "psw".
								final String passWd = EncryptionUtil.md5(passwordValue);
								map.put("psw", passwordValue);
								
								userType = jsonObj.optString("userType");
								map.put("userType", userType);
								sharedPreferencesUtils.writeSharedPerences(
										"mfquser", map);
								
								// When remember-password is checked, the phone number and password
								// entered are saved for getCkbStata to restore. When unchecked,
								// both are blanked so the next launch shows empty fields.
								if (remPwdChkbox.isChecked()) {
									// 保存用户名和密码
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("USER_NAME",
											userNameValue);
									editor.putString("PASSWORD",
											passwordValue);
									editor.commit();
								} else {
									SharedPreferences.Editor editor = sharedPreferences.edit();
									editor.putString("USER_NAME", "");
									editor.putString("PASSWORD", "");
									editor.commit();
								}
								new Thread(new Runnable() {
                                     public void run(){
                                    	 LoginHuanXin(UserId,passWd); 
                                     }
								}).start();
								Intent intent = getIntent();
								setResult(RESULT_Code, intent);
								finish();
								startActivity(new Intent(LoginActivity.this,MainActivity.class));
								finish();
							} 
							else if (jsonObject.getString("operFlag").equals("1001")) {
								// operFlag "1001" carries an errorCode, and each known code shows
								// its own message. Unknown codes show nothing.
								String errorCode = jsonObject.optString("errorCode");
								if ("2".equals(errorCode)) {
									Toast.makeText(LoginActivity.this,
											"您未注册，请先注册", Toast.LENGTH_SHORT)
											.show();
								}
								if ("3".equals(errorCode)) {
									Toast.makeText(LoginActivity.this, "手机号或密码输入错误，请重新输入",
											Toast.LENGTH_SHORT).show();
								}
								if ("4".equals(errorCode)) {
									Toast.makeText(LoginActivity.this, "您已被锁定",
											Toast.LENGTH_SHORT).show();
								}
								if ("5".equals(errorCode)) {
									Toast.makeText(LoginActivity.this, "登录类型错误",
											Toast.LENGTH_SHORT).show();
								}
								if ("98".equals(errorCode)) {
									Toast.makeText(LoginActivity.this, "手机号或密码不能为空",
											Toast.LENGTH_SHORT).show();
								}
								if ("99".equals(errorCode)) {
									Toast.makeText(LoginActivity.this, "系统繁忙",
											Toast.LENGTH_SHORT).show();
								}
							}

						} catch (Exception e) {
							System.out.println("-----进入异常");
							e.printStackTrace();
						}
						// Reached after every success-callback path, including a caught exception,
						// so the dialog opened in onClick always closes.
						BaseUtil.stopProgressDialog();
					}
				});
	}
	
	private void getContactList(){
		// Expects "mfquser" to hold an Integer userId, written by either login path before the
		// chat login starts. A missing entry throws on the cast.
		Map<String, Object> userMap = sharedPreferencesUtils
				.readSharedPerences("mfquser");// 本地用户信息
		final int UserId = (Integer) userMap.get("userId");
		
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("userId", UserId+"");
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/queryFriendInfo.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorInfo) {
				L.d("getContactList", "解析异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("---好友列表--"+result);
				if (result != null) {
					// fastjson maps the whole response onto FriendBean. Only operFlag "1000"
					// updates the cache.
					FriendBean friendBean = JSONObject.parseObject(result, FriendBean.class);  
					String operFlag = friendBean.getOperFlag();
					if (operFlag.equals("1000")) {
						List<FriendDataBean> data = new ArrayList<FriendDataBean>();
						data = friendBean.getData();
						List<UserInfo> dbcontactList = new ArrayList<UserInfo>();// 用来存放数据库中联系人列表
						for (int i = 0; i < data.size(); i++) {
							FriendDataBean f = data.get(i);
							// Entries whose friend id equals the user's own id are skipped, so the
							// user is never stored as their own friend.
							if(f.getFriendId()!=UserId){
								UserInfo userFriend = new UserInfo(f.getFriendId(),
										f.getNickName(), f.getNoteName(),f.getUserType());  // 把取到的数据放入好友实体类
								dbcontactList.add(userFriend);// 将取到的好友存放好友集合
							}
							}
						// 存入数据库
						userDao.deleteContact(UserId);
						userDao.saveContactList(UserId, dbcontactList);
						List<UserInfo> userlsit = userDao.selectAllFriend(UserId);

						if (userlsit != null) {
							
							BaseApplication.getApplication().setFriend(userlsit);
						
							List<UserInfo> userContent = new ArrayList<UserInfo>();// 用来存放联系人列表
							userContent.addAll(userlsit);
							// The user is added in front of the contact list, with nickname and
							// sex from getMap(), unless the first entry already has their id. An
							// empty friend list gets no self entry.
							if (userContent != null && userContent.size()>0&& userContent.get(0).getFriendId() != UserId) {
								UserInfo user = new UserInfo();
								user.setFriendId(UserId);
								user.setNickName((String) getMap().get(
										"nickname"));
								user.setSex((String) getMap().get("sex"));
								userContent.add(0, user);
							}
							BaseApplication.getApplication().setUserContant(userContent);
						}
					} else if (operFlag.equals("1001")) {
						System.out.println("=系统繁忙");
					}
				}
			}
		});
		
		
	}
	/**
	 * 环信登陆
	 */
	
	protected void LoginHuanXin(int UserId,final String psw) {

		// The chat account name is a fixed prefix followed by the numeric user id; for id 42 the
		// name ends in "42".
		Log.i("info", "进入环信登录------");


		Log.i("info", "----环信id_-----"+UserId);
		// 调用sdk登陆方法登陆聊天服务器
		final String  name = "mfyg_mfq_"+UserId;
		System.out.println("--name----"+name);
		EMChatManager.getInstance().login(
				name,
				psw, new EMCallBack() {

					@Override
					public void onSuccess() {
						Log.i("info", "环信登录成功");
						// On success the application records the chat login, user name and
						// password before groups and conversations are loaded.
						BaseApplication.getApplication().loginEasemobSuccess();
						BaseApplication.getApplication().setUserName(name);
						BaseApplication.getApplication().setPassword(psw);
						try {
							// 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("info", "登录失败，不能跳转");
						

						}
                        // 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(BaseApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
						// getContactList is started from inside the chat SDK's success callback,
						// so the friend cache refreshes only after a chat login succeeds.
						try {
							// 加载所有本地群和会话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友列表
							getContactList();
						} catch (Exception e) {
							e.printStackTrace();
						

						}

					}

					@Override
					public void onProgress(int progress, String status) {
						Log.i("info", "登录环信过程中------");
					}

					@Override
					public void onError(int code, final String message) {
						// A chat login failure is only logged; the screen has already moved on to
						// MainActivity.
						Log.i("info", "登录环信失败原因code----" + code +"message----" + message);
						
					}
				});

	
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on resultCode. When ForgetPwdActivity returns 2, its "user_phone" extra is
		// passed back with RESULT_LOGIN_OK and this screen closes. data and its extras must not be
		// null.
		switch (resultCode) {
		case REQUEST_RESETPSW:
			String phone = data.getExtras().getString("user_phone");
			Intent intent = getIntent();
			// 把返回数据存入Intent
			intent.putExtra("user_phone", phone);
			setResult(RESULT_LOGIN_OK, intent);
			finish();
			break;
		}
	}

	// 获取焦点时改变背景
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field highlights its own border layout while it has focus.
		switch (v.getId()) {
		// 输入手机号码时改变输入手机号码边框布局颜色
		case R.id.input_phone_login_et:
			if (hasFocus) {
				inputPhoneLayout
						.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				inputPhoneLayout
						.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		// 输入密码时改变输入密码边框布局颜色
		case R.id.input_pwd_login_et:
			if (hasFocus) {
				inputPwdLayout
						.setBackgroundResource(R.drawable.input_focused_bg);
			} else {
				inputPwdLayout
						.setBackgroundResource(R.drawable.input_unfocused_bg);
			}
			break;
		}
	}



	/**
	 * Sets the index letter for a contact. "item_groups" gets an empty header, a nickname starting
	 * with a digit gets "#", and anything else gets the uppercased first pinyin letter of its
	 * first character. For example, "猫" gives "M". Results outside a–z become "#". A non-empty
	 * nickname is expected, since charAt(0) is read.
	 */
	protected void setUserHearder(String username, UserInfo user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNickName())) {
			headerName = user.getNickName();
		} else {
			headerName = user.getNickName();
		}
		if (username.equals("item_groups")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	/**
	 * Message codes that link the ShareSDK callbacks to handleMessage.
	 */
	private static final int MSG_AUTH_COMPLETE = 6;
	private static final int MSG_AUTH_ERROR= 7;
	private static final int MSG_AUTH_CANCEL= 8;
	@Override
	public boolean handleMessage(Message msg) {
		// MSG_AUTH_COMPLETE carries the PlatformDb in obj. Its data is copied into the fields
		// before the server request is built from them. Returning false does not stop the
		// Handler's own handleMessage.
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			T.showShort(LoginActivity.this, "登录取消");
			break;
		case MSG_AUTH_ERROR:
			T.showShort(LoginActivity.this, "登录失败，请重试!");
			break;
		case MSG_AUTH_COMPLETE:
			PlatformDb db = (PlatformDb) msg.obj;
			initOtherPlatData(db);
			loginByOtherPlatform();
			break;
		}
		return false;
	}



	@Override
	public void onCancel(Platform plat, int action) {
		// Only the user-info action started by showUser is forwarded; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}



	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			// The platform's PlatformDb travels in the message so that handleMessage, on the
			// handler's thread, can read it and send the server login.
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			PlatformDb db = plat.getDb();
			db.getUserIcon();
			msg.obj = db;
			handler.sendMessage(msg);
		}
	} 



	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Errors from the user-info request become MSG_AUTH_ERROR, which shows a retry message.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
	}

	}

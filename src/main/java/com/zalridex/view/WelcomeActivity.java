/*
 * Holds the welcome screen for a minimum time while it queries the user's application state, then
 * routes to the login or main screen. Each onResume sends a POST with the userId, and a result
 * marked operFlag "1000" with dealInfo "3" stores userType "2" in the "mfquser" preferences.
 * Success and failure both go through sendHander, which posts message 1 so the screen has been
 * shown for at least three seconds in total. The handler then checks login and starts the next
 * activity. onPause and onDestroy cancel the request, and onCancelled removes any pending message
 * 1 so no navigation happens afterwards.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页面
 *
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Kept so onPause and onDestroy can cancel a request that is still running.
	 */
	private HttpHandler<String> sHandler;

	/**
	 * Message 1 is the only trigger for leaving this screen; which screen comes next depends on
	 * checkIsLogin at the moment the message is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				if (!checkIsLogin()) {
					// 未登陆
					startActivity(new Intent(WelcomeActivity.this,
							LoginForwardActivity.class));
					finish();
				} else {
					startActivity(new Intent(WelcomeActivity.this,
							MainActivity.class));
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	private void getNetworkData() {
		checkApproveState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getNetworkData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sHandler!=null) {
			sHandler.cancel();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sHandler!=null) {
			sHandler.cancel();
		}
	}

	/*
	 * 检查该用户助记师申请审批状态
	 */
	private synchronized void checkApproveState() {
		// Without a network connection, the request is skipped and navigation waits a fixed 2000
		// ms instead.
		if (NetworkUtils.isConnected(this)) {
			RequestParams requestParams = NetworkUtils.getRequestParams();
			requestParams.addBodyParameter("userId", userId);
			HttpUtils httpUtils = NetworkUtils.getHttpUtils();
			// Both timeouts are set to 3000 ms, which keeps a slow server from holding the splash
			// screen much past its minimum time.
			httpUtils.configTimeout(3000);
			httpUtils.configSoTimeout(3000);
			sHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app.example/user/queryCounselorApply.action", requestParams, new RequestCallBack<String>() {

						// Set in onStart, so the minimum wait is measured from the moment the
						// request begins.
						private long starttime;

						@Override
						public void onFailure(HttpException exception,
								String error) {
							sendHander();
						}
						
						// 欢迎页至少停留3秒后再跳转
						private void sendHander() {
							long endtime = System.currentTimeMillis();
							// For example, a reply after 1200 ms schedules message 1 for 1800 ms
							// later, while a reply after 3500 ms sends it at once.
							if (endtime-starttime>3000)
								handler.sendEmptyMessage(1);
							else
								handler.sendEmptyMessageDelayed(1, 3000-(endtime-starttime));
						}

						@Override
						public void onStart() {
							super.onStart();
							starttime = System.currentTimeMillis();
						}
						@Override
						public void onCancelled() {
							super.onCancelled();
							// Drops a message that is already scheduled, so a cancelled screen
							// never starts the next activity.
							handler.removeMessages(1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (StringUtil.isNotEmpty(responseInfo.result)) {
								String result = responseInfo.result;
								try {
									JSONObject jsonObject = (JSONObject) JSONObject.parse(result);
									
								    String operFlag = jsonObject.getString("operFlag");
									if ("1000".equals(operFlag)) {
										String dealInfo = jsonObject.getString("dealInfo");
										if ("3".equals(dealInfo)) {
											SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(WelcomeActivity.this);
											Map<String, Object> map = new HashMap<String, Object>();
											map.put("userType", "2");
											sharedPreferencesUtils.writeSharedPerences("mfquser", map);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Runs even when the body is empty or parsing fails, so navigation
							// always goes ahead after a reply.
							sendHander();
						}

					});
		} else {
			handler.sendEmptyMessageDelayed(1, 2000);	
		}
	}

	/**
	 * Left empty so back does nothing during the welcome wait.
	 */
	@Override
	public void onBackPressed() {
	}
}

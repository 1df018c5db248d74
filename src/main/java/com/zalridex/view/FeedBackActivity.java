/*
 * Shows a feedback form. For text of 11 to 255 characters the submit button opens a progress
 * dialog and posts the text with type "1" to the feedback endpoint. A reply whose operFlag is
 * "1000" shows success and closes the screen. Other flags, JSON errors and network failures show a
 * toast and stop the dialog.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	@ViewInject(R.id.tv_tab)
	private TextView tv_tab;
	@ViewInject(R.id.feedback_ET)
	private EditText mEditText;
	private HttpUtils mHttpUtils;
	private HttpHandler<String> httpHandler;


	/**
	 * Lets callers open this screen without building the Intent themselves.
	 */
	public static void startActivity(Context context){
		Intent intent = new Intent(context,FeedBackActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback); 	
		ViewUtils.inject(this);
		tv_tab.setText("意见反馈");
	}
	
	@Override
	@OnClick({R.id.rl_direct_activity,R.id.feedback_BT})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.feedback_BT:
			// The accepted range is 11 to 255 characters; exactly 10 falls into the too-short
			// branch.
			if(mEditText.getText().toString().length() >255)
				com.zalridex.util.T.showShort(this, "长度不能大于255");
			else if(mEditText.getText().toString().length() >10){
				startProgressDialog("正在提交");
				setFeedBack();
				}
			else{
				com.zalridex.util.T.showShort(this, "长度不能少于10");
			}
			break;


		}
		
	}
	
	/**
	 * NetworkUtils provides the client and the base parameters, and the send's handler is kept in
	 * httpHandler.
	 */
	private void setFeedBack() {
		mHttpUtils = NetworkUtils.getHttpUtils();
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("type", "1");
		params.addBodyParameter("content", mEditText.getText().toString());
		
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.feedback-host.example/common/feedback.action",  params, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String message) {
					com.zalridex.util.T.showShort(FeedBackActivity.this, "网络错误");
					stopProgressDialog();
					
					
				}
						
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					Log.e("ssf",result);
					if (responseInfo.result != null) {
						try {			
							JSONObject object = new JSONObject(result);
							// optString returns "" when the key is missing, so a reply without
							// operFlag takes the error branch.
							if (object.optString("operFlag").equals("1000")) {
								stopProgressDialog();
								com.zalridex.util.T.showShort(FeedBackActivity.this, "提交成功！");
								finish();
							} else {
								stopProgressDialog();
								com.zalridex.util.T.showShort(FeedBackActivity.this, "请求错误");
							}
					
						} catch (JSONException e) {
							e.printStackTrace();
							com.zalridex.util.T.showShort(FeedBackActivity.this, "解析错误");
							stopProgressDialog();
						}
					}
				}
			});
		
	}
	
}

/*
 * Lets the user set a note name for a friend. The friend id comes from the launching intent. The
 * done button posts the typed name to the server. On success the name is written to the local user
 * database and sent back to the caller as the result. onCreate injects the views before initView
 * reads them, and onClick handles the back and done buttons.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import easemob.db.UserDao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 设置备注
 *
 */
public class SetRemarkActivity extends BaseActivity implements View.OnClickListener{
	// 标题
	@ViewInject(R.id.tv_tab)
	TextView tabTv;
	// 完成按钮
	@ViewInject(R.id.rl_recomment)
	RelativeLayout recommentRl;
	// 按钮文字
	@ViewInject(R.id.tv_text)
	TextView textTv;
	// 备注名
	@ViewInject(R.id.edittext)
	EditText editText;
	private UserDao userDao;// 数据库
	/**
	 * Friend id from the "id" extra; it is 0 when the extra is absent, and then no friendId
	 * parameter is sent.
	 */
	private int friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setremark);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		userDao=new UserDao(this);
		initView();
	}


	private void initView(){
		editText.setFocusable(true);
		recommentRl.setVisibility(View.VISIBLE);
		tabTv.setText("备注信息");
		textTv.setText("完成");
		//获取好友id
		friendId=getIntent().getIntExtra("id", 0);
	}


	@OnClick(
			{R.id.rl_direct_activity,R.id.rl_recomment}
	)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_direct_activity:
				finish();
				break;
			case R.id.rl_recomment:
				//上传数据到服务器
				if(NetworkUtils.isConnected(SetRemarkActivity.this)){
					changNoteName();
				}else{
					T.showShort(SetRemarkActivity.this, "网络解析异常");
				}
				break;
		}
	}

	/**
	 * 修改备注名
	 */
	private void changNoteName(){
		// Captured as final before the request, so the callback stores and returns exactly the
		// text that was sent, even if the field changes while waiting.
		final String noteName=editText.getText().toString();

		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("userId", getUserId()+"");
		if(friendId!=0){
			params.addBodyParameter("friendId", friendId+"");
		}
		params.addBodyParameter("noteName", noteName);
		// groupName is always sent as an empty string.
		params.addBodyParameter("groupName","");
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,"http://www.estate-service.example/user/updateFriend.action", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				if(response.result!=null){
					try {
						JSONObject object=new JSONObject(response.result);
						if(object!=null){
							String operflag=object.optString("operFlag");//错误标示
							if (operflag.equals("1000")) {// 1000表示成功
								T.showShort(SetRemarkActivity.this, "修改备注成功");
								// The local copy is written only after the server reports success,
								// so a rejected or failed request leaves the stored note name
								// unchanged.
								userDao.upDataNoteName(getUserId(), friendId+"", noteName);
								Intent intent=new Intent(SetRemarkActivity.this, OwnHomePageActivity.class);
								// The caller receives the new name under "notename" with
								// RESULT_OK; the intent is only handed to setResult, so no screen
								// is opened.
								intent.putExtra("notename", noteName);
								setResult(RESULT_OK, intent);
								finish();
							} else if (operflag.equals("1001")) {// 1001表示错误
								// For flag "1001" the error is only logged, and the screen stays
								// open so the user can try again.
								String errorCode=object.optString("errorCode");
								if("98".equals(errorCode)){
									System.out.println("参数有误");
								}
								if("99".equals(errorCode)){
									System.out.println("系统繁忙");
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("-解析异常");
			}
		});
	}

}

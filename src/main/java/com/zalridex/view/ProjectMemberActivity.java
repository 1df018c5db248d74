/*
 * Shows the members of one project, minus the current user, in a plain list opened from the
 * project circle's member button. init reads projectId and calls initData once, which posts a
 * single request for page 1 and, on success, builds a new adapter over the parsed members; there
 * is no paging or refresh.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ProMemberAdapter;
import com.zalridex.bean.ProMemberBean;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

// 项目成员
public class ProjectMemberActivity extends BaseActivity implements
		View.OnClickListener {
	// 返回
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backLayout;
	// 标题
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	// listView
	@ViewInject(R.id.pro_member_lv)
	private ListView listView;

	// adapter
	private ProMemberAdapter adapter;
	// list
	private List<ProMemberBean> memberBeans;

	// 项目id
	private String projectId = "";

	private int pageSize = 10;
	private int pageNo = 1;
	private int itemCount;

	private SharedPreferencesUtils sharedPreferencesUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags must be set before setContentView to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_project_member);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();

	}

	// 初始化
	private void init() {
		titleTv.setText("项目成员");
		// Starts as an empty list so the field is not null before the first reply; the success
		// callback then replaces it.
		memberBeans = new ArrayList<ProMemberBean>();

		// 获取id
		Intent intent = getIntent();
		projectId = intent.getExtras().getString("projectId");
		initData(projectId);
	}

	// 加载成员数据
	private void initData(String projectId) {
		// The dialog opened here is closed by both callbacks, including replies whose operFlag is
		// neither "1000" nor "1001".
		startProgressDialog("正在努力加载中...");
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("projectId", projectId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		NetworkUtils
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.POST,
						"http://www.portal.example/project/projectMembers.action",
						params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(ProjectMemberActivity.this,
										"加载数据失败");
								stopProgressDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								if (responseInfo.result != null) {
									System.out.println(responseInfo.result);
									JSONObject jsonObject = JSONObject
											.parseObject(responseInfo.result);
									String flag = jsonObject
											.getString("operFlag");
									if ("1000".equals(flag)) {
										// The parsed list replaces the empty one from init;
										// fastjson returns null when the data field is missing,
										// which the null checks below handle.
										memberBeans = (ArrayList<ProMemberBean>) JSONArray
												.parseArray(jsonObject
														.getString("data"),
														ProMemberBean.class);
										Log.i("info", "userId" + userId);
										
										//去掉自己
										if (memberBeans != null && Integer.valueOf(userId) != 0) {
											for (ProMemberBean bean : memberBeans) {
												if (Integer.valueOf(userId) == bean
														.getUserId()) {
													memberBeans.remove(bean);
													// Breaking right after remove ends the for-each
													// before its iterator advances again, which can
													// otherwise throw ConcurrentModificationException.
													break;
												}
											}
										}
										// A list emptied by the filter, such as when the user was
										// the only member, gives the no-members toast and sets no
										// adapter.
										if (memberBeans != null
												&& memberBeans.size() != 0) {
											adapter = new ProMemberAdapter(
													ProjectMemberActivity.this,
													memberBeans);
											listView.setAdapter(adapter);
										} else {
											T.showShort(
													ProjectMemberActivity.this,
													"暂无项目成员!");
										}
									} else if ("1001".equals(flag)) {
										// "1001" replies carry an errorCode that selects which
										// toast is shown; any other code gets the generic one.
										String errorCode = jsonObject
												.getString("errorCode");
										if ("98".equals(errorCode)) {
											T.showShort(
													ProjectMemberActivity.this,
													"参数有误!");
										} else if ("99".equals(errorCode)) {
											T.showShort(
													ProjectMemberActivity.this,
													"系统繁忙，请稍后再试~~~");
										} else {
											T.showShort(
													ProjectMemberActivity.this,
													"未知错误！");
										}
									}
								}
								// Reached for every successful reply, including a null body, so
								// the dialog closes on that path too.
								stopProgressDialog();
							}
						});
	}

	@OnClick(R.id.common_back_rl)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();

			break;
		default:
			break;
		}
	}
}

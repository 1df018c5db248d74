/*
 * Shows the projects tied to the user whose id arrives in the "id" extra. One POST is sent on
 * creation and its JSON reply is parsed into HomePager. On success the entries are sorted and
 * bound to the list view.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.zalridex.adapter.BelongHouseAdapter;
import com.zalridex.bean.BelongHouseBean;
import com.zalridex.bean.HomePager;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所属楼盘
 */
public class BelongHouseActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.tv_tab)
	private TextView tabTv;

	private int userid;

	private BelongHouseAdapter adapter;

	private List<BelongHouseBean> dataList = new ArrayList<BelongHouseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_belonghouse);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// A missing extra gives 0, and loadData then sends no request, leaving the list empty.
		userid = getIntent().getIntExtra("id", 0);
		tabTv.setText("所属楼盘");
		loadData();
	}

	private void loadData() {
		RequestParams param = NetworkUtils.getRequestParams();
		String url = "http://www.estate-app.example/project/queryAgentInfo.action";
		if (userid != 0) {
			param.addBodyParameter("userId", userid + "");
			param.addBodyParameter("osName", "1");
			NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					L.e("解析异常");
					BaseUtil.stopProgressDialog();
				}

				@Override
				public void onStart() {
					super.onStart();
					// Uses BaseUtil's progress dialog rather than BaseActivity's, and both result
					// callbacks close it through BaseUtil as well.
					BaseUtil.startProgressDialog(BelongHouseActivity.this, "");
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					BaseUtil.stopProgressDialog();
					if (response.result != null) {
						L.e("所属楼盘" + response.result);
						HomePager pager = JSONObject.parseObject(response.result, HomePager.class);

						String operFlag = pager.getOperFlag();

						// operFlag "1000" marks success. "1001" carries an errorCode, of which
						// only "99" and "98" are logged. Any other flag is ignored.
						if ("1000".equals(operFlag)) {
							List<BelongHouseBean> belonghouselist = pager.getData();
							if (belonghouselist.size() != 0) {
								// Sorts in place by BelongHouseBean's natural order before the
								// adapter is built; an empty result sets no adapter at all.
								Collections.sort(belonghouselist);
								adapter = new BelongHouseAdapter(BelongHouseActivity.this,
										belonghouselist);
								listView.setAdapter(adapter);
							}
						} else if ("1001".equals(operFlag)) {
							String errorCode = pager.getErrorCode();

							if ("99".equals(errorCode)) {
								L.e("系统繁忙");
							} else if ("98".equals(errorCode)) {
								L.e("参数有误");
							}

						}
					}

				}
			});

		}

	}

	@OnClick({ R.id.rl_direct_activity })
	@Override
	public void onClick(View v) {
		// Only the header's back area is bound through @OnClick, and it simply closes the screen.
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;

		default:
			break;
		}
	}

}

/*
 * Lists recently browsed projects for the user id handed in through startActicity, one row per
 * project showing its name, view count and last view time. A POST on every onResume fetches the
 * data. The status is read with org.json, the list is parsed with fastjson, and the inner
 * MyAdapter binds it. The handler of the latest request is kept so onDestroy can cancel it.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.zalridex.adapter.MyBaseAdapter;
import com.zalridex.bean.BrowseInfo;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.util.TimeUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：浏览信息
 */
public class BrowseInfoActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.browserinfo_listview)
	private ListView mlistview;

	@ViewInject(R.id.tv_tab)
	private TextView tv_tab;
	private HttpUtils mHttpUtils;

	/**
	 * Key shared by the intent extra and the request body field, so the id passes straight from
	 * the caller to the server.
	 */
	private static final String USER_ID = "userId";

	private HttpHandler<String> httpHandler;
	// the browsing user's id (BaseActivity's userId is the logged-in user's)
	private String userId;

	public static void startActicity(Context context, String userId) {
		Intent intent = new Intent(context, BrowseInfoActivity.class);
		intent.putExtra(USER_ID, userId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browserinfo);
		userId = getIntent().getStringExtra(USER_ID);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_tab.setText("近期浏览楼盘");
		// Started once here. The onResume that follows onCreate sends the first request, and
		// either callback closes the dialog; later resumes reload without one.
		startProgressDialog("");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching here rather than in onCreate reloads the list each time the screen returns to
		// the front.
		getFootPrint();
	}

	private void getFootPrint() {
		mHttpUtils = NetworkUtils.getHttpUtils();
		RequestParams param = NetworkUtils.getRequestParams();
		param.addBodyParameter(USER_ID, userId);
		// Each call overwrites httpHandler, so only the most recent request can be cancelled in
		// onDestroy.
		httpHandler = mHttpUtils.send(HttpRequest.HttpMethod.POST, "http://www.estate-app.example/user/viewFootprint.action", param,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressDialog();
						T.showShort(BrowseInfoActivity.this, "网络错误");
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						stopProgressDialog();
						if (response.result != null) {
							try {
								JSONObject json = new JSONObject(result);
								String operFlag = json.optString("operFlag");
								// Any flag other than "1000" shows a request-error toast. With
								// "1000", the "data" string is parsed as a BrowseInfo array, and
								// an empty array shows a no-data toast instead of setting an
								// adapter.
								if (operFlag.equals("1000")) {// 成功
									String data = json.optString("data");

									List<BrowseInfo> parseArray = JSON
											.parseArray(data, BrowseInfo.class);
									if (parseArray.size() > 0) {
										mlistview.setAdapter(new MyAdapter(BrowseInfoActivity.this,
												parseArray));
									} else {
										T.showShort(BrowseInfoActivity.this, "无数据");
									}

								} else {
									T.showShort(BrowseInfoActivity.this, "请求错误");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								T.showShort(BrowseInfoActivity.this, "解析错误");
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	public class MyAdapter extends MyBaseAdapter<BrowseInfo> {

		public MyAdapter(Context context, List<BrowseInfo> list) {
			super(context, list);

		}

		@Override
		public View createView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when none is passed in, and its three
			// text views are looked up again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_adapter_browseinfo,
						null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.browseinfo_projectName);
			TextView count = (TextView) convertView.findViewById(R.id.browseinfo_scanCount);
			TextView time = (TextView) convertView.findViewById(R.id.browseinfo_lastScanTime);
			final BrowseInfo bInfo = (BrowseInfo) getItem(position);
			name.setText(bInfo.getProjectName());
			count.setText("浏览次数：" + bInfo.getScanCount() + "次");
			// lastScanTime must be a numeric string for TimeUtils; a null or non-numeric value
			// makes parseLong throw NumberFormatException, and the time is left blank.
			try {
				time.setText(TimeUtils.getFormatBrowse(Long.parseLong(bInfo.getLastScanTime())));
			} catch (NumberFormatException e) {
				time.setText("");
			}
			return convertView;
		}
	}

	@OnClick({ R.id.rl_direct_activity })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;

		default:
			break;
		}

	}

}

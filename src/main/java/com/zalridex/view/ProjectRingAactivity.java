/*
 * Shows the members of one project as a list that grows page by page when the user pulls up.
 * initData wires the views and listeners, takes the project id from the launching intent's action
 * and asks for page 1. Each pull-up works out the page count from the last totalCount and, if more
 * pages remain, advances pageNo and requests again. Replies are parsed into the members list,
 * which the adapter shares, and message 1 to the handler ends the pull indicator. Tapping a row
 * opens that member's home page.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.adapter.ProjectRingAdapter;
import com.zalridex.bean.ProjectRingMember;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectRingAactivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout back_layout;
	@ViewInject(R.id.common_head_title)
	private TextView show_title;
	private ProjectRingAdapter mAdapter = null;
	@ViewInject(R.id.mumber_lv)
	private PullToRefreshListView refreshListView;
	private String projectId = "";
	private int pageNo = 1;
	private int pageSize = 9;
	private int totalPage;
	private int totalCount = 0;
	private List<ProjectRingMember> members = null;
	private Intent intent;
	private boolean addfriend;
	private boolean friendFlag;

	/**
	 * Only message 1 is acted on; the network callbacks and the pull handler send it to end the
	 * pull-to-refresh indicator.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectring);
		ViewUtils.inject(this);
		initData();

	}

	private void initData() {
		show_title.setText("项目圈");
		back_layout.setOnClickListener(this);
		// Only pull-up is enabled, so onPullDownToRefresh stays empty and paging only moves
		// forward.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnItemClickListener(this);

		// The arguments (false, true) pick just the end (pull-up) loading layout, whose labels and
		// drawable are set below.
		ILoadingLayout loadingLayoutProxy = refreshListView
				.getLoadingLayoutProxy(false, true);
		loadingLayoutProxy.setPullLabel("你敢放，我就敢刷...");
		loadingLayoutProxy.setLoadingDrawable(getResources().getDrawable(
				R.drawable.jiazai));
		loadingLayoutProxy.setRefreshingLabel("我刷刷刷...");
		loadingLayoutProxy.setReleaseLabel("你可劲刷，刷刷刷...");
		back_layout.setOnClickListener(this);

		intent = getIntent();
		// The project id travels as the intent's action string; a missing action becomes the text
		// "null" in the request.
		projectId = intent.getAction();
		loadmember();
	}

	/**
	 * Requests page pageNo; pageNo must already be advanced before the call, and a failed request
	 * steps it back.
	 */
	private void loadmember() {
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("projectId", projectId + "");
		requestParams.addBodyParameter("pageNo", pageNo + "");
		requestParams.addBodyParameter("pageSize", pageSize + "");
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.sample-host.example/project/getAttProjectUser.action",
				requestParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressDialog();
						// the page not loaded is asked for again by the next pull
						pageNo = Math.max(1, pageNo - 1);
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onStart() {
						super.onStart();
						startProgressDialog("正在加载");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						stopProgressDialog();
						parseMember(arg0.result);

					}
				});
	}

	private void parseMember(String result) {
		String noteName = "-";
		// A new list is made only when none holds entries; later pages append to the same list,
		// which the adapter already holds.
		if (members == null || members.size() == 0) {
			members = new ArrayList<ProjectRingMember>();
			pas(result, noteName);
		} else {
			pas(result, noteName);
		}

	}

	private void pas(String result, String noteName) {
		try {
			JSONObject jsonobject = new JSONObject(result);
			// totalCount is refreshed by every page and feeds both the title and the page count in
			// onPullUpToRefresh.
			totalCount = jsonobject.getInt("totalCount");
			show_title.setText("项目圈(" + totalCount + "人)");
			JSONArray memberarray = jsonobject.getJSONArray("data");
			for (int i = 0; i < memberarray.length(); i++) {
				int userId = memberarray.getJSONObject(i).getInt("userId");
				String nickName = memberarray.getJSONObject(i).getString(
						"nickName");
				int sex = memberarray.getJSONObject(i).getInt("sex");
				String headFlag = memberarray.getJSONObject(i).getString(
						"headFlag");
				String friendFlag = memberarray.getJSONObject(i).getString(
						"friendFlag");

				// noteName is optional per entry; a missing key stores an empty string, so the "-"
				// passed in is never stored.
				if (memberarray.getJSONObject(i).has("noteName")) {
					noteName = memberarray.getJSONObject(i).getString(
							"noteName");
				} else {
					noteName = "";
				}
				String userType = memberarray.getJSONObject(i).getString(
						"userType");
				ProjectRingMember member = new ProjectRingMember(userId,
						nickName, sex, headFlag, friendFlag, noteName, userType);
				members.add(member);
				refreshListView();
				handler.sendEmptyMessage(1);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void refreshListView() {
		// The first call binds an adapter over members; later calls only notify it, since it reads
		// the same list.
		if (mAdapter == null) {
			mAdapter = new ProjectRingAdapter(this, members);
			refreshListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ceiling division: totalCount 20 with pageSize 9 gives 20/9 = 2 plus 1 for the remainder,
		// so 3 pages; 18 gives exactly 2.
		totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1
				: totalCount / pageSize;
		if (NetworkUtils.isConnected(this)) {
			// With one page (totalCount up to 9) or pageNo already on the last page, no request is
			// sent.
			if (totalPage > 1 && pageNo < totalPage) {
				pageNo++;
				loadmember();
			} else {
				T.showShort(this, "没有更多人了！");
				handler.sendEmptyMessage(1);
			}
		} else {
			// Offline, the indicator is just closed and pageNo stays as it was.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, OwnHomePageActivity.class);
		addfriend = members.get(position - 1).getFriendFlag() == "0";
		// Row positions run one ahead of members indices, so row 1 maps to members[0]; addfriend
		// is true unless that member's friendFlag is "0".
		if (members.get(position - 1).getFriendFlag().equals("0")) {
			addfriend = false;
		} else {
			addfriend = true;
		}

		// userType "3" sends isproperty false; any other value sends true.
		if (members.get(position - 1).getUserType().equals("3")) {
			friendFlag = false;
		} else {
			friendFlag = true;
		}

		// "type" and "intentacti" tell the home page which screen opened it.
		intent.putExtra("type", "projectring");
		intent.putExtra("id", members.get(position - 1).getUserId());
		intent.putExtra("addfriend", addfriend);
		intent.putExtra("isproperty", friendFlag);
		intent.putExtra("intentacti", "proring");
		startActivity(intent);
	}
}

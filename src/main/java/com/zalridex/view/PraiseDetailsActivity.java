/*
 * Lists, page by page, the users who liked a target, in a pull-to-refresh list. The target id
 * comes from the intent and the user id from the "mfquser" shared preferences. LoadPraiseData
 * posts the page number, a page size of 9 and praiseType1, then parses the reply with fastjson
 * into PraiseDetailBean. A successful reply adds its rows to list and displays them through
 * refresh. Pulling down resets to page 1 with a new list and adapter, and pulling up requests the
 * next page. Both callbacks end the refresh animation.
 */
package com.zalridex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.PraiseDetailsAdapter;
import com.zalridex.bean.PraiseDetailBean;
import com.zalridex.bean.PraiseDetailDataBean;
import com.zalridex.util.Constants;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

public class PraiseDetailsActivity extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(R.id.tv_tab)
	TextView tv_tab;
	@ViewInject(R.id.lv_attention_house)
	PullToRefreshListView pullToRefreshListView;
	private String targetId;
	/**
	 * Sent as pageNo; it starts at 1, is reset by a pull-down and is incremented by a pull-up.
	 */
	private int pageNum = 1;
	private SharedPreferencesUtils sharedPreferencesUtils = null;
	private PraiseDetailsAdapter adapter;
	/**
	 * Later pages are appended here in place, so the existing adapter sees them after
	 * notifyDataSetChanged.
	 */
	private ArrayList<PraiseDetailDataBean> list = new ArrayList<PraiseDetailDataBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// --去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_praisedetails);
		ViewUtils.inject(this);
		initView();
	}
	private void initView(){
		tv_tab.setText("赞过得用户");
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		targetId = getIntent().getStringExtra("targetId");
		// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
		// onPullUpToRefresh respectively.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		LoadPraiseData();
	}
	private void LoadPraiseData(){
		// The stored map must hold an Integer under "userId" for this unboxing cast to succeed.
		int UserId = (Integer) sharedPreferencesUtils.readSharedPerences("mfquser").get("userId");
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("targetId", targetId);// 目标id
		params.addBodyParameter("praiseType",Constants.praiseType1);// 点赞类型
		params.addBodyParameter("userId", UserId+"");// 用户id
		params.addBodyParameter("pageNo", pageNum+"");
		// Each request asks for a fixed 9 rows.
		params.addBodyParameter("pageSize", "9");
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/praiseDetail.action", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (arg0.result != null) {
					PraiseDetailBean praiseDetailBean = JSONObject.parseObject(arg0.result, PraiseDetailBean.class);
					if (praiseDetailBean.getOperFlag().equals("1000")) {
						List<PraiseDetailDataBean> datalist = new ArrayList<PraiseDetailDataBean>();
						datalist = praiseDetailBean.getData();
						// When list is empty, at first load or after a pull-down, the parsed page
						// itself becomes list. Otherwise page 2's rows are appended after page 1's
						// in the same object the adapter holds.
						if (list != null && list.size() > 0) {
							list.addAll(datalist);
						} else {
							list = (ArrayList<PraiseDetailDataBean>) datalist;
						}
						refresh();
					} else {
						String errorcode = praiseDetailBean.getErrorCode();
						if ("98".equals(errorcode)) {
							Toast.makeText(PraiseDetailsActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
						}
						if ("99".equals(errorcode)) {
							Toast.makeText(PraiseDetailsActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Runs after any reply that gets this far, so the pull indicator stops spinning.
				pullToRefreshListView.onRefreshComplete();
		}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The toast shows the failure message text appended to its own label.
				T.showShort(PraiseDetailsActivity.this, "解析错误" + arg1);
				pullToRefreshListView.onRefreshComplete();
			}
		});
	}
	@OnClick({R.id.rl_direct_activity})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.rl_direct_activity:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNum = 1;
		// the first page comes as a new list, shown through a new adapter
		list = new ArrayList<PraiseDetailDataBean>();
		adapter = null;
		LoadPraiseData();
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the page after the last one requested, and its rows are appended below the
		// current ones.
		pageNum++;
		LoadPraiseData();
	}
	
	private void refresh() {
		// adapter is null at first load and after a pull-down; otherwise the list was changed in
		// place and only needs redrawing.
		if (adapter == null) {
			adapter = new PraiseDetailsAdapter(this, list );
			pullToRefreshListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}

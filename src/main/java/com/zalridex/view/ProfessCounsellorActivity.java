/*
 * Shows the counsellors of one project in a pull-up-to-load list and opens a counsellor's home
 * page on tap. onCreate binds the views and reads projectId, then initData posts the paged
 * request; its callback appends each page to list, and refreshListView builds or refreshes the
 * adapter over that same list. Pull-up compares pageNo and pageSize with the totalCount the server
 * last reported before asking for the next page. Message 1 posted to handler is what hides the
 * loading footer after a pull.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.CounsellorAdapter;
import com.zalridex.bean.ProfessCounsellorBean;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.List;

// 置业顾问界面
public class ProfessCounsellorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	// 标题
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;

	// pulltorefresh
	@ViewInject(R.id.counsellor_lv)
	private PullToRefreshListView refreshListView;

	// 返回
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;

	// 没有数据显示
	@ViewInject(R.id.counsellor_num_tv)
	private TextView counsellorNumTv;

	// 顾问数据源
	private ArrayList<ProfessCounsellorBean> list = new ArrayList<ProfessCounsellorBean>();

	// 适配器
	private CounsellorAdapter adapter = null;

	// 项目ID projectId
	private String projectId = "";
	
	// 好友
	private boolean addfriend;
	// 每页显示条数
	private int pageSize = 10;

	// 页码
	private int pageNo = 1;

	// 总数据
	private int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_professional_counsellor);
		// ViewUtils.inject must run after setContentView so the @ViewInject fields and the
		// @OnClick binding find their views, and before init, which uses those fields.
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		// 初始化控件
		init();
	}

	// 初始化控件
	private void init() {
		// 标题
		titleTv.setText("置业顾问");

		// 刷新
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

		// 监听
		refreshListView.setOnRefreshListener(this);

		// 点击事件
		refreshListView.setOnItemClickListener(this);

		// 刷新提示文字
		ILoadingLayout loadingLayout = refreshListView.getLoadingLayoutProxy(
				false, true);
		// The proxy was requested for the end layout only, matching PULL_UP_TO_REFRESH, so these
		// labels and the drawable apply to the loading footer.
		loadingLayout.setPullLabel("你敢放，我就敢刷...");// 刚下拉时，显示的提示

		// 加载图片
		loadingLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.jiazai));
		loadingLayout.setRefreshingLabel("我刷刷刷...");// 刷新时
		loadingLayout.setReleaseLabel("你可劲刷，刷刷刷...");// 下来达到一定距离时，显示的提示

		// 获取 intent 传递过来的 projectid
		Intent intent = getIntent();
		projectId = intent.getExtras().getString("projectId", "");

		// With no projectId no request is sent; list stays empty, and a later pull-up sees
		// totalCount 0 and reports no more data.
		if (StringUtil.isNotEmpty(projectId)) {
			// 获取数据
			initData();
		}
	}

	// 获取数据
	private void initData() {
		RequestParams params = NetworkUtils.getRequestParams();
		// userId is inherited from BaseActivity; pageNo is read when the request is built, so
		// onPullUpToRefresh increments it before calling this method.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("projectId", projectId);
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		NetworkUtils
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.POST,
						"http://www.portal.example/project/projectCounselor.action",
						params, 
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								BaseUtil.startProgressDialog(
										ProfessCounsellorActivity.this, "正在加载...");
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(ProfessCounsellorActivity.this, "访问服务器出错！");
								BaseUtil.stopProgressDialog();
								// the page not loaded is asked for again by the next pull
								pageNo = Math.max(1, pageNo - 1);
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out.println(responseInfo.result);
								// The body is parsed as JSON with operFlag as the status field;
								// only "1000" can add rows.
								if (StringUtil.isNotEmpty(responseInfo.result)) {
									JSONObject jsonObject = JSONObject
											.parseObject(responseInfo.result);
									String result = jsonObject
											.getString("operFlag");
									if ("1000".equals(result)) { // 请求数据成功
										// totalCount is stored only when it is at least 1, so a
										// reply reporting zero keeps the earlier count and shows
										// the empty text instead.
										if (jsonObject.getIntValue("totalCount") >= 1) {	
											totalCount=jsonObject.getIntValue("totalCount");
											counsellorNumTv.setVisibility(View.GONE);
											// Pages are appended, not replaced, so list grows by
											// one page per successful pull; after pages 1 and 2
											// with pageSize 10 it holds up to 20 rows.
											list.addAll(JSONArray.parseArray(jsonObject.getString("data"),ProfessCounsellorBean.class));
											// 刷新 listview
											refreshListView();
											// 停止刷新
											handler.sendEmptyMessage(1);
										} else { // 暂无置业顾问入驻
											counsellorNumTv.setText("本楼盘暂无置业顾问入驻");
										}
									} else { // 操作失败
										T.showShort(ProfessCounsellorActivity.this, "操作失败，请重试！");
									}
								} else { // 没有请求到数据
									T.showShort(ProfessCounsellorActivity.this, "没有请求到数据");
								}
								BaseUtil.stopProgressDialog();
							}
						});
	}

	// 刷新 listview
	private void refreshListView() {
		// 如果 adapter 为空，加载数据
		if (adapter == null) {
			// A null adapter means this is the first page, so the adapter is built over list;
			// later pages were appended to the same list, so notifyDataSetChanged is enough.
			adapter = new CounsellorAdapter(this, list);
			refreshListView.setAdapter(adapter);
		} else { // 否则刷新 adapter 适配器
			adapter.notifyDataSetChanged();
		}
	}

	// 点击事件
	@Override
	@OnClick(R.id.common_back_rl)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl: // 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		UserDao userDao=new UserDao(this);
		List<UserInfo> list2=userDao.selectAllFriend(getUserId());
		// Reset on each click, then set when the tapped counsellor's userId matches any friendId
		// stored locally for the current user; the result is passed on as "addfriend".
		addfriend=false;
		try {
			if(list2.size()!=0){
				for (UserInfo userInfo : list2) {
					// The clicked position is one more than the index in list, so arg2-1 picks the
					// bean; a userId that does not parse as an int throws on the first comparison
					// and is caught, leaving addfriend false.
					if(Integer.parseInt(list.get(arg2-1).getUserId())==userInfo.getFriendId()){
						addfriend=true;
					}
				}
			}else{
				addfriend=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(ProfessCounsellorActivity.this, OwnHomePageActivity.class);
		// The next screen receives the counsellor id as an int, the friend flag and two fixed
		// caller extras.
		intent.putExtra("id",Integer.parseInt(list.get(arg2-1).getUserId()));
		intent.putExtra("isproperty", true);
		intent.putExtra("addfriend", addfriend);
		intent.putExtra("intentacti", "profess");
		startActivity(intent);
	}

	/**
	 * Left empty because the mode set in init allows only pull-up.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (NetworkUtils.isConnected(this)) {
			// Loads the next page only while the rows already requested fall short of totalCount;
			// with totalCount 25 and pageSize 10, pageNo 1 and 2 load pages 2 and 3, and at pageNo
			// 3 the test 30 < 25 fails and the no-more-data toast shows.
			if (pageSize * pageNo < totalCount) {
				pageNo++;
				initData();
			} else {
				T.showShort(this, "没有更多数据了！");
				handler.sendEmptyMessage(1);
			}
		} else {
			T.showShort(this, "没有网络了，请检查您的网络！");
			handler.sendEmptyMessage(1);
		}
	}

	// 消息处理
	private Handler handler = new Handler() {

		// Message 1 ends the pull animation; other codes are ignored.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 停止刷新
				refreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
}

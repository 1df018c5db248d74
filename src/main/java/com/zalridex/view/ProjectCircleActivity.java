/*
 * Shows a project's circle posts in a list that loads more on pull-up and reloads on pull-down,
 * with buttons for the camera upload screen and the member list. Each onResume and each pull-down
 * resets pageNo to 1, clears list and drops the adapter, then loadData fetches one page; its
 * callback appends to list or swaps in the parsed page, and refreshListData builds or refreshes
 * the adapter. onPullUpToRefresh works out the page count from the last totalCount, and
 * memberCount from the same reply decides whether the member button opens anything.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.zalridex.adapter.ProjectCircleAdapter;
import com.zalridex.bean.ProjectCircleBean;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

public class ProjectCircleActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	// 返回
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backLayout;
	// 标题
	@ViewInject(R.id.common_head_title)
	private TextView titleIv;
	// 进入项目圈成员
	@ViewInject(R.id.icon_into_member)
	private ImageView intoMemberIv;
	// 拍摄上传
	@ViewInject(R.id.pro_circle_camera_layout)
	private RelativeLayout cameraLayout;
	// 项目圈信息list
	@ViewInject(R.id.project_circle_lv)
	private PullToRefreshListView refreshListView;
	// 适配器
	private ProjectCircleAdapter adapter;
	// 项目id
	private String projectId = "";
	// 项目楼盘名称
	private String projectName = "";
	// 项目集合
	private List<ProjectCircleBean> list = new ArrayList<ProjectCircleBean>();
	// 项目成员数量
	private int memberCount = 0;
	// 每页条数与页码
	private int pageSize = 5;
	private int pageNo = 1;
	// 总页数与总条数
	private int totalPage = 0;
	private int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature and the fullscreen flags take effect only when set before
		// setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_project_circle);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();
	}

	// 初始化
	private void init() {
		titleIv.setText("项目圈");
		Intent intent = getIntent();
		projectId = intent.getExtras().getString("projectId");
		projectName = intent.getExtras().getString("projectName");
		titleIv.setText(projectName);

		// BOTH enables pull-down (reload from page 1) and pull-up (next page); the no-argument
		// proxy applies these labels and the drawable to both header and footer.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 添加监听
		refreshListView.setOnRefreshListener(this);
		ILoadingLayout loadingLayout = refreshListView.getLoadingLayoutProxy();
		loadingLayout.setPullLabel("你敢放，我就敢刷...");// 刚下拉时，显示的提示

		// 加载图片
		loadingLayout.setLoadingDrawable(getResources().getDrawable(
				R.drawable.jiazai));
		loadingLayout.setRefreshingLabel("我刷刷刷...");// 刷新时
		loadingLayout.setReleaseLabel("你可劲刷，刷刷刷...");// 下来达到一定距离时，显示的提示

	}

	// 空view
	private void showEmptyView() {
		// 创建一个textview
		TextView view = new TextView(this);
		// 设置填充
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setText("暂无数据");
		view.setGravity(Gravity.CENTER);
		// Starts hidden; once registered as the empty view, the list shows it while its adapter
		// has no rows and hides it otherwise.
		view.setVisibility(View.GONE);
		((ViewGroup) refreshListView.getParent()).addView(view);
		refreshListView.setEmptyView(view);// 这样在内容为空的时候就显示textview了
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "Project==>onResume");
		// Resetting here means the first load happens in onResume, not onCreate, and every return
		// to this screen, for example from CameraActivity, reloads page 1 into a fresh adapter.
		pageNo = 1;
		list.clear();
		adapter = null;
		startProgressDialog("正在努力加载...");
		loadData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "Project==>onRestart");
	}

	// 加载数据
	private void loadData() {
		RequestParams params = NetworkUtils.getRequestParams();
		
		// pageNo is read when the request is built, so callers set it first: 1 for a reload, the
		// incremented value for pull-up.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("projectId", projectId);
		params.addBodyParameter("pageNo", String.valueOf(pageNo));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		Log.i("info", "projectId==>" + projectId);
		NetworkUtils
				.getHttpUtils()
				.send(HttpRequest.HttpMethod.POST,
						"http://www.portal.example/project/projectCircle.action",
						params,
						
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException error,
									String msg) {
								T.showShort(ProjectCircleActivity.this, "访问服务器出错！");
								// the page not loaded is asked for again by the next pull
								pageNo = Math.max(1, pageNo - 1);
								// On failure the empty-state TextView is added and registered, so
								// an empty list shows the no-data text.
								showEmptyView();
								refreshListView.onRefreshComplete();
								stopProgressDialog();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								System.out
										.println("---project---" + responseInfo.result);
								if (responseInfo.result != null) {
									JSONObject json = JSONObject
											.parseObject(responseInfo.result);
									String operFlag = json.getString("operFlag");
									if ("1000".equals(operFlag)) {
										// Both counts are overwritten by every successful reply;
										// onClick reads memberCount and onPullUpToRefresh reads
										// totalCount.
										memberCount = json.getIntValue("membersCount");
										totalCount = json.getIntValue("totalCount");
										Log.i("info", "totalCount==>"+ totalCount);
										Log.i("info", "memberCount==>"+ memberCount);
										List<ProjectCircleBean> tempList = JSONArray
												.parseArray(
														json.getString("data"),
														ProjectCircleBean.class);
										// When list is empty the parsed page replaces the field
										// instead of being copied in; this works with the adapter
										// only because every path that empties list also sets
										// adapter to null, so refreshListData then builds a new
										// adapter on the new list.
										if (list != null && list.size() > 0) {
											list.addAll(tempList);
										} else {
											list = tempList;
										}
										refreshListData();
									} else {
										T.showShort(
												ProjectCircleActivity.this,
												"操作失败，请重试！");
									}
								} else {
									T.showShort(ProjectCircleActivity.this,
											"没有请求到数据");
								}
								// The pull animation and dialog end on every successful reply,
								// whatever operFlag held.
								refreshListView.onRefreshComplete();
								stopProgressDialog();
							}
						});
	}

	public void refreshListData() {
		if (adapter == null) {
			// A null adapter means list was reset or replaced, so a new adapter is built over the
			// current list with projectId; otherwise rows were appended to the same list and
			// notifyDataSetChanged refreshes the view.
			adapter = new ProjectCircleAdapter(this, list, projectId);
			refreshListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@OnClick({ R.id.common_back_rl, R.id.pro_circle_camera_layout,
			R.id.icon_into_member })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl: // 返回
			finish();
			break;
		case R.id.pro_circle_camera_layout: // 相机
			Log.i("info", "projectName==>" + projectName);
			startActivity(new Intent(this, CameraActivity.class).putExtra(
					"projectName", projectName).putExtra(
					"isProjectCircle", true).putExtra(
					"projectId", projectId));
			break;
		case R.id.icon_into_member:// 成员
			// memberCount comes from the last successful load; before any reply it is 0 and the
			// toast shows instead of the member screen.
			if (memberCount > 0) {
				Intent intent = new Intent(this, ProjectMemberActivity.class);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			} else {
				T.showShort(ProjectCircleActivity.this,"暂无项目成员");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reset as onResume without the progress dialog, since the pull header already shows
		// progress.
		pageNo = 1;
		adapter = null;
		list.clear();
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ceiling division: totalCount 12 with pageSize 5 gives 12 % 5 = 2 > 0, so 12 / 5 + 1 = 3
		// pages; totalCount 10 gives exactly 2.
		totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1
				: totalCount / pageSize;
		Log.i("info", "==totalPage==" + totalPage);
		// With 3 pages, pulls at pageNo 1 and 2 load pages 2 and 3; at pageNo 3, or when
		// everything fits on one page, message 1 ends the pull with a toast.
		if (totalPage > 1 && pageNo < totalPage) {
			pageNo++;
			loadData();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	private Handler mHandler = new Handler() {
		// dispatchMessage is overridden directly, so handleMessage and any Runnable posted to this
		// Handler are bypassed; only what 1 has an effect.
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(ProjectCircleActivity.this, "没有更多楼盘了",
						Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
			}
		}
	};

}

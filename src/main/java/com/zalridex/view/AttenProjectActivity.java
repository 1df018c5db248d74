/*
 * Shows the followed projects as a paged list fetched by POST, with only pull-up paging enabled.
 * onCreate leads to initData, which checks the network and calls loadData. Each successful page is
 * appended to list, and refresh binds or notifies the HouseAdapter. The adapter reports follow
 * changes through change(), which keeps them in dataChangedList; onPause hands that list to
 * BaseApplication, and onStop cancels any open request.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.HouseAdapter;
import com.zalridex.bean.HouseBean;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.inter.DataChange;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注楼盘
 */

public class AttenProjectActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,DataChange {

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.atten_project_lv)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	/**
	 * Null until the first successful response; later pages are appended to it.
	 */
	private List<HouseBeanData> list;
	private ListView listView;
	private HouseAdapter adapter;
	/**
	 * Created lazily in change(), so it may still be null when onPause publishes it.
	 */
	private List<HouseDataChangedBean> dataChangedList;
	/**
	 * With pageSize 5 and totalCount 12, pages 1 to 3 are fetched: 5<12, 10<12, then 15 stops.
	 */
	private int totalCount = 0;
	private int pageNo = 1;
	private int pageSize =5;//设置每页显示多少条数据

	//http连接句柄
	private HttpHandler<String> httpHandler = null;
	//出错时的提示View
	private View errorView = null;
	private ImageView reLoadIv = null;
	
	/**
	 * Message 1 ends the refresh indicator from a queued message, after onPullUpToRefresh has
	 * returned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshListView.onRefreshComplete();// 结束刷新状态
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_atten_project);
		ViewUtils.inject(this);
		titleTv.setText("关注楼盘");
		
		// 设置刷新模式
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置刷新事件
		refreshListView.setOnRefreshListener(this);
		// 获取refreshListView原始listview
		listView = refreshListView.getRefreshableView();
		// 获取刷新时提示的label对象
		ILoadingLayout loadingLayout = refreshListView.getLoadingLayoutProxy();
		loadingLayout.setPullLabel("你敢放，我就敢刷...");
		loadingLayout.setLoadingDrawable(getResources().getDrawable(R.drawable.jiazai));
		loadingLayout.setRefreshingLabel("我刷刷刷...");
		loadingLayout.setReleaseLabel("你可劲刷，刷刷刷...");
		
		// Loads page 1 at start.
		initData();
	}

	private void initData() {
		//检查网络是否已经连接
		if (NetworkUtils.isConnected(this)) {
			loadData();
		} else {
			T.showLong(this, "当前没有网络，请先打开网络！");
		}
	}

	/**
	 * userId is not declared here and comes from BaseActivity; pageNo holds the page being
	 * requested.
	 */
	private void loadData() {
		RequestParams requestParams = NetworkUtils.getRequestParams();
		requestParams.addBodyParameter("userId", userId + "");
		requestParams.addBodyParameter("cityName", "北京");
		requestParams.addBodyParameter("osName", "1");//客户端系统
		requestParams.addBodyParameter("pageNo", pageNo + "");
		requestParams.addBodyParameter("pageSize",pageSize+"");
		requestParams.addBodyParameter("timeOrder", "asc");//排序（asc升序）
		
		// The handle is kept so onStop can cancel the request.
		httpHandler = NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.housing-app.example/project/queryAttProject.action", requestParams,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						BaseUtil.startProgressDialog(AttenProjectActivity.this, "");
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure, pageNo 3 drops back to 2, so the next pull asks for 3 again;
						// page 1 stays 1.
						BaseUtil.stopProgressDialog();
						// the page not loaded is asked for again by the next pull
						pageNo = Math.max(1, pageNo - 1);
						refreshListView.onRefreshComplete();
						showErrorView();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						BaseUtil.stopProgressDialog();
						// A null body leaves list and paging state untouched.
						if (response.result != null) {
							HouseBean tempBean = JSONObject.parseObject(
									response.result, HouseBean.class);
							totalCount = tempBean.getTotalCount();
							// Null data becomes an empty list, so refresh shows the empty view
							// instead of failing.
							List<HouseBeanData> tempList = tempBean.getData() == null ? new ArrayList<HouseBeanData>() : tempBean.getData();
							// The first page, or one arriving while the list is empty, replaces
							// list; later pages are appended.
							if (list != null && list.size() > 0) {
								list.addAll(tempList);
							} else {
								list = tempList;
							}
							refresh();
							refreshListView.onRefreshComplete();
						}
					}

				});

		// Set again on every load; each call replaces the same listener.
		listView.setOnItemClickListener(this);
	}

	/**
	 * 刷新列表
	 */
	public void refresh() {
		// Once the adapter exists, list is never reassigned, because later pages go through addAll
		// on the same object; notifying the adapter is then enough.
		if(list.size() == 0){
			showEmptyView();
		}else if (adapter == null) { // 创建adapter
			adapter = new HouseAdapter(this, list, 1,true);
			adapter.setDataChange(this);
			listView.setAdapter(adapter);
		} else {
			// 刷新数据
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * 加载出错时显示的View
	 */
	private void showErrorView(){
		// Inflated once and reused; the reload listener is attached again on each error.
		if(errorView == null){
			errorView = getLayoutInflater().inflate(R.layout.empty_house_list, null);
			if(reLoadIv == null){
				reLoadIv = (ImageView) errorView.findViewById(R.id.empty_house_btn);
			}
		}
		reLoadIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restores pulling before retrying with the current pageNo.
				refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				initData();
			}
		});
		//禁用刷新
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		refreshListView.setEmptyView(errorView);
	}

	/**
	 * 没有关注楼盘时显示的View
	 */
	public void showEmptyView() {
		// A new image view is built on each call and set as the list's empty view.
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.icon_no_atten_house);
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setEmptyView(iv);
	}

	@Override
	@OnClick(value = { R.id.common_back_rl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl://返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, HouseHomeActivity.class);
		// The pull-to-refresh header takes position 0 of the inner ListView, so position 1 maps to
		// list index 0.
		intent.putExtra("house_id", list.get(position-1).getProjectId());
		intent.putExtra("house_name", list.get(position-1).getProjectName());
		startActivity(intent);
	}

	/**
	 * 下拉刷新数据
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
	}

	/**
	 * 上拉加载数据
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances only while the pages loaded so far fall short of totalCount; otherwise the
		// indicator is ended through the handler.
		if(pageNo*pageSize < totalCount){
			pageNo += 1;
			loadData();
		}else{
			T.showShort(this, "没有更多楼盘了~~~");
			handler.sendEmptyMessage(1);
		}
	}
	
	@Override
	protected void onPause() {
		//保存变化的数据
		BaseApplication.houseDataChangedList = dataChangedList;
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		//取消本地http请求
		if(httpHandler != null){
			httpHandler.cancel();
		}
	}
	
	/**
	 * 记录数据变化
	 */
	@Override
	public void change(String projectId, HouseDataChangedBean.HOUSE_TYPE_ENUM type, String value) {
		// Only ATTENTION entries cancel out: following and then unfollowing project p1 removes the
		// first record and adds none. Other types are always appended, duplicates included.
		if (dataChangedList == null) {
			dataChangedList = new ArrayList<HouseDataChangedBean>();
		}
		boolean queryFlag = true;
		for(int i=0;i<dataChangedList.size();i++){
			if(projectId.equals(dataChangedList.get(i).getProjectId()) && type.equals(HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION) && type == dataChangedList.get(i).getType()){
				//已记录过该楼盘且为关注操作时，删除之前的记录，并且不再添加这条数据
				queryFlag = false;
				dataChangedList.remove(i);
				// Steps back after a removal so the element shifted into slot i is also checked.
				i--;
			}
		}
		//队列中添加这一次的改变数据
		if(queryFlag){
			dataChangedList.add(new HouseDataChangedBean(projectId, type, value));
		}
	}

}

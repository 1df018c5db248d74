/*
 * Shows the projects tagged with the label passed in the tagContent extra as a grid, and opens a
 * project's home screen when an item is tapped. init() reads the extra, sets the title and starts
 * a progress dialog, then initData() posts the query for pageNo and pageSize and appends each
 * returned page to houseList before refresh() updates the grid. The adapters report edits back
 * through change(), which collects them in dataChangedList, and onPause hands that list to
 * BaseApplication.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.HouseAdapter;
import com.zalridex.adapter.MyBaseAdapter;
import com.zalridex.adapter.SearchProByLabelAdapter;
import com.zalridex.bean.HouseBean;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.inter.DataChange;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;

import java.util.ArrayList;
import java.util.List;

public class SearchProByLabelActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<GridView>, AdapterView.OnItemClickListener, DataChange {

	@ViewInject(R.id.search_pro_by_label_gv)
	private GridView gridView;
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	private List<HouseBeanData> houseList;
	/**
	 * pageNo is 1-based; totalCount is replaced by every response and decides in onPullUpToRefresh
	 * whether another page exists.
	 */
	private int pageNo = 1, pageSize = 4, totalCount = 0;
	private MyBaseAdapter<HouseBeanData> adapter;
	private List<HouseDataChangedBean> dataChangedList;
	private String tagContent = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_by_label);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		// getExtras() must be non-null, so the starting intent has to carry tagContent.
		tagContent = intent.getExtras().getString("tagContent");
		titleTv.setText("# " + tagContent + " #");
		startProgressDialog("正在加载...");
		initData();
	}

	private void initData() {
		RequestParams params = NetworkUtils.getRequestParams();
		// cityName is read from BaseApplication on each request, so every page uses its value at
		// the time of that request.
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("cityName", BaseApplication.cityName);
		params.addBodyParameter("osName", "1");
		params.addBodyParameter("markContent", tagContent);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.server.example/project/showproject.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				L.d("search by tag", "加载数据失败");
				stopProgressDialog();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result);
				if (arg0.result != null) {
					 HouseBean houseBean = JSONObject.parseObject(arg0.result,
					 HouseBean.class);
					 totalCount = houseBean.getTotalCount();
					 List<HouseBeanData> tempList = houseBean.getData();
					 // A non-empty houseList means this is a later page, so the records are
					 // appended; the first response's list becomes houseList itself.
					 if (houseList != null && houseList.size() > 0) {
						 houseList.addAll(tempList);
					 } else {
						 houseList = tempList;
					 }
					 refresh();
				}
				// The dialog is stopped on success and on failure alike; a null result leaves the
				// grid unchanged.
				stopProgressDialog();
			}
		});
		gridView.setOnItemClickListener(this);
	}
	
	public void refresh() {
		if (adapter == null) {
			// The layout is chosen only when the adapter is created. Fewer than 2 results use
			// HouseAdapter in one column, otherwise SearchProByLabelAdapter in the layout's two.
			// Both report changes back through change().
			if (houseList.size() < 2) {
				adapter = new HouseAdapter(this, houseList, 2, false);
				((HouseAdapter) adapter).setDataChange(this);
				gridView.setNumColumns(1);
			} else {
				adapter = new SearchProByLabelAdapter(this, houseList, false);
				((SearchProByLabelAdapter) adapter).setDataChange(this);
				gridView.setNumColumns(2);
			}
			gridView.setAdapter(adapter);
		} else {
			// Later pages keep the adapter and the column count chosen for the first page, since
			// the adapter holds the same houseList that was appended to.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	@OnClick({ R.id.common_back_rl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Going back to page 1 and dropping the adapter makes refresh() pick the layout again from
		// the new first page.
		pageNo = 1;
		adapter = null;
		houseList.clear();
		initData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		T.showShort(this, "~~~" + pageNo + "~~" + totalCount);
		// With pageSize 4 and totalCount 10, page 1 gives 4 < 10 and page 2 gives 8 < 10, so both
		// load one more page, while page 3 gives 12 and stops.
		if (pageNo * pageSize < totalCount) {
			pageNo++;
			initData();
		} else {
			T.showShort(this, "没有更多楼盘了！");
		}
	}

	//跳转到楼盘首页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, HouseHomeActivity.class);
		// position indexes houseList directly, which matches the grid because the adapter was
		// built over that same list.
		intent.putExtra("house_id", houseList.get(position).getProjectId());
		intent.putExtra("house_name", houseList.get(position).getProjectName());
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		// dataChangedList is null when nothing changed, and that null then replaces any earlier
		// value held by BaseApplication.
		BaseApplication.houseDataChangedList = dataChangedList;
		super.onPause();
	}

	@Override
	public void change(String projectId, HouseDataChangedBean.HOUSE_TYPE_ENUM type, String value) {
		// Created on the first reported change.
		if (dataChangedList == null)
			dataChangedList = new ArrayList<HouseDataChangedBean>();
		boolean flag = true;
		// An ATTENTION change for a project already recorded as ATTENTION removes that record
		// instead of adding one, so two toggles cancel out; i-- keeps the index on the element
		// that moved into the removed slot. Changes of any other type are always appended,
		// duplicates included.
		for (int i = 0; i < dataChangedList.size(); i++) {
			if (projectId.equals(dataChangedList.get(i).getProjectId())
					&& type.equals(HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION) && type == dataChangedList.get(i).getType()) {
				dataChangedList.remove(i);
				i--;
				flag = false;
			}
		}
		if (flag)
			dataChangedList.add(new HouseDataChangedBean(projectId, type, value));
	}

}

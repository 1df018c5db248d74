/*
 * Shows a paged list of contract records fetched by POST, filling a pull-to-refresh list one page
 * at a time. onCreateView sets up the list and, when arguments exist, requests the first page.
 * Each pull from the end raises pageNo and requests the next page until the page count derived
 * from the server's totalCount is reached. Each successful page is added to contactInfoList, rows
 * with userType "2" are dropped, and refreshListData builds or notifies the adapter. pageNo,
 * pageSize and totalCount are shared by the request, its callback and both pull handlers.
 */
package com.zalridex.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import com.zalridex.adapter.PotentialClientHouseAdapter;
import com.zalridex.bean.ContractInfo;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.view.R;

import java.util.ArrayList;
import java.util.List;

public class PotentialClientHouseFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{
	@ViewInject(R.id.potentail_lv) private PullToRefreshListView refreshListView;
	private ListView listView;
	private PotentialClientHouseAdapter adapter;
	private Bundle bundle;
	/**
	 * Recomputed on every pull-up from totalCount, which only a successful response with operFlag
	 * "1000" sets.
	 */
	private int totalPage = 0;
	private int totalCount = 0;
	/**
	 * One-based page number sent with each request; pull-down resets it to 1, pull-up raises it
	 * and a failed request lowers it again.
	 */
	private int pageNo = 1;
	private int pageSize = 16;

	private List<ContractInfo> contactInfoList = new ArrayList<ContractInfo>();
	private List<ContractInfo> list = new ArrayList<ContractInfo>();
	public int sourceFlag;//来源标识
    /**
     * Message 1 means no further page exists: it shows a toast and ends the refresh animation,
     * posted rather than run inline from the pull callback.
     */
    private Handler mHandler=new Handler(){
               @Override
           public void dispatchMessage(Message msg) {
               if(msg.what==1){
            	   Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
            	   refreshListView.onRefreshComplete();
            	   
               }


           }

           };
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_potentialclient, container, false);
		ViewUtils.inject(this,view);
		// Only pulling from the list end is enabled, so further pages are loaded through
		// onPullUpToRefresh.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(this);
		listView = refreshListView.getRefreshableView();
        ILoadingLayout loadingLayoutProxy = refreshListView.getLoadingLayoutProxy();
		loadingLayoutProxy.setPullLabel("你敢放，我就敢刷...");// 刚下拉时，显示的提示
		loadingLayoutProxy.setLoadingDrawable(getResources().getDrawable(R.drawable.jiazai));//下拉时显示的自定义图片
		loadingLayoutProxy.setRefreshingLabel("我刷刷刷...");// 刷新时
		loadingLayoutProxy.setReleaseLabel("你可劲刷，刷刷刷...");// 下来达到一定距离时，显示的提示
		bundle = getArguments();
		// Without arguments no request is sent and the list stays empty.
		if (bundle != null) {
			GetLatentInfo();
		}
		return view;
	}
	private void GetLatentInfo() {
		RequestParams params = NetworkUtils.getRequestParams();
		// Index 1 or 2 picks the matching source flag; any other index keeps the field's previous
		// value, 0 on first use.
		switch (bundle.getInt("index")) {
		case 1:
			sourceFlag = 1;
			break;
		case 2:
			sourceFlag = 2;
			break;
		}
		L.i("sourceFlag --" + sourceFlag);
        params.addBodyParameter("sourceFlag", sourceFlag+"");
        params.addBodyParameter("pageNo", pageNo+"");
        params.addBodyParameter("pageSize", pageSize+"");
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,"http://www.lejutong.example/user/getLatentInfo.action",params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				L.e(getResources().getString(R.string.parseerror));// 解析失败
				BaseUtil.stopProgressDialog();
				// the page not loaded is asked for again by the next pull
				pageNo = Math.max(1, pageNo - 1);
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onStart() {
				super.onStart();
				BaseUtil.startProgressDialog(getActivity(), "");
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				L.i("下载结果--" + result);
				if (result != null) {
					JSONObject jsonObject = JSONObject.parseObject(response.result);
					String operFlag = jsonObject.getString("operFlag");// 操作标识
					// Any other operFlag counts as failure, and only error codes 98, 99 and 1 are
					// logged.
					if ("1000".equals(operFlag)) {// 成功
						totalCount = jsonObject.getIntValue("totalCount");
						// With totalCount of 0 the list is left unchanged.
						if(totalCount >=1){
						ArrayList<ContractInfo> contractlist = (ArrayList<ContractInfo>) JSONArray.parseArray(jsonObject.getString("data"), ContractInfo.class);
						// When the list already holds rows the new page is appended; otherwise the
						// parsed list itself becomes contactInfoList.
						if(contactInfoList != null && contactInfoList.size() > 0){
							contactInfoList.addAll(contractlist);
						}else{
							contactInfoList = contractlist;
						}
						
						// 过滤掉 userType 为 "2" 的条目
						for (int i = 0; i < contactInfoList.size(); i++) {
							String userType = contactInfoList.get(i).getUserType();
							if ("2".equals(userType)) {
								contactInfoList.remove(i);
								i--;
							}
						}
						
						
						L.i("contractlist--" + contactInfoList.size());
						refreshListData();
						}
					} else {// 失败
						String errorCode = jsonObject.getString("errorCode");// 错误代码
						if ("98".equals(errorCode)) {// 参数非法
							L.e(getResources().getString(R.string.parmiterror));
						} else if ("99".equals(errorCode)) {// 系统错误
							L.e(getResources().getString(R.string.systemerror));
						} else if ("1".equals(errorCode)) {
							L.e(getResources().getString(R.string.usertypeerror));
						}
					}
				}
				// The dialog is closed and the refresh ended for every response, including a null
				// result or a failure flag.
				BaseUtil.stopProgressDialog();  
				refreshListView.onRefreshComplete();
			}
		});
	}
	/**
	 * The first call creates the adapter over contactInfoList and attaches it; later calls only
	 * notify it, so rows added to that same list object show up.
	 */
	public void refreshListData() {
		if (adapter == null) {
			adapter = new PotentialClientHouseAdapter(getActivity(), contactInfoList);
			refreshListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1 ;
		// Dropping the adapter makes the next refreshListData build a new one, and clearing the
		// list first keeps page 1 from being shown twice.
		adapter = null;
		contactInfoList.clear();
		GetLatentInfo();
		
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ceiling division: totalCount 40 with pageSize 16 leaves remainder 8, giving 2 + 1 = 3
		// pages, while 32 gives exactly 2.
		totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1 : totalCount / pageSize;
         Log.i("info","==totalPage=="+totalPage);
		// With a single page, or once pageNo reaches totalPage, no request is sent; for example,
		// with 3 pages and pageNo 3 the handler reports there is nothing more.
		if (totalPage > 1 && pageNo < totalPage) {
			pageNo++ ;
			GetLatentInfo();
		}else{
			mHandler.sendEmptyMessage(1);
		}
	}
}

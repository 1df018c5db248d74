/*
 * Lets the user search for other users by text and shows the matches in a list that loads further
 * pages when pulled up from its bottom. Pressing the ensure button resets the list and page
 * number, then search() posts the query with the stored user id, page number and page size; its
 * success callback appends the returned page to list and rebuilds the adapter through refresh().
 * onPullUpToRefresh works out the page count from the totalCount kept from the last response, then
 * either asks for the next page or posts a message to mHandler, which shows a toast and stops the
 * spinner. A clear icon shows while the search box holds text, and touching the list hides the
 * keyboard.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.SearchFriendsAdapter;
import com.zalridex.bean.Information;
import com.zalridex.bean.SearchFriends;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：搜索好友界面
 */
public class SearchFriendsActivity extends Activity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(R.id.tv_ensure)
	private TextView tv_ensure;
	@ViewInject(R.id.ed_search)
	private EditText ed_search;
	@ViewInject(R.id.iv_search_close)
	private ImageView iv_close;
	@ViewInject(R.id.tv_tab)
	private TextView tv_tab;
	@ViewInject(R.id.iv_search_rl)
	private RelativeLayout rl_close;
	@ViewInject(R.id.lv_searchFriend)
	private PullToRefreshListView listView;
	private UserDao userDao;
	
	/**
	 * addfriend is reset to false in onStart and onResume; pageNum is the 1-based page that the
	 * next search() call asks for, so callers set it before calling.
	 */
	private boolean addfriend = false;private int pageNum = 1;
	private List<Information> list = null;//用户记录列表	
	private SearchFriendsAdapter adapter = null;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the last parsed response and is replaced by each successful request.
	 */
	private SearchFriends serFriends = null;
	private int pageSize = 10;// 单页加载的记录数
	private int totalPage = 0; // 总页数                  
	private int totalCount = 0; // 总记录数 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search_friend);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); //使上拉到底底部监听刷新起作用
		listView.setOnRefreshListener(this);
		// The labels and drawable set here are what the list's loading indicator shows while it is
		// pulled and while it refreshes.
		ILoadingLayout startLabels = listView.getLoadingLayoutProxy();
		startLabels.setPullLabel("你敢放，我就敢刷...");// 刚拉动时，显示的提示
		startLabels.setLoadingDrawable(getResources().getDrawable(
				R.drawable.jiazai));
		startLabels.setRefreshingLabel("我刷刷刷...");// 刷新时
		startLabels.setReleaseLabel("你可劲刷，刷刷刷...");// 拉动达到一定距离时，显示的提示
		tv_tab.setText("添加朋友");
		iv_close.setVisibility(View.GONE);
		userDao = new UserDao(this);
		
		inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Called only after ViewUtils.inject, since it attaches listeners to the injected
		// ed_search and listView.
		setIconVisible();
	}
	/**
	 * 判断输入框内是否有内容，从而判断是否显示叉
	 */
	private void setIconVisible(){
		ed_search.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 // count is the number of characters just inserted, so a deletion gives 0; the
				 // icon is then hidden only once the whole box is empty, not on every deleted
				 // character.
				 if (count > 0)  //输入了数据
		         {
		                iv_close.setVisibility(View.VISIBLE);
		         }
		         else
		         {
		             
		             if(ed_search.getText().length() == 0 ){
		            	 iv_close.setVisibility(View.INVISIBLE);
	              }
		         }
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		 listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The keyboard is hidden on any touch of the list, and returning false leaves the
				// event unconsumed so the list still scrolls and takes clicks.
				if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){  
			        if(getCurrentFocus()!=null)  
			            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  					
				}
				return false;
			}
		 });
	}
	@Override
	protected void onResume() {
		super.onResume();
		addfriend = false ;
	}
	@Override
	protected void onStart() {
		super.onStart();
		addfriend = false ;
	}
	@Override
	@OnClick({ R.id.rl_ensure, R.id.rl_direct_activity,R.id.iv_search_rl })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.iv_search_rl:
			ed_search.setText("");
			break;
		case R.id.rl_ensure:	
			hideSoftKeyboard();
			// A fresh list from page 1 on every search, so results of an earlier query are not
			// appended to the new ones.
			list = new ArrayList<Information>();
			pageNum = 1;
			// An empty query sends no request and only shows a toast.
			if(!"".equals(ed_search.getText().toString()))
				search();
			else
				Toast.makeText(SearchFriendsActivity.this, "请输入查询的内容", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
	
	private void search(){
		RequestParams params = NetworkUtils.getRequestParams();
		SharedPreferencesUtils sp = new SharedPreferencesUtils(this);
		// Reads the saved login record under the key mfquser; it must contain a userId entry
		// holding an Integer, because the value is cast and unboxed directly.
		Map<String, Object> map = (Map<String, Object>) sp.readSharedPerences("mfquser");
		int UserId = (Integer) map.get("userId");
		params.addBodyParameter("userId",UserId+"");  
		String serachText = ed_search.getText().toString();
		params.addBodyParameter("search",serachText);  
		params.addBodyParameter("pageNo",pageNum+"");  
		params.addBodyParameter("pageSize",pageSize+"");  
		HttpUtils httputils = NetworkUtils.getHttpUtils();
		httputils.send(HttpRequest.HttpMethod.POST, "http://www.server.example/user/searchUser.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String response) {
				Toast.makeText(SearchFriendsActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
				// A failed next page is asked for again on the next pull, and the spinner stops.
				if (pageNum > 1) {
					pageNum--;
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				String result = response.result;
				if(result != null){
					serFriends  =  JSONObject.parseObject(result, SearchFriends.class);							
					if(serFriends != null){
						String operFlag = serFriends.getOperFlag();  //成功标志
						// totalCount is stored before the flag is checked, so onPullUpToRefresh
						// uses the count from the latest response whatever its flag.
						totalCount = serFriends.getTotalCount();
						// A flag of 1000 leads to the result handling; 1001 maps errorCode 98 and
						// 99 to toasts, and any other flag or code shows nothing.
						if(operFlag.equals("1000")){
							if(serFriends.getTotalCount() == 0){
								T.showShort(SearchFriendsActivity.this, "没有符合条件的好友");
								refresh();
							}else{
								if(serFriends.getTotalCount() > 0){
									List<Information> datalist = serFriends.getData();
									// A non-empty list means this is a later page, so the new
									// records are appended; otherwise the list from the response
									// becomes list itself.
									if (list != null && list.size() > 0) {
										list.addAll(datalist);
									} else {
										list = datalist;
									}
									// refresh() builds a new adapter over list, then the pull
									// spinner is stopped.
									refresh();
									listView.onRefreshComplete();
								}
							}
						}else if(operFlag.equals("1001")){
							String errorCode = serFriends.getErrorCode();
							if("98".equals(errorCode))
								T.showShort(SearchFriendsActivity.this, "参数有误");
							else if("99".equals(errorCode))
								T.showShort(SearchFriendsActivity.this, "系统繁忙");
						}	
					}else{
						Toast.makeText(SearchFriendsActivity.this, "bean参数错误", Toast.LENGTH_SHORT).show();
					}				
				}
			}
		});
	}
	
	private void refresh() {
		// A new adapter is set on each call instead of notifying the old one, so the view always
		// shows the current list object even after onClick has replaced it.
		adapter = new SearchFriendsAdapter(this, list);
		listView.setAdapter(adapter);
	}	
	
	/**
	 * 强制隐藏输入法键盘
	 */
	void hideSoftKeyboard() {
		if(getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN){  
	        if(getCurrentFocus()!=null)  
	            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
	    }	
	}	
	
	/**
	 * 从上到下刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts again from page 1; list must already be non-null here, because it is cleared in
		// place.
		pageNum = 1;
		adapter = null;
		list.clear();
		search();
	}
	/**
	 * 从下到上刷新
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ceiling division: totalCount 23 with pageSize 10 gives 23 % 10 = 3 > 0, so 23 / 10 + 1 =
		// 3 pages, while a totalCount of 20 gives exactly 2.
		totalPage = totalCount % pageSize > 0 ? totalCount / pageSize + 1
				: totalCount / pageSize;
		// With 3 pages, pulls move pageNum from 1 to 2 and from 2 to 3; at 3 no request is made,
		// and a single page or no results never asks for more.
		if (totalPage > 1 && pageNum < totalPage) {
			pageNum++;
			search(); //如果没有更多楼盘了，继续调用网络是没有用的，所以得做处理
		} else {
			// The message is queued, so the toast and onRefreshComplete run on the main thread
			// after this callback returns.
			mHandler.sendEmptyMessage(1);
		}
	}
	/**
	 * Created when the activity is constructed, so it uses the main thread's looper; only what ==
	 * 1 is handled and other messages are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(SearchFriendsActivity.this, "没有更多楼盘了", Toast.LENGTH_SHORT)
						.show(); // 当网络访问到页面末尾的时候，使用handler发送消息提示
				listView.onRefreshComplete();
			}
		}
	};
}

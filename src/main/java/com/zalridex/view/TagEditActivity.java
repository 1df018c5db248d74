/*
 * Lets the user pick or type a tag and returns it to the caller as the "TagTxt" extra with
 * RESULT_OK. Tags come from TagsDB: the hot tags fill the list and the full set backs the search;
 * if either query is empty, LoadData fetches tags from the server, merges them into the full set,
 * keeps at most the first ten for display and hands off to mHandler, which caches them and shows
 * the list. Typing filters the full set by substring, and the input length is capped in GBK bytes.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.TagEditAdapter;
import com.zalridex.bean.TagData;
import com.zalridex.bean.Tags;
import com.zalridex.db.TagsDB;
import com.zalridex.myview.ClearEditText;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/*
* 标签添加Activity
* 
*/
public class TagEditActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	@ViewInject(R.id.lv_tagedit)
	private ListView listView;
	@ViewInject(R.id.et_tagedit)
	private ClearEditText txt;
	@ViewInject(R.id.ll_tag_quxiao)
	private LinearLayout ll_tag_next;
	@ViewInject(R.id.ll_tag_quxiao)
	private LinearLayout ll_tag_quxiao;
	@ViewInject(R.id.ll_tagedit_screen)
	private LinearLayout screenLL;
	
	private   TagEditAdapter tagAdapter;
	private Tags tags;
	private List<TagData> list = new ArrayList<TagData>();
	private List<TagData> changeList = new ArrayList<TagData>();
	private int pageNum = 1;
	private TagsDB db = null;
	private int TotalPage = 1;
	private int pageIndex =1;
	/**
	 * Message 1 arrives after a download: it saves the merged tags with db.save, closes the
	 * progress dialog and shows list.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (changeList != null && changeList.size() > 0) {
					// 缓存到数据库
					int flag = db.save(changeList,0);
					stopProgressDialog();
					refresh(list);
					Log.i("info", "db==>" + flag);
				}
				break;
			}
		}
	};

	  private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 隐藏手机窗口的最上方的电池等图标 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tagedit);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		// Placeholder the ListView shows while its adapter has no rows; it is added to the list's
		// parent so it can be drawn.
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		
		((ViewGroup)listView.getParent()).addView(emptyView);
		listView.setEmptyView(emptyView);
		
		listView.setOnItemClickListener(this);//点击更改txt的内容
		this.pageIndex =1;
		tagAdapter = null;
		list.clear();
		
		txt.addTextChangedListener(new TextWatcher() {
			// 监听文本框字符串变化
			private CharSequence temp = "";
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
				// Every change, including the trim done in afterTextChanged, re-runs the filter on
				// the new text.
				temp = s;//changed content
				//获取数据
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 字符变化之前
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 字符变化之后
				try {
					int size = num - s.toString().getBytes("GBK").length;
					selectionStart = txt.getSelectionStart();
					selectionEnd = txt.getSelectionEnd();
					Log.i("info", "temp-size:"
							+ temp.toString().getBytes("GBK").length);
					// With num 8, four double-byte characters fill the limit; a fifth makes 10
					// bytes, so the character before the cursor is removed, and setText re-enters
					// this watcher with 8 bytes, which passes.
					if (temp.toString().getBytes("GBK").length > num) {
						Log.i("info", "edit=>end");
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						txt.setText(s);
						txt.setSelection(tempSelection);// 设置光标位置
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		Log.i("info", FileUtil.getFolderPath(TagEditActivity.this,
				4, "mfq"));
		db = new TagsDB(TagEditActivity.this);//SQLite数据库的帮助类
		list = db.queryHot(0);//查询每类标签中的热标签
		changeList = db.queryAll(0);
		// Both queries must return rows to skip the network; an empty hot list or full set forces
		// a download.
		if (list.size() > 0 && changeList.size() > 0) {//判断数据库是否拥有所有的标签
			Log.i("info", "已存数据库");
			refresh(list);//刷新listView
		} else {
			startProgressDialog("拼命加载中...");
			LoadData();//加载标签数据
		}
	}
// 加载标签数据的方法
	private void LoadData() {
		// url
        String url = "http://www.housing-app.example/user/queryMarkContent.action";
        RequestParams params = NetworkUtils.getRequestParams();
        	HttpUtils httpUtils = NetworkUtils.getHttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out
							.println("------------解析错误-" + arg0);
					stopProgressDialog();
					Toast.makeText(getApplicationContext(), R.string.network_anomalies, Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println("-----下载标签中---"
							+ arg0.result);
					String res = arg0.result;
					if (null != res) {
						tags = JSONObject.parseObject(res, Tags.class);
						List<TagData> listTemp = new ArrayList<TagData>();
						// An empty body parses to no object at all.
						listTemp = tags == null ? null : tags.getData();
						if (null != listTemp && listTemp.size() > 0) // success
						{		//合并已有标签和新从网络获取的标签
							// Downloaded tags are appended after any tags already read from the
							// database; otherwise they become the whole set.
							if (changeList != null && changeList.size() > 0) 
							{
								changeList.addAll(listTemp);
							} else {
								changeList = listTemp;
							}
							// 取前10个标签显示，并缓存到数据库
							list = changeList.subList(0, Math.min(10, changeList.size()));
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}else
						{
							// No usable tags came back, so only the dialog is closed and the empty
							// view stays.
							stopProgressDialog();
						}
					}
				}
			}); 
	}
	private void refresh(List<TagData> data) {
		// The first call builds the adapter around the given list; later calls only notify it,
		// relying on the list it already holds.
		if (null == tagAdapter) 
		{
			tagAdapter = new TagEditAdapter(getApplicationContext(),data);
			listView.setAdapter(tagAdapter);
		} else 
		{
			tagAdapter.notifyDataSetChanged();
		}
	}

	// 根据输入框信息提示过滤数据
	private void filterData(String filterStr) {
		List<TagData> filterDateList = new ArrayList<TagData>();
		//根据标签信息过滤数据
		if (changeList != null && changeList.size() > 0 && tagAdapter != null) 
		{
			if (TextUtils.isEmpty(filterStr)) 
			{
				// Empty input goes back to the hot tags rather than the full set.
				filterDateList = list;
			} else 
			{
				filterDateList.clear();
				for (TagData tagData : changeList) 
				{
					String name = tagData.getMarkName();
					// Plain substring match, so typing 学 keeps every tag whose name contains that
					// character.
					if (name.indexOf(filterStr.toString()) != -1) 
					{
						filterDateList.add(tagData);
					}
				}
				//从标签库中找不到的添加标签显示
				TagData tagData = new TagData();
				tagData.setMarkName("添加一个标签:"+filterStr.toString().trim());
				filterDateList.add(0,tagData);
			}
			// The adapter is updated only when changeList has data and the hot tags have built it.
			// Before that, typing does not change the list.
			tagAdapter.updateListView(filterDateList);
		}
	}

	// 标签列表点击获取TXT的内容
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String str = tagAdapter.getItem(position).toString();
		//删除添加标签字段
		if(position==0 && !"".equals(str) && str.length()>7 && "添加一个标签:".equals(str.substring(0,7)))
		{
			str = str.substring(7);
		}
		txt.setText(str);
		Intent intent = new Intent();
		intent.putExtra("TagTxt",txt.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@OnClick({ R.id.ll_tagedit_screen, R.id.ll_tag_quxiao,
			R.id.ll_tag_next })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tagedit_screen:// 键盘隐藏
			KeyBoardUtil.closeKeybord(v, TagEditActivity.this);
			break;
		case R.id.ll_tag_quxiao://点击取消执行
			finish();
			break;
		case R.id.ll_tag_next:  //点击下一步执行
			// Whitespace-only input counts as empty; unlike onItemClick, the returned text here is
			// trimmed.
			if(txt.getText().toString().trim().length()>0){
			Intent intent = new Intent();
			intent.putExtra("TagTxt",txt.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			}else
			{
				Toast.makeText(getApplicationContext(),"标签内容不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	// 标签允许的最大GBK字节数
	int num=8;
	}

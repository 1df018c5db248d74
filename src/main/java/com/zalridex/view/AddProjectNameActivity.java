/*
 * Shows a searchable list of projects, sorted by the first letter of their spelling, and returns
 * the one the user picks to the calling screen. On creation, initViews wires the side letter bar,
 * the list, the filter box and the buttons, then shows a progress dialog and calls LoadData.
 * LoadData posts a request and, on success, passes the beans through filledData to set display
 * names and sort letters, then sorts them and builds the adapter. filterData and the side bar both
 * read SourceDateList and the adapter, so they do nothing useful until that load has finished. A
 * row click or the next button puts "TagTxt" and "projectId" in the result and finishes.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalridex.adapter.SortListviewAdapter;
import com.zalridex.bean.AttenInfoDataBean;
import com.zalridex.bean.Project;
import com.zalridex.myview.ClearEditText;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.myview.PinyinComparator;
import com.zalridex.myview.SideBar;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddProjectNameActivity extends BaseActivity implements OnClickListener{

	private SideBar sideBar;
	private TextView dialog;
	private SortListviewAdapter adapter;
	private ClearEditText mClearEditText;
	private ListView lv_recently;
	/**
	 * Position of the highlighted row; it starts at 0, so clicking row 0 first skips the recolor
	 * step.
	 */
	private int selIndex;
	/**
	 * Text of the chosen row; the next button treats an empty value as nothing chosen, and cancel
	 * resets it.
	 */
	private String selString="";
	private LinearLayout ll_tag_next,ll_tag_quxiao;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Request code used when LoadData starts the login screen because no user id is stored.
	 */
	private static final int REQUEST_Code=1;
	private ArrayList<String> nearcontact;
	private ListView sortListView;
	/**
	 * Starts empty and is replaced only in onSuccess, right before the adapter is created, so a
	 * non-empty list means the adapter exists.
	 */
	private List<AttenInfoDataBean> SourceDateList = new ArrayList<AttenInfoDataBean>();
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private LinearLayout screenLL;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_tagprojectname);
		ExitApplication.getInstance().addActivity(this);
		initViews();
	}

	private void initViews(){
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) this.findViewById(R.id.sidrbar);
		dialog = (TextView) this.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if(SourceDateList!=null&&SourceDateList.size()>0){
				int position = adapter.getPositionForSection(s.charAt(0));
				// getPositionForSection gives -1 when no row starts with the touched letter, so
				// the list stays where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		emptyView.setText("暂无数据");
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);

		((ViewGroup) sortListView.getParent()).addView(emptyView);
		sortListView.setEmptyView(emptyView);

		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                SortListviewAdapter.ViewHolder holder = (SortListviewAdapter.ViewHolder)view.getTag();
                
				if(selIndex!=position){
					// A row scrolled out of sight has no view to recolor.
					View v = parent.getChildAt(selIndex - parent.getFirstVisiblePosition());
					if(v!=null){
					SortListviewAdapter.ViewHolder oldholder = (SortListviewAdapter.ViewHolder)v.getTag();
					oldholder.tvTitle.setTextColor(getResources().getColor(R.color.color3));
					}
					holder.tvTitle.setTextColor(getResources().getColor(R.color.sort_tv_project_sl));
					selIndex = position;
				}
				
				selString = holder.tvTitle.getText().toString();
				Intent intent=new Intent();
				intent.putExtra("TagTxt",selString);
				// selIndex has just been set to position, so this reads the clicked row's bean
				// from the adapter's current, possibly filtered, list.
				intent.putExtra("projectId", ((AttenInfoDataBean) adapter.getItem(selIndex)).getProjectId());
				System.out.println("---position------"+position+"---projectId------"+((AttenInfoDataBean) adapter.getItem(selIndex)).getProjectId());
				setResult(Activity.RESULT_OK,intent);
				finish();
			}
		});

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ll_tag_next = (LinearLayout) findViewById(R.id.ll_tag_next);
		ll_tag_next.setOnClickListener(this);
		ll_tag_quxiao = (LinearLayout) findViewById(R.id.ll_tag_quxiao);
		ll_tag_quxiao.setOnClickListener(this);
		screenLL = (LinearLayout) findViewById(R.id.ll_tagproject_screen);
		screenLL.setOnClickListener(this);
		// The dialog is stopped inside LoadData on every path: failure, success and no stored
		// user.
		startProgressDialog("拼命加载中...");
		LoadData();
	}
	
	/**
	 * Mutates each bean in place and returns the same beans in a new list. The display name
	 * becomes the project name plus the city in brackets, unless the city is an empty string. The
	 * sort letter comes from the first character of the project name's converted spelling.
	 */
	private List<AttenInfoDataBean> filledData(List<AttenInfoDataBean> sourceDateList) {
		List<AttenInfoDataBean> mSortList = new ArrayList<AttenInfoDataBean>();
		for (int i = 0; i < sourceDateList.size(); i++) {
			String cityName = "";
			AttenInfoDataBean sortModel = sourceDateList.get(i);
			if (!"".equals(sortModel.getCityName())) {
				cityName = "(" + sortModel.getCityName() + ")";
			}
			sortModel.setName(sortModel.getProjectName() + cityName);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getProjectName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sourceDateList.get(i).setSortLetters(sortString.toUpperCase());
			} else {
				sourceDateList.get(i).setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}
	
	/**
	 * 加载数据
	 */
	private void LoadData(){
		int UserId = 0;
		SharedPreferencesUtils share= new SharedPreferencesUtils(AddProjectNameActivity.this);
		Map<String, Object> map=share.readSharedPerences("mfquser");
		// The stored value is unboxed as an Integer, so the preferences must hold an integer under
		// "userId".
		UserId = (Integer) map.get("userId");
		if(UserId!=0){
		
        	HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		
        	
        	httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.realty-app.example/project/querySimpleProject.action", NetworkUtils.getRequestParams(), new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					stopProgressDialog();
					 Toast.makeText(getApplicationContext(),
						"网络不给力，请检查网络!", Toast.LENGTH_SHORT).show();  
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					stopProgressDialog();
					System.out.println("------------------"+responseInfo.result);
					String jsonString=responseInfo.result;
					if(jsonString!=null){
						Project resultObj = JSONObject.parseObject(jsonString,Project.class);
						// "1000" marks success; "1001" carries an error code, and only codes "98"
						// and "99" produce a message.
						if(resultObj.getOperFlag().equals("1000")){
							// The cast needs the bean's data list to be an ArrayList at runtime.
							ArrayList<AttenInfoDataBean> datalist=(ArrayList<AttenInfoDataBean>) resultObj.getData(); 
							System.out.println("-----datalist------"+datalist);
							SourceDateList=filledData(datalist);
							// 根据a-z进行排序源数据
							Collections.sort(SourceDateList, pinyinComparator);
							adapter = new SortListviewAdapter(getApplicationContext(), SourceDateList,"project");
							sortListView.setAdapter(adapter);
			               
						}else if(resultObj.getOperFlag().equals("1001")){
							           String errorCode=resultObj.getErrorCode();
							           if("98".equals(errorCode)){
							        	   System.out.println("参数有误");
							        	   Toast.makeText(AddProjectNameActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
							           }else if("99".equals(errorCode)){
							        	   System.out.println("系统繁忙");
							        	   Toast.makeText(AddProjectNameActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
							           }
						}
                        
					}
				}
			});
		}else{
			stopProgressDialog();
			Intent intent_login=new Intent(getApplicationContext(),LoginActivity.class);
			// The login screen is started for a result, but this screen stays open underneath it.
			startActivityForResult(intent_login,REQUEST_Code);
			Toast.makeText(getApplicationContext(),
					"请先登录", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// The list is fresh and empty on each call, so the clear below has no effect on shared
		// data.
		List<AttenInfoDataBean> filterDateList = new ArrayList<AttenInfoDataBean>();

		if (SourceDateList!=null&&SourceDateList.size()>0) {
		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses SourceDateList itself, so the sort below reorders the master
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (AttenInfoDataBean sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A bean matches if its display name contains the filter text, or if the spelling
				// of that name starts with it. For example, a filter of "bei" matches any name
				// whose spelling begins with "bei".
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// This runs only when data has loaded, so the adapter is already set.
		adapter.updateListView(filterDateList);
	}
}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_tag_next:
			
			Log.i("info", "project===>"+mClearEditText.getText().toString());
			// The button goes on if either the filter box or selString has text, but only a
			// selected row can produce a result.
			if(!"".equals(mClearEditText.getText().toString())&&mClearEditText.getText().toString()!=null
				||!"".equals(selString)&&selString!=null){
				
				if(!"".equals(selString)&&selString!=null){
					Intent intent=new Intent();
					intent.putExtra("TagTxt", selString);
					intent.putExtra("projectId", ((AttenInfoDataBean) adapter.getItem(selIndex)).getProjectId());
					setResult(Activity.RESULT_OK,intent);
					finish();
				}else{
					Toast.makeText(getApplicationContext(), "楼盘名称不存在，请重新选择或输入",
							Toast.LENGTH_SHORT).show();
					mClearEditText.setText("");
					LoadData();
				}
			}else{
				Toast.makeText(getApplicationContext(), "请选择项目名称",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_tag_quxiao:
			// Finishing without setResult hands the caller the default canceled result.
			selString="";
			finish();
			break;
		case R.id.ll_tagproject_screen:
			// Tapping the background hides the cursor and closes the soft keyboard for this
			// window.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			mClearEditText.setCursorVisible(false);
	        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
	}


}

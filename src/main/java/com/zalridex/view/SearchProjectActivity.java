/*
 * Shows the current city's projects as a list sorted by initial letter, filters it as the user
 * types, and hands the tapped project on. A background request loads the projects. Its callback
 * keeps those in BaseApplication.cityName, gives each an initial in addSimpleSpell, sorts them
 * with SortList and calls refreshList. Each text change runs autoCompleteSearch, which rebuilds
 * tempList from projectList and sets a new adapter. isAutoSearch tells onItemClick which list a
 * position refers to. fromWhere and whichCompetitiveItem decide whether the pick is returned as a
 * result or opens a new screen.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zalridex.adapter.SearchProjectAdapter;
import com.zalridex.bean.SimpleProjectBean;
import com.zalridex.myview.SideBar;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SearchProjectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

	@ViewInject(R.id.common_head_title)
	private TextView titleTv; //头部显示的部分

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backLayout;

	@ViewInject(R.id.search_pro_overlay_tv)
	private TextView overlay;

	@ViewInject(R.id.search_pro_clear_iv)
	private ImageView clearIv;

	@ViewInject(R.id.search_pro_et)
	private EditText inputEt;

	@ViewInject(R.id.search_pro_sidebar)
	private SideBar sideBar;

	@ViewInject(R.id.search_pro_listview)
	private ListView listView;

	/**
	 * Replaced on every autoCompleteSearch call, so it always wraps the list on screen; it stays
	 * null until the first keystroke or the first successful load.
	 */
	private SearchProjectAdapter adapter;
	private CharacterParser characterParser;

	/**
	 * Full list for the current city, filled only by the load callback and never filtered in
	 * place; autoCompleteSearch uses it as its source.
	 */
	private List<SimpleProjectBean> projectList = new ArrayList<SimpleProjectBean>();
	/**
	 * Filtered subset of projectList, cleared and refilled on each text change; onItemClick reads
	 * it while isAutoSearch is true.
	 */
	private List<SimpleProjectBean> tempList = new ArrayList<SimpleProjectBean>();

	private boolean isAutoSearch = false;

	private String fromWhere = "";   	 //标记从哪里跳转过来
	private int whichCompetitiveItem = 0; //标记点击了哪个楼盘查询


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why these calls come
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_search_pro);

		ExitApplication.getInstance().addActivity(this);
		// Injection runs after setContentView so the annotated ids can be found in the inflated
		// layout, and before init, which uses those views.
		ViewUtils.inject(this);
		init();
	}

	private void init(){
		titleTv.setText(BaseApplication.cityName);
		characterParser = CharacterParser.getInstance();

		listView.setOnScrollListener(this);
		sideBar.setTextView(overlay);
		sideBar.setOnTouchingLetterChangedListener(new SideBarOnTouchListener());

		inputEt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2,
									  int arg3) {
				// Non-empty text switches to filtered mode and shows the clear icon. Emptied text
				// resets the flag, but the search still runs with an empty keyword, which keeps
				// every entry because indexOf("") returns 0.
				if(s.length()>0){
					isAutoSearch = true;
					clearIv.setVisibility(View.VISIBLE);
				}else{
					clearIv.setVisibility(View.GONE);
					isAutoSearch = false;
				}
				autoCompleteSearch(inputEt.getText().toString());
			}

			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
										  int arg3) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		Intent intent = getIntent();
		// Extras are optional; without them fromWhere stays empty and the item number stays 0, so
		// a tap opens the project screen.
		if(intent.getExtras() != null){
			fromWhere = intent.getExtras().getString("type", "");
			whichCompetitiveItem = intent.getExtras().getInt("which",0);
		}

		initProjectList();
	}

	/**
	 * 初始化列表项数据
	 */
	private void initProjectList(){
		// The request is asynchronous and projectList stays empty until onSuccess fills it, so
		// text typed earlier filters an empty list.
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,"http://www.estate-service.example/project/querySimpleProject.action", NetworkUtils.getRequestParams(), new RequestCallBack<String>() {
			@Override
			public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

				System.out.println("加载【楼盘列表】失败");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);

				try{
					if(StringUtil.isNotEmpty(responseInfo.result)){
						JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);

						// The data is used only when operFlag is "1000"; any other flag, a blank
						// body or a parse exception caught below leaves projectList unchanged.
						if("1000".equals(jsonObject.getString("operFlag"))){
							List<SimpleProjectBean> list = (ArrayList<SimpleProjectBean>) JSONArray.parseArray(jsonObject.getString("data"), SimpleProjectBean.class);

							for (int i = 0; i < list.size(); i++) {
								if(BaseApplication.cityName.equals(list.get(i).getCityName())){
									projectList.add(list.get(i));
								}
							}

							// Initials must be set before sorting because SortList compares
							// getSimpleSpell values.
							addSimpleSpell();
							Collections.sort(projectList, new SortList());
							refreshList();

						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void refreshList(){

		// The footer is added only once, when the first adapter is created. An adapter already set
		// comes from a keyword typed before the list arrived, so the keyword is applied again.
		if(adapter == null){
			adapter = new SearchProjectAdapter(this,projectList);
			View footview = LayoutInflater.from(this).inflate(R.layout.search_listview_footview, null);
			listView.addFooterView(footview, null, false);
			listView.setFooterDividersEnabled(false);
			listView.setAdapter(adapter);
		}else{
			autoCompleteSearch(inputEt.getText().toString());
		}



	}

	private void addSimpleSpell(){
		String firstChar = "";
		for (int i = 0; i < projectList.size(); i++) {
			firstChar = characterParser.getSelling(projectList.get(i).getProjectName());
			// The first character of the spelling CharacterParser returns for the name is
			// upper-cased with a fixed locale, so the device language cannot change the letter. A
			// spelling starting with "b" gives "B"; anything outside A to Z, such as a digit,
			// becomes "#", which SortList puts last.
			String tempStr = firstChar.substring(0, 1).toUpperCase(Locale.ENGLISH);

			if (tempStr.matches("[A-Z]")) {
				projectList.get(i).setSimpleSpell(tempStr.toUpperCase(Locale.ENGLISH));
			} else {
				projectList.get(i).setSimpleSpell("#");
			}
		}
	}

	/**
	 * 自动搜索(模糊搜索)
	 *
	 * @param keyword
	 */
	private void autoCompleteSearch(String keyword) {
		// The filtered list is rebuilt from scratch on each call, so nothing from earlier
		// keystrokes remains.
		tempList.clear();
		if (projectList != null && projectList.size() > 0) {
			for (SimpleProjectBean entry : projectList) {
				// An entry matches when the keyword appears anywhere in its name or its one-letter
				// initial starts with the keyword. Typing "B" keeps names containing "B" and every
				// entry with initial B. A keyword of two or more characters can match only through
				// the name.
				if (entry.getProjectName().indexOf(keyword)!=-1 || entry.getSimpleSpell().startsWith(keyword)) {
					tempList.add(entry);
				}
			}
		}
		Collections.sort(tempList, new SortList());
		// A fresh adapter is set each time, which also replaces the adapter field that the side
		// bar uses for letter lookups.
		adapter = new SearchProjectAdapter(this,tempList);
		listView.setAdapter(adapter);
	}

	@Override
	@OnClick({R.id.search_pro_clear_iv, R.id.common_back_rl})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_back_rl: //返回
				finish();
				break;
			case R.id.search_pro_clear_iv:  //清空输入框的内容
				inputEt.setText("");
				break;
		}
	}

	@Override
	@OnItemClick(R.id.search_pro_listview)
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent(this,HouseHomeActivity.class);
		// Positions index the list the current adapter shows: tempList while the input holds text,
		// projectList otherwise.
		if(isAutoSearch){
			intent.putExtra("house_id", tempList.get(position).getProjectId());
			intent.putExtra("house_name", tempList.get(position).getProjectName());

		}else{
			intent.putExtra("house_id", projectList.get(position).getProjectId());
			intent.putExtra("house_name", projectList.get(position).getProjectName());

		}

		// From the competitive screen the result code depends on which slot (1 to 3) was tapped.
		// Any other value sets no result, so the caller gets the default canceled result.
		if("fromCompetitive".equals(fromWhere)){ //竞品楼盘查询跳转过来


			switch (whichCompetitiveItem){
				case 1:

					setResult(CompetitiveHouseActivity.RESULT_COMPETITIVE1,intent);
					break;
				case 2:
					setResult(CompetitiveHouseActivity.RESULT_COMPETITIVE2,intent);
					break;
				case 3:
					setResult(CompetitiveHouseActivity.RESULT_COMPETITIVE3,intent);
					break;
			}

			finish();
		}else if("fromApprove".equals(fromWhere)){ //审批注册发起置业人/来访登记的客户项目查询  跳转过来

			// From the approval screen a single result code is used, whatever the item number.
			setResult(CounsellorApproveActivity.RESULT_APPROVE_HOUSE,intent);
			finish();
		}else{
			// Any other origin, including none, opens the project's home screen and keeps this
			// screen on the back stack.
			startActivity(intent);
		}

	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Only a fling hides the keyboard, so a slow drag leaves it open for more typing.
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				//隐藏小键盘
				KeyBoardUtil.closeKeybord(inputEt,this);
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	private class SideBarOnTouchListener implements SideBar.OnTouchingLetterChangedListener{

		@Override
		public void onTouchingLetterChanged(String s) {
			if(projectList != null && projectList.size() > 0){
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 means no entry has that letter, and the list stays where it is.
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		}
	}

	/**
	 * Orders entries by initial letter, with "@" placed first and "#" placed last; entries with the
	 * same initial are equal.
	 */
	private class SortList implements Comparator<SimpleProjectBean> {

		@Override
		public int compare(SimpleProjectBean lhs, SimpleProjectBean rhs) {
			// Equal initials compare as 0, and Collections.sort is stable, so entries sharing an
			// initial keep their loaded order.
			if (lhs.getSimpleSpell().equals(rhs.getSimpleSpell())) {
				return 0;
			} else if (lhs.getSimpleSpell().equals("@") || rhs.getSimpleSpell().equals("#")) {
				return -1;
			} else if (lhs.getSimpleSpell().equals("#") || rhs.getSimpleSpell().equals("@")) {
				return 1;
			} else {
				// Otherwise plain string order on the initial applies: "A" sorts before "B"
				// because compareTo returns a negative value.
				return lhs.getSimpleSpell().compareTo(rhs.getSimpleSpell());
			}
		}
	}

}

/*
 * Lets the signed-in user pick friends from a pinyin-sorted list and returns the picks to the
 * caller. LoadData reads the user id from shared preferences and posts it to fetch friends. On
 * success it drops the user's own entry, tags each friend with a first letter, sorts the list and
 * shows it; with no id it opens login and retries once login succeeds. Row taps toggle a position
 * in the static state map and keep userIds and headFlags in step. The search box refilters the
 * list, the side bar jumps to a letter, and finish returns both lists with result code 14.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.RecentlyContactListAdapter;
import com.zalridex.adapter.SortListviewAdapter;
import com.zalridex.bean.AttenInfoBean;
import com.zalridex.bean.AttenInfoDataBean;
import com.zalridex.myview.ClearEditText;
import com.zalridex.myview.PinyinComparator;
import com.zalridex.myview.SideBar;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ChooseContactActivity
 * @Description 好友列表
 */
public class ChooseContactActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Turns nicknames into pinyin, both for the sort letters and for matching search text.
	 */
	private CharacterParser characterParser;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortListviewAdapter adapter;
	private ClearEditText mClearEditText;
	private TextView tv_finish;
	private PinyinComparator pinyinComparator;
	/**
	 * Used by getview alone, which fills it with a fixed set of header names.
	 */
	private ArrayList<String> nearcontact;
	private ListView lv_recently;
	/**
	 * Parallel with headFlags: index i of both lists describes the same picked friend, in the
	 * order of picking.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();
	private RelativeLayout rl_comm_activity;
	/**
	 * Static, so the list adapter can read it; each new picker starts it empty, like its id list.
	 * Keys are list positions, not friend ids.
	 */
	public static HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	private ArrayList<String> headFlags = new ArrayList<String>();
	@ViewInject(R.id.ll_screen)
	LinearLayout ll_screen;
	// 登录结果
	private final static int REQUEST_Code = 0x1;
	/**
	 * The full friend list that every filter starts from; it stays empty until a load succeeds.
	 */
	private List<AttenInfoDataBean> SourceDateList = new ArrayList<AttenInfoDataBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_choosecontact);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		state.clear();
		initViews();
	}

	private void initViews() {
		rl_comm_activity = (RelativeLayout) findViewById(R.id.rl_comm_activity);
		rl_comm_activity.setOnClickListener(ChooseContactActivity.this);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Before the friend list has loaded there is no adapter, so letter touches are
				// ignored.
				if (adapter == null) {
					return;
				}
				int position = adapter.getPositionForSection(s.charAt(0));
				// A -1 result leaves the list where it is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv_xuanzhong);
				SortListviewAdapter.ViewHolder holder = (SortListviewAdapter.ViewHolder) view.getTag();
				// The friend is the adapter's row at the position, which after filtering is a row
				// of the filtered list, not of SourceDateList.
				AttenInfoDataBean friend = (AttenInfoDataBean) adapter.getItem(position);
				// A tap toggles the row: a selected position is cleared and its friend dropped,
				// and any other position is marked and its friend appended.
				if (state.containsKey(position)) {
					holder.iv_choose.setImageDrawable(getResources()
							.getDrawable(R.drawable.lx_xuanzhong));
					state.remove(position);
					// 取消选中时移除该联系人
					int index = userIds.indexOf(friend.getFriendId());
					if (index != -1) {
						userIds.remove(index);
						headFlags.remove(index);
					}
				} else if (!state.containsKey(position)) {
					holder.iv_choose.setImageDrawable(getResources()
							.getDrawable(R.drawable.lx_xuanzhong_down));
					state.put(position, true);
					userIds.add(friend.getFriendId());
					headFlags.add(friend.getHeadFlag());
				}
				// The finish label uses color7 while nothing is picked and color6 otherwise.
				if (userIds.size() == 0) {
					tv_finish.setTextColor(getResources().getColor(
							R.color.color7));
				} else {
					tv_finish.setTextColor(getResources().getColor(
							R.color.color6));
				}
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Refilters on every keystroke, including when the text is cleared.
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
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(ChooseContactActivity.this);
		LoadData();
	}

	private void LoadData() {
		SharedPreferencesUtils shared = new SharedPreferencesUtils(this);
		Map<String, ?> map = shared.readSharedPerences("mfquser");
		// The stored user must hold an Integer under "userId"; 0 is taken as not logged in.
		final int UserId = (Integer) map.get("userId");
		if (UserId != 0) {
			final RequestParams params = NetworkUtils.getRequestParams();
			params.addBodyParameter("userId", UserId + "");
			Log.i("info", "userId==>" + UserId);
			NetworkUtils
					.getHttpUtils()
					.send(HttpRequest.HttpMethod.POST,
							"http://www.photo-circle.example/user/queryFriendInfo.action",
							params,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									Toast.makeText(ChooseContactActivity.this,
											"解析错误", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									String result = response.result;
									System.out.println("-------" + result);
									if (result != null) {
										AttenInfoBean attenInfoBean = JSONObject
												.parseObject(result,
														AttenInfoBean.class);
										// An operFlag of 1000 builds the list, 1001 with error
										// code 98 or 99 shows the matching toast, and other codes
										// change nothing.
										if (attenInfoBean.getOperFlag()
												.equals("1000")) {
											ArrayList<AttenInfoDataBean> datalist = attenInfoBean
													.getData();
											if (datalist != null) {
												// The break is needed because removing while
												// iterating with for-each would throw
												// ConcurrentModificationException on the next step.
												for (AttenInfoDataBean adb : datalist) {
													if (adb.getFriendId() == UserId) {
														datalist.remove(adb);
														break;
													}
												}
												// filledData sets the sort letter on each bean in
												// place and returns a new list of those same beans,
												// which is then sorted and given to a new adapter.
												SourceDateList = filledData(datalist);
												Collections
														.sort(SourceDateList,
																pinyinComparator);
												adapter = new SortListviewAdapter(
														ChooseContactActivity.this,
														SourceDateList,
														"contact");
												sortListView
														.setAdapter(adapter);
											}
										} else if (attenInfoBean.getOperFlag()
												.equals("1001")) {
											String errorCode = attenInfoBean
													.getErrorCode();
											if ("98".equals(errorCode)) {
												System.out.println("参数有误");
												Toast.makeText(
														ChooseContactActivity.this,
														"参数有误",
														Toast.LENGTH_SHORT)
														.show();
											} else if ("99".equals(errorCode)) {
												System.out.println("系统繁忙");
												Toast.makeText(
														ChooseContactActivity.this,
														"系统繁忙",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									}
								}
							});
		} else {
			// The login result comes back through onActivityResult under REQUEST_Code.
			Intent intent_login = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivityForResult(intent_login, REQUEST_Code);
			Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 登录回来后加载好友列表；未登录时留空
		if (requestCode == REQUEST_Code && checkIsLogin()) {
			LoadData();
		}
	}

	/*
	 * 为listView填充数据
	 */
	private List<AttenInfoDataBean> filledData(List<AttenInfoDataBean> list) {
		List<AttenInfoDataBean> mSortList = new ArrayList<AttenInfoDataBean>();

		for (int i = 0; i < list.size(); i++) {
			AttenInfoDataBean sortModel = list.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(list.get(i)
					.getNickName());
			String sortString;
			// Takes the first pinyin character in upper case, or "#" when the pinyin is empty.
			if (pinyin.length() != 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			} else {
				sortString = "#";
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Typing before the list loads does nothing.
		if (adapter == null) {
			return;
		}
		List<AttenInfoDataBean> filterDateList = new ArrayList<AttenInfoDataBean>();
		// An empty query reuses SourceDateList itself, so the sort below reorders the full list in
		// place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (AttenInfoDataBean sortModel : SourceDateList) {
				String name = sortModel.getNickName();
				// A friend matches when the text occurs anywhere in the nickname or starts its
				// pinyin; both String checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	// 获取最近联系人
	public void getview() {
		nearcontact = new ArrayList<String>();
		View recently = LayoutInflater.from(ChooseContactActivity.this)
				.inflate(R.layout.contact_recently, null);
		this.lv_recently = (ListView) recently
				.findViewById(R.id.contact_list_recently);
		String[] name = { "戚薇", "苏醒", "王力宏", "张雪英", "蔡依林" };
		for (int i = 0; i < name.length; i++) {
			nearcontact.add(name[i]);
		}
		RecentlyContactListAdapter adapter = new RecentlyContactListAdapter(
				this, nearcontact);
		lv_recently.setAdapter(adapter);
		this.fixListViewHeight(lv_recently);
		sortListView.addHeaderView(recently);
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public void fixListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		RecentlyContactListAdapter listAdapter = (RecentlyContactListAdapter) lv_recently
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listViewItem = listAdapter.getView(i, null, listView); // 获取子项View
			// Measure specs of 0 mean UNSPECIFIED, so each row reports its natural height.
			listViewItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listViewItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The result is the total row height plus one divider between each pair of rows: five rows
		// of 60 px with 1 px dividers give 300 + 4 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	@OnClick(R.id.ll_screen)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_comm_activity:
			// Leaving this way sets no result, so the caller receives RESULT_CANCELED.
			state.clear();
			ChooseContactActivity.this.finish();
			break;
		case R.id.tv_finish:
			// With no picks, a toast is shown and the screen stays open.
			if (userIds.size() == 0) {
				Toast.makeText(ChooseContactActivity.this, "请选择联系人",
						Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra("UserIds", userIds);
			intent.putStringArrayListExtra("headflag", headFlags);
			// The caller receives code 14 rather than RESULT_OK and must check for it, reading the
			// ids and head flags at matching indexes.
			setResult(14, intent);
			state.clear();
			ChooseContactActivity.this.finish();
			break;
		case R.id.ll_screen:
			KeyBoardUtil.closeKeybord(v, this);
			break;
		}
	}
}

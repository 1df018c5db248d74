/*
 * Phone contacts screen. It reads names and numbers from the Contacts provider, sorts them by
 * first letter, and shows them through an adapter that also receives the numbers the local
 * database already knows as registered users. It then sends every number to the server in one
 * request; on success it saves the answer to the database and rebuilds the adapter so the list
 * shows it. A side letter bar jumps the list to the first contact under the touched letter.
 */
package com.zalridex.view;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.MobiladdressAdapter;
import com.zalridex.bean.UserInfo;
import com.zalridex.myview.SideBar;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 手机通讯录：列出手机联系人，已注册的可加好友，未注册的短信邀请（邀请由 MobiladdressAdapter 发出）
 */
public class MobileaddressbookActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.mobile_address_lv)
	private ListView listView;
	@ViewInject(R.id.mobile_address_empty_tv)
	private TextView emptyTv;
	@ViewInject(R.id.mobile_address_sidebar)
	private SideBar sideBar;
	@ViewInject(R.id.mobile_address_letter_tv)
	private TextView letterTv;
	private MobiladdressAdapter adapter;
	/**
	 * Read once in onCreate and reused for the adapter and for the server query.
	 */
	private List<UserInfo> contacts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_address_book);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.mobile_address_title);

		contacts = readContacts();
		// Local data is shown first, so the list appears before the server answers.
		showContacts();
		listView.setEmptyView(emptyTv);
		queryUsers();

		sideBar.setTextView(letterTv);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// -1 means no contact falls under that letter, so the list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
	}

	/**
	 * Called again after the server replies. It builds a new adapter each time, and the side-bar
	 * listener reads the field, so it always uses the current one.
	 */
	private void showContacts() {
		int myUserId = getUserId();
		UserDao userDao = new UserDao(this);
		// 通讯录里已注册的用户，按手机号
		adapter = new MobiladdressAdapter(this, contacts, userDao.selectMobilePhoneNumList(myUserId),
				userDao.selectMobilePhoneNumMap(myUserId));
		listView.setAdapter(adapter);
	}

	/**
	 * 问服务器哪些号码是用户，存入通讯录表后重新显示
	 */
	private void queryUsers() {
		StringBuilder phones = new StringBuilder();
		for (UserInfo info : contacts) {
			// Joins the numbers with commas and no leading comma: numbers A, B and C give "A,B,C".
			// An empty number still adds an empty item between commas.
			phones.append(phones.length() == 0 ? "" : ",").append(info.getPhoneNum());
		}
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("userId", getUserId() + "");
		params.addBodyParameter("mobilePhones", phones.toString());
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/queryMobileUser.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorInfo) {
				L.d("queryUsers", "解析异常");
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				JSONObject jsonObject = JSONObject.parseObject(response.result);
				// On any other flag nothing changes, and the list keeps the local data.
				if ("1000".equals(jsonObject.getString("operFlag"))) {
					new UserDao(MobileaddressbookActivity.this).saveMobilePhoneNum(getUserId(),
							JSONArray.parseArray(jsonObject.getString("data"), UserInfo.class));
					showContacts();
				}
			}
		});
	}

	/**
	 * 读手机联系人，按首字母排序，"#" 在最后
	 */
	private List<UserInfo> readContacts() {
		List<UserInfo> list = new ArrayList<UserInfo>();
		// The query returns one row per phone number, so a contact with two numbers appears twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				UserInfo info = new UserInfo();
				info.setNickName(name);
				// Spaces and hyphens are stripped so every number has one form; a missing number
				// becomes an empty string.
				info.setPhoneNum(number == null ? "" : number.replace(" ", "").replace("-", ""));
				info.setHeader(getHeader(name));
				list.add(info);
			}
			cursor.close();
		}
		// Collections.sort is stable, so contacts that share a letter keep the order the provider
		// returned.
		Collections.sort(list, new Comparator<UserInfo>() {
			@Override
			public int compare(UserInfo u1, UserInfo u2) {
				// "#" sorts after every letter; letters compare as plain strings, so A comes
				// before Z.
				if (u1.getHeader().equals(u2.getHeader())) {
					return 0;
				} else if ("#".equals(u1.getHeader())) {
					return 1;
				} else if ("#".equals(u2.getHeader())) {
					return -1;
				}
				return u1.getHeader().compareTo(u2.getHeader());
			}
		});
		return list;
	}

	private String getHeader(String name) {
		// This is android.text.TextUtils, not the measuring class in util. It sends null and empty
		// names to "#".
		if (TextUtils.isEmpty(name)) {
			return "#";
		}
		// Takes the first character of getSelling's result and upper-cases it. Anything outside A
		// to Z, such as a digit or a symbol, is filed under "#".
		String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase(Locale.ENGLISH);
		return letter.matches("[A-Z]") ? letter : "#";
	}

	@Override
	@OnClick({ R.id.rl_direct_activity })
	public void onClick(View v) {
		finish();
	}
}

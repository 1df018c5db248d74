/*
 * Shows the user's chat conversations from the Easemob chat manager in a list, with a header row
 * for the address book and potential clients, an unread friend-request badge, a connection error
 * bar and a drop-down menu. onActivityCreated reads the stored "mfquser" preferences, loads the
 * conversations into conversationList, adds the header and hands that list to ChatHistoryAdapter.
 * refresh and addChat then rebuild the same list in place and pass a message to mHandler, which
 * redraws the adapter and toggles the empty-state image. The preferences map must be read before
 * conversations are loaded, because the loader takes the user id from it.
 */
package com.zalridex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ChatHistoryAdapter;
import com.zalridex.bean.UserInfo;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.EncryptionUtil;
import com.zalridex.util.L;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.AddressBookActivity;
import com.zalridex.view.ChooseGroupContactsActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.NewFriendActivity;
import com.zalridex.view.PotentialClientActivity;
import com.zalridex.view.R;
import com.zalridex.view.ScanTDCActivity;
import com.zalridex.view.SearchFriendsActivity;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ChatHistoryFragment extends Fragment implements View.OnClickListener{
	/**
	 * Request code used when the first popup row opens the group-contact picker.
	 */
	private static final int ChooseGroupContact_RequestCode = 2;
	private static final int NewFriendRequestCode = 1;
	@ViewInject(R.id.iv_cartton)
	ImageView carttonIv;
	/**
	 * Holds the last value passed to onHiddenChanged; onResume refreshes only while this is false.
	 */
	private boolean hidden;
	private RelativeLayout rl1,rl2,rl3,potentialRl,addressRl;
	/**
	 * The adapter is given this exact list instance, so every reload clears and refills it instead
	 * of assigning a new list, which the adapter would never see.
	 */
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	private List<UserInfo> cacheUserList = new ArrayList<UserInfo>();
	private ChatHistoryAdapter adapter;
	@ViewInject(R.id.listview)
	ListView listView;
	private UserDao userDao; // 加载本地数据库Dao层
	private SharedPreferencesUtils sharedPreferencesUtils; // SharedPreferencesUtils对象
	/**
	 * Stored "mfquser" preferences; "userId" (Integer), "userType" and "psw" are read from it.
	 */
	private Map<String, ?> map = null;
	@ViewInject(R.id.unread_msg_number_hor)
	TextView unreadTv;
	private TextView unreadMsgTv;
	@ViewInject(R.id.tv_tab)
	TextView tv_tab;
	
	// 更新界面数据
	private Handler mHandler = new Handler(){
		// Both message codes only redraw the list. The empty-state image then follows the current
		// conversation count: visible at zero, invisible otherwise.
		public void handleMessage(android.os.Message msg) {
			int num = msg.what;
			if(num == 1){
				adapter.notifyDataSetChanged();
			}else if(num == 2){
				adapter.notifyDataSetChanged();
			}
			if (conversationList.size() == 0) {
				carttonIv.setVisibility(View.VISIBLE);
			} else if (conversationList.size() > 0) {
				carttonIv.setVisibility(View.INVISIBLE);
			}
		};
	};
	@ViewInject(R.id.rl_more)
	RelativeLayout rlmore;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// xUtils' inject fills the @ViewInject fields and binds the @OnClick handler against this
		// view, so it must run before any injected field is used.
		View view  = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat, container, false);
		ViewUtils.inject(this,view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a restore that saved the conflict flag, all setup is skipped and adapter stays
		// null; refresh and addChat check for that before redrawing.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		userDao = new UserDao(getActivity());
		sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
		// Loaded first because loadConversationsWithRecentChat reads "userId" from this map.
		map = sharedPreferencesUtils.readSharedPerences("mfquser");
		conversationList.addAll(loadConversationsWithRecentChat());
		DisplayMetrics dm = new DisplayMetrics();
		// The screen width in pixels is passed to the adapter below.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The header holds the address-book and potential-client rows and the unread badge; it is
		// added to the list, so its views are looked up here rather than injected.
		View view  = LayoutInflater.from(getActivity()).inflate(R.layout.view_chathistory, null);
		potentialRl = (RelativeLayout) view.findViewById(R.id.rl_potentialrecommend);
		addressRl = (RelativeLayout) view.findViewById(R.id.rl_addressbook);
		unreadMsgTv = (TextView) view.findViewById(R.id.unread_msg_number_addressbook);
		addressRl.setOnClickListener(this);
		potentialRl.setOnClickListener(this);
			// Type "3" hides the potential-client row and "2" shows it; any other value keeps the
			// layout's own visibility.
			String userType=(String) map.get("userType");
			if("3".equals(userType)){
				potentialRl.setVisibility(View.GONE);
			}else if("2".equals(userType)){
				potentialRl.setVisibility(View.VISIBLE);
			}
		// Added before setAdapter, since ListView on older Android versions rejects header views
		// added after an adapter is set.
		listView.addHeaderView(view);
		adapter = new ChatHistoryAdapter(getActivity(), 1, conversationList,dm.widthPixels,carttonIv);
		listView.setAdapter(adapter);
		//未读取申请好友信息的条数，如果有就显示出来，如果没有，不显示
				int count = BaseApplication.getApplication().getUnreadApplyMesCount();
				L.i("main---count--"+count );
				if (count > 0) {
					showUnreadMsg(count);
				} 
				// isconnect is a public field that the host sets; its value picks the error-bar
				// text.
				errorItemShow();
				// Only the "server unreachable" state gets a click handler, which retries the
				// chat-server login.
				if(isconnect == 3){
					errorItem.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LoginHuanXin();
						}
					});
				}
	}
	
	private void errorItemShow(){
		// 1 hides the bar, 2 shows the no-network text, 3 shows the server-connection text; any
		// other value leaves the bar unchanged.
		if(isconnect == 1){           //长连接过着中
			errorItem.setVisibility(View.GONE);
		}else if(isconnect == 2){      //未连接网络
			errorItem.setVisibility(View.VISIBLE);
			errorText.setText(getActivity().getResources().getString(R.string.the_current_network));
		}else if(isconnect == 3){
			errorItem.setVisibility(View.VISIBLE);  
			errorText.setText(getActivity().getResources().getString(R.string.Less_than_chat_server_connection));
		}
	}
	
	/**
	 * The annotation binds only the injected views; the header rows and the popup rows reach this
	 * same handler through setOnClickListener(this).
	 */
	@OnClick({R.id.rl_more,R.id.rl2,R.id.rl3})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_applyhead:
			Intent intent2 = new Intent(getActivity(), NewFriendActivity.class);
			startActivityForResult(intent2, NewFriendRequestCode);
			break;
		case R.id.rl_more:
			// The window is dimmed after the popup opens; the popup's dismiss listener restores
			// full opacity.
			showwindow(v);
			setWindowBackgroundBlure(true);
			break;
		case R.id.rl1:
			startActivityForResult(new Intent(getActivity(), ChooseGroupContactsActivity.class).putExtra("startacti", "createnew"),
					ChooseGroupContact_RequestCode);
			break;
		case R.id.rl2:
			Intent intent4 = new Intent(getActivity(), SearchFriendsActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl3:
			startActivity(new Intent().setClass(getActivity(), ScanTDCActivity.class));
			break;
		case R.id.ll_newfriend:
			Intent intent = new Intent(getActivity(), NewFriendActivity.class);
			startActivityForResult(intent, NewFriendRequestCode);
			break;
		case R.id.rl_addressbook:
			Intent intent3 = new Intent(getActivity(), AddressBookActivity.class);
			startActivity(intent3);
			break;
		case R.id.rl_potentialrecommend:
			Intent intent5=new Intent(getActivity(), PotentialClientActivity.class).putExtra("startacti", "createnew");
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Dismissing here also fires the dismiss listener, so the window is not left dimmed after
		// the fragment stops.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 登陆的时候把对方的好友关系传过来
	 * */
	public void addChat(String userId){
		sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
		map = sharedPreferencesUtils.readSharedPerences("mfquser");
		// Stays 0 when no user id is stored, so the friend query runs with 0.
		int myuserId = 0;
		if(map != null){
			if(map.get("userId") != null){
				 myuserId=(Integer) map.get("userId");
			}
			// Easemob account names are "mfyg_mfq_" plus the app user id, e.g. id "42" gives
			// "mfyg_mfq_42"; the loader reverses this with substring(9).
			String sendId = "mfyg_mfq_"+userId;
			conversationList.clear();
			List<EMConversation> chatList = addChatloadConversation(sendId);
			// Integer.parseInt throws NumberFormatException if userId is not numeric.
			int id = Integer.parseInt(userId);
			cacheUserList.addAll(userDao.selectAllFriend(myuserId));
			if(cacheUserList != null){
				for (UserInfo user : cacheUserList) {
					if (user.getFriendId() == id) {
						user.getNickName();
					}
				}
			}
			// This path sorts purely by time, with none of the pinned-first ordering that
			// loadConversationsWithRecentChat applies.
			conversationList.addAll(chatList);
			if(adapter != null){
			// The list is redrawn at once, before any layout pass sees the changed count. It is
			// skipped when no adapter exists yet.
			mHandler.dispatchMessage(mHandler.obtainMessage(2));
			}
		}
	}
	
	/**
	 * 刷新聊天界面
	 * */
	public void refresh(){
		// Cleared and refilled in place so the adapter's list reference stays valid.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		if(adapter != null){
		mHandler.dispatchMessage(mHandler.obtainMessage(1));
		}
		
	}
	
	private List<EMConversation> addChatloadConversation(String userId) {
		// Builds a received text message from the new friend to the current user and imports it
		// locally, so the new friend's conversation shows up with a greeting.
		EMMessage message = EMMessage
				.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(userId);
		message.setReceipt(BaseApplication.getApplication().getUserName());
		TextMessageBody body = new TextMessageBody(
				"我们已经是好友了，现在可以聊天了");
		message.addBody(body);
		// Stamped with the current time so the greeting's conversation sorts first.
		message.setMsgTime(System.currentTimeMillis());
		EMChatManager.getInstance().importMessage(message, true);
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			// Conversations without messages are left out, which also keeps getLastMessage
			// non-null for the sort.
			if (conversation.getAllMessages().size() != 0) {
				String username = conversation.getUserName();
				list.add(conversation);
			}
		}
		sortConversationByLastChatTime(list);
		// runOnUiThread runs the block at once if already on the UI thread, otherwise posts it.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					carttonIv.setVisibility(View.VISIBLE);
				} else if (list.size() > 0) {
					carttonIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		return list;
	}
	
	/**
	 * 获取进行过聊天的Session会话
	 * 
	 * @return
	 */
	private List<EMConversation> loadConversationsWithRecentChat() {
		// Unboxing throws a NullPointerException if "userId" is absent.
		int myuserId = (Integer) map.get("userId");
		Hashtable<String, EMConversation> conversations = EMChatManager
				.getInstance().getAllConversations();
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : conversations.values()) {
			if (conversation.getAllMessages().size() != 0) {
				String username = conversation.getUserName();
				list.add(conversation);
			}
		}
		List<EMConversation> listShow = new ArrayList<EMConversation>();
		// Keys are app user ids as strings; conversations whose id is a key go to the top of the
		// result.
		Map<String, UserInfo> allOverHeadChatHas = userDao.getAllOverHeadChat(myuserId);
		for (int i = 0; i < list.size(); i++) {
			EMConversation converse = list.get(i);
			String easemobId = converse.getUserName();
			// The first 9 characters are the account prefix: "mfyg_mfq_42" gives "42". A
			// 9-character name gives "", and shorter names never match.
			if (easemobId.length() >= 9) {
				String userId = easemobId.substring(9);
				if (allOverHeadChatHas.containsKey(userId + "")) {
					listShow.add(converse);
					// Removing shifts the next item into index i, so i is stepped back; without
					// it, in [a,b,c] with a removed, b would be skipped.
					list.remove(i);
					i--;
				}
			}
		}
		System.out.println("消息条数------------" + list.size());
		// Only the remaining conversations are sorted; the matched ones keep the hash table's
		// iteration order and are placed first.
		sortConversationByLastChatTime(list);
		listShow.addAll(list);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					carttonIv.setVisibility(View.VISIBLE);
				} else if (list.size() > 0) {
					carttonIv.setVisibility(View.INVISIBLE);
				}
			}
		});
		return listShow;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<EMConversation> conversationList) {
		// Orders by last message time, newest first: times 200 and 100 make compare(100-item,
		// 200-item) return 1, so the 200-item comes first.
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(final EMConversation con1, final EMConversation con2) {

				EMMessage con2LastMessage = con2.getLastMessage();
				EMMessage con1LastMessage = con1.getLastMessage();
				if (con2LastMessage.getMsgTime() == con1LastMessage.getMsgTime()) {
					return 0;
				} else if (con2LastMessage.getMsgTime() > con1LastMessage.getMsgTime()) {
					return 1;
				} else {
					return -1;
				}
			}

		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		System.out.println("--------------------------onhinddenchange");
		this.hidden = hidden;
		// Reloads each time the fragment becomes visible again.
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The host must be MainActivity (the cast throws otherwise); nothing reloads while hidden
		// or while the host reports a conflict.
		if (!hidden && !((MainActivity)getActivity()).isConflict) {
			System.out.println("------------------------onresume");
			showUnreadMsg(BaseApplication.getApplication().getUnreadApplyMesCount());
			refresh();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These flags go into the bundle that onActivityCreated later checks; conflict wins over
		// account removal.
		if (((MainActivity)getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity)getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	public void showUnreadMsg(int count) {
		L.i("count-------"+count);
		// Negative counts leave the badge as it was.
		if(count > 0){
			unreadMsgTv.setVisibility(View.VISIBLE);
			unreadMsgTv.setText(count+"");
		}else if(count == 0){
			unreadMsgTv.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 请求网络层次
	 */
	public  int isconnect;
	@ViewInject(R.id.rl_error_item)
	public RelativeLayout errorItem;
	@ViewInject(R.id.tv_connect_errormsg)
	public TextView errorText;
	public CustomProgressDialog progressDialog = null;
	/**
	 * Logs in to Easemob with the prefixed account name and the MD5 of the stored password. On
	 * success it stores the credentials in the application, loads groups and conversations, and
	 * pushes the current nickname. Both success and error close the progress dialog.
	 */
	protected void LoginHuanXin() {
		startProgressDialog("登录服务器");
		Map<String, ?> map = new SharedPreferencesUtils(getActivity())
				.readSharedPerences("mfquser");
		int UserId = (Integer) map.get("userId");
		String psw = (String) map.get("psw");
		final String name = "mfyg_mfq_" + UserId;
		final String passWd = EncryptionUtil.md5(psw);
		EMChatManager.getInstance().login(name, passWd, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						stopProgressDialog();
						// 主动调用方法，将登陆过的用户信息更新到DB里面
						BaseApplication.getApplication().loginEasemobSuccess();

						BaseApplication.getApplication().setUserName(name);
						BaseApplication.getApplication().setPassword(passWd);
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 更新当前用户的nickname
						boolean updatenick = EMChatManager.getInstance()
								.updateCurrentUserNick(
										BaseApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "update current user nick fail");
						}
					}

					@Override
					public void onProgress(int progress,
							String status) {
						Log.i("info",  "登录环信过程中------");
					}

					@Override
					public void onError(int code,
							String message) {
						Log.i("info",  "登录环信失败------");
						stopProgressDialog();
					}
				});
	}
	/**
	 * The dialog is created once and reused until stopProgressDialog clears it, so msg only takes
	 * effect when a new dialog is built.
	 */
	public void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity(), msg);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	private PopupWindow popupWindow;

	   /**
     * 设置返回原窗口的模糊
     * 
     * @param blure
     */
	private void setWindowBackgroundBlure(boolean blure){	    
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		// 0.8 dims the activity window while the popup is open; 1.0 restores it.
		lp.alpha = blure ? 0.8f : 1.0f;
		getActivity().getWindow().setAttributes(lp);
	}

	private void showwindow(View parent) {
		// The popup and its three rows are built on the first call only; the rows send clicks to
		// this fragment's onClick.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(R.layout.pop_find_list, null);
			rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
			rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
			rl3 = (RelativeLayout) view.findViewById(R.id.rl3);
			rl1.setOnClickListener(this);
			rl2.setOnClickListener(this);
			rl3.setOnClickListener(this);
			popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets the outside-touch setting dismiss the popup on older Android
		// versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// The horizontal offset is derived from half the popup's width and half of rlmore's width;
		// the popup drops 10dp below the clicked view.
		int xPos = -popupWindow.getWidth() / 2 + rlmore.getWidth() / 2;
		popupWindow.showAsDropDown(parent, xPos, DensityUtil.dip2px(getActivity(), 10));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowBackgroundBlure(false);
			}
		});
	}
}

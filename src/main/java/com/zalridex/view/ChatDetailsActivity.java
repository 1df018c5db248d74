/*
 * Shows the chat settings screen for one contact whose id and nick name arrive as intent extras.
 * It loads the contact's avatar from a download URL built from that id, shows the name, and sets
 * the pin icon by checking whether the id is in the current user's pinned set read through
 * UserDao. Tapping the pin icon adds or removes that membership and swaps the icon. Tapping clear
 * opens a confirmation activity, and a RESULT_OK reply clears the local conversation.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.util.HashMap;
import java.util.Map;

public class ChatDetailsActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_overhead_chat)
	private ImageView overHeadChatIv; // 聊天置顶
	@ViewInject(R.id.tv_name)
	private TextView nameTv;
	@ViewInject(R.id.iv_head)
	private ImageView headIv;
	@ViewInject(R.id.tv_tab)
	private TextView tab;
	private String userName;
	private int userId;
	/**
	 * Stored values from getMap; it must hold an Integer under "userId", or the unboxing in
	 * initView throws.
	 */
	private Map<String, ?> map;
	/** 清空聊天记录 **/
	private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
	private UserDao userDao;
	private int myUserId;
	/**
	 * Keyed by friend id as a decimal string, so lookups use userId + "".
	 */
	private Map<String, UserInfo> allOverHeadChat = new HashMap<String, UserInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatdetails);
		// Must run before initView, because it fills the annotated views and binds onClick to the
		// three ids listed in @OnClick.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {

		map = getMap();
		myUserId = (Integer) map.get("userId");
		userDao = new UserDao(this);

		tab.setText("聊天详情");

		Intent intent = getIntent();

		userName = intent.getStringExtra("nickName");
		// 0 when the caller passed no "userId" extra; the avatar URL and pinned lookup then use 0.
		userId = intent.getIntExtra("userId", 0);
		String pathhead = LoadHeadImage(userId);
		allOverHeadChat = userDao.getAllOverHeadChat(myUserId);
		// The icon depends only on whether this contact's id string is a key in the pinned map; an
		// empty map always means not pinned.
		if (allOverHeadChat.size() == 0) {
			overHeadChatIv.setImageDrawable(getResources().getDrawable(
					R.drawable.close_icon));
		} else {
			for (int i = 0; i < allOverHeadChat.size(); i++) {
				if (allOverHeadChat.containsKey(userId + "")) {
					overHeadChatIv.setImageDrawable(getResources().getDrawable(
							R.drawable.open_icon));
				} else if (!allOverHeadChat.containsKey(userId + "")) {
					overHeadChatIv.setImageDrawable(getResources().getDrawable(
							R.drawable.close_icon));
				}
			}
		}

		// A failed or empty URL shows the square placeholder, and loaded images are cached in
		// memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_square_null)
				.showImageForEmptyUri(R.drawable.head_square_null)
				.cacheInMemory().cacheOnDisc().build();
		ImageLoader.getInstance().displayImage(pathhead, headIv, options);

		nameTv.setText(userName);
	}

	private String LoadHeadImage(int UserId) {
		String path = "http://www.photo-circle.example/common/download.action?downloadId=" + UserId
				+ "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;
	}

	@OnClick({ R.id.rl_direct_activity, R.id.iv_overhead_chat,
			R.id.tv_clear_chat_history })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			ChatDetailsActivity.this.finish();
			break;

		case R.id.iv_overhead_chat:

			UserInfo userInfo = new UserInfo(userId, userName, "", "");
			Map<String, UserInfo> allOverHeadChat = userDao
					.getAllOverHeadChat(myUserId);
			// With no pins yet, this contact is saved as the first pinned chat; otherwise
			// membership decides whether to delete it or save it.
			if (allOverHeadChat.size() == 0) {
				overHeadChatIv.setImageDrawable(getResources().getDrawable(
						R.drawable.open_icon));
				userDao.saveoverHeadContact(myUserId, userInfo);
			} else {
				for (int i = 0; i < allOverHeadChat.size(); i++) {
					if (allOverHeadChat.containsKey(userId + "")) {
						overHeadChatIv.setImageDrawable(getResources()
								.getDrawable(R.drawable.close_icon));
						userDao.deleteOneOverHead(myUserId, userId + "");
					} else if (!allOverHeadChat.containsKey(userId + "")) {
						overHeadChatIv.setImageDrawable(getResources()
								.getDrawable(R.drawable.open_icon));
						userDao.saveoverHeadContact(myUserId, userInfo);
					}
				}
			}

			break;
		case R.id.tv_clear_chat_history:
			// 清空聊天记录
			Intent intent = new Intent(this, AlertDialog.class);
			intent.putExtra("cancel", true);
			intent.putExtra("titleIsCancel", true);
			intent.putExtra("msg", "确定清空聊天记录吗？");
			startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of the dialog, leaves the history untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CLEAR_ALL_HISTORY:
				// 清空聊天记录
				BaseUtil.startProgressDialog(ChatDetailsActivity.this, getResources()
						.getString(R.string.tv_clearchat));
				clearGroupHistory();
				break;

			default:
				break;
			}
		}
	}

	//清空所有聊天记录
	public void clearGroupHistory() {
		// The conversation name is the fixed prefix followed by the contact id, so a contact with
		// id 42 maps to "mfyg_mfq_42"; the progress dialog is stopped as soon as this call
		// returns.
		EMChatManager.getInstance().clearConversation("mfyg_mfq_" + userId);
		BaseUtil.stopProgressDialog();
	}
}

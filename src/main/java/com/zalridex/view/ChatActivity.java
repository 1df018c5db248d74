/*
 * One chat screen on the Easemob SDK. onCreate resolves the peer (a group or a user) and its
 * conversation, and every resume rebuilds the visible list from that conversation. Sending text or
 * a gallery image builds an EMMessage addressed to the same peer, and a successful send reloads
 * the list on the UI thread. The adapter shares the messages list, so refreshMessages changes it
 * in place and then notifies the adapter.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ChatAdapter;
import com.zalridex.bean.Message;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.T;

import easemob.db.UserDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天：chatType 1 与 "userId"（mfyg_mfq_前缀的聊天账号）单聊，2 与 "groupId" 群聊；进入即标为已读
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the gallery picker started by the picture button.
	 */
	private static final int REQUEST_PICK = 1;

	@ViewInject(R.id.tv_tab)
	private TextView titleTv;
	@ViewInject(R.id.rl_picture)
	private RelativeLayout detailsRl;
	@ViewInject(R.id.iv_pic)
	private ImageView detailsIv;
	@ViewInject(R.id.chat_lv)
	private ListView listView;
	@ViewInject(R.id.chat_input_et)
	private EditText inputEt;

	/**
	 * Comes from the intent and defaults to 1. Any value other than 2 is handled as a one-to-one
	 * chat.
	 */
	private int chatType;
	/**
	 * Either the group id or the peer's chat account. It serves as the conversation key, the
	 * message recipient and the source of the user id for the details screen.
	 */
	private String toChatUsername;
	private String nick;
	private String myNick;
	private EMConversation conversation;
	/**
	 * The current user's contacts, looked up by user id string, used only to name senders in group
	 * chat.
	 */
	private Map<String, UserInfo> contacts;
	/**
	 * Shared with the adapter. Its contents are replaced, but the list itself is never reassigned.
	 */
	private List<Message> messages = new ArrayList<Message>();
	private ChatAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", 1);
		if (chatType == 2) {
			toChatUsername = intent.getStringExtra("groupId");
			EMGroup group = EMGroupManager.getInstance().getGroup(toChatUsername);
			// Falls back to the raw group id when the group is not in the local group list.
			titleTv.setText(group == null ? toChatUsername : group.getGroupName());
		} else {
			toChatUsername = intent.getStringExtra("userId");
			nick = intent.getStringExtra("nick");
			// 对方是置业顾问
			titleTv.setText(intent.getBooleanExtra("isproperty", false) ? nick + getString(R.string.chat_property) : nick);
			// The details button is made visible only in one-to-one chat, so the click handler for
			// it always sees a user account.
			detailsRl.setVisibility(View.VISIBLE);
			detailsIv.setImageResource(R.drawable.own_more);
		}
		// Read once. Every message sent from this device is labelled with this nickname.
		myNick = (String) getMap().get("nickname");
		contacts = new UserDao(this).getContactList(getUserId());
		// The boolean marks a group conversation. The same object is read again on every refresh.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == 2);
		adapter = new ChatAdapter(this, messages);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从聊天详情回来时记录可能已清空
		refreshMessages();
	}

	private void refreshMessages() {
		// Resetting the unread count on every refresh keeps the conversation marked read while the
		// screen is open, including right after a send.
		conversation.resetUnreadMsgCount();
		messages.clear();
		for (EMMessage emMessage : conversation.getAllMessages()) {
			boolean image = emMessage.getType() == EMMessage.Type.IMAGE;
			// Only text and image messages are listed; other message types are skipped and get no
			// row.
			if (emMessage.getType() != EMMessage.Type.TXT && !image) {
				continue;
			}
			Message message = new Message();
			// Direction picks the side: messages sent from here go on the right with myNick,
			// received ones go on the left.
			if (emMessage.direct == EMMessage.Direct.SEND) {
				message.setType(image ? ChatAdapter.VALUE_RIGHT_IMAGE : ChatAdapter.VALUE_RIGHT_TEXT);
				message.setName(myNick);
			} else {
				message.setType(image ? ChatAdapter.VALUE_LEFT_IMAGE : ChatAdapter.VALUE_LEFT_TEXT);
				message.setName(getSenderName(emMessage.getFrom()));
			}
			if (image) {
				// Image rows keep the whole EMMessage for the adapter to display, while text rows
				// copy only the string.
				message.setEmMessage(emMessage);
			} else {
				message.setContent(((TextMessageBody) emMessage.getBody()).getMessage());
			}
			messages.add(message);
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message after each rebuild.
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * 群聊时发送人是好友则显示其昵称，聊天账号去掉9位前缀即用户id
	 */
	private String getSenderName(String from) {
		// In one-to-one chat every received message comes from the peer, so the nickname from the
		// intent is used.
		if (chatType != 2) {
			return nick;
		}
		// For example, an account of 12 characters is looked up by its last 3. Accounts of 9
		// characters or fewer skip the lookup and are shown as they are.
		UserInfo user = from.length() > 9 ? contacts.get(from.substring(9)) : null;
		return user == null ? from : user.getNickName();
	}

	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		send(message);
	}

	private void sendPicture(String path) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(path)));
		send(message);
	}

	private void send(EMMessage message) {
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		// The recipient is the group id or the user account, taken from the same field used for
		// the conversation.
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// SDK callbacks may arrive off the main thread, so the list and the toast are
				// posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshMessages();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The SDK's error text is appended to the localized failure message.
						T.showShort(ChatActivity.this, getString(R.string.chat_send_failed) + error);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	@OnClick({ R.id.rl_direct_activity, R.id.rl_picture, R.id.chat_picture_btn, R.id.chat_send_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		case R.id.rl_picture: // 聊天详情
			// Removes the 9-character account prefix and parses the rest as a numeric user id for
			// the details screen.
			startActivity(new Intent(this, ChatDetailsActivity.class)
					.putExtra("userId", Integer.parseInt(toChatUsername.substring(9)))
					.putExtra("nickName", nick));
			break;
		case R.id.chat_picture_btn:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, REQUEST_PICK);
			break;
		case R.id.chat_send_btn:
			String text = inputEt.getText().toString();
			// Blank input is ignored. The text is sent untrimmed, and the field is cleared once it
			// is handed to the SDK, before the send result is known.
			if (text.trim().length() > 0) {
				sendText(text);
				inputEt.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
			// The picked content Uri is turned into a file path because ImageMessageBody is built
			// from a File.
			sendPicture(FileUtil.getRealPathFromURI(this, data.getData()));
		}
	}
}

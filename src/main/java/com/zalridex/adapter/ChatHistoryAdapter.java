/*
 * Builds each conversation row from the chat SDK's EMConversation plus two maps read from UserDao:
 * contacts for note and nick names, and overHeads for pinned chats. Rows sit in a
 * HorizontalScrollView whose content is one screen wide, so scrolling sideways reveals the delete
 * area. SwipeTouchListener snaps that scroll and tracks the single opened row in openedRow.
 * Tapping the content opens ChatActivity; deleting clears the SDK conversation, drops it from the
 * list and reloads the maps through the overridden notifyDataSetChanged.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.CommonUtils;
import com.zalridex.util.ExpressionUtil;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.TimeUtils;
import com.zalridex.view.ChatActivity;
import com.zalridex.view.R;

import easemob.db.UserDao;

import java.util.List;
import java.util.Map;

/**
 * 聊天记录列表：每行一个会话，显示对方名字、最后一条消息、时间和未读数；置顶的会话换底色。
 * 行可左滑露出删除，点击进入聊天。
 */
public class ChatHistoryAdapter extends ArrayAdapter<EMConversation> {

	/** 会话用户名的前缀，其后为用户id */
	private static final String PREFIX = "mfyg_mfq_";

	private Context context;
	private List<EMConversation> list;
	/**
	 * Width given to each row's content so the delete area starts just past the right edge of the
	 * screen.
	 */
	private int screenWidth;
	/**
	 * Made visible when the last conversation is deleted and the list becomes empty.
	 */
	private ImageView carttonIv;
	private UserDao userDao;
	/**
	 * Read once in the constructor; both UserDao queries are keyed by it.
	 */
	private int myUserId;
	private Map<String, UserInfo> contacts;
	private Map<String, UserInfo> overHeads;
	/**
	 * The row last released after a swipe; a press on another row scrolls it back. It is cleared
	 * on delete, since the list is redrawn.
	 */
	private View openedRow;
	private DisplayImageOptions options;

	public ChatHistoryAdapter(Context context, int textViewResourceId, List<EMConversation> objects,
			int screenWidth, ImageView carttonIv) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.list = objects;
		this.screenWidth = screenWidth;
		this.carttonIv = carttonIv;
		userDao = new UserDao(context);
		Map<String, ?> map = new SharedPreferencesUtils(context).readSharedPerences("mfquser");
		// The cast expects "userId" to be saved as an Integer in the user preferences.
		myUserId = (Integer) map.get("userId");
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.head_square_null)
				.showImageForEmptyUri(R.drawable.head_square_null).cacheInMemory().cacheOnDisc().build();
		loadUsers();
	}

	/**
	 * 好友备注和置顶表随列表一起刷新
	 */
	@Override
	public void notifyDataSetChanged() {
		// Reloading before the base call makes the redraw see current names and pinned state.
		loadUsers();
		super.notifyDataSetChanged();
	}

	private void loadUsers() {
		contacts = userDao.getContactList(myUserId);
		overHeads = userDao.getAllOverHeadChat(myUserId);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, parent, false);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			holder.content.getLayoutParams().width = screenWidth;
			convertView.setTag(holder);
			// The listener is added only when a row is inflated; recycled rows keep it.
			convertView.setOnTouchListener(new SwipeTouchListener());
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still be scrolled open from its previous conversation, so it is reset
		// to closed.
		if (holder.scrollView.getScrollX() != 0) {
			holder.scrollView.scrollTo(0, 0);
		}

		final EMConversation conversation = list.get(position);
		final String username = conversation.getUserName();
		final boolean isGroup = conversation.isGroup();
		// Single-chat user names carry PREFIX before the user id, e.g. "mfyg_mfq_123" gives
		// friendId "123", the key for contacts and overHeads; names without the prefix are used
		// whole.
		String friendId = username.startsWith(PREFIX) ? username.substring(PREFIX.length()) : username;
		final UserInfo user = contacts.get(friendId);
		final String name;
		// Display name: the group name, or the raw name if the SDK has no such group; for single
		// chats, the note name, then the nickname, then the raw user name.
		if (isGroup) {
			EMGroup group = EMGroupManager.getInstance().getGroup(username);
			name = group != null ? group.getGroupName() : username;
			holder.avatar.setImageResource(R.drawable.head_square_null);
		} else {
			if (user != null && !TextUtils.isEmpty(user.getNoteName())) {
				name = user.getNoteName();
			} else if (user != null && !TextUtils.isEmpty(user.getNickName())) {
				name = user.getNickName();
			} else {
				name = username;
			}
			String headPath = "http://www.app-server.example/common/download.action?downloadId="
					+ friendId + "&downloadType=4&mediaType=6&fileName=f.jpg";
			// The avatar is fetched by friendId; failures and empty URIs show the default head.
			ImageLoader.getInstance().displayImage(headPath, holder.avatar, options);
		}
		holder.name.setText(name);

		EMMessage lastMessage = conversation.getLastMessage();
		holder.message.setText(ExpressionUtil.getExpressionString(context,
				CommonUtils.getMessageDigest(lastMessage, context)));
		holder.time.setText(TimeUtils.getTimeGap(lastMessage.getMsgTime()));

		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unread.setText(String.valueOf(unread));
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE, unlike GONE, keeps the badge's space in the layout.
			holder.unread.setVisibility(View.INVISIBLE);
		}

		holder.content.setBackgroundResource(overHeads.containsKey(friendId)
				? R.color.chat_history_top_bg : R.color.chat_history_bg);

		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);
				// chatType 2 opens a group chat by groupId; chatType 1 opens a single chat and
				// sets isproperty when the contact's userType is "2".
				if (isGroup) {
					intent.putExtra("groupId", username).putExtra("chatType", 2);
				} else {
					intent.putExtra("userId", username).putExtra("nick", name)
							.putExtra("isproperty", user != null && "2".equals(user.getUserType()))
							.putExtra("chatType", 1);
				}
				context.startActivity(intent);
			}
		});
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMChatManager.getInstance().clearConversation(username);
				// ArrayAdapter was built on this same list object, so its count drops too.
				list.remove(conversation);
				openedRow = null;
				notifyDataSetChanged();
				if (list.size() == 0) {
					carttonIv.setVisibility(View.VISIBLE);
				}
			}
		});
		return convertView;
	}

	/**
	 * 松手时行滑到较近的一端：露出删除区一半以上则全部露出，否则收回；按下新行时先收回上一行
	 */
	private class SwipeTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press on a different row closes the one left open; returning false lets normal
				// touch handling go on.
				if (openedRow != null && openedRow != v) {
					((ViewHolder) openedRow.getTag()).scrollView.smoothScrollTo(0, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				ViewHolder holder = (ViewHolder) v.getTag();
				openedRow = v;
				int scrollX = holder.scrollView.getScrollX();
				int actionW = holder.deleteLl.getWidth();
				// Snaps to the nearer end. E.g. with a 200px delete area, releasing at 90 closes
				// the row and releasing at 130 opens it fully.
				if (scrollX < actionW / 2) {
					holder.scrollView.smoothScrollTo(0, 0);
				} else {
					holder.scrollView.smoothScrollTo(actionW, 0);
				}
				return true;
			}
			return false;
		}
	}

	class ViewHolder {
		@ViewInject(R.id.chat_history_hsv)
		HorizontalScrollView scrollView;
		@ViewInject(R.id.chat_history_content_rl)
		RelativeLayout content;
		@ViewInject(R.id.chat_history_avatar_iv)
		ImageView avatar;
		@ViewInject(R.id.chat_history_unread_tv)
		TextView unread;
		@ViewInject(R.id.chat_history_name_tv)
		TextView name;
		@ViewInject(R.id.chat_history_message_tv)
		TextView message;
		@ViewInject(R.id.chat_history_time_tv)
		TextView time;
		@ViewInject(R.id.chat_history_delete_ll)
		LinearLayout deleteLl;
		@ViewInject(R.id.chat_history_delete_btn)
		Button delete;
	}

}

/*
 * Robolectric tests of the messages tab and the screens reached from it: conversations, address
 * book, friend requests, user search, one-to-one and group chat, pictures, and the system and live
 * chat screens. Each test logs in through Sessions and drives the app with Driver steps.
 * Server-side setup and checks go through Sessions.call on the local server's endpoints. Several
 * tests change shared friendships or users. requestReceived clears a user's earlier friendship and
 * pending request first, so its request is always new.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalridex.Sessions.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalridex.adapter.ContactAdapter;
import com.zalridex.bean.UserInfo;
import com.zalridex.view.AddressBookActivity;
import com.zalridex.view.ChatActivity;
import com.zalridex.view.ChooseGroupContactsActivity;
import com.zalridex.view.GroupsActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.NewFriendActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.P2PChatActivity;
import com.zalridex.view.PotentialClientActivity;
import com.zalridex.view.R;
import com.zalridex.view.ScanTDCActivity;
import com.zalridex.view.SearchFriendsActivity;
import com.zalridex.view.ShowBigImage;
import com.zalridex.view.SystemMesgActivity;

import start.Driver;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	static Driver logIn(String phone) throws Exception {
		// The app starts on the login screen, which Sessions.logIn fills in for the given account.
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, phone);
		return d;
	}

	static void beFriends(int a, int b) throws Exception {
		// a applies to b, then b answers the application. After that, the address book and the
		// friend query show the two as friends.
		call("/user/applyFriend.action", "userId=" + a + "&friendId=" + b + "&note=");
		call("/user/dealFriendApply.action", "userId=" + b + "&friendId=" + a + "&type=1");
	}

	static void open(Driver d, Class<? extends Activity> screen, Intent extras) {
		Activity top = d.top();
		// The screen class is set on the given intent, so its extras travel with it. Waiting until
		// quiet lets the screen finish loading before the caller looks at it.
		top.startActivity((extras == null ? new Intent() : extras).setClass(top, screen));
		d.quiet();
	}

	static void chat(Driver d, String friendId, String nick, String text) throws Exception {
		// The chat id is the fixed prefix followed by the user id, the same form the intent
		// carries in oneFriendChosenOpensAChatWithHim.
		open(d, ChatActivity.class, new Intent().putExtra("userId", "mfyg_mfq_" + friendId).putExtra("nick", nick));
		d.step("type chat_input_et " + text);
		d.step("tap chat_send_btn");
	}

	@Test
	public void messagesTabListsPinnedFirstWithHeaderRowsAndMenu() throws Exception {
		Driver d = logIn("13800000001");
		chat(d, "3", "陈先生", "周末看房吗");
		// In the chat's settings this conversation is pinned before the second chat is started.
		d.step("tap rl_picture");
		d.step("tap iv_overhead_chat");
		d.step("back");
		d.step("back");
		chat(d, "2", "王顾问", "还有三居吗");
		d.step("back");
		d.step("tap main_tab_message");
		String texts = d.texts();
		// The pinned conversation must come before the later one, even though the other has the
		// newer message.
		assertTrue(texts, texts.indexOf("陈先生") >= 0 && texts.indexOf("陈先生") < texts.indexOf("王顾问"));
		assertTrue(texts, texts.contains("还有三居吗"));
		// The more button opens a popup menu. Rows rl2 and rl3 lead to user search and the code
		// scanner.
		d.step("tap rl_more");
		assertTrue(d.popup() != null);
		d.step("tap rl2");
		assertTrue(d.top() instanceof SearchFriendsActivity);
		d.step("back");
		d.step("tap rl_more");
		d.step("tap rl3");
		assertTrue(d.top() instanceof ScanTDCActivity);
		d.step("back");
		d.step("tap rl_addressbook");
		assertTrue(d.top() instanceof AddressBookActivity);
	}

	@Test
	public void counsellorSeesPotentialClientsRow() throws Exception {
		// This account has the potential clients row on its messages tab.
		Driver d = logIn("13800000002");
		d.step("tap main_tab_message");
		d.step("tap rl_potentialrecommend");
		assertTrue(d.top() instanceof PotentialClientActivity);
	}

	@Test
	public void connectionStateShown() throws Exception {
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		// While connected, the error row is absent.
		assertTrue(d.view("rl_error_item") == null);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// the system's broadcasts when the network goes and comes back
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						false, NetworkInfo.State.DISCONNECTED)));
		d.quiet();
		assertTrue(d.texts(), d.texts().contains("当前网络不可用"));
		shadowOf(cm).setActiveNetworkInfo(network);
		// Putting the old network back and broadcasting it must remove the error row again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, network));
		d.quiet();
		assertTrue(d.view("rl_error_item") == null);
	}

	@Test
	public void addressBookSortedByPinyinWithLetterIndex() throws Exception {
		// Six users befriend user 4, whose address book is then checked.
		for (int friend : new int[] { 1, 2, 3, 5, 6, 7 }) {
			beFriends(friend, 4);
		}
		Driver d = logIn("13800000004");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		String texts = d.texts();
		// Contacts are grouped under letter headers in pinyin order, after the group chat row.
		assertTrue(texts, texts.contains("群聊 | A | 安小居 | C | 陈先生 | S | 孙女士"));
		View bar = d.view("sidrbar");
		// a finger on the side bar's A (the first of its 27 letters): its row on top, the header rows gone
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f,
				bar.getHeight() * 0.5f / 27, 0));
		d.quiet();
		assertEquals("A", ((TextView) d.view("floating_header")).getText().toString());
		// The list scrolls so A's section is on top, with the group and header rows above it
		// scrolled away.
		assertTrue(d.texts(), d.texts().startsWith("返回 | 通讯录 | A | 安小居 | C | 陈先生"));
		// The six friendships are removed so other tests see user 4 without them.
		for (int friend : new int[] { 1, 2, 3, 5, 6, 7 }) {
			call("/user/removeFriend.action", "userId=" + friend + "&friendId=4");
		}
	}

	@Test
	public void addressBookShowsTheListItIsGiven() throws Exception {
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		ListView list = (ListView) d.view("list1");
		// Header rows make the list's adapter a HeaderViewListAdapter, so the ContactAdapter is
		// unwrapped from it.
		ContactAdapter adapter = (ContactAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<UserInfo> found = new ArrayList<UserInfo>();
		found.add(adapter.getItem(1));
		// Giving the adapter a one-item list must show only that contact. Tapping it must open the
		// page of user 2.
		adapter.updateListView(found);
		d.quiet();
		assertFalse(d.texts(), d.texts().contains("陈先生"));
		d.step("tap 王顾问");
		assertEquals(2, d.top().getIntent().getIntExtra("id", 0));
	}

	@Test
	public void usersWithoutNicknameCompared() {
		Set<UserInfo> users = new HashSet<UserInfo>();
		// Users without a nickname must be equal and hash alike, or the set would not find the
		// second one. A user with a nickname must not equal one without.
		users.add(new UserInfo());
		assertTrue(users.contains(new UserInfo()));
		assertFalse(new UserInfo().equals(new UserInfo("李女士")));
	}

	@Test
	public void removeFriend() throws Exception {
		beFriends(3, 4);
		Driver d = logIn("13800000004");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		d.step("tap 陈先生");
		// The friend's page menu deletes the friend and returns to the address book.
		d.step("tap rl_picture");
		d.step("tap iv_detele");
		assertTrue(d.top() instanceof AddressBookActivity);
		assertFalse(d.texts(), d.texts().contains("陈先生"));
		// The friendship must be gone on the server from both sides.
		assertFalse(call("/user/queryFriendInfo.action", "userId=4").contains("\"friendId\":3"));
		assertFalse(call("/user/queryFriendInfo.action", "userId=3").contains("\"friendId\":4"));
	}

	/** Each user (13800000003 陈先生...) asks 李女士 (4) to be friends through her page; then 李女士 is logged in, on the address book. */
	static Driver requestReceived(String... phones) throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		for (String phone : phones) {
			// The user id is the phone number's last character, at index 10. Any earlier
			// friendship with user 4 and any pending request are cleared first.
			call("/user/removeFriend.action", "userId=" + phone.substring(10) + "&friendId=4");
			call("/user/removeFriendApply.action", "userId=4&friendId=" + phone.substring(10));
			Sessions.logIn(d, phone);
			d.step("tap main_tab_message");
			d.step("tap rl_more");
			d.step("tap rl2");
			d.step("type ed_search 李");
			d.step("tap rl_ensure");
			d.step("tap 李女士");
			// the page scrolled down to its button
			View page = d.view("own_scroll");
			// The page is scrolled down by its content's height so the request button can be
			// tapped.
			page.scrollTo(0, ((ViewGroup) page).getChildAt(0).getHeight());
			d.quiet();
			d.step("tap iv_own");
			d.step("tap rl_recomment");
		}
		// Every request is sent before user 4 logs in, so she sees them all as waiting.
		Sessions.logIn(d, "13800000004");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		return d;
	}

	@Test
	public void twoWaitingRequestsListed() throws Exception {
		Driver d = requestReceived("13800000003", "13800000005");
		// The badge counts the two waiting requests.
		assertEquals("2", ((TextView) d.view("unread_msg_number_hor")).getText().toString());
		// the unread badge clear of the side bar
		Rect badge = new Rect();
		Rect bar = new Rect();
		d.view("unread_msg_number_hor").getGlobalVisibleRect(badge);
		d.view("sidrbar").getGlobalVisibleRect(bar);
		// The badge must lie wholly left of the side bar, not under it.
		assertTrue(badge + " " + bar, badge.right <= bar.left);
		d.step("tap rl_newfriend");
		assertTrue(d.texts(), d.texts().contains("陈先生 | 加个好友呗 | 同意 | 赵先生 | 加个好友呗 | 同意"));
		// the second deleted while the first one's answer waits to be taken up
		ListView list = (ListView) d.view("new_friend_lv");
		list.getChildAt(0).findViewById(R.id.button2).performClick();
		// The pause lets the first deletion's reply come back before the second tap. Both rows
		// must still end deleted, and neither may come back on reopening.
		Thread.sleep(500);
		list.getChildAt(1).findViewById(R.id.button2).performClick();
		d.quiet();
		assertTrue(d.view("new_friend_empty_iv") != null);
		d.step("back");
		d.step("tap rl_newfriend");
		assertFalse(d.texts(), d.texts().contains("加个好友呗"));
	}

	@Test
	public void newFriendAccepted() throws Exception {
		Driver d = requestReceived("13800000003");
		assertTrue(d.texts(), d.texts().contains("陈先生 | 加个好友呗"));
		d.step("tap rl_newfriend");
		assertTrue(d.top() instanceof NewFriendActivity);
		assertTrue(d.texts(), d.texts().contains("陈先生"));
		// Accepting on the list toasts success and opens the new friend's page. The server then
		// lists the friendship.
		d.step("tap user_state");
		assertEquals("添加好友成功", d.toast());
		assertTrue(d.top() instanceof OwnHomePageActivity);
		assertTrue(call("/user/queryFriendInfo.action", "userId=4").contains("\"friendId\":3"));
		d.step("back");
		d.step("back");
		// Two backs return to the address book, where the friend now sits under letter C.
		assertTrue(d.texts(), d.top() instanceof AddressBookActivity && d.texts().contains("C | 陈先生"));
	}

	@Test
	public void newFriendAcceptedOnThePageShownOnReturn() throws Exception {
		Driver d = requestReceived("13800000003");
		d.step("tap rl_newfriend");
		// Here the request is accepted from the requester's page, not from the list's button. The
		// list must show 已添加 on return.
		d.step("tap rl_content");
		d.step("swipe own_scroll up");
		d.step("tap iv_own");
		assertEquals("添加好友成功", d.toast());
		d.step("back");
		assertTrue(d.texts(), d.top() instanceof NewFriendActivity && d.texts().contains("陈先生 | 加个好友呗 | 已添加"));
	}

	@Test
	public void newFriendRequestRemoved() throws Exception {
		Driver d = requestReceived("13800000003");
		d.step("tap rl_newfriend");
		// Swiping the row left reveals its delete button.
		d.step("swipe hsv left");
		d.step("tap button2");
		assertEquals("删除成功", d.toast());
		assertTrue(d.view("new_friend_empty_iv") != null);
		d.step("back");
		assertFalse(d.texts(), d.texts().contains("陈先生"));
	}

	@Test
	public void searchUserAndOpenPage() throws Exception {
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_more");
		d.step("tap rl2");
		// Searching with an empty box only toasts.
		d.step("tap rl_ensure");
		assertEquals("请输入查询的内容", d.toast());
		d.step("type ed_search 李");
		d.step("tap rl_ensure");
		d.step("tap 李女士");
		assertTrue(d.top() instanceof OwnHomePageActivity);
		assertTrue(d.texts(), d.texts().contains("李女士"));
	}

	@Test
	public void searchPagedAfreshEachTime() throws Exception {
		// Eleven users are registered with a common nickname prefix, enough for the results to
		// need a second page.
		for (int i = 10; i <= 20; i++) {
			call("/user/completeRegist.action", "mobilePhone=137000000" + i + "&nickName=房友" + i + "&passwd=x");
		}
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_more");
		d.step("tap rl2");
		d.step("type ed_search 房友");
		d.step("tap rl_ensure");
		PullToRefreshListView list = (PullToRefreshListView) d.view("lv_searchFriend");
		// the second page fails to come (no network), then comes on the next pull
		Sessions.offline();
		d.step("swipe lv_searchFriend up");
		d.step("swipe lv_searchFriend up");
		server.AppServer.start();
		// The failed page toasts a parse error and ends the refresh instead of leaving the list
		// spinning.
		assertEquals("解析错误", d.toast());
		assertFalse(list.isRefreshing());
		d.step("swipe lv_searchFriend up");
		d.step("swipe lv_searchFriend up");
		// After the server is back, pulling again brings the rest: all 11 users are listed.
		assertEquals(11, ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
		// Each new search replaces the earlier results. A search with no match must not keep the
		// previous ones.
		d.step("type ed_search 李");
		d.step("tap rl_ensure");
		assertTrue(d.texts(), d.texts().contains("李女士"));
		d.step("type ed_search 没有这个人");
		d.step("tap rl_ensure");
		assertFalse(d.texts(), d.texts().contains("李女士"));
	}

	@Test
	public void chatWithFriendListedInMessagesTab() throws Exception {
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		d.step("tap 王顾问");
		d.step("tap iv_own");
		assertTrue(d.top() instanceof ChatActivity);
		d.step("type chat_input_et 明天下午能看房吗");
		d.step("tap chat_send_btn");
		// The sent message shows under the sender's own nickname.
		assertTrue(d.texts(), d.texts().contains("安小居 | 明天下午能看房吗"));
		d.step("back");
		d.step("back");
		// The conversation row shows the friend with the last message sent.
		assertTrue(d.texts(), d.texts().contains("王顾问 | 明天下午能看房吗"));
	}

	@Test
	public void chatHistoryClearedAfterConfirmation() throws Exception {
		Driver d = logIn("13800000001");
		chat(d, "3", "陈先生", "上次说的那套");
		d.step("tap rl_picture");
		d.step("tap tv_clear_chat_history");
		// Cancelling the confirmation keeps the history. Only the OK button clears it.
		d.step("tap alert_cancel_tv");
		d.step("back");
		assertTrue(d.texts(), d.texts().contains("上次说的那套"));
		d.step("tap rl_picture");
		d.step("tap tv_clear_chat_history");
		assertTrue(d.texts(), d.texts().contains("确定清空聊天记录吗？"));
		d.step("tap alert_ok_tv");
		d.step("back");
		assertFalse(d.texts(), d.texts().contains("上次说的那套"));
	}

	@Test
	public void groupChatCreatedAndListed() throws Exception {
		// This friendship gives user 1 three friends to choose from.
		beFriends(1, 4);
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_more");
		d.step("tap rl1");
		assertTrue(d.top() instanceof ChooseGroupContactsActivity);
		// the first friend below the group list's row
		d.step("tap 陈先生");
		d.step("tap 李女士");
		d.step("tap 王顾问");
		// The confirm button counts the chosen friends.
		assertTrue(d.texts(), d.texts().contains("确定(3)"));
		d.step("tap rl_recomment");
		assertEquals("添加群聊成功", d.toast());
		// The new group is named after all members, the creator included, each followed by "，".
		assertTrue(d.texts(), d.top() instanceof ChatActivity && d.texts().contains("安小居，陈先生，李女士，王顾问，"));
		d.step("type chat_input_et 大家好");
		d.step("tap chat_send_btn");
		d.step("back");
		open(d, AddressBookActivity.class, null);
		d.step("tap ll_group");
		assertTrue(d.top() instanceof GroupsActivity);
		// The group listed on the groups screen opens with the message sent earlier.
		d.step("tap 安小居，陈先生，李女士，王顾问，");
		assertTrue(d.texts(), d.texts().contains("大家好"));
	}

	@Test
	public void oneFriendChosenOpensAChatWithHim() throws Exception {
		Driver d = logIn("13800000001");
		d.step("tap main_tab_message");
		d.step("tap rl_more");
		d.step("tap rl1");
		d.step("tap 陈先生");
		// the confirm label itself
		d.step("tap tv_text");
		// Choosing a single friend opens a one-to-one chat with them, not a new group.
		assertTrue(d.texts(), d.top() instanceof ChatActivity && d.texts().startsWith("返回 | 陈先生 | "));
		assertEquals("mfyg_mfq_3", d.top().getIntent().getStringExtra("userId"));
	}

	@Test
	public void chatPictureSentAndReceivedShownLarge() throws Exception {
		Driver d = logIn("13800000001");
		open(d, ChatActivity.class, new Intent().putExtra("userId", "mfyg_mfq_3").putExtra("nick", "陈先生"));
		d.step("tap chat_picture_btn");
		// The picture picker's result is a file from the test stubs, which is sent as a picture
		// message.
		d.step("result stubs/server/files/post_a.png");
		d.step("tap chat_right_image_btn");
		assertTrue(d.top() instanceof ShowBigImage);
		d.step("tap show_big_image_iv");
		assertTrue(d.top() instanceof ChatActivity);
		// The receiver logs in on the same Driver and opens the chat with the sender.
		Sessions.logIn(d, "13800000003");
		open(d, ChatActivity.class, new Intent().putExtra("userId", "mfyg_mfq_1").putExtra("nick", "安小居"));
		d.step("tap chat_left_image_iv");
		// the receiver's from the chat service's file store
		assertTrue(d.top() instanceof ShowBigImage && d.top().getIntent().getStringExtra("remotepath").contains("/chatfiles?"));
		// The large image has loaded: its progress bar is gone and the image view has a drawable.
		assertTrue(d.view("show_big_image_pb") == null);
		assertTrue(((ImageView) d.view("show_big_image_iv")).getDrawable() != null);
	}

	@Test
	public void liveChatAndSystemMessages() throws Exception {
		Driver d = Driver.launch(P2PChatActivity.class, null);
		// The live chat screen starts with a greeting message.
		assertTrue(d.texts(), d.texts().contains("小方 | 你好！"));
		d.step("type chat_input_et 主播好");
		d.step("tap chat_send_btn");
		assertTrue(d.texts(), d.texts().contains("主播好"));
		open(d, SystemMesgActivity.class, null);
		assertTrue(d.texts(), d.texts().contains("系统消息"));
		// A row on the system messages screen leads back to the live chat.
		d.step("tap rl_direct_activity");
		assertTrue(d.top() instanceof P2PChatActivity);
	}
}

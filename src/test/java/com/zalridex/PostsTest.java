/*
 * Robolectric tests of personal pages, post details and comments, forwarding, the contact picker,
 * friend requests and remarks. Part of the setup goes through the app's screens with Driver step
 * strings and part goes straight to the server: call sends form parameters to an action path and
 * returns the answer text, publish posts through xUtils as the app does, and stored gives the
 * server's records, which tests then check or edit. The open helper starts a screen over the
 * current one with chosen extras instead of reaching it by taps. Several tests create posts,
 * friendships or offline periods and only some undo them, so what later tests see depends on the
 * run order.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zalridex.Sessions.call;
import static com.zalridex.Sessions.stored;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zalridex.view.AddressBookActivity;
import com.zalridex.view.AlertDialog;
import com.zalridex.view.BelongHouseActivity;
import com.zalridex.view.ChatActivity;
import com.zalridex.view.ChooseContactActivity;
import com.zalridex.view.CommentActivity;
import com.zalridex.view.ImagviewZoomActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.SocialDataActivity;
import com.zalridex.view.TranspondActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import start.Driver;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	static Driver logIn(String phone) throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		// Unlike the personal-centre helper, this stops after the log-in without switching tabs.
		Sessions.logIn(d, phone);
		return d;
	}

	static void open(Driver d, Class<? extends Activity> screen, Intent extras) {
		Activity top = d.top();
		// setClass changes and returns the same Intent, so an Intent kept by the caller and opened
		// twice targets the same screen both times.
		top.startActivity(extras.setClass(top, screen));
		d.quiet();
	}

	static Intent post(String publishId, int userId) {
		// Extras for CommentActivity: publishId as a string, userIdPub as the author's int id, and
		// fixed intenttype and headflag values.
		return new Intent().putExtra("publishId", publishId).putExtra("userIdPub", userId)
				.putExtra("intenttype", "publish").putExtra("headflag", "1");
	}

	static int count(Driver d, String list) {
		// This counts adapter items, not the children on screen, and throws ClassCastException if
		// the view is not an AdapterView.
		return ((android.widget.AdapterView<?>) d.view(list)).getCount();
	}

	/** Publishes a post with a picture as the app does (info: the post's JSON). */
	static void publish(Driver d, String info) throws Exception {
		File picture = new File(d.top().getCacheDir(), "own.jpg");
		java.nio.file.Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		RequestParams params = new RequestParams();
		// The upload1 part carries a three-byte file written to the cache dir; info carries the
		// post's JSON.
		params.addBodyParameter("upload1", picture);
		params.addBodyParameter("info", info);
		// Both callbacks ignore the outcome, so a failed publish shows up only later, when a test
		// looks for the post among the stored posts.
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/publishInfo.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
					}

					@Override
					public void onFailure(HttpException e, String message) {
					}
				});
		d.quiet();
	}

	/** A post of text alone (mediaType 0, no files, as the server may hold) by user 2 in the project; its pubid. */
	static String textPost(Driver d, String projectId, String content) throws Exception {
		// content and projectId go into the JSON unescaped, so neither may contain quotes or
		// backslashes.
		publish(d, "{\"publishType\":\"51\",\"mediaType\":0,\"userId\":2,\"projectId\":\"" + projectId
				+ "\",\"content\":\"" + content + "\",\"markData\":[]}");
		for (JSONObject p : stored("posts")) {
			if (content.equals(p.getString("content"))) {
				// The first post whose content matches gets an empty fileData array, giving the
				// shape of a text-only post, and its pubid is returned.
				p.put("fileData", new com.alibaba.fastjson.JSONArray());
				return p.getString("pubid");
			}
		}
		throw new IllegalStateException("not published: " + content);
	}

	@Test
	public void counsellorsPageWithEntriesPostsAndChat() throws Exception {
		Driver d = logIn("13800000001");
		// Id 2 with addfriend and isproperty set shows the counsellor's layout with city and
		// project.
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 2).putExtra("addfriend", true).putExtra("isproperty", true));
		assertTrue(d.texts(), d.texts().contains("王顾问 | 翠湖林语置业顾问 | 所在城市 | 北京 | 所属楼盘 | 翠湖林语"));
		d.step("tap rl_head");
		assertTrue(d.top() instanceof ImagviewZoomActivity);
		d.step("back");
		d.step("tap rl_telephone");
		assertTrue(d.top() instanceof SocialDataActivity && d.texts().contains("13800000002"));
		d.step("back");
		d.step("tap rl_belonghouse");
		assertTrue(d.top() instanceof BelongHouseActivity && d.texts().contains("翠湖林语"));
		d.step("back");
		d.step("swipe own_scroll up");
		String moods = call("/user/showPersonPublish.action", "userId=2&publishType=01&pageNo=1&pageSize=100");
		// Splitting on "\"pubid\"" gives one more part than there are posts, e.g. three posts give
		// four parts, so the grid must hold exactly the server's count.
		assertEquals(moods.split("\"pubid\"").length - 1, count(d, "gridview"));
		d.step("item gridview 0");
		assertTrue(d.top() instanceof CommentActivity);
		d.step("back");
		d.step("tap iv_own");
		assertTrue(d.top() instanceof ChatActivity && d.texts().contains("王顾问"));
	}

	@Test
	public void ownPostDeleted() throws Exception {
		Driver d = logIn("13800000001");
		// A picture post (mediaType 2) by user 1 that the next step deletes from the page.
		publish(d, "{\"publishType\":\"01\",\"mediaType\":2,\"userId\":1,\"content\":\"要删的一张\"}");
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 1));
		int before = deleteFirst(d);
		// The deleted post is gone both from the grid and from the server's stored posts.
		assertEquals(before - 1, count(d, "gridview"));
		assertFalse(stored("posts").toString().contains("要删的一张"));
	}

	/** On the page, the first picture of the first album shown is chosen and deleted; the count before. */
	static int deleteFirst(Driver d) throws Exception {
		d.step("swipe own_scroll up");
		int before = count(d, "gridview");
		d.step("hold gridview 1 0");
		d.step("item gridview 0");
		// The count is taken before any change; the confirm button is then found by its text.
		d.step("tap delete_iv");
		d.step("tap 确认");
		return before;
	}

	@Test
	public void forwardsDeletedFromThePageNotWhatTheyForward() throws Exception {
		// a forward of someone else's project post, then one of the user's own picture
		call("/user/transPublish.action", "userId=4&targetId=3&content=");
		Driver d = logIn("13800000004");
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 4));
		deleteFirst(d);
		// With no post of user 4 left, the forward is what was deleted.
		assertFalse(stored("posts").toString().contains("\"userId\":4"));
		call("/user/transPublish.action", "userId=1&targetId=1&content=");
		Sessions.logIn(d, "13800000001");
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 1));
		deleteFirst(d);
		String posts = stored("posts").toString();
		// Post 1 survives while the forward marked with origPubid "1" is gone.
		assertTrue(posts.contains("\"pubid\":1,") && !posts.contains("\"origPubid\":\"1\""));
	}

	@Test
	public void aPageWhoseDetailsDidNotLoad() throws Exception {
		Driver d = logIn("13800000001");
		// The server is down only while the page opens and is back before the taps, so the page
		// holds no details and each tap leaves it on top.
		Sessions.offline();
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 2).putExtra("addfriend", true));
		server.AppServer.start();
		d.step("tap rl_telephone");
		assertTrue(d.top() instanceof OwnHomePageActivity);
		d.step("tap rl_picture");
		d.step("tap rl_direct_activity");
		assertTrue(d.top() instanceof OwnHomePageActivity);
	}

	@Test
	public void postDetailsVoiceAndCommentWithExpression() throws Exception {
		Driver d = logIn("13800000002");
		List<DataSource> played = new ArrayList<DataSource>();
		// Players are hooked before the screen opens so that every player it makes is recorded.
		List<ShadowMediaPlayer> players = players(played);
		open(d, CommentActivity.class, post("1", 1));
		assertTrue(d.texts(), d.texts().contains("安小居 | 2015-05-02 | 周末去看了样板间 | 样板间"));
		d.step("swipe lv_content up");
		d.step("tap bt_voice");
		DataSource voice = DataSource.toDataSource(d.top(), Uri.parse(
				"http://www.app-server.example/common/download.action?downloadId=1/1&downloadType=5&mediaType=3&fileName=v1.wav"));
		// The voice source is the download URL built from the post's stored file data.
		assertTrue(played.contains(voice));
		// a second tap plays the clip again in place of the first; a clip that cannot be opened is told
		d.step("tap bt_voice");
		// The first player has ended and the second is playing.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		// addException makes the next open of this source fail, which the screen reports in a
		// toast.
		ShadowMediaPlayer.addException(voice, new java.io.IOException("unreachable"));
		d.step("tap bt_voice");
		assertTrue(d.toast(), d.toast().startsWith("异常"));
		d.step("tap et_sendmessage");
		d.step("tap bt_send");
		assertEquals("评论不能为空", d.toast());
		// The send button stays clickable after the empty comment is refused.
		assertTrue(d.view("bt_send").isClickable());
		d.step("tap ivPopUp");
		assertTrue(d.view("comment_bq_vp") != null);
		d.step("type et_sendmessage 好看");
		// Item 2 of the expression pager inserts one ImageSpan, which is sent as text, giving the
		// stored "好看f002".
		d.step("item comment_bq_vp 2");
		EditText edit = (EditText) d.view("et_sendmessage");
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		d.step("tap bt_send");
		assertEquals("发布成功", d.toast());
		assertTrue(stored("comments").toString().contains("\"content\":\"好看f002\""));
		// Holding the last row, index count minus one, brings up the delete choice for the new
		// comment.
		d.step("hold lv_content 1 " + (count(d, "lv_content") - 1));
		assertTrue(d.texts(), d.texts().contains("王顾问:好看f002"));
		d.step("tap tv_delete");
		assertEquals("删除成功", d.toast());
		assertFalse(stored("comments").toString().contains("\"content\":\"好看f002\""));
	}

	/** The media players the app makes from now on, each playing a minute's clip from a source added to played. */
	static List<ShadowMediaPlayer> players(final List<DataSource> played) {
		// MediaInfo(60000, 0) gives every source a 60000 ms length and no preparation delay; each
		// lookup adds the source to played, so a source opened twice can appear twice.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(60000, 0);
			}
		});
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		return players;
	}

	@Test
	public void postForwardedWithCommentToFriends() throws Exception {
		Driver d = logIn("13800000001");
		open(d, CommentActivity.class, post("3", 2));
		d.step("swipe lv_content up");
		d.step("tap rl_transport");
		// a choice left with the back key is gone when the picker opens again
		d.step("tap ll_more");
		d.step("tap 陈先生");
		d.step("back");
		// chosen twice: the second choice shows in place of the first
		for (int i = 0; i < 2; i++) {
			d.step("tap ll_more");
			d.step("type filter_edit 王");
			d.step("tap 王顾问");
			d.step("tap tv_finish");
		}
		// Two picks of the same friend leave a single avatar in the chosen row.
		assertEquals(1, ((android.view.ViewGroup) d.view("linlayout_image")).getChildCount());
		d.step("type edittext 这个户型值得看");
		d.step("tap house_pro_send_rl");
		assertTrue(d.top() instanceof MainActivity);
		String mine = call("/user/showPersonPublish.action", "userId=1&publishType=51&pageNo=1&pageSize=100");
		// The forward carries the typed text, origPubid "3" and the chosen friend's id 2 in
		// atUser.
		assertTrue(mine, mine.contains("\"content\":\"这个户型值得看\"") && mine.contains("\"origPubid\":\"3\"")
				&& mine.contains("\"atUser\":[2]"));
	}

	@Test
	public void pickerOpenedLoggedOutListsFriendsOnceLoggedIn() throws Exception {
		Driver d = Driver.launch(ChooseContactActivity.class, null);
		assertEquals("请先登录", d.toast());
		Sessions.logIn(d, "13800000001");
		// the picker comes back with the log-in's result
		d.step("back");
		assertTrue(d.texts(), d.top() instanceof ChooseContactActivity && d.texts().contains("陈先生 | W | 王顾问"));
	}

	@Test
	public void textPostForwardedAndAFailedForwardTold() throws Exception {
		Driver d = logIn("13800000001");
		// A text-only post with an empty project id is opened as if written by user 2.
		open(d, CommentActivity.class, post(textPost(d, "", "只有文字的一条"), 2));
		d.step("swipe lv_content up");
		d.step("tap rl_transport");
		assertTrue(d.top() instanceof TranspondActivity && d.texts().contains("只有文字的一条"));
		Sessions.offline();
		// The server is down only for the send step and is restarted before the check.
		d.step("tap house_pro_send_rl");
		server.AppServer.start();
		// showedToast searches every toast shown, not just the last one.
		assertTrue(ShadowToast.showedToast("转发失败，请检查网络"));
	}

	@Test
	public void friendRemovedFromAPageReachedFromAProjectsPeople() throws Exception {
		// User 4 applies to user 2 and user 2 accepts, so they are friends before the app opens.
		call("/user/applyFriend.action", "userId=4&friendId=2&note=");
		call("/user/dealFriendApply.action", "userId=2&friendId=4&type=1");
		// the app just started: its address book not opened yet
		AddressBookActivity.instance = null;
		Driver d = logIn("13800000004");
		open(d, OwnHomePageActivity.class, new Intent().putExtra("id", 2).putExtra("addfriend", true)
				.putExtra("isproperty", true).putExtra("intentacti", "proring"));
		d.step("tap rl_picture");
		d.step("tap iv_detele");
		assertTrue(d.top() instanceof AddressBookActivity);
		// The server's friend list of user 4 no longer holds user 2.
		assertFalse(call("/user/queryFriendInfo.action", "userId=4").contains("\"friendId\":2"));
	}

	@Test
	public void friendRequestWithNoteAndGroupAcceptedFromThePage() throws Exception {
		// Any earlier friendship or application between users 1 and 4 is removed, so the request
		// sent below is new.
		call("/user/removeFriend.action", "userId=1&friendId=4");
		call("/user/removeFriendApply.action", "userId=4&friendId=1");
		Driver d = logIn("13800000001");
		Intent page = new Intent().putExtra("id", 4).putExtra("addfriend", false);
		open(d, OwnHomePageActivity.class, page);
		d.step("swipe own_scroll up");
		d.step("tap iv_own");
		d.step("type edittext 我是安小居，一起看房");
		d.step("tap rl_group");
		// Item 2 of listview_group picks the group sent with the request.
		d.step("item listview_group 2");
		d.step("tap rl_recomment");
		assertEquals("发送成功", d.toast());
		assertTrue(stored("friendApplies").toString().contains("\"note\":\"我是安小居，一起看房\""));
		open(d, OwnHomePageActivity.class, page);
		d.step("swipe own_scroll up");
		d.step("tap iv_own");
		// Clearing earlier toasts means the null check below covers only the repeated request,
		// which is answered by an alert screen instead.
		ShadowToast.reset();
		d.step("tap rl_recomment");
		assertTrue(d.top() instanceof AlertDialog && d.texts().contains("你已发送过好友申请"));
		assertEquals(null, d.toast());
		// User 4 then accepts the request from the new-friend list.
		Sessions.logIn(d, "13800000004");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		d.step("tap rl_newfriend");
		d.step("tap rl_content");
		// 安小居's page, longer by the earlier tests' posts in its album, scrolled to its button
		d.view("own_scroll").scrollTo(0, d.top().findViewById(com.zalridex.view.R.id.iv_own).getTop());
		d.quiet();
		d.step("tap iv_own");
		assertEquals("添加好友成功", d.toast());
		assertTrue(call("/user/queryFriendInfo.action", "userId=4").contains("\"friendId\":1"));
		// Removing the friendship restores the no-friendship state later tests start from; this
		// runs only if the checks above pass.
		call("/user/removeFriend.action", "userId=1&friendId=4");
	}

	@Test
	public void friendRemarkedThenRemoved() throws Exception {
		// Same setup as above: users 4 and 2 become friends through the server first.
		call("/user/applyFriend.action", "userId=4&friendId=2&note=");
		call("/user/dealFriendApply.action", "userId=2&friendId=4&type=1");
		Driver d = logIn("13800000004");
		d.step("tap main_tab_message");
		d.step("tap rl_addressbook");
		d.step("tap 王顾问");
		d.step("tap rl_picture");
		d.step("tap rl_remark");
		d.step("type edittext 王姐");
		d.step("tap rl_recomment");
		assertEquals("修改备注成功", d.toast());
		d.step("tap rl_direct_activity");
		assertTrue(d.texts(), d.texts().contains("王姐 | 昵称：王顾问"));
		// The remark is stored on the server as noteName.
		assertTrue(call("/user/queryFriendInfo.action", "userId=4").contains("\"noteName\":\"王姐\""));
		d.step("back");
		d.step("tap 王姐");
		assertTrue(d.texts(), d.texts().contains("王姐 | 昵称：王顾问"));
		d.step("tap rl_picture");
		d.step("tap iv_detele");
		assertTrue(d.top() instanceof AddressBookActivity);
		// After removal the list has no entry left for the friend under either name.
		assertFalse(d.texts(), d.texts().contains("王"));
		assertFalse(call("/user/queryFriendInfo.action", "userId=4").contains("\"friendId\":2"));
	}
}

/*
 * Tests a project's home page and the screens it leads to under Robolectric with native graphics,
 * using the same text-step Driver. Screens are reached through home, user, circle and open, and
 * server answers are read directly through ask, which parses a Sessions.call result as JSON;
 * praises and follows build on ask. Several tests grow the tables Sessions.stored returns, record
 * the sizes first and trim them back with cut in a finally block. failedPull takes the server down
 * with Sessions.offline and brings it back with AppServer.start. The about_guide preferences count
 * remaining 3D views under lookTVRTimes, which decides whether the 3D guide overlay shows.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalridex.AsyncTask.HouseImageAsyncTask;
import com.zalridex.bean.ProjectCircleBean;
import com.zalridex.view.BelongHouseActivity;
import com.zalridex.view.BuyPrivilegeActivity;
import com.zalridex.view.CameraActivity;
import com.zalridex.view.ChooseOnlineActivity;
import com.zalridex.view.HouseHomeActivity;
import com.zalridex.view.HouseTypeActivity;
import com.zalridex.view.ImageZoomActivity;
import com.zalridex.view.ImagviewZoomActivity;
import com.zalridex.view.LocMapActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.OpenWebActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.PraiseDetailsActivity;
import com.zalridex.view.ProfessCounsellorActivity;
import com.zalridex.view.ProjectCircleActivity;
import com.zalridex.view.ProjectMemberActivity;
import com.zalridex.view.ProjectRingAactivity;
import com.zalridex.view.R;
import com.zalridex.view.TranspondActivity;

import server.AppServer;
import start.Driver;

/** A project's home page, its 3D view, house types, map, offers, people, circle, the agent's projects, the online choice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

	/**
	 * Clears the location properties the map test sets, so no later test starts with a position.
	 */
	@After
	public void noFix() {
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	@Test
	public void homePageShowsTheProjectAndClosesOnceTheEngineIsReady() throws Exception {
		Driver d = home();
		// The 3D guide overlay covers the page and is tapped away first.
		d.step("tap tvr_guide_layout");
		d.step("tap zhiye_guwen_rl");
		// The advisor row asks a guest to log in and stays on the page.
		assertEquals("请先登录", d.toast());
		d.step("swipe house_home_scrollview up");
		assertTrue(d.texts(), d.texts().contains("均价： | 68000元/㎡ | 在线选房 | 开盘时间 | 2015-05-01 | 在售户型 | 320"));
		// the 3D view scrolls with the page
		d.step("swipe house_home_scrollview down");
		d.step("tap tvr_3d_icon_layout");
		// Full-screen 3D replaces the page, so its scroll view is no longer found.
		assertNull("full screen 3D", d.view("house_home_scrollview"));
		d.step("back");
		assertNotNull(d.view("house_home_scrollview"));
		assertTrue(d.top() instanceof HouseHomeActivity);
		d.step("tap common_back_rl");
		// The title's back finishes the page, leaving no screen on top.
		assertNull(d.top());
	}

	@Test
	public void theGuideShowsWhile3dViewsRemain() throws Exception {
		Driver d = HousesTabTest.guest();
		// One 3D view left, so the guide shows once.
		guide().edit().putInt("lookTVRTimes", 1).commit();
		d.step("tap 翠湖林语");
		assertTrue(d.texts(), d.texts().contains("全屏查看楼盘三维模型"));
		d.step("tap tvr_guide_layout");
		// The tap writes the count down from 1 to 0; the default 3 passed to getInt would come
		// back only if the key were missing.
		assertEquals(0, guide().getInt("lookTVRTimes", 3));
		assertFalse(d.texts(), d.texts().contains("全屏查看楼盘三维模型"));
		// opened again in the same run: no 3D views left, no guide
		d.step("tap common_back_rl");
		d.step("tap 翠湖林语");
		assertTrue(d.top() instanceof HouseHomeActivity);
		assertFalse(d.texts(), d.texts().contains("全屏查看楼盘三维模型"));
	}

	@Test
	public void houseTypesAndTheirPlansZoomed() throws Exception {
		Driver d = home();
		d.step("tap tvr_guide_layout");
		d.step("swipe house_home_scrollview up");
		d.step("tap online_choose_rl");
		d.step("tap iv_house");
		assertTrue(d.texts(), d.texts().contains("A户型 | (在售)"));
		assertTrue(d.texts(), d.texts().contains("三室两厅两卫"));
		d.step("tap house_type_img");
		assertTrue(d.top() instanceof ImageZoomActivity);
		d.step("tap image_zoom_iv");
		assertTrue(d.top() instanceof HouseTypeActivity);
		// the plan saved to the phone, full screen
		new HouseImageAsyncTask(d.top()).execute(plan("11"), "plan_11.jpg");
		d.quiet();
		assertTrue(d.top() instanceof ImagviewZoomActivity);
		d.step("tap imagview_zoom_iv");
		// Plan 99 has no image, so the type screen stays on top and the toast explains why.
		new HouseImageAsyncTask(d.top()).execute(plan("99"), "plan_99.jpg");
		d.quiet();
		assertTrue(d.top() instanceof HouseTypeActivity);
		assertEquals("没有该户型图", d.toast());
	}

	@Test
	public void theMapNavigatesOnTheWebWithoutAMapApp() throws Exception {
		// A location fix for the route's origin; noFix clears it after the test.
		System.setProperty("baidu.location.latitude", "39.98");
		System.setProperty("baidu.location.longitude", "116.31");
		Driver d = home();
		d.step("tap tvr_guide_layout");
		// Four swipes bring the address row into view.
		for (int i = 0; i < 4; i++) {
			d.step("swipe house_home_scrollview up");
		}
		assertTrue(d.texts(), d.texts().contains("北京市海淀区翠湖南路8号 | 翠湖林语"));
		d.step("tap pro_loc_img");
		assertTrue(d.top() instanceof LocMapActivity);
		// no map app here: the route opens as a web page from the fix to the project
		d.view("loc_map_navi").performClick();
		// The started intent is read from the shadow's queue before quiet runs it.
		Uri web = shadowOf(d.top()).peekNextStartedActivity().getData();
		d.quiet();
		assertEquals("api.map.baidu.com", web.getHost());
		// The origin comes from the properties, and the destination is the project's coordinates,
		// written 116.3 without a trailing zero.
		assertEquals("latlng:39.98,116.31", web.getQueryParameter("origin"));
		assertEquals("latlng:39.99,116.3", web.getQueryParameter("destination"));
	}

	@Test
	public void aMapWithoutCoordinatesOpensWithoutAPlace() throws Exception {
		// Only a longitude is given; the map must still open.
		Driver d = Driver.launch(LocMapActivity.class, new Intent().putExtra("longitude", "116.30"));
		assertTrue(d.top() instanceof LocMapActivity);
	}

	@Test
	public void offersFromOtherSitesOpenTheirPages() throws Exception {
		// no 3D views left: no guide
		guide().edit().putInt("lookTVRTimes", 0).commit();
		Driver d = home();
		assertFalse(d.texts(), d.texts().contains("全屏查看楼盘三维模型"));
		d.step("tap buy_privilege_rl");
		assertTrue(d.top() instanceof BuyPrivilegeActivity);
		assertTrue(d.texts(), d.texts().contains("共 2 条购房优惠 | 购房帮 | 65000元/㎡ | 截止时间: 2015-12-31 | 首付两成 认筹1万抵3万 | 房产快讯"));
		// Position 1 is the second offer, the one from another site, which opens as a web page.
		d.step("item privilege_lv 1");
		assertTrue(d.top() instanceof OpenWebActivity);
		assertTrue(d.texts(), d.texts().contains("房产快讯"));
	}

	@Test
	public void theProjectsPeopleLeadToTheirPages() throws Exception {
		Driver d = user("13800000001");
		open(d, new Intent().setClass(d.top(), HouseHomeActivity.class).putExtra("house_id", "1").putExtra("house_name", "翠湖林语"));
		d.step("tap tvr_guide_layout");
		d.step("tap zhiye_guwen_rl");
		assertTrue(d.top() instanceof ProfessCounsellorActivity);
		assertTrue(d.texts(), d.texts().contains("王芳"));
		// Positions count the list's header at 0, so 1 is the first row.
		d.step("item counsellor_lv 1");
		assertTrue(d.top() instanceof OwnHomePageActivity);
		assertTrue(d.texts(), d.texts().contains("王顾问"));
		d.step("back");
		d.step("back");
		d.step("tap project_circle_rl");
		assertTrue(d.top() instanceof ProjectRingAactivity);
		assertTrue(d.texts(), d.texts().contains("项目圈(2人) | 安小居 | 王顾问"));
		d.step("swipe mumber_lv up");
		// A swipe past the two members loads nothing more and says so.
		assertEquals("没有更多人了！", d.toast());
		d.step("item mumber_lv 2");
		assertTrue(d.top() instanceof OwnHomePageActivity);
		assertTrue(d.texts(), d.texts().contains("王顾问"));
	}

	@Test
	public void counsellorsComePageByPage() throws Exception {
		List<JSONObject> applies = Sessions.stored("counselorApplies");
		// The table's size before the test, restored by cut in the finally.
		int seed = applies.size();
		try {
			// 王芳 ten times: one full page and no more
			counsellors(applies, 9);
			// 9 copies plus the original make 10 rows, one full page, so the pull for more finds
			// none.
			Driver d = Driver.launch(ProfessCounsellorActivity.class, new Intent().putExtra("projectId", "1"));
			HousesTabTest.pull(d, "counsellor_lv");
			assertEquals("没有更多数据了！", d.toast());
			// eleven: a second page
			counsellors(applies, 1);
			open(d, new Intent().setClass(d.top(), ProfessCounsellorActivity.class).putExtra("projectId", "1"));
			HousesTabTest.pull(d, "counsellor_lv");
			// 11 rows: a full page of 10 and a second page of 1.
			assertEquals(11, listed(d, "counsellor_lv"));
			// With the header at position 0, position 11 is the eleventh and last row.
			d.step("item counsellor_lv 11");
			assertTrue(d.top() instanceof OwnHomePageActivity);
		} finally {
			cut(applies, seed);
		}
	}

	@Test
	public void pullsThatFailAreTakenAgain() throws Exception {
		List<JSONObject> applies = Sessions.stored("counselorApplies");
		List<JSONObject> follows = Sessions.stored("attentions");
		// Both starting sizes kept together for the finally.
		int[] seed = { applies.size(), follows.size() };
		try {
			// eleven counsellors and ten members of 翠湖林语: two pages of each
			counsellors(applies, 10);
			followers(follows, 8);
			Driver d = Driver.launch(ProfessCounsellorActivity.class, new Intent().putExtra("projectId", "1"));
			// The network is set to none, and the returned info is put back after the pull.
			NetworkInfo network = HousesTabTest.network(null);
			HousesTabTest.pull(d, "counsellor_lv");
			assertEquals("没有网络了，请检查您的网络！", d.toast());
			// The refreshing label is gone, so the pull ended rather than waiting.
			assertFalse(d.texts(), d.texts().contains("我刷刷刷..."));
			HousesTabTest.network(network);
			failedPull(d, "counsellor_lv");
			assertEquals("访问服务器出错！", d.toast());
			// A plain swipe up loads the page the failed pull missed, giving 11 rows.
			d.step("swipe counsellor_lv up");
			assertEquals(11, listed(d, "counsellor_lv"));

			// The project id 1 goes in as the Intent's action string, and the screen shows project
			// 1's ten members.
			open(d, new Intent("1").setClass(d.top(), ProjectRingAactivity.class));
			assertTrue(d.texts(), d.texts().contains("项目圈(10人)"));
			failedPull(d, "mumber_lv");
			d.step("swipe mumber_lv up");
			assertEquals(10, listed(d, "mumber_lv"));
		} finally {
			cut(applies, seed[0]);
			cut(follows, seed[1]);
		}
	}

	@Test
	public void projectMembersShowTheirOwnPictures() throws Exception {
		List<JSONObject> follows = Sessions.stored("attentions");
		int seed = follows.size();
		try {
			// after 王顾问 and his picture, ten members without one
			followers(follows, 10);
			Driver d = user("13800000001");
			open(d, new Intent().setClass(d.top(), ProjectMemberActivity.class).putExtra("projectId", "1"));
			// Two swipes scroll the list, so rows laid out again further down are checked too.
			d.step("swipe pro_member_lv up");
			d.step("swipe pro_member_lv up");
			ListView members = (ListView) d.view("pro_member_lv");
			for (int i = 0; i < members.getChildCount(); i++) {
				View row = members.getChildAt(i);
				// Every row other than 王顾问's must show the blank head drawable, so no row shows
				// another member's picture.
				if (!"王顾问".equals(((TextView) row.findViewById(R.id.pro_member_name)).getText().toString())) {
					ImageView portrait = (ImageView) row.findViewById(R.id.pro_member_portrait);
					assertEquals(R.drawable.head_square_null, shadowOf(portrait.getDrawable()).getCreatedFromResId());
				}
			}
			// nobody follows 昌平山水间
			open(d, new Intent().setClass(d.top(), ProjectMemberActivity.class).putExtra("projectId", "5"));
			assertEquals("暂无项目成员!", d.toast());
		} finally {
			cut(follows, seed);
		}
	}

	@Test
	public void theCircleShowsPostsWithTagsAndVoiceAndTakesPraiseAndCollect() throws Exception {
		Driver d = user("13800000001");
		List<DataSource> played = new ArrayList<DataSource>();
		// played collects the data sources the players are given, so one can be made to fail
		// below.
		List<ShadowMediaPlayer> players = PostsTest.players(played);
		circle(d);
		assertTrue(d.texts(), d.texts().contains("王顾问"));
		assertTrue(d.texts(), d.texts().contains("翠湖林语A户型，三室两厅两卫 | A户型"));
		d.step("tap pro_circle_voice_btn");
		// String.valueOf lets a missing toast compare without failing.
		assertFalse(String.valueOf(d.toast()).startsWith("播放异常"));
		// a second tap plays the clip again in place of the first; a clip that cannot be opened is told
		d.step("tap pro_circle_voice_btn");
		// The first player has ended once the second tap started another.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// Opening the clip's first source now throws, which the next tap must report.
		ShadowMediaPlayer.addException(played.get(0), new IOException("unreachable"));
		d.step("tap pro_circle_voice_btn");
		assertTrue(d.toast(), d.toast().startsWith("播放异常"));
		// the user's own praise of the newest post (3) is taken back, then given again
		int before = praises("3");
		d.step("tap item_pro_circle_parise_iv");
		assertEquals(before - 1, praises("3"));
		d.step("tap item_pro_circle_parise_iv");
		assertEquals(before, praises("3"));
		d.step("tap item_pro_circle_more_ll");
		d.step("tap tv_collect");
		assertEquals("已收藏", d.toast());
		// collectCount is read from the server's first post as user 1 sees it.
		assertTrue(ask("/project/projectCircle.action", "projectId=1&userId=1").getJSONArray("data").getJSONObject(0)
				.getIntValue("collectCount") > 0);
		d.step("tap icon_into_member");
		assertTrue(d.top() instanceof ProjectMemberActivity);
		// The member list leaves out the user viewing it.
		assertTrue(d.texts(), d.texts().contains("王顾问") && !d.texts().contains("安小居"));
		d.step("back");
		d.step("tap pro_circle_camera_layout");
		assertTrue(d.top() instanceof CameraActivity);
		// The camera screen receives the circle's project id.
		assertEquals("1", d.top().getIntent().getStringExtra("projectId"));
	}

	@Test
	public void theCirclesRowsShowTheirOwnPostsPageByPage() throws Exception {
		Driver d = user("13800000001");
		// in the circle of project 2: five pictures, the second newest with a voice and seven
		// praises (the user's among them), one with a single praise, and the newest of text alone
		for (int i = 0; i < 5; i++) {
			// Five picture posts by user 2 in project 2, with contents 第0张 to 第4张.
			PostsTest.publish(d, "{\"publishType\":\"51\",\"mediaType\":2,\"userId\":2,\"projectId\":\"2\",\"content\":\"第" + i
					+ "张\",\"markData\":[]}");
		}
		for (JSONObject p : Sessions.stored("posts")) {
			if ("第4张".equals(p.getString("content"))) {
				// 第4张 gets a voice list and praises from users 1 to 7, seven in all.
				p.put("voice", JSONObject.parseArray("[{\"voiceName\":\"v.wav\"}]"));
				for (int u = 1; u <= 7; u++) {
					ask("/user/praiseOrNot.action", "userId=" + u + "&targetId=" + p.getString("pubid") + "&praiseType=1&type=1");
				}
			} else if ("第2张".equals(p.getString("content"))) {
				// 第2张 gets a single praise, from user 3.
				ask("/user/praiseOrNot.action", "userId=3&targetId=" + p.getString("pubid") + "&praiseType=1&type=1");
			}
		}
		PostsTest.textPost(d, "2", "只有文字");
		open(d, new Intent().setClass(d.top(), ProjectCircleActivity.class).putExtra("projectId", "2").putExtra("projectName", "望京花园"));
		// The newest post is the text one, and its forward screen shows that text.
		d.step("tap item_pro_circle_transpond_ll");
		assertTrue(d.top() instanceof TranspondActivity && d.texts().contains("只有文字"));
		d.step("back");
		// Checks every visible row, then swipes, eight times over, so rows on later pages are
		// checked too.
		for (int i = 0; i < 8; i++) {
			rowsShowTheirPosts(d);
			d.step("swipe project_circle_lv up");
		}
		assertEquals(6, listed(d, "project_circle_lv"));
		// back from a post's comments, the circle shows its first page again
		d.step("tap item_pro_circle_comment_ll");
		d.step("back");
		// Back from the comments, only the first page of 5 rows is shown again.
		assertEquals(5, listed(d, "project_circle_lv"));
		// a next page that fails comes with the next pull
		failedPull(d, "project_circle_lv");
		// The next pull brings the sixth row the failed one missed.
		HousesTabTest.pull(d, "project_circle_lv");
		assertEquals(6, listed(d, "project_circle_lv"));
		// a refresh that fails ends
		Sessions.offline();
		d.step("swipe project_circle_lv down");
		// The server is started again for the checks and tests that follow.
		server.AppServer.start();
		// The failed refresh must end rather than keep spinning.
		assertFalse(((PullToRefreshListView) d.view("project_circle_lv")).isRefreshing());
	}

	static ListView circleList(Driver d) {
		// The inner ListView of the pull-to-refresh list, whose positions include its header.
		return ((PullToRefreshListView) d.view("project_circle_lv")).getRefreshableView();
	}

	/** Each row of the circle shows its own post's praise, praisers, count and voice. */
	static void rowsShowTheirPosts(Driver d) {
		ListView list = circleList(d);
		for (int i = 0; i < list.getChildCount(); i++) {
			// Child i shows adapter position firstVisible plus i; header and footer items are not
			// posts and are skipped.
			Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
			if (item instanceof ProjectCircleBean) {
				ProjectCircleBean post = (ProjectCircleBean) item;
				View row = list.getChildAt(i);
				int praise = "1".equals(post.getPraiseFlag()) ? R.drawable.zan_bt_down : R.drawable.zan_bt;
				// Drawables are compared by constant state, with the post's content as the failure
				// message.
				assertEquals(post.getContent(), d.top().getDrawable(praise).getConstantState(),
						((ImageView) row.findViewById(R.id.item_pro_circle_parise_iv)).getDrawable().getConstantState());
				assertEquals(post.getContent(), post.getPraiseCount() > 0, row.findViewById(R.id.pro_praise_rl).isShown());
				// The praise count shows only for seven or more praises, so 第4张 with seven shows
				// it and 第2张 with one does not.
				assertEquals(post.getContent(), post.getPraiseCount() >= 7, row.findViewById(R.id.pro_circle_pra_num).isShown());
				assertEquals(post.getContent(), post.getVoice().size() > 0, row.findViewById(R.id.pro_circle_voice_btn).isShown());
			}
		}
	}

	@Test
	public void praiseDetailsFollowAPraiser() throws Exception {
		Driver d = user("13800000001");
		circle(d);
		// One swipe brings the praise count of the newest post into reach.
		d.step("swipe project_circle_lv up");
		d.step("tap pro_circle_pra_num");
		assertTrue(d.top() instanceof PraiseDetailsActivity);
		assertTrue(d.texts(), d.texts().contains("安小居 | 想在北京安个家 | 王顾问"));
		// the user's own row has no follow button: the first one is 王顾问's
		boolean followed = follows("1", "2");
		d.step("tap iv_attention");
		assertEquals(!followed, follows("1", "2"));
		// a praise taken back meanwhile: pulled down, the list is the server's again, once
		ask("/user/praiseOrNot.action", "userId=7&targetId=3&praiseType=1&type=0");
		d.step("swipe lv_attention_house down");
		// After the pull down, the list holds as many rows as the server now counts.
		assertEquals(praises("3"), listed(d, "lv_attention_house"));
		// The praise is given back so later tests see post 3 as before.
		ask("/user/praiseOrNot.action", "userId=7&targetId=3&praiseType=1&type=1");
	}

	@Test
	public void theAgentsOwnProjects() throws Exception {
		Driver d = user("13800000002");
		// his own page shows his city and project, as others see them
		open(d, new Intent().setClass(d.top(), OwnHomePageActivity.class).putExtra("id", 2).putExtra("isproperty", true));
		assertTrue(d.texts(), d.texts().contains("所在城市 | 北京 | 所属楼盘 | 翠湖林语"));
		d.step("tap rl_belonghouse");
		assertTrue(d.top() instanceof BelongHouseActivity);
		assertTrue(d.texts(), d.texts().contains("所属楼盘 | 海淀区 | 翠湖林语"));
	}

	@Test
	public void anAgentsProjectWithoutADistrictIsListedToo() throws Exception {
		List<JSONObject> applies = Sessions.stored("counselorApplies");
		// The fifth project row, index 4.
		JSONObject project = Sessions.stored("projects").get(4);
		// User 2 also applies to project 5.
		applies.add(JSONObject.parseObject("{\"userId\": 2, \"projectId\": 5, \"dealInfo\": \"3\"}"));
		// Project 5 loses its district for the test; the finally puts it back.
		Object local = project.remove("local");
		try {
			Driver d = Driver.launch(BelongHouseActivity.class, new Intent().putExtra("id", 2));
			// Both the district-less project and the one with a district must be listed.
			assertTrue(d.texts(), d.texts().contains("昌平山水间") && d.texts().contains("海淀区 | 翠湖林语"));
		} finally {
			applies.remove(applies.size() - 1);
			project.put("local", local);
		}
	}

	@Test
	public void theOnlineChoiceHasATabPerBuilding() throws Exception {
		Driver d = Driver.launch(ChooseOnlineActivity.class, null);
		assertTrue(d.texts(), d.texts().contains("在线选房 | 1号楼 | 2号楼 | 3号楼 | 4号楼"));
		// Swiping the pager reveals the later buildings' tabs.
		d.step("swipe choose_house_vp left");
		d.step("tap 6号楼");
		assertTrue(d.texts(), d.texts().contains("6号楼"));
	}

	static Driver home() throws Exception {
		// Project 1, 翠湖林语, given by the house_id and house_name extras the page reads.
		return Driver.launch(HouseHomeActivity.class, new Intent().putExtra("house_id", "1").putExtra("house_name", "翠湖林语"));
	}

	static SharedPreferences guide() {
		// Holds lookTVRTimes, the count of 3D views left before the guide stops showing.
		return RuntimeEnvironment.getApplication().getSharedPreferences("about_guide", Context.MODE_PRIVATE);
	}

	static Driver user(String phone) throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, phone);
		return d;
	}

	/** The circle of 翠湖林语, opened as ProjectCircleActivity expects (nothing in the app opens it from outside). */
	static void circle(Driver d) throws Exception {
		open(d, new Intent().setClass(d.top(), ProjectCircleActivity.class).putExtra("projectId", "1").putExtra("projectName", "翠湖林语"));
	}

	static void open(Driver d, Intent intent) {
		d.top().startActivity(intent);
		d.quiet();
	}

	static String plan(String modeId) {
		// A download URL for the plan of the given modeId.
		return "http://www.house-app.example/common/download.action?downloadId=" + modeId + "&downloadType=3&mediaType=2&fileName=plan.jpg";
	}

	static int praises(String pubid) throws Exception {
		// totalCount from the praise details of one post as user 1 asks for them.
		return ask("/user/praiseDetail.action", "targetId=" + pubid + "&praiseType=1&userId=1").getIntValue("totalCount");
	}

	/** Whether the user follows the praiser of post 3, as the praise details list it. */
	static boolean follows(String userId, String praiser) throws Exception {
		for (Object p : ask("/user/praiseDetail.action", "targetId=3&praiseType=1&userId=" + userId).getJSONArray("data")) {
			if (praiser.equals(((JSONObject) p).getString("userId"))) {
				// attentFlag "1" means followed; a praiser not in the list counts as not followed.
				return "1".equals(((JSONObject) p).getString("attentFlag"));
			}
		}
		return false;
	}

	static void cut(List<JSONObject> rows, int size) {
		while (rows.size() > size) {
			// Removes from index size onward, so the list ends at its recorded length; a list
			// already that short is left alone.
			rows.remove(size);
		}
	}

	/** The seed counsellor of 翠湖林语 (王芳) n times more. */
	static void counsellors(List<JSONObject> applies, int n) {
		for (int i = 0; i < n; i++) {
			// The same first row object is appended each time, so each copy names 王芳 in project 1.
			applies.add(applies.get(0));
		}
	}

	/** n more followers of 翠湖林语, users 3 to 7 in turn (without pictures). */
	static void followers(List<JSONObject> follows, int n) {
		for (int i = 0; i < n; i++) {
			// 3 + i % 5 cycles the users; for n of 8 they are 3, 4, 5, 6, 7, 3, 4, 5.
			follows.add(JSONObject.parseObject("{\"userId\": " + (3 + i % 5) + ", \"attType\": \"2\", \"targetId\": 1}"));
		}
	}

	/** Pulls the list for its next page while the server can't be reached: the list lets go. */
	static void failedPull(Driver d, String id) throws Exception {
		Sessions.offline();
		HousesTabTest.pull(d, id);
		// The refreshing label must be gone, so the failed pull let go of the list.
		assertFalse(d.texts(), d.texts().contains("我刷刷刷..."));
		// The server must be started again, or every later call fails.
		AppServer.start();
	}

	/** The rows a pull-to-refresh list holds, its own header and footer left out. */
	static int listed(Driver d, String id) {
		ListView list = ((PullToRefreshListView) d.view(id)).getRefreshableView();
		// The wrapped adapter's count leaves out the header and footer the list adds.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static JSONObject ask(String path, String form) throws Exception {
		// Calls the server path with a form body and parses its answer as a JSON object.
		return JSONObject.parseObject(Sessions.call(path, form));
	}
}

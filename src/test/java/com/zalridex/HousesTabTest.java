/*
 * Robolectric tests that drive the houses tab through a Driver, which replays named steps such as
 * swipe, tap, item, type and back, and then check the shown texts, toasts, top activity and the
 * server's stored state. guest() and member() bring each test to the main screen. closeGuide
 * dismisses the HouseGuideActivity that some list loads put on top. project() reads a project's
 * follow and praise state straight from the local AppServer over HTTP, so tests can compare the
 * server before and after their taps and put it back. Tests that take the server down or replace
 * it call AppServer.start() afterwards.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.SimpleProjectBean;
import com.zalridex.util.BaseApplication;
import com.zalridex.view.AttenProjectActivity;
import com.zalridex.view.CityListActivity;
import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.HouseHomeActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.R;
import com.zalridex.view.SearchProByLabelActivity;
import com.zalridex.view.SearchProjectActivity;

import server.AppServer;
import start.Driver;

/** The houses tab: projects of a city, city choice, search, labels, follow, praise, share, the guide. */
@RunWith(RobolectricTestRunner.class)
public class HousesTabTest {

	/**
	 * Runs after every test. The city is a static that outlives one test in the same JVM.
	 * Resetting it to the default city, which noFixFallsBackToBeijingAndTheCityList expects, keeps
	 * one test's city choice out of the next.
	 */
	@After
	public void seedCity() {
		// the chosen or located city is app-wide static state
		BaseApplication.cityName = "北京";
		// These three properties stand in for the device's location fix, as
		// locatedCityAtFirstLaunch shows. If left set, the next launch would start in that test's
		// city.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
		System.clearProperty("baidu.location.city");
	}

	@Test
	public void cityProjectsPageByPageAndOpenOne() throws Exception {
		Driver d = guest();
		// The first page holds only the default city's projects: four of them, and none from the
		// other city.
		assertTrue(d.texts().contains("翠湖林语"));
		assertFalse(d.texts().contains("浦江御景"));
		assertEquals(4, projects(d));
		// the fifth Beijing project comes with the second page, at the end of the list
		for (int i = 0; i < 8 && projects(d) < 5; i++) {
			// Each swipe past the end may load a page, and a load can put the guide on top. The
			// guide is closed before projects() looks for house_lv again. The loop stops after at
			// most 8 swipes, so a page that never comes fails the assertion instead of looping
			// forever.
			d.step("swipe house_lv up");
			closeGuide(d);
		}
		assertEquals(5, projects(d));
		// Two more swipes ask for a page the server does not have, which ends in the "no more
		// projects" toast.
		d.step("swipe house_lv up");
		d.step("swipe house_lv up");
		assertEquals("没有更多楼盘了！", d.toast());
		// Position 5 is expected to be the project that the second page appended.
		d.step("item house_lv 5");
		assertTrue(d.top() instanceof HouseHomeActivity);
		assertEquals("昌平山水间", d.top().getIntent().getStringExtra("house_name"));
	}

	@Test
	public void chosenCityShowsItsProjects() throws Exception {
		Driver d = guest();
		d.step("tap house_location_ll");
		assertTrue(d.texts().contains("热门城市"));
		d.step("tap 上海");
		closeGuide(d);
		assertEquals("上海", text(d, "house_location_tv"));
		assertTrue(d.texts().contains("浦江御景"));
		assertFalse(d.texts().contains("翠湖林语"));
		d.step("tap house_location_ll");
		// the hot cities' title is no city
		d.step("tap 热门城市");
		assertTrue(d.top() instanceof CityListActivity);
		// Row 2 of the city list is the city already chosen, so choosing it only toasts and does
		// not reload.
		d.step("item city_list 2");
		assertEquals("当前显示的即是该城市的楼盘哦~", d.toast());
	}

	@Test
	public void locatedCityAtFirstLaunch() throws Exception {
		// The fix is set before launch. The located name "上海市" must show as "上海" and load that
		// city's projects.
		System.setProperty("baidu.location.latitude", "31.22");
		System.setProperty("baidu.location.longitude", "121.54");
		System.setProperty("baidu.location.city", "上海市");
		Driver d = guest();
		assertEquals("上海", text(d, "house_location_tv"));
		assertTrue(d.texts().contains("浦江御景"));
	}

	@Test
	public void noFixFallsBackToBeijingAndTheCityList() throws Exception {
		// @After has cleared the fix, so the label falls back to the default city.
		Driver d = guest();
		assertEquals("北京", text(d, "house_location_tv"));
		d.step("tap house_location_ll");
		// Locating again without a fix shows the failure text. Tapping that row toasts and sends
		// the user to the city list instead.
		d.step("tap refresh_locat_iv");
		assertEquals("定位失败", text(d, "location_city_name_tv"));
		d.step("tap loc_city_layout");
		assertEquals("定位失败，请选择城市列表~", d.toast());
		assertTrue(d.top() instanceof CityListActivity);
	}

	@Test
	public void searchByNameOpensTheProject() throws Exception {
		Driver d = guest();
		// the title's search opens it, and so does pulling the list down
		d.step("tap house_search_tv");
		assertTrue(d.top() instanceof SearchProjectActivity);
		d.step("back");
		d.step("swipe house_lv down");
		assertTrue(d.top() instanceof SearchProjectActivity);
		assertTrue(d.texts().contains("金融街壹号"));
		assertFalse(d.texts().contains("浦江御景"));
		d.step("type search_pro_et 望京");
		assertFalse(d.texts().contains("金融街壹号"));
		d.step("item search_pro_listview 0");
		assertTrue(d.top() instanceof HouseHomeActivity);
		assertEquals("望京花园", d.top().getIntent().getStringExtra("house_name"));
	}

	@Test
	public void keywordTypedBeforeTheListArrives() throws Exception {
		Driver d = guest();
		// typed while the projects are on their way
		SearchProjectActivity search = Robolectric.buildActivity(SearchProjectActivity.class).create().get();
		((EditText) search.findViewById(R.id.search_pro_et)).setText("望京");
		d.quiet();
		ListView found = (ListView) search.findViewById(R.id.search_pro_listview);
		assertEquals(1, found.getAdapter().getCount());
		assertEquals("望京花园", ((SimpleProjectBean) found.getAdapter().getItem(0)).getProjectName());
	}

	@Test
	public void labelOnACardListsItsProjects() throws Exception {
		Driver d = guest();
		// A label on a card is tappable. It opens the label screen with "# label #" as its heading
		// and only the projects that carry that label.
		d.step("tap 学区房");
		assertTrue(d.top() instanceof SearchProByLabelActivity);
		String shown = d.texts();
		assertTrue(shown, shown.contains("# 学区房 #") && shown.contains("翠湖林语") && shown.contains("金融街壹号"));
		assertFalse(shown.contains("望京花园"));
		// Grid item 1 is the second project with the label.
		d.step("item search_pro_by_label_gv 1");
		assertEquals("金融街壹号", d.top().getIntent().getStringExtra("house_name"));
	}

	@Test
	public void guestIsAskedToLogIn() throws Exception {
		Driver d = guest();
		// The snapshot is of user 1, the member. A guest's taps must leave it unchanged, so the
		// login toast is the only effect.
		JSONObject before = project(1, "1");
		d.step("tap house_add_focus_ll");
		assertEquals("请先登录!", d.toast());
		d.step("tap house_zan_ll");
		assertEquals("请先登录!", d.toast());
		assertEquals(before, project(1, "1"));
	}

	@Test
	public void followAndPraiseFromACard() throws Exception {
		Driver d = member();
		JSONObject before = project(1, "1");
		// Follow is a toggle whose toast depends on the starting flag. For example, from "0" the
		// first tap toasts 添加关注 and sets "1", and the second tap sets "0" again.
		boolean followed = "1".equals(before.getString("attentFlag"));
		d.step("tap house_add_focus_ll");
		assertEquals(followed ? "取消关注" : "添加关注", d.toast());
		assertEquals(followed ? "0" : "1", project(1, "1").getString("attentFlag"));
		d.step("tap house_add_focus_ll");
		assertEquals(before.getString("attentFlag"), project(1, "1").getString("attentFlag"));

		boolean praised = "1".equals(before.getString("praiseFlag"));
		// The expected count moves one away from the start. For example, 7 unpraised becomes 8,
		// and the card then shows "(8)".
		int count = before.getIntValue("praiseCount") + (praised ? -1 : 1);
		d.step("tap house_zan_ll");
		assertEquals(praised ? "取消点赞" : "点赞", d.toast());
		assertEquals(count, project(1, "1").getIntValue("praiseCount"));
		assertEquals("(" + count + ")", zan(d, "翠湖林语"));
		d.step("tap house_zan_ll");
		assertEquals(before.getIntValue("praiseCount"), project(1, "1").getIntValue("praiseCount"));
	}

	@Test
	public void labelScreenReloadedWithMoreProjectsHasTwoColumns() throws Exception {
		Driver d = guest();
		// 精装修 is on a project of the second page only, so one swipe must bring that card in before
		// its label can be tapped.
		d.step("swipe house_lv up");
		d.step("tap 精装修");
		// One project carries the label, so the grid has one column.
		assertEquals(1, ((GridView) d.view("search_pro_by_label_gv")).getNumColumns());
		// The server's stored project data is changed in place: the first project gains a 精装修
		// mark, so two projects carry the label. The finally block removes the added mark so later
		// tests see the original data.
		JSONArray marks = Sessions.stored("projects").get(0).getJSONArray("markData");
		marks.add(JSONObject.parseObject("{\"content\": \"精装修\", \"type\": \"01\", \"x\": 100, \"y\": 100, \"z\": 0}"));
		try {
			// the screen's reload: its plain grid has no pull that calls it
			((SearchProByLabelActivity) d.top()).onPullDownToRefresh(null);
			d.quiet();
			// With two projects the reloaded grid has two columns.
			assertEquals(2, ((GridView) d.view("search_pro_by_label_gv")).getNumColumns());
		} finally {
			marks.remove(marks.size() - 1);
		}
	}

	@Test
	public void tappedTwiceBeforeTheReply() throws Exception {
		Driver d = member();
		JSONObject before = project(1, "1");
		// Each button is tapped twice before any reply, then once more. The server ending where it
		// began shows the second tap was ignored and the third undid the first.
		twice(d, d.view("house_add_focus_ll"), d.view("house_zan_ll"));
		assertEquals(before, project(1, "1"));
		d.step("tap 学区房");
		twice(d, d.view("house_guanzhu_iv_label"), d.view("house_praise_iv_label"));
		assertEquals(before, project(1, "1"));
	}

	@Test
	public void followedListUnfollowsTwoRowsAtOnce() throws Exception {
		Driver d = member();
		d.top().startActivity(new Intent(d.top(), AttenProjectActivity.class));
		d.quiet();
		ListView rows = ((PullToRefreshListView) d.view("atten_project_lv")).getRefreshableView();
		List<View> follows = new ArrayList<View>();
		// Only rows that hold a follow button are kept. Other children of the list, if any, have
		// none.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View follow = rows.getChildAt(i).findViewById(R.id.house_add_focus_ll);
			if (follow != null) {
				follows.add(follow);
			}
		}
		try {
			// the first row's reply comes before the second row's
			follows.get(0).performClick();
			// The pause lets the first row's unfollow come back before the second tap. The list
			// must then drop both rows, not only the last one answered.
			Thread.sleep(500);
			follows.get(1).performClick();
			d.quiet();
			assertEquals("0", project(1, "1").getString("attentFlag"));
			assertEquals("0", project(1, "3").getString("attentFlag"));
			assertFalse(d.texts(), d.texts().contains("翠湖林语"));
		} finally {
			// Sends the follow request for projects 1 and 3 again, so later tests find them in the
			// followed list as this test did.
			for (String id : new String[] { "1", "3" }) {
				Sessions.call("/user/attentionOrNot.action", "userId=1&attType=2&type=1&projectId=" + id);
			}
		}
	}

	@Test
	public void changeOnTheLabelScreenShowsOnReturn() throws Exception {
		Driver d = member();
		JSONObject before = project(1, "2");
		// 精装修 is 望京花园's label alone
		d.step("swipe house_lv up");
		d.step("tap 精装修");
		// The card's state changes on the label screen. Back on the houses list, the card must
		// show the server's new praise count.
		d.step("tap house_zan_ll");
		d.step("tap house_add_focus_ll");
		d.step("back");
		closeGuide(d);
		JSONObject now = project(1, "2");
		assertFalse(before.getString("praiseFlag").equals(now.getString("praiseFlag")));
		assertEquals("(" + now.getIntValue("praiseCount") + ")", zan(d, "望京花园"));
		// the changes count once: another return leaves the card as it is
		d.step("tap house_location_ll");
		d.step("back");
		closeGuide(d);
		assertEquals("(" + now.getIntValue("praiseCount") + ")", zan(d, "望京花园"));
		// the card knows the new follow: tapping it again undoes it
		click(d, card(d, "望京花园", R.id.house_add_focus_ll));
		assertEquals("1".equals(now.getString("attentFlag")) ? "取消关注" : "添加关注", d.toast());
		click(d, card(d, "望京花园", R.id.house_zan_ll));
		assertEquals(before, project(1, "2"));
	}

	@Test
	public void shareACard() throws Exception {
		Driver d = guest();
		// Sharing opens a popup. Picking a target closes it and toasts success.
		d.step("tap house_share_ll");
		assertNotNull(d.popup());
		d.step("tap share_wechat_moments_layout");
		assertNull(d.popup());
		assertEquals("分享成功", d.toast());
	}

	@Test
	public void guideShowsUntilItsCountIsUsed() throws Exception {
		Driver d = guest();
		// the first view was closed; two more go with the next two loads of the list
		// rows of the city list: 1 北京, 2 上海
		int[] cities = { 2, 1, 2 };
		for (int i = 0; i < cities.length; i++) {
			d.step("tap house_location_ll");
			d.step("item city_list " + cities[i]);
			assertEquals("load " + i, i < 2, d.top() instanceof HouseGuideActivity);
			closeGuide(d);
			assertTrue(d.top() instanceof MainActivity);
		}
		// The remaining count is stored under lookHouseTimes. The default of 3 is used only if the
		// key were never written.
		assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("about_guide", 0)
				.getInt("lookHouseTimes", 3));
	}

	@Test
	public void offlineListShowsTheLastSessionsPagesOnce() throws Exception {
		Driver d = member();
		// The first relaunch with the network loads pages while online. The list has them offline
		// on the next relaunch.
		d.step("relaunch");
		closeGuide(d);
		// network(null) removes the active network and returns the old one, which the finally
		// block puts back.
		NetworkInfo network = network(null);
		try {
			d.step("relaunch");
			// each page shown once brings the guide once
			while (d.top() instanceof HouseGuideActivity) {
				d.step("tap house_guide_layout");
			}
			assertEquals("当前没有网络，请先打开网络！", d.toast());
			// Offline, the list shows four projects without asking the server, and the toast tells
			// the user to turn the network on.
			assertEquals(4, projects(d));
		} finally {
			network(network);
		}
	}

	@Test
	public void nextPageThatFailsLetsTheListGo() throws Exception {
		Driver d = guest();
		// With the server offline the next-page request fails. The pull's loading label must go
		// away rather than stay on screen.
		Sessions.offline();
		pull(d, "house_lv");
		assertFalse(d.texts(), d.texts().contains("我刷刷刷..."));
		AppServer.start();
	}

	@Test
	public void unreadableNextPageClosesTheLoadingDialog() throws Exception {
		Driver d = guest();
		// A server that answers every request with an HTML body makes the next page unreadable.
		// The loading dialog must still close.
		HttpServer busy = Sessions.answering("<html>busy</html>");
		try {
			pull(d, "house_lv");
			assertNull(d.dialog());
		} finally {
			busy.stop(0);
			AppServer.start();
		}
	}

	/** First launch through the guide, the entry screen's skip, the houses guide closed. */
	static Driver guest() throws Exception {
		// Four left swipes reach the last page of the splash pager, where the skip button leads
		// on.
		Driver d = Driver.launch();
		for (int i = 0; i < 4; i++) {
			d.step("swipe splash_viewpager left");
		}
		d.step("tap skip_forward_iv");
		closeGuide(d);
		assertTrue(d.top() instanceof MainActivity);
		return d;
	}

	static Driver member() throws Exception {
		Driver d = Driver.launch();
		Sessions.logIn(d, "13800000001");
		return d;
	}

	static void closeGuide(Driver d) throws Exception {
		// The guide shows only on some loads, so it is closed only when it is on top.
		if (d.top() instanceof HouseGuideActivity) {
			d.step("tap house_guide_layout");
		}
	}

	static ListView list(Driver d) {
		return ((PullToRefreshListView) d.view("house_lv")).getRefreshableView();
	}

	static int projects(Driver d) {
		int n = 0;
		for (int i = 0; i < list(d).getAdapter().getCount(); i++) {
			// Items that are not HouseBeanData are skipped, so the count covers projects only.
			if (list(d).getAdapter().getItem(i) instanceof HouseBeanData) {
				n++;
			}
		}
		return n;
	}

	static String text(Driver d, String id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/** A view of the project's card in the houses list (the card may be partly off screen). */
	static View card(Driver d, String name, int id) {
		ListView rows = list(d);
		// Only rows currently attached as children are searched. A card scrolled fully out is not
		// found and fails the test.
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.house_name_tv);
			if (title != null && name.equals(title.getText().toString())) {
				return row.findViewById(id);
			}
		}
		throw new AssertionError("no card of " + name);
	}

	/** The praise count the card shows, as "(n)". */
	static String zan(Driver d, String name) {
		return ((TextView) card(d, name, R.id.house_zan_tv)).getText().toString();
	}

	static void click(Driver d, View v) {
		v.performClick();
		// Waiting until the app is quiet lets the server's reply land before the next assertion
		// reads state.
		d.quiet();
	}

	/** Taps each view twice before the replies come, then once more: that tap undoes the change. */
	static void twice(Driver d, View... views) {
		// Every view gets both of its taps before any wait, so no reply can arrive between them.
		for (View v : views) {
			v.performClick();
			v.performClick();
		}
		d.quiet();
		for (View v : views) {
			click(d, v);
		}
	}

	/** Scrolls a pull-to-refresh list to its last row, then pulls it there for the next page. */
	static void pull(Driver d, String id) throws Exception {
		ListView rows = ((PullToRefreshListView) d.view(id)).getRefreshableView();
		// The loop swipes until the last row is visible, 8 swipes at most. If the last row is
		// already visible, it does not run and the single swipe after it pulls for the next page.
		for (int i = 0; i < 8 && rows.getLastVisiblePosition() < rows.getCount() - 1; i++) {
			d.step("swipe " + id + " up");
		}
		d.step("swipe " + id + " up");
	}

	/** Puts the phone's network (null: none) in place; the one it had. */
	static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		// Robolectric's shadow makes the given network, or none, what the app's
		// ConnectivityManager reports from now on.
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** The project as the server lists it for the user: attentFlag, praiseFlag, praiseCount. */
	static JSONObject project(int userId, String projectId) throws Exception {
		// The default city's project list as the server builds it for this user. Only projects of
		// that city can be looked up.
		URL url = new URL("http://127.0.0.1:" + AppServer.start().port() + "/project/showproject.action?cityName="
				+ URLEncoder.encode("北京", "UTF-8") + "&userId=" + userId);
		// NO_PROXY keeps any system proxy out of the request to the local server.
		HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The reply is read in 4096-byte chunks until the end of the stream, then decoded as
		// UTF-8.
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		JSONArray data = JSONObject.parseObject(out.toString("UTF-8")).getJSONArray("data");
		for (int i = 0; i < data.size(); i++) {
			JSONObject p = data.getJSONObject(i);
			if (projectId.equals(p.getString("projectId"))) {
				// The copy holds only the three state keys, so assertEquals on two snapshots
				// compares just follow and praise.
				JSONObject state = new JSONObject();
				for (String key : new String[] { "attentFlag", "praiseFlag", "praiseCount" }) {
					state.put(key, p.get(key));
				}
				return state;
			}
		}
		throw new AssertionError("no project " + projectId);
	}
}

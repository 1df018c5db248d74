/*
 * Checks the first-launch guide and the screens later launches open, with Driver.launch() always
 * landing first on SplashActivity. A lifecycle callback registered before each test records the
 * simple name of every activity created, so a test can compare the order of screens a launch goes
 * through. The first-open flag set by one launch decides whether the next one shows the guide or
 * goes through the welcome screen. toMain walks the guide to the main screen for the tests that
 * start there.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.zalridex.bean.HouseBeanData;
import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.LoginForwardActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.R;
import com.zalridex.view.SplashActivity;

import start.Driver;

/** The start path: the guide of the first launch, the entry screen, the main screen, a later launch. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	// the screens the app opens, in order
	final List<String> opened = new ArrayList<String>();

	/**
	 * JUnit makes a new instance, and so a new list, for each test, so the names from earlier
	 * tests never mix in.
	 */
	@Before
	public void watch() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity a, Bundle b) {
				opened.add(a.getClass().getSimpleName());
			}
			public void onActivityStarted(Activity a) {
			}
			public void onActivityResumed(Activity a) {
			}
			public void onActivityPaused(Activity a) {
			}
			public void onActivityStopped(Activity a) {
			}
			public void onActivitySaveInstanceState(Activity a, Bundle b) {
			}
			public void onActivityDestroyed(Activity a) {
			}
		});
	}

	@Test
	public void guideShowsFourPagesAndTheDotFollows() throws Exception {
		Driver d = Driver.launch();
		assertTrue(d.top() instanceof SplashActivity);
		ViewPager pager = (ViewPager) d.view("splash_viewpager");
		Set<String> pages = new HashSet<String>();
		// The first pass checks page 0 without a swipe; each later pass swipes once.
		for (int page = 0; page < 4; page++) {
			if (page > 0) {
				d.step("swipe splash_viewpager left");
			}
			assertEquals(page, pager.getCurrentItem());
			assertDot(d, page);
			pages.add(d.texts());
		}
		// Four different sets of texts mean four distinct pages, not the same one shown again.
		assertEquals(4, pages.size());
		// Swiping back from the last page moves the dot to page 2 and stays in the guide.
		d.step("swipe splash_viewpager right");
		assertDot(d, 2);
		assertTrue(d.top() instanceof SplashActivity);
	}

	@Test
	public void draggingPastTheLastPageOpensTheEntry() throws Exception {
		Driver d = Driver.launch();
		for (int i = 0; i < 3; i++) {
			d.step("swipe splash_viewpager left");
		}
		// arriving on the last page stays in the guide
		assertTrue(d.top() instanceof SplashActivity);
		// The fourth swipe, past page 3, leaves the guide.
		d.step("swipe splash_viewpager left");
		assertTrue(d.top() instanceof LoginForwardActivity);
	}

	@Test
	public void skipShowsTheSeedCitysProjects() throws Exception {
		Driver d = toMain();
		// Skipping without a login shows the seed city and only that city's projects.
		assertEquals("北京", ((TextView) d.view("house_location_tv")).getText().toString());
		Adapter rows = ((PullToRefreshListView) d.view("house_lv")).getRefreshableView().getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// The adapter may hold other rows, so only the HouseBeanData items are checked.
			if (rows.getItem(i) instanceof HouseBeanData) {
				HouseBeanData house = (HouseBeanData) rows.getItem(i);
				assertEquals("北京", house.getCityName());
				names.add(house.getProjectName());
			}
		}
		assertTrue(names.toString(), names.containsAll(Arrays.asList("翠湖林语", "望京花园", "金融街壹号")));
		assertTrue(d.texts().contains("翠湖林语"));
	}

	@Test
	public void laterLaunchGoesThroughWelcome() throws Exception {
		// This first launch sets the first-open flag, and its screens are not counted.
		Driver.launch();
		// the first-open flag is now false: no guide, the welcome screen decides by the stored user
		opened.clear();
		Driver d = Driver.launch();
		// With no stored user the welcome screen goes on to the entry screen.
		assertEquals(Arrays.asList("SplashActivity", "WelcomeActivity", "LoginForwardActivity"), opened);
		Sessions.logIn(d, "13800000001");
		opened.clear();
		d = Driver.launch();
		// After a login it goes to main; subList leaves room for screens opened after it, such as
		// the house guide.
		assertEquals(Arrays.asList("SplashActivity", "WelcomeActivity", "MainActivity"), opened.subList(0, 3));
		closeGuide(d);
		assertTrue(d.top() instanceof MainActivity);
	}

	@Test
	public void laterLaunchWhereTheNetworkAnswersWithItsOwnPage() throws Exception {
		Driver d = Driver.launch();
		// a network that answers every address with its sign-in page
		HttpServer portal = Sessions.answering("<html><body>请先登录无线网络</body></html>");
		try {
			// With the portal page as every answer, the relaunch must end on the entry screen, not
			// on main.
			d.step("relaunch");
			assertTrue(d.top() instanceof LoginForwardActivity);
		} finally {
			// Stops the portal and reaches the server replacement again for later tests.
			portal.stop(0);
			server.AppServer.start();
		}
	}

	@Test
	public void tabsSwitch() throws Exception {
		Driver d = toMain();
		String[] tabs = { "main_tab_message", "main_tab_mine", "main_tab_houses" };
		String[] tags = { "message", "mine", "houses" };
		FragmentManager fm = ((MainActivity) d.top()).getSupportFragmentManager();
		// Taps message, mine and houses in turn; after each tap only that tab is selected and only
		// its fragment's view is shown.
		for (int t = 0; t < tabs.length; t++) {
			d.step("tap " + tabs[t]);
			for (int i = 0; i < tabs.length; i++) {
				assertEquals(tabs[t], i == t, d.view(tabs[i]).isSelected());
				Fragment f = fm.findFragmentByTag(tags[i]);
				assertEquals(tags[t], i == t, f != null && f.getView().isShown());
			}
			// The houses list is not found while message or mine is on; after the last tap, on
			// houses, it is back.
			if (t < 2) {
				assertNull(d.view("house_lv"));
			}
		}
		assertNotNull(d.view("house_lv"));
	}

	/** First launch: through the guide to the entry screen, its skip to the main screen. */
	Driver toMain() throws Exception {
		Driver d = Driver.launch();
		// Three swipes reach the last page; the fourth opens the entry screen.
		for (int i = 0; i < 4; i++) {
			d.step("swipe splash_viewpager left");
		}
		d.step("tap skip_forward_iv");
		closeGuide(d);
		assertTrue(d.top() instanceof MainActivity);
		return d;
	}

	static void closeGuide(Driver d) throws Exception {
		// The house guide may cover main after a skip or a login, so it is closed only when it is
		// on top.
		if (d.top() instanceof HouseGuideActivity) {
			d.step("tap house_guide_layout");
		}
	}

	/**
	 * Compares the drawable each dot's background was created from: dian_down for the dot of the
	 * page, dian for all the others.
	 */
	static void assertDot(Driver d, int page) {
		LinearLayout dots = (LinearLayout) d.view("point_layout");
		for (int i = 0; i < dots.getChildCount(); i++) {
			assertEquals("dot " + i + " on page " + page, i == page ? R.drawable.dian_down : R.drawable.dian,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}
}

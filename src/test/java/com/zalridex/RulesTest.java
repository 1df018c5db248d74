/*
 * Checks app rules outside the publishing flow, mostly by calling util, view and adapter classes
 * directly on the Robolectric application context. It covers pinyin grouping and sorting with the
 * side bar, phone and password checks with MD5, tag placement in TagImageView, the loan
 * calculator's two repayment methods and relative times. Driver runs a screen only where a rule
 * shows on one. The tag test removes the tags it adds from the static tagViewList, so other tests
 * do not see them.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zalridex.adapter.CityListAdapter;
import com.zalridex.adapter.SortListviewAdapter;
import com.zalridex.bean.AttenInfoDataBean;
import com.zalridex.myview.PinyinComparator;
import com.zalridex.myview.SideBar;
import com.zalridex.myview.TagImageView;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;
import com.zalridex.myview.TagViewRight;
import com.zalridex.util.CharacterParser;
import com.zalridex.util.EncryptionUtil;
import com.zalridex.util.StringUtil;
import com.zalridex.util.TimeUtils;
import com.zalridex.util.VerifyUtil;
import com.zalridex.view.CalculatorActivity;
import com.zalridex.view.CityListActivity;

import start.Driver;

/** The rules the util, view and adapter layers carry for the jobs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * The application context, used to build views and adapters without an activity.
	 */
	final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void cityListGroupsCitiesByPinyinInitial() throws Exception {
		Driver d = Driver.launch(CityListActivity.class, null);
		// the seed's cities under their initials, a letter above the first city of each group
		assertTrue(d.texts(), d.texts().contains("B | 北京 | S | 上海 | 深圳"));
		ListView list = (ListView) d.view("city_list");
		CityListAdapter cities = (CityListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Section lookup by initial: S starts at row 1, after 北京, and a letter with no city gives
		// -1.
		assertEquals(1, cities.getPositionForSection('S'));
		assertEquals(-1, cities.getPositionForSection('Z'));
	}

	@Test
	public void contactIndexSortsByPinyinAndFollowsTheTouchedLetter() {
		// the sort letters as the contact lists fill them: the pinyin initial, "#" for any other
		List<AttenInfoDataBean> friends = new ArrayList<AttenInfoDataBean>();
		for (String name : new String[] { "王顾问", "7号楼", "安小居", "bob" }) {
			AttenInfoDataBean f = new AttenInfoDataBean();
			f.setNickName(name);
			// getSelling gives the pinyin, and its first letter, upper-cased with a fixed locale,
			// becomes the group; 7号楼 starts with a digit and goes under #.
			String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase(Locale.ENGLISH);
			f.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			friends.add(f);
		}
		// The comparator puts # after every letter, so 7号楼 ends the list.
		Collections.sort(friends, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (AttenInfoDataBean f : friends) {
			order.append(f.getSortLetters()).append(f.getNickName()).append(' ');
		}
		assertEquals("A安小居 Bbob W王顾问 #7号楼 ", order.toString());

		// the side bar reports the letter under the finger, once per letter, and its overlay goes on up
		final SortListviewAdapter adapter = new SortListviewAdapter(context, friends, "contact");
		final List<Integer> rows = new ArrayList<Integer>();
		SideBar bar = new SideBar(context);
		TextView overlay = new TextView(context);
		bar.setTextView(overlay);
		bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				rows.add(adapter.getPositionForSection(s.charAt(0)));
			}
		});
		// Laid out 270 px high, which gives each of the 27 letters 10 px.
		bar.layout(0, 0, 30, 270);
		// 27 letters of 10 px: W is the 23rd, # the last
		touch(bar, MotionEvent.ACTION_DOWN, 225);
		// y 225 and y 228 both fall in slot 22, W, so the move reports nothing new; W is at row 2
		// of the sorted list.
		touch(bar, MotionEvent.ACTION_MOVE, 228);
		assertEquals("W", overlay.getText().toString());
		// y 265 falls in slot 26, #, at row 3; the up at the same spot adds nothing and hides the
		// overlay.
		touch(bar, MotionEvent.ACTION_MOVE, 265);
		touch(bar, MotionEvent.ACTION_UP, 265);
		assertEquals("[2, 3]", rows.toString());
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	static void touch(View v, int action, float y) {
		// x 10 lies inside the 30 px wide bar.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, y, 0));
	}

	@Test
	public void phoneNumberAndPasswordChecks() {
		// Eleven digits starting with 1 pass; ten or twelve digits, another first digit or a
		// letter fail.
		assertTrue(VerifyUtil.isMobileNO("13800000001"));
		assertFalse(VerifyUtil.isMobileNO("1380000000"));
		assertFalse(VerifyUtil.isMobileNO("138000000012"));
		assertFalse(VerifyUtil.isMobileNO("23800000001"));
		assertFalse(VerifyUtil.isMobileNO("1380000000a"));
		// Passwords of 6 to 16 characters pass, both ends included.
		assertFalse(StringUtil.isPswLength("12345"));
		assertTrue(StringUtil.isPswLength("123456"));
		assertTrue(StringUtil.isPswLength("1234567890123456"));
		assertFalse(StringUtil.isPswLength("12345678901234567"));
		// the password goes out as its MD5, which the seed users hold
		assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptionUtil.md5("123456"));
	}

	@Test
	public void tagsSitAtTheTouchInsideThePicture() {
		TagImageView picture = new TagImageView(context);
		picture.layout(0, 0, 300, 200);
		int before = TagImageView.tagViewList.size();
		picture.addTextTag("地铁房", 20, 30, "left");
		// Placed at 290,195 this tag would run past the 300 by 200 picture.
		picture.addTextTag("学区房", 290, 195, "left");
		picture.addTextTag("精装修", 100, 100, "right");
		// Children come in the order added; the left or right argument picks TagViewLeft or
		// TagViewRight.
		TagView atTouch = (TagView) picture.getChildAt(0);
		TagView atEdge = (TagView) picture.getChildAt(1);
		try {
			assertTrue(atTouch instanceof TagViewLeft);
			assertTrue(picture.getChildAt(2) instanceof TagViewRight);
			// A tag that fits gets its top-left corner at the touch.
			assertEquals(20, atTouch.getLeft());
			assertEquals(30, atTouch.getTop());
			// pushed back inside the picture
			assertEquals(300, atEdge.getRight());
			assertEquals(200, atEdge.getBottom());
			assertEquals(before + 3, TagImageView.tagViewList.size());
		} finally {
			// Takes these three out of the shared static list again.
			TagImageView.tagViewList.removeAll(Arrays.asList(atTouch, atEdge, picture.getChildAt(2)));
		}
	}

	@Test
	public void loanCalculatorFormulas() throws Exception {
		Driver d = Driver.launch(CalculatorActivity.class, null);
		// a business loan of 1,000,000 yuan over 30 years at the default 4.9 %
		d.step("type loan_amount_et 100");
		d.step("type loan_years_et 30");
		d.step("tap loan_calculate_btn");
		assertResult(d, "每月月供：5307.27 元", "支付利息：910616.19 元", "还款总额：1910616.19 元");
		d.step("tap loan_method_principal_rb");
		d.step("tap loan_calculate_btn");
		// Equal principal: 1,000,000 / 360 = 2777.78 a month, plus 4083.33 of interest in the
		// first month, gives 6861.11; the interest drops by 2777.78 × 0.049 / 12 = 11.34 each
		// month, and over all months it comes to 4083.33 × 361 / 2 = 737041.67.
		assertResult(d, "首月月供：6861.11 元", "每月递减：11.34 元", "支付利息：737041.67 元", "还款总额：1737041.67 元");
	}

	static void assertResult(Driver d, String... lines) {
		// Three lines mean the equal-installment result; four add the monthly decrease of the
		// equal-principal one.
		String[] ids = lines.length == 3 ? new String[] { "loan_monthly_tv", "loan_interest_tv", "loan_total_tv" }
				: new String[] { "loan_monthly_tv", "loan_decrease_tv", "loan_interest_tv", "loan_total_tv" };
		for (int i = 0; i < lines.length; i++) {
			TextView t = (TextView) d.top().findViewById(d.top().getResources().getIdentifier(ids[i], "id",
					d.top().getPackageName()));
			assertEquals(lines[i], t.getText().toString());
			// isShown also fails a result field that is filled but hidden.
			assertTrue(t.isShown());
		}
	}

	@Test
	public void relativeTimes() {
		// now is read before the calls, so each gap that getTimeGap sees is at least the one
		// written.
		long now = System.currentTimeMillis();
		long minute = 60 * 1000L;
		// 59 s is still 刚刚; from one minute on, whole minutes are counted and rounded down, so an
		// hour less a second shows 59.
		assertEquals("刚刚", TimeUtils.getTimeGap(now - 59 * 1000L));
		assertEquals("1分钟前", TimeUtils.getTimeGap(now - minute));
		assertEquals("59分钟前", TimeUtils.getTimeGap(now - 60 * minute + 1000));
		// 125 minutes shows as 2 hours, since whole hours are rounded down.
		assertEquals("2小时前", TimeUtils.getTimeGap(now - 125 * minute));
		// Days are still counted at 29 days and a minute; the last case is old enough to be shown
		// as a date.
		assertEquals("29天前", TimeUtils.getTimeGap(now - 29 * 24 * 60 * minute - minute));
		assertEquals("2015-05-01", TimeUtils.getTimeGap(1430445600000L));
	}
}

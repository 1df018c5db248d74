/*
 * Robolectric tests of the personal-centre area: profile editing, counsellor approval, the company
 * list, competing projects, invitations and QR codes, followed projects, potential clients and
 * footprints, buying intention, the loan calculator and scanning. Each test starts a screen with
 * Driver.launch, either directly or logged in through mine, and most then drive it with step
 * strings such as "tap id", "type id text", "item list n", "result path", "swipe id up" and
 * "back". Results are checked through the top activity, the joined visible texts or the last
 * toast. Tests that edit records from Sessions.stored, take the server offline or set static
 * fields undo this in finally blocks, so the change does not carry into later tests. Some
 * expectations, such as the footprint scan count, depend on what earlier tests in the run left
 * behind.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalridex.myview.ApproveSubmitDialog;
import com.zalridex.util.BaseApplication;
import com.zalridex.view.AttenProjectActivity;
import com.zalridex.view.BaseActivity;
import com.zalridex.view.BrowseInfoActivity;
import com.zalridex.view.BuyingIntentionActivity;
import com.zalridex.view.CalculatorActivity;
import com.zalridex.view.CompanyInfoActivity;
import com.zalridex.view.CounsellorApproveActivity;
import com.zalridex.view.CreateTwoCodeActivity;
import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.InvitationActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.PersonnalInfoActivity;
import com.zalridex.view.PotentialClientActivity;
import com.zalridex.view.QRCodeUtil;
import com.zalridex.view.R;
import com.zalridex.view.ScanTDCActivity;
import com.zalridex.view.SettingActivity;
import com.zalridex.view.VerifyMesgActivity;
import com.zalridex.view.setting.AboutAppActivity;

import start.Driver;

/**
 * Views and bitmaps, including the QR images created and scanned below, are drawn by the native
 * graphics backend instead of by shadows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCentreTest {

	/** Logged in as the seed user with this phone, on the personal centre tab. */
	static Driver mine(String phone) throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, phone);
		// Calling mine again inside a test launches a new LoginActivity and logs in afresh, so the
		// screens opened next load their data from the server again.
		d.step("tap main_tab_mine");
		return d;
	}

	/**
	 * A failing step throws and stops the remaining lines, so each line can assume that the ones
	 * before it succeeded.
	 */
	static void steps(Driver d, String... lines) throws Exception {
		for (String line : lines) {
			d.step(line);
		}
	}

	/**
	 * Judging by the expected values, d.texts() joins the visible texts with " | ", so a text
	 * spanning several views must be given with those separators, e.g. "小居 | 性别 | 女"; the failure
	 * message includes the whole joined string.
	 */
	static void sees(Driver d, String... texts) {
		for (String t : texts) {
			assertTrue(t + " not in: " + d.texts(), d.texts().contains(t));
		}
	}

	@Test
	public void centreShowsTheUserAndOpensEachEntry() throws Exception {
		Driver d = mine("13800000002");
		sees(d, "王顾问", "我关注的楼盘");
		String[] rows = { "wode_portrait_iv", "wode_atten_house_rl", "wode_invitation_rl", "wode_scan_rl",
				"wode_calculator_rls", "wode_setting_rls", "wode_setting_help" };
		Class<?>[] screens = { PersonnalInfoActivity.class, AttenProjectActivity.class, InvitationActivity.class,
				ScanTDCActivity.class, CalculatorActivity.class, SettingActivity.class, AboutAppActivity.class };
		// The arrays are parallel: the row id at index i must open the screen at index i, e.g.
		// index 5 taps wode_setting_rls and expects SettingActivity, so a new row needs its screen
		// at the same index.
		for (int i = 0; i < rows.length; i++) {
			// the last rows are below the fold: scrolled to first
			View row = d.top().findViewById(d.top().getResources().getIdentifier(rows[i], "id", d.top().getPackageName()));
			// With immediate set to true, the parents scroll at once to bring the row's own
			// rectangle into view, so the tap in the next step lands on a shown view.
			row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
			d.step("tap " + rows[i]);
			assertEquals(screens[i], d.top().getClass());
			// Back is needed before the next lookup, because findViewById runs on whatever d.top()
			// is.
			d.step("back");
		}
		// This entry opens no screen; only a toast is expected.
		d.step("tap wode_change_pattern_ll");
		assertEquals("敬请期待", d.toast());
	}

	@Test
	public void profileWithoutLogInAsksToLogIn() throws Exception {
		// With nobody logged in, the profile screen only shows the log-in prompt toast; no screen
		// class is asserted.
		assertEquals("请先登录账号", Driver.launch(PersonnalInfoActivity.class, null).toast());
	}

	@Test
	public void profileIsKeptAndShownAgain() throws Exception {
		Driver d = mine("13800000001");
		// The "result" step supplies the file that the album choice returns as the new head
		// picture.
		steps(d, "tap wode_portrait_iv", "tap rl_sex", "tap 女", "tap rl_age", "tap 80后", "tap rl_image", "tap ll_album",
				"result stubs/server/files/head_b.png", "type ed_nickname 小居", "tap personal_finish_iv");
		assertEquals("修改成功", d.toast());
		sees(d, "小居");
		// the server keeps it: a new log-in reads it back
		d = mine("13800000001");
		d.step("tap wode_portrait_iv");
		// Values from the first session come back in the order nickname, sex, age.
		sees(d, "小居 | 性别 | 女 | 年龄 | 80后");
		// The second round sets the nickname that other tests in the run expect for this phone, so
		// running this test leaves what they see unchanged.
		steps(d, "tap rl_sex", "tap 男", "tap rl_age", "tap 90后", "type ed_nickname 安小居", "tap personal_finish_iv");
		sees(d, "安小居");
	}

	@Test
	public void profileNeedsANickname() throws Exception {
		Driver d = mine("13800000001");
		// "type ed_nickname" with no text after the id leaves the field empty, which is the case
		// rejected here.
		steps(d, "tap wode_portrait_iv", "type ed_nickname", "tap personal_finish_iv");
		assertEquals("昵称不能为空！", d.toast());
		assertEquals(PersonnalInfoActivity.class, d.top().getClass());
	}

	static Driver approveForm(String phone) throws Exception {
		Driver d = mine("13800000001");
		// The log-in is always 13800000001; the phone argument goes only into the form's phone
		// field, so a short value such as "1380000" exercises validation. Item 1 of each list
		// picks the city and project checked later.
		steps(d, "tap wode_portrait_iv", "tap per_info_approve_rl", "tap open_web_approve_btn", "type approve_name_et 安小居",
				"type approve_phone_et " + phone, "type approve_company_et 安居置业顾问有限公司", "tap approve_city_rl",
				"item city_list 1", "tap approve_house_rl", "item search_pro_listview 1");
		return d;
	}

	@Test
	public void applyToBeACounsellor() throws Exception {
		Driver d = approveForm("13800000001");
		steps(d, "tap approve_protrait_rl", "tap pop_portrait_album", "result stubs/server/files/head_a.png",
				"tap approve_id_card_rl", "tap pop_portrait_take", "result stubs/server/files/project_a.png",
				"result stubs/server/files/project_a.png", "swipe approve_total_layout up", "tap approve_submit_btn");
		// After submit, an ApproveSubmitDialog is the latest dialog and the profile screen is on
		// top again.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ApproveSubmitDialog);
		assertEquals(PersonnalInfoActivity.class, d.top().getClass());
		steps(d, "back", "tap wode_portrait_iv");
		sees(d, "置业顾问认证 | 正在验证");
		// the copy kept on the phone holds the city and project chosen
		steps(d, "tap per_info_approve_rl", "tap open_web_approve_btn");
		sees(d, "所属楼盘 | 昌平山水间");
		d.step("back");
		// without the copy kept on the phone the form is filled from the server's
		d.top().getSharedPreferences("counsellor_approve", 0).edit().clear().commit();
		steps(d, "tap per_info_approve_rl", "tap open_web_approve_btn");
		sees(d, "真实姓名 | 安小居 | 手机号码 | 13800000001", "所属楼盘 | 昌平山水间");
	}

	@Test
	public void counsellorApplicationNeedsARealPhone() throws Exception {
		// "1380000" has seven digits and is rejected as not a real phone number; the form stays
		// open.
		Driver d = approveForm("1380000");
		steps(d, "swipe approve_total_layout up", "tap approve_submit_btn");
		assertEquals("请输入真实手机号", d.toast());
		assertEquals(CounsellorApproveActivity.class, d.top().getClass());
	}

	@Test
	public void companiesToChooseFrom() throws Exception {
		Driver d = Driver.launch(CompanyInfoActivity.class, null);
		// The activity is kept before the step because d.top() can change once the list finishes
		// with its result.
		Activity companies = d.top();
		d.step("item company_info_lv 0");
		// Choosing item 0 finishes with result code 5011 and the company's name in the
		// "company_name" extra.
		assertEquals(5011, shadowOf(companies).getResultCode());
		assertEquals("安居置业顾问有限公司", shadowOf(companies).getResultIntent().getStringExtra("company_name"));
	}

	@Test
	public void companiesNotBeginningWithALetterComeLastInTheServersOrder() throws Exception {
		Driver d = Driver.launch(CompanyInfoActivity.class, null);
		// Names starting with a letter are grouped first, then the "#" group, whose entries keep
		// the server's order.
		sees(d, "安居置业顾问有限公司 | # | 1号置业 | 2号置业");
	}

	@Test
	public void companiesThatCannotBeListedSaySo() throws Exception {
		// Blanking the first stored company's name makes the list fail to build and show the
		// failure toast; the swipe then checks that the sidebar still takes input. The finally
		// restores the name for later tests.
		JSONObject company = Sessions.stored("companies").get(0);
		String name = company.getString("companyName");
		company.put("companyName", "");
		try {
			Driver d = Driver.launch(CompanyInfoActivity.class, null);
			assertEquals("加载经济公司失败", d.toast());
			d.step("swipe company_info_sidebar down");
		} finally {
			company.put("companyName", name);
		}
	}

	@Test
	public void counsellorSetsCompetingProjects() throws Exception {
		Driver d = mine("13800000002");
		// Setting only slot two submits on back and shows the chosen project under that slot.
		steps(d, "tap wode_portrait_iv", "tap per_info_competitive_rl", "tap competitive_house_rl2", "item search_pro_listview 1",
				"back");
		assertEquals("信息提交成功", d.toast());
		d.step("tap per_info_competitive_rl");
		sees(d, "竞品楼盘二 | 昌平山水间");
		// a second slot set later keeps the first one
		steps(d, "tap competitive_house_rl1", "item search_pro_listview 2", "back");
		// projectIds joins both slots' ids with a comma after each, e.g. "3,5,"; the exact string
		// is compared, so any change of separator breaks this check.
		assertTrue(Sessions.stored("competeProjects").toString(), Sessions.stored("competeProjects").toString()
				.contains("\"projectIds\":\"3,5,\""));
	}

	@Test
	public void myQrCodeIsSharedAndScansToMyPage() throws Exception {
		Driver d = mine("13800000001");
		steps(d, "tap wode_invitation_rl", "tap yq_bt_share_qr");
		// Sharing first shows the generated code in show_QDC.
		assertNotNull(((ImageView) d.view("show_QDC")).getDrawable());
		steps(d, "tap share_friend", "tap share_wechat_layout");
		assertEquals("分享成功", d.toast());
		File code = File.createTempFile("code", ".png");
		// The saved code is found by its qr_mfyg name prefix in QRCodeUtil's file root; if several
		// files match, the last one listed overwrites the others in the temp copy.
		for (File f : new File(QRCodeUtil.getFileRoot(d.top())).listFiles()) {
			if (f.getName().startsWith("qr_mfyg")) {
				Files.copy(f.toPath(), code.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		steps(d, "back", "back", "tap wode_scan_rl", "tap scan_album_tv", "result " + code);
		assertEquals(OwnHomePageActivity.class, d.top().getClass());
		sees(d, "安小居");
	}

	@Test
	public void invitesAPhoneContactBySmsAndKnowsContactsWhoAreUsers() throws Exception {
		Driver d = mine("13800000001");
		// The numbers are entered with spaces and dashes; the list and the SMS address show digits
		// only, e.g. "139 0000-0009" becomes 13900000009.
		d.contact("张三", "139 0000-0009");
		d.contact("王经理", "138 0000-0002");
		d.contact("李女士", "13800000004");
		steps(d, "tap wode_invitation_rl", "tap yq_friends");
		// the server knows 王顾问 (a friend) and 李女士 (not one); 张三 is nobody
		sees(d, "L | 李女士 | 13800000004 | 昵称:李女士 | W | 王经理 | 13800000002 | 昵称:王顾问 | 已添加 | Z | 张三 | 13900000009");
		// Child indices follow the sorted sections: 0 is a user who is not a friend, 1 a friend, 2
		// someone who is not a user.
		ListView list = (ListView) d.view("mobile_address_lv");
		// Tapping user_state for a non-friend user starts the verify-message screen with that
		// user's id, 4.
		list.getChildAt(0).findViewById(R.id.user_state).performClick();
		// getNextStartedActivity takes each intent off the queue, so every check sees the start
		// caused by its own click.
		Intent add = shadowOf(d.top()).getNextStartedActivity();
		assertEquals(VerifyMesgActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(4, add.getIntExtra("userid", 0));
		list.getChildAt(1).findViewById(R.id.rl_item).performClick();
		Intent page = shadowOf(d.top()).getNextStartedActivity();
		assertEquals(OwnHomePageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(2, page.getIntExtra("id", 0));
		assertTrue(page.getBooleanExtra("addfriend", false));
		list.getChildAt(2).findViewById(R.id.user_state).performClick();
		// peek leaves the SMS intent queued, which is why the queue is cleared before the last
		// click is checked.
		Intent sms = shadowOf(d.top()).peekNextStartedActivity();
		assertEquals("smsto:13900000009", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("安小居，邀请你一起用乐居通看楼盘，点击注册：http://"));
		// 张三 shown in the row that showed 王经理 opens nobody's page
		View row = list.getAdapter().getView(2, list.getChildAt(1), list);
		shadowOf(d.top()).clearNextStartedActivities();
		row.findViewById(R.id.rl_item).performClick();
		assertNull(shadowOf(d.top()).getNextStartedActivity());
	}

	@Test
	public void unfollowsAFollowedProject() throws Exception {
		Driver d = mine("13800000002");
		d.step("tap wode_atten_house_rl");
		sees(d, "翠湖林语");
		try {
			d.step("tap house_add_focus_ll");
			assertEquals("取消关注", d.toast());
			// back on the main screen the houses list takes the change (and shows its guide again)
			d.step("back");
			// The guide can appear more than once; each tap dismisses one until another screen is
			// on top.
			while (d.top() instanceof HouseGuideActivity) {
				d.step("tap house_guide_layout");
			}
			d.step("tap wode_atten_house_rl");
			assertTrue(d.texts(), !d.texts().contains("翠湖林语"));
			steps(d, "back", "tap main_tab_houses", "tap house_add_focus_ll");
			assertEquals("添加关注", d.toast());
		} finally {
			// houseDataChangedList is static on BaseApplication; clearing it in finally keeps this
			// test's change from reaching later tests.
			BaseApplication.houseDataChangedList = null;
		}
	}

	@Test
	public void followedProjectsEndAfterTheLastPage() throws Exception {
		Driver d = mine("13800000001");
		// Two upward swipes load past the last page, which the end toast reports.
		steps(d, "tap wode_atten_house_rl", "swipe atten_project_lv up", "swipe atten_project_lv up");
		assertEquals("没有更多楼盘了~~~", d.toast());
	}

	@Test
	public void noFollowedProjectsShowTheEmptyPicture() throws Exception {
		// refused (nobody logged in): the answer has no list
		Driver d = Driver.launch(AttenProjectActivity.class, null);
		// The refused answer and the empty answer of 13800000003 must both leave the list's empty
		// view shown.
		assertTrue(((PullToRefreshListView) d.view("atten_project_lv")).getRefreshableView().getEmptyView().isShown());
		d = mine("13800000003");
		d.step("tap wode_atten_house_rl");
		assertTrue(((PullToRefreshListView) d.view("atten_project_lv")).getRefreshableView().getEmptyView().isShown());
	}

	static Driver potentialClients() throws Exception {
		Driver d = mine("13800000002");
		// Logs in as the counsellor 13800000002 and opens the potential-client list from the
		// message tab.
		steps(d, "tap main_tab_message", "tap rl_potentialrecommend");
		return d;
	}

	@Test
	public void counsellorSeesPotentialClients() throws Exception {
		Driver d = potentialClients();
		assertEquals(PotentialClientActivity.class, d.top().getClass());
		sees(d, "楼盘潜客 | 区域潜客 | 安小居 | 浏览次数：");
	}

	@Test
	public void potentialClientsEndAfterTheLastPage() throws Exception {
		Driver d = potentialClients();
		steps(d, "swipe potentail_lv up", "swipe potentail_lv up");
		// Two upward swipes go past the last page, which is reported by the end toast.
		assertEquals("没有更多了", d.toast());
	}

	@Test
	public void counsellorSeesACustomersFootprints() throws Exception {
		Driver d = potentialClients();
		// 安小居 is his friend
		d.step("tap 安小居");
		// Opening a client from this list passes addfriend true and intentacti "potential" to the
		// page.
		assertTrue(d.top().getIntent().getBooleanExtra("addfriend", false));
		assertEquals("potential", d.top().getIntent().getStringExtra("intentacti"));
		d.step("tap rl_customer_footprint");
		// The pattern needs a name without spaces, two spaces, a parenthesised count and "次", e.g.
		// "翠湖林语  (3)次".
		assertTrue(d.texts(), d.texts().matches(".*最常浏览的楼盘 \\| \\S+  \\(\\d+\\)次.*"));
		d.step("tap rl_future_layout");
		sees(d, "近期浏览楼盘", "翠湖林语 | 浏览次数：");
		// the screens of the customer leave the logged-in user as he is
		assertEquals("2", BaseActivity.returnUserId());
	}

	@Test
	public void footprintWithoutATimeIsShown() throws Exception {
		JSONObject footprint = Sessions.stored("footprints").get(0);
		// remove returns the old value, null if there was none, and finally puts that value back.
		Object time = footprint.remove("lastScanTime");
		// the count as the earlier tests' looks left it
		Object n = footprint.get("scanCount");
		try {
			Driver d = potentialClients();
			steps(d, "tap 安小居", "tap rl_customer_footprint");
			// The count n is inserted as read, so a count of 3 expects "翠湖林语  (3)次" here and
			// "浏览次数：3次" in the recent list.
			sees(d, "最常浏览的楼盘 | 翠湖林语  (" + n + ")次");
			d.step("tap rl_future_layout");
			sees(d, "翠湖林语 | 浏览次数：" + n + "次");
		} finally {
			footprint.put("lastScanTime", time);
		}
	}

	@Test
	public void footprintsOfAnUnknownUserAreRefused() throws Exception {
		// An unknown user id, 99, gets the error toast, and no dialog is left open.
		Driver d = Driver.launch(BrowseInfoActivity.class, new Intent().putExtra("userId", "99"));
		assertEquals("请求错误", d.toast());
		assertNull(d.dialog());
	}

	@Test
	public void buyingIntentionIsKeptAndShownAgain() throws Exception {
		Driver d = mine("13800000001");
		// Items 4, 3 and 2 of show_list pick the county, room type and price range that are shown
		// afterwards.
		steps(d, "tap wode_portrait_iv", "tap per_info_competitive_rl", "tap layout_chose_area", "item show_list 4",
				"tap layout_chose_housetype", "item show_list 3", "tap layout_chose_price", "item show_list 2",
				"tap buying_commit");
		// A first submission and a later one use different toasts, and earlier tests may already
		// have stored an intention for this user.
		assertTrue(d.toast(), d.toast().matches("(提交|修改)购房意向成功"));
		steps(d, "back", "tap per_info_competitive_rl");
		sees(d, "海淀区 | 意向户型 | 三室 | 意向价格 | 60-120万");
	}

	@Test
	public void buyingIntentionNeedsACounty() throws Exception {
		Driver d = Driver.launch(BuyingIntentionActivity.class,
				new Intent().putExtra("buyingIntention", "{\"operFlag\":\"1000\",\"data\":[]}"));
		d.step("tap buying_commit");
		assertEquals("请添加你要选择的区域", d.toast());
	}

	@Test
	public void buyingIntentionNotSentSaysSo() throws Exception {
		Driver d = Driver.launch(BuyingIntentionActivity.class,
				new Intent().putExtra("buyingIntention", "{\"operFlag\":\"1000\",\"data\":[]}"));
		steps(d, "tap layout_chose_area", "item show_list 4");
		// The server is restarted in finally even if the step throws, and the toast is checked
		// only after that, so a failed assertion cannot leave it down.
		Sessions.offline();
		try {
			d.step("tap buying_commit");
		} finally {
			server.AppServer.start();
		}
		assertEquals("网络异常，请检查网络", d.toast());
		assertNull(d.dialog());
	}

	@Test
	public void qrCodeOfAUserWithoutSex() throws Exception {
		Driver d = Driver.launch(CreateTwoCodeActivity.class, null);
		// A user without a sex has the user_sex view hidden with GONE, not just made invisible.
		assertEquals(View.GONE, d.top().findViewById(R.id.user_sex).getVisibility());
	}

	@Test
	public void approveDialogOfAContextAlone() throws Exception {
		// The dialog is built on a plain calculator screen rather than the profile screen and must
		// still show.
		ApproveSubmitDialog dialog = new ApproveSubmitDialog(Driver.launch(CalculatorActivity.class, null).top());
		dialog.show();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void calculatesALoan() throws Exception {
		Driver d = Driver.launch(CalculatorActivity.class, null);
		// With amount 100, 20 years and the rate left at the screen's starting value, the monthly
		// payment is 6544.44; clearing the amount then gives the incomplete-input toast.
		steps(d, "type loan_amount_et 100", "type loan_years_et 20", "tap loan_calculate_btn");
		sees(d, "每月月供：6544.44 元");
		d.step("type loan_amount_et");
		d.step("tap loan_calculate_btn");
		assertEquals("请填写完整的贷款金额、年限和利率", d.toast());
	}

	@Test
	public void scansACounsellorsCard() throws Exception {
		File code = File.createTempFile("card", ".png");
		// The code holds a share-page URL; scanning it from the album opens that counsellor's own
		// page.
		QRCodeUtil.createQRImage("http://www.housing-app.example/system/sharePlatformPage.action?2&2", 300, 300, null,
				code.getPath());
		Driver d = Driver.launch(ScanTDCActivity.class, null);
		steps(d, "tap scan_album_tv", "result " + code);
		assertEquals(OwnHomePageActivity.class, d.top().getClass());
		sees(d, "王顾问");
	}

	@Test
	public void scanOfAPictureWithoutCode() throws Exception {
		Driver d = Driver.launch(ScanTDCActivity.class, null);
		// A picture with no code in it reports that nothing was recognised.
		steps(d, "tap scan_take_tv", "result stubs/server/files/head_a.png");
		assertEquals("没有识别到二维码", d.toast());
	}
}

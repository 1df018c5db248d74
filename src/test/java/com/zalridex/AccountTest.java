/*
 * Drives the account screens under Robolectric through a Driver. The Driver takes text steps such
 * as "tap <id>", "type <id> <text>", "item <list> <position>", "swipe" and "back", then reports
 * the top screen, the last toast, the visible texts and views. The static helpers build on each
 * other: register starts at the entry screen and ends through closeGuide, logIn types credentials
 * and also clears the guide, and mine reads the personal tab. Tests check the top screen, toasts,
 * the mfquser preferences, the chat login and the rows Sessions.stored returns. Each registering
 * test uses its own phone number, so no test registers a number another already did.
 */
package com.zalridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zalridex.Sessions.stored;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.FeedBackActivity;
import com.zalridex.view.ForgetPwdActivity;
import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.LoginForwardActivity;
import com.zalridex.view.MainActivity;
import com.zalridex.view.OpenWebActivity;
import com.zalridex.view.R;
import com.zalridex.view.RegisterSubmitActivity;
import com.zalridex.view.SettingActivity;
import com.zalridex.view.setting.AboutAppActivity;
import com.zalridex.view.setting.CheckUpdateActivity;
import com.zalridex.view.setting.ClearCacheActivity;
import com.zalridex.view.setting.ClearModuleActivity;

import start.Driver;

/**
 * Tests rely on the seeded users 13800000001, who shows as 安小居 with chat id mfyg_mfq_1, and
 * 13800000002, whose feedback is stored under userId 2.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Registers through the entry screen; leaves the driver on MainActivity. */
	static Driver register(String phone, String nick, String pwd) throws Exception {
		Driver d = Driver.launch(LoginForwardActivity.class, null);
		d.step("tap rl_register");
		d.step("type register_phone_et " + phone);
		d.step("tap register_next_btn");
		d.step("type register_input_nickname_et " + nick);
		d.step("type register_input_pwd_et " + pwd);
		d.step("tap register_commit_btn");
		// A new account may land on the house guide first; closing it is what leaves MainActivity
		// on top.
		closeGuide(d);
		return d;
	}

	static void closeGuide(Driver d) throws Exception {
		// The guide is tapped away only when it is on top, so after a refused login or
		// registration the submitting screen stays and nothing is tapped.
		if (d.top() instanceof HouseGuideActivity) {
			d.step("tap house_guide_layout");
		}
	}

	static void logIn(Driver d, String phone, String pwd) throws Exception {
		// The caller must have the login screen on top, either launched directly or reached by
		// tapping rl_login.
		d.step("type input_phone_login_et " + phone);
		d.step("type input_pwd_login_et " + pwd);
		d.step("tap login_btn");
		closeGuide(d);
	}

	static void open(Driver d, Class<? extends Activity> screen) {
		// Starts a screen straight from whatever is on top, for screens the tests do not reach by
		// tapping; quiet follows so the next step acts on the started screen.
		d.top().startActivity(new Intent(d.top(), screen));
		d.quiet();
	}

	static String mine(Driver d) throws Exception {
		// Switches to the personal tab and returns every visible text, which tests search for the
		// user's nickname.
		d.step("tap main_tab_mine");
		return d.texts();
	}

	static Object userPref(String key) {
		// Reads one key of the mfquser map through the app's own preferences utility; tests read
		// userId, which is 0 after logout, and autoLoad3dAtWifi.
		return new SharedPreferencesUtils(RuntimeEnvironment.getApplication()).readSharedPerences("mfquser").get(key);
	}

	static void file(File f, int size) throws Exception {
		// Parent folders are made first because the cache paths used, such as AssetBundles/1, do
		// not exist yet.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// Zero bytes of a known size let the cache screens show a predictable figure; 4096 bytes
		// shows as 4KB.
		out.write(new byte[size]);
		out.close();
	}

	@Test
	public void registerThenLogInWithThatPassword() throws Exception {
		Driver d = register("13712340001", "注册买家", "abc123");
		assertTrue(d.top() instanceof MainActivity);
		assertTrue(mine(d).contains("注册买家"));
		// The chat user is the stored userId with the mfyg_mfq_ prefix, so a new account with id N
		// must be logged into chat as mfyg_mfq_N.
		assertEquals("mfyg_mfq_" + userPref("userId"), EMChatManager.getInstance().getCurrentUser());
		// A fresh login screen with the same password proves the password was saved on the server,
		// not only kept in the session.
		d = Driver.launch(LoginActivity.class, null);
		logIn(d, "13712340001", "abc123");
		assertTrue(mine(d).contains("注册买家"));
	}

	@Test
	public void registerShortPasswordRefused() throws Exception {
		// Five characters is refused while the six-character abc123 is accepted elsewhere, so six
		// is the shortest password allowed.
		Driver d = register("13712340002", "短密码", "12345");
		assertEquals("密码长度有误", d.toast());
		assertTrue(d.top() instanceof RegisterSubmitActivity);
		// The message prints the whole users table if the refused number was stored anyway.
		assertTrue(stored("users").toString(), !stored("users").toString().contains("13712340002"));
	}

	@Test
	public void logInShowsUserAndLogsIntoChat() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		assertTrue(mine(d).contains("安小居"));
		assertEquals("mfyg_mfq_1", EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void rememberPasswordUncheckedStaysSo() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		// The remember box starts checked, so one tap on its layout unchecks it.
		d.step("tap login_rem_pwd_layout");
		Sessions.logIn(d, "13800000001");
		d = Driver.launch(LoginActivity.class, null);
		// The unchecked choice itself survives a new launch of the login screen.
		assertFalse(((CheckBox) d.view("login_rem_pwd_chkbox")).isChecked());
		Sessions.logIn(d, "13800000001");
		d = Driver.launch(LoginActivity.class, null);
		// With the box unchecked, the password field comes back empty.
		assertEquals("", ((TextView) d.view("input_pwd_login_et")).getText().toString());
		// one tap checks it again, and the next log-in is remembered
		d.step("tap login_rem_pwd_layout");
		Sessions.logIn(d, "13800000001");
		d = Driver.launch(LoginActivity.class, null);
		assertEquals(Sessions.PASSWORD, ((TextView) d.view("input_pwd_login_et")).getText().toString());
	}

	@Test
	public void logInWrongPassword() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		logIn(d, "13800000001", "654321");
		assertEquals("手机号或密码输入错误，请重新输入", d.toast());
		assertTrue(d.top() instanceof LoginActivity);
	}

	@Test
	public void logInThroughQQ() throws Exception {
		// These properties supply the QQ account the login receives; the finally clears them so
		// later tests tapping the QQ icon do not get this account.
		System.setProperty("sharesdk.QQ.userId", "qq-account-test");
		System.setProperty("sharesdk.QQ.userName", "企鹅买家");
		try {
			Driver d = Driver.launch(LoginActivity.class, null);
			d.step("tap login_qq_iv");
			closeGuide(d);
			assertTrue(d.top() instanceof MainActivity);
			assertTrue(mine(d).contains("企鹅买家"));
			// the same QQ account comes back to the same user
			int userId = (Integer) userPref("userId");
			d = Driver.launch(LoginActivity.class, null);
			d.step("tap login_qq_iv");
			assertEquals(userId, userPref("userId"));
		} finally {
			System.clearProperty("sharesdk.QQ.userId");
			System.clearProperty("sharesdk.QQ.userName");
		}
	}

	@Test
	public void logInThroughWeiboWithoutAccount() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		// No Weibo account properties are set, so the third-party login yields nothing and the app
		// reports failure.
		d.step("tap login_weibo_iv");
		assertEquals("登录失败，请重试!", d.toast());
		assertTrue(d.top() instanceof LoginActivity);
	}

	@Test
	public void forgottenPasswordReset() throws Exception {
		register("13712340003", "忘记密码", "abc123");
		// The registration's driver is dropped and a fresh one starts from the entry screen,
		// logged out of the new account's session view.
		Driver d = Driver.launch(LoginForwardActivity.class, null);
		d.step("tap rl_login");
		d.step("tap login_forget_pwd_layout");
		d.step("type forget_phone_et 13712340003");
		d.step("type forget_pwd_et 999999");
		d.step("type forget_pwd_again_et 999999");
		d.step("tap forget_submit_btn");
		assertEquals("密码已重置，请登录", d.toast());
		// After the reset the app returns to the entry screen, so rl_login must be tapped again
		// before logging in.
		assertTrue(d.top() instanceof LoginForwardActivity);
		d.step("tap rl_login");
		// The old password must now fail, leaving the login screen on top for the second attempt
		// with the new one.
		logIn(d, "13712340003", "abc123");
		assertTrue(d.top() instanceof LoginActivity);
		logIn(d, "13712340003", "999999");
		assertTrue(mine(d).contains("忘记密码"));
	}

	@Test
	public void forgottenPasswordTwiceDifferent() throws Exception {
		Driver d = Driver.launch(ForgetPwdActivity.class, null);
		d.step("type forget_phone_et 13800000001");
		d.step("type forget_pwd_et 999999");
		d.step("type forget_pwd_again_et 888888");
		d.step("tap forget_submit_btn");
		// The two new-password fields are compared before anything is sent, and the form screen
		// stays on top.
		assertEquals("两次输入的密码不一致", d.toast());
		assertTrue(d.top() instanceof ForgetPwdActivity);
	}

	@Test
	public void changePassword() throws Exception {
		Driver d = register("13712340004", "改密码", "abc123");
		d.step("tap main_tab_mine");
		d.step("tap wode_setting_rls");
		d.step("tap setting_change_pwd_rl");
		d.step("type change_pwd_old_et abc123");
		d.step("type change_pwd_new_et def456");
		d.step("type change_pwd_again_et def456");
		d.step("tap change_confirm_btn");
		assertEquals("修改密码成功！", d.toast());
		// A successful change returns to the settings screen.
		assertTrue(d.top() instanceof SettingActivity);
		d = Driver.launch(LoginActivity.class, null);
		// The old password abc123 must now be refused and def456 accepted.
		logIn(d, "13712340004", "abc123");
		assertTrue(d.top() instanceof LoginActivity);
		logIn(d, "13712340004", "def456");
		assertTrue(d.top() instanceof MainActivity);
	}

	@Test
	public void changePasswordWrongOld() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000002");
		d.step("tap main_tab_mine");
		d.step("tap wode_setting_rls");
		d.step("tap setting_change_pwd_rl");
		d.step("type change_pwd_old_et 000000");
		d.step("type change_pwd_new_et def456");
		d.step("type change_pwd_again_et def456");
		d.step("tap change_confirm_btn");
		assertEquals("原密码错误", d.toast());
		// Logging in again with the seed password shows the refused change left it as it was.
		Sessions.logIn(Driver.launch(LoginActivity.class, null), "13800000002");
	}

	@Test
	public void settingsClearCacheFlowUpdateAndLogOut() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		// A 2048-byte file in the publish folder of the external cache gives clear-all something
		// outside the 3D models to delete.
		File other = new File(d.top().getExternalCacheDir(), "publish/old.jpg");
		file(other, 2048);
		d.step("tap main_tab_mine");
		d.step("tap wode_setting_rls");
		d.step("tap setting_clear_cache_rl");
		d.step("tap clear_all_cache_rl");
		// 确认 is the dialog's confirm button text, tapped by its label.
		d.step("tap 确认");
		assertEquals("清理完成", d.toast());
		assertFalse(other.exists());
		// The assertion message prints the screen texts on failure; the cache figure must read 0
		// after clearing.
		assertTrue(d.texts(), d.texts().contains("当前缓存     0"));
		d.step("back");

		Object before = userPref("autoLoad3dAtWifi");
		d.step("tap setting_flow_rl");
		d.step("tap setting_slideswitch");
		d.step("back");
		// An absent or false value before counts as false, so one tap must store true; a stored
		// true must become false.
		assertEquals(!Boolean.TRUE.equals(before), userPref("autoLoad3dAtWifi"));

		d.step("tap setting_check_update_rl");
		assertTrue(d.texts(), d.texts().contains("已是最新版本"));
		d.step("back");

		d.step("tap logout_rl");
		d.step("tap 确定");
		assertTrue(d.top() instanceof LoginForwardActivity);
		// Logging out writes userId 0 to the preferences and ends the chat session, so the current
		// chat user is null.
		assertEquals(0, userPref("userId"));
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void updateRowTappedBeforeTheCheckAnswers() throws Exception {
		// The screen is built directly rather than through the Driver, and the row is clicked
		// right after create, before the update check has answered.
		Activity screen = Robolectric.buildActivity(CheckUpdateActivity.class).create().get();
		screen.findViewById(R.id.rl_registesr).performClick();
		// Idling the main looper lets the pending answer arrive; the row must still show the
		// latest-version text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已是最新版本", ((TextView) screen.findViewById(R.id.tv_registesr)).getText().toString());
	}

	@Test
	public void clearModuleCache() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		// the 3D engine keeps a project's models under AssetBundles/<projectId>
		File bundle = new File(d.top().getExternalCacheDir(), "AssetBundles/1/model.unity3d");
		// 4096 bytes under project 1's folder makes the row read 4KB beside 翠湖林语.
		file(bundle, 4096);
		d.step("tap main_tab_mine");
		d.step("tap wode_setting_rls");
		d.step("tap setting_clear_cache_rl");
		d.step("tap clear_3d_cache_rl");
		assertTrue(d.top() instanceof ClearModuleActivity);
		assertTrue(d.texts(), d.texts().contains("4KB | 翠湖林语"));
		// The first row is selected before the delete icon is tapped.
		d.step("item clear_module_lv 0");
		d.step("tap clear_module_delete_iv");
		d.step("tap 确认");
		assertEquals("清理完成", d.toast());
		assertFalse(bundle.exists());
		assertTrue(d.texts(), d.texts().contains("暂无缓存"));
		// leaving by the back key or the title's back: the cache screen counts again
		d.step("back");
		assertTrue(d.top() instanceof ClearCacheActivity);
		// Back on the cache screen, the 3D cache row is recounted and shows 0B now the model is
		// gone.
		assertTrue(d.texts(), d.texts().contains("清理TVR缓存 | 0B"));
		d.step("tap clear_3d_cache_rl");
		d.step("tap common_back_rl");
		assertTrue(d.top() instanceof ClearCacheActivity);
	}

	@Test
	@Config(qualifiers = "+land")
	public void clearModuleSelectAllAndUnknown() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		// the houses list's second page: its project's models are known too
		for (int i = 0; i < 8 && !d.texts().contains("昌平山水间"); i++) {
			d.step("swipe house_lv up");
		}
		File cache = d.top().getExternalCacheDir();
		// Projects 1 to 5 each get a 1KB model.
		for (int id = 1; id <= 5; id++) {
			file(new File(cache, "AssetBundles/" + id + "/model.unity3d"), 1024);
		}
		// a model of a project the list no longer has
		File unknown = new File(cache, "AssetBundles/99/model.unity3d");
		file(unknown, 1024);
		open(d, ClearCacheActivity.class);
		d.step("tap clear_3d_cache_rl");
		// Opening the screen deletes the model of project 99, which no listed project matches,
		// before any row is shown.
		assertFalse(unknown.exists());
		ListView rows = (ListView) d.view("clear_module_lv");
		assertEquals(5, rows.getCount());
		// more rows than the screen shows: select all deletes them all
		assertTrue(rows.getChildCount() < 5);
		d.step("tap clear_module_all_ll");
		d.step("tap clear_module_delete_iv");
		d.step("tap 确认");
		for (int id = 1; id <= 5; id++) {
			// The whole project folder is removed, not only the model file inside it.
			assertFalse(new File(cache, "AssetBundles/" + id).exists());
		}
		assertTrue(d.texts(), d.texts().contains("暂无缓存"));
	}

	@Test
	public void aboutAndHelp() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000001");
		// the personal centre's last row (wode_setting_help) starts it so
		open(d, AboutAppActivity.class);
		d.step("tap ll_about");
		assertTrue(d.top() instanceof OpenWebActivity);
		assertTrue(d.texts().contains("乐居通介绍"));
		WebView web = (WebView) d.top().findViewById(R.id.open_web_wv);
		// The web view must have loaded the introduction page's address.
		assertEquals("http://www.lejutong.example/introduce.html", shadowOf(web).getLastLoadedUrl());
		d.step("back");
		d.step("tap rl_help");
		assertTrue(d.texts().contains("使用帮助"));
	}

	@Test
	public void feedbackStored() throws Exception {
		Driver d = Driver.launch(LoginActivity.class, null);
		Sessions.logIn(d, "13800000002");
		d.step("tap main_tab_mine");
		d.step("tap wode_setting_rls");
		d.step("tap setting_feedback_rl");
		d.step("type feedback_ET 希望能增加更多楼盘的户型图");
		d.step("tap feedback_BT");
		assertEquals("提交成功！", d.toast());
		assertTrue(d.top() instanceof SettingActivity);
		// The stored feedback rows are read directly; the newest one is last.
		List<JSONObject> feedbacks = stored("feedbacks");
		JSONObject last = feedbacks.get(feedbacks.size() - 1);
		assertEquals("希望能增加更多楼盘的户型图", last.getString("content"));
		// userId 2 is the seed user 13800000002 logged in above.
		assertEquals(2, last.getIntValue("userId"));
	}

	@Test
	public void feedbackTooShort() throws Exception {
		// Opened without logging in, since the length check runs before anything is sent.
		Driver d = Driver.launch(FeedBackActivity.class, null);
		int before = stored("feedbacks").size();
		d.step("type feedback_ET 太短了");
		d.step("tap feedback_BT");
		// Three characters is refused; the toast names ten as the minimum.
		assertEquals("长度不能少于10", d.toast());
		// No row was added to the stored feedbacks.
		assertEquals(before, stored("feedbacks").size());
	}
}

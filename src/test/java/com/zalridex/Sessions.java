package com.zalridex;

import android.app.Activity;
import android.content.Intent;

import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.MainActivity;

import start.Driver;

/** Logging in through the real LoginActivity, for the tests of every area. */
public class Sessions {

	public static final String PASSWORD = "123456";

	/**
	 * Logs in with the phone and the seed password: opens LoginActivity from the top screen (as the
	 * app does) unless it is already on top, types, taps the login button and leaves the driver on
	 * MainActivity (closing the first-time guide over it).
	 */
	public static void logIn(Driver d, String phone) throws Exception {
		if (!(d.top() instanceof LoginActivity)) {
			Activity top = d.top();
			top.startActivity(new Intent(top, LoginActivity.class));
			d.quiet();
		}
		d.step("type input_phone_login_et " + phone);
		d.step("type input_pwd_login_et " + PASSWORD);
		d.step("tap login_btn");
		if (d.top() instanceof HouseGuideActivity) {
			d.step("tap house_guide_layout");
		}
		if (!(d.top() instanceof MainActivity)) {
			throw new IllegalStateException("log-in of " + phone + " failed: " + d.top() + " " + d.texts()
					+ " toast: " + d.toast());
		}
	}
}

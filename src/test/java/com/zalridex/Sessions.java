package com.zalridex;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import com.zalridex.view.HouseGuideActivity;
import com.zalridex.view.LoginActivity;
import com.zalridex.view.MainActivity;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;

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
		// LoginActivity is opened from the top screen only when it is not already there.
		if (!(d.top() instanceof LoginActivity)) {
			Activity top = d.top();
			top.startActivity(new Intent(top, LoginActivity.class));
			d.quiet();
		}
		d.step("type input_phone_login_et " + phone);
		d.step("type input_pwd_login_et " + PASSWORD);
		d.step("tap login_btn");
		// The first-time guide may sit over MainActivity after a login.
		if (d.top() instanceof HouseGuideActivity) {
			d.step("tap house_guide_layout");
		}
		// Fails with the screen, its texts and the toast, so a broken login is visible in the
		// message.
		if (!(d.top() instanceof MainActivity)) {
			throw new IllegalStateException("log-in of " + phone + " failed: " + d.top() + " " + d.texts()
					+ " toast: " + d.toast());
		}
	}

	/** The network goes down: every request fails until the server is reached again (AppServer.start()). */
	public static void offline() {
		// Requests go by http.proxyPort; nothing listens on port 1, so every request fails.
		System.setProperty("http.proxyPort", "1");
	}

	/** A network that answers every address with this page (a sign-in or busy page) until it is stopped and the server is reached again. */
	public static HttpServer answering(String page) throws IOException {
		final byte[] body = page.getBytes("UTF-8");
		// Port 0 takes any free port, which is then read back for the proxy.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange e) throws IOException {
				// Status 200 and a fixed length on every path, so the app gets a normal answer
				// with a foreign body.
				e.sendResponseHeaders(200, body.length);
				e.getResponseBody().write(body);
				e.close();
			}
		});
		http.start();
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return http;
	}

	/** Calls the server replacement as the app does (a form POST); the answer's bytes, null unless 200. */
	public static byte[] ask(String path, String form) throws Exception {
		// Started first so requests reach the server again after offline() or answering().
		server.AppServer.start();
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.app-server.example" + path).openConnection();
		// Writing a body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.getBytes("UTF-8"));
		out.close();
		// Any status but 200 gives null.
		if (c.getResponseCode() != 200) {
			return null;
		}
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		in.transferTo(body);
		in.close();
		return body.toByteArray();
	}

	/** The answer's text. */
	public static String call(String path, String form) throws Exception {
		return new String(ask(path, form), "UTF-8");
	}

	/** A list of the server's store as it keeps it: rows added here are answered until removed. */
	@SuppressWarnings("unchecked")
	public static List<JSONObject> stored(String list) throws Exception {
		// Reaches the server's private store by reflection; the list is the live one, so the
		// caller removes the rows it adds.
		Field store = server.AppServer.class.getDeclaredField("store");
		store.setAccessible(true);
		Method rows = store.getType().getDeclaredMethod("list", String.class);
		rows.setAccessible(true);
		return (List<JSONObject>) rows.invoke(store.get(server.AppServer.start()), list);
	}
}

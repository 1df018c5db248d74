// Replacement for the app's server (which cannot be had): accounts (log-in, registration, passwords), friends, feedback.
package server;

import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class AccountApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// LoginActivity: passwd is the password's MD5; errorCode 2 not registered, 3 wrong password
		s.on("/user/appLogin.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String phone = r.param("mobilePhone");
				String passwd = r.param("passwd");
				if (phone == null || phone.length() == 0 || passwd == null || passwd.length() == 0) {
					return AppServer.fail("98");
				}
				JSONObject user = store.find("users", "mobilePhone", phone);
				if (user == null) {
					return AppServer.fail("2");
				}
				if (!passwd.equals(user.getString("passwd"))) {
					return AppServer.fail("3");
				}
				session(store, r, user.getIntValue("userId"));
				JSONObject answer = AppServer.ok();
				answer.put("userInfo", userInfo(user));
				return answer;
			}
		});

		// LoginActivity, ChooseContactActivity: the user's friends, kept in "friends" as one
		// {userId, friendId, noteName} per direction
		s.on("/user/queryFriendInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				if (store.find("users", "userId", userId) == null) {
					return AppServer.fail("98");
				}
				JSONArray data = new JSONArray();
				for (JSONObject f : store.findAll("friends", "userId", userId)) {
					JSONObject friend = store.find("users", "userId", f.get("friendId"));
					if (friend == null) {
						continue;
					}
					JSONObject d = new JSONObject();
					d.put("friendId", friend.getIntValue("userId"));
					d.put("nickName", friend.getString("nickName"));
					d.put("noteName", f.getString("noteName"));
					d.put("userType", friend.getString("userType"));
					d.put("headFlag", friend.getString("headFlag"));
					// a counsellor's project, from the approved application
					for (JSONObject apply : store.findAll("counselorApplies", "userId", friend.get("userId"))) {
						if ("3".equals(apply.getString("dealInfo"))) {
							JSONObject project = store.find("projects", "projectId", apply.get("projectId"));
							d.put("projectId", apply.getString("projectId"));
							d.put("projectName", project == null ? null : project.getString("projectName"));
							d.put("cityName", apply.getString("cityName"));
						}
					}
					data.add(d);
				}
				return AppServer.ok("data", data);
			}
		});

		// RegisterSubmitActivity: a new account for the phone, answered with its "userid"; a phone
		// that has an account already counts as a wrong parameter
		s.on("/user/completeRegist.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String phone = r.param("mobilePhone");
				String nickName = r.param("nickName");
				String passwd = r.param("passwd");
				if (phone == null || phone.length() == 0 || nickName == null || nickName.length() == 0
						|| passwd == null || passwd.length() == 0
						|| store.find("users", "mobilePhone", phone) != null) {
					return AppServer.fail("98");
				}
				JSONObject user = new JSONObject();
				user.put("mobilePhone", phone);
				user.put("passwd", passwd);
				user.put("nickName", nickName);
				user.put("sex", 8);
				user.put("headFlag", "0");
				user.put("signature", "");
				user.put("userType", "3");
				store.add("users", "userId", user);
				session(store, r, user.getIntValue("userId"));
				JSONObject answer = AppServer.ok();
				answer.put("userid", user.getIntValue("userId"));
				return answer;
			}
		});

		// LoginActivity through QQ (openSource 1), WeChat (2) or Weibo (3): the account kept for
		// the platform's openId, made on its first log-in; "password" is its chat password
		s.on("/user/openLogin.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String openId = r.param("openId");
				String openSource = r.param("openSource");
				if (openId == null || openId.length() == 0 || openSource == null || openSource.length() == 0) {
					return AppServer.fail("98");
				}
				JSONObject user = null;
				for (JSONObject u : store.findAll("users", "openId", openId)) {
					if (openSource.equals(u.getString("openSource"))) {
						user = u;
					}
				}
				if (user == null) {
					user = new JSONObject();
					user.put("openId", openId);
					user.put("openSource", openSource);
					user.put("passwd", UUID.randomUUID().toString().replace("-", ""));
					user.put("nickName", r.param("nickName"));
					user.put("sex", r.intParam("sex", 9));
					user.put("headFlag", "0");
					user.put("headPath", r.param("headPath"));
					user.put("signature", "");
					user.put("userType", "3");
					store.add("users", "userId", user);
				}
				session(store, r, user.getIntValue("userId"));
				JSONObject answer = AppServer.ok();
				answer.put("userId", user.getIntValue("userId"));
				answer.put("userType", user.getString("userType"));
				answer.put("password", user.getString("passwd"));
				return answer;
			}
		});

		// ChangePasswordActivity: the passwords' MD5s; errorCode 2 when the old one is wrong
		s.on("/user/updatePasswd.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject user = store.find("users", "userId", r.intParam("userId", 0));
				String newPasswd = r.param("newPasswd");
				if (user == null || newPasswd == null || newPasswd.length() == 0) {
					return AppServer.fail("98");
				}
				if (!user.getString("passwd").equals(r.param("oldPasswd"))) {
					return AppServer.fail("2");
				}
				user.put("passwd", newPasswd);
				return AppServer.ok();
			}
		});

		// FeedBackActivity: type 1, the text; kept with the device and the user it is logged in as
		s.on("/common/feedback.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String content = r.param("content");
				if (content == null || content.length() == 0) {
					return AppServer.fail("98");
				}
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				JSONObject feedback = new JSONObject();
				feedback.put("type", r.param("type"));
				feedback.put("content", content);
				feedback.put("mark", r.header("mfygMark"));
				feedback.put("userId", session == null ? 0 : session.getIntValue("userId"));
				feedback.put("feedbackTime", System.currentTimeMillis());
				store.add("feedbacks", "feedbackId", feedback);
				return AppServer.ok();
			}
		});
	}

	/** Notes which user the device (its mfygMark header) is logged in as: the latest log-in counts. */
	static void session(Store store, AppServer.Req r, int userId) {
		String mark = r.header("mfygMark");
		JSONObject session = store.find("sessions", "mark", mark);
		if (session == null) {
			session = new JSONObject();
			session.put("mark", mark);
			store.list("sessions").add(session);
		}
		session.put("userId", userId);
	}

	/** The user as the app reads it at log-in, without the password. */
	static JSONObject userInfo(JSONObject user) {
		JSONObject info = new JSONObject();
		info.putAll(user);
		info.remove("passwd");
		return info;
	}
}

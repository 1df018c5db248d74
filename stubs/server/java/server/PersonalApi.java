// Replacement for the app's server (which cannot be had): the user's own data.
package server;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

class PersonalApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// WelcomeActivity, PersonnalInfoActivity: dealInfo 1 not applied, 2 being checked,
		// 3 approved (the user is a counsellor), 4 refused
		s.on("/user/queryCounselorApply.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				if (store.find("users", "userId", userId) == null) {
					return AppServer.fail("98");
				}
				// the latest application counts
				List<JSONObject> applies = store.findAll("counselorApplies", "userId", userId);
				JSONObject apply = applies.isEmpty() ? null : applies.get(applies.size() - 1);
				JSONObject answer = AppServer.ok();
				answer.put("dealInfo", apply == null ? "1" : apply.getString("dealInfo"));
				return answer;
			}
		});

		// ForgetPwdActivity: passwd is the new password's MD5; errorCode 1 when no account has the phone
		s.on("/user/resetPassword.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String passwd = r.param("passwd");
				if (passwd == null || passwd.length() == 0) {
					return AppServer.fail("98");
				}
				JSONObject user = store.find("users", "mobilePhone", r.param("mobilePhone"));
				if (user == null) {
					return AppServer.fail("1");
				}
				user.put("passwd", passwd);
				return AppServer.ok();
			}
		});
	}
}

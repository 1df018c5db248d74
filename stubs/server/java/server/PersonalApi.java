// Replacement for the app's server (which cannot be had): the user's own data.
package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
				JSONObject apply = latestApply(store, userId);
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

		// PersonnalInfoActivity: info is Information.toString(), an empty text leaves that item as
		// it was; birthDay yyyyMMdd; upload (with headFlag 1) the new head picture
		s.on("/user/editInfomation.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) throws Exception {
				JSONObject info = r.param("info") == null ? null : JSON.parseObject(r.param("info"));
				JSONObject user = info == null ? null : store.find("users", "userId", info.get("userId"));
				if (user == null) {
					return AppServer.fail("98");
				}
				for (String key : new String[] { "nickName", "signature", "mobilePhone", "userType" }) {
					if (info.getString(key) != null && info.getString(key).length() > 0) {
						user.put(key, info.getString(key));
					}
				}
				if (info.getIntValue("sex") != 0) {
					user.put("sex", info.getIntValue("sex"));
				}
				String birthDay = info.getString("birthDay");
				if (birthDay != null && birthDay.length() > 0) {
					user.put("birthDay", new SimpleDateFormat("yyyyMMdd").parse(birthDay).getTime());
				}
				Store.FileData head = r.file("upload");
				if ("1".equals(info.getString("headFlag")) && head != null) {
					store.putFile("4", user.getString("userId"), "f.jpg", head);
					user.put("headFlag", "1");
				}
				return AppServer.ok();
			}
		});

		// CounsellorApproveActivity: info is ApproveBean.toString() naming the pictures sent as
		// "upload" parts; errorCode 1 already a counsellor, 3 no head picture, 4 no identity card.
		// A new application replaces one still being checked; it waits to be checked (dealInfo 2).
		// The pictures are kept for download.action as downloadType 12, userId, applyTime/name.
		s.on("/user/applyCounselor.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject info = r.param("info") == null ? null : JSON.parseObject(r.param("info"));
				JSONObject user = info == null ? null : store.find("users", "userId", info.get("userId"));
				JSONObject project = info == null ? null : store.find("projects", "projectId", info.get("projectId"));
				if (user == null || project == null) {
					return AppServer.fail("98");
				}
				if ("2".equals(user.getString("userType"))) {
					return AppServer.fail("1");
				}
				Map<String, Store.FileData> pictures = new LinkedHashMap<String, Store.FileData>();
				for (Store.FileData f : r.files()) {
					pictures.put(f.name, f);
				}
				if (!pictures.containsKey(info.getString("headImage"))) {
					return AppServer.fail("3");
				}
				if (!pictures.containsKey(info.getString("idImage"))) {
					return AppServer.fail("4");
				}
				JSONObject old = latestApply(store, user.getIntValue("userId"));
				if (old != null && "2".equals(old.getString("dealInfo"))) {
					store.list("counselorApplies").remove(old);
				}
				long now = System.currentTimeMillis();
				JSONObject apply = new JSONObject();
				apply.put("userId", user.getIntValue("userId"));
				apply.put("userName", info.getString("userName"));
				apply.put("mobilePhone", info.getString("mobilePhone"));
				apply.put("projectId", project.getIntValue("projectId"));
				apply.put("cityName", project.getString("cityName"));
				JSONObject city = store.find("cities", "cityName", project.getString("cityName"));
				apply.put("cityCode", city == null ? "" : city.getString("cityCode"));
				apply.put("company", info.getString("company"));
				apply.put("applyTime", now);
				apply.put("dealInfo", "2");
				for (String key : new String[] { "headImage", "idImage", "bcImage" }) {
					Store.FileData f = pictures.get(info.getString(key));
					apply.put(key, f == null ? "" : f.name);
					if (f != null) {
						store.putFile("12", user.getString("userId"), now + "/" + f.name, f);
					}
				}
				store.list("counselorApplies").add(apply);
				return AppServer.ok();
			}
		});

		// CounsellorApproveActivity: the application of the user logged in on this device;
		// errorCode 1 when there is none
		s.on("/user/queryCounselorApplyInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				if (session == null) {
					return AppServer.fail("98");
				}
				JSONObject apply = latestApply(store, session.getIntValue("userId"));
				if (apply == null) {
					return AppServer.fail("1");
				}
				JSONObject data = new JSONObject();
				data.putAll(apply);
				JSONObject project = store.find("projects", "projectId", apply.get("projectId"));
				data.put("projectName", project == null ? "" : project.getString("projectName"));
				return AppServer.ok("data", data);
			}
		});

		// CompanyInfoActivity: the brokerage companies
		s.on("/project/getCompanyInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject answer = AppServer.ok();
				answer.put("data", store.list("companies"));
				return answer;
			}
		});

		// CompetitiveHouseActivity: projectIds "id1,id2,id3" (empty for a slot not set)
		s.on("/user/setCompeteProject.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				String ids = r.param("projectIds");
				if (store.find("users", "userId", userId) == null || ids == null) {
					return AppServer.fail("98");
				}
				JSONObject compete = store.find("competeProjects", "userId", userId);
				if (compete == null) {
					compete = new JSONObject();
					compete.put("userId", userId);
					store.list("competeProjects").add(compete);
				}
				compete.put("projectIds", ids);
				return AppServer.ok();
			}
		});

		// AttenProjectActivity: the user's followed projects of the city in the order followed
		// (timeOrder asc), a page at a time
		s.on("/project/queryAttProject.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				if (store.find("users", "userId", userId) == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject att : store.findAll("attentions", "userId", userId)) {
					JSONObject project = store.find("projects", "projectId", att.get("targetId"));
					if ("2".equals(att.getString("attType")) && project != null
							&& (r.param("cityName") == null || r.param("cityName").equals(project.getString("cityName")))) {
						found.add(project);
					}
				}
				if ("desc".equals(r.param("timeOrder"))) {
					Collections.reverse(found);
				}
				JSONArray data = new JSONArray();
				for (JSONObject project : AppServer.page(found, r, found.size())) {
					data.add(HousesApi.listItem(store, project, userId));
				}
				JSONObject answer = AppServer.ok();
				answer.put("totalCount", found.size());
				answer.put("data", data);
				return answer;
			}
		});

		// BrowseInfoActivity: the projects the user looked at, latest first
		s.on("/user/viewFootprint.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				return footprints(store, r, "lastScanTime");
			}
		});

		// CustomerFootprintActivity: the same, the most looked at first
		s.on("/user/viewMostProject.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				return footprints(store, r, "scanCount");
			}
		});

		// BuyingIntentionActivity: a city and its counties
		s.on("/common/getCountyInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject answer = AppServer.ok();
				answer.put("data", store.findAll("cities", "cityName", r.param("cityName")));
				return answer;
			}
		});

		// PersonnalInfoActivity, BuyHouseIntentActivity: the user's buying intentions
		// {id, countyName, modeType, priceRange}
		s.on("/user/queryBuyIntention.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (store.find("users", "userId", r.param("userId")) == null) {
					return AppServer.fail("98");
				}
				JSONObject answer = AppServer.ok();
				answer.put("data", store.findAll("buyIntentions", "userId", r.param("userId")));
				return answer;
			}
		});

		// BuyingIntentionActivity: a new intention; modeType 0 any, 1-5 rooms, 51 more;
		// priceRange "low-high" in yuan, 0 no limit
		s.on("/user/addBuyIntention.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (store.find("users", "userId", r.param("userId")) == null) {
					return AppServer.fail("98");
				}
				JSONObject intention = new JSONObject();
				intention.put("userId", r.intParam("userId", 0));
				store.add("buyIntentions", "id", buyIntention(intention, r));
				return AppServer.ok();
			}
		});

		// BuyingIntentionActivity: changes the user's intention with that id
		s.on("/user/modifyBuyIntention.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				for (JSONObject intention : store.findAll("buyIntentions", "id", r.param("id"))) {
					if (intention.getString("userId").equals(r.param("userId"))) {
						buyIntention(intention, r);
						return AppServer.ok();
					}
				}
				return AppServer.fail("98");
			}
		});

		// PotentialClientHouseFragment, for the counsellor logged in on this device (errorCode 1
		// for another user): sourceFlag 1 the users who looked at his projects, 2 the users whose
		// buying intention is in his projects' counties, with how often they looked at projects
		// there; most looking first, a page at a time
		s.on("/user/getLatentInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				JSONObject me = session == null ? null : store.find("users", "userId", session.get("userId"));
				if (me == null) {
					return AppServer.fail("98");
				}
				if (!"2".equals(me.getString("userType"))) {
					return AppServer.fail("1");
				}
				boolean area = "2".equals(r.param("sourceFlag"));
				List<String> mine = new ArrayList<String>();
				List<String> counties = new ArrayList<String>();
				for (JSONObject apply : store.findAll("counselorApplies", "userId", me.get("userId"))) {
					JSONObject project = store.find("projects", "projectId", apply.get("projectId"));
					if ("3".equals(apply.getString("dealInfo")) && project != null) {
						mine.add(project.getString("projectId"));
						counties.add(project.getString("local"));
					}
				}
				final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				if (area) {
					for (JSONObject intention : store.all("buyIntentions")) {
						if (counties.contains(intention.getString("countyName"))) {
							counts.put(intention.getString("userId"), 0);
						}
					}
				}
				for (JSONObject fp : store.all("footprints")) {
					JSONObject project = store.find("projects", "projectId", fp.get("projectId"));
					String user = fp.getString("userId");
					if (area ? counts.containsKey(user) && project != null && counties.contains(project.getString("local"))
							: mine.contains(fp.getString("projectId"))) {
						counts.put(user, (counts.containsKey(user) ? counts.get(user) : 0) + fp.getIntValue("scanCount"));
					}
				}
				counts.remove(me.getString("userId"));
				List<String> users = new ArrayList<String>(counts.keySet());
				Collections.sort(users, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return counts.get(b) - counts.get(a);
					}
				});
				JSONArray data = new JSONArray();
				for (String id : AppServer.page(users, r, users.size())) {
					JSONObject user = store.find("users", "userId", id);
					JSONObject item = new JSONObject();
					item.put("userId", user.getIntValue("userId"));
					item.put("nickName", user.getString("nickName"));
					item.put("userType", user.getString("userType"));
					item.put("scanCount", counts.get(id));
					boolean friend = false;
					for (JSONObject f : store.findAll("friends", "userId", me.get("userId"))) {
						friend |= id.equals(f.getString("friendId"));
					}
					item.put("friendFlag", friend ? "1" : "0");
					data.add(item);
				}
				JSONObject answer = AppServer.ok();
				answer.put("totalCount", users.size());
				answer.put("data", data);
				return answer;
			}
		});
	}

	/** Counts a look at a project's home page in the user's footprints. */
	static void footprint(Store store, Object userId, Object projectId) {
		for (JSONObject fp : store.findAll("footprints", "userId", userId)) {
			if (String.valueOf(projectId).equals(fp.getString("projectId"))) {
				fp.put("scanCount", fp.getIntValue("scanCount") + 1);
				fp.put("lastScanTime", System.currentTimeMillis());
				return;
			}
		}
		JSONObject fp = new JSONObject();
		fp.put("userId", Integer.parseInt(String.valueOf(userId)));
		fp.put("projectId", Integer.parseInt(String.valueOf(projectId)));
		fp.put("scanCount", 1);
		fp.put("lastScanTime", System.currentTimeMillis());
		store.list("footprints").add(fp);
	}

	private static JSONObject latestApply(Store store, int userId) {
		List<JSONObject> applies = store.findAll("counselorApplies", "userId", userId);
		return applies.isEmpty() ? null : applies.get(applies.size() - 1);
	}

	/** The user's footprints {projectName, scanCount, lastScanTime}, the largest key first. */
	private static Object footprints(Store store, AppServer.Req r, final String order) {
		if (store.find("users", "userId", r.param("userId")) == null) {
			return AppServer.fail("98");
		}
		List<JSONObject> data = new ArrayList<JSONObject>();
		for (JSONObject fp : store.findAll("footprints", "userId", r.param("userId"))) {
			JSONObject project = store.find("projects", "projectId", fp.get("projectId"));
			JSONObject item = new JSONObject();
			item.put("projectName", project.getString("projectName"));
			item.put("scanCount", fp.getIntValue("scanCount"));
			item.put("lastScanTime", fp.getString("lastScanTime"));
			data.add(item);
		}
		Collections.sort(data, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue(order), a.getLongValue(order));
			}
		});
		return AppServer.ok("data", data);
	}

	private static JSONObject buyIntention(JSONObject intention, AppServer.Req r) {
		for (String key : new String[] { "cityCode", "cityName", "countyCode", "countyName", "modeType", "priceRange" }) {
			intention.put(key, r.param(key));
		}
		return intention;
	}
}

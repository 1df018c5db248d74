// Replacement for the app's server (which cannot be had): cities and projects; follows and praises.
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HousesApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// CityListActivity
		s.on("/common/getCityInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONArray data = new JSONArray();
				for (JSONObject city : store.all("cities")) {
					JSONObject item = new JSONObject();
					item.put("cityCode", city.get("cityCode"));
					item.put("cityName", city.get("cityName"));
					item.put("hotFlag", city.get("hotFlag"));
					data.add(item);
				}
				return AppServer.ok("data", data);
			}
		});

		// HousesFragment: the city's projects a page at a time; SearchProByLabelActivity adds
		// markContent, a tag the projects must carry
		s.on("/project/showproject.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String mark = r.param("markContent");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject project : store.findAll("projects", "cityName", r.param("cityName"))) {
					if (mark == null || hasMark(project, mark)) {
						found.add(project);
					}
				}
				int userId = r.intParam("userId", 0);
				JSONArray data = new JSONArray();
				for (JSONObject project : AppServer.page(found, r, found.size())) {
					data.add(listItem(store, project, userId));
				}
				JSONObject answer = AppServer.ok();
				answer.put("totalCount", found.size());
				answer.put("data", data);
				return answer;
			}
		});

		// HousesFragment (an agent's own projects first) and BelongHouseActivity: the projects
		// whose counsellor application by this user was approved
		s.on("/project/queryAgentInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				if (store.find("users", "userId", userId) == null) {
					return AppServer.fail("98");
				}
				JSONArray data = new JSONArray();
				for (JSONObject apply : store.findAll("counselorApplies", "userId", userId)) {
					if ("3".equals(apply.getString("dealInfo"))) {
						data.add(listItem(store, store.find("projects", "projectId", apply.get("projectId")), userId));
					}
				}
				JSONObject answer = AppServer.ok();
				answer.put("totalCount", data.size());
				answer.put("data", data);
				return answer;
			}
		});

		// SearchProjectActivity and AddProjectNameActivity: every project, the app keeps the city's
		s.on("/project/querySimpleProject.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONArray data = new JSONArray();
				for (JSONObject project : store.all("projects")) {
					JSONObject item = new JSONObject();
					item.put("projectId", project.get("projectId"));
					item.put("projectName", project.get("projectName"));
					item.put("cityName", project.get("cityName"));
					data.add(item);
				}
				return AppServer.ok("data", data);
			}
		});

		// HouseAdapter, SearchProByLabelAdapter (attType 2: projectId) and PraiseDetailsAdapter
		// (attType 1: attUserId); type 1 follows, 0 unfollows, once per user and target
		s.on("/user/attentionOrNot.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String attType = r.param("attType");
				String target = "1".equals(attType) ? "attUserId" : "2".equals(attType) ? "projectId" : null;
				return toggle(store, r, "attentions", "attType", attType, target == null ? null : r.param(target));
			}
		});

		// HouseAdapter, SearchProByLabelAdapter (praiseType 2: a project) and ProjectCircleAdapter
		// (praiseType 1: a post); type 1 praises, 0 takes it back, once per user and target
		s.on("/user/praiseOrNot.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				return toggle(store, r, "praises", "praiseType", r.param("praiseType"), r.param("targetId"));
			}
		});
	}

	/** Adds (type 1) or removes (type 0) the user's row {userId, kindKey: kind, targetId} of the list. */
	private static JSONObject toggle(Store store, AppServer.Req r, String list, String kindKey, String kind, String targetId) {
		int userId = r.intParam("userId", 0);
		String type = r.param("type");
		// kind 2 is a project; kind 1 a user to follow or a post to praise
		JSONObject target = null;
		if ("2".equals(kind)) {
			target = store.find("projects", "projectId", targetId);
		} else if ("1".equals(kind)) {
			target = "attentions".equals(list) ? store.find("users", "userId", targetId)
					: store.find("posts", "pubid", targetId);
		}
		if (store.find("users", "userId", userId) == null || target == null
				|| !("0".equals(type) || "1".equals(type))) {
			return AppServer.fail("98");
		}
		JSONObject row = mark(store, list, kindKey, kind, userId, targetId);
		if ("1".equals(type) && row == null) {
			row = new JSONObject();
			row.put("userId", userId);
			row.put(kindKey, kind);
			row.put("targetId", Integer.parseInt(targetId));
			store.list(list).add(row);
		} else if ("0".equals(type) && row != null) {
			store.list(list).remove(row);
		}
		return AppServer.ok();
	}

	/** The user's row of that kind on the target in a list of follows or praises, or null. */
	static JSONObject mark(Store store, String list, String kindKey, String kind, Object userId, Object targetId) {
		for (JSONObject item : store.findAll(list, "userId", userId)) {
			if (kind.equals(item.getString(kindKey)) && String.valueOf(targetId).equals(item.getString("targetId"))) {
				return item;
			}
		}
		return null;
	}

	private static boolean hasMark(JSONObject project, String content) {
		JSONArray marks = project.getJSONArray("markData");
		for (int i = 0; i < marks.size(); i++) {
			if (content.equals(marks.getJSONObject(i).getString("content"))) {
				return true;
			}
		}
		return false;
	}

	/** A project as the lists read it (HouseBeanData, BelongHouseBean), with the user's follow and praise. */
	static JSONObject listItem(Store store, JSONObject project, int userId) {
		Object projectId = project.get("projectId");
		// in this order, projectId as a text: ClearModuleActivity finds a project's name in the saved list by the pattern
		// "projectId":"<id>","projectName":"..."
		JSONObject item = new JSONObject(true);
		Store.copy(item, project, "projectId", "projectName", "cityName", "local", "address", "singlePrice",
				"fileName", "unity3dFlag", "markData");
		item.put("projectId", String.valueOf(projectId));
		int praiseCount = 0;
		String praiseFlag = "0";
		for (JSONObject praise : store.findAll("praises", "targetId", projectId)) {
			if ("2".equals(praise.getString("praiseType"))) {
				praiseCount++;
				if (praise.getIntValue("userId") == userId) {
					praiseFlag = "1";
				}
			}
		}
		String attentFlag = mark(store, "attentions", "attType", "2", userId, projectId) == null ? "0" : "1";
		item.put("praiseCount", praiseCount);
		item.put("praiseFlag", praiseFlag);
		item.put("attentFlag", attentFlag);
		return item;
	}
}

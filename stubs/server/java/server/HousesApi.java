// Replacement for the app's server (which cannot be had): cities and projects.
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
				JSONObject answer = AppServer.ok();
				answer.put("data", data);
				return answer;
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
				int pageNo = r.intParam("pageNo", 1);
				int pageSize = r.intParam("pageSize", found.size());
				int userId = r.intParam("userId", 0);
				JSONArray data = new JSONArray();
				for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
					data.add(listItem(store, found.get(i), userId));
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
		JSONObject item = new JSONObject();
		for (String key : new String[] { "projectId", "projectName", "cityName", "local", "address", "singlePrice",
				"fileName", "unity3dFlag", "markData" }) {
			item.put(key, project.get(key));
		}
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
		String attentFlag = "0";
		for (JSONObject attention : store.findAll("attentions", "targetId", projectId)) {
			if ("2".equals(attention.getString("attType")) && attention.getIntValue("userId") == userId) {
				attentFlag = "1";
			}
		}
		item.put("praiseCount", praiseCount);
		item.put("praiseFlag", praiseFlag);
		item.put("attentFlag", attentFlag);
		return item;
	}
}

// Replacement for the app's server (which cannot be had): a project's home page, its offers, people and circle.
package server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class HomePageApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// HouseHomeActivity: the project's details and house types (modeData)
		s.on("/project/showProjectDetail.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject project = store.find("projects", "projectId", r.param("projectId"));
				if (project == null) {
					return AppServer.fail("98");
				}
				if (r.intParam("userId", 0) != 0) {
					PersonalApi.footprint(store, r.param("userId"), project.get("projectId"));
				}
				JSONObject answer = AppServer.ok();
				Store.copy(answer, project, "address", "buildType", "equityAge", "fitment", "wyType", "areaRate",
						"greenRate", "tenementCount", "wyAmt", "timeType", "areaType", "roomCount", "developer",
						"saleAddress", "openTime", "parkInfo", "longitude", "latitude", "modeData");
				answer.put("handDate", project.get("handinTime"));
				answer.put("price", project.get("singlePrice"));
				answer.put("zygwCount", counsellors(store, project.get("projectId")).size());
				answer.put("systemTime", System.currentTimeMillis());
				return answer;
			}
		});

		// HouseHomeActivity's location picture: the map service's static image, one plain picture
		s.on("/staticimage", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) throws Exception {
				return new Store.FileData("map.png", "image/png", Files.readAllBytes(Paths.get("stubs/server/files/map.png")));
			}
		});

		// BuyPrivilegeActivity: the offers other sites make for the project
		s.on("/project/compareOtherSite.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject project = store.find("projects", "projectId", r.param("projectId"));
				if (project == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> offers = new ArrayList<JSONObject>();
				for (int i = 0; i < project.getJSONArray("privileges").size(); i++) {
					JSONObject offer = (JSONObject) project.getJSONArray("privileges").getJSONObject(i).clone();
					offer.put("projectName", project.get("projectName"));
					offers.add(offer);
				}
				return page(offers, r);
			}
		});

		// ProjectRingAactivity: the users who follow the project, as seen by the device's user
		s.on("/project/getAttProjectUser.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (store.find("projects", "projectId", r.param("projectId")) == null) {
					return AppServer.fail("98");
				}
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				Object viewer = session == null ? 0 : session.get("userId");
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (JSONObject user : followers(store, r.param("projectId"))) {
					JSONObject m = person(store, user, viewer);
					JSONObject friend = PostsApi.friendRow(store, viewer, user.get("userId"));
					if (friend != null && friend.getString("noteName") != null && friend.getString("noteName").length() > 0) {
						m.put("noteName", friend.getString("noteName"));
					}
					members.add(m);
				}
				return page(members, r);
			}
		});

		// ProjectMemberActivity: the project circle's members (the project's followers)
		s.on("/project/projectMembers.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (store.find("projects", "projectId", r.param("projectId")) == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> members = new ArrayList<JSONObject>();
				for (JSONObject user : followers(store, r.param("projectId"))) {
					JSONObject m = person(store, user, r.param("userId"));
					m.put("singature", user.get("signature"));
					members.add(m);
				}
				// a project nobody follows: success without a data list
				return members.isEmpty() ? AppServer.ok() : page(members, r);
			}
		});

		// ProfessCounsellorActivity: the counsellors whose application for the project was approved
		s.on("/project/projectCounselor.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				if (store.find("projects", "projectId", r.param("projectId")) == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject apply : counsellors(store, r.param("projectId"))) {
					JSONObject user = store.find("users", "userId", apply.get("userId"));
					JSONObject c = new JSONObject();
					c.put("userId", user.get("userId"));
					c.put("userName", apply.get("userName"));
					c.put("sex", user.get("sex"));
					c.put("signature", user.get("signature"));
					c.put("mobilePhone", user.get("mobilePhone"));
					c.put("attenFlag", attends(store, r.param("userId"), user.get("userId")) ? "1" : "0");
					found.add(c);
				}
				return page(found, r);
			}
		});

		// ProjectCircleActivity: the posts made in the project's circle, newest first, with the
		// user's praise and follow
		s.on("/project/projectCircle.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String projectId = r.param("projectId");
				if (store.find("projects", "projectId", projectId) == null) {
					return AppServer.fail("98");
				}
				String userId = r.param("userId");
				List<JSONObject> posts = new ArrayList<JSONObject>();
				for (JSONObject post : store.findAll("posts", "projectId", projectId)) {
					JSONObject v = PostsApi.view(store, post);
					v.put("praiseFlag", praised(store, userId, "1", post.get("pubid")) ? "1" : "0");
					v.put("attentFlag", String.valueOf(userId).equals(post.getString("userId")) ? "2"
							: attends(store, userId, post.get("userId")) ? "1" : "0");
					v.put("collectCount", store.findAll("enshrines", "targetId", post.get("pubid")).size());
					posts.add(0, v);
				}
				JSONObject answer = page(posts, r);
				answer.put("membersCount", followers(store, projectId).size());
				return answer;
			}
		});

		// ProjectCircleAdapter, PraiseDetailsActivity: who praised the target, with the user's follow
		s.on("/user/praiseDetail.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String targetId = r.param("targetId");
				String praiseType = r.param("praiseType");
				if (targetId == null || praiseType == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject praise : store.findAll("praises", "targetId", targetId)) {
					JSONObject user = store.find("users", "userId", praise.get("userId"));
					if (praiseType.equals(praise.getString("praiseType")) && user != null) {
						JSONObject p = new JSONObject();
						Store.copy(p, user, "userId", "nickName", "sex", "headFlag", "signature");
						p.put("attentFlag", attends(store, r.param("userId"), user.get("userId")) ? "1" : "0");
						p.put("counselorFlag", "2".equals(user.getString("userType")) ? "1" : "0");
						found.add(p);
					}
				}
				return page(found, r);
			}
		});

		// ProjectCircleAdapter's collect: a post is kept once per user (enshrineType 1, type 1)
		s.on("/user/enshrinePublish.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String userId = r.param("userId");
				String targetId = r.param("targetId");
				if (store.find("users", "userId", userId) == null || store.find("posts", "pubid", targetId) == null
						|| !"1".equals(r.param("type"))) {
					return AppServer.fail("98");
				}
				for (JSONObject kept : store.findAll("enshrines", "userId", userId)) {
					if (targetId.equals(kept.getString("targetId"))) {
						return AppServer.ok();
					}
				}
				JSONObject kept = new JSONObject();
				kept.put("userId", Integer.parseInt(userId));
				kept.put("targetId", Integer.parseInt(targetId));
				kept.put("enshrineType", r.param("enshrineType"));
				kept.put("enshrineTime", System.currentTimeMillis());
				store.list("enshrines").add(kept);
				return AppServer.ok();
			}
		});
	}

	/** The page asked for (pageNo, pageSize) with the total, as the lists read it. */
	private static JSONObject page(List<JSONObject> items, AppServer.Req r) {
		JSONObject answer = AppServer.ok();
		answer.put("totalCount", items.size());
		answer.put("data", new JSONArray(new ArrayList<Object>(AppServer.page(items, r, Math.max(items.size(), 1)))));
		return answer;
	}

	private static List<JSONObject> followers(Store store, Object projectId) {
		List<JSONObject> users = new ArrayList<JSONObject>();
		for (JSONObject attention : store.findAll("attentions", "targetId", projectId)) {
			JSONObject user = store.find("users", "userId", attention.get("userId"));
			if ("2".equals(attention.getString("attType")) && user != null) {
				users.add(user);
			}
		}
		return users;
	}

	private static List<JSONObject> counsellors(Store store, Object projectId) {
		List<JSONObject> applies = new ArrayList<JSONObject>();
		for (JSONObject apply : store.findAll("counselorApplies", "projectId", projectId)) {
			if ("3".equals(apply.getString("dealInfo"))) {
				applies.add(apply);
			}
		}
		return applies;
	}

	/** A person of a list: friendFlag 2 the viewer, 1 a friend, 0 neither. */
	private static JSONObject person(Store store, JSONObject user, Object viewer) {
		JSONObject m = new JSONObject();
		Store.copy(m, user, "userId", "nickName", "sex", "headFlag", "userType");
		m.put("friendFlag", String.valueOf(viewer).equals(user.getString("userId")) ? "2"
				: PostsApi.friendRow(store, viewer, user.get("userId")) != null ? "1" : "0");
		return m;
	}

	/** Whether the user follows the other user (attType 1). */
	private static boolean attends(Store store, Object userId, Object other) {
		return HousesApi.mark(store, "attentions", "attType", "1", userId, other) != null;
	}

	private static boolean praised(Store store, Object userId, String praiseType, Object targetId) {
		return HousesApi.mark(store, "praises", "praiseType", praiseType, userId, targetId) != null;
	}
}

// Replacement for the app's server (which cannot be had): friends, friend applications and the user search.
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class MessagesApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// ContactAdapter, OwnMoreSettingActivity: the friendship goes on both sides
		s.on("/user/removeFriend.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				int friendId = r.intParam("friendId", 0);
				if (store.find("users", "userId", userId) == null || store.find("users", "userId", friendId) == null) {
					return AppServer.fail("98");
				}
				removeFriendship(store, userId, friendId);
				removeFriendship(store, friendId, userId);
				return AppServer.ok();
			}
		});

		// ApplyFriendAdapter, OwnHomePageActivity: userId answers the application of friendId;
		// type 1 agrees. errorCode 1 when the applicant has withdrawn it (no application left).
		s.on("/user/dealFriendApply.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				int friendId = r.intParam("friendId", 0);
				if (store.find("users", "userId", userId) == null || r.param("type") == null) {
					return AppServer.fail("98");
				}
				JSONObject apply = PostsApi.apply(store, friendId, userId);
				if (apply == null) {
					return AppServer.fail("1");
				}
				store.list("friendApplies").remove(apply);
				if ("1".equals(r.param("type"))) {
					addFriendship(store, userId, friendId);
					addFriendship(store, friendId, userId);
					// an application the other way is answered by this one too
					JSONObject back = PostsApi.apply(store, userId, friendId);
					if (back != null) {
						store.list("friendApplies").remove(back);
					}
				}
				return AppServer.ok();
			}
		});

		// ApplyFriendAdapter: userId deletes the application friendId sent
		s.on("/user/removeFriendApply.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				int friendId = r.intParam("friendId", 0);
				if (store.find("users", "userId", userId) == null) {
					return AppServer.fail("98");
				}
				JSONObject apply = PostsApi.apply(store, friendId, userId);
				if (apply != null) {
					store.list("friendApplies").remove(apply);
				}
				return AppServer.ok();
			}
		});

		// SearchFriendsActivity: users whose nickname or phone contains the text, one page of them
		s.on("/user/searchUser.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String search = r.param("search");
				int pageNo = r.intParam("pageNo", 1);
				int pageSize = r.intParam("pageSize", 10);
				if (search == null || search.length() == 0 || pageNo < 1 || pageSize < 1) {
					return AppServer.fail("98");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject user : store.all("users")) {
					String nickName = user.getString("nickName");
					String phone = user.getString("mobilePhone");
					if (nickName != null && nickName.contains(search) || phone != null && phone.contains(search)) {
						JSONObject item = new JSONObject();
						item.put("userId", user.getIntValue("userId"));
						item.put("nickName", nickName);
						item.put("userType", user.getString("userType"));
						item.put("sex", user.getIntValue("sex"));
						item.put("signature", user.getString("signature"));
						item.put("headFlag", user.getString("headFlag"));
						found.add(item);
					}
				}
				JSONObject answer = AppServer.ok();
				answer.put("totalCount", found.size());
				answer.put("data", AppServer.page(found, r, 10));
				return answer;
			}
		});

		// MobileaddressbookActivity: which of the comma-separated phone numbers belong to users, with
		// each one's friend flag (1: a friend of userId) and userId's note name for him
		s.on("/user/queryMobileUser.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				int userId = r.intParam("userId", 0);
				String phones = r.param("mobilePhones");
				if (store.find("users", "userId", userId) == null || phones == null) {
					return AppServer.fail("98");
				}
				JSONArray data = new JSONArray();
				for (String phone : phones.split(",")) {
					JSONObject user = store.find("users", "mobilePhone", phone);
					if (user == null || user.getIntValue("userId") == userId) {
						continue;
					}
					JSONObject friend = PostsApi.friendRow(store, userId, user.getIntValue("userId"));
					JSONObject item = new JSONObject();
					item.put("friendId", user.getIntValue("userId"));
					item.put("nickName", user.getString("nickName"));
					item.put("userType", user.getString("userType"));
					item.put("friendFlag", friend == null ? "0" : "1");
					item.put("noteName", friend == null ? "" : friend.getString("noteName"));
					item.put("phoneNum", phone);
					data.add(item);
				}
				return AppServer.ok("data", data);
			}
		});
	}

	private static void addFriendship(Store store, int userId, int friendId) {
		if (PostsApi.friendRow(store, userId, friendId) != null) {
			return;
		}
		JSONObject row = new JSONObject();
		row.put("userId", userId);
		row.put("friendId", friendId);
		row.put("noteName", "");
		row.put("groupName", "我的好友");
		store.list("friends").add(row);
	}

	private static void removeFriendship(Store store, int userId, int friendId) {
		for (JSONObject row; (row = PostsApi.friendRow(store, userId, friendId)) != null;) {
			store.list("friends").remove(row);
		}
	}
}

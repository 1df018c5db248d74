// Replacement for the app's server (which cannot be had): a user's page, posts' details and comments, friends.
package server;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PostsApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// OwnHomePageMoodFragment (publishType 01) and OwnHomePageprojectFragment (51): the user's
		// posts, newest first; a forward (40) is listed with the kind of the post it forwards
		s.on("/user/showPersonPublish.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String type = r.param("publishType");
				if (r.param("userId") == null || type == null) {
					return AppServer.fail("98");
				}
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject post : store.findAll("posts", "userId", r.param("userId"))) {
					JSONObject orig = original(store, post);
					if (orig != null && type.equals(orig.getString("publishType"))) {
						found.add(0, view(store, post));
					}
				}
				return AppServer.ok("data", AppServer.page(found, r, 20));
			}
		});

		// OwnHomePageActivity, another user's page: noteName is the name the device's user gave them
		s.on("/user/getUserDetailInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject user = store.find("users", "userId", r.param("userId"));
				if (user == null) {
					return AppServer.fail("98");
				}
				JSONObject data = new JSONObject();
				Store.copy(data, user, "nickName", "sex", "userType", "birthDay", "mobilePhone");
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				JSONObject friend = session == null ? null : friendRow(store, session.get("userId"), user.get("userId"));
				data.put("noteName", friend == null ? "" : friend.getString("noteName"));
				int talks = 0;
				for (JSONObject post : store.findAll("posts", "userId", user.get("userId"))) {
					if ("51".equals(post.getString("publishType"))) {
						talks++;
					}
				}
				data.put("talkCount", talks);
				JSONArray projects = new JSONArray();
				for (JSONObject apply : store.findAll("counselorApplies", "userId", user.get("userId"))) {
					JSONObject project = store.find("projects", "projectId", apply.get("projectId"));
					if ("3".equals(apply.getString("dealInfo")) && project != null) {
						JSONObject info = new JSONObject();
						info.put("projectName", project.get("projectName"));
						info.put("cityName", project.get("cityName"));
						projects.add(info);
					}
				}
				data.put("projectInfo", projects);
				return AppServer.ok("data", data);
			}
		});

		// the fragments' delete: a post goes with its comments, only by its poster, the user the
		// device is logged in as (the fragments name a forward by its original's ids)
		s.on("/user/deletePublish.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject post = store.find("posts", "pubid", r.param("publishId"));
				JSONObject session = store.find("sessions", "mark", r.header("mfygMark"));
				if (post == null || session == null || !post.getString("userId").equals(r.param("userId"))
						|| !session.getString("userId").equals(r.param("userId"))) {
					return AppServer.fail("98");
				}
				store.list("posts").remove(post);
				store.list("comments").removeAll(store.findAll("comments", "publishId", post.get("pubid")));
				return AppServer.ok();
			}
		});

		// CommentActivity: the post shown above its comments
		s.on("/user/queryPublishDetail.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject post = store.find("posts", "pubid", r.param("targetId"));
				if (post == null || original(store, post) == null) {
					return AppServer.fail("98");
				}
				JSONObject answer = AppServer.ok();
				answer.put("data", view(store, post));
				return answer;
			}
		});

		// CommentActivity: the comments of a post, oldest first
		s.on("/user/queryComment.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				List<JSONObject> comments = store.findAll("comments", "publishId", r.param("targetId"));
				return AppServer.ok("data", AppServer.page(comments, r, 20));
			}
		});

		// CommentActivity: commentType 1 a comment, 2 a reply to targetUserId/targetNickname
		s.on("/user/commentPublish.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject post = store.find("posts", "pubid", r.param("targetId"));
				JSONObject user = store.find("users", "userId", r.param("userId"));
				String content = r.param("content");
				if (post == null || user == null || content == null || content.length() == 0) {
					return AppServer.fail("98");
				}
				JSONObject comment = new JSONObject();
				comment.put("publishId", post.get("pubid"));
				comment.put("pubUserId", post.get("userId"));
				comment.put("userId", user.get("userId"));
				comment.put("nickName", user.get("nickName"));
				comment.put("commentType", r.param("commentType"));
				comment.put("targetUserId", r.param("targetUserId"));
				comment.put("targetNickname", r.param("targetNickname"));
				comment.put("content", content);
				comment.put("commentTime", System.currentTimeMillis());
				store.add("comments", "commentId", comment);
				return AppServer.ok();
			}
		});

		// CommentActivity: a comment goes when its writer or the post's poster removes it
		s.on("/user/removeComment.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject comment = store.find("comments", "commentId", r.param("commentId"));
				String userId = r.param("userId");
				if (comment == null || !(comment.getString("userId").equals(userId) || comment.getString("pubUserId").equals(userId))) {
					return AppServer.fail("98");
				}
				store.list("comments").remove(comment);
				return AppServer.ok();
			}
		});

		// TranspondActivity: a forward (publishType 40) of the post, or of the original a forward forwards
		s.on("/user/transPublish.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject target = store.find("posts", "pubid", r.param("targetId"));
				JSONObject orig = target == null ? null : original(store, target);
				if (orig == null || store.find("users", "userId", r.param("userId")) == null) {
					return AppServer.fail("98");
				}
				JSONObject post = new JSONObject();
				post.put("userId", r.intParam("userId", 0));
				post.put("publishType", "40");
				post.put("origPubid", orig.getString("pubid"));
				post.put("content", r.param("content"));
				JSONArray atUser = new JSONArray();
				if (r.param("atUser") != null) {
					for (String id : r.param("atUser").split(",")) {
						atUser.add(Integer.valueOf(id));
					}
				}
				post.put("atUser", atUser);
				post.put("publishTime", System.currentTimeMillis());
				store.add("posts", "pubid", post);
				return AppServer.ok();
			}
		});

		// VerifyMesgActivity: status 263 oneself, 261 asked already; errorCode 1 friends already, 2 the
		// other one has asked first
		s.on("/user/applyFriend.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				String userId = r.param("userId");
				String friendId = r.param("friendId");
				if (store.find("users", "userId", userId) == null || store.find("users", "userId", friendId) == null) {
					return AppServer.fail("98");
				}
				JSONObject answer = AppServer.ok();
				if (userId.equals(friendId)) {
					answer.put("status", 263);
				} else if (friendRow(store, userId, friendId) != null) {
					return AppServer.fail("1");
				} else if (apply(store, friendId, userId) != null) {
					return AppServer.fail("2");
				} else if (apply(store, userId, friendId) != null) {
					answer.put("status", 261);
				} else {
					JSONObject apply = new JSONObject();
					apply.put("userId", Integer.valueOf(userId));
					apply.put("friendId", Integer.valueOf(friendId));
					apply.put("note", r.param("note"));
					apply.put("applyTime", System.currentTimeMillis());
					store.list("friendApplies").add(apply);
					answer.put("status", 0);
				}
				return answer;
			}
		});

		// SetRemarkActivity: the remark (and, when one is sent, the group) of one's friend
		s.on("/user/updateFriend.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject friend = friendRow(store, r.param("userId"), r.param("friendId"));
				if (friend == null || r.param("noteName") == null) {
					return AppServer.fail("98");
				}
				friend.put("noteName", r.param("noteName"));
				String group = r.param("groupName");
				if (group != null && group.length() > 0) {
					friend.put("groupName", group);
				}
				return AppServer.ok();
			}
		});
	}

	/** The post itself, or for a forward the post it forwards (null when that is gone). */
	static JSONObject original(Store store, JSONObject post) {
		return "40".equals(post.getString("publishType")) ? store.find("posts", "pubid", post.get("origPubid")) : post;
	}

	static JSONObject friendRow(Store store, Object userId, Object friendId) {
		for (JSONObject friend : store.findAll("friends", "userId", userId)) {
			if (String.valueOf(friendId).equals(friend.getString("friendId"))) {
				return friend;
			}
		}
		return null;
	}

	static JSONObject apply(Store store, Object userId, Object friendId) {
		for (JSONObject apply : store.findAll("friendApplies", "userId", userId)) {
			if (String.valueOf(friendId).equals(apply.getString("friendId"))) {
				return apply;
			}
		}
		return null;
	}

	/** A post as ShowPublicBeanData reads it: the poster's name and head, the counts, a forward's media from its original. */
	static JSONObject view(Store store, JSONObject post) {
		JSONObject v = (JSONObject) post.clone();
		JSONObject user = store.find("users", "userId", post.get("userId"));
		v.put("nickName", user.getString("nickName"));
		v.put("headFlag", user.getString("headFlag"));
		JSONObject orig = original(store, post);
		if (orig != post) {
			v.put("origUserid", orig.getString("userId"));
			Store.copy(v, orig, "mediaType", "fileData", "voice", "markData");
		}
		v.put("commentCount", store.findAll("comments", "publishId", post.get("pubid")).size());
		int praises = 0;
		for (JSONObject praise : store.findAll("praises", "targetId", post.get("pubid"))) {
			if ("1".equals(praise.getString("praiseType"))) {
				praises++;
			}
		}
		v.put("praiseCount", praises);
		return v;
	}
}

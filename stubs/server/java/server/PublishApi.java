// Replacement for the app's server (which cannot be had): posts (photo, voice and video publishing).
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class PublishApi {

	static void register(AppServer s) {
		final Store store = s.store;

		// PubImgCompActivity (photo, upload2 its voice) and MainActivity (video, upload1 its
		// thumbnail, upload2 the video); info is PublishInfo.toString(). The files are kept for
		// download.action under downloadType 5, downloadId userId/pubid. As the readers expect,
		// fileData names the post's picture or video and voice[0].voiceName the other file.
		s.on("/user/publishInfo.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				JSONObject post = JSON.parseObject(r.param("info"));
				Store.FileData upload1 = r.file("upload1");
				Store.FileData upload2 = r.file("upload2");
				if (store.find("users", "userId", post.get("userId")) == null || upload1 == null) {
					return AppServer.fail("98");
				}
				Store.FileData main = upload1;
				Store.FileData other = upload2;
				if (post.getIntValue("mediaType") == 4) {
					main = upload2;
					other = upload1;
				}
				post.put("publishTime", System.currentTimeMillis());
				JSONArray fileData = new JSONArray();
				fileData.add(main.name);
				post.put("fileData", fileData);
				JSONArray voice = new JSONArray();
				if (other != null) {
					JSONObject item = new JSONObject();
					item.put("voiceName", other.name);
					voice.add(item);
				}
				post.put("voice", voice);
				store.add("posts", "pubid", post);
				String downloadId = post.getString("userId") + "/" + post.getString("pubid");
				store.putFile("5", downloadId, main.name, main);
				if (other != null) {
					store.putFile("5", downloadId, other.name, other);
				}
				return AppServer.ok();
			}
		});

		// TagEditActivity: the tags in use (on posts and projects), most used first
		s.on("/user/queryMarkContent.action", new AppServer.Action() {
			@Override
			public Object run(AppServer.Req r) {
				final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
				List<JSONObject> tagged = store.all("posts");
				tagged.addAll(store.all("projects"));
				for (JSONObject item : tagged) {
					JSONArray marks = item.getJSONArray("markData");
					for (int i = 0; marks != null && i < marks.size(); i++) {
						String name = marks.getJSONObject(i).getString("content");
						counts.put(name, counts.containsKey(name) ? counts.get(name) + 1 : 1);
					}
				}
				List<String> names = new ArrayList<String>(counts.keySet());
				Collections.sort(names, new Comparator<String>() {
					@Override
					public int compare(String a, String b) {
						return counts.get(b) - counts.get(a);
					}
				});
				JSONArray data = new JSONArray();
				for (String name : names) {
					JSONObject tag = new JSONObject();
					tag.put("markName", name);
					tag.put("useCount", counts.get(name));
					data.add(tag);
				}
				return AppServer.ok("data", data);
			}
		});
	}
}

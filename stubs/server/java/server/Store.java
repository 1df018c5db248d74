// Replacement for the app's server (which cannot be had): its data, in memory, loaded from seed.json.
package server;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Store {

	/** A stored file: its name, media type and bytes. */
	static class FileData {
		final String name;
		final String type;
		final byte[] bytes;

		FileData(String name, String type, byte[] bytes) {
			this.name = name;
			this.type = type;
			this.bytes = bytes;
		}
	}

	private final JSONObject data;
	// downloadType/downloadId/fileName -> file, as /common/download.action asks for it
	private final Map<String, FileData> files = new HashMap<String, FileData>();

	private Store(JSONObject data) {
		this.data = data;
	}

	/** Reads the seed and the pictures its "files" list names (from files/ beside it). */
	static Store load(String seedPath) throws IOException {
		File seed = new File(seedPath);
		Store store = new Store(JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8")));
		File dir = new File(seed.getParentFile(), "files");
		for (JSONObject f : store.all("files")) {
			File file = new File(dir, f.getString("file"));
			store.putFile(f.getString("downloadType"), f.getString("downloadId"), f.getString("fileName"),
					new FileData(file.getName(), URLConnection.guessContentTypeFromName(file.getName()),
							Files.readAllBytes(file.toPath())));
		}
		return store;
	}

	/** The named list (users, cities, projects, counselorApplies, attentions, praises, ...), made if missing. */
	JSONArray list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			list = new JSONArray();
			data.put(name, list);
		}
		return list;
	}

	List<JSONObject> all(String name) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < list(name).size(); i++) {
			items.add(list(name).getJSONObject(i));
		}
		return items;
	}

	/** The items of the list whose key equals value (numbers and texts compared as text). */
	List<JSONObject> findAll(String name, String key, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject item : all(name)) {
			if (String.valueOf(value).equals(String.valueOf(item.get(key)))) {
				found.add(item);
			}
		}
		return found;
	}

	JSONObject find(String name, String key, Object value) {
		List<JSONObject> found = findAll(name, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Adds the item under a new id (one more than the largest in the list) and returns it. */
	JSONObject add(String name, String idKey, JSONObject item) {
		int max = 0;
		for (JSONObject other : all(name)) {
			max = Math.max(max, other.getIntValue(idKey));
		}
		item.put(idKey, max + 1);
		list(name).add(item);
		return item;
	}

	void putFile(String downloadType, String downloadId, String fileName, FileData file) {
		files.put(downloadType + "/" + downloadId + "/" + fileName, file);
	}

	FileData file(String downloadType, String downloadId, String fileName) {
		return files.get(downloadType + "/" + downloadId + "/" + fileName);
	}

	/** Puts the keys' values of from into to. */
	static void copy(JSONObject to, JSONObject from, String... keys) {
		for (String key : keys) {
			to.put(key, from.get(key));
		}
	}
}

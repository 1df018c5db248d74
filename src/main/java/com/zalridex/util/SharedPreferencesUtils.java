/*
 * Reads and writes whole SharedPreferences files by name through a Map. Reads of the user file add
 * a default for each of userId, headflag and isFirstOpenVoice when that key is missing, and writes
 * pick the editor method from each value's runtime type.
 */
package com.zalridex.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 读写指定名字的SharedPreferences文件
 */
public class SharedPreferencesUtils {

	// 用户信息文件
	private static final String USER_FILE = "mfquser";
	// 用户信息中按基本类型取用的项在未保存时的值（与首次启动写入的相同）：未登录的userId为0
	private static final Map<String, Object> USER_DEFAULTS = new HashMap<String, Object>();
	static {
		USER_DEFAULTS.put("userId", 0);
		USER_DEFAULTS.put("headflag", 0);
		USER_DEFAULTS.put("isFirstOpenVoice", true);
	}

	private Context context;

	public SharedPreferencesUtils(Context context) {
		this.context = context;
	}

	/**
	 * 读出文件中的全部值（Integer、String、Boolean等保存时的类型）
	 */
	public Map<String, Object> readSharedPerences(String name) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>(sp.getAll());
		if (USER_FILE.equals(name)) {
			for (Map.Entry<String, Object> entry : USER_DEFAULTS.entrySet()) {
				// Saved values always win; a default fills only a missing key.
				if (!map.containsKey(entry.getKey())) {
					map.put(entry.getKey(), entry.getValue());
				}
			}
		}
		return map;
	}

	/**
	 * 写入map中的各项，其他项保持不变；值为null的项被删除
	 */
	public void writeSharedPerences(String name, Map<String, Object> map) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value == null) {
				editor.remove(key);
			} else if (value instanceof Integer) {
				editor.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, (Boolean) value);
			} else if (value instanceof Long) {
				editor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(key, (Float) value);
			} else {
				// Types other than Integer, Boolean, Long and Float are stored as toString text,
				// so a Double 1.5 comes back from readSharedPerences as the String "1.5".
				editor.putString(key, value.toString());
			}
		}
		// commit writes synchronously, so the values are on disk when the method returns.
		editor.commit();
	}
}

/*
 * Reads the integer status field from a server JSON reply; text that is not a JSON object returns
 * -1.
 */
package com.zalridex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的处理状态
 */
public class PJ_StaticMethod {

	/**
	 * 返回JSON中的status：0 成功，261 重复申请，263 不能邀请自己，266 已是好友；没有该字段时为0
	 */
	public static int getLoginStatusByJson(String json) {
		try {
			return new JSONObject(json).optInt("status", 0);
		} catch (JSONException e) {
			e.printStackTrace();
			return -1;
		}
	}
}

package com.zalridex.util;

import com.umeng.update.UpdateResponse;

/**
 * 检查更新的结果回调
 */
public interface callbackshowbat {

	/**
	 * "1" 已是最新版本
	 */
	void call(String option);

	/**
	 * 有新版本
	 */
	void calls(UpdateResponse response);
}

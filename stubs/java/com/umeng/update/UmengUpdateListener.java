// Stand-in for Umeng's UmengUpdateListener: receives the answer of an update check.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}

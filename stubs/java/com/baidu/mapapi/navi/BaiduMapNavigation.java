// Stand-in for the Baidu map SDK's BaiduMapNavigation: there is no map app here, so app navigation always fails
// and web navigation opens the route as a web page.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		throw new BaiduMapAppNotSupportNaviException("no map app installed");
	}

	public static void openWebBaiduMapNavi(NaviPara para, Context context) {
		Uri uri = Uri.parse("http://api.map.baidu.com/direction").buildUpon()
				.appendQueryParameter("origin", "latlng:" + para.startPoint.latitude + "," + para.startPoint.longitude)
				.appendQueryParameter("destination", "latlng:" + para.endPoint.latitude + "," + para.endPoint.longitude)
				.appendQueryParameter("mode", "driving")
				.appendQueryParameter("output", "html")
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

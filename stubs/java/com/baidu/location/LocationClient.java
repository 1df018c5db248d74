// Stand-in for the Baidu location SDK's LocationClient: a location device whose fix comes from JVM settings
// (baidu.location.latitude / longitude, and with an address baidu.location.addr / province / city / cityCode / district);
// with no latitude and longitude set, every request fails with BDLocation.TypeServerError.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler;
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = takeFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the device: the first fix reaches the listeners on the main thread. */
	public void start() {
		if (!started) {
			started = true;
			// One fix per start; scanSpan is ignored here, while the Baidu SDK keeps locating at
			// that interval when it is 1000 ms or more.
			handler.post(report);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation takeFix() {
		BDLocation location = new BDLocation();
		String latitude = System.getProperty("baidu.location.latitude");
		String longitude = System.getProperty("baidu.location.longitude");
		if (latitude == null || longitude == null) {
			location.locType = BDLocation.TypeServerError;
			return location;
		}
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = Double.parseDouble(latitude);
		location.longitude = Double.parseDouble(longitude);
		if (option.isNeedAddress) {
			location.addrStr = System.getProperty("baidu.location.addr");
			location.province = System.getProperty("baidu.location.province");
			location.city = System.getProperty("baidu.location.city");
			location.cityCode = System.getProperty("baidu.location.cityCode");
			location.district = System.getProperty("baidu.location.district");
		}
		return location;
	}
}

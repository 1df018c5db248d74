/*
 * Starts Baidu location updates as soon as it is constructed and forwards each fix to a
 * LocationInfo callback as a LocationBean. The constructor configures and starts the
 * LocationClient, the inner listener converts every BDLocation it receives, and stopLocation
 * unregisters the listener and stops the client. setLocationInfo, or the public field, must be
 * filled before the first fix arrives, because the listener calls it without a null check.
 */
package com.zalridex.bean;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位
 * 
 */
public class Location {

	private LocationClient locationClient;
	private BDLocationListener locationListener;
	public LocationInfo locationInfo;
	/**
	 * Holds the type code of the most recent fix and is overwritten on every callback.
	 */
	private int locType;

	/**
	 * 开始定位
	 * 
	 * @param context
	 */
	public Location(Context context) {
		init(context);
	}

	private void init(Context context) {
		// 声明LocationClient类
		locationClient = new LocationClient(context);
		locationListener = new MyLocationListener();
		// 注册监听函数
		locationClient.registerLocationListener(locationListener);
		// 配置定位SDK参数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 返回百度经纬度坐标系bd09ll
		option.setCoorType("bd09ll");
		// 扫描间隔（单位ms）
		option.setScanSpan(5000);
		option.SetIgnoreCacheException(true);
		option.setIgnoreKillProcess(true);
		// 超时时间
		option.setTimeOut(5000);
		// 获取地址信息
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		// 启动定位SDK
		locationClient.start();
	}

	/**
	 * 终止定位
	 */
	public void stopLocation() {
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
	}

	public void setLocationInfo(LocationInfo locationInfo) {
		this.locationInfo = locationInfo;
	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// A null fix stops further updates but still reports an empty LocationBean, so the
			// callback hears back on every invocation.
			if (location == null) {
				if (null != locationClient) {
					locationClient.stop();
				}
				locationInfo.onReceived(new LocationBean());
				return;
			}
			LocationBean bean = new LocationBean();
			locType = location.getLocType();
			bean.setLongitude(location.getLongitude());
			bean.setLatitude(location.getLatitude());
			// Only GPS and network fixes count as success. Network exceptions, server errors and
			// every other type are marked failed, yet the coordinates and address fields are still
			// copied.
			switch (locType) {
			// gps定位结果
			case BDLocation.TypeGpsLocation:
				bean.setLocSuccess(true);
				break;
			// 网络不通导致定位失败，请检查网络是否通畅
			case BDLocation.TypeNetWorkException:
				bean.setLocSuccess(false);
				break;
			// 网络定位结果
			case BDLocation.TypeNetWorkLocation:
				bean.setLocSuccess(true);
				break;
			// 服务端网络定位失败
			case BDLocation.TypeServerError:
				bean.setLocSuccess(false);
				break;
			default:
				bean.setLocSuccess(false);
				break;
			}
			bean.setAddress(location.getAddrStr());
			bean.setProvince(location.getProvince());
			bean.setCity(location.getCity());
			bean.setCityCode(location.getCityCode());
			bean.setDistrict(location.getDistrict());
			locationInfo.onReceived(bean);
		}
	}
	
	public interface LocationInfo{
		void onReceived(LocationBean location);
	}

}

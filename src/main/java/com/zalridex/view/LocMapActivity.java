/*
 * Shows a target location on a map and lets the user navigate there from their current position.
 * onCreate reads the "longitude" and "latitude" string extras, centres the map on that point and
 * adds a marker. It then starts a Location lookup with this activity as its LocationInfo callback.
 * The navigation button ignores taps until onReceived stores the current position in startLatLng.
 * startNavi tries the installed map app first and falls back to web navigation. The MapView
 * receives the activity's pause, resume and destroy events.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.Location;
import com.zalridex.bean.Location.LocationInfo;
import com.zalridex.bean.LocationBean;
import com.zalridex.util.L;

public class LocMapActivity extends Activity implements android.view.View.OnClickListener, LocationInfo{
	@ViewInject(R.id.loc_mapview)
	private MapView mapView;
	
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backLayout;
	
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	
	@ViewInject(R.id.loc_map_navi)
	private ImageView naviIv;
	
	private BaiduMap baiduMap;
	/**
	 * Stays 0.0 unless both extras parse as numbers.
	 */
	private double latitude = 0.0;//详细地址的坐标
	private double longitude = 0.0;
	private LatLng startLatLng = null;//起始点的坐标
	/**
	 * Set only when both extras parse; the navigation requests use it as their end point.
	 */
	private LatLng endLatLng = null;//结束点的坐标
	private BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_marker); 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loc_map);
		ViewUtils.inject(this);
		baiduMap = mapView.getMap();	
		titleTv.setText("位置及周边");
		mapView.showZoomControls(false);
		mapView.showScaleControl(false);
		//定义地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		baiduMap.setMapStatus(msu); 
		Intent intent = this.getIntent();
		if(intent.getExtras() != null){
			try{
				// A missing value falls back to "", which fails to parse, so control jumps to the
				// catch and no marker is added.
				longitude = Double.parseDouble(intent.getExtras().getString("longitude", ""));
				latitude = Double.parseDouble(intent.getExtras().getString("latitude", ""));
				endLatLng = new LatLng(latitude, longitude);
				msu = MapStatusUpdateFactory.newLatLng(endLatLng);
			    baiduMap.animateMapStatus(msu);
				// anchor(0.5, 0.5) centres the icon on the point; zIndex 9 sets its drawing order
				// among overlays.
				OverlayOptions options = new MarkerOptions()
				.position(endLatLng)
				.icon(marker)
				.zIndex(9)
				.anchor(0.5f, 0.5f)
				.draggable(false);
				baiduMap.addOverlay(options);
			} catch (NumberFormatException e) {
			}
		}
		// The lookup result arrives through onReceived, because this activity is registered as the
		// callback.
		Location loc = new Location(getApplicationContext());
		loc.setLocationInfo(this);
		// This runs after injection, which attached the click listener and made the view
		// clickable; turning that off keeps taps from starting navigation before a start point
		// exists.
		naviIv.setClickable(false);
	}
	
	@Override
	@OnClick({R.id.common_back_rl, R.id.loc_map_navi})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.common_back_rl:
		    this.finish();
			break;
		case R.id.loc_map_navi:
			startNavi(v);
		    break;
		}
	}
	
	//导航功能
	public void startNavi(View view) {
		NaviPara para = new NaviPara();
		para.startPoint = startLatLng;
		para.startName = "从这里开始";
		para.endPoint = endLatLng;
		para.endName = "到这里结束";
		try {
			// Throws BaiduMapAppNotSupportNaviException when the installed app cannot navigate;
			// the catch then opens web navigation with the same two points.
			BaiduMapNavigation.openBaiduMapNavi(para, this);
		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			startWebNavi(view);
		}
	}
	/**
	 * 启动web地图导航功能
	 */
	public void startWebNavi(View view) {
		// 构建 导航参数
		NaviPara para = new NaviPara();
		para.startPoint = startLatLng;
		para.endPoint = endLatLng;
		BaiduMapNavigation.openWebBaiduMapNavi(para, this);
	}

	@Override
	public void onReceived(LocationBean info) {
		// Each callback replaces the start point; after the first one the navigation button
		// accepts taps.
		startLatLng = new LatLng(info.getLatitude(), info.getLongitude());
		L.d("startLatLng", startLatLng.toString());
		naviIv.setClickable(true);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// MapView must be given these lifecycle calls so it pauses and resumes rendering and frees
		// its resources on destroy.
		mapView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	
	/**
	 * 销毁资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	
}

// Stand-in for the Baidu map SDK's MapView (a map renderer): a plain view holding its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private boolean zoomControlsShown = true;
	private boolean scaleControlShown = true;
	private boolean paused;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Only records the flag, so no zoom buttons are drawn or hidden, unlike Baidu's map view.
	 */
	public void showZoomControls(boolean show) {
		zoomControlsShown = show;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public void onResume() {
		paused = false;
	}

	public void onPause() {
		paused = true;
	}

	public void onDestroy() {
		map.overlays.clear();
		removeAllViews();
	}
}

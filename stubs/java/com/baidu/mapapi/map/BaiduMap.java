// Stand-in for the Baidu map SDK's BaiduMap (a map renderer): records the map's status and overlays as the app sets them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	float zoom;
	LatLng target;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			target = update.target;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}
}

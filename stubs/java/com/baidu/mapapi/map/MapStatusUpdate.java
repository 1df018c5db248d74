// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's zoom or centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	Float zoom;
	LatLng target;
}

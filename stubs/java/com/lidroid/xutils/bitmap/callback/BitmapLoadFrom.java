// Stands in for the xUtils library (com.lidroid.xutils, not served).
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, URI
}

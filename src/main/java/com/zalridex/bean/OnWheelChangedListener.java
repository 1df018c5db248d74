/*
 * Declares one callback that receives a WheelView along with an old and a new int value.
 */
package com.zalridex.bean;

import com.zalridex.myview.date.WheelView;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

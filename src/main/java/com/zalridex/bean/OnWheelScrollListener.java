package com.zalridex.bean;

import com.zalridex.myview.date.WheelView;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滑动
	 * @param wheel
	 */
    void onScrollingStarted(WheelView wheel);
	/**
	 * 结束滑动
	 * @param wheel
	 */
    void onScrollingFinished(WheelView wheel);
}

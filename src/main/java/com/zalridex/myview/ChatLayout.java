/*
 * Root layout that reports the soft keyboard showing or hiding by watching its own height: a
 * shrink calls the listener with true, a growth with false.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 聊天根布局：高度变小表示软键盘弹出，变大表示收起
 */
public class ChatLayout extends RelativeLayout {
	private onSizeChangedListener mListener;

	public ChatLayout(Context context) {
		super(context);
	}

	public ChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListener(onSizeChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (oldh 0) and width-only changes say nothing about the keyboard.
		if (mListener != null && oldh != 0 && h != oldh) {
			// E.g. a height falling from 1800 to 1100 px gives true; going back to 1800 gives
			// false.
			mListener.onChanged(h < oldh);
		}
	}

	public interface onSizeChangedListener {
		void onChanged(boolean isShow);
	}
}

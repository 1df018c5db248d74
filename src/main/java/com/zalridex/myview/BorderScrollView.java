/*
 * A ScrollView that moves a title bar up by the same amount it scrolls and reports scroll
 * direction to an optional listener. On every scroll it changes the top margin of its parent's
 * child at index 1. Set the listener only after the scroll content is attached, because that is
 * when child 0 is captured for the bottom check.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalridex.util.L;

/**
 * 滑动时同步移动标题栏的ScrollView
 */
public class BorderScrollView extends ScrollView
{
	private View contentView;	// 子元素

	public BorderScrollView(Context context)
	{
		super(context);
	}

	public BorderScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		int top = t;
		// 获取title
		RelativeLayout myTitle = (RelativeLayout) ((ViewGroup)getParent()).getChildAt(1);
		
		// LayoutParams here is FrameLayout.LayoutParams inherited through ScrollView, so the
		// title's parent must hand out FrameLayout params and the title must be a RelativeLayout.
		LayoutParams params = (FrameLayout.LayoutParams) myTitle.getLayoutParams();
		// 同步移动
		params.topMargin = -top;			
		myTitle.setLayoutParams(params);
		
		if (onScrollListener != null && contentView != null)
		{
			// At the bottom every scroll reports down. Otherwise only jumps of more than 10px
			// count: 35 to 50 reports down, 35 to 20 reports up, and 35 to 40 reports nothing.
			if (contentView.getMeasuredHeight() <= getScrollY() + getHeight())
			{
				onScrollListener.onScrollDown(t);
			} else if (t > oldt + 10)
			{
				onScrollListener.onScrollDown(t);
			} else if (t < oldt - 10)
			{
				onScrollListener.onScrollUp(t);
			}
			
			// Reaching the top always adds onScrollUp, even after an onScrollDown in the same
			// call, for example when the content fits on screen.
			if (getScrollY() == 0){
				onScrollListener.onScrollUp(t);
			}
		}
		
		if (contentView != null) {
			L.d("123", contentView.getMeasuredHeight()+"--"+getScrollY()+"--"+getHeight()+"--"+t);
		}
	}

	@Override
	public void fling(int velocityY)
	{
		super.fling(velocityY);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
		// The content view is captured once; later calls, or a null listener, leave it as it is.
		if (onScrollListener != null && contentView == null) {
			contentView = getChildAt(0);
		}
	}
	private OnScrollListener onScrollListener;

	/**
	 * 监听接口
	 */
	public interface OnScrollListener {
		void onScrollUp(int scrollY);

		void onScrollDown(int scrollY);

		void onScrolling(int scrollY);

		void onBottom();

		void onTop();
	}
}

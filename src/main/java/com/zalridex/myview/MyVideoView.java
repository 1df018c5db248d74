package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的VideoView（相册格子内预览）
 */
public class MyVideoView extends VideoView {

	public MyVideoView(Context context) {
		super(context);
	}

	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * getDefaultSize with size 0 returns the spec size for EXACTLY and AT_MOST, and 0 when the
	 * spec is unspecified.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// VideoView keeps the video's aspect ratio; the album tile wants the whole tile filled.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}

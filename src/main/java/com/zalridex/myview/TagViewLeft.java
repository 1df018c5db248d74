/*
 * TagView filled from the tag_view_left layout; it offers only the constructor taking a Context
 * and AttributeSet.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalridex.view.R;

/**
 * 圆点在左、文字在右的标签（TagImageView的"left"方向）
 */
public class TagViewLeft extends TagView {

	public TagViewLeft(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.tag_view_left);
	}
}

/*
 * TagView filled from the tag_view_right layout; it offers only the constructor taking a Context
 * and AttributeSet.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalridex.view.R;

/**
 * 文字在左、圆点在右的标签（TagImageView的"left"以外的方向）
 */
public class TagViewRight extends TagView {

	public TagViewRight(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.tag_view_right);
	}
}

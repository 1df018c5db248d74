/*
 * TextureView that only forwards the two standard constructors to the superclass and adds no
 * behaviour of its own.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 视频预览的TextureView，大小由播放页按视频比例设置
 */
public class MyTextureView extends TextureView {

	public MyTextureView(Context context) {
		super(context);
	}

	public MyTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

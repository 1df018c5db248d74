// Stand-in for GestureImageView (com.polites.android): an image view for a zoomable picture, shown as a plain ImageView.
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	public GestureImageView(Context context) {
		super(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

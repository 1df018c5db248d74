/*
 * A horizontal scroll view that sizes an indicator image to one third of the screen width and
 * shows or hides left and right arrow images based on how far it has scrolled. It finds the views
 * by index. In the parent RelativeLayout, children 1 and 2 are the arrows; its own child 0 is a
 * RelativeLayout whose child 1 is the indicator. onScrollChanged uses the fields that onMeasure
 * sets, so it relies on a measure pass having run first.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HorizontalScrollViewWithIndicator extends HorizontalScrollView{
	private Context context;
	private RelativeLayout wrapper;
	private ImageView leftIv;
	private ImageView rightIv;
	private ImageView imageView;
	private int indicatorWidth;
	
	public HorizontalScrollViewWithIndicator(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public HorizontalScrollViewWithIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public HorizontalScrollViewWithIndicator(Context context) {
		super(context);
		this.context = context;
	}
	
	public void sth(){
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The views are looked up again and the indicator is resized on every measure pass, not
		// just once.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		RelativeLayout view = (RelativeLayout) getParent();
		leftIv = (ImageView) view.getChildAt(1);
		rightIv = (ImageView) view.getChildAt(2);
		wrapper = (RelativeLayout) getChildAt(0);
		imageView = (ImageView) wrapper.getChildAt(1);
		
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics(); 
		wm.getDefaultDisplay().getMetrics(outMetrics);
		int screenWidth = outMetrics.widthPixels; 
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Integer division: a 1080px screen gives 360px, and a 1081px screen also gives 360px.
		indicatorWidth = screenWidth/3;
		params.width = indicatorWidth;
		imageView.setLayoutParams(params);

	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		Log.d("scrollChanged","l-> "+l+"  t-> "+t+"  oldl-> "+oldl+"  oldt-> "+oldt);
		// The left arrow shows as soon as the view has scrolled away from its left edge.
		if (l>0) {
			leftIv.setVisibility(View.VISIBLE);;
		} else{
			leftIv.setVisibility(View.INVISIBLE);
		}
		// With 1080px screen width, the right arrow shows up to offset 1079 and hides from 1080
		// onward.
		if (l<3*indicatorWidth) {
			rightIv.setVisibility(View.VISIBLE);
		}else {
			rightIv.setVisibility(View.INVISIBLE);
		}
	}
	
	
	
}

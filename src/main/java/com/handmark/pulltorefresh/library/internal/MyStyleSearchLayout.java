/*
 * Scales a pull-to-refresh header image through an image matrix as the user pulls.
 * onLoadingDrawableSet records the drawable's intrinsic size, and onPullImpl halves it to get the
 * scale pivot, so the pivot is only centred once a drawable has been set; before that both values
 * are zero and the image scales from its top-left corner. resetImpl returns the image to the
 * identity matrix, and the pull, release and refreshing callbacks add nothing of their own.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

public class MyStyleSearchLayout  extends LoadingLayout {
	/**
	 * Changed by onPullImpl and resetImpl, each of which passes it to setImageMatrix again so the
	 * view picks up the change.
	 */
	private Matrix headerImageMatrix;
	private Animation translateAnimation;
	
	/**
	 * Intrinsic width and height of the loading drawable, halved to give the scale pivot; both
	 * stay zero until a drawable is set.
	 */
	private float translateX;
	private float translateY;
	private final int translateAnimationDuration=1000;
	
	
	
	public MyStyleSearchLayout(Context context, PullToRefreshBase.Mode mode,
			PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
		// ImageView applies the image matrix only when the scale type is MATRIX.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		
		headerImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(headerImageMatrix);
		
		// Moves the view from its own position down by twice its own height, restarting each 1000
		// ms cycle without end.
		translateAnimation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,0f,
				TranslateAnimation.RELATIVE_TO_SELF,0f,TranslateAnimation.RELATIVE_TO_SELF,2f);
		translateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
		translateAnimation.setDuration(translateAnimationDuration);
		translateAnimation.setRepeatCount(Animation.INFINITE);
		translateAnimation.setRepeatMode(Animation.RESTART);
		
		
	}
	@Override
	protected void refreshingImpl() {
		
	}

	@Override
	protected void pullToRefreshImpl() {
	}

	@Override
	protected void releaseToRefreshImpl() {
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.default_ptr_rotate;
	}

	@Override
	protected void resetImpl() {
		mHeaderImage.clearAnimation();
		// The field is still null if this runs before the constructor body has assigned it.
		if(headerImageMatrix!=null){
			headerImageMatrix.reset();
			mHeaderImage.setImageMatrix(headerImageMatrix);
		}
	}
	@Override
	protected void onLoadingDrawableSet(Drawable imageDrawable) {
		if (null != imageDrawable) {
			translateX = imageDrawable.getIntrinsicWidth();
			translateY = imageDrawable.getIntrinsicHeight();
		}
	}
	@Override
	protected void onPullImpl(float scaleOfLayout) {
		Log.d("scaleOfLayout", scaleOfLayout+"---"+translateX +"-----"+translateY);
		// Scale the header image around its centre while pulling, capped at 0.8
		if((scaleOfLayout /2+0.1f)<=0.8f ){
		headerImageMatrix.setScale(scaleOfLayout /2+0.1f, scaleOfLayout /2+0.1f, translateX / 2f,  translateY / 2f);
		mHeaderImage.setImageMatrix(headerImageMatrix);
		}
	
	}
}

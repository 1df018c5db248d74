/*
 * A round play button that turns into a pie-shaped progress fill. A click moves through
 * ProgressState: PRE_START and PAUSE go to RUNNING, RUNNING goes to PAUSE, and COMPLETELY stays
 * where it is. Each click tells the OnProgressClickListener. setProgress forces RUNNING and
 * switches to COMPLETELY once progress reaches mMax. onSizeChanged builds the radii, oval and
 * triangle that onDraw uses, so drawing relies on a size having been assigned. Only RUNNING draws
 * the arc; every other state draws the outlined triangle.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 可以显示进度的播放按钮
 */
public class PlayButton extends View implements View.OnClickListener{
	/**
	 * 最大进度
	 */
	private int mMax = 100;
	private static final int DEFAULT_MAX_PROGRESS = 100;
	/**
	 * 最大角度
	 */
	private static final int DEFAULT_MAX_ANGLE = 360;
	/**
	 * 当前的进度
	 */
	private int mProgress;
	/**
	 * 不变的圆
	 */
	private int mOutRadius;
	/**
	 * 跟动的圆
	 */
	private int mInnerRiadius;
	/**
	 * 描边画笔
	 */
	private Paint mStrokePaint;
	/**
	 * 加载进度画笔
	 */
	private Paint mFillPaint;
	/**
	 * 画笔的宽度
	 */
	private int mStrokeWidth;
	private int mWidth;
	private int mHeight;
	/**
	 * 内圆的矩形范围
	 */
	private RectF mProgressOval;
	/**
	 * 所要画的三角形
	 */
	private Path mTriangle;
	
	public PlayButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		initParams();
		initAttribute(context, attrs, defStyle);
	}
	
	public PlayButton(Context context) {
		this(context,null);
	}

	public PlayButton(Context context,AttributeSet attrs){
		this(context, attrs,0);
	}
	/**
	 * 初始化画笔
	 */
	private void initParams(){
		//1sp
		mStrokeWidth = (int)TypedValue.
				applyDimension(TypedValue.COMPLEX_UNIT_SP, 1,getResources().getDisplayMetrics());
		
		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setColor(Color.WHITE);
		mStrokePaint.setStyle(Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		
		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFillPaint.setColor(Color.WHITE);
		mFillPaint.setStyle(Style.FILL);
		// The view is its own click listener, so calling setOnClickListener from outside replaces
		// the state handling in onClick.
		setOnClickListener(this);
	}
	private void initAttribute(Context context,AttributeSet attrs, int defStyle){
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
		// For example, w=200, h=120 and a 3px stroke give an outer radius of 57, an inner radius
		// of 51, and an oval centred on (100,60).
		mOutRadius = Math.min(w, h)/2 - mStrokeWidth;
		mInnerRiadius = mOutRadius - mStrokeWidth*2;
		mProgressOval = new RectF(mWidth/2-mInnerRiadius,mHeight/2-mInnerRiadius,
				mWidth/2+mInnerRiadius,mHeight/2+mInnerRiadius);
		
		// With an outer radius of 57, length is 19, so the triangle points are (91,41), (128,60)
		// and (91,79): a right-pointing play sign around the centre.
		int length = mOutRadius/3;
		mTriangle = new Path();
		mTriangle.moveTo(w/2-length/2, h/2-length);
		mTriangle.lineTo(w/2+length+length/2, h/2);
		mTriangle.lineTo(w/2-length/2, h/2+length);
		
		mTriangle.close();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//绘制空心的大圆
		canvas.drawCircle(mWidth/2, mHeight/2, mOutRadius, mStrokePaint);
		//绘制进度（进度以及大小等比例）
		if (mCurrentState == ProgressState.RUNNING) {
			// The sweep starts at -90 (twelve o'clock); progress 25 of 100 sweeps 90 degrees.
			// useCenter true draws a filled pie slice rather than a ring.
			canvas.drawArc(mProgressOval, -90, (DEFAULT_MAX_ANGLE*1f)*((mProgress*1f)/(mMax*1f)), true, mFillPaint);
		}else {
			canvas.drawPath(mTriangle, mStrokePaint);
		}
	}
	
	public static enum ProgressState {PRE_START,RUNNING,PAUSE,COMPLETELY};
	private ProgressState mCurrentState = ProgressState.PRE_START;

	@Override
	public void onClick(View v) {
		switch (mCurrentState) {
		case PRE_START:
			if (listener != null) {
				listener.onStart();
			}
			mCurrentState = ProgressState.RUNNING;
			break;
		case RUNNING:
			if (listener != null) {
				// Integer percentage: progress 30 out of max 200 reports 15.
				listener.onPause(100*mProgress/mMax);
			}
			mCurrentState = ProgressState.PAUSE;
			invalidate();
			break;
		case PAUSE:
			if (listener != null) {
				listener.onStart();
			}
			mCurrentState = ProgressState.RUNNING;
			invalidate();
			break;
		case COMPLETELY:
			if (listener != null) {
				listener.onCompletedClick();
			}
			break;
		}
	}
	
	/**
	 * 设置最大的进度
	 * @param max
	 */
	public void setMax(int max){
		// Setting the max does not redraw or check for completion; it takes effect on the next
		// setProgress or draw.
		mMax = max;
	}
	/**
	 * 设置进度的方法。主要是要重绘
	 * @param progress
	 */
	public void setProgress(int progress){
		mProgress = progress;
		// Any progress update, including one made while paused, puts the button back into RUNNING.
		if (mCurrentState != ProgressState.RUNNING) {
			mCurrentState = ProgressState.RUNNING;
		}
		// onCompletely fires on every call whose progress is at or above mMax, not just the first.
		// From then on the triangle is drawn again.
		if (mProgress >= mMax) {
			mCurrentState = ProgressState.COMPLETELY;
			
			if (listener != null) {
				listener.onCompletely();
			}
		}
		invalidate();
	}
	
	
	/**
	 * Only onStart must be implemented; the other callbacks default to doing nothing.
	 */
	public abstract static class OnProgressClickListener{
		public abstract void onStart();
		public void onPause(int percent){}
		public void onCompletely(){}
		public void onCompletedClick(){}
	}
	private OnProgressClickListener listener;
	/**
	 * 设置点击切换按钮的监听器
	 * @param listener
	 */
	public void setOnProgressClickListener(OnProgressClickListener listener){
		this.listener = listener;
	}
}

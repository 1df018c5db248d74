/*
 * Shows a picture fitted and centred in the view, darkened around a fixed-ratio crop frame that
 * can be dragged within the picture. setDrawable and size changes both run configureBounds, which
 * lays out the picture rectangle and centres the frame in it; getCropImage maps the frame back to
 * source-bitmap pixels. The drawable must be a BitmapDrawable for cropping.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪控件：图片按比例居中显示，上面一个固定大小的裁剪框（可拖动），getCropImage取框内的原图部分
 */
public class CropImageView extends View {
	private Drawable mDrawable;
	private RectF mImageRect = new RectF();
	private RectF mCropRect = new RectF();
	private int mCropWidth, mCropHeight;
	private boolean isTouch = true;
	private float lastX, lastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CropImageView(Context context) {
		super(context);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param cropWidth 裁剪框宽(dp)
	 * @param cropHeight 裁剪框高(dp)
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		mDrawable = drawable;
		float density = getResources().getDisplayMetrics().density;
		// dp to px: a 300 dp frame at density 2.0 becomes 600 px.
		mCropWidth = (int) (cropWidth * density);
		mCropHeight = (int) (cropHeight * density);
		configureBounds();
		invalidate();
	}

	/**
	 * 是否允许拖动裁剪框
	 */
	public void setTouch(boolean touch) {
		isTouch = touch;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		configureBounds();
	}

	private void configureBounds() {
		// Layout needs both a drawable and a measured size, so it runs again from onSizeChanged
		// when setDrawable comes first.
		if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		float dw = mDrawable.getIntrinsicWidth();
		float dh = mDrawable.getIntrinsicHeight();
		// Fit-inside scale: a 2000 by 1000 image in a 1000 by 1000 view gets 0.5 and is shown 1000
		// by 500, with 250 px above and below.
		float scale = Math.min(getWidth() / dw, getHeight() / dh);
		float left = (getWidth() - dw * scale) / 2;
		float top = (getHeight() - dh * scale) / 2;
		mImageRect.set(left, top, left + dw * scale, top + dh * scale);
		mDrawable.setBounds((int) mImageRect.left, (int) mImageRect.top, (int) mImageRect.right, (int) mImageRect.bottom);
		// The frame keeps its ratio and shrinks to fit inside the shown image.
		float fs = Math.min(1f, Math.min(mImageRect.width() / mCropWidth, mImageRect.height() / mCropHeight));
		// E.g. a 600 by 600 px frame over a 1000 by 500 image gets fs 500/600, about 0.83, and
		// becomes 500 by 500.
		float cw = mCropWidth * fs;
		float ch = mCropHeight * fs;
		mCropRect.set(mImageRect.centerX() - cw / 2, mImageRect.centerY() - ch / 2,
				mImageRect.centerX() + cw / 2, mImageRect.centerY() + ch / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDrawable == null) {
			return;
		}
		mDrawable.draw(canvas);
		canvas.save();
		// Clipping out the frame darkens only the area around it; restore removes the clip before
		// the border is drawn.
		canvas.clipRect(mCropRect, Region.Op.DIFFERENCE);
		canvas.drawColor(Color.parseColor("#99000000"));
		canvas.restore();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mCropRect, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isTouch || mDrawable == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The frame follows the finger but never leaves the image.
			float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(event.getX() - lastX, mImageRect.right - mCropRect.right));
			float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(event.getY() - lastY, mImageRect.bottom - mCropRect.bottom));
			// E.g. with the frame 30 px right of the image's left edge, a move of -50 is clamped
			// to -30.
			mCropRect.offset(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * 裁剪框内的图片（原图像素）
	 */
	public Bitmap getCropImage() {
		Bitmap src = ((BitmapDrawable) mDrawable).getBitmap();
		// One factor serves both axes because the picture keeps its ratio; a 2000 px wide bitmap
		// shown 1000 px wide gives 2.
		float scale = src.getWidth() / mImageRect.width();
		Rect r = new Rect((int) ((mCropRect.left - mImageRect.left) * scale), (int) ((mCropRect.top - mImageRect.top) * scale),
				(int) ((mCropRect.right - mImageRect.left) * scale), (int) ((mCropRect.bottom - mImageRect.top) * scale));
		// intersect trims rounding overshoot so createBitmap stays inside the bitmap.
		r.intersect(0, 0, src.getWidth(), src.getHeight());
		return Bitmap.createBitmap(src, r.left, r.top, r.width(), r.height());
	}
}

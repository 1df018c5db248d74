/*
 * Image view that draws its drawable as a circle filling the shorter side of the padded area, with
 * the picture scaled to cover it and centred. A drawable without a positive intrinsic size falls
 * back to normal ImageView drawing.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The radius uses the shorter side, so a 200 by 120 content area gives a circle of radius
		// 60 centred in it.
		float radius = Math.min(w, h) / 2f;
		// Centre-crop the bitmap onto the circle.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		// Centring offset: a 100 px wide bitmap scaled by 2 into a 120 px wide area is 200 px
		// wide, so it shifts 40 px left of the padding edge.
		mMatrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2,
				getPaddingTop() + (h - bitmap.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable that is not a BitmapDrawable is drawn into a new bitmap of its intrinsic size
		// on every draw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}

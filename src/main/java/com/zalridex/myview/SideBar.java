/*
 * Vertical A to Z plus "#" index: the view is split into 27 equal rows with one letter each, and
 * any touch maps its y position to a row. While a finger is down the bar is tinted and the touched
 * letter is highlighted, reported to the listener and shown in the optional dialog TextView, but
 * only when it differs from the last one; lifting or cancelling clears all of that.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条
 */
public class SideBar extends View {
	private static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted row, -1 when nothing is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private TextView mTextDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = getHeight() * 1f / b.length;
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			// Centres each letter vertically in its row: half of ascent plus descent is the
			// distance from the baseline to the middle of the text.
			canvas.drawText(b[i], getWidth() / 2f, singleHeight * i + singleHeight / 2 - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/**
	 * 触摸位置对应的字母序号
	 */
	private int getLetterIndex(float y) {
		// Row of a y position: a height of 540 px gives 20 px rows, so y 105 maps to row 5 ("F");
		// results outside 0..26 are clamped, which covers drags above or below the view.
		int c = (int) (y / getHeight() * b.length);
		return c < 0 ? 0 : (c >= b.length ? b.length - 1 : c);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int c = getLetterIndex(event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			break;
		default:
			setBackgroundColor(0x40000000);
			// Moves within the same row are ignored, so the listener fires once per letter change,
			// not once per move event.
			if (choose != c) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(b[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(b[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
			break;
		}
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}

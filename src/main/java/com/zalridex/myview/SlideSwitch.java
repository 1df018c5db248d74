/*
 * A pill-shaped on/off switch: it draws a rounded track, green when open and grey when closed,
 * with a white knob at the matching end. On release, a horizontal drag longer than a quarter of
 * the width sets the state to the drag direction, and anything shorter counts as a click that
 * toggles. Only user-driven changes go through changeState and notify the listener; setState
 * changes the look without any callback.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或左右滑动切换开/关，通过SlideListener通知
 */
public class SlideSwitch extends View {
	private boolean isOpen = false;
	private SlideListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float downX;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		// Default size is 50 dp wide by three fifths of that tall, e.g. 150 by 90 px at density 3,
		// unless the parent's measure spec dictates otherwise.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(w / 5 * 3, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float r = h / 2;
		rect.set(0, 0, getWidth(), h);
		paint.setColor(isOpen ? Color.parseColor("#4cd964") : Color.parseColor("#cccccc"));
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		// The knob radius is two pixels less than half the height, leaving a thin rim of track
		// around it.
		canvas.drawCircle(isOpen ? getWidth() - r : r, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			// A slide sets the side it moved to; a tap toggles.
			if (Math.abs(dx) > getWidth() / 4) {
				// A right drag opens and a left drag closes; on a 150 px switch dx must exceed 37
				// px, the integer quarter.
				changeState(dx > 0);
			} else {
				performClick();
			}
			break;
		}
		// Returning true for every action keeps the rest of the gesture, including ACTION_UP,
		// coming to this view after ACTION_DOWN.
		return true;
	}

	@Override
	public boolean performClick() {
		changeState(!isOpen);
		return super.performClick();
	}

	private void changeState(boolean open) {
		// Does nothing when the state is unchanged, so a slide toward the current side fires no
		// callback.
		if (open == isOpen) {
			return;
		}
		setState(open);
		if (listener != null) {
			if (open) {
				listener.open(this);
			} else {
				listener.close(this);
			}
		}
	}

	public void setState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public interface SlideListener {
		public void open(View v);

		public void close(View v);
	}
}

/*
 * A vertical picker that shows up to five adapter items around a centre row and lets the user drag
 * or fling through them. Finger moves and scroller steps both flow into doScroll, which
 * accumulates a pixel offset, turns each full row of it into a change of currentItem and stops at
 * either end. When a drag or fling ends, justify animates the leftover offset to the nearest row,
 * and computeScroll drives both fling and settling frame by frame. Changed listeners hear each
 * item change; scrolling listeners hear when a gesture starts and when settling finishes.
 */
package com.zalridex.myview.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.zalridex.adapter.date.WheelAdapter;
import com.zalridex.bean.OnWheelChangedListener;
import com.zalridex.bean.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：上下拖动或快速滑动选择adapter中的一项，停下时对齐到中间一行
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Row height in pixels, fixed at 40 dp; every offset-to-row conversion divides by it.
	 */
	private int itemHeight;
	/**
	 * Pixel shift of the drawn rows from their rest position; a positive value moves items down,
	 * toward earlier indexes.
	 */
	private int scrollingOffset = 0;
	private boolean isScrollingPerformed = false;
	/**
	 * True while the scroller runs the settle animation rather than a fling, so computeScroll
	 * knows whether to finish or to settle next.
	 */
	private boolean isJustifying = false;
	/**
	 * lastScrollY holds the scroller's previous Y so each frame applies only the difference.
	 */
	private int lastTouchY, lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the selection inside a shorter new list; this goes through setCurrentItem, so
		// changed listeners fire.
		if (currentItem >= adapter.getItemsCount()) {
			setCurrentItem(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中第index项（超出范围时取最近的一项），变化时通知OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		// Out-of-range indexes are clamped: -3 becomes 0, and 40 in a 31-item list becomes 30.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 4 : adapter.getMaximumLength();
		// Width allows two digit widths more than the longest label, e.g. 5-character labels get 7
		// widths of "0".
		int width = (int) (paint.measureText("0") * (maxLength + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int center = getHeight() / 2;
		// Draws one extra row past each edge (i from -3 to 3) so items sliding in during a scroll
		// are already painted.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i sits i item heights from the centre, shifted by scrollingOffset, and the
			// ascent/descent term centres the text on that line.
			float y = center + i * itemHeight + scrollingOffset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
		paint.setColor(Color.LTGRAY);
		// The two lines frame the centre row, half a row above and below the middle.
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, paint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any running fling or settle so the finger takes over at once.
			scroller.forceFinished(true);
			lastTouchY = (int) event.getY();
			startScrolling();
			break;
		case MotionEvent.ACTION_MOVE:
			doScroll((int) event.getY() - lastTouchY);
			lastTouchY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			// Recycled at every up or cancel and obtained again on the next touch event.
			velocityTracker.recycle();
			velocityTracker = null;
			// Fast releases fling; slower ones go straight to justify.
			if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
				lastScrollY = 0;
				isJustifying = false;
				// Flings from 0 with huge bounds so only friction decides the distance; doScroll
				// stops it at either end of the list.
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 移动dy像素：每满一行换一项，到头时停住
	 */
	private void doScroll(int dy) {
		scrollingOffset += dy;
		// Full rows of offset become item changes: with 40 px rows and currentItem 10, an offset
		// of 95 gives pos 8, and the offset drops to 15 relative to the new item.
		int pos = currentItem - scrollingOffset / itemHeight;
		int clamped = Math.max(0, Math.min(pos, adapter.getItemsCount() - 1));
		scrollingOffset -= (currentItem - clamped) * itemHeight;
		setCurrentItem(clamped);
		// At the first item no further downward offset is kept and at the last no upward one; the
		// offset is zeroed and a running scroller stopped so it cannot push past the end.
		if ((clamped == 0 && scrollingOffset > 0) || (clamped == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void justify() {
		// Settle on the row nearest the centre line.
		int target = Math.abs(scrollingOffset) > itemHeight / 2 ? Integer.signum(scrollingOffset) * itemHeight : 0;
		if (target != scrollingOffset) {
			lastScrollY = 0;
			isJustifying = true;
			// Animates over 300 ms from 0 by the distance still needed; computeScroll feeds each
			// step into doScroll.
			scroller.startScroll(0, 0, 0, target - scrollingOffset, 300);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		// The framework calls this while drawing; computeScrollOffset returns true while the
		// scroller still has a step to apply.
		if (scroller.computeScrollOffset()) {
			doScroll(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			if (!scroller.isFinished()) {
				invalidate();
			} else if (isJustifying) {
				finishScrolling();
			} else {
				justify();
			}
		}
	}

	private void startScrolling() {
		// The flag makes started and finished callbacks come in pairs, however many touch downs
		// occur in between.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}

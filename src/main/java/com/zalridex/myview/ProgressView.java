/*
 * Horizontal progress bar driven by the uptime clock: in START it measures elapsed time from a
 * start stamp and keeps redrawing itself, in PAUSE it shows a stored value. setCurrentState
 * converts between the two forms, putProgressList adds white segment marks and moves the stored
 * progress to them, and delProgressList resets both. All widths scale against totalTime, or
 * against the 15-second cap while totalTime is not positive.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音/播放进度条：START时按时间增长，PAUSE时停住；进度按总时长（未设置时按最长15秒）换算宽度，
 * putProgressList记下的时间点画成分段线
 */
public class ProgressView extends View {
	private static final long MAX_TIME = 15 * 1000;

	public enum State {
		START, PAUSE
	}

	private State currentState = State.PAUSE;
	private long totalTime = 0;
	private long startTime;
	private long progress = 0;
	private List<Integer> progressList = new ArrayList<Integer>();
	private Paint paint = new Paint();

	public ProgressView(Context context) {
		super(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentState(State state) {
		if (state == State.START && currentState != State.START) {
			// Backdates the start stamp by the stored progress so timing resumes where it paused:
			// progress 4000 at uptime 10000 gives startTime 6000.
			startTime = SystemClock.uptimeMillis() - progress;
		} else if (state == State.PAUSE && currentState == State.START) {
			// Read before currentState changes, because getProgress measures live elapsed time
			// only while the state is still START.
			progress = getProgress();
		}
		currentState = state;
		invalidate();
	}

	/**
	 * 记录一个分段点（毫秒），进度停在此处
	 */
	public void putProgressList(int time) {
		progressList.add(time);
		// Only the stored value changes; while running, getProgress reads startTime instead, so
		// this jump shows only when paused.
		progress = time;
		invalidate();
	}

	/**
	 * 清除分段点，进度归零
	 */
	public void delProgressList() {
		progressList.clear();
		progress = 0;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
		invalidate();
	}

	public long getTotalTime() {
		return totalTime;
	}

	private long getProgress() {
		long p = currentState == State.START ? SystemClock.uptimeMillis() - startTime : progress;
		// Capped at getMax, so the filled bar never passes the full width.
		return Math.min(p, getMax());
	}

	private long getMax() {
		return totalTime > 0 ? totalTime : MAX_TIME;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		paint.setColor(Color.parseColor("#33000000"));
		canvas.drawRect(0, 0, w, h, paint);
		long p = getProgress();
		paint.setColor(Color.parseColor("#ff6600"));
		// Fill width: a 300 px view at 6000 of 15000 ms gives 120 px.
		canvas.drawRect(0, 0, w * p / getMax(), h, paint);
		paint.setColor(Color.WHITE);
		for (int time : progressList) {
			// The division is done in long arithmetic; min keeps marks past the total at the right
			// edge, and the -1 centres the 2-pixel mark on its point.
			float x = Math.min(w * time / getMax(), w) - 1;
			canvas.drawRect(x, 0, x + 2, h, paint);
		}
		if (currentState == State.START && p < getMax()) {
			// Schedules the next frame about every 30 ms until the bar is full or the state leaves
			// START.
			postInvalidateDelayed(30);
		}
	}
}

/*
 * Dialog with three wheels for year, month and day. The constructor only stores its arguments;
 * onCreate builds the views, fills the year wheel from 1900 to the current year and the month
 * wheel with 1 to 12, selects the given date, and rebuilds the day wheel whenever year or month
 * changes. OK passes the chosen values as strings to the listener and dismisses, Cancel only
 * dismisses.
 */
package com.zalridex.myview.date;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalridex.adapter.date.WheelAdapter;
import com.zalridex.bean.OnWheelChangedListener;
import com.zalridex.view.R;

import java.util.Calendar;

/**
 * 年月日滚轮选择对话框，确定时把选中的年、月、日（两位）交给PriorityListener
 */
public class DateDialog extends Dialog implements View.OnClickListener {
	private static final int START_YEAR = 1900;
	private PriorityListener listener;
	private WheelView yearWheel, monthWheel, dayWheel;
	private int year, month, day;
	private int width;
	private String title;

	public DateDialog(Context context, PriorityListener listener, int year, int month, int day,
			int width, int height, String title) {
		super(context, R.style.DateDialog);
		this.listener = listener;
		this.year = year;
		this.month = month;
		this.day = day;
		this.width = width;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_dialog);
		// Width comes from the caller; height wraps the content.
		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.date_dialog_title)).setText(TextUtils.isEmpty(title)
				? getContext().getString(R.string.date_dialog_title) : title);
		yearWheel = (WheelView) findViewById(R.id.date_dialog_year);
		monthWheel = (WheelView) findViewById(R.id.date_dialog_month);
		dayWheel = (WheelView) findViewById(R.id.date_dialog_day);
		yearWheel.setAdapter(new NumericAdapter(START_YEAR, Calendar.getInstance().get(Calendar.YEAR),
				getContext().getString(R.string.date_dialog_year)));
		monthWheel.setAdapter(new NumericAdapter(1, 12, getContext().getString(R.string.date_dialog_month)));
		// Wheel indexes start at 0: year 1990 is item 90 and month 3 is item 2.
		yearWheel.setCurrentItem(year - START_YEAR);
		monthWheel.setCurrentItem(month - 1);
		// updateDays must run before the day is selected, since setCurrentItem does nothing while
		// the wheel has no adapter.
		updateDays();
		dayWheel.setCurrentItem(day - 1);
		// The number of days follows the chosen year and month.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		yearWheel.addChangingListener(changedListener);
		monthWheel.addChangingListener(changedListener);
		findViewById(R.id.date_dialog_ok).setOnClickListener(this);
		findViewById(R.id.date_dialog_cancel).setOnClickListener(this);
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// The month wheel's index doubles as the zero-based Calendar month: item 1 is February, so
		// for 2024 the maximum day is 29.
		c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		// Replacing the adapter clamps the day: with day 31 selected and the month changed to
		// April, setAdapter moves the selection to 30.
		dayWheel.setAdapter(new NumericAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH),
				getContext().getString(R.string.date_dialog_day)));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.date_dialog_ok) {
			// Month and day are zero-padded to two digits, e.g. March 5 becomes "03" and "05"; the
			// year is sent as it is.
			listener.refreshPriorityUI(String.valueOf(START_YEAR + yearWheel.getCurrentItem()),
					String.format("%02d", monthWheel.getCurrentItem() + 1),
					String.format("%02d", dayWheel.getCurrentItem() + 1));
		}
		// Both buttons end here, so the dialog closes after OK and after Cancel alike.
		dismiss();
	}

	public interface PriorityListener {
		public void refreshPriorityUI(String sltYear, String sltMonth, String sltDay);
	}

	/**
	 * min到max的整数，按format显示
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min, max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// Inclusive range: 1 to 12 gives 12 items.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// The number appears only where the format string places a conversion for it.
			return String.format(format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// The last item holds the largest number, and its label length is what WheelView uses
			// to size its width.
			return getItem(getItemsCount() - 1).length();
		}
	}
}

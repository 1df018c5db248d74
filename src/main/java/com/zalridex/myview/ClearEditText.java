/*
 * Text field that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and empties itself when a touch is released over that icon. Focus and text
 * changes both update the icon, and the icon being in the slot is what enables clearing.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalridex.view.R;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable mClearDrawable;
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right slot, so an icon set in the layout is used; otherwise a built-in
		// one is loaded.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.clear_edit_text_delete);
		}
		// Bounds must be set because setCompoundDrawables draws with the drawable's own bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the slot stops a hidden icon from clearing text; the event still reaches the
		// superclass, so the cursor moves as usual.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// A release over the icon area clears the text.
			if (event.getX() > getWidth() - getTotalPaddingRight() && event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Without focus the icon is left as it is, e.g. text set from code does not show it.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}

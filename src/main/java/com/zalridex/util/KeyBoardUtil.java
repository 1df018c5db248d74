/*
 * Shows the soft keyboard for an EditText and hides it for the window that holds a view.
 */
package com.zalridex.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开、关闭软键盘
 */
public class KeyBoardUtil {

	public static void openKeybord(EditText editText, Context context) {
		// Focus is requested first because the input method shows for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void closeKeybord(View view, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window works, since only its window token is used.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}

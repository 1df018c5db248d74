/*
 * Dialog with its own style and layout that shows the given message in its text view; showing and
 * dismissing are left to the caller.
 */
package com.zalridex.myview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zalridex.view.R;

/**
 * 加载中对话框
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, String strMessage) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.custom_progress_dialog);
		((TextView) findViewById(R.id.custom_progress_dialog_msg)).setText(strMessage);
	}
}

/*
 * An activity styled as a dialog that builds its text from the launching intent and reports the
 * user's choice only through its result code. Views are bound by xUtils injection, and clicks
 * reach onClick through the OnClick annotation.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 对话框样式的提示：显示 "msg"；"titleIsCancel" 时不显示标题，"cancel" 时显示取消按钮。确定返回 RESULT_OK
 */
public class AlertDialog extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.alert_title_tv)
	private TextView titleTv;
	@ViewInject(R.id.alert_message_tv)
	private TextView messageTv;
	@ViewInject(R.id.alert_cancel_tv)
	private TextView cancelTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		// Injection needs the layout to be set first; otherwise the annotated fields stay null and
		// the lines below throw.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("titleIsCancel", false)) {
			titleTv.setVisibility(View.GONE);
		}
		// A missing msg extra gives null, which the TextView shows as empty text.
		messageTv.setText(intent.getStringExtra("msg"));
		if (intent.getBooleanExtra("cancel", false)) {
			cancelTv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	@OnClick({ R.id.alert_ok_tv, R.id.alert_cancel_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alert_ok_tv:
			// RESULT_OK is the only result this screen ever sets.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.alert_cancel_tv:
			// Finishing without setResult leaves RESULT_CANCELED, and the caller gets the same
			// result when the back key is used.
			finish();
			break;
		default:
			break;
		}
	}
}

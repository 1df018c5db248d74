/*
 * A dialog-styled screen that asks for a group name. Confirm returns the typed text as the
 * "edittext" extra with RESULT_OK and closes. Cancel, or any touch that reaches the activity,
 * closes it without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
 * 添加分组 弹窗
 */
public class AlertDialogAddGroup extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.ed_psw_dangqian)
	EditText editText;
	@ViewInject(R.id.rl_cancel)
	RelativeLayout rl_cancel;
	@ViewInject(R.id.tv_ensure)
	TextView tv_ensure;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		ViewUtils.inject(this);
	}
	public void cancel(View view){
		finish();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {//触摸事件：触摸屏幕弹窗消失！
		// Activity.onTouchEvent only sees touches that no view consumed; returning true marks them
		// handled.
		this.finish();
		return true;
	}
	@OnClick(value={R.id.tv_ensure,R.id.rl_cancel})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ensure:
			Intent intent = new Intent();
			// The text is read at confirm time; an empty field returns an empty string.
			setResult(RESULT_OK, intent.putExtra("edittext", editText.getText().toString()));
			finish();
			break;
		case R.id.rl_cancel:
			cancel(v);
			break;
		default:
			break;
		}
	}
	
}

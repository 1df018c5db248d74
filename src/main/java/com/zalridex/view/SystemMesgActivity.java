/*
 * Shows a full-screen system-messages page that sets its own title text and closes when the back
 * row is tapped.
 */
package com.zalridex.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/*
* 系统消息Activity
* 
*/
public class SystemMesgActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_tab)
	TextView tv_tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal and fullscreen flags must precede setContentView, which this order keeps.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		/* 隐藏手机窗口的最上方的电池等图标 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_system_msg);
		ViewUtils.inject(this);
		tv_tab.setText("系统消息");
        
		
	}
	


	/**
	 * ViewUtils.inject in onCreate binds this method to the back row through the annotation, so no
	 * listener is set by hand.
	 */
	@OnClick({ R.id.rl_direct_activity  })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:// 返回键
			SystemMesgActivity.this.finish();
			break;
		
		default:
			break;
		}
		
	}
}

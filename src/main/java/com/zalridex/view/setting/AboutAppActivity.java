/*
 * Shows the about screen full screen with no title bar and handles three click targets. Two of
 * them open OpenWebActivity with a title and a page URL, and the third closes the screen. Clicks
 * are bound through the xUtils OnClick annotation when ViewUtils.inject runs.
 */
package com.zalridex.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;
import com.zalridex.view.OpenWebActivity;
import com.zalridex.view.R;

public class AboutAppActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.common_head_title) TextView tvTitle;
	@ViewInject(R.id.common_back_rl) RelativeLayout common_back_rl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_aboutapp);
		ViewUtils.inject(this);
		// The activity is added to the shared ExitApplication instance's list right after
		// injection.
		ExitApplication.getInstance().addActivity(this);
		tvTitle.setText("关于乐居通");
	}
	@Override
	@OnClick({R.id.ll_about , R.id.common_back_rl , R.id.rl_help })
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.ll_about:
			// Each web page is opened by passing the extras "title" and "url" to OpenWebActivity.
			Intent aboutIntent = new Intent(this,
					OpenWebActivity.class);
			aboutIntent.putExtra("title", "乐居通介绍");
			aboutIntent.putExtra("url",
					"http://www.lejutong.example/introduce.html");
			startActivity(aboutIntent);
			break;
		case R.id.rl_help:
			Intent helpIntent = new Intent(this,
					OpenWebActivity.class);
			helpIntent.putExtra("title", "使用帮助");
			helpIntent.putExtra("url",
					"http://www.lejutong.example/help.html");
			startActivity(helpIntent);
			break;
		case R.id.common_back_rl:
			finish();
			break;
		}
	}
}

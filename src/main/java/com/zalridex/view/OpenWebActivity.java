/*
 * Displays the page from the "url" extra in a JavaScript-enabled WebView, with the title bar taken
 * from the "title" extra. Links clicked in the page load in the same WebView, and the back key
 * walks that history before leaving. When "fromApprove" is true, an approve button appears that
 * opens CounsellorApproveActivity and closes this screen.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;

/**
 * 网页：加载 "url"，标题栏显示 "title"；从认证入口（fromApprove）进来时可去申请置业顾问认证
 */
public class OpenWebActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	@ViewInject(R.id.open_web_wv)
	private WebView webView;
	@ViewInject(R.id.open_web_approve_btn)
	private Button approveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_web);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		titleTv.setText(intent.getStringExtra("title"));
		if (intent.getBooleanExtra("fromApprove", false)) {
			approveBtn.setVisibility(View.VISIBLE);
		}
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps every link inside this WebView
				// rather than handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops WebView history first; only when there is no earlier page does the activity
		// handle the key and close.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.open_web_approve_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		case R.id.open_web_approve_btn:
			startActivity(new Intent(this, CounsellorApproveActivity.class));
			// finish keeps this page out of the back stack once the approval screen is open.
			finish();
			break;
		default:
			break;
		}
	}
}

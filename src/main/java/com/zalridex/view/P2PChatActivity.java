/*
 * Shows a full-screen chat that shifts its root layout when the soft keyboard appears. ChatLayout
 * reports show and hide through a size-change listener, which posts a message to mHandler. On
 * show, the handler sets the root's top padding to the root's bottom minus a baseline bottom of
 * rl_bottom. On hide, it clears the padding. A pre-draw listener records the baseline once, before
 * any keyboard appears. Tapping the back layout finishes the activity.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalridex.myview.ChatLayout;
import com.zalridex.util.AndroidBug5497Workaround;
import com.zalridex.util.ExitApplication;

public class P2PChatActivity extends FragmentActivity implements View.OnClickListener{

	private ChatLayout mRoot;
	private RelativeLayout mLogin;
	private RelativeLayout backLayout;
	
	/**
	 * Bottom edge of rl_bottom, taken on the first pre-draw pass and used as the baseline for
	 * padding.
	 */
	private int mLoginBottom;
	
	/**
	 * Message codes for mHandler; their values only need to differ from each other.
	 */
	private static final int KEYBOARD_SHOW = 16;
	private static final int KEYBOARD_HIDE = 32;
	/**
	 * Stays true only until the first pre-draw pass has recorded mLoginBottom.
	 */
	private boolean mGetBottom = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//---去除标题栏,后面两句是去除状态栏的代码-----
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_p2p_chat);
		//--将activity添加到ExitApplication中---
		ExitApplication.getInstance().addActivity(this);	
		AndroidBug5497Workaround.assistActivity(this);
		mRoot = (ChatLayout) findViewById(R.id.root_view);
		mLogin = (RelativeLayout) findViewById(R.id.rl_bottom);
		
		mRoot.setOnSizeChangedListener(new ChatLayout.onSizeChangedListener() {
			
			@Override
			public void onChanged(boolean isShow) {
				if(isShow) {
					// The change is posted rather than applied directly, so the padding update
					// runs in a later pass of the message queue, outside the size-change callback.
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_SHOW));
				}else {
					mHandler.sendMessage(mHandler.obtainMessage(KEYBOARD_HIDE));
				}
			}
		});
		
        mRoot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {	
			@Override
			public boolean onPreDraw() {
                if(mGetBottom) {
                	mLoginBottom = mLogin.getBottom();
                }
                // Clearing the flag on every pass keeps the baseline fixed even when later layouts
                // move rl_bottom; returning true lets the draw go ahead.
                mGetBottom = false;
				return true;
			}
		});
        
        init();
        
	}
	
	private void init() {
		backLayout = (RelativeLayout) findViewById(R.id.p2p_back_layout);
		backLayout.setOnClickListener(this);	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.p2p_back_layout:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Created together with the activity on the main thread, so messages are handled on that
	 * thread's looper, where changing views is allowed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case KEYBOARD_SHOW:
				int mRootBottom = mRoot.getBottom();
				// Example: with a root bottom of 1000 and a baseline of 1600, the top padding
				// becomes -600, which offsets the content upward by 600 pixels.
				mRoot.setPadding(0, mRootBottom - mLoginBottom, 0, 0);
				break;
			case KEYBOARD_HIDE:
				mRoot.setPadding(0, 0, 0, 0);
				break;
			default:
				break;
			}
		}
		
	};
}

/*
 * Shows a guide layout that closes on a tap or the back key, and each close lowers a view count
 * stored in private preferences.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

public class HouseGuideActivity extends Activity{

	private LinearLayout guideLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_guide);
		guideLayout = (LinearLayout)findViewById(R.id.house_guide_layout);
		guideLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				closeGuideView();
			}
			
		});
	}
	
	private void closeGuideView(){
		SharedPreferences sp = getSharedPreferences("about_guide", Activity.MODE_PRIVATE);
		// The count defaults to 3 when never stored, so the first close saves 2; nothing stops it
		// going below zero on later closes.
		int time = sp.getInt("lookHouseTimes", 3);
		sp.edit().putInt("lookHouseTimes", time - 1).commit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the same close path, so dismissing this way also lowers the count.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeGuideView();
		}
		return super.onKeyDown(keyCode, event);
	}
}

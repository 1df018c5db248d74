/*
 * Stores one setting, whether 3D content loads automatically on Wi-Fi, under the key
 * "autoLoad3dAtWifi" in the "mfquser" preferences. init reads the stored value into isAutoLoad3d
 * and shows it on the SlideSwitch. The switch listener changes only the field. saveValue writes
 * the field back on the back click and in onPause.
 */
package com.zalridex.view.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.SlideSwitch;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.BaseActivity;
import com.zalridex.view.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 流量设置
 *
 */
public class FlowSettingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	@ViewInject(R.id.setting_slideswitch)
	private SlideSwitch slideSwitch;
	
	private SharedPreferencesUtils sharedPreferencesUtils = null;
	private boolean isAutoLoad3d = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_setting);
		ViewUtils.inject(this);
		
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		titleTv.setText("流量设置");
		
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		Map<String,?> map = sharedPreferencesUtils.readSharedPerences("mfquser");
		// When the key is missing, the value stays false. The cast expects a Boolean, which is the
		// type saveValue writes.
		if(map.containsKey("autoLoad3dAtWifi")){
			isAutoLoad3d = (Boolean)map.get("autoLoad3dAtWifi");
		}
		slideSwitch.setState(isAutoLoad3d);
		slideSwitch.setSlideListener(new SlideSwitch.SlideListener() {
			@Override
			public void open(View v) {
				// Toggling changes only the field; nothing is written to preferences until
				// saveValue runs.
				isAutoLoad3d = true;
			}
			@Override
			public void close(View v) {
				isAutoLoad3d = false;
			}
		});
	}
	
	/**
	 * 保存设置
	 */
	private void saveValue(){
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(this);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("autoLoad3dAtWifi", isAutoLoad3d);
		sharedPreferencesUtils.writeSharedPerences("mfquser", map);
	}

	@OnClick(value = { R.id.common_back_rl})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			// finish leads to onPause, which saves again, so a back click writes the same value
			// twice.
			saveValue();
			this.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		// onPause runs whenever the screen is left, so the setting is saved even when the back row
		// is not used.
		saveValue();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Settings screen. It shows the installed version, refreshes the external cache size on each
 * resume, and opens a separate screen for each settings row. Logout asks for confirmation first.
 * It then overwrites the saved user id and nickname and signs out of the Easemob IM session on a
 * background thread. Finally it starts the login screen in a fresh task and finishes.
 */
package com.zalridex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.L;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.setting.CheckUpdateActivity;
import com.zalridex.view.setting.ClearCacheActivity;
import com.zalridex.view.setting.FlowSettingActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * 描述：设置界面
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.common_head_title)
	private TextView tvTitle;

	@ViewInject(R.id.common_back_rl)
	private RelativeLayout common_back_rl;

	@ViewInject(R.id.setting_clear_cache_rl)
	private RelativeLayout rl_claer; // 清除缓存

	@ViewInject(R.id.setting_change_pwd_rl)
	private RelativeLayout changePwdRl;    //修改密码

	@ViewInject(R.id.setting_bound_account_rl)
	private RelativeLayout boundAccountRl; //绑定账号

	@ViewInject(R.id.setting_flow_rl)
	private RelativeLayout flowSettingRl;  //流量设置


	@ViewInject(R.id.show_bat)
	private TextView show_bat; // 版本号

	@ViewInject(R.id.setting_check_update_rl)
	private RelativeLayout chkUpdateRl; //检测更新


	@ViewInject(R.id.setting_all_cache_tv)
	private TextView allCacheTv; //缓存 共占多少

	@ViewInject(R.id.logout_rl)
	private RelativeLayout logout; //退出登录

	private PackageInfo pkg; // 版本号信息类
	private static final int REQUEST_CodeLogin = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		tvTitle.setText("设置");

		try {
			// Reads the version name of this app's own package; if the lookup throws
			// NameNotFoundException, the label keeps its layout text.
			pkg = getPackageManager().getPackageInfo(
					getApplication().getPackageName(), 0);
			String versionname = pkg.versionName;
			show_bat.setText("当前版本号：" + versionname);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


	// 获取全部缓存
	private void getTotalCache() {
		// getExternalCacheDir can return null when external storage is unavailable; the size lookup
		// counts that as 0 and the label shows no cache.
		File externalCacheDir = this.getExternalCacheDir();
		long totalSize = FileUtil.getFolderSize(externalCacheDir);

		// The fallback label also covers a cache directory that does not exist yet.
		if (externalCacheDir != null && externalCacheDir.exists()) {
			allCacheTv.setText("当前缓存 " + FileUtil.getFormatSize(totalSize));
		} else {
			allCacheTv.setText("当前缓存0M");
		}
	}

	@Override
	protected void onResume() {
		// The size is recomputed on every resume rather than once in onCreate, so it reflects
		// clearing done in the cache screen opened from here.
		super.onResume();

		// 检测缓存
		getTotalCache();
	}

	@Override
	@OnClick({R.id.common_back_rl,R.id.setting_bound_account_rl,R.id.setting_change_pwd_rl
		,R.id.setting_flow_rl,R.id.setting_clear_cache_rl,
		R.id.setting_check_update_rl,R.id.logout_rl,
		R.id.setting_feedback_rl})
	public void onClick(View v) {
		// Each case opens its own screen; only back and logout affect this one, and ids without a
		// case fall through to default and do nothing.
		switch (v.getId()) {
			case R.id.common_back_rl:
				finish();
				break;
			case R.id.setting_flow_rl: // 流量设置
				Intent wiFiConfig = new Intent(this,FlowSettingActivity.class);
				startActivity(wiFiConfig);
				break;
			case R.id.setting_clear_cache_rl:
				Intent clearCache = new Intent(this,ClearCacheActivity.class);
				startActivity(clearCache);
				break;
			case R.id.setting_change_pwd_rl://修改密码
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;
			case R.id.setting_feedback_rl:
				FeedBackActivity.startActivity(this);
				break;
			case	R.id.setting_check_update_rl:
				Intent intent = new Intent();
				intent.setClass(this, CheckUpdateActivity.class);
				startActivity(intent);
				break;
			case R.id.logout_rl: //退出登录
				loginout();
				break;
			default:
				break;
		}
	}
	// 注销
	private void loginout() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("退出登录");
		dialog.setMessage("确定要退出登录么");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Logging out writes userId 0 and an empty nickname under "mfquser" rather than
				// removing the keys, so later reads find those values.
				SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(
						SettingActivity.this);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", 0);
				params.put("nickname", "");
				sharedPreferencesUtils.writeSharedPerences("mfquser", params);
				// The IM sign-out runs off the UI thread, inside two nested threads, and the login
				// screen is started without waiting for it to finish.
				new Thread(new Runnable() {

					@Override
					public void run() { // 退出环信IM
						new Thread(new Runnable() {
							public void run() {
								logOutEsaymob();
							}
						}).start();
					}
				}).start();

				Intent intent = new Intent(SettingActivity.this,LoginForwardActivity.class);
				// NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
				// back cannot return to the logged-in screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivityForResult(intent, REQUEST_CodeLogin);
				finish();
			}
		});
		// Cancel only closes the dialog, which dialog buttons already do by default, and leaves
		// the stored login untouched.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		dialog.create().show();
	}

	/**
	 * 退出环信登录
	 */
	protected void logOutEsaymob() {
		// Success is logged through runOnUiThread; progress and error reports are ignored.
		BaseApplication.getApplication().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						L.d("PerCenterFragment", "--logOutEsaymob -- onSuccess");
					}
				});
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
			}
		});
	}

}

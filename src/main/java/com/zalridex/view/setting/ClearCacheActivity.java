/*
 * Shows how much of the app's external cache directory is used, split into the AssetBundles
 * subfolder (counted as 3D cache) and everything else, and lets the user clear it. init counts the
 * total and the 3D part, and derives the other part as their difference. The all and other rows
 * open a confirmation dialog whose confirm button posts a message to mHandler, which deletes and
 * updates the labels. The 3D row opens ClearModuleActivity for a result, and a returned
 * RESULT_CLEAR_CACHE triggers a recount.
 */
package com.zalridex.view.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.view.R;

import java.io.File;

/**
 * 清理缓存
 *
 */
public class ClearCacheActivity extends Activity implements View.OnClickListener {
	/**
	 * 请求和返回码
	 */
	public static final int REQUEST_CLEAR_CACHE =4001;
	/**
	 * onActivityResult checks only this result code, which ClearModuleActivity sets on every exit;
	 * REQUEST_CLEAR_CACHE is passed but never compared.
	 */
	public static final int RESULT_CLEAR_CACHE =4011;
	
	/**
	 * These views are filled by ViewUtils.inject in onCreate and stay null before that call.
	 */
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.clear_all_cache_rl)
	private RelativeLayout allCacheRl;
	@ViewInject(R.id.clear_3d_cache_rl)
	private RelativeLayout clear3dCacheRl;
	@ViewInject(R.id.clear_other_cache_rl)
	private RelativeLayout otherCacheRl;
	@ViewInject(R.id.common_head_title)
	private TextView tvTitle;
	@ViewInject(R.id.current_all_cache_tv)
	private TextView currentAllCacheTv;
	@ViewInject(R.id.tvr_cache_tv)
	private TextView tvrCacheTv;
	@ViewInject(R.id.other_cache_tv)
	private TextView otherCacheTv;
	
	/**
	 * 是否有3d缓存
	 */
	private boolean has3DCache = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clearcache);
		// Injection needs the layout already set, and init reads the injected views, so these
		// three calls must keep this order.
		ViewUtils.inject(this);
		ExitApplication.getInstance().addActivity(this);
		init();
	}
	
	/**
	 * 初始化
	 */
	private void init(){
		tvTitle.setText("清理缓存");
		
		long otherCacheSize = getTotalCache();
		long threeDCacheSize = get3dCache();
		// The AssetBundles folder lies inside the cache directory, so the total includes it; for
		// example, a total of 50 MB with 30 MB of 3D cache leaves 20 MB.
		otherCacheSize = otherCacheSize-threeDCacheSize;
		
		// This overwrites the "0" that getTotalCache just wrote, and a zero or negative difference
		// shows an empty label.
		if(otherCacheSize>0){
			otherCacheTv.setText(FileUtil.getFormatSize(otherCacheSize));
		}else{
			otherCacheTv.setText("");
		}
	}

	@OnClick(value = { R.id.clear_all_cache_rl,R.id.clear_3d_cache_rl,
			R.id.clear_other_cache_rl,R.id.common_back_rl})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear_all_cache_rl:
			showDeleteDialog(1);
			break;
		case R.id.clear_3d_cache_rl:
			// has3DCache is set only by get3dCache and never goes back to false in this class.
			if(has3DCache){
				Intent clearModuleIntent = new Intent(this, ClearModuleActivity.class);
				startActivityForResult(clearModuleIntent, REQUEST_CLEAR_CACHE);
			}else{
				Toast.makeText(this, "暂无3D缓存", 1000).show();
			}			
			break;
		case R.id.clear_other_cache_rl:
			showDeleteDialog(2);
			break;
		case R.id.common_back_rl:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除确认对话框
	 * @param type 1全部删除 2 其他缓存
	 */
	private void showDeleteDialog(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确定要要删除?");
		// Only the clear-all dialog gets a message; the other-cache dialog shows just the title.
		if(1==type){
			builder.setMessage("确定把3D缓存也一起删除了吗？");
		}
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BaseUtil.startProgressDialog(ClearCacheActivity.this, "正在删除...");

				if(1==type){
					// A zero delay queues the deletion on the main looper, so it runs after this
					// click callback returns rather than inside it.
					mHandler.sendEmptyMessageDelayed(1, 0);
				}else if(2==type){
					mHandler.sendEmptyMessageDelayed(2, 0);
				}				
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * The no-argument Handler binds to the main looper, since the field is set while the activity
	 * is built. Message 1 empties the whole cache directory and sets every label to zero without
	 * recounting. Message 2 clears the bitmap cache and then recounts only the total; the 3D label
	 * is left as it was.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				FileUtil.deleteDirectory(getExternalCacheDir(), false);
				BaseUtil.stopProgressDialog();
				T.showView(ClearCacheActivity.this, "清理完成");
				
				currentAllCacheTv.setText("当前缓存     0");
				tvrCacheTv.setText("0");
				otherCacheTv.setText("0");
			}else if(msg.what==2){
				NetworkUtils.getBitmapUtils(ClearCacheActivity.this).clearCache();
				BaseUtil.stopProgressDialog();
				T.showView(ClearCacheActivity.this, "清理完成");
				getTotalCache();
			}
		}
	};
	
	/**
	 * 统计缓存
	 */
	private long getTotalCache(){
		// getExternalCacheDir can return null when external storage is unavailable, so a null
		// folder may reach getFolderSize.
		File cacheFolder = getExternalCacheDir(); 
		long cacheSize = FileUtil.getFolderSize(cacheFolder);
		
		if(cacheFolder != null && cacheFolder.exists()){
			//当前缓存
			currentAllCacheTv.setText("当前缓存     "+FileUtil.getFormatSize(cacheSize));
		}else{
			currentAllCacheTv.setText("当前缓存     0");
		}
		// The other label is reset on every count, so after a recount it reads "0" unless init
		// overwrites it.
		otherCacheTv.setText("0");
		return cacheSize;
	}
	
	/**
	 * 3D缓存
	 */
	private long get3dCache(){
		//当前缓存
		File assetFolder = getExternalCacheDir() == null ? null : new File(getExternalCacheDir().getAbsolutePath(),"AssetBundles");
		long tvrCacheSize = FileUtil.getFolderSize(assetFolder);
		// Only a positive size marks that 3D cache exists; an empty or missing folder leaves the
		// flag unchanged.
		if(tvrCacheSize>0){
			has3DCache = true;
		}
		if(assetFolder != null && assetFolder.exists()){
			tvrCacheTv.setText(FileUtil.getFormatSize(tvrCacheSize));
		}else{
			tvrCacheTv.setText("0");
		}
		return tvrCacheSize;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_CLEAR_CACHE){
			getTotalCache();
			get3dCache();
		}
	}
}

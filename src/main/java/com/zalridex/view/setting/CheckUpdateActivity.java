/*
 * Shows the installed version name and, through a callback handed to BaseUtil, either marks the
 * app as up to date or fills in details of an available update. The callback's calls method stores
 * the update response in respone. Later taps on the update row use it to start a download, or to
 * install a package already downloaded. Another button opens the website in a browser, and the
 * back row closes the screen.
 */
package com.zalridex.view.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.T;
import com.zalridex.util.callbackshowbat;
import com.zalridex.view.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class CheckUpdateActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.common_head_title) private TextView tvTitle;
	@ViewInject(R.id.show_bat)  private TextView show_bat;
	@ViewInject(R.id.commit) private Button commit;
	@ViewInject(R.id.show_log) private TextView show_log;
	@ViewInject(R.id.rl_registesr) private RelativeLayout rl_register;
	@ViewInject(R.id.tv_registesr) private TextView showtext;
	@ViewInject(R.id.show_version) private TextView show_version;
    @ViewInject(R.id.common_back_rl) private RelativeLayout common_back_rl;
    private UpdateResponse respone;
    private String versionname;
    private PackageInfo pkg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkupdate);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tvTitle.setText(R.string.setting_check_update); //设置标题
		//设置监听事件
		common_back_rl.setOnClickListener(this);
		commit.setOnClickListener(this);
		rl_register.setOnClickListener(this);
		//获取包管理器
		try {
			// Looks up this app's own package with flags 0; if the lookup fails, the version text
			// stays unset and versionname stays null.
			pkg = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
			versionname = pkg.versionName;
			show_bat.setText("当前版本"+versionname); //设置当前版本
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} 
		new BaseUtil(this,new callbackshowbat(){
			@Override
			public void call(String option) {
				// Option "1" makes the update row unclickable, removes its background and shows
				// the up-to-date hint; any other option changes nothing.
				if ("1".equals(option)) {
					rl_register.setClickable(false);
					rl_register.setBackground(null);
					showtext.setText(R.string.setting_update_hint_newest);
				}  
			};
			
			@Override
			public void calls(UpdateResponse response) {
				 // This is the only place respone is set, so the update row does nothing until
				 // this callback has run.
				 respone = response;
				 show_version.setText("版本更新\t" + respone.version);
			     show_log.setText(respone.updateLog);
			     showtext.setText("确认更新");
			};
		});
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.rl_registesr:
			this.loadNewVersion();
			break;
		case R.id.commit:
			loadUriByBrowser();
			break;
		case R.id.common_back_rl:
			finish();
			break;
		}
	}

	private void loadUriByBrowser() {
		Intent intent=new Intent();  
        // An implicit view intent with an http URI lets the system choose a browser; if none can
        // handle it, startActivity throws.
        intent.setAction("android.intent.action.VIEW");  
        Uri con_uri = Uri.parse("http://www.lejutong.example");   
        intent.setData(con_uri);  
        startActivity(intent); 
	}
	
	/**
	 * 下载更新包
	 */
	private void loadNewVersion() {
		      // Until an update response has arrived, tapping the row does nothing.
		      if (respone == null) {
		    	  return;
		      }
		      // A package already downloaded for this response is installed directly; otherwise a
		      // short toast appears and the download starts.
		      File file = UmengUpdateAgent.downloadedFile(this, respone);  
		      if (file==null){
		    	  T.showShort(this, "开始下载");  
		          UmengUpdateAgent.startDownload(this, respone);  
		          
		      }else{  
		          UmengUpdateAgent.startInstall(this, file);  
		      }  
	}
}

/*
 * Shows the signed-in user's nickname, sex icon and portrait, and sends taps on its rows to other
 * screens. onCreateView injects the views, then initData reads the "mfquser" preferences into
 * nickname, sex and userId, and displayInfo renders them, skipping everything when userId is 0.
 * The portrait comes from a cached file when present, otherwise from a download task. After the
 * profile editor returns with an upload flag, onActivityResult redraws nickname, sex and portrait.
 * A logout routine clears the stored user and calls the app-level chat logout.
 */
package com.zalridex.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.AsyncTask.MyHeadImagAsynctask;
import com.zalridex.myview.CircleImageView;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.L;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.view.AttenProjectActivity;
import com.zalridex.view.CalculatorActivity;
import com.zalridex.view.InvitationActivity;
import com.zalridex.view.LoginForwardActivity;
import com.zalridex.view.PersonnalInfoActivity;
import com.zalridex.view.R;
import com.zalridex.view.ScanTDCActivity;
import com.zalridex.view.SettingActivity;
import com.zalridex.view.setting.AboutAppActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人中心
 */
public class PerCenterFragment extends Fragment implements View.OnClickListener {
	/**
	 * 0 stands for no signed-in user; displayInfo shows nothing in that case, and the logout
	 * routine writes 0 back.
	 */
	private int userId=0;
	private SharedPreferencesUtils sharedPreferencesUtils=null;
	private UserDao userDao;

	/**
	 * 头像
	 */
	@ViewInject(R.id.wode_portrait_iv)
	private CircleImageView portraitIv;
	/**
	 * 昵称
	 */
	@ViewInject(R.id.wode_nickname_tv)
	private TextView nickNameTv;
	/**
	 * 台楼之家
	 */
	@ViewInject(R.id.wode_atten_house_rl)
	private RelativeLayout attenProRl;
	/**
	 * 邀请
	 */
	@ViewInject(R.id.wode_invitation_rl)
	private RelativeLayout invitationRl;
	/**
	 * 扫描台楼码
	 */
	@ViewInject(R.id.wode_scan_rl)
	private RelativeLayout scanRl;
	/**
	 * 设置
	 */
	@ViewInject(R.id.wode_setting_rls)
	private RelativeLayout settingRl;
	/**
	 * 设置帮助
	 */
	@ViewInject(R.id.wode_setting_help)
	private RelativeLayout help;
	/**
	 * 效果切换模式
	 */
	@ViewInject(R.id.wode_change_pattern_ll)
	private LinearLayout changePatternLl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wode, null);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}
	private void initData(){
		userDao = new UserDao(getActivity());
		sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
		readUserInfo();
		displayInfo();
	}
	private String nickname="";
	private String sex="";
	private void readUserInfo(){
		// The stored map must hold integer headflag and userId entries; a missing key fails the
		// unboxing cast and aborts view creation.
		Map<String,?> map =sharedPreferencesUtils.readSharedPerences("mfquser");
		int headFlag=(Integer)map.get("headflag");
		nickname=(String)map.get("nickname");
		userId=(Integer)map.get("userId");
		sex=(String)map.get("sex");
	}
	private void displayInfo(){
		// Built before the userId check, so it exists even for 0; e.g. userId 15 gives
		// downloadId=15&downloadType=4&mediaType=6&fileName=f.jpg.
		String protraitPath =String.format(Locale.CHINA, "http://www.app-server.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s",userId,4,6,"f.jpg");
		L.d("PerCenterFragment", "displayInfo -- "+protraitPath);
		if(userId!=0){
			nickNameTv.setText(nickname);
			String protraitName = FileUtil.getHeadPath(userId);
			// Portraits are cached in the "publish" cache folder, which is created on first use,
			// under a file name derived from userId.
			File file = new File(FileUtil.getFolderPath(getActivity(), FileUtil.TYPE_CACHE, "publish"));
			if (!file.exists()) {
				file.mkdirs();
			}
			File f = new File(file.getAbsolutePath(), protraitName);
			// A cached file is shown directly; otherwise MyHeadImagAsynctask gets the download URL
			// and the cache file name.
			if (f.exists()) {
				ImageLoader.getInstance().displayImage("file:///" + f.getAbsolutePath(), portraitIv);
			}else{
				new MyHeadImagAsynctask(getActivity(),portraitIv).execute(protraitPath,protraitName);
			}
		            // Any sex value other than the two checked leaves the nickname without a
		            // trailing icon.
		            if("男".equals(sex)){
		            	nickNameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.zx_nan),null);
		            }else if("女".equals(sex)){
		            	nickNameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.zx_nv),null);
		            }
		}
	}
	/**
	 * 修改账号信息请求标志
	 */
	private static final int REQUEST_Codeinfo=2;
	/**
	 * 响应个人中心页面点击之后的事件
	 */
	@OnClick({R.id.wode_portrait_iv,R.id.wode_atten_house_rl,R.id.wode_invitation_rl,R.id.wode_scan_rl
		,R.id.wode_setting_rls,R.id.wode_change_pattern_ll,R.id.wode_calculator_rls,R.id.wode_setting_help})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wode_portrait_iv://个人信息
			Intent intent_data=new Intent(getActivity(),PersonnalInfoActivity.class);
			// Started for a result, so onActivityResult can redraw the profile when the editor
			// returns.
			startActivityForResult(intent_data, REQUEST_Codeinfo);
			break;
		case R.id.wode_atten_house_rl://台楼之家
			startActivity(new Intent(getActivity(), AttenProjectActivity.class));
			break;
		case R.id.wode_invitation_rl:
			InvitationActivity.startActivity(getActivity());
			break;
		case R.id.wode_scan_rl:
			startActivity(new Intent(getActivity(), ScanTDCActivity.class));
			break;
		case R.id.wode_setting_rls:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		case R.id.wode_calculator_rls:
			CalculatorActivity.startActivity(getActivity());
			break;
		case R.id.wode_setting_help:
			startActivity(new Intent(getActivity(), AboutAppActivity.class));
			break;
		case R.id.wode_change_pattern_ll:
			// This row has no screen and only shows a short notice.
			T.showShort(getActivity(), "敬请期待");
			break;
		default:
			break;
		}
	}
	 /**
     * 注销登录;
     */
    private static final int REQUEST_CodeLogin=3;
    private void loginout() {
		AlertDialog.Builder dialog=new AlertDialog.Builder(getActivity());
		dialog.setTitle("退出登录");
		dialog.setMessage("确定要退出登录么");
	
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					SharedPreferencesUtils sharedPreferencesUtils=new SharedPreferencesUtils(getActivity());
					Map<String, Object> map=new HashMap<String, Object>();
					// userId 0 and an empty nickname are how the signed-out state is stored,
					// matching the userId check in displayInfo.
					map.put("userId", 0);
					map.put("nickname", "");
					sharedPreferencesUtils.writeSharedPerences("mfquser", map);
					
				
					new Thread(new Runnable() {
						public void run() {
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									logOutEsaymob();
								}
							});
							
						}
					});
					// The hosting activity is finished and the sign-in screen is started in its
					// place.
					Intent intent=new Intent(getActivity(), LoginForwardActivity.class);
					getActivity().finish();
					startActivityForResult(intent, REQUEST_CodeLogin);
				}
			});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				
			}
		});
		dialog.create().show();
		
		
	}
    protected void logOutEsaymob() {
		// Only success is acted on, by a log line posted to the UI thread; progress and errors are
		// ignored.
		BaseApplication.getApplication().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						
						L.d("PerCenterFragment", "--logOutEsaymob -- onSuccess");
					}
				});
			}
			@Override
			public void onProgress(int progress, String status) {
			}
			@Override
			public void onError(int code, String message) {
			}
		});
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 2 with result code 2, and the returned intent must carry
		// extras; their upload flag decides whether anything is redrawn.
		if(requestCode==REQUEST_Codeinfo&&resultCode==2){
			if(data.getExtras().getBoolean("upload")){
				String elink;
				nickname=data.getExtras().getString("nickname");
				sex=data.getExtras().getString("sex");
				// Loads from the same server URL that displayInfo builds, without checking the
				// local cache file first.
				elink = "http://www.app-server.example/common/download.action?downloadId="+userId+"&downloadType=4&mediaType=6&fileName=f.jpg";
				
				ImageLoader.getInstance().displayImage(elink, portraitIv);
				
					nickNameTv.setText(nickname);
				if("男".equals(sex)){
	            	nickNameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.zx_nan),null);
	            }else if("女".equals(sex)){
	            	nickNameTv.setCompoundDrawablesWithIntrinsicBounds(null,null,getResources().getDrawable(R.drawable.zx_nv),null);
	            }
			}
		}
	
		
	
	}
	
}

/*
 * Shows the cached publish photo with its tags laid over it and lets the user record a voice note
 * by holding a button, then preview it, delete it or return its length. A press on the record
 * button starts SoundUtil and posts two runnables on mHandler: one counts seconds and one polls
 * amplitude for the wave image. A release stops both and sorts the take as too short, cancelled by
 * an upward slide, or kept. A kept take enables delete and preview, and preview replays the cached
 * .amr file while playTimeRun advances the progress bar and the seconds text.
 */
package com.zalridex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.myview.ProgressView;
import com.zalridex.myview.TagImageView;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;
import com.zalridex.myview.TagViewRight;
import com.zalridex.util.Constants;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.SoundUtil;
import com.zalridex.util.T;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The lint suppression covers calls such as View.setBackground, which needs API level 16.
 */
@SuppressLint("NewApi")
public class TagVoiceActivity extends Activity implements OnTouchListener{

	/**
	 * Whether ivDel and ivPre are clickable marks whether a kept take exists; onTouch refuses a
	 * new recording while ivDel is clickable.
	 */
	private ImageView upVoiceIv,downVoiceIv,ivDel,ivPre;
	private Handler mHandler = new Handler();
	private RelativeLayout rl;
	private LinearLayout upVoiceLL;
	private ProgressView progressView;
	private TextView timeTv;
	@ViewInject(R.id.tv_voiceTip)
	TextView voiceTipTv;
	
	/**
	 * startTime is the press time in milliseconds, proTime the measured hold length, and totalTime
	 * the tick counter that is shown and returned to the caller.
	 */
	private long startTime = 0,totalTime = 0,proTime = 0;
	/**
	 * sigle becomes true only when a take is kept; isOpen holds whether RECORD_AUDIO was granted
	 * at the last press and gates the release handling.
	 */
	private boolean isStart = true,sigle = false,isStop = false,isOpen = true;
	private SoundUtil soundUtil;
	private SharedPreferencesUtils preferencesUtil = null;
	
	/**
	 * 画音频波纹效果
	 */
	private Runnable mPollTask = new Runnable() {
        public void run()
        {
            // The task reposts itself every 300 ms, so it keeps redrawing until stopVoice or
            // pauseVoice removes it from mHandler.
            double amp = soundUtil.getAmplitude();
            updateVoiceBg(amp);
            mHandler.postDelayed(mPollTask, 300);
        }
    };
	
    /**
     * 录音计时器
     */
    private Runnable setTime = new Runnable() {
    	
		@Override
		public void run() {
			if(timeTv.getVisibility()==View.GONE)
				timeTv.setVisibility(View.VISIBLE);
			// At 15000 ms or more, recording stops and the counter is not reposted, so the ticking
			// ends here.
			if(totalTime>=15*1000){
				stopVoice();
				progressView.setCurrentState(ProgressView.State.PAUSE);
				Toast.makeText(getApplicationContext(), "(⊙o⊙ )哇! 最多录制15秒", Toast.LENGTH_SHORT).show();
				mHandler.removeCallbacks(setTime);
			}else{
				if(totalTime>=2*1000)
					voiceTipTv.setText(getResources().getString(R.string.tv_voicetip2));
				// Each 1000 ms tick adds 1014, so three ticks give 3042 and show 3''; fifteen
				// ticks give 15210, and the sixteenth tick ends the recording.
				totalTime = totalTime+1014;
				timeTv.setText((totalTime/1000)+"''");
				mHandler.postDelayed(setTime, 1000);
			}
		}
	};
	
	long playtime = 0,showtime = 0;
	/**
	 * 播放音频显示进度条
	 */
	private Runnable playTimeRun = new Runnable() {
        public void run()
        {	
            // playtime grows by 1100 per 1000 ms tick while showtime counts seconds; for a 4000 ms
            // take, the fourth tick reaches 4400, stops playback and shows 3''.
            playtime += 1100;
            showtime += 1;
            if (playtime >= progressView.getTotalTime()) {
            	progressView.setCurrentState(ProgressView.State.PAUSE);
            	progressView.putProgressList(((int)playtime)-300);
            	mHandler.removeCallbacks(playTimeRun);
            	ivPre.setImageResource(R.drawable.selector_player_bg);
            	timeTv.setText( (showtime-1)+"''");
            }else {
            	mHandler.postDelayed(playTimeRun, 1000);
            	timeTv.setText(showtime+"''");
            }
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏显示
		setContentView(R.layout.activity_tagvoice);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		preferencesUtil = new SharedPreferencesUtils(this);
		rl = (RelativeLayout) findViewById(R.id.rl_tag_voice);
		
		getIntent();
		String path = FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE,
				"publish")
				+ File.separator
				+ Constants.imageName + ".jpg";
		Bitmap bmp = ImageUtils.getBitmap(path);
		rl.setBackground(new BitmapDrawable(getResources(),bmp));
		
		if (TagImageView.tagViewList.size() > 0) {
			for (TagView t : TagImageView.tagViewList) {
				TagView tagView = null;
				switch (t.getData().direct) {
				case Left:
					tagView = new TagViewLeft(this, null);
					break;
				case Right:
					tagView = new TagViewRight(this, null);
					break;
				default:
					break;
				}
				
				tagView.setData(t.getData());
				rl.addView(tagView);
				// The params are read after addView because a child added without params receives
				// default RelativeLayout params from its parent, which makes the cast valid.
				android.widget.RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) tagView
						.getLayoutParams();
				params.leftMargin = t.getData().getX();
				params.topMargin = t.getData().getY();
				tagView.setLayoutParams(params);
			}
		} 
		
		upVoiceLL = (LinearLayout) findViewById(R.id.up_voice_ll);
		upVoiceIv = (ImageView) findViewById(R.id.up_voice_iv);
		
		downVoiceIv = (ImageView) findViewById(R.id.down_voice_iv);
		downVoiceIv.setClickable(true);
		downVoiceIv.setOnTouchListener(this);
		
		soundUtil = new SoundUtil(getApplicationContext(), "1.amr");
		progressView = (ProgressView) findViewById(R.id.recorder_progress);
		timeTv = (TextView) findViewById(R.id.timeTv);
		ivDel = (ImageView) findViewById(R.id.iv_voice_del);
		ivPre = (ImageView) findViewById(R.id.iv_voice_pre);
		// Delete and preview start disabled and are enabled only when a take is kept on release.
		ivDel.setClickable(false);
		ivPre.setClickable(false);
		Log.i("info", "onCreate---->");
		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("info", "onRestart---->");
	}

	/**
	 * 更新音波图片
	 * 
	 * @param signalEMA
	 *            手机获取分贝
	 */
	public void updateVoiceBg(double signalEMA) {
		// The cast truncates the amplitude, so 4.7 selects tube4; 0 and 1 share the lowest image,
		// and 9 or more or a negative value falls to tube9.
		switch ((int) signalEMA) {
		case 0:
		case 1:
			upVoiceIv.setImageResource(R.drawable.voice_tube1_down);
			break;
		case 2:
			upVoiceIv.setImageResource(R.drawable.voice_tube2_down);
			break;
		case 3:
			upVoiceIv.setImageResource(R.drawable.voice_tube3_down);
			break;
		case 4:
			upVoiceIv.setImageResource(R.drawable.voice_tube4_down);
			break;
		case 5:
			upVoiceIv.setImageResource(R.drawable.voice_tube5_down);
			break;
		case 6:
			upVoiceIv.setImageResource(R.drawable.voice_tube6_down);
			break;
		case 7:
			upVoiceIv.setImageResource(R.drawable.voice_tube7_down);
			break;
		case 8:
			upVoiceIv.setImageResource(R.drawable.voice_tube8_down);
			break;
		case 9:
		case 10:
		case 11:
			upVoiceIv.setImageResource(R.drawable.voice_tube9_down);
			break;
		default:
			upVoiceIv.setImageResource(R.drawable.voice_tube9_down);
			break;
		}

	}
	
	private void stopVoice(){
		mHandler.removeCallbacks(mPollTask);
		soundUtil.stop();
		upVoiceIv.setImageResource(R.drawable.voice_tube1_down);
	}
	
	private void pauseVoice() {
		mHandler.removeCallbacks(mPollTask);
		soundUtil.pause();
		upVoiceIv.setImageResource(R.drawable.voice_tube1_down);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// These locals are reset on every call, so on ACTION_UP offsetX and moveY equal the raw
		// release coordinates within the view; moveY <= -90 means release at least 90 px above the
		// view's top.
		float downX = 0,downY = 0;
		switch (v.getId()) {
		case R.id.down_voice_iv:
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A kept take must be deleted before a new press records.
				if(ivDel.isClickable()){
					T.showShort(this, "请先删除已存在的录音！！！");
					return false;
				}
				voiceTipTv.setText(getResources().getString(R.string.tv_voicetip2));
				downX = event.getX();
				downY = event.getY();
				Log.i("info", "downY-->"+downY);
				
				soundUtil.start();
				proTime = 0;
				totalTime =0;
				isStop =false;
				startTime = System.currentTimeMillis();
				// The counter's first tick runs 1000 ms after the press, and the amplitude poll
				// starts after 300 ms.
				mHandler.postDelayed(setTime , 1000);
				mHandler.postDelayed(mPollTask, 300);
				upVoiceLL.setVisibility(View.VISIBLE);
				
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
					}
				}, 300);
				
				progressView.setCurrentState(ProgressView.State.START);
				//判断权限是否打开
				String permName = "android.permission.RECORD_AUDIO";
				String pkgName = getPackageName();
				int reslut = getPackageManager().checkPermission(permName,pkgName);
				// Without the permission the release is not handled, so the recording just started
				// and its timers stop here.
				if (reslut != PackageManager.PERMISSION_GRANTED) {
					isOpen = false;
					mHandler.removeCallbacks(setTime);
					stopVoice();
					upVoiceLL.setVisibility(View.GONE);
					progressView.setCurrentState(ProgressView.State.PAUSE);
					T.showShort(this, "请先打开录音设备权限！！！");
				}else{
					isOpen = true;
					Log.i("info", "已允许录音!!");
				}
				// On the first press after the permission check passes with the first-use flag
				// set, the flag is written false and the take is stopped and discarded at once, so
				// recording only proceeds on later presses.
				boolean isFirstOpenVoice = (Boolean) preferencesUtil.readSharedPerences("mfquser").get("isFirstOpenVoice");
				if(isOpen && isFirstOpenVoice){
					Log.i("info", "isFirst-->"+isFirstOpenVoice);
					Map<String, Object> map2 = new HashMap<String, Object>();
					map2.put("isFirstOpenVoice", false);
					preferencesUtil.writeSharedPerences("mfquser", map2);
					proTime = proTime + (System.currentTimeMillis() - startTime);
					mHandler.removeCallbacks(setTime);
					stopVoice();
					upVoiceLL.setVisibility(View.GONE);
					progressView.setCurrentState(ProgressView.State.PAUSE);
					progressView.putProgressList((int) proTime);
					timeTv.setText("");
					progressView.delProgressList();
					downVoiceIv.setOnTouchListener(this);
					return false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				boolean isFirstOpenVoice = (Boolean) preferencesUtil.readSharedPerences("mfquser").get("isFirstOpenVoice");
				// Release is handled only if permission was granted at the press and the first-use
				// flag is already cleared; otherwise the recording was stopped on the press.
				if(isOpen && !isFirstOpenVoice){
					Log.i("info", "isFirst-->"+isFirstOpenVoice);
				// A kept take leaves the release ignored, matching the press-time refusal.
				if(ivDel.isClickable())
					return false;
					
					proTime = proTime+(System.currentTimeMillis() - startTime);
					mHandler.removeCallbacks(setTime);
					stopVoice();
					// Holds of 50 ms or less are dropped without changing the tip text.
					if (proTime > 50){
						float offsetX = event.getX() - downX;
						float moveY = event.getY() - downY;
						Log.i("info", "moveY-->"+moveY);
						// Takes under 3000 ms are discarded; the tip tells apart a release after
						// an upward slide from a plain short release.
						if (proTime < 3000) {
							sigle = false;
							totalTime = 0;
							if (moveY <= -90) {
								voiceTipTv.setText(getResources().getString(R.string.tv_voicetip3));
							} else {
								voiceTipTv.setText(getResources().getString(R.string.tv_voicetip1));
							}
							upVoiceLL.setVisibility(View.GONE);
							progressView.setCurrentState(ProgressView.State.PAUSE);
							progressView.putProgressList((int) proTime);
							timeTv.setText("");
							progressView.delProgressList();
							downVoiceIv.setOnTouchListener(this);
						} else if (moveY <= -90) {
							sigle = false;
							totalTime = 0;
							voiceTipTv.setText(getResources().getString(R.string.tv_voicetip3));
							upVoiceLL.setVisibility(View.GONE);
							progressView.setCurrentState(ProgressView.State.PAUSE);
							progressView.putProgressList((int) proTime);
							timeTv.setText("");
							progressView.delProgressList();
							downVoiceIv.setOnTouchListener(this);
						} else {
							// Kept take: the progress total becomes proTime, which preview
							// compares against playtime; for example, a 4200 ms hold released 20
							// px higher is kept with total 4200.
							sigle = true;
							voiceTipTv.setText(getResources().getString(R.string.tv_voicetip4));
							upVoiceLL.setVisibility(View.GONE);
							progressView.setCurrentState(ProgressView.State.PAUSE);
							progressView.putProgressList((int) proTime);
							progressView.setTotalTime(proTime);
							downVoiceIv.setOnTouchListener(this);
							downVoiceIv.setImageDrawable(getResources().getDrawable(R.drawable.voice_bg));
							ivDel.setClickable(true);
							ivPre.setClickable(true);
						}
					}else{
						upVoiceLL.setVisibility(View.GONE);
						progressView.setCurrentState(ProgressView.State.PAUSE);
						progressView.putProgressList((int) proTime);
						timeTv.setText("");
						progressView.delProgressList();
						downVoiceIv.setOnTouchListener(this);
					}	
				}
			}
			break;

		}
		return false;
	}

	public void clickView(View view){
		switch (view.getId()) {
		case R.id.ll_tag_quxiao:
			finish();
			break;
			
		case R.id.ll_tag_next:
			// The extra carries the tick counter in milliseconds, not proTime, for example 5070
			// after five ticks.
			if(totalTime>0){
				mHandler.removeCallbacks(setTime);
				Intent intent = new Intent();
				intent.putExtra("totalTime", totalTime);
				setResult(RESULT_OK,intent);
				finish();
			}else{
				Toast.makeText(this, "您还未录音！", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Deleting clears the counter and the progress marks and disables delete and preview,
		// which lets onTouch record again.
		case R.id.iv_voice_del:
			sigle = false;
			voiceTipTv.setText(getResources().getString(R.string.tv_voicetip3));
			timeTv.setText("");
			totalTime = 0;
			progressView.delProgressList();
			downVoiceIv.setOnTouchListener(this);
			ivDel.setClickable(false);
			ivPre.setClickable(false);
			break;
		case R.id.iv_voice_pre:	
			// Preview reads the .amr named after Constants.imageName in the publish cache folder;
			// a missing file only shows a toast.
			String name = FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish") + File.separator+ Constants.imageName + ".amr";
			File myPlayFile = new File(name);
			if (myPlayFile != null && myPlayFile.exists()) {
				ivPre.setImageResource(R.drawable.voice_playing);
				// Removing a pending tick and zeroing both counters makes a second tap restart the
				// progress from zero instead of running two tick chains.
				mHandler.removeCallbacks(playTimeRun);
				soundUtil.playMusic(name);
				playtime = 0;
				showtime = 0;
				timeTv.setText("");
				progressView.delProgressList();
				progressView.setCurrentState(ProgressView.State.START);
				mHandler.postDelayed(playTimeRun, 1000);
			} else {
				Toast.makeText(this, "你选的是一个空文件", Toast.LENGTH_LONG)
						.show();
				Log.d("没有选择文件", "没有选择文件");
			}
			break;
			
		default:
			break;
		}
	}
	
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event)  
    {  
        // Only the first back event of a press is handled here; a pending preview tick is removed
        // and progressView cleared before finishing, and the super call still runs for every key.
        if (keyCode== KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
        	mHandler.removeCallbacks(playTimeRun);
        	progressView = null;
        	finish();
        }  
          
        return super.onKeyDown(keyCode, event);  
    }  
	
}

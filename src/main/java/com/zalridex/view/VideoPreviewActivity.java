/*
 * Plays one recorded video on a looping, full-screen preview and lets the user continue to
 * publishing, with or without a project name attached. The MediaPlayer is created in onCreate, but
 * it is only given its data source and surface once the TextureView reports its SurfaceTexture as
 * available. onPrepared then resizes that view to fit the video's aspect ratio. Tapping the video
 * or the play button toggles playback, and the lifecycle callbacks pause, stop and release the
 * player. The project name and projectId are chosen through AddProjectNameActivity, cleared
 * through a confirm dialog, and passed on to PubImgCompActivity as intent extras.
 */
package com.zalridex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.MyTextureView;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.ExitApplication;

@SuppressLint("NewApi")
public class VideoPreviewActivity extends Activity implements TextureView.SurfaceTextureListener,View.OnClickListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{
	/**
	 * Filled in onCreate and read in onPrepared, where its widthPixels gives the widest size the
	 * video may take.
	 */
	DisplayMetrics displaymetrics ;
	 private MediaPlayer mediaPlayer;
     private String path;
     /**
      * The player draws into this view's surface, and onPrepared replaces its layout params with
      * the scaled video size.
      */
     private MyTextureView surfaceView;
     @ViewInject(R.id.previre_play)//播放按钮
     private ImageView imagePlay;
     private int mVideoWidth;	//视频真实的宽高
     private int mVideoHeight;
     private int mSurfaceViewWidth;//播放窗口的宽高
     private int mSurfaceViewHeight;
     @ViewInject(R.id.ll_tag_title)//楼盘名称父些布局
     private LinearLayout llPro;
     @ViewInject(R.id.tv_tag_proname)//楼盘名称
     private TextView nameTv;
     /**
      * Used both when starting AddProjectNameActivity and when matching its result in
      * onActivityResult.
      */
     public final int REQUEST_TAGEDIT_CODE_THREE = 3;;//楼盘标签跳转requestCode
	 /**
	  * A single field shared by both dialogs built in clickView; each build replaces it, so the
	  * dismiss calls in onClick always act on the most recent dialog.
	  */
	 public Dialog d;
	 /**
	  * Empty means no project is chosen; onActivityResult sets it, the delete confirmation clears
	  * it, and both publish routes pass it on.
	  */
	 private String projectId = "";//楼盘id
	 @ViewInject(R.id.tv_tip1)//楼盘提示
	 private TextView tvTip;
	 private String imagePath="";//小图地址
	 
	 
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     //全屏显示
	     requestWindowFeature(Window.FEATURE_NO_TITLE);  
         getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                 WindowManager.LayoutParams.FLAG_FULLSCREEN); 
	     //设置屏幕长亮
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	     // requestWindowFeature has to run before setContentView, otherwise the platform rejects
	     // the request.
	     setContentView(R.layout.activity_video_preview); 
	     ExitApplication.getInstance().addActivity(this);
	     displaymetrics = new DisplayMetrics();
		 getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		 // Runs after setContentView so the @ViewInject ids resolve, and it also binds the
		 // @OnClick handler below.
		 ViewUtils.inject(this);
	     surfaceView = (MyTextureView) this.findViewById(R.id.preview_video);
	     // Preparation is deferred to onSurfaceTextureAvailable because the player needs a Surface
	     // before it can render.
	     surfaceView.setSurfaceTextureListener(this);
	     path = getIntent().getStringExtra("path");//视频路径保存地址
	     imagePath = getIntent().getStringExtra("imagePath");//视频缩略图保存地址
	     mediaPlayer = new MediaPlayer();
	     // Both listeners are attached before prepare() can run, so onPrepared is sure to see the
	     // first preparation.
	     mediaPlayer.setOnPreparedListener(this);
	     mediaPlayer.setOnCompletionListener(this);
	     
	     
	 }

	@Override
	 protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// Releases the player's native resources; setting the field to null stops the check
			// above from touching a released player.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	@Override
	protected void onStop() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
	    	imagePlay.setVisibility(View.GONE);
		}
		super.onStop();
	}
	/**
	 * 准备播放视频
	 * 
	 * @param surface
	 */
	private void prepare(Surface surface) {
		// The calls follow the MediaPlayer state order: reset to idle, set the source, attach the
		// surface, configure, then run a synchronous prepare that fires onPrepared before it
		// returns.
		try {
			// 将mediaplayer重置为空闲状态
			mediaPlayer.reset();
			// 每个函数调用都根据前面的函数只可以在特定的状态下完成 
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// set datasource
			mediaPlayer.setDataSource(this.path);
			
			mediaPlayer.setSurface(surface);

			mediaPlayer.setLooping(true);//循环播放
			mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);

		} catch (Exception e) {
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
		// Wraps the new texture in a Surface, which is the form setSurface accepts.
		prepare(new Surface(arg0));
		
		
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
		// Returning false tells the TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
		
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
		
	}
	/**
	 * 所有控件响应事件
	 */
	public void clickView(View button){
		// Dispatches on the id of the tapped view: return, next, or the project-name bar.
		switch (button.getId()) {
		//返回
		case R.id.ll_fans_return:
			stop();
			break;
		//下一步
		case R.id.ll_fans_next:
			//判断是否有楼盘名称，没有就选择楼盘
        	if(mediaPlayer.isPlaying()){
        		// Pausing before any dialog or navigation keeps playback from running behind it,
        		// and showing the play button lets the user resume.
        		mediaPlayer.pause();
        		imagePlay.setVisibility(View.VISIBLE);
        	}
        	// A hidden project bar means no project is chosen, so the user is offered a choice
        	// between publishing without a project and picking one first.
        	if (llPro.getVisibility() == View.GONE) {
        		//弹出对话框选择楼盘后上传
        		d = new Dialog(this, R.style.Dialog_Fullscreen);
				d.setContentView(R.layout.dialog_tip);
				// 设置点击外部消失对话框
				RelativeLayout dialogRoot = (RelativeLayout) d
						.findViewById(R.id.dialogFullId);
				dialogRoot.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								d.dismiss();
							}
						});
				// 初始化控件
				LinearLayout mLlDialog = (LinearLayout) d
						.findViewById(R.id.ll_dialog);
				LinearLayout mLlFabu = (LinearLayout) d
						.findViewById(R.id.ll_tip_fabu);
				LinearLayout mLlLoupan = (LinearLayout) d
						.findViewById(R.id.ll_tip_loupan);

				LinearLayout ll_dialog1 = (LinearLayout) d
						.findViewById(R.id.ll_dialog2);

				ImageView iv_fabu = (ImageView) d
						.findViewById(R.id.iv_fabu);
				ImageView iv_loupan = (ImageView) d
						.findViewById(R.id.iv_loupan);
				// The dialog_tip layout is shared by both dialogs; this setup shows the two option
				// panels and hides the confirm panel.
				mLlDialog.setVisibility(View.GONE);
				ll_dialog1.setVisibility(View.GONE);
				mLlFabu.setVisibility(View.VISIBLE);
				mLlLoupan.setVisibility(View.VISIBLE);
				iv_fabu.setVisibility(View.VISIBLE);
				iv_loupan.setVisibility(View.VISIBLE);
				// These taps are handled by this activity's onClick, in the iv_fabu and iv_loupan
				// cases.
				iv_fabu.setOnClickListener(this);
				iv_loupan.setOnClickListener(this);
				d.show();
			} else {
				// A project is shown, so its name and projectId go straight to the publish screen
				// with isProject set to true.
				Intent intent = new Intent(this, PubImgCompActivity.class);
				intent.putExtra("type", "video");
				intent.putExtra("proname", nameTv.getText().toString());
				intent.putExtra("isProject", true);
				intent.putExtra("isVoice", false);
				intent.putExtra("projectId", projectId);
				intent.putExtra("imagePath", imagePath);
				startActivity(intent);
			}
			break;
		//点击预览选楼盘或删除楼盘名称
		case R.id.ll_tag_title:
			// The bar can only be tapped while it is visible, that is, while a project is set, so
			// this path only asks the user to confirm deleting it.
			d = new Dialog(this, R.style.Dialog_Fullscreen);
			d.setContentView(R.layout.dialog_tip);
			// 设置点击外部消失对话框
			RelativeLayout dialogRoot = (RelativeLayout) d
					.findViewById(R.id.dialogFullId);
			dialogRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							d.dismiss();
						}
					});
			// 初始化控件
			LinearLayout mLlDialog = (LinearLayout) d
					.findViewById(R.id.ll_dialog);
			LinearLayout mLlFabu = (LinearLayout) d
					.findViewById(R.id.ll_tip_fabu);
			LinearLayout mLlLoupan = (LinearLayout) d
					.findViewById(R.id.ll_tip_loupan);

			LinearLayout ll_dialog1 = (LinearLayout) d
					.findViewById(R.id.ll_dialog2);
			ImageView iv_fabu = (ImageView) d
					.findViewById(R.id.iv_fabu);
			ImageView iv_loupan = (ImageView) d
					.findViewById(R.id.iv_loupan);
			ImageView quxiao = (ImageView) d
					.findViewById(R.id.iv_loupan_quxiao);
			ImageView queding = (ImageView) d
					.findViewById(R.id.iv_loupan_queding);
			TextView tv_dialog = (TextView) d
					.findViewById(R.id.tv_dialog2);
			
			tv_dialog.setText("确定删除楼盘名称?");
			mLlDialog.setVisibility(View.GONE);
			mLlFabu.setVisibility(View.GONE);
			mLlLoupan.setVisibility(View.GONE);
			iv_fabu.setVisibility(View.GONE);
			iv_loupan.setVisibility(View.GONE);
			// Only the confirm panel is visible; its cancel and confirm buttons route to onClick.
			ll_dialog1.setVisibility(View.VISIBLE);
			quxiao.setOnClickListener(this);
			queding.setOnClickListener(this);
			d.show();
			break;
		default:
			break;
		}
	}

	@Override
	@OnClick({R.id.preview_video,R.id.previre_play})
	public void onClick(View v) {
		switch (v.getId()) {
		//播放
		case R.id.preview_video:
			// Tapping the video itself toggles between pause and play and keeps the play button
			// visible only while paused.
			if(mediaPlayer.isPlaying()){
	    		mediaPlayer.pause();
	    		imagePlay.setVisibility(View.VISIBLE);
	    	}else{
	    		mediaPlayer.start();
	    		imagePlay.setVisibility(View.GONE);
	    	}
			break;
		//播放
		case R.id.previre_play:
             // Only starts playback when it is stopped, and hides the button in either case.
             if(!mediaPlayer.isPlaying()) {
            	 mediaPlayer.start();
             }  
             imagePlay.setVisibility(View.GONE);
			break;
		//取消删除选择楼盘
		case R.id.iv_loupan_quxiao:
			d.dismiss();
			break;
		//删除楼盘名称
		case R.id.iv_loupan_queding:
			// Returns the screen to the no-project state, so the next tap on "next" shows the
			// choice dialog again.
			d.dismiss();
			tvTip.setText(getResources().getString(R.string.addvideo_info1));
			nameTv.setText("");
			projectId = "";
			llPro.setVisibility(View.GONE);
			break;
		//跳转到无楼盘名发布
		case R.id.iv_fabu:
			d.dismiss();
			startActivity(new Intent(this, PubImgCompActivity.class)
					.putExtra("type", "video")
					.putExtra("isProject", false)
					.putExtra("isVoice", false)
					.putExtra("projectId", projectId).putExtra("imagePath", imagePath));
			break;
		//跳转到选择楼盘名
		case R.id.iv_loupan:
			d.dismiss();
			Intent intent1 = new Intent(this, AddProjectNameActivity.class);
			// The chosen name comes back through onActivityResult under this request code.
			startActivityForResult(intent1, REQUEST_TAGEDIT_CODE_THREE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 暂停
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses when the activity leaves the foreground and shows the play button so the user can
		// resume after returning.
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			imagePlay.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored; on RESULT_OK, data and its extras are read without a null
		// check.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_TAGEDIT_CODE_THREE:
				tvTip.setText(getResources().getString(R.string.addvideo_info2));
				String tagText = data.getExtras().getString("TagTxt");
				//获取跳转页返回的楼盘id
				projectId = data.getExtras().getString("projectId");
				
				// An empty name leaves the bar hidden, although projectId has already taken the
				// returned value.
				if(!"".equals(tagText)){//显示楼盘
					llPro.setVisibility(View.VISIBLE);
					nameTv.setText(tagText);
				}
				break;

			default:
				break;
			}
		}
	}
	private void stop() {
		// Stops playback before finishing; onDestroy later releases the player.
		mediaPlayer.stop();
		this.finish();
	}

	@Override  
    public void onBackPressed() {  
        // Replaces the default back behaviour so playback stops before the activity finishes.
        stop();
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		imagePlay.setVisibility(View.VISIBLE);
		
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		// These locals shadow the fields of the same name, so the scaled size only reaches the
		// layout params.
		int mVideoWidth = mp.getVideoWidth();   
        int mVideoHeight = mp.getVideoHeight();   
        
        Log.i("info","vWidth===>"+mVideoWidth+",vHeight===>"+mVideoHeight+",displaymetrics.widthPixels==>"+displaymetrics.widthPixels);
        
        //显示屏幕的比例，当宽度比高度多是要设置的窗口就要设置窗口的宽度为最大
        float vWidth = mVideoWidth/(float)displaymetrics.widthPixels;
        float vHeight = mVideoHeight/(float)DensityUtil.dip2px(getApplicationContext(), 405);
        // Dividing by the larger ratio makes the video fill one bound exactly; e.g. 1920x1080 on a
        // 1080px-wide screen with a 1215px box gives ratios 1.78 and 0.89, so it becomes 1080 wide
        // and 607.5 high.
        float max = Math.max(vWidth, vHeight);
        //在这里计算出宽高的比例，其中一个为1（即窗口的宽高中的一个）
        vWidth = mVideoWidth/max;
        vHeight = mVideoHeight/max;
        //设置新的宽高。
        mVideoWidth = (int)Math.ceil(vWidth);
        mVideoHeight = (int)Math.ceil(vHeight);
        // New params replace any rules the layout XML set on this view inside its RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mVideoWidth,mVideoHeight);  
        surfaceView.setLayoutParams(params);
	}
		
}

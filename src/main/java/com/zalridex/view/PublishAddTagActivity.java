/*
 * Shows the cached publish photo full screen and lets the user mark a point on it, then attach up
 * to four text tags, one voice recording and an optional project name before moving on to
 * PubImgCompActivity. A tap on the image toggles between placing a point marker with the tag and
 * voice buttons fading in, and removing that marker with the buttons fading out. TagEditActivity,
 * TagVoiceActivity and AddProjectNameActivity are started for results, and onActivityResult turns
 * each result into a tag, a voice bar or a project label. The placed tags live in the static
 * TagImageView.tagViewList, which outlives this activity, so the leave paths clear it. One
 * reusable dialog layout serves every prompt, and its confirm button reads tipType to decide what
 * it confirms.
 */
package com.zalridex.view;

import static com.zalridex.myview.TagImageView.tagViewList;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.ProgressView;
import com.zalridex.myview.ProgressView.State;
import com.zalridex.myview.TagImageView;
import com.zalridex.myview.TagView;
import com.zalridex.util.Constants;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.SoundUtil;
import com.zalridex.util.TextUtils;

import java.io.File;

/**
 * @see 创建标签页面
 */
@SuppressLint("NewApi")
public class PublishAddTagActivity extends Activity implements OnClickListener{

	/**
	 * Panel shown while a point is placed and hidden on the next tap; its visibility follows
	 * isTagRelShow.
	 */
	@ViewInject(R.id.at_tag_layout)
	private RelativeLayout mTagReLayout;
	/**
	 * Faded in and out together with luyinIv by setAnimView.
	 */
	@ViewInject(R.id.iv_tag_biaoqian)
	ImageView biaoqianIv;
	@ViewInject(R.id.iv_tag_renwu)
	ImageView luyinIv;
	@ViewInject(R.id.tagedit_imageView)
	private TagImageView tagImageView;
	/**
	 * Decoded once in onCreate, used as the background of tagImageView, and released by recyleBmp
	 * when the user leaves.
	 */
	private Bitmap bitmap;
	private byte[] buff;

	/**
	 * Request codes that onActivityResult switches on: ONE returns tag text, TWO a voice recording
	 * and THREE a project name and id.
	 */
	public final int REQUEST_TAGEDIT_CODE_ONE = 1;
	public final int REQUEST_TAGEDIT_CODE_TWO = 2;
	public final int REQUEST_TAGEDIT_CODE_THREE = 3;

	// 设备屏幕的宽高
	private int displayWidth = 0;
	private int displayHeight = 0;

	// 当前选定点的X和Y坐标
	private int mPointX = 200, mPointY = 300;
	/**
	 * Set from tagImageView's size in setPosition; onActivityResult compares against parentWidth,
	 * which stays 0 until the first point is placed.
	 */
	private int parentWidth, parentHeight;// 大框宽度和高度
	/**
	 * Toggle read by showTagLinearLayout. It starts as true, so the first tap on the image takes
	 * the hiding branch rather than placing a point.
	 */
	private boolean isTagRelShow = true;
	/**
	 * Set to "right" when a point or tag would run past the right edge; reset to "left" at the
	 * start of each setPosition call.
	 */
	private String directStr = "left";
	
	@ViewInject(R.id.tv_tip1)
	TextView tvTipFir;
	@ViewInject(R.id.tv_tip2)
	TextView tvTipSec;
	@ViewInject(R.id.tv_next)
	TextView tvNext;
	
	//工程标签
	@ViewInject(R.id.ll_tag_title)
	private LinearLayout llPro;
	
	@ViewInject(R.id.tv_tag_proname)
	private TextView nameTv;
	
	//工程标签id
	private String projectId = "";
	//声音tag
	@ViewInject(R.id.ll_voice)
	private LinearLayout llVoice;
	@ViewInject(R.id.tv_voice)
	private TextView tvVoice;
	@ViewInject(R.id.iv_video)
	private ImageView ivVideo;
	
	@ViewInject(R.id.recorder_progress)
	ProgressView progressView;
	
	//是否已录制相关声音
	private boolean isVoice;

	/**
	 * Message code that diaHandler reacts to.
	 */
	private int DIA_CHANGE = 100;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		setContentView(R.layout.activity_publishaddtag);
		ExitApplication.getInstance().addActivity(this);
		getDisplayWH();
		// Injection must follow setContentView so the annotated fields resolve, and it must
		// precede the tagImageView use on the next lines.
		ViewUtils.inject(this);
		// The same cache folder and Constants.imageName base name are used for the ".amr"
		// recording played from iv_video.
		bitmap = ImageUtils.getBitmap(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish") + File.separator + Constants.imageName + ".jpg");
		tagImageView.setBackground(new BitmapDrawable(getResources(), bitmap));
		isVoice = false;
		initTouchView();
		Log.i("info", "voice_creat");
	}

	/**
	 * @see 初始化图片的点击监听
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("ClickableViewAccessibility")
	private void initTouchView() {
		// Only ACTION_UP places or clears a point. Returning true for every action keeps the DOWN
		// and MOVE events too, so the UP event arrives.
		tagImageView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					mPointX = (int) event.getX();
					mPointY = (int) event.getY();
					Log.i("info", mPointX + "");
					Log.i("info", mPointY + "");
					showTagLinearLayout(mPointX, mPointY);
					break;
				default:
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Given to tagImageView after each new tag. When it receives DIA_CHANGE and no tags remain, it
	 * restores the first-step tip and the grey "next" colour.
	 */
	private Handler diaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DIA_CHANGE && tagViewList.size() <= 0) {
				tvTipFir.setText(getResources().getString(R.string.addtag_info1));
				tvTipSec.setVisibility(View.VISIBLE);
				tvNext.setTextColor(getResources().getColor(R.color.color7));
			}
		}
	};
	
	/**
	 * @see 设置View的如何对其它已添加的View产生作用
	 */
	private void setTagViewEnable(Boolean b) {
		// Disabled while the tag panel is open so that taps aimed at the new point don't reach
		// tags already on the image.
		for (TagView tagView : tagViewList) {
			tagView.setEnabled(b);
		}
	}

	/**
	 * @see 得到屏幕的宽和高
	 */
	private void getDisplayWH() {
		displayWidth = DensityUtil.getScreenWidth(this);
		displayHeight = DensityUtil.getScreenHeight(this);
	}

	/**
	 * @see 设置标签出现或消失
	 * @param x
	 * @param y
	 */
	private void showTagLinearLayout(int x, int y) {
		// The hiding branch undoes the else branch. addPoint appends the marker as the last child,
		// so removing the last child takes that marker off again.
		if (isTagRelShow) {
			isTagRelShow = false;
			setAnimView(1);
			if (tagImageView.getChildCount() - 1 >= 0) {
				tagImageView.removeViewAt(tagImageView.getChildCount() - 1);
			}
			mTagReLayout.setVisibility(View.GONE);
			setTagViewEnable(true);
			
			
		} else {
			// The marker is placed before the panel shows, because setPosition writes the clamped
			// point back into mPointX and mPointY, which the later tag uses.
			addPoint(x, y);
			isTagRelShow = true;
			mTagReLayout.setVisibility(View.VISIBLE);
			setAnimView(0);
			setTagViewEnable(false);
		}
	}

	/**
	 * @see 添加一个点
	 * @param x
	 * @param y
	 */
	private void addPoint(int x, int y) {
		// Creates a fresh marker ImageView each time; its location is set afterwards from its
		// measured size.
		Bitmap roundCheck = BitmapFactory.decodeResource(getResources(),
				R.drawable.brand_tag_point_white_bg);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(roundCheck);
		tagImageView.addView(imageView);
		setPosition(imageView, x, y);
	}

	/**
	 * @see 设置添加标签View在总View中的位置
	 * @param v
	 * @param dx
	 * @param dy
	 */
	private void setPosition(View v, int dx, int dy) {
		directStr = "left";
		parentWidth = tagImageView.getWidth();
		parentHeight = tagImageView.getHeight();
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the marker's natural size before it is laid out, which
		// the clamping below needs.
		v.measure(widthMeasureSpec, heightMeasureSpec);
		int viewHeight = v.getMeasuredHeight();
		int viewWidth = v.getMeasuredWidth();
		int l = dx, t = dy;
		if (l < 0) {
			l = 0;
		} else if ((l + viewWidth) >= parentWidth) {
			l = parentWidth - viewWidth;
			directStr = "right";
		}
		if (t < 0) {
			t = 0;
		} else if ((t + viewHeight) >= parentHeight) {
			t = parentHeight - viewHeight;
		}
		// The cast holds only if tagImageView gives its children RelativeLayout.LayoutParams when
		// they are added without params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		params.leftMargin = l;
		params.topMargin = t;
		// The clamped values replace the tap position, so a later tag is anchored where the marker
		// actually sits.
		mPointX = l;
		mPointY = t;
		v.setLayoutParams(params);
		Log.i("info", "l-->" + l + ",t-->" + t);
	}

	/**
	 * @see 基于动画的View，为了显示或者消失
	 * @param type
	 */
	public void setAnimView(int type) {
		// 0 fades both buttons in; any other value fades them out. Both fades take 500 ms.
		if (type == 0) {
			setFadeInAnim(biaoqianIv, 500);
			setFadeInAnim(luyinIv, 500);
		} else {
			setFadeOutAnim(biaoqianIv, 500);
			setFadeOutAnim(luyinIv, 500);
		}
	}

	/**
	 * true dims the whole window to 70% opacity; false restores full opacity.
	 */
	private void setWindowBackgroundBlure(boolean bool) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bool ? 0.7f : 1.0f;
		getWindow().setAttributes(lp);
	}

	public void setFadeInAnim(ImageView img, long mss) {
		// 创建透明度变化的动画
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		// 设置动画执行时间
		anim.setDuration(mss);
		// setAnimation only attaches the animation, and startNow starts it at once. The method
		// also forces isTagRelShow to true.
		img.setAnimation(anim);
		// 动画开始执行
		anim.startNow();
		// 让对象显示
		isTagRelShow = true;
	}

	public void setFadeOutAnim(ImageView img, long mss) {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(mss);
		img.setAnimation(anim);
		anim.startNow();
	}

	/**
	 * Click handler for the title-bar buttons and the tag, voice and project controls, keyed by
	 * view id.
	 */
	public void clickView(View view) {
		switch (view.getId()) {
		// Leaving clears the static tag list so the next session starts empty, then releases the
		// bitmap before finishing.
		case R.id.ll_fans_return:
			nameTv.setText("");
			llPro.setVisibility(View.GONE);
			tagViewList.clear();
			recyleBmp();
			this.finish();
			break;
		case R.id.ll_fans_next:
			
			//判断是否有标签
			if(tagViewList.size() > 0){
				// A project name passed in by the caller skips every prompt and goes straight to
				// the composing screen.
				String proname = "";
				boolean isProjectCircle = false;
				if(getIntent() != null){
					proname = getIntent().getStringExtra("projectName");
					//标志发布楼盘或是工程圈
					isProjectCircle = getIntent().getBooleanExtra("isProjectCircle", isProjectCircle);
					// A project chosen through the dialog keeps its id.
					if(isProjectCircle && "".equals(projectId)){
						projectId = getIntent().getStringExtra("projectId");
					}
				}
				Log.i("info", "PublishAddTag==>" + proname);
				Log.i("info", "PublishAddTag==>" + isProjectCircle);
				Log.i("info", "PublishAddTag==>" + projectId);
				//有楼盘标签
				if(proname != null && !"".equals(proname)){
					// The project name passed in by the caller goes forward; isProjectCircle is
					// passed on only on this path.
					Intent intent = new Intent(this, PubImgCompActivity.class);
					intent.putExtra("type", "image");
					intent.putExtra("proname", proname);
					intent.putExtra("isProject", true);
					intent.putExtra("isVoice", isVoice);
					intent.putExtra("projectId", projectId);
					intent.putExtra("isProjectCircle", isProjectCircle);
					startActivity(intent);
					break;
				}
				//无楼盘标签
				if(llPro.getVisibility() == View.GONE){ 
					// No project label has been set, so the dialog offers two choices: iv_fabu
					// publishes without a project and iv_loupan opens the project picker. Both are
					// handled in onClick.
					d = new Dialog(this, R.style.Dialog_Fullscreen);
					d.setContentView(R.layout.dialog_tip);
					RelativeLayout l =  (RelativeLayout) d.findViewById(R.id.dialogFullId);
					l.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							d.dismiss();			
						}
					});
					LinearLayout ll = (LinearLayout) d.findViewById(R.id.ll_dialog);
					LinearLayout llFabu = (LinearLayout) d.findViewById(R.id.ll_tip_fabu);
					LinearLayout llLoupan = (LinearLayout) d.findViewById(R.id.ll_tip_loupan);
					LinearLayout llProName = (LinearLayout) d.findViewById(R.id.ll_dialog2);
					ImageView ivFabu = (ImageView) d.findViewById(R.id.iv_fabu);
					ImageView ivLoupan = (ImageView) d.findViewById(R.id.iv_loupan);
					ll.setVisibility(View.GONE);
					llProName.setVisibility(View.GONE);
					llFabu.setVisibility(View.VISIBLE);
					llLoupan.setVisibility(View.VISIBLE);
					ivFabu.setVisibility(View.VISIBLE);
					ivLoupan.setVisibility(View.VISIBLE);
					ivFabu.setOnClickListener(this);
					ivLoupan.setOnClickListener(this);
					d.show();
										
					break;
				}
				// A project was chosen through the picker, so its name is read back from nameTv.
				Intent intent = new Intent(this,PubImgCompActivity.class);
				intent.putExtra("type","image");
				intent.putExtra("proname",nameTv.getText().toString());
				intent.putExtra("isProject", true);
				intent.putExtra("isVoice", isVoice);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}else{
				// With no tags yet, the dialog shows only the ll_dialog section and has no confirm
				// buttons; tapping the backdrop closes it.
				d = new Dialog(this, R.style.Dialog_Fullscreen);
				d.setContentView(R.layout.dialog_tip);
				RelativeLayout l =  (RelativeLayout) d.findViewById(R.id.dialogFullId);
				l.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						d.dismiss();			
					}
				});
				LinearLayout ll = (LinearLayout) d.findViewById(R.id.ll_dialog);
				LinearLayout llFabu = (LinearLayout) d.findViewById(R.id.ll_tip_fabu);
				LinearLayout llLoupan = (LinearLayout) d.findViewById(R.id.ll_tip_loupan);
				LinearLayout llProName = (LinearLayout) d.findViewById(R.id.ll_dialog2);
				ImageView ivFabu = (ImageView) d.findViewById(R.id.iv_fabu);
				ImageView ivLoupan = (ImageView) d.findViewById(R.id.iv_loupan);
				ll.setVisibility(View.VISIBLE);
				llFabu.setVisibility(View.GONE);
				llLoupan.setVisibility(View.GONE);
				ivFabu.setVisibility(View.GONE);
				ivLoupan.setVisibility(View.GONE);
				llProName.setVisibility(View.GONE);
				d.show();
			}
		
			break;
			//删除工程标签
		case R.id.ll_tag_title:
			// Tells the shared confirm button in onClick that this prompt is about removing the
			// project label.
			tipType = "project";
			d = new Dialog(this, R.style.Dialog_Fullscreen);
			d.setContentView(R.layout.dialog_tip);
			RelativeLayout l =  (RelativeLayout) d.findViewById(R.id.dialogFullId);
			l.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					d.dismiss();			
				}
			});
			LinearLayout ll = (LinearLayout) d.findViewById(R.id.ll_dialog);
			LinearLayout llFabu = (LinearLayout) d.findViewById(R.id.ll_tip_fabu);
			LinearLayout llLoupan = (LinearLayout) d.findViewById(R.id.ll_tip_loupan);
			LinearLayout llProName = (LinearLayout) d.findViewById(R.id.ll_dialog2);
			ImageView ivFabu = (ImageView) d.findViewById(R.id.iv_fabu);
			ImageView ivLoupan = (ImageView) d.findViewById(R.id.iv_loupan);
			ImageView iv_loupan_quxiao = (ImageView) d.findViewById(R.id.iv_loupan_quxiao);
			ImageView iv_loupan_queding = (ImageView) d.findViewById(R.id.iv_loupan_queding);
			TextView tv = (TextView) d.findViewById(R.id.tv_dialog2);
			tv.setText("确定删除楼盘名称?");
			ll.setVisibility(View.GONE);
			llFabu.setVisibility(View.GONE);
			llLoupan.setVisibility(View.GONE);
			ivFabu.setVisibility(View.GONE);
			ivLoupan.setVisibility(View.GONE);
			llProName.setVisibility(View.VISIBLE);
			iv_loupan_quxiao.setOnClickListener(this);
			iv_loupan_queding.setOnClickListener(this);
			d.show();
			break;
		// The panel is open when this button is visible, so the toggle closes it first. The
		// four-tag limit is checked against tags already placed.
		case R.id.iv_tag_biaoqian:
			showTagLinearLayout(mPointX, mPointY);
			if (tagViewList.size() >= 4) {
				Toast.makeText(this,"最多添加4个标签",Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this,TagEditActivity.class);
				startActivityForResult(intent, REQUEST_TAGEDIT_CODE_ONE);
			}
			break;
		case R.id.iv_tag_renwu:
			// A recording already exists, so confirmation is asked first. A confirmed prompt
			// clears the current voice in onClick and opens the recorder again.
			if(llVoice != null && llVoice.getVisibility() == View.VISIBLE){
				tipType = "voice";
				d = new Dialog(this, R.style.Dialog_Fullscreen);
				d.setContentView(R.layout.dialog_tip);
				RelativeLayout l1 =  (RelativeLayout) d.findViewById(R.id.dialogFullId);
				l1.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						d.dismiss();			
					}
				});
				LinearLayout ll1 = (LinearLayout) d.findViewById(R.id.ll_dialog);
				LinearLayout llFabu1 = (LinearLayout) d.findViewById(R.id.ll_tip_fabu);
				LinearLayout llLoupan1 = (LinearLayout) d.findViewById(R.id.ll_tip_loupan);
				LinearLayout llProName1 = (LinearLayout) d.findViewById(R.id.ll_dialog2);
				ImageView ivFabu1 = (ImageView) d.findViewById(R.id.iv_fabu);
				ImageView ivLoupan1 = (ImageView) d.findViewById(R.id.iv_loupan);
				ImageView iv_loupan_quxiao1 = (ImageView) d.findViewById(R.id.iv_loupan_quxiao);
				ImageView iv_loupan_queding1 = (ImageView) d.findViewById(R.id.iv_loupan_queding);
				TextView tv1 = (TextView) d.findViewById(R.id.tv_dialog2);
				tv1.setText("确认重新录音？");
				ll1.setVisibility(View.GONE);
				llFabu1.setVisibility(View.GONE);
				llLoupan1.setVisibility(View.GONE);
				ivFabu1.setVisibility(View.GONE);
				ivLoupan1.setVisibility(View.GONE);
				llProName1.setVisibility(View.VISIBLE);
				iv_loupan_quxiao1.setOnClickListener(this);
				iv_loupan_queding1.setOnClickListener(this);
				d.show();
				break;
			}
			Intent intent = new Intent(getApplicationContext(), TagVoiceActivity.class);
			startActivityForResult(intent, REQUEST_TAGEDIT_CODE_TWO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing. On RESULT_OK the result Intent is read without a null
		// check.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUEST_TAGEDIT_CODE_ONE:
				String txt = data.getExtras().getString("TagTxt");
				// Measures the tag text at 12dp. With mPointX 600, a text width of 150 and
				// parentWidth 720, 750 > 720 sets directStr to "right".
				float w = TextUtils.getTextWidth(txt, DensityUtil.dip2px(this, 12));
				if((mPointX + w) > parentWidth){
					directStr = "right";
				}
				// The tag is placed at the clamped marker position.
				tagImageView.addTextTag(txt, mPointX, mPointY,"left");
				tagImageView.setmHandler(diaHandler);
				tvNext.setTextColor(getResources().getColor(R.color.color2));
				break;
			case REQUEST_TAGEDIT_CODE_TWO:
				// Resets the progress bar to paused and loads the new length before showing the
				// voice row.
				progressView.setVisibility(View.VISIBLE);
				totaltime = data.getExtras().getLong("totalTime");
				progressView.delProgressList();
				progressView.setCurrentState(State.PAUSE);
				progressView.setTotalTime(totaltime);
				llVoice.setVisibility(View.VISIBLE);
				ivVideo.setVisibility(View.VISIBLE);
				// The length is shown in whole seconds: 5500 ms shows as 5''.
				tvVoice.setText(totaltime/1000+"''");
				isVoice = true;
				break;
			case REQUEST_TAGEDIT_CODE_THREE:
				String proaTxt = data.getExtras().getString("TagTxt");
				// The project id is stored even when the returned name is empty; the label shows
				// only for a non-empty name.
				projectId = data.getExtras().getString("projectId");
				if(!"".equals(proaTxt)){
					llPro.setVisibility(View.VISIBLE);
					nameTv.setText(proaTxt);
				}
				break;
			}
		}

	}

	
	@Override
	protected void onRestart() {	
		// Coming back from another screen stops any playback ticker and resets the progress bar to
		// paused.
		super.onRestart();
		Log.i("info", "voice----onRestart");
		progressView.delProgressList();
		progressView.setCurrentState(State.PAUSE);
		mHandler.removeCallbacks(playTimeRun);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("info", "voice----onStart");
		
		// Refreshes the tip each time the screen returns. A project name, when present, overrides
		// the tags-present tip.
		if(tagViewList.size() > 0){
			tvTipFir.setText(getResources().getString(R.string.addtag_info3));
			tvTipSec.setVisibility(View.GONE);
		}
		if(!"".equals(nameTv.getText().toString()) && nameTv.getText().toString() != null){
			tvTipFir.setText(getResources().getString(R.string.addtag_info4));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("info", "voice----onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("info", "voice----onPause");
	}

	// 销毁一条图片，防止内存溢出
	private void recyleBmp() {
		// Recycling is guarded, so a second call from the back key after the return click does
		// nothing. The image leaves the background first, as the closing window still draws it.
		if (bitmap != null && !bitmap.isRecycled()) {
			tagImageView.setBackground(null);
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * A repeat count of 0 limits the cleanup to the first event of a held key. super then handles
	 * the back press itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按下返回键
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			tagViewList.clear();
			recyleBmp();
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses what the shared confirm button does: "voice" re-records and "project" removes the
	 * project label.
	 */
	private String tipType = "project";
	/**
	 * The most recent prompt; it is replaced each time a prompt opens and dismissed by the buttons
	 * below.
	 */
	public Dialog d;

	/**
	 * Receives ll_dia_all through the xUtils annotation, plus the dialog buttons that clickView
	 * registers with this as listener.
	 */
	@OnClick(R.id.ll_dia_all)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_loupan_quxiao:
			d.dismiss();
			break;
		case R.id.iv_loupan_queding:
			d.dismiss();
			// Clears the current recording state before the recorder reopens, so a cancelled
			// re-record leaves no voice attached.
			if("voice".equals(tipType)){
				Log.i("info", tipType);
				isVoice = false;
				progressView.setVisibility(View.GONE);
				llVoice.setVisibility(View.GONE);
				ivVideo.setVisibility(View.GONE);
				Intent intent2 = new Intent(getApplicationContext(), TagVoiceActivity.class);
				startActivityForResult(intent2, REQUEST_TAGEDIT_CODE_TWO);
				break;
			}
			// Removing the label also clears projectId, so the next step sees no project.
			if("project".equals(tipType)){
				Log.i("info", tipType);
				nameTv.setText("");
				projectId = "";
				llPro.setVisibility(View.GONE);
				if(tagViewList.size() > 0){
					tvTipFir.setText(getResources().getString(R.string.addtag_info3));
				}
				break;
			}			
			break;
		case R.id.iv_fabu:
			d.dismiss();
			// Publishes without a project: isProject is false, and projectId is empty unless one
			// was set earlier.
			startActivity(new Intent(this, PubImgCompActivity.class).putExtra("type", "image").putExtra("isProject", false).putExtra("isVoice", isVoice).putExtra("projectId", projectId));
			break;
		case R.id.iv_loupan:
			d.dismiss();
			// The picked name and id come back through REQUEST_TAGEDIT_CODE_THREE.
			Intent intent = new Intent(this, AddProjectNameActivity.class);
			startActivityForResult(intent, REQUEST_TAGEDIT_CODE_THREE);
			break;
		case R.id.iv_video:
			// Plays the recording stored beside the photo and drives the countdown shown in
			// tvVoice.
			progressView.setVisibility(View.VISIBLE);
			tvVoice.setText(totaltime/1000+"''");
			showtime = (int) totaltime/1000;
			String stemp = FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish")+ File.separator+Constants.imageName+".amr";
			File myPlayFile =new File(stemp);
			if (myPlayFile==null||!myPlayFile.exists()){				
				Toast.makeText(this, "你选的是一个空文件", Toast.LENGTH_LONG).show();
				Log.d("没有选择文件", "没有选择文件");			
			}else {
				// Any pending tick is removed first so that a replay doesn't leave two tickers
				// counting down together.
				mHandler.removeCallbacks(playTimeRun);	
				SoundUtil su = new SoundUtil(getApplicationContext(), "1.amr");
				su.playMusic(stemp);
				showtime = (int) totaltime/1000;
				playtime = 0;
				progressView.delProgressList();
				progressView.setCurrentState(State.START);
				mHandler.postDelayed(playTimeRun, 1000);
				
			}			
			break;
		}
	}

	/**
	 * Playback counters: playtime is elapsed ms, totaltime is the recording length in ms, and
	 * showtime is the seconds left on screen.
	 */
	private long playtime=0;
	private long totaltime=0;
	private int showtime = 0;
	private Handler mHandler=new Handler();
	/**
	 * Ticks once a second while playing. It stops when playtime reaches totaltime and otherwise
	 * schedules itself again.
	 */
	private Runnable playTimeRun = new Runnable(){

		
		@Override
		public void run() {
			
			// Each tick adds 1100 ms. For totaltime 5000 the values run 1100, 2200, 3300 and 4400,
			// each lowering showtime from 5 down to 1, and at 5500 it stops and shows 5'' again.
			playtime += 1100;
			Log.i("info", "totaltime====>"+totaltime);
			if (playtime >= totaltime){
				progressView.delProgressList();
				progressView.setCurrentState(State.PAUSE);
				mHandler.removeCallbacks(playTimeRun);
				tvVoice.setText(totaltime/1000+"''");
			} else {				
				mHandler.postDelayed(playTimeRun, 1000);
				tvVoice.setText(--showtime+"''");
			}

		}};

}

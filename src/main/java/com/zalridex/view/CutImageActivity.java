package com.zalridex.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.CropImageView;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.util.CheckImageLoaderConfiguration;
import com.zalridex.util.Constants;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.T;
import com.zalridex.util.UniversalImageLoadTool;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 获取相册的照片后进行剪切操作
 */
public class CutImageActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.tv_shiyong)
	TextView tv_shiyong;
	@ViewInject(R.id.rl_shiyong)
	RelativeLayout rl_shiyong;
	@ViewInject(R.id.rl_back)
	RelativeLayout rl_back;
	@ViewInject(R.id.rotateImg)
	ImageView rotateImg;
	@ViewInject(R.id.cutImg)
	ImageView cutImg;
	@ViewInject(R.id.cropImg)
	CropImageView cropImageView;
	private final static int DEFAULT_WIDTH = 720;      //默认裁切的宽度
	private final static int DEFAULT_HEIGHT = 1280;    //默认裁切的高度
	
	/**
	 * Power-of-two decode divisor picked in getBitmap; initBitmap's out-of-memory path reuses it
	 * to shrink the rotated copy.
	 */
	private int sampleSize = 1;                        //图片加载时的采样率
	private int width;                                 //图片宽
	private int height;                                //图片高
	/**
	 * Normal-mode working image, set by getBitmap and replaced by every normal-mode rotation in
	 * initBitmap.
	 */
	private Bitmap mBitmap;                            //临时变量，加载后的图片
	private ContentResolver mContentResolver;          //用于打开图片输入流
	/**
	 * Holds the source orientation after the first load, then 90 after each rotate click;
	 * initBitmap takes it as the rotation step.
	 */
	private int degrees;                               //图片要旋转的角度 
	private Uri targetUri;                             //目标图片的uri
	private Handler mHandler = new Handler();
	/**
	 * Only the image loader reads from this, so the view shows whichever file was saved most
	 * recently.
	 */
	private String path;                               //照片的路径,图片裁切和旋转成功后的存放位置
	/**
	 * Grows in cut-mode rotations and is overwritten with mCropDegrees after each normal-mode
	 * rotation; the shown code only logs it.
	 */
	private int mCutDegrees;                           //裁剪图片累计旋转的角度
	private int mCropDegrees;                          //旋转图片累计旋转的角度
	private CustomProgressDialog dialog;
	/**
	 * Chooses whether initBitmap, the rotate button and showImage work on mBitmap or cutBmp; the
	 * cut button toggles it.
	 */
	private boolean isCutImg = false;  //是否是裁切进行选择图片
	private Bitmap cutBmp;             //临时变量，裁切后加载的图片
	private String cutPath;            //裁切图片保存路径
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.activity_cutimage);
		ExitApplication.getInstance().addActivity(this);
		// Binding the @ViewInject fields and @OnClick handlers needs the layout set first.
		ViewUtils.inject(this);
		this.mContentResolver = this.getContentResolver();
		targetUri = getIntent().getParcelableExtra("path");
		
		Log.i("info", "targetUri"+targetUri);
		Log.i("info", "targetUri--->"+FileUtil.getRealPathFromURI(getApplicationContext(), targetUri));
		
		//如果是第一次加载的图片(没有旋转)
		if(mBitmap == null){
			//获取图片的尺寸
			getBitmapSize();
			//获取图片
			getBitmap();
			
			Log.i("info", "path2222222222>"+path);
			Log.i("info", degrees+":开始");
		}
		// mBitmap is still null when decoding failed, because getBitmap swallows its exceptions;
		// the screen then closes.
		if(mBitmap == null){
			this.finish();
		}
		else{
			System.out.println("path-->"+path);
			dialog = new CustomProgressDialog(this, "请稍等...");
			// Both angle counters start at 0 for this image; initBitmap adds each step to them.
			mCutDegrees = 0;
			mCropDegrees = 0;
		}
	}
	//当界面可见的时候
	@Override
	protected void onStart() {
		super.onStart();
		// The loader configuration is checked before it is used to show the saved file at path.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
		UniversalImageLoadTool.clear();
		UniversalImageLoadTool.loadImage(path,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The crop view gets the image only when the asynchronous load completes, not
                // during onStart itself.
                cropImageView.setDrawable(new BitmapDrawable(getResources(),loadedImage),360,358);
            }	
        });
	}
	/**
	 * 获取图片的尺寸
	 */
	private void getBitmapSize(){
		InputStream is = null;
		try{
			is = getInputStream(targetUri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the header is read, so no pixels are allocated; the full-size width and height
            // feed getBitmap's sampling loop.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
		}catch(IOException e){
			e.printStackTrace();
			T.showShort(getApplicationContext(), "您选的照片已损坏");
			this.finish();
		}finally{
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {}
            }
		}
	}
	
	/**
	 * Rotates bmp by degrees into mBitmap in normal mode or into cutBmp in cut mode and adds the
	 * step to that mode's counter; filtering smooths the turned pixels.
	 */
	private void initBitmap(Bitmap bmp,int degrees){
		Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        try{
        	if(!isCutImg){
        		mBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        		mCropDegrees += degrees;
            	// Once the running angle passes 360 it becomes 90, not the remainder: 360 + 90 =
            	// 450 gives 90.
            	if(this.mCropDegrees > 360){
            		this.mCropDegrees = 90;
            	}
            	// Copying the normal angle means cut mode starts counting from the image's current
            	// turn.
            	mCutDegrees = mCropDegrees;
        	}else{
        		cutBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
            	this.mCutDegrees += degrees;
            	if(this.mCutDegrees > 360){
            		this.mCutDegrees = 90;
            	}
        	}
        }catch(java.lang.OutOfMemoryError err){
        	if(!isCutImg){
        		matrix.postScale(1/((float)sampleSize), 1/((float)sampleSize));
                mBitmap = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        	}else{
        		Log.i("info", "oom了");
        		matrix.postScale(1/((float)sampleSize), 1/((float)sampleSize));
                cutBmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        	}
        }
	}
	
	/**
	 * 第一次加载图片,通过设置sampleSize加载图片
	 */
	private void getBitmap(){
		// A failure to open the stream is only logged; the decode below then fails and the outer
		// catch leaves mBitmap unset.
		InputStream is = null;
		try {
			is = getInputStream(targetUri);
			}catch (IOException e) {
				e.printStackTrace();
			}
		
		try {
			//宽超过1440或高超过2560时采样率加倍
			 boolean bl =true;
			 // Doubles sampleSize until the sampled size fits 1440x2560. For a 4000x3000 photo:
			 // 4000 > 1440 gives 2, 2000 > 1440 gives 4, then 1000 and 750 fit, so sampleSize is
			 // 4.
			 while (bl) {
				if(width/sampleSize > 1440 || height/sampleSize > 2560){
					sampleSize*=2;
					bl=true;
				}else{
					bl =false;
				}
			}
				
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			mBitmap = BitmapFactory.decodeStream(is, null,options);
			int ww = mBitmap.getWidth();
			int wh = mBitmap.getHeight();
			
			//按短边缩放到Constants.IMAGEWIDTH
			float scaleWidth = (float)Constants.IMAGEWIDTH / (ww>wh? wh:ww);
			
			Log.i("info", scaleWidth+",ww->"+ww+",wh->"+wh);
			
			// The same factor on both axes keeps the aspect ratio while the shorter side becomes
			// Constants.IMAGEWIDTH; a 1000x750 decode is scaled by IMAGEWIDTH/750.
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleWidth);
			mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, ww, wh, matrix, false);
			
			// With uritype "image" the orientation comes from the content Uri; with any other
			// value it comes from the cached Constants.imageName jpg file.
			String uritype = getIntent().getStringExtra("uritype");
			if("image".equals(uritype)){
				degrees = ImageUtils.getDegreeByUri(this, this.targetUri);
			}
			else{
				degrees = ImageUtils.readPictureDegree(FileUtil.getRealPathFromURI(this, Uri.parse(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish") + File.separator + Constants.imageName + ".jpg")));
			}
			// The image is turned upright before the first save, so crop.jpg starts in display
			// orientation.
			initBitmap(mBitmap, degrees);
			
			// Deleting first means that if the save fails no older crop.jpg remains, and path
			// stays unset.
			File file = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish") + File.separator + "crop.jpg");
			if(file.exists() && file.isFile()){
				file.delete();
			}
			boolean flag = ImageUtils.saveBitmap2file(mBitmap, file, Bitmap.CompressFormat.JPEG, 100);
			if(flag){
				path = "file://"+FileUtil.getRealPathFromURI(getApplicationContext(), Uri.fromFile(file));
				Log.i("info", "path======>"+path);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {}
			}
		}
	}
	/**
	 * 通过uri获取文件输入流
	 * @param mUri 图片的uri
	 * @return 输入流,文件不存在时为null
	 * @throws IOException
	 */
	private InputStream getInputStream(Uri mUri)throws IOException{
		// "file" Uris open straight from their path and every other scheme goes through the
		// ContentResolver; FileNotFoundException is swallowed, so a missing file gives null rather
		// than an exception.
		InputStream is = null;
		try{
			Log.i("info", "inputstream===>"+mUri.getScheme());
			is = ((mUri.getScheme() != null) && mUri.getScheme().equals("file"))?
					new FileInputStream(mUri.getPath()):this.mContentResolver.openInputStream(mUri);
		}catch(FileNotFoundException e){}
		return is;
	}
	
	@OnClick({R.id.rl_back,R.id.rl_shiyong,R.id.rotateImg,R.id.cutImg})
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_back: // 点击取消
				this.finish();
				break;
			// Writes the crop view's current selection to the Constants.imageName jpg, then
			// forwards the project extras; nothing opens if the save fails.
			case R.id.rl_shiyong: { //使用
				File file = new File(FileUtil.getFolderPath(CutImageActivity.this, FileUtil.TYPE_CACHE, "publish") + File.separator + Constants.imageName + ".jpg");
				if(file.exists() && file.isFile()){
					file.delete();
				}
				Bitmap b = this.cropImageView.getCropImage();
				boolean flag = ImageUtils.saveBitmap2file(b, file, Bitmap.CompressFormat.JPEG, 100);
				if(flag){
					ImageUtils.Bitmsp2Bytes(b);
					Intent intent = new Intent(CutImageActivity.this,PublishAddTagActivity.class);
					//点击项目分享里面的加号进来
					if(getIntent()!=null){
						intent.putExtra("projectName", getIntent().getExtras().getString("projectName"));
						intent.putExtra("isProjectCircle", getIntent().getExtras().getBoolean("isProjectCircle"));
						intent.putExtra("projectId", getIntent().getExtras().getString("projectId"));
					}
					startActivity(intent);
				}
				break;
			}
			case R.id.rotateImg: //旋转
				Log.i("info", isCutImg+":cut");
				dialog.show();
			
				Log.i("info", degrees+":旋转之前");
				
				// Each click is a fixed 90 degree step, which replaces the source orientation kept
				// from the first load.
				degrees = 90;  //每次旋转90度
				
				
				if(!isCutImg){
					initBitmap(mBitmap, degrees);
				}else{
					initBitmap(cutBmp, degrees);
					// After the turn, cutBmp is rescaled to height 720 when it is at most 720 tall
					// and to 360 otherwise. The x factor reduces to the same value, so the
					// proportions hold: 720x1080 scales by 360/1080 to 240x360.
					int weight = cutBmp.getWidth();
					int height = cutBmp.getHeight();
					Matrix matrix = new Matrix();
						if(height <= 720){
							Log.i("info", "裁切---横");
							Log.i("info", "mCutDegrees:"+mCutDegrees+"weight:"+weight+",height:"+height);
							matrix.postScale((float)weight/(float)height*720F/(float)weight, 720F/(float)height);
						}else{
							Log.i("info", "裁切---竖");
							Log.i("info", "mCutDegrees:"+mCutDegrees+"weight:"+weight+",height:"+height);
							matrix.postScale((float)weight/(float)height*360F/(float)weight, 360F/(float)height);
						}
					cutBmp = Bitmap.createBitmap(cutBmp, 0, 0, weight, height, matrix, true);
				}
				showImage(isCutImg);
				break;
			case R.id.cutImg: //裁切
				// Leaving cut mode turns touch back on and redisplays mBitmap through crop.jpg.
				if(isCutImg){
					isCutImg = false;
					dialog.show();
					cropImageView.setTouch(true);
					showImage(isCutImg);
				}else{
					dialog.show();
					cropImageView.setTouch(false);
					isCutImg = true;
					// cutBmp starts from the same bitmap as mBitmap and is then rescaled with the
					// same height rule as the rotate button.
					cutBmp = mBitmap;
					File f = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish") + File.separator + "cropcut.jpg");
					if(f.exists() && f.isFile()){
						f.delete();
					}
					boolean flag = ImageUtils.saveBitmap2file(cutBmp, f, Bitmap.CompressFormat.JPEG, 100);
					if(flag){
						cutPath = "file://"+FileUtil.getRealPathFromURI(getApplicationContext(), Uri.fromFile(f));
					}
					int d = ImageUtils.readPictureDegree(path);
					Log.i("info", "裁剪角度:"+d);
					
					int weight = cutBmp.getWidth();
					int height = cutBmp.getHeight();
					Log.i("info", "裁切图片的高宽："+weight+",height-->"+height);
					Matrix matrix = new Matrix();
					if(height <= 720){
						Log.i("info", "裁切---横");
						Log.i("info", "mCutDegrees:"+mCutDegrees+"weight:"+weight+",height:"+height);
						matrix.postScale((float)weight/(float)height*720F/(float)weight, 720F/(float)height);
					}else{
						Log.i("info", "裁切---竖");
						Log.i("info", "mCutDegrees:"+mCutDegrees+"weight:"+weight+",height:"+height);
						matrix.postScale((float)weight/(float)height*360F/(float)weight, 360F/(float)height);
					}
					
					//因为上面是对本身进行放大，图片的高宽比没有变化，那么就可以取原图片的高或者宽进行裁剪
					cutBmp = Bitmap.createBitmap(cutBmp, 0, 0, weight, height, matrix, true);
					showImage(isCutImg);
				}
				Log.i("info", isCutImg+":cut");
				break;
		}
	}
	/**
	 * Runs 500 ms later on the main-thread handler: dismisses the dialog, saves the current mode's
	 * bitmap to crop.jpg or cropcut.jpg, points path at it and reloads it. If the save fails, path
	 * keeps its old value and the previous image is loaded again.
	 */
	private void showImage(final boolean isCutImage){
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				File file ;
				boolean flag;
				if(!isCutImage){
					file = new File(FileUtil.getFolderPath(CutImageActivity.this, FileUtil.TYPE_CACHE, "publish") + File.separator + "crop.jpg");
					flag = ImageUtils.saveBitmap2file(mBitmap, file, Bitmap.CompressFormat.JPEG, 100);
				}else{
					file = new File(FileUtil.getFolderPath(CutImageActivity.this, FileUtil.TYPE_CACHE, "publish") + File.separator + "cropcut.jpg");
					flag = ImageUtils.saveBitmap2file(cutBmp, file, Bitmap.CompressFormat.JPEG, 100);
				}
				if(flag){
					path = "file://"+FileUtil.getRealPathFromURI(getApplicationContext(), Uri.fromFile(file));
				}
				UniversalImageLoadTool.clear();
				UniversalImageLoadTool.loadImage(path,new SimpleImageLoadingListener(){
		            @Override
		            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		                super.onLoadingComplete(imageUri, view, loadedImage);
		                cropImageView.setDrawable(new BitmapDrawable(getResources(),loadedImage),360,358);
		            }	
		        });
			}
		}, 500);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both working bitmaps are handed to ImageUtils for release when the screen is destroyed.
		ImageUtils.releaseBitmap(this.cutBmp);
		ImageUtils.releaseBitmap(this.mBitmap);
	}
	
}

/*
 * First step of publishing a photo. The user either takes a picture, which the camera writes into
 * a cache file, or picks one from the gallery. In both cases the result goes to the cropping
 * screen as a Uri with a source tag. The project fields received from the caller are copied
 * through unchanged, so the crop screen keeps the same project context.
 */
package com.zalridex.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.Constants;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;

import java.io.File;

/**
 * 发布照片第一步：拍照或从相册选一张，交给 CutImageActivity 裁切；项目圈进来时带上项目信息
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request codes tell onActivityResult which source produced the image.
	 */
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_PICK = 2;

	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	// 拍照存放处，CutImageActivity 从这里读照片的旋转角度
	private File captureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.camera_title);
		// Built once in onCreate. The capture intent and the result handler both use this same
		// File, so the Uri passed on matches the place where the camera wrote the image.
		captureFile = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish"), Constants.imageName + ".jpg");
	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.camera_take_tv, R.id.camera_album_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		case R.id.camera_take_tv:
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to the file and may return a null
			// data intent, which is why the capture branch below never reads data.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
			startActivityForResult(captureIntent, REQUEST_CAPTURE);
			break;
		case R.id.camera_album_tv:
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, REQUEST_PICK);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture or pick stops here, so no crop screen opens.
		if (resultCode != RESULT_OK) {
			return;
		}
		Intent intent = new Intent(this, CutImageActivity.class);
		if (requestCode == REQUEST_CAPTURE) {
			intent.putExtra("path", Uri.fromFile(captureFile));
			// uritype tells CutImageActivity whether path is the camera file or a gallery Uri.
			intent.putExtra("uritype", "camera");
		} else {
			// A gallery pick returns the chosen image's Uri in data.
			intent.putExtra("path", data.getData());
			intent.putExtra("uritype", "image");
		}
		// Read from this activity's own starting intent. Extras that are missing pass on as null
		// and false.
		Intent caller = getIntent();
		intent.putExtra("projectName", caller.getStringExtra("projectName"));
		intent.putExtra("isProjectCircle", caller.getBooleanExtra("isProjectCircle", false));
		intent.putExtra("projectId", caller.getStringExtra("projectId"));
		startActivity(intent);
	}
}

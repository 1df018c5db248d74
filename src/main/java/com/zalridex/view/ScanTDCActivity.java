/*
 * Reads a QR code from a still image, either a photo taken into a fixed cache file or one picked
 * from the gallery, and acts on its text. onActivityResult resolves the image uri, decode loads
 * the image downsampled and runs ZXing on it, and openCode routes the text. A card link containing
 * CARD_MARK opens OwnHomePageActivity for that user, an http or https link opens OpenWebActivity,
 * and any other text is shown as a long toast.
 */
package com.zalridex.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.T;

import easemob.db.UserDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 扫描二维码：拍一张或从相册选一张图片识别。本应用的名片二维码打开该用户的主页，其他链接用网页打开
 */
public class ScanTDCActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The request code tells onActivityResult whether the image is in captureFile or in the
	 * returned intent's data.
	 */
	private static final int REQUEST_CAPTURE = 1;
	private static final int REQUEST_PICK = 2;
	// CreateTwoCodeActivity 编码的内容：...sharePlatformPage.action?用户id&用户类型
	private static final String CARD_MARK = "/system/sharePlatformPage.action?";

	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	private File captureFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_tdc);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		titleTv.setText(R.string.scan_title);
		// The camera writes its photo to this file through EXTRA_OUTPUT, so every capture reuses
		// one path and the result intent is not read for photos.
		captureFile = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish"), "scan.jpg");
	}

	@Override
	@OnClick({ R.id.common_back_rl, R.id.scan_take_tv, R.id.scan_album_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		case R.id.scan_take_tv:
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
			startActivityForResult(captureIntent, REQUEST_CAPTURE);
			break;
		case R.id.scan_album_tv:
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
		// A cancelled capture or pick returns quietly, with no message.
		if (resultCode != RESULT_OK) {
			return;
		}
		Uri uri = requestCode == REQUEST_CAPTURE ? Uri.fromFile(captureFile) : data.getData();
		String text = decode(uri);
		if (text == null) {
			T.showShort(this, getString(R.string.scan_no_code));
		} else {
			openCode(text);
		}
	}

	private void openCode(String text) {
		int index = text.indexOf(CARD_MARK);
		if (index != -1) {
			// Text after the mark is split on '&'. values[0] must be an integer user id, and
			// values[1] is the user type, where only "2" sets isproperty; for example "...?15&2"
			// gives id 15 with isproperty true.
			String[] values = text.substring(index + CARD_MARK.length()).split("&");
			try {
				int id = Integer.parseInt(values[0]);
				Intent intent = new Intent(this, OwnHomePageActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("isproperty", values.length > 1 && "2".equals(values[1]));
				// 已是好友时主页显示发消息
				intent.putExtra("addfriend", new UserDao(this).getContactList(getUserId()).containsKey(id + ""));
				startActivity(intent);
				finish();
				return;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (text.startsWith("http://") || text.startsWith("https://")) {
			startActivity(new Intent(this, OpenWebActivity.class).putExtra("url", text)
					.putExtra("title", getString(R.string.scan_result_title)));
			finish();
		} else {
			// Other text is only displayed, and the screen stays open for another scan.
			T.showLong(this, text);
		}
	}

	/**
	 * 识别图片中的二维码，没有时返回 null
	 */
	private String decode(Uri uri) {
		Bitmap bitmap = loadBitmap(uri);
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new HashMap<DecodeHintType, Object>();
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		// TRY_HARDER makes ZXing spend more time searching, which helps with photos taken at an
		// angle or in poor light.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new MultiFormatReader().decode(binaryBitmap, hints).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}

	/**
	 * 按不超过 1024 像素的边长读入图片
	 */
	private Bitmap loadBitmap(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream is = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int sampleSize = 1;
			// Doubles the sample size until both sides fit within 1024; a 4000 x 3000 image needs
			// 4, giving 1000 x 750. If the bounds pass fails, outWidth is -1 and the size stays at
			// 1.
			while (options.outWidth / sampleSize > 1024 || options.outHeight / sampleSize > 1024) {
				sampleSize *= 2;
			}
			// New options are needed because inJustDecodeBounds would otherwise return no bitmap,
			// and the stream is reopened because the first decode consumed it.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			is = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}

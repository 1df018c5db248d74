/*
 * Turns a text into a QR code PNG on disk. ZXing encodes the text into a bit matrix, the matrix is
 * painted black on white into an ARGB bitmap, an optional logo is drawn over the centre, and the
 * result is compressed to filePath. getFileRoot supplies a directory for such files and prefers
 * app-specific external storage.
 */
package com.zalridex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码工具：把内容编码成二维码图片（可在中间放头像），保存为 PNG 文件
 */
public class QRCodeUtil {

	/**
	 * 生成二维码并写入 filePath，成功返回 true
	 *
	 * @param logoBm 放在二维码中间的图片，为 null 时不放
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 最高容错级别，中间盖住一块头像也能识别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 2);
			BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
			// Row-major buffer: pixel (x, y) sits at y * widthPix + x, so with width 300 the pixel
			// (5, 2) is index 605.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}
			// Encoding and write errors are both caught below and end in false, so callers see
			// only the boolean.
			FileOutputStream out = new FileOutputStream(filePath);
			boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return result;
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 在二维码中间画上 logo，logo 宽度缩放为二维码宽度的五分之一
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		// This scale makes the logo one fifth of the code width: a 300-pixel code and a 120-pixel
		// logo give 300 / 5 / 120 = 0.5, a 60-pixel logo.
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(src, 0, 0, null);
		// Scaling around the centre and then drawing the logo at its unscaled centred position
		// keeps the shrunken logo centred on the code.
		canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
		canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
		return bitmap;
	}

	/**
	 * 二维码图片的存放目录：有外部存储时用应用的外部文件目录，否则用内部文件目录
	 */
	public static String getFileRoot(Context context) {
		// getExternalFilesDir can still return null while storage is mounted, so internal storage
		// is the fallback in both cases.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

}

/*
 * Loads, saves, recycles and encodes bitmaps, and finds how far a photo is rotated: from the media
 * store for a content Uri and from EXIF otherwise. convertBitmap decodes in two passes, reading
 * only the size first and then the pixels at a power-of-two sample size.
 */
package com.zalridex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的读取、保存和旋转角度
 */
public class ImageUtils {

	// convertBitmap解码后的最长边不超过此像素
	private static final int MAX_SIDE = 1024;

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static boolean saveBitmap2file(Bitmap bmp, File file, Bitmap.CompressFormat format, int quality) {
		if (bmp == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				// The result of compress is returned as is, and the stream closes even if compress
				// throws.
				return bmp.compress(format, quality, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static byte[] Bitmsp2Bytes(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static void releaseBitmap(Bitmap bmp) {
		// Checking isRecycled makes repeat calls harmless.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
		}
	}

	/**
	 * 按EXIF读取照片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Mirrored and transposed orientations also land here and report 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 媒体库记录的图片旋转角度，不是媒体库的Uri时读EXIF
	 */
	public static int getDegreeByUri(Context context, Uri uri) {
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// Only the first row is read; a missing cursor or row gives 0.
						return cursor.getInt(0);
					}
				} finally {
					cursor.close();
				}
			}
			return 0;
		}
		return readPictureDegree(uri.getPath());
	}

	/**
	 * 按比例缩小解码图片文件
	 */
	public static Bitmap convertBitmap(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(file);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// The sample doubles until the longer side fits: for 4000x3000, 4000/2 = 2000 is still
		// above 1024 and 4000/4 = 1000 fits, so sample is 4. If the bounds pass fails, outWidth
		// and outHeight are -1 and sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}

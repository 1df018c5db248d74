/*
 * Resolves the app's storage folders and handles simple file tasks: reading and writing text,
 * listing a directory, recursive size and delete, size formatting, saving downloaded bytes and
 * deleting a thumbnail with its video. getFolderPath creates the folder it returns, so writers
 * that use its result can open files in it directly.
 */
package com.zalridex.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.zalridex.view.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用的存储目录与文件操作
 */
public class FileUtil {

	// 目录类型
	public static final int TYPE_FILES = 4; // 内部存储 files/
	public static final int TYPE_CACHE = 6; // 外部缓存（清理缓存时删除），发布的图片、头像等
	public static final int TYPE_DATA = 7; // 外部存储 mfqfiles/，3D数据

	/**
	 * 取（并创建）某类存储下的目录
	 */
	public static String getFolderPath(Context context, int type, String name) {
		File base;
		// TYPE_FILES maps to internal files and TYPE_CACHE to the external cache, falling back to
		// the internal cache. Every other value, TYPE_DATA included, maps to the external mfqfiles
		// folder, or to an internal one of the same name when external storage is unavailable.
		switch (type) {
		case TYPE_FILES:
			base = context.getFilesDir();
			break;
		case TYPE_CACHE:
			base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
			break;
		default:
			base = context.getExternalFilesDir("mfqfiles");
			if (base == null) {
				base = new File(context.getFilesDir(), "mfqfiles");
			}
			break;
		}
		File folder = new File(base, name);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 头像在publish目录下的文件名
	 */
	public static String getHeadPath(int userId) {
		// userId 12 gives "head_12.jpg".
		return "head_" + userId + ".jpg";
	}

	/**
	 * Uri对应的文件路径：content://从媒体库查，file://或无scheme取路径
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		// For a content Uri the path comes from the media store's DATA column; the result is null
		// when the query returns no cursor or no row.
		if ("content".equals(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
			return null;
		}
		return uri.getPath();
	}

	public static void writeFile(String path, String content) throws IOException {
		// Creates or overwrites the file; the stream is closed even when the write fails.
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}

	/**
	 * 读文本文件，文件不存在或读取失败时返回空串
	 */
	public static String readFromFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return "";
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return new String(readAll(in), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/**
	 * 目录下名字以suffix结尾的文件和目录（suffix为空串时全部）
	 */
	public static List<File> listFiles(String path, String suffix) {
		List<File> list = new ArrayList<File>();
		// listFiles returns null when path is not a readable directory, which yields an empty
		// list.
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(suffix)) {
					list.add(f);
				}
			}
		}
		return list;
	}

	/**
	 * 文件或目录的大小（字节）
	 */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Directories add up their children's sizes recursively; a directory contributes
				// no bytes of its own.
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化为B、KB、MB、GB
	 */
	public static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// Each step divides by 1024 and keeps up to two decimals: 1536 gives "1.5KB", 1048576
		// gives "1MB", and 1023 stays "1023B".
		if (size < 1024) {
			return size + "B";
		}
		double kb = size / 1024.0;
		if (kb < 1024) {
			return df.format(kb) + "KB";
		}
		double mb = kb / 1024.0;
		if (mb < 1024) {
			return df.format(mb) + "MB";
		}
		return df.format(mb / 1024.0) + "GB";
	}

	/**
	 * 删除目录下的全部内容；deleteSelf为true时连目录本身一起删除。file是文件时直接删除
	 */
	public static void deleteDirectory(File file, boolean deleteSelf) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children are deleted with deleteSelf true, so nested directories are emptied
					// before their own delete, which fails on a non-empty directory.
					deleteDirectory(f, true);
				}
			}
			if (deleteSelf) {
				file.delete();
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 把下载的数据存到publish目录下的name文件
	 */
	public static boolean downToSdcard(byte[] data, String name, Context context) {
		// An existing file of the same name is overwritten; false means the write failed.
		File file = new File(getFolderPath(context, TYPE_CACHE, "publish"), name);
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除相册的缩略图及其对应的视频（Image目录换成Video目录，jpg换成mp4）
	 */
	public static boolean deleteThumbFile(String path, Context context) {
		// replace changes every occurrence, so "jpg" anywhere in the path, not only in the
		// extension, becomes "mp4".
		String videoPath = path.replace(context.getString(R.string.Image), context.getString(R.string.Video))
				.replace("jpg", "mp4");
		File video = new File(videoPath);
		if (video.exists()) {
			video.delete();
		}
		File thumb = new File(path);
		// Returns true only when the thumbnail existed and was deleted; the result of deleting the
		// video is not reported.
		return thumb.exists() && thumb.delete();
	}
}

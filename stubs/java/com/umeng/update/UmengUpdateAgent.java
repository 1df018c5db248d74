// Stand-in for Umeng's update service (UmengUpdateAgent): the server holds no newer version, so every check answers
// UpdateStatus.No on the main thread.
package com.umeng.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class UmengUpdateAgent {

	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Umeng's agent asks its server for a newer version, but here no request is made: the context
	 * only supplies the main looper, and updateAutoPopup is never consulted.
	 */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	public static File downloadedFile(Context context, UpdateResponse response) {
		File file = packageFile(context, response);
		return file.exists() ? file : null;
	}

	public static void startDownload(Context context, final UpdateResponse response) {
		final File file = packageFile(context, response);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File part = new File(file.getPath() + ".part");
				try {
					InputStream in = new URL(response.path).openStream();
					OutputStream out = new FileOutputStream(part);
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					part.renameTo(file);
				} catch (Exception e) {
					part.delete();
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static void startInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static File packageFile(Context context, UpdateResponse response) {
		return new File(context.getCacheDir(), "update_" + response.version + ".apk");
	}
}

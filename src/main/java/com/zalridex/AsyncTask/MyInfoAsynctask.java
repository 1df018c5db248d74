/*
 * Runs a video download on a background thread and hands the result to the UI thread. onPreExecute
 * sets the play button's scale, and doInBackground streams the URL into a temp file while
 * publishing percentages that onProgressUpdate shows on the button. onPostExecute then either
 * shows a failure toast or swaps the preview for the VideoView and starts playback. A null File is
 * the only failure signal passed from the background step to the UI step.
 */
package com.zalridex.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zalridex.myview.PlayButton;
import com.zalridex.util.T;
import com.zalridex.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a post's video into the app's files folder, showing the progress on the play button,
 * then plays it in place of the preview image. params[0] is the remote URL; the local name is the
 * part after its last "/", the same name the adapter looks for before downloading.
 */
public class MyInfoAsynctask extends AsyncTask<String, Integer, File> {
	private Context context;
	private VideoView videoView;
	private ImageView contentIv;
	private PlayButton playButton;

	public MyInfoAsynctask(Context context, VideoView videoView, ImageView contentIv, PlayButton playButton) {
		this.context = context;
		this.videoView = videoView;
		this.contentIv = contentIv;
		this.playButton = playButton;
	}

	@Override
	protected void onPreExecute() {
		// A maximum of 100 matches the whole percentages that doInBackground publishes.
		playButton.setMax(100);
	}

	@Override
	protected File doInBackground(String... params) {
		String path = params[0];
		File file = new File(context.getFilesDir(), path.substring(path.lastIndexOf("/") + 1));
		// Bytes go to a ".tmp" sibling first, so the final name only exists once a download has
		// finished and been renamed.
		File temp = new File(file.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 ends here with null, which onPostExecute reports as a
			// failed download.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// getContentLength gives -1 when the server sends no length; then no progress is
			// published.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			long done = 0;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow for large files; e.g. 500000
					// of 2000000 bytes gives 25.
					publishProgress((int) (done * 100 / total));
				}
			}
			out.close();
			in.close();
			// An empty body or a failed rename leaves no file behind and counts as a failure.
			if (done == 0 || !temp.renameTo(file)) {
				temp.delete();
				return null;
			}
			return file;
		} catch (Exception e) {
			Log.i("info", "视频下载失败" + e);
			temp.delete();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		playButton.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			T.showShort(context, context.getString(R.string.video_download_failed));
			return;
		}
		contentIv.setVisibility(View.GONE);
		playButton.setVisibility(View.GONE);
		videoView.setVisibility(View.VISIBLE);
		videoView.setVideoPath(file.getAbsolutePath());
		videoView.start();
	}
}

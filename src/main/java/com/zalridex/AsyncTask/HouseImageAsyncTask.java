/*
 * Downloads an image from a URL in the background, saves the bytes to a local file, and then
 * either shows it in an ImageView or opens it in a zoom screen. The constructor decides which
 * happens: with an ImageView the image is displayed in place, and without one the saved file is
 * handed to ImagviewZoomActivity, or a short message says the image is missing. Execute with the
 * URL first and the local file name second.
 */
package com.zalridex.AsyncTask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zalridex.util.FileUtil;
import com.zalridex.util.HttpUtils;
import com.zalridex.util.T;
import com.zalridex.view.ImagviewZoomActivity;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class HouseImageAsyncTask extends
		AsyncTask<String, Void, byte[]> {
	private Context context;
	private ImageView headIv;
	private String imgPath;
	private String name;
	
	public HouseImageAsyncTask(Context context) {
		this.context = context;
	}

	public HouseImageAsyncTask(Context context, ImageView headIv) {
		this.context = context;
		this.headIv = headIv;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		Log.i("info", "2的HUXING=========");
		// Both params are kept in fields so onPostExecute can rebuild the saved file's path and
		// fall back to the URL.
		name = params[1];
		imgPath = params[0];
		byte[] b = HttpUtils.httpHeadImageResult(params[0]);
		return b;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.touxiang_null)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.touxiang_null)
				.cacheInMemory()// 设置下载的图片缓存在内存中
				.cacheOnDisc().build();
		if (result == null || result.length == 0) {
			if (headIv != null) {
				// An empty URI makes the image loader show the touxiang_null placeholder set
				// through showImageForEmptyUri.
				ImageLoader.getInstance().displayImage("", headIv,
						displayImageOptions);
			} else {
				T.showShort(context, "没有该户型图");
			}
		} else {
			boolean flag = FileUtil.downToSdcard(result, name, context);
			if (flag) {
				Log.i("info", "头像保存成功");
				// Rebuilds the path in the cache folder's publish directory under the saved name;
				// the file's existence is checked before it is used.
				File file = new File(FileUtil.getFolderPath(context,
						FileUtil.TYPE_CACHE, "publish"), name);
				if (headIv != null) {
					// 如果存在本地图片则使用本地图片，不存在则重新下载
					if (file.exists()) {
						ImageLoader.getInstance().displayImage("file:///"+file.getAbsolutePath(), headIv);
					} else {
						ImageLoader.getInstance().displayImage(imgPath, headIv);
					}
				} else {
					Log.i("info", "3的HUXING=========");
					if (file.exists()) {
						Intent intent = new Intent(context,
								ImagviewZoomActivity.class);
						intent.putExtra("image", file.getAbsolutePath());
						context.startActivity(intent);
					} else {
						T.showShort(context, "没有该户型图");
					}
				}
			} else {
				Log.i("info", "头像保存失败");
			}
		}
	}
}

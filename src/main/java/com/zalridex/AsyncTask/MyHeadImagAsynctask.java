/*
 * Downloads a head image in the background, saves it to a local file and shows it rounded in the
 * given ImageView through RoundCornerImage. Execute with the network URL first and the local file
 * name second. If the download returns nothing or saving fails, the image is loaded straight from
 * the URL instead.
 */
package com.zalridex.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.zalridex.util.FileUtil;
import com.zalridex.util.HttpUtils;
import com.zalridex.util.RoundCornerImage;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

public class MyHeadImagAsynctask extends AsyncTask<String, Void, byte[]> {
	private Context context;
	private ImageView headIv;
	private String pathnet;
	private String headPath;

	public MyHeadImagAsynctask(Context context) {
		this.context = context;
	}

	public MyHeadImagAsynctask(Context context, ImageView headIv) {
		this.context = context;
		this.headIv = headIv;
	}

	@Override
	protected byte[] doInBackground(String... params) {
		// Both values are kept so onPostExecute can find the saved file or fall back to the URL.
		headPath = params[1];
		pathnet = params[0];
		byte[] b = HttpUtils.httpHeadImageResult(params[0]);
		return b;
	}

	@Override
	protected void onPostExecute(byte[] result) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.head_circle_null)// 设置图片加载/解码过程中错误时候显示的图片
				.showImageForEmptyUri(R.drawable.head_circle_null)
				.cacheInMemory()// 设置下载的图片缓存在内存中
				.cacheOnDisc().build();// 创建配置过得DisplayImageOption对象

		if (result == null || result.length == 0) {
			// 如果头像获取不到，直接使用网络地址加载
			RoundCornerImage.getBitmap(pathnet, headIv, context);
		} else {
			boolean flag = FileUtil.downToSdcard(result, headPath, context);
			if (flag) {
				Log.i("info", "头像保存成功");
				// Same cache folder and name as the save; used only when an ImageView was given.
				File file = new File(FileUtil.getFolderPath(context,
						FileUtil.TYPE_CACHE, "publish"), headPath);
				if (headIv != null) {
					RoundCornerImage
							.getBitmap(file.getAbsolutePath(), headIv, context);

				}
			} else {
				Log.i("info", "头像保存失败");
				RoundCornerImage.getBitmap(pathnet, headIv, context);
			}
		}
	}
}

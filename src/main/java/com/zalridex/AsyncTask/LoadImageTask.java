/*
 * Loads a chat image thumbnail off the UI thread, shows it in an ImageView and makes the view open
 * a full-size viewer on click. doInBackground tries a thumbnail file on disk first, then the local
 * full-size file for a sent message, and finally a download. On failure, the message status
 * decides whether the message is fetched again. Inputs arrive through execute and are held in
 * fields shared by both callbacks and the click listener.
 */
package com.zalridex.AsyncTask;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.zalridex.util.HttpUtils;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.view.ShowBigImage;

import easemob.applib.utils.ImageCache;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {
	private ImageView iv = null;
	String localFullSizePath=null;
	String thumbnailPath=null;
	String remotePath=null;
	EMMessage message=null;
	EMMessage.ChatType chatType;
	Activity activity;
    
	@Override
	protected Bitmap doInBackground(Object... args) {
		// Seven arguments are expected in this order: thumbnail path, full-size path, remote path,
		// chat type, ImageView, Activity and message; a wrong type fails with ClassCastException.
		thumbnailPath = (String) args[0];// 缩略图path
		localFullSizePath = (String) args[1];// 原图的path---显示的时候传
		remotePath = (String) args[2];// 远程图片----用于下载原图重新进环信查看
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];
		Bitmap bitmap = null;
		File file = new File(thumbnailPath);
		if (file.exists()) {
			// Disk sources go through decodeScaleImage at 160 by 160, while downloaded bytes are
			// decoded as they are.
			bitmap = ImageUtils.decodeScaleImage(thumbnailPath, 160, 160);
		}else if(message.direct==EMMessage.Direct.SEND){
			bitmap=ImageUtils.decodeScaleImage(localFullSizePath, 160, 160);
		} else {
			 L.i("下载byte");
			 byte[] b =HttpUtils.getHttpResult(remotePath);

			if (b.length != 0) {
				L.i("下载byte byte!= 0");
				bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(final Bitmap image) {
		if (image != null) {
			L.i("loadimagetask----image is load");
			iv.setImageBitmap(image);
			// Keyed by thumbnail path, which is also set as the view tag.
			ImageCache.getInstance().put(thumbnailPath,
					image);
            iv.setClickable(true);
	           iv.setTag(thumbnailPath);
			// 设置点击事件看大图
			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (thumbnailPath != null) {
						Intent intent = new Intent(activity,
								ShowBigImage.class);
						File file = new File(localFullSizePath);
						if (file.exists()) {
							L.i("本地存在image is always exeit in local");
							 Uri uri = Uri.fromFile(file);
							intent.putExtra("uri", uri); 
						} else {
							// The local full size pic does not exist yet.
							// ShowBigImage needs to download it from the server
							// first
							intent.putExtra("remotepath", remotePath);
							L.i("----图片的下载路径---"+remotePath);
						}
						message.getChatType();
						EMMessage.ChatType type = EMMessage.ChatType.Chat;
						// 更新消息已经读了
						if (message != null && message.direct == EMMessage.Direct.RECEIVE
								&& !message.isAcked) {
							message.isAcked = true;
							try {
								EMChatManager.getInstance().ackMessageRead(
										message.getFrom(), message.getMsgId());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
					}
				}
			});
		} else {
			// With no bitmap, a failed message is fetched again on a new thread only when the
			// network is connected; other statuses only log and leave the view unchanged.
			if (message.status == EMMessage.Status.FAIL) {
				L.i("下载失败load fail");
				if (NetworkUtils.isConnected(activity)) {
					//环信下载大图
					new Thread(new Runnable() {

						@Override
						public void run() {
							EMChatManager.getInstance().asyncFetchMessage(message);
						}

					}).start();
				}
			} else if (message.status == EMMessage.Status.INPROGRESS) {
				L.i("下载过程 inprogress");
			} else if (message.status == EMMessage.Status.CREATE) {
				L.i("下载过程 create");
			} else {
				L.i("其他原因");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}

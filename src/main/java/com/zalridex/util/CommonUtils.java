/*
 * Turns a chat message into a short display string: a text message yields its own text, image,
 * voice, video, location and file messages yield a localized label, and any other type yields an
 * empty string.
 */
package com.zalridex.util;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.zalridex.view.R;

/**
 * 环信消息的摘要（通知栏等显示）
 */
public class CommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return ((TextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return context.getString(R.string.util_msg_picture);
		case VOICE:
			return context.getString(R.string.util_msg_voice);
		case VIDEO:
			return context.getString(R.string.util_msg_video);
		case LOCATION:
			return context.getString(R.string.util_msg_location);
		case FILE:
			return context.getString(R.string.util_msg_file);
		default:
			return "";
		}
	}
}

// Stand-in for the Easemob chat SDK's ImageMessageBody: a picture message's file, here and on the chat service's file store.
package com.easemob.chat;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class ImageMessageBody extends MessageBody {

	/** The chat service's file store, which the server replacement keeps. */
	static final String FILES = "http://a1.easemob.example/chatfiles?uuid=";

	String localUrl;
	String remoteUrl;

	public ImageMessageBody(File file) {
		localUrl = file.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	/** Puts the file on the file store, from where its receivers download it. */
	void upload(String uuid) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(FILES + uuid).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		OutputStream out = c.getOutputStream();
		Files.copy(new File(localUrl).toPath(), out);
		out.close();
		if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("upload failed: " + c.getResponseCode());
		}
		remoteUrl = FILES + uuid;
	}

	/** The receiver's: the file is on the file store, not yet in the receiver's own place. */
	ImageMessageBody receivedCopy(String name) {
		ImageMessageBody copy = new ImageMessageBody(new File(EMChat.getInstance().getAppContext().getCacheDir(), name));
		copy.remoteUrl = remoteUrl;
		return copy;
	}

	@Override
	public String toString() {
		return "image:" + remoteUrl;
	}
}

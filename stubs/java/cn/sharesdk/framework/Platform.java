// Stand-in for ShareSDK's Platform: a sign-in and share service. The signed-in user comes from JVM settings
// (sharesdk.<platform name>.userId / userName / userIcon / userGender); with no userId set the sign-in fails.
// A share always completes.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	public static class ShareParams {
		int shareType;
		String title;
		String text;
		String imageUrl;
		String url;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	private final String name;
	private PlatformDb db;
	private PlatformActionListener listener;
	private boolean disableSSO;

	protected Platform(String name) {
		this.name = name;
		db = new PlatformDb(name);
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db = new PlatformDb(name);
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The flag is stored but never read in this stub, so sign-in goes the same way either way; in
	 * ShareSDK, true turns off sign-in through the platform's own client app.
	 */
	public void SSOSetting(boolean disableSSO) {
		this.disableSSO = disableSSO;
	}

	/** Signs in if needed and answers with the user's details. */
	public void showUser(String account) {
		if (!isValid()) {
			String prefix = "sharesdk." + name + ".";
			String userId = System.getProperty(prefix + "userId");
			if (userId == null) {
				if (listener != null) {
					listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " sign-in failed: no user"));
				}
				return;
			}
			db.userId = userId;
			db.userName = System.getProperty(prefix + "userName");
			db.userIcon = System.getProperty(prefix + "userIcon");
			db.userGender = System.getProperty(prefix + "userGender");
		}
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("id", db.userId);
			res.put("nickname", db.userName);
			res.put("icon", db.userIcon);
			res.put("gender", db.userGender);
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	public void share(ShareParams params) {
		if (listener != null) {
			HashMap<String, Object> res = new HashMap<String, Object>();
			res.put("title", params.title);
			res.put("url", params.url);
			listener.onComplete(this, ACTION_SHARE, res);
		}
	}
}

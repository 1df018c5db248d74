// Stand-in for ShareSDK's PlatformDb: the identity a platform signed in with.
package cn.sharesdk.framework;

public class PlatformDb {

	private String platformName;
	String userId;
	String userName;
	String userIcon;
	String userGender;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}
}

// Stand-in for ShareSDK's AuthorizeAdapter: the app's hook into the sign-in page of a platform.
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {

	private boolean shareSDKLogoHidden;

	/** Called as the sign-in page opens; the page starts with its logo shown. */
	public void onCreate() {
		shareSDKLogoHidden = false;
	}

	public void hideShareSDKLogo() {
		shareSDKLogoHidden = true;
	}
}

/*
 * Runs the SDK authorization page's default setup, then hides its logo.
 */
package com.zalridex.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

/**
 *  分享SDK
 * 
 */
public class ShareAdapter extends AuthorizeAdapter {
	
	@Override
	public void onCreate() {
		super.onCreate();
		hideShareSDKLogo();
	}
	
}

/*
 * Gives each fragment one progress dialog: start creates it on first use and shows it, and stop
 * dismisses it and drops the reference.
 */
package com.zalridex.view.fragment;

import android.support.v4.app.Fragment;

import com.zalridex.myview.CustomProgressDialog;

/**
 * Fragment 基类：提供加载中的进度对话框
 */
public class BaseFragment extends Fragment {

	public CustomProgressDialog progressDialog = null;

	public void startProgressDialog(String msg) {
		// An existing dialog is reused, so msg only takes effect on the first start after a stop.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity(), msg);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	public void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

}

/*
 * Holds the context and list shared by the list adapters, routes getView to the subclass's
 * createView, and reads the logged-in user from the saved preferences. The constructor calls
 * checkIsLogin, so userId is already set when a subclass binds its first row.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.util.SharedPreferencesUtils;

import java.util.List;
import java.util.Map;

/**
 * 列表适配器基类：持有上下文和数据集合，条目视图由子类的 createView 创建；
 * 和 BaseActivity 一样提供当前用户id、登录判断和进度对话框
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list;
	/** 当前用户id，"0" 表示未登录 */
	protected String userId = "0";
	private CustomProgressDialog progressDialog = null;

	public MyBaseAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
		checkIsLogin();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent);
	}

	public abstract View createView(int position, View convertView, ViewGroup parent);

	private Map<String, ?> readUser() {
		return new SharedPreferencesUtils(context).readSharedPerences("mfquser");
	}

	/**
	 * 已登录（保存的 userId 不为 0）时同时更新 userId
	 */
	public boolean checkIsLogin() {
		// The id is read fresh from preferences on every call; when it is missing or 0, userId
		// keeps its previous value.
		Integer temp = (Integer) readUser().get("userId");
		if (temp != null && temp != 0) {
			userId = String.valueOf(temp);
			return true;
		}
		return false;
	}

	public int getUserId() {
		return (Integer) readUser().get("userId");
	}

	/**
	 * The dialog is built once with the first message. Later calls show that same dialog until
	 * stopProgressDialog discards it, and the next start then takes the new message.
	 */
	public void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(context, msg);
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

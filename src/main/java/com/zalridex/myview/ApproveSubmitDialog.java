/*
 * A dialog that inflates the layout id it was given when it is created, and, when built with the
 * two content strings, fills two text views from them. The constructors only store the context,
 * layout id, optional theme and texts, so nothing touches views until onCreate runs.
 */
package com.zalridex.myview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalridex.util.StringUtil;
import com.zalridex.view.R;

/**
 * 提交审核对话框
 */
public class ApproveSubmitDialog extends Dialog implements View.OnClickListener{
	private Context context;
	private int resLayout;
	/**
	 * Set only by the constructor that takes content strings, so the other constructors never look
	 * up the two text view ids and can use layouts without them.
	 */
	private boolean flag = false;
	private String content1,content2;

	public ApproveSubmitDialog(Context context) {
		super(context);
		this.context = context;
		this.resLayout = R.layout.dialog_approve_success;
	}
	/**
	 * @param context
	 * @param resLayout 布局文件
	 */
	public ApproveSubmitDialog(Context context, int resLayout) {
		super(context,R.style.CustomProgressDialog);
		this.context = context;
		this.resLayout = resLayout;
	}

	/**
	 * @param context
	 * @param theme
	 * @param resLayout 布局文件
	 */
	public ApproveSubmitDialog(Context context, int theme,int resLayout) {
		super(context, theme);
		this.context = context;
		this.resLayout = resLayout;
	}

	/**
	 * @param context
	 * @param resLayout 布局文件	
	 * @param content1	内容栏1
	 * @param content2	内容栏2
	 */
	public ApproveSubmitDialog(Context context, int resLayout,
			String content1,String content2) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		this.resLayout = resLayout;
		this.content1 = content1;
		this.content2 = content2;
		flag = true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated here rather than passed in; the one-argument constructor
		// shows the success layout.
		View mView = LayoutInflater.from(context).inflate(resLayout, null);
		
		// When flag is set, the layout passed in must contain both dialog_approve_cont1 and
		// dialog_approve_cont2.
		if(flag){
			TextView tv1 = (TextView) mView.findViewById(R.id.dialog_approve_cont1);
			TextView tv2 = (TextView) mView.findViewById(R.id.dialog_approve_cont2);
			// An empty content1 keeps whatever text the layout already shows, while an empty
			// content2 hides its view with GONE so it takes up no space.
			if(StringUtil.isNotEmpty(content1)){
				tv1.setText(content1);
			}
			
			if(StringUtil.isNotEmpty(content2)){
				tv2.setText(content2);
			}else {
				tv2.setVisibility(View.GONE);
			}
		}
		
		// The texts are applied before setContentView, so the dialog appears already filled in.
		setContentView(mView);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}

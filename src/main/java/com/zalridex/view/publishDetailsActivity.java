/*
 * Shows the details of one published post: a full-screen page with its content image and tag
 * markers laid over it. Every value is read from the launching intent's extras in initView, which
 * then calls initContent to rebuild the markers and choose which user and post id the image URL is
 * built from. Tapping the return area finishes the activity.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.TagInfo;
import com.zalridex.myview.CircleImageView;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;

import java.util.ArrayList;

public class publishDetailsActivity extends Activity implements View.OnClickListener{

	@ViewInject(R.id.rl_tag)
	RelativeLayout rl_tag;
	
	@ViewInject(R.id.tv_tab)
	TextView tv_tab;
	
	@ViewInject(R.id.iv_head)
	CircleImageView iv_head;
	
	@ViewInject(R.id.iv_content)
	ImageView iv_content;

	@ViewInject(R.id.tv_name)
	TextView tv_name;
	
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_content)
	TextView tv_content;

	private BitmapUtils bitmapUtils;
	/**
	 * Tag markers received as a serializable "list" extra; each becomes one TagViewLeft in rl_tag.
	 */
	private ArrayList<TagInfo> markDatalist = null;

	private String text;     //描述内容
	private int voicetag;   //语音标识
	private String voicename;//语音文件的播放地址
	private String headflag;//头像标签
	private String time;
	private String name;
	private String ivName;
	private int origuserId;		//原发人

	private String origPubid;
	private String pubType;//区分转发和发布
	private String targetId;
	private int targetUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏显示
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_publicdetails);
		ViewUtils.inject(this);
		initView();

	}

	private void initView() {
		tv_tab.setText("发布详情");
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the extras bundle and this list to be present, since both are used without a
		// null check.
		markDatalist = (ArrayList<TagInfo>) bundle.getSerializable("list");
		targetId = bundle.getString("pubid");
		// Defaults to 0, which makes DownLoadContentIV show the app icon instead of fetching an
		// image.
		targetUserId = bundle.getInt("userId", 0);
		ivName = bundle.getString("ivName");
		name = bundle.getString("name");
		headflag = bundle.getString("headflag");
		time =  bundle.getString("time");
		voicetag =  bundle.getInt("voicetag");
		text =  bundle.getString("text");
		voicename =  bundle.getString("voicename");
		origuserId =  bundle.getInt("origuserId");
		origPubid =  bundle.getString("origpubid");
		pubType =  bundle.getString("pubType");
		System.out.println("------------headflag-------"+headflag);
		initContent();
	}
	

	/*
	 * 初始化view控件
	 */
	private void initContent() {
		//先删除可能是上次加载的点
		while((rl_tag.getChildCount()-1)>0){  
			// Removes the last child until only the child at index 0 is left, e.g. 4 children
			// become 1 after three removals, so markers do not pile up if the content is rebuilt.
			rl_tag.removeViewAt(rl_tag.getChildCount()-1);
		}
		for (TagInfo Info : markDatalist) {
			TagView tagView = new TagViewLeft(this, null);
			// The type is set before setData so the view is built with the custom-point style.
			Info.setMtype(TagInfo.Type.CustomPoint);
			tagView.setData(Info);
			rl_tag.addView(tagView);
			// 改变位置,,才会走text样式
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tagView.getLayoutParams();
			params.leftMargin = tagView.getData().getX();
			params.topMargin = tagView.getData().getY();
			tagView.setLayoutParams(params);
		}
		
		// Requires the pubType extra to be non-null; "40" selects the original author's id and
		// post id, and any other value selects the target's.
		if(pubType.equals("40")){
			DownLoadContentIV(origuserId,ivName,origPubid);
		}else{
			DownLoadContentIV(targetUserId,ivName,targetId);
		}

	}

	/*
	 * 加载头像
	 */
	private String LoadHeadImage(int UserId) {
		// Builds the download URL from the given user id and returns it without loading anything.
		String path = "http://www.app.example/common/download.action?downloadId=" + UserId
				+ "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;

	}

	/*
	 * 加载内容
	 */
	private void DownLoadContentIV(int UserId,String fileName,String pubidId) {
		// The check uses the targetUserId field, not the UserId argument, so a zero target id
		// shows the icon even on the "40" path; otherwise the URL joins UserId and pubidId with
		// "/".
		if(targetUserId!=0){
			String  contentPathString = "http://www.app.example/common/download.action?downloadId="+ UserId + "/"+ pubidId
					+ "&downloadType=5&mediaType=2&fileName="+fileName;
			System.out.println(contentPathString);
			bitmapUtils.display(iv_content, contentPathString);
		}else{
			iv_content.setImageDrawable(getResources().getDrawable(R.drawable.icon_app));
		}
		
	}

	/**
	 * The only handled id is the return area, which closes the page.
	 */
	@Override
	@OnClick({R.id.rl_direct_activity})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		default:
			break;
		}
	}

}

/*
 * Shows a post being forwarded (project name, text and, when the post's user id came in, its
 * image), lets the user pick contacts to mention, and on send posts the forward to the server
 * before returning to MainActivity. initData reads the post's fields from the launching Intent and
 * loads the image. Picking contacts starts ChooseContactActivity; onActivityResult then replaces
 * UserIds and headFlags and rebuilds the avatar row from them. TransPublish reads those lists and
 * the typed comment, builds the request body, and reports the server's answer with toasts from the
 * asynchronous callback.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TranspondActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_projectName)
	TextView tv_projectName;// 项目名称
	@ViewInject(R.id.tv_trans_content)
	TextView tv_trans_content;// 文本
	@ViewInject(R.id.button_main_activity)
	RelativeLayout rl_cancel;// 取消
	@ViewInject(R.id.house_pro_send_rl)
	RelativeLayout sendRl;// 完成
	@ViewInject(R.id.ll_more)
	LinearLayout ll_more;// 好友列表
	@ViewInject(R.id.linlayout_image)
	LinearLayout linearLayout;// 好友显示
	@ViewInject(R.id.edittext)
	EditText editText;// 文本框
	@ViewInject(R.id.iv_content)
	ImageView iv_content;// 图片

	private BitmapUtils bitmapUtils;

	private String proName;// 项目名称
	private String tv_content;// 文本内容
	private String ivName;// 图片名称
	/**
	 * Id of the forwarded post's user; it is 0 when the "userId" extra is absent, which
	 * DownLoadContentIV treats as no image.
	 */
	private int targetUserId;
	private String targetId;// 发布动态Id
	private StringBuffer sbUserId = new StringBuffer();
	private ArrayList<Integer> UserIds = new ArrayList<Integer>();// 用来装返回所有id
	/**
	 * Parallel to UserIds: headFlags.get(i) tells addHead how to draw the avatar for
	 * UserIds.get(i), so it must hold at least as many entries.
	 */
	private ArrayList<String> headFlags = new ArrayList<String>();// 存储头像标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_transpond);
		ExitApplication.getInstance().addActivity(this);
		// Injection has to run before initData, which uses the @ViewInject fields straight away.
		ViewUtils.inject(this);
		initData();
	}

	private void initData() {
		bitmapUtils = new BitmapUtils(this);
		ll_more.setOnClickListener(this);
		rl_cancel.setOnClickListener(this);
		sendRl.setOnClickListener(this);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("pubid");
		targetUserId = intent.getIntExtra("userId", 0);
		ivName = intent.getStringExtra("ivName");
		tv_content = intent.getStringExtra("text");
		proName = intent.getStringExtra("proName");
		tv_trans_content.setText(tv_content);
		tv_projectName.setText(proName);
		DownLoadContentIV(targetUserId, ivName, targetId);// 加载图片
	}

	// 判断是否有图片，加载图片
	private void DownLoadContentIV(int UserId, String fileName, String pubidId) {
		
		// The check reads the field rather than the UserId argument, and initData passes that same
		// field in. With user 7 and post id "55" the downloadId becomes "7/55", so the path names
		// both the user and the post.
		if (targetUserId != 0) {// 判断是否有图片 ，有就加载
			String contentPathString = "http://www.house-app.example/common/download.action?downloadId="
					+ UserId
					+ "/"
					+ pubidId
					+ "&downloadType=5&mediaType=6&fileName="
					+ fileName;
			 System.out.println(contentPathString);
			bitmapUtils.display(iv_content, contentPathString);
		} else {
			iv_content.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_app));
		}
	}

	private void addHead() {// 添加头像
		for (int i = 0; i < UserIds.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Each avatar is a fixed 70 by 70 pixels, and the left padding spaces neighbouring
			// avatars apart in the row.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(70, 70));
			imageView.setPadding(16, 4, 0, 0);
			String uri = LoadHeadImage(UserIds.get(i));
			String headflag = headFlags.get(i);
    		// Flag "0" shows the default avatar and "1" fetches it from the server. Any other flag
    		// leaves the image empty, but the view is still added.
    		if (headflag.equals("0")) {
    			imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.touxiang_null));
			} else if (headflag.equals("1")) {
				bitmapUtils.display(imageView, uri);
			}
			linearLayout.addView(imageView);
		}
	}

	private String LoadHeadImage(int UserId) {
		// Builds the avatar URL for one user; user 12, for example, gives downloadId=12 with the
		// file name f.jpg.
		String path = "http://www.house-app.example/common/download.action?downloadId="
				+ UserId + "&downloadType=4&mediaType=6&fileName=f.jpg";
		return path;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_main_activity:
			finish();
			break;
		case R.id.ll_more:// 选择
			Intent intent = new Intent(this, ChooseContactActivity.class);
			// Request code 4 is the one onActivityResult accepts when the chosen contacts come
			// back.
			startActivityForResult(intent, 4);
			break;
		case R.id.house_pro_send_rl:
			// TransPublish only queues the request, so MainActivity is started and this screen
			// finishes without waiting for the server's answer.
			TransPublish();// 转发
			// 带一个转发布标识
			 Intent intent1=new Intent(getApplicationContext(), MainActivity.class);
			intent1.putExtra("publish", true);
			startActivity(intent1);
			finish();
			break;
		}
	}

	// 转发路路由
	private void TransPublish() {
		RequestParams params = NetworkUtils.getRequestParams();
		// The logged-in user's id comes from the stored "mfquser" map; the cast and unboxing need
		// an Integer to be stored under "userId".
		int UserId = (Integer) new SharedPreferencesUtils(this).readSharedPerences("mfquser").get("userId");
		String content = editText.getText().toString();
		params.addBodyParameter("userId", UserId + "");
		params.addBodyParameter("targetId", targetId);
		params.addBodyParameter("content", content);
		// Mentions are sent only when contacts were picked; with none, the atUser parameter is
		// left out of the body.
		if (UserIds.size()!=0) {// 有@
			for (int i = 0; i < UserIds.size(); i++) {
				sbUserId.append(UserIds.get(i) + ",");
			}
			System.out.println("---userId---" + UserId + "--targetId--"
					+ targetId + "---content--" + content + "-----------0"
					+ sbUserId.toString().
					substring(0, sbUserId.length() - 1));
			// Each id is written with a trailing comma and the last character is cut off, so ids
			// 12 and 34 become "12,34," and then "12,34".
			params.addBodyParameter("atUser", sbUserId.toString().substring(0, sbUserId.length() - 1));
			
		}
		
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.house-app.example/user/transPublish.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String response) {
						System.out.println("解析异常" + response);
						// the screen is gone by now
						Toast.makeText(getApplicationContext(), R.string.transpond_failed, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// 发表成功
						if (response.result != null) {
							try {
								JSONObject jsonObject = new JSONObject(
										response.result);
								// Only operFlag 1000 counts as success and shows the finished
								// image; any other flag falls through to errorCode.
								if (jsonObject.getInt("operFlag") == 1000) {
									T.showImage(getApplicationContext(),
											R.drawable.pubfinish, 0);
								}
								//失败
								else {
									// Only errorCode 98 and 99 produce a message; other codes show
									// nothing.
									String errorcode = jsonObject
											.getString("errorCode");
									if ("98".equals(errorcode)) {// 参数有误
										Toast.makeText(
												TranspondActivity.this,
												"参数有误", Toast.LENGTH_SHORT)
												.show();
									}
									if ("99".equals(errorcode)) {// 系统繁忙
										Toast.makeText(
												TranspondActivity.this,
												"系统繁忙", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} catch (JSONException e) {
								// Malformed JSON, or a missing operFlag or errorCode key, ends
								// here without any message to the user.
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 14 for request 4 is handled, and such a result must carry an Intent
		// holding both lists.
		if (resultCode == 14) {
			if (requestCode == 4) {
				// The lists are replaced, and so are the avatars already added.
				UserIds = data.getIntegerArrayListExtra("UserIds");
				headFlags = data.getStringArrayListExtra("headflag");
				System.out.println("---------------UserIds" + UserIds.size());
				linearLayout.removeAllViews();
				addHead();
			}
		}
	}
}

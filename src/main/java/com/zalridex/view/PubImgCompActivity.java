/*
 * Final step of publishing an image or video post with a caption, tags and chosen contacts.
 * onCreate reads the media type, flags, project id and image path from the intent extras. It draws
 * the cover image as the layout background with a voice or video badge and caps the caption's GBK
 * byte length. On the publish tap a user id of 0 leads to the login screen; otherwise a
 * PublishInfo is built from the shared static tag list, the chosen user ids and the device
 * details. Image posts are uploaded here and then open the main feed or the project circle, while
 * video posts hand their paths and info to MainActivity. Contacts picked in ChooseContactActivity
 * come back through onActivityResult and are shown as head icons.
 */
package com.zalridex.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.PublishInfo;
import com.zalridex.bean.TagInfo;
import com.zalridex.myview.CircleImageView;
import com.zalridex.myview.CustomProgressDialog;
import com.zalridex.myview.TagImageView;
import com.zalridex.myview.TagView;
import com.zalridex.util.Constants;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.ImageUtils;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PubImgCompActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.rl_comm_activity)
	RelativeLayout backRl;
	@ViewInject(R.id.ll_tagpub_screen)
	LinearLayout screenLL;
	@ViewInject(R.id.comp_img_rl)
	RelativeLayout contentImgRl;
	@ViewInject(R.id.comp_content_img_iv)
	ImageView contentImgIv;
	@ViewInject(R.id.pub_img_content_et)
	EditText et;

	@ViewInject(R.id.linlayout_image)
	LinearLayout linlayout_image;
	private boolean isProject = false;
	private boolean isVoice = false;
	private CustomProgressDialog progressDialog = null;
	private String projectId = "";
	private String mediaType = "";
	private String imageURL = "";
	private String imagePath = "";
	private boolean isProjectCircle = false;
	/**
	 * Replaced by the id list the contact picker returns and sent inside PublishInfo; empty until
	 * a pick comes back.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();
	private ArrayList<String> headFlags = new ArrayList<String>();
	private String proName;
	/**
	 * Request code for the login screen; onActivityResult acts only on code 4, so a login result
	 * changes nothing here.
	 */
	private static final int REQUEST_Code = 1;
	public static final int RESULT_PUBLISH_OK = 5;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_pub_img_comp);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		// Every value comes from the launching intent's extras; "type" must be present because
		// equals is called on it below.
		mediaType = (String) intent.getExtras().get("type");
		isProject = intent.getExtras().getBoolean("isProject");
		isVoice = intent.getExtras().getBoolean("isVoice");
		projectId = intent.getExtras().getString("projectId");
		imagePath = intent.getExtras().getString("imagePath");
		isProjectCircle = intent.getExtras().getBoolean("isProjectCircle");

		Bitmap bitmap = null;
		Log.i("info", "imagePath==>" + imagePath);
		if (mediaType.equals("image")) {
			// Image posts read a fixed file, Constants.imageName plus ".jpg", in the "publish"
			// cache folder and ignore imagePath; video posts use imagePath as the cover frame.
			imageURL = FileUtil.getFolderPath(this, FileUtil.TYPE_CACHE, "publish")
					+ File.separator
					+ Constants.imageName
					+ ".jpg";
			bitmap = ImageUtils.getBitmap(imageURL);
			contentImgRl.setBackground(new BitmapDrawable(getResources(), bitmap));
			// The voice badge appears only on image posts flagged isVoice; video posts always get
			// the video badge.
			if (isVoice) {
				contentImgIv.setVisibility(View.VISIBLE);
				contentImgIv.setImageResource(R.drawable.img_voice_icon);
			}
		} else if (mediaType.equals("video")) {
			Log.i("info", "pubimg===>" + imagePath);
			imageURL = imagePath;
			bitmap = ImageUtils.getBitmap(imageURL);
			contentImgRl.setBackground(new BitmapDrawable(getResources(), bitmap));
			contentImgIv.setVisibility(View.VISIBLE);
			contentImgIv.setImageResource(R.drawable.img_video_icon);
		}

		// onTextChanged keeps the latest text in temp, and afterTextChanged measures it in GBK
		// bytes against num.
		et.addTextChangedListener(new TextWatcher() {

			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					int leng = s.toString().getBytes("GBK").length;
					selectionStart = et.getSelectionStart();
					selectionEnd = et.getSelectionEnd();
					Log.i("info",
							"temp-size:"
									+ temp.toString().getBytes("GBK").length);
					// Limit the input to num bytes in GBK encoding
					if (temp.toString().getBytes("GBK").length > num) {
						Log.i("info", "edit=>end");
						// Removes the character just before the cursor; with 2 GBK bytes per
						// Chinese character, typing the 11th makes 22 bytes, over num, so it is
						// removed.
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						// Setting the text runs the watcher again and moves the cursor, so the
						// saved position is put back afterwards.
						et.setText(s);
						et.setSelection(tempSelection);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	@OnClick({ R.id.rl_comm_activity, R.id.pub_com_tv,
			R.id.ll_tagpub_screen,
			R.id.pub_remind_ll })
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.rl_comm_activity:

			finish();
			break;
		case R.id.ll_tagpub_screen:

			KeyBoardUtil.closeKeybord(v, this);

			break;
		case R.id.pub_com_tv:

			SharedPreferencesUtils sp = new SharedPreferencesUtils(this);
			Map<String, ?> map = sp.readSharedPerences("mfquser");
			// A userId of 0 counts as logged out; the cast needs "mfquser" to hold userId as an
			// int.
			int UserId = (Integer) map.get("userId");
			if (UserId == 0) {
				// The draft is dropped for the log-in: its tags must not go with the next post.
				TagImageView.tagViewList.clear();
				Intent Intent_login = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(Intent_login, REQUEST_Code);
				Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT)
						.show();
				;
			} else {

				if (NetworkUtils.isConnected(this)) {

					// Only image posts show the dialog, since video posts leave this screen
					// without uploading here.
					if (mediaType.equals("image"))
						startProgressDialog("发布中");

					String imagePath = "";
					String videoPath = "";
					if (mediaType.equals("image")) {
						// Path of the voice recording: the same base name with ".amr" in folder
						// type 6; it is sent as upload2 only when isVoice.
						imagePath = FileUtil.getFolderPath(
								PubImgCompActivity.this,
								6,
								"publish")
								+ File.separator
								+ Constants.imageName
								+ ".amr";
					} else if (mediaType.equals("video")) {
						videoPath = this.imagePath;
						// The video path is taken from the cover path by swapping the Image string
						// resource for the Video one and "jpg" for "mp4", e.g. a path under the
						// Image folder ending x.jpg becomes the Video folder's x.mp4.
						videoPath = videoPath.replace(
								getString(R.string.Image),
								getString(R.string.Video));
						videoPath = videoPath.replace("jpg", "mp4");
					}
					Log.i("info", "videoURL==>" + videoPath);
					// Tags come from the static TagImageView.tagViewList filled by the tagging
					// screen; it is cleared after a successful upload or before login.
					List<TagView> views = TagImageView.tagViewList;
					List<TagInfo> tags = new ArrayList<TagInfo>();
					if (views.size() > 0) {
						for (TagView tagView : views) {
							TagInfo tagInfo = tagView.getData();
							tags.add(tagInfo);
						}

					}
					String momType;
					// momType is "51" for project posts and "01" otherwise; mType is 4 for video
					// and 2 for image or any other type.
					if (isProject) {
						momType = "51";
					} else {
						momType = "01";
					}
					int mType = 2;
					if (mediaType.equals("video"))
						mType = 4;
					else if (mediaType.equals("image"))
						mType = 2;

					Log.i("info", "version===>" + android.os.Build.VERSION.RELEASE);
					Log.i("info", "userIds==>" + userIds.size());
					PublishInfo info = new PublishInfo(momType, mType,
							projectId, UserId, et.getText().toString(),
							android.os.Build.MODEL, "Android",
							android.os.Build.VERSION.RELEASE, tags, "", userIds);
					RequestParams params = NetworkUtils.getRequestParams();
					// upload1 is always the cover file; upload2 is the voice or the video file,
					// and info is the PublishInfo text.
					params.addBodyParameter("upload1", new File(imageURL));
					if (isVoice)
						params.addBodyParameter("upload2", new File(
								imagePath));
					if (mediaType.equals("video")) {
						params.addBodyParameter("upload2", new File(videoPath));
					}
					params.addBodyParameter("info", info.toString());

					if ("video".equals(mediaType)) {

						// Video posts pass the cover path, video path and info to MainActivity as
						// extras and close this screen.
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra("publish", true);
						intent.putExtra("upload1", imageURL);
						intent.putExtra("upload2", videoPath);
						intent.putExtra("info", info.toString());
						startActivity(intent);
						finish();
					} else {
						UploadData(params);
					}

				} else {

					// Offline, the network settings are opened and nothing is sent.
					NetworkUtils.openNetSetting(this);
					T.showLong(this, "当前没有网络，请先打开网络！");
				}
			}
			break;

		case R.id.pub_remind_ll:
			// The picker is opened with request code 4; onActivityResult expects result code 14
			// back.
			Intent Intent = new Intent(this,ChooseContactActivity.class);
			startActivityForResult(Intent, 4);
			break;

		default:
			break;
		}
	}

	/**
	 * 访问网络数据
	 */
	private void UploadData(RequestParams params) {
		// A success clears the shared tags and opens MainActivity with publish set, or
		// ProjectCircleActivity when isProjectCircle; a failure only closes the dialog and shows
		// the failure image.
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.sample-host.example/user/publishInfo.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressDialog();
						T.showImage(getApplicationContext(),
								R.drawable.toast_fair, Toast.LENGTH_SHORT);// 发布失败
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						stopProgressDialog();

						T.showImage(getApplicationContext(),
								R.drawable.toast_complete, Toast.LENGTH_SHORT);// 发布成功
						TagImageView.tagViewList.clear();
						Intent intent;
						if (!isProjectCircle) {
							intent = new Intent(getApplicationContext(),
									MainActivity.class);
							intent.putExtra("publish", true);
						} else {
							intent = new Intent(getApplicationContext(),
									ProjectCircleActivity.class);
						}
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * Largest caption size in GBK bytes allowed by the text watcher: 20 ASCII or 10 Chinese
	 * characters.
	 */
	int num = 20;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4 && resultCode == 14) {

			userIds = data.getIntegerArrayListExtra("UserIds");
			headFlags = data.getStringArrayListExtra("headflag");
			
			// Both lists must have entries; index i pairs a user id with its head flag, and the
			// row of heads is rebuilt from scratch.
			if (userIds.size()>0 && headFlags.size()>0) {
				View view = null;
				
				linlayout_image.removeAllViews();
				for (int i = 0; i < userIds.size(); i++) {

					view = LayoutInflater.from(this).inflate(
							R.layout.imagedhead, null);
					CircleImageView iv_head = (CircleImageView) view
							.findViewById(R.id.iv_head);
					// Head flag "0" shows the default avatar; any other value loads the user's
					// head image from the download URL.
					if (headFlags.get(i).equals("0")) {
						iv_head.setImageDrawable(getResources().getDrawable(
								R.drawable.touxiang_null));
					} else {
						String pathhead = LoadHeadImage(userIds.get(i));
						ImageLoader.getInstance().displayImage(pathhead,
								iv_head);
					}
					linlayout_image.addView(view);
				}

			}
		}
	}

	/**
	 * Builds the download URL for a user's head image from the user id alone.
	 */
	private String LoadHeadImage(int UserId) {

		String value = "http://www.sample-host.example/common/download.action?downloadId="
				+ UserId + "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(value);
		return value;
	}

}

/*
 * Renders a post detail screen as a list with two row types: position 0 is a header built from the
 * first ShowPublicBeanData in listpub, and every later position is a comment from list drawn as
 * colored, expression-parsed text. The header shows the author, time, text, a voice clip, tag
 * markers, an avatar, an image or video, and an action bar. createView chooses the layout with
 * getItemViewType, reuses holders through the view tag, and leaves the current holders in the
 * holder and holder2 fields, which initOnclick, onClick and the popup code then read. Media and
 * avatar addresses are download URLs built from user and post ids. The action bar routes to this
 * adapter's onClick: more opens one reused bottom popup and dims the Activity window until it
 * closes, and deleteComment posts a removal and drops the row on success.
 */
package com.zalridex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.AsyncTask.MyInfoAsynctask;
import com.zalridex.bean.CommentDataBean;
import com.zalridex.bean.ShowPublicBeanData;
import com.zalridex.bean.TagInfo;
import com.zalridex.myview.CircleImageView;
import com.zalridex.myview.PlayButton;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;
import com.zalridex.util.ExpressionUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.util.TimeUtils;
import com.zalridex.view.R;
import com.zalridex.view.TranspondActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentAdapter extends MyBaseAdapter<CommentDataBean> implements OnClickListener{
	/**
	 * Source of the header row; header binding reads its first element, and the publisher id in it
	 * becomes the targetId of deleteComment.
	 */
	private List<ShowPublicBeanData> listpub;
	/**
	 * Screen the adapter was opened from; only "tagdetails" and "publish" reveal the header's
	 * action bar, and this is applied only when the header layout is inflated.
	 */
	private String intentType;
	private BitmapUtils bitmapUtils;
	private EditText editText;
	private String headflag;
	private String name;
	private PopupWindow popupWindow;
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Marker list of the header post, reassigned on every header bind.
	 */
	private ArrayList<TagInfo> markDatalist = null ;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	/**
	 * Values from the "mfquser" preference store, reread on each createView; deleteComment takes
	 * the current userId from here, so at least one row must have been bound first.
	 */
	private Map<String, ?> map = null;
	/**
	 * Most recently bound holder of each type; listeners and callbacks read these fields rather
	 * than a per-row copy, so they act on whichever row of that type was bound last.
	 */
	Viewholder holder = null;
	ViewHolder2 holder2 = null;
	/**
	 * One player shared by all taps on the voice button, so a new tap releases the previous player
	 * before creating another.
	 */
	private MediaPlayer mediaPlayer = null;
	/**
	 * Like state of the header, held only in this adapter and flipped by each tap on the like
	 * control.
	 */
	private boolean isZan = false;
	public CommentAdapter(Context context, List<CommentDataBean> list,List<ShowPublicBeanData> listpub,String intentType,String headflag,String name) {
		super(context, list);
		this.listpub = listpub;
		this.intentType = intentType;
		this.headflag = headflag;
		this.name = name;
	}

	
	/**
	 * Position 0 is the header and everything else is a comment; for example 5 rows give one
	 * TYPE_1 and four TYPE_2.
	 */
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	/**
	 * Two types make the list recycle each layout separately, which is why the holder casts on a
	 * reused convertView match the row's type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		 // Preferences and BitmapUtils are recreated on every bind, so map holds the stored user
		 // as of the latest bind when a delete runs.
		 sharedPreferencesUtils = new SharedPreferencesUtils(context);
		 map = sharedPreferencesUtils.readSharedPerences("mfquser");
		 bitmapUtils = new BitmapUtils(context);

		if(convertView == null) {
			if(getItemViewType(position) == TYPE_1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_adapter1, null);
				holder2 = new ViewHolder2();
				ViewUtils.inject(holder2, convertView);
				convertView.setTag(holder2);
				//只有动态详情，帖子详情显示下面tablayout
				if(intentType.equals("tagdetails") || intentType.equals("publish")) {
					holder2.ll_function.setVisibility(View.VISIBLE);
				}
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_adapter, null);
				holder = new Viewholder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
		} else {
			if(getItemViewType(position) == TYPE_1) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				holder = (Viewholder) convertView.getTag();
			}
		}
		// Runs for every row type and binds the controls of holder2, so it depends on a header row
		// having been bound first.
		initOnclick();
		if(getItemViewType(position) == TYPE_1) {
			// Inside this branch position is 0, so the listpub.get(position) calls below read the
			// same element as listpub.get(0).
			holder2.tv_name.setText(listpub.get(0).getNickName());
			//发布时间
			long startTime = listpub.get(0).getPublishTime();
			long endTime = System.currentTimeMillis();
			    String timegap = TimeUtils.getTimeGap(startTime);
			holder2.tv_time.setText(timegap);
			// Empty text hides the content view instead of leaving a blank line.
			if(!listpub.get(0).getContent().equals("")) {
				holder2.tv_content.setVisibility(View.VISIBLE);
				holder2.tv_content.setText(listpub.get(0).getContent());
			} else {
				holder2.tv_content.setVisibility(View.GONE);
			}
			//设置话筒
			if(listpub.get(position).getVoice().size() == 0) {
				holder2.bt_voice.setVisibility(View.GONE);
			} else {
				// The voice list only decides whether the button shows; the URL is built from its
				// first entry alone.
				holder2.bt_voice.setVisibility(View.VISIBLE);
				String voicepath = "";
				// Publish type "40" builds the voice URL from the original author and post ids,
				// any other type from this post's own ids; getId applies the same rule for image
				// and video URLs.
				if(listpub.get(0).getPublishType().equals("40")) {
					//下载语音
							 voicepath = "http://www.app-server.example/common/download.action?downloadId="
									+listpub.get(0).getOrigUserid()+"/"+listpub.get(0).getOrigPubid()+"&"+"downloadType=5&mediaType=3&fileName="+listpub.get(0).getVoice().get(0).getVoiceName();
				} else {
					//下载语音
							 voicepath = "http://www.app-server.example/common/download.action?downloadId="
									+listpub.get(0).getUserId()+"/"+listpub.get(0).getPubid()+"&"+"downloadType=5&mediaType=3&fileName="+listpub.get(0).getVoice().get(0).getVoiceName();
				}
				// Copied into a final local so the click listener below can capture it.
				final String voiceUrl ;
				voiceUrl = voicepath;
				//++++++++++++++++++++++点击则播放语音++++++++++++++++++++
				holder2.bt_voice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button keeps the playing background until onCompletion sets it back
						// to the stopped one.
						holder2.bt_voice.setBackgroundResource(R.drawable.voice_start);
						//创建 MediaPlayer_Uri，使用create则创建与Prepare两步合并成1步
						Uri uri = Uri.parse(voiceUrl);
						// MediaPlayer.create already prepares the player, so prepare() must not be
						// called again; it returns null if the source cannot be opened, so the
						// start call inside try can fail and show a toast. The player of an earlier
						// tap is released first, and each one is released when its clip ends.
						if (mediaPlayer != null) {
							mediaPlayer.release();
						}
						mediaPlayer = MediaPlayer.create(context, uri);
						try {
							mediaPlayer.start();//创建mediaplayer时，以不能手动调用prepare()
						} catch (Exception e) {
							Toast.makeText(context, "异常"+e.toString(), Toast.LENGTH_SHORT).show();
							return;
						}
						mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								System.out.println("----------------进入结束");
								mp.release();
								holder2.bt_voice.setBackgroundResource(R.drawable.voice_stop);
							}
						});
					}
				});
			}
			//标记点
			markDatalist = listpub.get(0).getMarkData();
			// Tags are redrawn only when the list is non-empty; the loop strips every child of
			// rl_tag except index 0, e.g. 4 children lose indexes 3, 2 and 1, so a recycled header
			// does not keep old markers.
			if(markDatalist.size() > 0) {
				while ((holder2.rl_tag.getChildCount() - 1) > 0) {
						holder2.rl_tag.removeViewAt(holder2.rl_tag.getChildCount() -1);
				}
				// Each marker is forced to the CustomPoint type and added as a left-style tag;
				// adding it before reading its layout params lets the RelativeLayout parent supply
				// them, and the marker's x and y become left and top margins.
				for (TagInfo Info : markDatalist) {
						TagView tagView = new TagViewLeft(context,null);
						Info.setMtype(TagInfo.Type.CustomPoint);
						tagView.setData(Info);
					holder2.rl_tag.addView(tagView);
						RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) tagView.getLayoutParams();
						params.leftMargin = tagView.getData().getX();
						params.topMargin = tagView.getData().getY();
						tagView.setLayoutParams(params);
				}
			}
			//c.加载头像
			if (listpub.get(0).getHeadFlag().equals("0")) {
				// Head flag "0" shows the bundled placeholder and "1" loads the poster's avatar
				// URL; any other value leaves whatever image the recycled view had.
				holder2.iv_head.setImageResource(R.drawable.touxiang_null);
			}else if (listpub.get(0).getHeadFlag().equals("1")) {
				String loadHeadImage = LoadHeadImage(listpub.get(0).getUserId());
				ImageLoader.getInstance().displayImage(loadHeadImage, holder2.iv_head);
			}
			//2.下载显示+++++++++++++++++++媒体 {iv_content加载图片,videoview播放视频}+++++++++++++++++++++++++
			String UpId = getId(position);
			// UpId is "userId/pubid", e.g. "7/12", or the original ids for type "40". Media type 2
			// shows a still image from the first file name; type 4 hides the voice button, takes
			// its thumbnail URL from the first voice entry's name and its video URL from the first
			// file name.
			if(listpub.get(0).getMediaType() == 2) {
				//2.下载图片/隐藏视频控件
				holder2.iv_video.setVisibility(View.GONE);
				holder2.iv_content.setVisibility(View.VISIBLE);
				holder2.videoView.setVisibility(View.GONE);
				if(listpub.get(0).getFileData().size() > 0) {
					String pathString1 = DownLoadContentIV(listpub.get(0).getFileData().get(0), UpId, 2) ;
					bitmapUtils.display(holder2.iv_content, pathString1);
				}
			} else if(listpub.get(0).getMediaType() == 4) {
				//2.下载视频--隐藏语音空间
				holder2.bt_voice.setVisibility(View.GONE);
				holder2.iv_video.setVisibility(View.VISIBLE);
				String pathString1 = DownLoadContentIV(listpub.get(0).getVoice().get(0).getVoiceName(), UpId, 4) ;
				bitmapUtils.display(holder2.iv_content, pathString1);
				//点击图片控件播放视频，本地没有则下载
				holder2.iv_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							//没下载,则下载，下载成功后缓存判断
						String UpId = getId(position);
						String pathVideo = DownLoadContentIV(listpub.get(0).getFileData().get(0), UpId, 4) ;
						//本地文件存在则直接播放
						String videoName = pathVideo.substring(pathVideo.lastIndexOf("/")+1);
						File file = new File(context.getFilesDir(),videoName);
						if(file.exists()) {
							holder2.iv_content.setVisibility(View.GONE);
							holder2.iv_video.setVisibility(View.GONE);
							holder2.videoView.setVisibility(View.VISIBLE);
							holder2.videoView.setVideoPath(file.getAbsolutePath());
							holder2.videoView.start();
							T.showShort(context, "------读本地---------");
						} else {
							// Without a local copy the URL and the video, thumbnail and
							// play-button views are handed to MyInfoAsynctask.
							new MyInfoAsynctask(context, holder2.videoView, holder2.iv_content,holder2.iv_video).execute(pathVideo);
						}
						//监听视频播放状态
						holder2.videoView.setOnCompletionListener(new OnCompletionListener() {
							// Registered again on each tap; when playback ends the thumbnail and
							// play button return and the video view is hidden.
							@Override
							public void onCompletion(MediaPlayer mp) {
								T.showShort(context, "播放结束");
								holder2.iv_content.setVisibility(View.VISIBLE);
								holder2.iv_video.setVisibility(View.VISIBLE);
								holder2.videoView.setVisibility(View.GONE);
							}
						});
					}
				});
			}
		} else {//评论区域
			// Only types "1" and "2" set tv_name, so any other type leaves the recycled row's
			// text. Type "1" shows "nick:content" and colors from after the colon to the end, e.g.
			// "Ann" and "hi" give "Ann:hi" colored from 4 to 6.
			if(list.get(position).getCommentType().equals("1")) {
				SpannableString spannableString = ExpressionUtil.getExpressionString(context, 
						list.get(position).getNickName()+":" + list.get(position).getContent() );
				int start = (list.get(position).getNickName()+":").length();
				int end = (list.get(position).getNickName()+":"+list.get(position).getContent()).length();
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color7));
				spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_name.setText(spannableString);
			} else if(list.get(position).getCommentType().equals("2")) {
				// A reply shows "nick回复target:content"; the first span colors the two characters
				// right after the nickname and the second colors the content, e.g. "Ann", "Bo",
				// "ok" give "Ann回复Bo:ok" with spans 3 to 5 and 8 to 10.
				SpannableString spannable = ExpressionUtil.getExpressionString(context, list.get(position).getNickName()+"回复" 
						+ list.get(position).getTargetNickname()+":" + list.get(position).getContent());
				String reply1 = list.get(position).getTargetNickname() +"回复" +list.get(position).getNickName()+":"+ list.get(position).getContent();
				int targetlength = list.get(position).getNickName().length();
				int namelenth = (list.get(position).getNickName()+"回复" + list.get(position).getTargetNickname()+":").length();
				int allcontent = (list.get(position).getNickName()+"回复" + list.get(position).getTargetNickname()+":"+ list.get(position).getContent()).length();
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color7));
				spannable.setSpan(span, targetlength, targetlength+2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tv_name.setText(spannable);
				// sb is rebuilt from the already spanned text and the same span object is attached
				// for the content range; this second setText is the one that stays.
				SpannableString sb = ExpressionUtil.getExpressionString(context, spannable);
				sb.setSpan(span, namelenth, allcontent, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.tv_name.setText(sb);
			}
			//c.发布时间
			long startTime = list.get(position).getCommentTime();
			long endTime = System.currentTimeMillis();
			    String timegap = TimeUtils.getTimeGap(startTime);
			holder.tv_time.setText(timegap);
		}
		return convertView;
	}
	//上传标识
	private String getId(int positon) {
		// The "40" check reads index 0 while most ids come from positon; the callers in this
		// adapter pass position 0, so all of them come from one element.
		String UpId;
		if(listpub.get(0).getPublishType().equals("40")) {
			UpId = listpub.get(0).getOrigUserid()+"/"+listpub.get(positon).getOrigPubid();
		} else {
			UpId = listpub.get(positon).getUserId()+"/"+listpub.get(positon).getPubid();
		}
		return UpId;
	}
	//下载显示视频图片
	private String DownLoadContentIV(String fileName,String UpId,int mediaType) {
		// Only builds a URL with downloadType 5 and the given mediaType; nothing is fetched here,
		// and the caller hands the result to BitmapUtils or the video code.
		String contentPathString ="http://www.app-server.example/common/download.action?downloadId="
				+UpId+"&downloadType=5&mediaType="+mediaType
				+"&fileName="+fileName;
		System.out.println(contentPathString);
		 return contentPathString;
	}

	//删除评论
	private void deleteComment(final int position)  {
		// On operFlag "1000" the comment at position is removed and the list refreshed; error
		// codes "98" and "99" show a toast, and other codes or a JSON parse error only log.
		// position is the index captured when the request was sent.
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("targetId",listpub.get(0).getUserId()+"");
		// map must hold userId as an Integer, otherwise this cast throws.
		params.addBodyParameter("userId",(Integer) map.get("userId")+"");
		params.addBodyParameter("commentId",list.get(position).getCommentId()+"");
		httpUtils.send(HttpMethod.POST, "http://www.app-server.example/user/removeComment.action", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("-删除评论失败"+arg1+arg0);
			}
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				System.out.println(response.result);
				if(response.result != null) {
					try {
						JSONObject object = new JSONObject(response.result);
						if (object.getString("operFlag").equals("1000")) {
								// 成功后更新评论数据提示成功
								Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
								list.remove(position);
								notifyDataSetChanged();
						} else {
							// 根据返回的错误编码进行显示错误的提示
							String errorCode = object.optString("errorCode");
							if ("98".equals(errorCode))
								Toast.makeText(context, "参数有误", Toast.LENGTH_SHORT).show();
							else if ("99".equals(errorCode))
								Toast.makeText(context, "系统繁忙", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	//初始化点击事件
	private void initOnclick() {
		// All three use this adapter as listener, so onClick dispatches by view id.
		holder2.rl_transport.setOnClickListener(this);
		holder2.rl_more.setOnClickListener(this);
		holder2.rl_zan.setOnClickListener(this);
	}
	//加载头像
	private String LoadHeadImage(int UserId)
	{
		// Each avatar URL asks for file "f.jpg" with downloadType 4 and mediaType 6 for the given
		// user id.
		String path = "http://www.app-server.example/common/download.action?downloadId="
				+UserId+"&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;
	}	
	/**
	 * Handles the header action bar; the popup's report, collect and download views are also
	 * pointed here but match no case.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_transport: {
			// Forwarding passes the post's user id, pubid, first file name (null when there is
			// none) and text to TranspondActivity.
			Intent intent = new Intent(context,TranspondActivity.class);
			intent.putExtra("userId",listpub.get(0).getUserId());
			intent.putExtra("pubid",listpub.get(0).getPubid());
			intent.putExtra("ivName",listpub.get(0).getFileData().size() > 0 ? listpub.get(0).getFileData().get(0) : null);
			intent.putExtra("text",listpub.get(0).getContent());
			context.startActivity(intent);
		}
			break;
		case R.id.rl_more:
			// The popup is shown before the window is dimmed; its dismiss listener restores full
			// opacity.
			showpopupWindow(v,0);
			setWindowBackgroundBlure(true);
			break;
		case R.id.rl_zan1: {
			System.out.println("-----------进入点击");
			// Only swaps the icon and flips isZan; the like state is not sent anywhere from here.
			if(isZan == false) {
				System.out.println("-----------进入点击1");
				holder2.iv_zan.setImageDrawable(context.getResources().getDrawable(R.drawable.zan_down));
				isZan = true;
			} else {
				System.out.println("-----------进入点击2");
				holder2.iv_zan.setImageDrawable(context.getResources().getDrawable(R.drawable.zan));
				isZan = false;
			}
		}
			break;
		}
	}

	class ViewHolder2 {
		@ViewInject(R.id.rl_zan1)
		RelativeLayout rl_zan;
		@ViewInject(R.id.comment)
		RelativeLayout comment;
		@ViewInject(R.id.rl_transport)
		RelativeLayout rl_transport;
		@ViewInject(R.id.rl_more)
		RelativeLayout rl_more;
		@ViewInject(R.id.iv_head)
		CircleImageView iv_head;
		@ViewInject(R.id.iv_video)
		PlayButton iv_video;
		@ViewInject(R.id.iv_zan)
		ImageView iv_zan;
		@ViewInject(R.id.iv_content)
		ImageView iv_content;
		@ViewInject(R.id.videoView1)
		VideoView videoView;
		RelativeLayout rl_concel;
		TextView tv_report;
		TextView tv_collect;
		TextView tv_download;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
		@ViewInject(R.id.rl_tag)
		RelativeLayout rl_tag;
		@ViewInject(R.id.bt_voice)
		Button bt_voice;
		@ViewInject(R.id.ll_function)
		LinearLayout ll_function;
	}
	
	/**
	 * Comment row views; createView writes only tv_name and tv_time.
	 */
	public class Viewholder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_content)
		TextView tv_content;
	}
	//显示popupWindow
	private void showpopupWindow(View view,final int position) {
		// The popup and its views are built once and reused, and its views are stored on the
		// holder2 that is current at that moment.
		if (popupWindow == null) {
			View pupopWindow = LayoutInflater.from(context).inflate(R.layout.popupwindown_more, null);
			holder2.rl_concel = (RelativeLayout) pupopWindow.findViewById(R.id.rl_cancel);
			holder2.tv_report = (TextView) pupopWindow.findViewById(R.id.tv_report);
			holder2.tv_collect = (TextView) pupopWindow.findViewById(R.id.tv_collect);
			holder2.tv_download = (TextView) pupopWindow.findViewById(R.id.tv_download);
			holder2.rl_concel.setOnClickListener(this);
			holder2.tv_report.setOnClickListener(this);
			holder2.tv_collect.setOnClickListener(this);
			holder2.tv_download.setOnClickListener(this);
			// Replaces the adapter as the cancel row's listener, so cancel only dismisses the
			// popup.
			holder2.rl_concel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			popupWindow = new PopupWindow(pupopWindow,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
		// These settings are reapplied on every show; dismissing runs the listener set below,
		// which undims the window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view,Gravity.BOTTOM,0,0);
		//popupwindow消失的时候调用的回调函数
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override

			public void onDismiss() {
				setWindowBackgroundBlure(false);
			}
		});

	}

	/**
	 * Sets the whole Activity window to 0.3 opacity while the popup is up and back to 1.0
	 * afterwards; context must be an Activity or the cast throws.
	 */
	private void setWindowBackgroundBlure(boolean blure) {
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		lp.alpha = blure ? 0.3f : 1.0f;
		( (Activity) context).getWindow().setAttributes(lp);
	}
}

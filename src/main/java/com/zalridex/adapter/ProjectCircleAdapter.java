/*
 * Binds each project-circle post to a recycled list row and handles that row's actions. createView
 * fills a ProCircleHolder from the post, then attaches one ClickListener per control, and each
 * listener's action code picks the work: opening the comment, forward, praise-detail or home-page
 * screens, toggling a praise, playing a voice clip, or showing the "more" popup. Praise toggling
 * and the praiser avatar strip go through HTTP POSTs whose callbacks update both the bean in the
 * list and the holder. Before touching views, callbacks compare the holder's stored position so a
 * recycled row is not filled with another post's data. All rows share one MediaPlayer and one
 * PopupWindow.
 */
package com.zalridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.PraiseDetailBean;
import com.zalridex.bean.PraiseDetailDataBean;
import com.zalridex.bean.ProjectCircleBean;
import com.zalridex.bean.TagInfo;
import com.zalridex.bean.TagInfo.Type;
import com.zalridex.myview.CircleImageView;
import com.zalridex.myview.TagView;
import com.zalridex.myview.TagViewLeft;
import com.zalridex.util.Constants;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;
import com.zalridex.view.CommentActivity;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.PraiseDetailsActivity;
import com.zalridex.view.R;
import com.zalridex.view.TranspondActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProjectCircleAdapter extends MyBaseAdapter<ProjectCircleBean> {
	private Context context = null;
	/**
	 * The same list handed to the base adapter; praiseOrNot edits its beans in place, so the
	 * praise flag and count survive rebinding.
	 */
	private List<ProjectCircleBean> list = null;
	private BitmapUtils bitmapUtils = null;
	private String projectId = "";

	/**
	 * Shared by every row; playVoice releases the one held here before creating the next.
	 */
	private MediaPlayer mediaPlayer = null;

	@SuppressWarnings("deprecation")
	public ProjectCircleAdapter(Context context, List<ProjectCircleBean> list,
			String projectId) {
		super(context, list);
		this.context = context;
		this.list = list;
		this.projectId = projectId;
		bitmapUtils = new BitmapUtils(context);
	}

	/**
	 * Reuses the row's holder when the view is recycled, stamps the current position into it and
	 * rebinds every field and listener. Any view whose visibility depends on the post is set both
	 * ways, because a recycled row may carry the state of a different post.
	 */
	@Override
	public View createView(final int position, View view, ViewGroup group) {
		ProCircleHolder holder = null;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_project_circle, null);
			holder = new ProCircleHolder();
			ViewUtils.inject(holder, view);
			view.setTag(holder);
		} else {
			holder = (ProCircleHolder) view.getTag();
		}
		// Read by the asynchronous callbacks to tell whether this row still shows the post they
		// were started for.
		holder.position = position;
		ProjectCircleBean bean = list.get(position);
		// The portrait URL is built from the poster's user id, so the avatar is requested only
		// when the head flag is not "0".
		if (!"0".equals(bean.getHeadFlag())) {
			// 头像
			String url = String
					.format(Locale.CHINA,
							"http://www.house-circle.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s",
							bean.getUserId(),
							4,
							7, "f.jpg");
			L.d("ProjectCircleAdapter", url);
			ImageLoader.getInstance().displayImage(url, holder.portraitIv);
		}
		// 用户名
		holder.nameTv.setText(bean.getNickName());
		// 时间
		holder.timeTv.setText(bean.getPublishTime());
		// 内容
		if (StringUtil.isNotEmpty(bean.getContent())) {
			holder.contentTv.setVisibility(View.VISIBLE);
			holder.contentTv.setText(bean.getContent());
		} else {
			holder.contentTv.setVisibility(View.GONE);
		}
		// 图片
		if (bean.getMediaType() == 2) {
			// Only the first entry of the file data array is used as the picture's file name, with
			// downloadType 5 and mediaType 2.
			String url = String.format("http://www.house-circle.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s", bean
					.getGroupId(), 5,
					2, bean.getFileData()[0]);
			L.d("ProjectCircleAdapter", url);
			bitmapUtils.display(holder.imgIv, url);
			// The voice button is shown only when the post has at least one voice entry, and hidden
			// again for a recycled row.
			if (bean.getVoice().size() != 0) {
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.voiceIv.setVisibility(View.VISIBLE);
			} else {
				holder.voiceLayout.setVisibility(View.GONE);
				holder.voiceIv.setVisibility(View.GONE);
			}
			// pro_circle_img_layout and imgLayout inject the same view id. This loop strips every
			// child after the first one, removing tag views left by an earlier bind before new
			// ones are added below. For example, a row with 1 + 3 children is cut back to 1.
			while (holder.pro_circle_img_layout.getChildCount() - 1 > 0) {
				holder.pro_circle_img_layout
						.removeViewAt(holder.pro_circle_img_layout
								.getChildCount() - 1);
			}
			// Each tag is placed by turning its x and y into left and top margins. The cast works
			// because addView on a RelativeLayout without params gives the child
			// RelativeLayout.LayoutParams.
			if (bean.getMarkData().size() != 0) {
				for (TagInfo info : bean.getMarkData()) {
					TagView mTagView = new TagViewLeft(context, null);
					info.setMtype(Type.CustomPoint);
					mTagView.setData(info);
					holder.imgLayout.addView(mTagView);
					RelativeLayout.LayoutParams TagViewParams = (RelativeLayout.LayoutParams) mTagView
							.getLayoutParams();
					TagViewParams.leftMargin = mTagView.getData().getX();
					TagViewParams.topMargin = mTagView.getData().getY();
					mTagView.setLayoutParams(TagViewParams);
					mTagView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}
			}
		} else if (bean.getMediaType() == 3) {
		}
		// The praise icon follows the bean's flag; praiseOrNot flips the same flag and icon after
		// a successful request.
		if ("1".equals(bean.getPraiseFlag())) { // 1：赞过了 0：没有赞过
			holder.praiseIv.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.zan_bt_down));
		} else {
			holder.praiseIv.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.zan_bt));
		}

		// A count of zero hides the whole praise strip and skips the avatar request.
		if (bean.getPraiseCount() > 0) {
			holder.praiseListLayout.setVisibility(View.VISIBLE);
			// The number button appears only from 7 praises up: a count of 6 hides it, while 7
			// shows "7".
			if (bean.getPraiseCount() >= 7) {
				holder.praiseNumBtn.setVisibility(View.VISIBLE);
				holder.praiseNumBtn.setText(bean.getPraiseCount() + "");
			} else {
				holder.praiseNumBtn.setVisibility(View.GONE);
			}
			loadPraiseList(position, holder);
		} else {
			holder.praiseListLayout.setVisibility(View.GONE);
		}

		// Listeners are created anew on every bind, so the position each one captures always
		// matches the post now in the row.
		holder.commentLayout
				.setOnClickListener(new ClickListener(position, holder, 0));
		holder.transpondLayout
				.setOnClickListener(new ClickListener(position, holder, 1));

		holder.moreLayout.setOnClickListener(new ClickListener(position,
				holder, 2));
		holder.praiseIv.setOnClickListener(new ClickListener(position, holder,
				3));
		holder.voiceIv.setOnClickListener(new ClickListener(position, holder,
				4));

		holder.praiseNumBtn.setOnClickListener(new ClickListener(position,
				holder, 10));

		holder.portraitIv.setOnClickListener(new ClickListener(position,
				holder, 11));

		return view;
	}

	/**
	 * Shared across rows; the completion listener stops whichever animation was stored here last.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * 
	 * 加载点赞人的列表
	 * 
	 */
	private void loadPraiseList(final int position, final ProCircleHolder holder) {
		// Requests the first page of up to 10 praisers of this post and fills the holder's avatar
		// strip with them once the response arrives.
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("targetId", list.get(position).getPubid());
		params.addBodyParameter("praiseType", Constants.praiseType1);
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "10");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-circle.example/user/praiseDetail.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						L.d("ProjectCircleAdapter",
								"loadPraaiseList--onFailure--"
										+ error.getExceptionCode() + "--" + msg);
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						L.d("ProjectCircleAdapter",
								"loadPraaiseList -- " + response.result);
						// a row scrolled on to another post meanwhile is left alone
						if (result != null && holder.position == position) {
							PraiseDetailBean bean = JSONObject.parseObject(
									result, PraiseDetailBean.class);
							if (bean != null) {
								ArrayList<PraiseDetailDataBean> list = bean
										.getData();
								// The strip is cleared only when the response holds at least one
								// praiser, so an empty or failed reply leaves the earlier avatars
								// in place.
								if (bean.getTotalCount() > 0 && list != null
										&& list.size() > 0) {
									holder.praiseListLayout
											.setVisibility(View.VISIBLE);
									holder.praisePersonLayout.removeAllViews();
									for (int i = 0; i < list.size(); i++) {
										// Only praisers whose head flag is "1" get an avatar view;
										// the rest are skipped, so the strip can show fewer people
										// than the page returned.
										if ("1"
												.equals(list.get(i)
														.getHeadFlag())) {
											View convertView = LayoutInflater
													.from(context)
													.inflate(
															R.layout.imagedhead,
															null);
											CircleImageView imageView = (CircleImageView) convertView
													.findViewById(R.id.iv_head);
											// Copied into a final local so the click handler opens
											// the home page of this praiser, not the value of i
											// when clicked.
											final int id = list.get(i)
													.getUserId();
											imageView
													.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															Intent intent = new Intent(
																	context,
																	OwnHomePageActivity.class);
															intent.putExtra(
																	"id", id)
																	.putExtra(
																			"intentacti",
																			"projectcircel");
															context.startActivity(intent);
														}
													});
											String url = String
													.format("http://www.house-circle.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s",
															list.get(i)
																	.getUserId(),
															4,
															8,
															"f.jpg");
											L.d("ProjectCircleAdapter",
													"点赞人列表头像-->" + url);
											ImageLoader.getInstance()
													.displayImage(url,
															imageView);
											holder.praisePersonLayout
													.addView(convertView);
										}
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 播放语音
	 */
	private void playVoice(final ProCircleHolder holder, int position) {
		// Builds the clip URL from the post's group id and the first voice entry's name;
		// createView shows the voice button only when that list is not empty.
		String path = "http://www.house-circle.example/common/download.action?downloadId=" + list.get(position).getGroupId()+"&downloadType=5"
				+ "&mediaType=3&fileName="+ list.get(position).getVoice().get(0).getVoiceName();
		System.out.println(path);
		// The button's background becomes the voice animation and is started before playback, so
		// it runs while the clip loads.
		holder.voiceIv.setBackgroundResource(R.anim.voice_animation);
		animationDrawable = (AnimationDrawable) holder.voiceIv.getBackground();
		animationDrawable.start();
		Uri uri = Uri.parse(path);
		// the player of an earlier tap is released first
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		// MediaPlayer.create returns null when the source cannot be prepared; start then throws,
		// and the catch below reports it in a toast.
		mediaPlayer = MediaPlayer.create(context, uri);
		try {
			mediaPlayer.start();
		} catch (Exception e) {
			Toast.makeText(context, "播放异常" + e.toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		// When playback ends, the player is released and the icon is reset to the stop image both
		// as the image drawable and as the background.
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// The completed player is released here; the next playVoice call then releases the
				// instance held in the field again before creating a new one.
				mp.release();
				holder.voiceIv.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.voice_stop));
				animationDrawable.stop();
				holder.voiceIv.clearAnimation();
				holder.voiceIv.setBackgroundResource(R.drawable.voice_stop);
			}
		});
	}

	/**
	 * 赞
	 */
	private void praiseOrNot(final ProCircleHolder holder, final int position,
			String type) {
		// Sends a praise ("1") or withdraw ("0") request, as chosen in ClickListener case 3 from
		// the bean's current flag. It changes the local flag, icon and count only after the server
		// answers with operFlag "1000".
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("targetId", list.get(position).getPubid());
		params.addBodyParameter("praiseType",
				"1");
		params.addBodyParameter("type", type);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-circle.example/user/praiseOrNot.action", params,
				new RequestCallBack<String>() {

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(HttpException error, String msg) {
						L.d("ProjectCircleAdapter",
								"praiseOrNot--onFailure--"
										+ error.getExceptionCode() + "--" + msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						System.out.println(response.result);
						if (response.result != null) {
							String operFlag = JSONObject.parseObject(
									response.result).getString("operFlag");
							if ("1000".equals(operFlag)) {
								if ("1".equals(list.get(
										position).getPraiseFlag())) {
									list.get(position).setPraiseFlag(
											"0");
									holder.praiseIv.setImageDrawable(context
											.getResources().getDrawable(
													R.drawable.zan_bt));
									// Withdrawing lowers the count: 3 becomes 2. A result of 0
									// hides the praise strip, matching what createView would show.
									int praiseCount = list.get(position)
											.getPraiseCount() - 1;
									list.get(position).setPraiseCount(
											praiseCount);
									holder.praiseNumBtn.setText(praiseCount
											+ "");
									if (praiseCount == 0) {
										holder.praiseListLayout
												.setVisibility(View.GONE);
									}
								} else {
									list.get(position).setPraiseFlag(
											"1");
									holder.praiseIv
											.setImageDrawable(context
													.getResources()
													.getDrawable(
															R.drawable.zan_bt_down));
									// Praising raises the count, for example 6 to 7. The number
									// button's visibility is left unchanged until the row is bound
									// again.
									int praiseCount = list.get(position)
											.getPraiseCount() + 1;
									list.get(position).setPraiseCount(
											praiseCount);
									holder.praiseNumBtn.setText(praiseCount
											+ "");
								}
								// The avatar list is reloaded so it matches the new count. A row
								// scrolled on to another post meanwhile is bound again instead.
								if (holder.position == position) {
									loadPraiseList(position, holder);
								} else {
									notifyDataSetChanged();
								}
							} else {
								T.showShort(context,
										"操作失败，请重试！");
							}
						} else {
							T.showShort(context, "操作失败，请重试！");
						}
					}
				});
	}

	/**
	 * 收藏
	 */
	private void collectSth(final int position) {
		// Posts a favourite request for the post. The progress dialog opened here is closed on
		// failure and on every success branch.
		startProgressDialog("");
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("targetId", list.get(position).getPubid());
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("enshrineType",
				Constants.enshrineType);
		params.addBodyParameter("type", Constants.type);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-circle.example/user/enshrinePublish.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						L.d("ProjectCircleAdapter",
								"collectSth--onFailure--"
										+ error.getExceptionCode() + "--" + msg);
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (response.result != null) {
							System.out.println(response.result);
							String operFlag = JSONObject.parseObject(
									response.result).getString("operFlag");
							// "1000" in operFlag marks success, as in praiseOrNot; any other value
							// or a missing body shows a failure toast.
							if ("1000".equals(operFlag)) {
								T.showLong(context,
										"已收藏");
							} else {
								T.showShort(context,
										"操作失败，请重试！");
							}
						} else {
							T.showShort(context,
									"没有请求到数据");
						}
						stopProgressDialog();
					}
				});
	}

	private PopupWindow popupWindow;

	/**
	 * 
	 * 更多弹框
	 * 
	 */
	private void showpopupWindow(View parent, int position,
			ProCircleHolder holder) {
		// The popup view is built only once and kept in the field. Cancel, report and download
		// don't depend on the row, so binding them on creation is enough.
		if (popupWindow == null) {
			View convertView = LayoutInflater.from(context).inflate(
					R.layout.popupwindown_more, null);
			holder.cancelLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_cancel);
			holder.reportTv = (TextView) convertView
					.findViewById(R.id.tv_report);
			holder.collectTv = (TextView) convertView
					.findViewById(R.id.tv_collect);
			holder.downloadTv = (TextView) convertView
					.findViewById(R.id.tv_download);
			holder.cancelLayout.setOnClickListener(new ClickListener(position,
					holder, 5));
			holder.reportTv.setOnClickListener(new ClickListener(position,
					holder, 6));
			holder.collectTv.setOnClickListener(new ClickListener(position,
					holder, 7));
			holder.downloadTv.setOnClickListener(new ClickListener(position,
					holder, 8));
			WindowManager manager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			popupWindow = new PopupWindow(convertView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// 弹框复用，收藏要对应当前条目
		popupWindow.getContentView().findViewById(R.id.tv_collect)
				.setOnClickListener(new ClickListener(position, holder, 7));
		// Being focusable, outside-touchable and having a background drawable lets the popup close
		// on a tap outside it or on the back key.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		// Undoes the dimming that ClickListener case 2 applies after showing the popup, however
		// the popup was closed.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowBackgroundBlure(false);
			}
		});
	}

	/**
	 * Dims the whole window to 30% opacity, or restores it fully. The context must be an Activity,
	 * or the cast throws ClassCastException.
	 */
	private void setWindowBackgroundBlure(boolean blure) {
		LayoutParams params = ((Activity) context).getWindow().getAttributes();
		params.alpha = blure ? 0.3f : 1f;
		((Activity) context).getWindow().setAttributes(params);
	}

	/**
	 * Holds the views of one row. xUtils fills the annotated fields from the row layout in
	 * createView.
	 */
	private class ProCircleHolder {
		@ViewInject(R.id.item_pro_circle_portrait_iv)
		private ImageView portraitIv;
		@ViewInject(R.id.item_pro_circle_name_tv)
		private TextView nameTv;
		@ViewInject(R.id.item_pro_circle_time_tv)
		private TextView timeTv;
		@ViewInject(R.id.item_pro_circle_content_tv)
		private TextView contentTv;
		@ViewInject(R.id.pro_circle_img_iv)
		private ImageView imgIv;
		@ViewInject(R.id.pro_circle_img_layout)
		private RelativeLayout imgLayout;
		@ViewInject(R.id.item_pro_circle_comment_ll)
		private LinearLayout commentLayout;
		@ViewInject(R.id.item_pro_circle_transpond_ll)
		private LinearLayout transpondLayout;
		@ViewInject(R.id.item_pro_circle_more_ll)
		private LinearLayout moreLayout;

		@ViewInject(R.id.item_pro_circle_parise_iv)
		private ImageView praiseIv;
		@ViewInject(R.id.pro_circle_voice_layout)
		private RelativeLayout voiceLayout;
		@ViewInject(R.id.pro_circle_voice_btn)
		private ImageView voiceIv;
		/**
		 * Same id as imgLayout, so both fields point at one layout: imgLayout receives the tag
		 * views and this field is used to remove them.
		 */
		@ViewInject(R.id.pro_circle_img_layout)
		private RelativeLayout pro_circle_img_layout;
		@ViewInject(R.id.pro_praise_rl)
		private RelativeLayout praiseListLayout;
		@ViewInject(R.id.pro_circle_pra_num)
		private Button praiseNumBtn;
		@ViewInject(R.id.pro_pra_people)
		private LinearLayout praisePersonLayout;

		/**
		 * Not injected; showpopupWindow fills these from the popup layout on the first call only.
		 */
		private RelativeLayout cancelLayout;
		private TextView reportTv;
		private TextView collectTv;
		private TextView downloadTv;
		// the row the holder is bound to now
		private int position;
	}

	/**
	 * One listener per control per bind. The action code picks the branch in onClick, and the
	 * position and holder it captured point at the post the row showed when bound.
	 */
	private class ClickListener implements OnClickListener {
		private int position;
		private ProCircleHolder holder;
		private int action;

		public ClickListener(int position, ProCircleHolder holder, int action) {
			this.position = position;
			this.holder = holder;
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (action) {
			case 0:
				Intent commentIntent = new Intent(context,
						CommentActivity.class);
				commentIntent.putExtra("publishId",
						list.get(position).getPubid());
				commentIntent.putExtra("userIdPub",
						list.get(position).getUserId());
				commentIntent.putExtra("intenttype", "adapter");
				commentIntent.putExtra("headflag",
						list.get(position).getHeadFlag());
				commentIntent.putExtra("name", list.get(position).getNickName());
				context.startActivity(commentIntent);
				break;
			// A post whose publish type is "40" is itself a forward, so the original poster's id
			// and post id are passed on instead of this post's.
			case 1: // 转发
				intent = new Intent(context, TranspondActivity.class);
				if (list.get(position).getPublishType()
						.equals("40")) {
					// 转发转发的
					intent.putExtra("userId", list.get(position)
							.getOrigUserid());
					intent.putExtra("pubid", list.get(position).getOrigPubid());
				} else {
					// 直接转发
					intent.putExtra("userId", list.get(position).getUserId());
					intent.putExtra("pubid", list.get(position).getPubid());
				}
				// The first file name; a post without files has none.
				intent.putExtra("ivName", list.get(position).getFileData().length > 0 ? list.get(position).getFileData()[0] : null);
				intent.putExtra("text", list.get(position).getContent());
				context.startActivity(intent);
				break;
			// The popup is shown before the window is dimmed; its dismiss listener brings the
			// opacity back.
			case 2:
				showpopupWindow(v, position, holder);
				setWindowBackgroundBlure(true);
				break;
			// The request type is the opposite of the current flag: a post already praised ("1")
			// sends "0" to withdraw.
			case 3:
				if (!checkIsLogin()) {
					T.showShort(context, "请先登录!");
				} else {
					if ("1".equals(list.get(position)
							.getPraiseFlag())) {
						praiseOrNot(holder, position, "0");
					} else {
						praiseOrNot(holder, position, "1");
					}
				}
				break;
			case 4: // 播放语音
				playVoice(holder, position);
				break;
			case 5:
				popupWindow.dismiss();
				break;
			case 6: // 举报
				T.showShort(context, "举报");
				break;
			// The popup is closed whether or not the user is logged in.
			case 7: // 收藏
				if (checkIsLogin()) {
					collectSth(position);
				} else {
					T.showShort(context, "请先登录");
				}
				popupWindow.dismiss();
				break;
			case 8: // 下载
				T.showShort(context, "下载");
				break;
			// Opens the full praiser list for this post; the row only shows the first page of
			// avatars.
			case 10:// 点赞列表的更多
				Intent intentmore = new Intent(context,
						PraiseDetailsActivity.class);
				intentmore.putExtra("targetId", list.get(position).getPubid());
				context.startActivity(intentmore);
				break;
			// Same screen and extras as the praiser avatars in loadPraiseList, but for the
			// poster's own id.
			case 11: {// 跳往个人详情
				Intent titleintent = new Intent(context,
						OwnHomePageActivity.class);
				titleintent.putExtra("id", list.get(position).getUserId())
						.putExtra("intentacti", "projectcircel");
				context.startActivity(titleintent);
			}
				break;
			default:
				break;
			}
		}
	}

}

/*
 * A list adapter that shows searched house projects, each row with a shortened name, address,
 * average price, a remote effect image and follow, praise and share buttons. createView binds a
 * row through a ViewHolderHouse and gives its buttons fresh listeners that carry the row position.
 * Follow and praise clicks post a toggle request. On a success reply they flip the item's flag in
 * the shared list, swap the icon and report the change to the DataChange given by setDataChange.
 * Share clicks open one lazily built popup, dim the activity window, and hand the chosen target to
 * ShareModule.
 */
package com.zalridex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.zalridex.bean.HouseBeanData;
import com.zalridex.bean.HouseDataChangedBean;
import com.zalridex.inter.DataChange;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.T;
import com.zalridex.view.R;
import com.zalridex.view.ShareModule;

import java.util.List;

/**
 * 收索项目适配器
 * 
 */
public class SearchProByLabelAdapter extends MyBaseAdapter<HouseBeanData> {

	/**
	 * Holds the row most recently bound by createView. Each listener takes its own copy of the
	 * holder at bind time, so later binds don't redirect earlier clicks.
	 */
	private ViewHolderHouse hHolder = null;

	/**
	 * Image loader that fetches each row's effect image; a new instance replaces it whenever a row
	 * view is inflated.
	 */
	private BitmapUtils bitmapUtils;

	/**
	 * Share popup, built on the first share click and reused afterwards. The four layouts below
	 * are its buttons and are assigned only once the popup exists.
	 */
	private PopupWindow popupWindow = null;
	private LinearLayout shareWechatLayout;
	private LinearLayout shareMomentsLayout;
	private LinearLayout shareSinaLayout;
	private LinearLayout shareCancelLayout;

	/**
	 * Receiver of follow and praise changes. The success callbacks pass it the project id, the
	 * kind of change and the new flag.
	 */
	private DataChange dataChange;

	/**
	 * The third argument is not stored; only the context and the list reach the base adapter.
	 */
	public SearchProByLabelAdapter(Context context, List<HouseBeanData> list,
			boolean isFromAtten) {
		super(context, list);
	}

	@Override
	public View createView(final int position, View convertView,
			ViewGroup parent) {

		// A row view is inflated and its holder filled by annotation injection only when no
		// recycled view is offered. A recycled view carries its holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_search_by_label, null);

			bitmapUtils = new BitmapUtils(context);

			hHolder = new ViewHolderHouse();

			ViewUtils.inject(hHolder, convertView);

			convertView.setTag(hHolder);
		} else {

			hHolder = (ViewHolderHouse) convertView.getTag();
		}

		HouseBeanData house = list.get(position);
		String temp = house.getProjectName();
		// Names longer than nine characters are cut to their first eight plus three dots. A
		// twelve-character name shows as eight characters followed by "...", while a
		// nine-character name is kept whole.
		if (temp.length() > 9) {
			temp = temp.substring(0, 8) + "...";
		}
		hHolder.nameTv.setText(temp);
		hHolder.addressTv.setText("地址：" + house.getAddress());
		hHolder.priceTv.setText("均价：" + house.getSinglePrice());

		// 关注
		if ("1".equals(house.getAttentFlag())) {

			// Only the literal "1" means followed. Null or any other value shows the not-followed
			// icon, because the comparison is called on the literal.
			hHolder.attenIv.setImageResource(R.drawable.icon_attened_label);
		} else {

			hHolder.attenIv.setImageResource(R.drawable.icon_atten_label);
		}

		// 点赞
		if ("1".equals(house.getPraiseFlag())) {

			// Praise follows the same rule: only "1" counts as praised.
			hHolder.praiseIv.setImageResource(R.drawable.icon_praised_of_label);
		} else {
			hHolder.praiseIv.setImageResource(R.drawable.icon_praise_of_label);
		}

		// Listeners are recreated on every bind, so a recycled view always acts on its current
		// position and holder rather than on the row it showed before.
		hHolder.attenIv.setOnClickListener(new AttenOnclickListener(position,
				hHolder));

		hHolder.shareIv.setOnClickListener(new ShareOnClickListener(position,
				hHolder));

		hHolder.praiseIv.setOnClickListener(new ZanOnclickListener(position,
				hHolder));

		// The image address is built from the project id and the file name of the item at this
		// position.
		String imagePath = "http://www.house-share.example/common/download.action?downloadId="
				+ house.getProjectId() + "&downloadType=1&mediaType=2&fileName=" + house.getFileName();
		System.out.println(imagePath);

		bitmapUtils.display(hHolder.effectIv, imagePath);

		return convertView;
	}

	private class ViewHolderHouse {
		@ViewInject(R.id.house_effect_iv_label)
		private ImageView effectIv;

		@ViewInject(R.id.house_name_tv_label)
		private TextView nameTv;

		@ViewInject(R.id.house_address_tv_label)
		private TextView addressTv;

		@ViewInject(R.id.house_price_tv_label)
		private TextView priceTv;

		@ViewInject(R.id.house_guanzhu_iv_label)
		private ImageView attenIv;

		@ViewInject(R.id.house_share_iv_label)
		private ImageView shareIv;

		@ViewInject(R.id.house_praise_iv_label)
		private ImageView praiseIv;

	}

	/**
	 * Follow button handler. It needs a logged-in user, then requests the opposite of the item's
	 * current follow flag: "0" when the flag is "1", and "1" otherwise.
	 */
	private class AttenOnclickListener implements View.OnClickListener {

		private int position;

		private ViewHolderHouse viewHoder;

		public AttenOnclickListener(int position, ViewHolderHouse viewHoder) {
			this.position = position;

			this.viewHoder = viewHoder;
		}

		@Override
		public void onClick(View v) {

			// Without a login the click only shows a prompt and sends nothing.
			if (!checkIsLogin()) {

				T.showShort(context, "请先登录!");

				return;
			}

			if ("1".equals(list.get(position).getAttentFlag())) {

				attentionOrNot(viewHoder, position, "0");
			} else {

				attentionOrNot(viewHoder, position, "1");
			}
		}

	}

	/**
	 * Posts a follow or unfollow request for the project at position; type is the flag the item
	 * should end with. The list and the icon change only in the callback, after the server
	 * answers, so the row keeps its old state while the request is pending.
	 */
	private void attentionOrNot(final ViewHolderHouse viewHoder,
			final int position, final String type) {
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();

		RequestParams params = NetworkUtils.getRequestParams();

		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("projectId", list.get(position).getProjectId());
		params.addBodyParameter("attType", "2");
		params.addBodyParameter("type", type);

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.house-share.example/user/attentionOrNot.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "访问服务器出错！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);

						// A null body and any operFlag other than "1000" both lead to the same
						// retry prompt with no local change. A transport failure shows a
						// server-error prompt instead.
						if (responseInfo.result != null) {
							String result = JSONObject.parseObject(
									responseInfo.result).getString("operFlag");

							if ("1000".equals(result)) {

								// The success branch toggles the local flag unless it already is
								// the requested type: the second reply of a double tap changes
								// and reports nothing.
								if (type.equals(list.get(position).getAttentFlag())) {
									return;
								}
								// Past the guard the local flag differs from type, so toggling it
								// yields type. For example, a flag of "1" with type "0" becomes
								// "0" and brings the unfollow icon and the unfollow toast.
								if ("1".equals(list.get(position)
										.getAttentFlag())) {
									list.get(position).setAttentFlag("0");

									viewHoder.attenIv
											.setImageResource(R.drawable.icon_atten_label);

									T.showShort(context, "取消关注");
									// 数据改变
									dataChange.change(list.get(position)
											.getProjectId(),
											HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION, "0");
								} else {
									list.get(position).setAttentFlag("1");
									viewHoder.attenIv
											.setImageResource(R.drawable.icon_attened_label);
									T.showShort(context, "添加关注");
									dataChange.change(list.get(position)
											.getProjectId(),
											HouseDataChangedBean.HOUSE_TYPE_ENUM.ATTENTION, "1");
								}

							} else {
								T.showShort(context, "操作失败，请重试！");
							}

						} else {
							T.showShort(context, "操作失败，请重试！");
						}
					}
				});
	}

	/**
	 * Praise counterpart of attentionOrNot: the project id is sent as targetId, and a success also
	 * keeps the item's praise count in step with the flag.
	 */
	private void praiseOrNot(final ViewHolderHouse viewHoder,
			final int position, final String type) {
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		RequestParams params = NetworkUtils.getRequestParams();

		params.addBodyParameter("userId", userId + "");
		// projectId
		params.addBodyParameter("targetId", list.get(position).getProjectId());
		params.addBodyParameter("praiseType", "2");
		params.addBodyParameter("type", type);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.house-share.example/user/praiseOrNot.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {

						T.showShort(context, "访问服务器出错！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result);

						if (responseInfo.result != null) {
							String result = JSONObject.parseObject(
									responseInfo.result).getString("operFlag");

							if ("1000".equals(result)) {

								// As for follows, a second reply of the same type changes
								// neither the flag nor the count.
								if (type.equals(list.get(position).getPraiseFlag())) {
									return;
								}
								if ("1".equals(list.get(position)
										.getPraiseFlag())) {

									// 取消点赞
									list.get(position).setPraiseFlag("0");

									viewHoder.praiseIv
											.setImageResource(R.drawable.icon_praise_of_label);

									// The count moves by one together with the flag, so a count of
									// 5 becomes 4 on unpraise and 6 on praise. It is never read
									// back from the server reply.
									list.get(position).setPraiseCount(
											list.get(position).getPraiseCount() - 1);

									T.showShort(context, "取消点赞");
									dataChange.change(list.get(position)
											.getProjectId(),
											HouseDataChangedBean.HOUSE_TYPE_ENUM.PARISE, "0");
								} else {

									list.get(position).setPraiseFlag("1");

									viewHoder.praiseIv
											.setImageResource(R.drawable.icon_praised_of_label);

									list.get(position).setPraiseCount(
											list.get(position).getPraiseCount() + 1);
									T.showShort(context, "点赞");
									dataChange.change(list.get(position)
											.getProjectId(),
											HouseDataChangedBean.HOUSE_TYPE_ENUM.PARISE, "1");
								}
							} else {
								T.showShort(context, "操作失败，请重试！");
							}

						} else {
							T.showShort(context, "操作失败，请重试！");
						}
					}
				});
	}

	/**
	 * Praise button handler, with the same login check and the same toggle choice as the follow
	 * handler, applied to the praise flag.
	 */
	private class ZanOnclickListener implements View.OnClickListener {

		private int position;
		private ViewHolderHouse viewHoder;

		public ZanOnclickListener(int position, ViewHolderHouse viewHoder) {
			this.position = position;

			this.viewHoder = viewHoder;
		}

		@Override
		public void onClick(View v) {

			if (!checkIsLogin()) {

				T.showShort(context, "请先登录!");
				return;
			}

			if ("1".equals(list.get(position).getPraiseFlag())) {
				praiseOrNot(viewHoder, position, "0");
			} else {
				praiseOrNot(viewHoder, position, "1");
			}
		}
	}

	/**
	 * Share button handler. It stores the holder it receives, but the popup uses only the
	 * position.
	 */
	private class ShareOnClickListener implements View.OnClickListener {

		private int position;
		private ViewHolderHouse viewHoder;

		public ShareOnClickListener(int position, ViewHolderHouse viewHolder) {

			this.position = position;
			this.viewHoder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Asks for a popup of width 340 and height 170 at the bottom of the window, bound to
			// this row.
			showPopWindow(v, R.layout.pop_of_share, 340, 170, Gravity.BOTTOM,
					position);

			// Dims the window after the popup shows; the dismiss listener set in showPopWindow
			// restores full opacity.
			setWindowBackgroundBlure(true);
		}

	}

	/**
	 * 显示popWindow
	 * 
	 */
	private void showPopWindow(View parent, int rId, int w, int h, int g,
			final int position) {

		// The popup and its button references are created only on the first call. rId takes effect
		// only then, and later calls reuse the first layout.
		if (popupWindow == null) {
			View view = LayoutInflater.from(context).inflate(rId, null);
			popupWindow = new PopupWindow(view);
			shareWechatLayout = (LinearLayout) view
					.findViewById(R.id.share_wechat_layout);
			shareMomentsLayout = (LinearLayout) view
					.findViewById(R.id.share_wechat_moments_layout);
			shareSinaLayout = (LinearLayout) view
					.findViewById(R.id.share_sina_layout);
			shareCancelLayout = (LinearLayout) view
					.findViewById(R.id.share_cancel_layout);
		}
		// 每次显示时绑定当前条目
		shareWechatLayout.setOnClickListener(new ShareListener(1, position));
		shareMomentsLayout.setOnClickListener(new ShareListener(2,
				position));
		shareSinaLayout.setOnClickListener(new ShareListener(3, position));
		shareCancelLayout
				.setOnClickListener(new ShareListener(4, position));
		popupWindow.setWidth(DensityUtil.dip2px(context, w));
		popupWindow.setHeight(DensityUtil.dip2px(context, h));
		popupWindow.setAnimationStyle(R.style.AnimationPreview3);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that, together with focusable and outside-touchable, a
		// touch outside the popup or the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		popupWindow.showAtLocation(parent, g, 0, 0);
		// popupWindow监听器
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// Every dismissal, whether by a button, an outside touch or the back key, restores the
			// window opacity.
			@Override
			public void onDismiss() {
				// 恢复成默认不透明
				setWindowBackgroundBlure(false);
			}
		});
	}

	/**
	 * 设置Activity背景模糊
	 * 
	 */
	private void setWindowBackgroundBlure(boolean blure) {

		// Requires the adapter's context to be an Activity; any other context makes this cast
		// throw ClassCastException.
		WindowManager.LayoutParams lp = ((Activity) context).getWindow()
				.getAttributes();

		// Alpha 0.8 dims the whole activity window behind the popup, and 1.0 restores it.
		lp.alpha = blure ? 0.8f : 1.0f;

		((Activity) context).getWindow().setAttributes(lp);
	}

	/**
	 * Handler for one popup button: type selects the share target, and position selects the list
	 * item whose details are shared.
	 */
	private class ShareListener implements View.OnClickListener {

		private int type;
		private int position;

		public ShareListener(int type, int position) {
			super();
			this.type = type;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// Types 1 to 3 close the popup, build the same share content and pass their own type
			// to startShare1. Type 4 and any other value only close the popup.
			switch (type) {

			case 1:

				if (popupWindow != null) {
					popupWindow.dismiss();

					setWindowBackgroundBlure(false);
				}

				// ShareModule receives a title; a text made of the project name, the address and
				// the project page link; an image link for the project file; and the project page
				// link again.
				ShareModule module = new ShareModule(
						context,
						"全球首款3D看房平台-美房圈Beta1.2",
						list.get(position).getProjectName()
								+ "    "
								+ list.get(position).getAddress()
								+ "   "
								+ "http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId(),
						"http://www.house-share.example/common/download.action?downloadId="
								+ list.get(position).getProjectId()
								+ "&downloadType=1&mediaType=6&fileName="
								+ list.get(position).getFileName(),
						"http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId());
				module.startShare1(1);// wecheat

				break;

			case 2:
				if (popupWindow != null) {
					popupWindow.dismiss();

					setWindowBackgroundBlure(false);
				}
				ShareModule module1 = new ShareModule(
						context,
						"全球首款3D看房平台-美房圈Beta1.2",
						list.get(position).getProjectName()
								+ "    "
								+ list.get(position).getAddress()
								+ "   "
								+ "http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId(),
						"http://www.house-share.example/common/download.action?downloadId="
								+ list.get(position).getProjectId()
								+ "&downloadType=1&mediaType=6&fileName="
								+ list.get(position).getFileName(),
						"http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId());
				module1.startShare1(2);// 朋友圈

				break;

			case 3:

				if (popupWindow != null) {
					popupWindow.dismiss();

					setWindowBackgroundBlure(false);
				}

				ShareModule module2 = new ShareModule(
						context,
						"全球首款3D看房平台-美房圈Beta1.2",
						list.get(position).getProjectName()
								+ "    "
								+ list.get(position).getAddress()
								+ "   "
								+ "http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId(),
						"http://www.house-share.example/common/download.action?downloadId="
								+ list.get(position).getProjectId()
								+ "&downloadType=1&mediaType=6&fileName="
								+ list.get(position).getFileName(),
						"http://www.house-share.example/project/shareProject.action?projectId="
								+ list.get(position).getProjectId());
				module2.startShare1(3);// 新浪微博

				break;

			case 4:

				if (popupWindow != null) {
					popupWindow.dismiss();

					setWindowBackgroundBlure(false);
				}
				break;

			default:
				if (popupWindow != null) {
					popupWindow.dismiss();

					setWindowBackgroundBlure(false);
				}
				break;
			}

		}

	}

	/**
	 * Sets the receiver that the follow and praise success callbacks notify.
	 */
	public void setDataChange(DataChange dataChange) {

		this.dataChange = dataChange;
	}
}

/*
 * Shows incoming friend requests as list rows, each a horizontal scroll view that can be swiped
 * left to reveal a delete action. The signed-in user id comes from the "mfquser" preferences,
 * which are read once in the constructor. Deleting or accepting a request sends a POST; when the
 * reply's operFlag is "1000", the local UserDao records and the row are updated. A delete can
 * empty the list and show applyZero, and an accept opens OwnHomePageActivity. The view field
 * remembers the last touched row, so pressing any row first closes the one touched before it.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.User;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyFriendAdapter extends MyBaseAdapter<UserInfo> {

	/**
	 * Screen width in pixels; it is given to rl_content so the content fills the row and the
	 * delete area sits past the right edge until swiped.
	 */
	private int mScreentWidth;
	private UserDao userDao;
	/**
	 * Reassigned by every createView call and read by initOnclick, so initOnclick must run after
	 * holder is set for the current row.
	 */
	private ViewHolder holder;
	/**
	 * Last row touched; the next ACTION_DOWN scrolls this row back to closed.
	 */
	private View view;
	/**
	 * Friend flag written locally after an accept; rows with flag "0" show tv_alreadyadd instead
	 * of the add button.
	 */
	public static final String FRIEND_FLAG_true="0";
	private ImageView applyZero;
	/**
	 * Read once at construction; later code casts "userId" to Integer, so a missing key fails with
	 * a NullPointerException on unboxing.
	 */
	private Map<String, ?> map;
	private SharedPreferencesUtils sharedPreferencesUtils;

	public ApplyFriendAdapter(Context context, List<UserInfo> list, int screentWidth,  ImageView applyZero) {
		super(context, list);
		mScreentWidth = screentWidth;
		userDao = new UserDao(context);
		this.applyZero = applyZero;
		sharedPreferencesUtils = new SharedPreferencesUtils(context);
		map =sharedPreferencesUtils.readSharedPerences("mfquser");

	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_newmessage_adapter, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Widening rl_content to the full screen width is what pushes deleteLl off-screen
			// inside the scroll view.
			ViewGroup.LayoutParams lp = holder.rl_content.getLayoutParams();
			lp.width = mScreentWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//为条目的子控件注册监听事件
		initOnclick(position);
		
		//为Item条目注册滑动监听事件
		convertView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns true only for down and up, which consumes them; any other action returns
				// false and goes on to the view's normal handling.
				boolean isRegest = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (view != null) {
						ViewHolder viewHolder = (ViewHolder) view.getTag();
						viewHolder.horizontalScrollView.smoothScrollTo(0, 0);
					}
				// ACTION_DOWN has no break, so a press also runs this snap step. Example: with
				// deleteLl 200 px wide, scrollX 80 is below 100 and snaps closed, while 130 snaps
				// open to 200.
				case MotionEvent.ACTION_UP:
					ViewHolder viewHolder = (ViewHolder) v.getTag();
					view = v;
					int scrollX = viewHolder.horizontalScrollView.getScrollX();
					int actionW = viewHolder.deleteLl.getWidth();
					if (scrollX < actionW / 2) {
						viewHolder.horizontalScrollView.smoothScrollTo(0, 0);
					} else {
						viewHolder.horizontalScrollView.smoothScrollTo(actionW, 0);
					}
					isRegest = true;
					break;
				}
				return isRegest;
			}
		});

		// A recycled row can keep the scroll offset of the item it showed before, so it is reset
		// to closed here.
		if (holder.horizontalScrollView.getScrollX() != 0) {
			holder.horizontalScrollView.scrollTo(0, 0);
		}
		
		//删除申请好友信息的方法
		holder.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The delete request is sent only when a network connection is reported; otherwise
				// only a toast is shown.
				if (NetworkUtils.isConnected(context)) {
					delateApplyMethod(position);
				}else {
					com.zalridex.util.T.showShort(context, context.getResources().getString(R.string.network_anomalies));
				}
			}
		});
		
		holder.tv_message.setVisibility(View.VISIBLE);//设置可见。
		
		//显示用户类型、好友标识、名字、留言、头像
		if ("1".equals(list.get(position).getFriendFlag())) {
			holder.iv_addfriend.setVisibility(View.VISIBLE);
			holder.tv_alreadyadd.setVisibility(View.GONE);
		} else if ("0".equals(list.get(position).getFriendFlag())) {
			holder.iv_addfriend.setVisibility(View.GONE);
			holder.tv_alreadyadd.setVisibility(View.VISIBLE);
		}
		if ("3".equals(list.get(position).getUserType())) {
			holder.imagstate.setVisibility(View.INVISIBLE);
		}else if ("2".equals(list.get(position).getUserType())) {
			holder.imagstate.setVisibility(View.VISIBLE);
		}
		holder.tv_name.setText(list.get(position).getNickName());
		String note = list.get(position).getNote();
		// An empty note falls back to a default request text; a null note would throw here.
		if (note.length() !=0) {
			holder.tv_message.setText(list.get(position).getNote());
		}else {
			holder.tv_message.setText("请求加为好友");
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.head_square_null)
				.showImageForEmptyUri(R.drawable.head_square_null).cacheInMemory().cacheOnDisc().build();
		// The head image URL is built only from the requester's friend id; the image options show
		// a placeholder on failure or for an empty URI.
		String pathhead = LoadHeadImage(list.get(position).getFriendId());
		ImageLoader.getInstance().displayImage(pathhead, holder.circleImageView, options);
		ImageLoader.getInstance().displayImage(pathhead, holder.circleImageView, options);
		return convertView;
	}

	/**
	 * 删除申请好友信息
	 * 
	 * @param position 
	 */
	protected void delateApplyMethod(final int position) {
		// Deleting the request clears it on the server first; local storage and the list change
		// only after a "1000" reply.
		final int userId=(Integer) map.get("userId");
		final UserInfo apply = list.get(position);
		RequestParams params=NetworkUtils.getRequestParams();
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("friendId", list.get(position).getFriendId()+"");
		System.out.println("----userid--"+userId+"----friendid----"+list.get(position).getFriendId());
		NetworkUtils.getHttpUtils().send(HttpRequest.HttpMethod.POST,
				"http://www.portal.example/user/removeFriendApply.action", params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(context.getResources().getString(R.string.Delete_failed));
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String respose = response.result;
						try {
							if (response != null) {
								JSONObject object = new JSONObject(respose);
								String operFlag=object.optString("operFlag");
								// On success the request is also removed from UserDao, and
								// applyZero is shown once no rows remain.
								if (operFlag.equals("1000")) {
									userDao.deleteOneFriendRequest(userId, apply.getFriendId()+"");
									com.zalridex.util.T.showShort(context, context.getResources().getString(R.string.Delete_success));
									// The request taken when the delete was tapped is removed, wherever
									// the list has moved it since.
									list.remove(apply);
									if (list.size() == 0) {
										applyZero.setVisibility(View.VISIBLE);
									} else {
										applyZero.setVisibility(View.INVISIBLE);
									}
									notifyDataSetChanged();
								}else if (operFlag.equals("1001")) {
									String errorCode=object.optString("errorCode");
									if ("98".equals(errorCode)) {
										com.zalridex.util.T.showShort(context, "参数有误");
									}else if ("99".equals(errorCode)) {
										com.zalridex.util.T.showShort(context, "系统繁忙");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 给子控件注册事件
	 * 
	 * @param position
	 */
	private void initOnclick(int position) {
		holder.iv_addfriend.setOnClickListener(new MethodOnclickListener(position, holder));
		holder.rl_content.setOnClickListener(new MethodOnclickListener(position, holder));
	}

	/**
	 * Concatenates fixed query parameters onto the base address. For UserId 42 the query is
	 * downloadId=42&downloadType=4&mediaType=6&fileName=f.jpg.
	 */
	private String LoadHeadImage(int UserId) {
		String base="http://www.portal.example/common/download.action?";
		String downloadId="downloadId=";
		String downloadType="&downloadType=";
		String mediaType="&mediaType=";
		String fileName="&fileName=";
		String path= base+downloadId+UserId+downloadType+4+mediaType+6+fileName+"f.jpg";
		System.out.println(path);
		return path;
	}

	/**
	 * 添加好友申请的方法
	 * 
	 * @param viewHolder 
	 * @param position 
	 */
	private void DealFriendApplyMethod(final int position, final ViewHolder viewHolder) {
		// Accepts the request at position and updates viewHolder's row on success; type "1" is
		// sent along with both ids.
		final int userId=(Integer) map.get("userId");
		final UserInfo apply = list.get(position);
		RequestParams params=NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("friendId", list.get(position).getFriendId()+"");
		System.out.println("---userId---"+userId+"---friendid---"+list.get(position).getFriendId());
		params.addBodyParameter("type", "1");
		
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.portal.example/user/dealFriendApply.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error,String msg) {
				com.zalridex.util.T.showShort(context, "解析错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				
				try {
					if (result != null) {
						JSONObject object = new JSONObject(result);
						String operFlag=object.optString("operFlag");
						if (operFlag.equals("1000")) {
							com.zalridex.util.T.showShort(context, "添加好友成功");
							// viewHolder is the holder captured when the click listener was bound,
							// so this updates the row as it was bound then.
							viewHolder.iv_addfriend.setVisibility(View.GONE);
							viewHolder.tv_alreadyadd.setVisibility(View.VISIBLE);
							Map<String, UserInfo> contactMap = userDao.getContactList(userId);
							// The contact is saved only if it is not already keyed by the friend
							// id string, which avoids a duplicate entry.
							if (!contactMap.containsKey(apply.getFriendId()+"")) {
								//保存该好友
								UserInfo userFriend = new UserInfo(apply.getFriendId(), apply.getNickName(), "", apply.getUserType());
								userDao.saveContact(userId,userFriend);
							}
							userDao.upDataFriengFlag(userId, apply.getFriendId()+"", FRIEND_FLAG_true);
							
							Intent intent = new Intent(context, OwnHomePageActivity.class);
							intent.putExtra("addfriend", true).putExtra("id", apply.getFriendId()).putExtra("intentacti", "newfriend");
							// User type "3" maps to isproperty false and "2" to true; other types
							// leave the extra unset.
							if ("3".equals(apply.getUserType())) {
								intent.putExtra("isproperty", false);
							}else if ("2".equals(apply.getUserType())) {
								intent.putExtra("isproperty", true);
							}
							context.startActivity(intent);
							new Thread(new Runnable() {
								@Override
								public void run() {
									UserInfo userInfo = new UserInfo();
									userInfo.setNickName(list.get(position).getNickName());
									userInfo.setFriendId(list.get(position).getUserId());
									userInfo.setSex("");
									userDao.saveContact(userId, userInfo);
									List<UserInfo> list = userDao.selectAllFriend(userId);
									
									BaseApplication.getApplication().setFriend(list);
								}
							});
						}else if (operFlag.equals("1001")) {
							String errorCode=object.optString("errorCode");
							// Error code "1" is shown to the user, while 98 and 99 are only
							// logged.
							if ("1".equals(errorCode)) {
								com.zalridex.util.T.showShort(context, "对方取消好友添加");
							}else if ("98".equals(errorCode)) {
								L.i("参数有误");
							}else if ("99".equals(errorCode)) {
								L.i("系统繁忙");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Sets the user's index letter from the nick, or from the username when the nick is empty.
	 * "item_groups" gets an empty header, a leading digit gives "#", and otherwise it takes the
	 * uppercased first pinyin letter, falling back to "#" outside a to z. Example: the nick
	 * "9lives" gives "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if (username.equals("item_groups")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	/**
	 * Fields are filled by ViewUtils.inject from the ids in each annotation.
	 */
	class ViewHolder {

		@ViewInject(R.id.button2)
		private Button button2;

		@ViewInject(R.id.hsv)
		private HorizontalScrollView horizontalScrollView;

		@ViewInject(R.id.ll_delete)
		private LinearLayout deleteLl;

		@ViewInject(R.id.avatar)
		private ImageView circleImageView;

		@ViewInject(R.id.iv_zhiye_image)
		private ImageView imagstate;

		@ViewInject(R.id.rl_content)
		private RelativeLayout rl_content;

		@ViewInject(R.id.name)
		private TextView tv_name;

		@ViewInject(R.id.message)
		private TextView tv_message;

		@ViewInject(R.id.time)
		private TextView tv_time;

		@ViewInject(R.id.tv_alreadyadd)
		private TextView tv_alreadyadd;

		@ViewInject(R.id.user_state)
		private Button iv_addfriend;
	}

	/**
	 * Binds one row's position and holder at creation. Tapping rl_content opens the profile, and
	 * tapping user_state accepts the request.
	 */
	private class MethodOnclickListener implements View.OnClickListener {

		private int position;
		private ViewHolder viewHolder;

		public MethodOnclickListener(int position, ViewHolder viewHolder) {
			super();
			this.position = position;
			this.viewHolder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_content:
				// 跳转到个人或者自己的首页
				Intent intent = new Intent(context, OwnHomePageActivity.class);
				intent.putExtra("id", list.get(position).getFriendId()).putExtra("intentacti", "newfriend");
				 intent.putExtra("nickname", viewHolder.tv_name.getText().toString());
				
				// Flag "0" marks the requester as already a friend and opens the profile with
				// addfriend true; flag "1" passes false.
				if ("0".equals(list.get(position).getFriendFlag())) {
					// 跳转到好友主页
					intent.putExtra("addfriend", true);
				} else if ("1".equals(list.get(position).getFriendFlag())) {
					// 添加好友主页
					intent.putExtra("addfriend", false);
				}
				if ("3".equals(list.get(position).getUserType())) {
					intent.putExtra("isproperty", false);
				}else if ("2".equals(list.get(position).getUserType())) {
					intent.putExtra("isproperty", true);
				}
				context.startActivity(intent);
				break;
			case R.id.user_state:
				// 添加好友
				DealFriendApplyMethod(position, viewHolder);
				break;
			}

		}

	}
}

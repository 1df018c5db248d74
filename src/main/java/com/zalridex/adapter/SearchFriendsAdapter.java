/*
 * Fills search-result rows with an avatar, a nickname and a user-type badge, and opens the
 * person's home page when a row is tapped. The constructor reads the saved "mfquser" preferences
 * once, and every click listener takes the current user id from that map. createView builds an
 * avatar URL from the result's user id and hands it to ImageLoader, which shows a placeholder on
 * failure or an empty URI. On tap, the listener checks the result against the current user's
 * friends from the local UserDao to set addfriend. It then maps the user type to isproperty before
 * starting the home page activity.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.Information;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.util.List;
import java.util.Map;

public class SearchFriendsAdapter extends MyBaseAdapter<Information> {

	private BitmapUtils bitmapUtils;
	private ViewHolder holder = null;
	/**
	 * Shared flags that each click recomputes just before sending them as intent extras.
	 */
	private boolean addfriend = false;
	private boolean isproperty = false;
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Preferences map read at construction; each listener casts its "userId" entry to Integer.
	 */
	private Map<String, ?> map;

	public SearchFriendsAdapter(Context context, List<Information> list) {
		super(context, list);
		sharedPreferencesUtils = new SharedPreferencesUtils(context);
		map = sharedPreferencesUtils.readSharedPerences("mfquser");
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_searchfriend, null);
			holder = new ViewHolder();
			bitmapUtils = new BitmapUtils(context);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener bound to this position replaces the earlier one, so a recycled row opens
		// the result it now shows.
		holder.itemRl.setOnClickListener(new MyOnclickListener(position, holder));
		
		// Failed loads and empty URIs show the square placeholder, and loaded images are cached in
		// memory and on disk.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.head_square_null).showImageForEmptyUri(R.drawable.head_square_null).cacheInMemory().cacheOnDisc().build();
		// 然后获取图片
		String pathhead = LoadHeadImage(list.get(position).getUserId());
		ImageLoader.getInstance().displayImage(pathhead, holder.ivHead,
				displayImageOptions);
		// User type "3" hides the badge and "2" shows it; any other type keeps the visibility the
		// recycled row already had.
		if ("3".equals(list.get(position).getUserType())) {
			holder.imagestate.setVisibility(View.GONE);
		} else if ("2".equals(list.get(position).getUserType())) {
			holder.imagestate.setVisibility(View.VISIBLE);
		}
		holder.tvName.setText(list.get(position).getNickName());
		return convertView;
	}

	private class MyOnclickListener implements View.OnClickListener {
		private int position;
		private ViewHolder viewHolder;
		/**
		 * Evaluated whenever a listener is built, which happens on every createView call; the cast
		 * needs the map to hold an Integer under "userId".
		 */
		int userId = (Integer) map.get("userId");

		public MyOnclickListener(int position, ViewHolder viewHolder) {
			this.position = position;
			this.viewHolder = viewHolder;
		}
		@Override
		public void onClick(View v) {
			// Only the row layout id leads to navigation; any other id falls through to the
			// default case.
			switch (v.getId()) {
			case R.id.rl_item:
				UserDao userDao = new UserDao(context);
				List<UserInfo> list = userDao.selectAllFriend(userId);
				// Reset first so an earlier tap's result does not carry over; it becomes true when
				// any friend id equals the tapped result's user id, e.g. friends 5 and 9 with
				// result id 9 gives true.
				addfriend = false;
				try {
					List<UserInfo> userList = list;
					if (userList.size() != 0) {
						for (UserInfo user : userList) {
							if (SearchFriendsAdapter.this.list.get(position)
									.getUserId() == user.getFriendId()) {
								addfriend = true;
							}
						}
					} else {
						addfriend = false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Type "3" gives false and "2" gives true; any other type keeps whatever value an
				// earlier tap left.
				if ("3".equals(SearchFriendsAdapter.this.list.get(position).getUserType())) {
					isproperty = false;
				} else if ("2".equals(SearchFriendsAdapter.this.list.get(position).getUserType())) {
					isproperty = true;
				}
				context.startActivity(new Intent(context, OwnHomePageActivity.class)
						.putExtra("addfriend", addfriend)
						.putExtra("id", SearchFriendsAdapter.this.list.get(position).getUserId())
						.putExtra("nickname",SearchFriendsAdapter.this.list.get(position).getNickName())
						.putExtra("userType", SearchFriendsAdapter.this.list.get(position).getUserType())
						.putExtra("isproperty", isproperty)
						.putExtra("intentacti", "searchfriend"));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inserts the user id into a fixed download query as the downloadId parameter, so id 42 yields
	 * downloadId=42, and prints the result to standard output before returning it.
	 */
	private String LoadHeadImage(int UserId) {
		String path = "http://www.media-host.example/common/download.action?downloadId="
				+ UserId + "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;
	}

	class ViewHolder {
		@ViewInject(R.id.rl_item)
		RelativeLayout itemRl;
		@ViewInject(R.id.iv_atten_tx)
		ImageView ivHead;
		@ViewInject(R.id.tv_atten_name)
		TextView tvName;
		@ViewInject(R.id.iv_zhiye_image)
		ImageView imagestate;
	}
}

/*
 * Shows phone contacts grouped under header letters and, through the users map keyed by phone
 * number, whether each contact is a registered user. An unmatched contact gets an invite button
 * that opens the SMS app with a message carrying the current user's encoded id. A matched contact
 * shows a note or nickname, a remote avatar, and either an add-friend button or an already-added
 * label, and the row opens a profile screen. The current user's id and nickname are read once in
 * the constructor from the "mfquser" preferences. getPositionForSection lets an index bar jump to
 * the first row under a letter.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BASE64Util;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;
import com.zalridex.view.VerifyMesgActivity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MobiladdressAdapter extends MyBaseAdapter<UserInfo> implements SectionIndexer {

	private List<UserInfo> listnet;
	private BitmapUtils bitmapUtils;
	/**
	 * Registered users keyed by phone number; whether a row's number is a key decides the invite
	 * branch or the registered branch.
	 */
	private Map<String, UserInfo> users;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private Map<String, ?> map;
	private int userId;
	private String nickName;

	/**
	 * The "userId" preference must exist and be an Integer, or the cast and unboxing throw.
	 */
	public MobiladdressAdapter(Context context, List<UserInfo> list,List<UserInfo> listnet,Map<String, UserInfo> users) {
		super(context, list);
		this.listnet = listnet;
		bitmapUtils = new BitmapUtils(context);
		this.users = users;
		sharedPreferencesUtils=new SharedPreferencesUtils(context);
		map=sharedPreferencesUtils.readSharedPerences("mfquser");
		userId=(Integer)map.get("userId");
		nickName=(String)map.get("nickname");
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_mobile_address, null);
			holder = new ViewHolder();
			// xUtils fills the holder's @ViewInject fields from the inflated view.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTv.setText(list.get(position).getNickName());
		holder.phoneNumTv.setText(list.get(position).getPhoneNum());

		// A header is shown only when it differs from the previous row's header. For example,
		// headers A, A, B show titles at rows 0 and 2. Row 0 compares against a single space, so
		// it shows its header unless that header is a space.
		String currentStr = list.get(position).getHeader();
		String previewStr = "";
		if (position - 1 >= 0) {
			previewStr = list.get(position - 1).getHeader();
		} else {
			previewStr = " ";
		}

		if (!previewStr.equals(currentStr)) {// 显示标题
			holder.headerTv.setVisibility(View.VISIBLE);
			holder.headerTv.setText(currentStr);
		} else {
			holder.headerTv.setVisibility(View.GONE);
		}
		if (!users.containsKey(list.get(position).getPhoneNum())) {
			holder.avatarIv.setImageDrawable(context.getResources().getDrawable(R.drawable.head_square_null));
			holder.stateTv.setVisibility(View.GONE);
			holder.stateBt.setVisibility(View.VISIBLE);
			holder.stateBt.setBackgroundResource(R.drawable.selector_iv_invate);
			holder.nickNameTv.setVisibility(View.GONE);
			holder.imagestataIv.setVisibility(View.INVISIBLE);
			// Clears any row click listener a recycled view may carry over from a registered row.
			holder.itemRl.setOnClickListener(null);
			holder.stateBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String encodeBase64 = "";
					// The id is encoded only when userId is nonzero; otherwise the link ends with
					// an empty id.
					if (userId != 0) {
						String userid = userId + "";
						encodeBase64 = BASE64Util.encodeBase64(userid);
					}
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
					// The number goes into an smsto URI. The body joins two string resources, the
					// nickname and a link whose Base64 id has '=' replaced by '-'. For example,
					// userId 42 encodes to "NDI=", which becomes "NDI-".
					sendIntent.setData(Uri.parse("smsto:" + list.get(position).getPhoneNum()));
					sendIntent.putExtra("sms_body", context.getResources().getString(R.string.iam) + nickName + "，" 
							+ context.getResources().getString(R.string.messageinvate)
							+ "http://203.0.113.10/user/toCommRegPage.action?id=" + encodeBase64.replaceAll("=", "-"));
					context.startActivity(sendIntent);
				}
			});
		} else {
			final UserInfo info = users.get(list.get(position).getPhoneNum());
			holder.nickNameTv.setVisibility(View.VISIBLE);
			// The note name is preferred, and the nickname is used when the note is null or empty.
			if (info.getNoteName() != null && !"".equals(info.getNoteName())) {
				holder.nickNameTv.setText(context.getResources().getString(R.string.percen_uname) + ":" + info.getNoteName());
			} else {
				holder.nickNameTv.setText(context.getResources().getString(R.string.percen_uname) + ":" + info.getNickName());
			}
			// User type "2" shows the badge and "3" hides it; any other value leaves the badge's
			// visibility as the view last had it.
			if ("2".equals(info.getUserType())) {
				holder.imagestataIv.setVisibility(View.VISIBLE);
			} else if ("3".equals(info.getUserType())) {
				holder.imagestataIv.setVisibility(View.INVISIBLE);
			}
			// Both the loading and the failure placeholders are set on the shared BitmapUtils
			// before each display.
			bitmapUtils.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.head_square_null))
					.configDefaultLoadingImage(R.drawable.head_square_null);
			String pathhead = LoadHeadImage(info.getFriendId());
			bitmapUtils.display(holder.avatarIv, pathhead);
			// For friend flag "0", the add button opens the verification screen with both ids, and
			// the row opens the profile with addfriend false.
			if ("0".equals(info.getFriendFlag())) {// 不是好友状态
				holder.stateTv.setVisibility(View.GONE);
				holder.stateBt.setVisibility(View.VISIBLE);
				holder.stateBt.setBackgroundResource(R.drawable.selector_iv_add);
				holder.stateBt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, VerifyMesgActivity.class);
						intent.putExtra("enterUserId", userId);
						intent.putExtra("userid", info.getFriendId());
						context.startActivity(intent);
					}
				});
				holder.itemRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, OwnHomePageActivity.class);// 个人主页
						intent.putExtra("intentacti", "mobileab");
						intent.putExtra("id", info.getFriendId());
						intent.putExtra("addfriend", false);
						if ("2".equals(info.getUserType())) {
							intent.putExtra("isproperty", true);
						} else if ("3".equals(info.getUserType())) {
							intent.putExtra("isproperty", false);
						}
						context.startActivity(intent);
					}
				});
			} else if ("1".equals(info.getFriendFlag())) {// 是好友状态
				holder.stateTv.setVisibility(View.VISIBLE);
				holder.stateBt.setVisibility(View.GONE);
				holder.stateTv.setText(context.getString(R.string.tv_alreadyadd));
				holder.itemRl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, OwnHomePageActivity.class);// 个人主页
						intent.putExtra("intentacti", "mobileab");
						intent.putExtra("id", info.getFriendId());
						intent.putExtra("addfriend", true);
						if ("2".equals(info.getUserType())) {
							intent.putExtra("isproperty", true);
						} else if ("3".equals(info.getUserType())) {
							intent.putExtra("isproperty", false);
						}
						context.startActivity(intent);
					}
				});
			}
		}
		return convertView;
	}

	/**
	 * The name field's id comes from cn.smssdk.R rather than the app's own R.
	 */
	class ViewHolder {
		@ViewInject(R.id.header)
		private TextView headerTv;

		@ViewInject(R.id.iv_avatar)
		private ImageView avatarIv;

		@ViewInject(cn.smssdk.R.id.tv_name)
		private TextView nameTv;

		@ViewInject(R.id.tv_nickname)
		private TextView nickNameTv;

		@ViewInject(R.id.iv_zhiye_image)
		private ImageView imagestataIv;
		@ViewInject(R.id.tv_phoneNum)
		private TextView phoneNumTv;
		@ViewInject(R.id.tv_state)
		private TextView stateTv;
		@ViewInject(R.id.user_state)
		private Button stateBt;
		@ViewInject(R.id.rl_item)
		private RelativeLayout itemRl;
	}

	// 拼接图片显示路径
	private String LoadHeadImage(int UserId) {
		// Builds the avatar download URL with the user id as downloadId and fixed type parameters
		// and file name.
		String path = "http://files.example/common/download.action?downloadId=" + UserId + "&downloadType=4&mediaType=6&fileName=f.jpg";
		return path;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Scans rows in order and compares the upper-cased first character of each header with the
		// section as a char code. For example, section 66 ('B') returns the first row whose header
		// starts with b or B. It returns -1 when no row matches, and an empty header would throw.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getHeader();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}
}

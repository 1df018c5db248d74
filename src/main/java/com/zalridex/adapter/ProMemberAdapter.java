/*
 * Binds project member rows with nickname, signature and a portrait, and opens OwnHomePageActivity
 * on taps. A row tap checks friendFlag: "0" opens the page with addfriend false, while "1" first
 * needs a login check and then passes addfriend true. A portrait tap opens the page with addfriend
 * false and skips the login check. Listeners are rebuilt on each bind with the row's position and
 * a type code that selects between these paths.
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
import com.zalridex.bean.ProMemberBean;
import com.zalridex.util.T;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;

import java.util.List;

public class ProMemberAdapter extends MyBaseAdapter<ProMemberBean> {
	/**
	 * Holds the same list and context passed to the base constructor; both binding and the click
	 * listeners read them.
	 */
	private List<ProMemberBean> list;
	/**
	 * Reassigned to the current row on each bind; the listeners read the list by position instead.
	 */
	private ProMemberBean bean;
	private Context context;
	/**
	 * Created once per adapter and used to load portraits into the rows.
	 */
	private BitmapUtils bitmapUtils;

	public ProMemberAdapter(Context context, List<ProMemberBean> list) {
		super(context, list);
		this.context = context;
		this.list = list;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View createView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pro_member, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bean = list.get(position);
		holder.nameTv.setText(bean.getNickName());
		holder.signatureTv.setText(bean.getSingature());
		// Only a headFlag of "1" loads a portrait. Otherwise the default picture is shown, so a
		// recycled row keeps no other user's picture.
		if ("1".equals(bean.getHeadFlag())) {
			// The downloadId joins userId and the row's user id with a slash.
			String path = "http://www.sample-portal.example/common/download.action?downloadId="
					+ userId
					+ "/"
					+ bean.getUserId()
					+ "&downloadType=4&mediaType=2&fileName=f.jpg";
			bitmapUtils.display(holder.portraitIv, path);
		} else {
			holder.portraitIv.setImageResource(R.drawable.head_square_null);
		}
		// Type 0 is the whole row and type 1 the portrait; both carry this bind's position, so a
		// recycled row acts on its current member.
		holder.itemLayout.setOnClickListener(new OnClickListener(position, 0));
		holder.portraitIv.setOnClickListener(new OnClickListener(position, 1));
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.pro_member_portrait)
		private ImageView portraitIv;
		@ViewInject(R.id.pro_member_name)
		private TextView nameTv;
		@ViewInject(R.id.pro_member_signature)
		private TextView signatureTv;
		@ViewInject(R.id.item_pro_mem)
		private RelativeLayout itemLayout;
	}

	private class OnClickListener implements View.OnClickListener {
		private int position, type;

		public OnClickListener(int position, int type) {
			this.position = position;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (type) {
			case 0:
				// A friendFlag other than "0" or "1" does nothing on a row tap.
				if ("0".equals(list.get(position).getFriendFlag())) {
					intent = new Intent(context, OwnHomePageActivity.class);
					intent.putExtra("id", list.get(position).getUserId());
					intent.putExtra("addfriend", false).putExtra("intentacti",
							"proNum");
					context.startActivity(intent);
				} else if ("1".equals(list.get(position).getFriendFlag())) {
					// Only this branch needs a login; without one a short message is shown and no
					// page opens.
					if (!checkIsLogin()) {
						T.showShort(context, "请先登录!");
					} else {
						intent = new Intent(context, OwnHomePageActivity.class);
						intent.putExtra("id", list.get(position).getUserId());
						intent.putExtra("addfriend", true).putExtra(
								"intentacti", "proNum");
						context.startActivity(intent);
					}
				}
				break;
			case 1:
				// The portrait tap ignores both friendFlag and login state.
				intent = new Intent(context, OwnHomePageActivity.class);
				intent.putExtra("id", list.get(position).getUserId());
				intent.putExtra("addfriend", false).putExtra("intentacti",
						"proNum");
				context.startActivity(intent);
				break;
			}
		}
	}
}

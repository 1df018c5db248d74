/*
 * Lists contacts with their nickname and browse count and a rounded avatar. The avatar comes from
 * a cached file in the cache "publish" folder when that file exists, and otherwise from a download
 * URL. Tapping a row opens the profile screen with extras derived from the contact's friend flag
 * and user type.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.ContractInfo;
import com.zalridex.util.FileUtil;
import com.zalridex.util.RoundCornerImage;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PotentialClientHouseAdapter extends MyBaseAdapter<ContractInfo> {

	private BitmapUtils bitmapUtils;

	public PotentialClientHouseAdapter(Context context, List<ContractInfo> list) {
		super(context, list);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public View createView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_phtentialclienthouse, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTv.setText(list.get(position).getNickName());
		holder.times.setText(context.getResources().getString(R.string.brrowstimes) + "：" + list.get(position).getScanCount());
		// Formats the user id into the URL with fixed download type 4, media type 7 and file name.
		// Locale.CHINA fixes how the %d values are rendered.
		String pathhead = String
				.format(Locale.CHINA,
						"http://files.example/common/download.action?downloadId=%s&downloadType=%d&mediaType=%d&fileName=%s",
						list.get(position).getUserId(), 4, 7, "f.jpg");
		String pathName = FileUtil.getHeadPath(list.get(position).getUserId());// 获取项目下的路径
		File f = new File(FileUtil.getFolderPath(context, FileUtil.TYPE_CACHE, "publish"), pathName);
		// An existing cached head file is passed by local path, so the network URL is used only
		// when no cached file exists.
		if (f.exists()) {
			Log.i("info", "地址2222:" + f.getAbsolutePath());
			BitmapFactory.decodeFile(f.getAbsolutePath());
			RoundCornerImage.getBitmap(f.getAbsolutePath(), holder.avatarIv, context);
		} else {
			Log.i("info", "访问网络");
			RoundCornerImage.getBitmap(pathhead, holder.avatarIv, context);
		}
		// The listener is replaced on every bind and reads list.get(position) at click time, so it
		// reflects the list contents when the tap happens.
		holder.itemContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OwnHomePageActivity.class);
				intent.putExtra("id", list.get(position).getUserId());
				// Friend flag "0" or "1" maps to addfriend false or true, and user type "2" or "3"
				// maps to isproperty true or false. Other values put no extra at all.
				if ("0".equals(list.get(position).getFriendFlag())) {
					intent.putExtra("addfriend", false);
				} else if ("1".equals(list.get(position).getFriendFlag())) {
					intent.putExtra("addfriend", true);
				}
				if ("2".equals(list.get(position).getUserType())) {
					intent.putExtra("isproperty", true);
				} else if ("3".equals(list.get(position).getUserType())) {
					intent.putExtra("isproperty", false);
				}
				intent.putExtra("intentacti", "potential");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.avatar)
		private ImageView avatarIv;

		@ViewInject(R.id.name)
		private TextView nameTv;

		@ViewInject(R.id.browse_times)
		private TextView times;

		@ViewInject(R.id.item_content)
		private LinearLayout itemContent;
	}
}

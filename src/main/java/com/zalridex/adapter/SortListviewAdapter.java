/*
 * Binds a list of AttenInfoDataBean rows to a ListView and shows a letter header above the first
 * row of each initial. The type string picks one of two looks: "project" rows show only the name
 * on a white item, while other types show a selection icon and an avatar, and "contact" rows also
 * load a head image. getView asks getSectionForPosition for the row's initial and
 * getPositionForSection for the first row with that initial, so the list must already be sorted by
 * getSortLetters. Selection marks come from the static map ChooseContactActivity.state, keyed by
 * row position. updateListView swaps in a whole new list and redraws.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zalridex.bean.AttenInfoDataBean;
import com.zalridex.myview.CircleImageView;
import com.zalridex.view.ChooseContactActivity;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 排序后的数据适配器
 */
public class SortListviewAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<AttenInfoDataBean> list = null;
	/**
	 * Holds the row currently being bound; LoadHeadImage reads it, so it points at the right row
	 * only while getView is running.
	 */
	private ViewHolder viewHolder;
	private BitmapUtils bitmapUtils;
	private String mType;

	public SortListviewAdapter(Context mContext, List<AttenInfoDataBean> list, String type) {
		this.mContext = mContext;
		this.list = list;
		this.mType = type;
	}

	/**
	 * 更新listview数据
	 * 
	 * @param list
	 */
	public void updateListView(List<AttenInfoDataBean> list) {
		// Stores the reference without copying, so later changes to the caller's list appear at
		// the next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final AttenInfoDataBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_mylistview_contact, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.iv_choose = (ImageView) view.findViewById(R.id.iv_xuanzhong);
			viewHolder.iv_images = (CircleImageView) view.findViewById(R.id.iv_images);
			viewHolder.ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
			viewHolder.ll_sort = (LinearLayout) view.findViewById(R.id.ll_sort);
			// Colors and visibility are set only when a row is first inflated; recycled rows still
			// match because mType never changes after construction.
			if ("project".equals(mType)) {
				viewHolder.iv_choose.setVisibility(View.GONE);
				viewHolder.iv_images.setVisibility(View.GONE);
				viewHolder.ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
				viewHolder.tvLetter.setTextColor(mContext.getResources().getColor(R.color.color7));
				viewHolder.tvLetter.setBackgroundColor(mContext.getResources().getColor(R.color.color1));
				viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.color3));
			} else {
				viewHolder.iv_choose.setVisibility(View.VISIBLE);
				viewHolder.iv_images.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setTextColor(mContext.getResources().getColor(R.color.sort_tv_contact));
				viewHolder.tvLetter.setBackgroundColor(mContext.getResources().getColor(R.color.sort_tv_contact_bg));
				viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.sort_txt_contact));
				viewHolder.ll_sort.setBackgroundColor(mContext.getResources().getColor(R.color.sort_ll_contact));

			}

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		bitmapUtils = new BitmapUtils(mContext);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// Marks are looked up by position, not by item, so after updateListView reorders the list
		// a marked position stays marked.
		if (ChooseContactActivity.state.containsKey(position)) {
			viewHolder.iv_choose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lx_xuanzhong_down));
		} else {
			viewHolder.iv_choose.setImageDrawable(mContext.getResources().getDrawable(R.drawable.lx_xuanzhong));
		}
		// 设置值
		if ("project".equals(mType)) {
			viewHolder.tvTitle.setText(this.list.get(position).getName());
		} else if ("contact".equals(mType)) {
			// headFlag "0" shows the bundled empty avatar, and "1" fetches the friend's image by
			// friendId through ImageLoader.
			if (list.get(position).getHeadFlag().equals("0")) {
				viewHolder.iv_images.setImageDrawable(mContext.getResources().getDrawable(R.drawable.touxiang_null));
			} else if (list.get(position).getHeadFlag().equals("1")) {
				LoadHeadImage(list.get(position).getFriendId());
			}
			viewHolder.tvTitle.setText(this.list.get(position).getNickName());
		}
		return view;
	}

	// 加载头像
	private void LoadHeadImage(int UserId) {
		// Builds the download address from the user id and passes it to ImageLoader's singleton,
		// which draws into viewHolder.iv_images; getView calls this only after assigning
		// viewHolder, so the image lands on the row being bound.
		String path = "http://www.files.example/common/download.action?downloadId=" + UserId
				+ "&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		ImageLoader.getInstance().displayImage(path, viewHolder.iv_images);
	}

	public class ViewHolder {
		TextView tvLetter;
		public TextView tvTitle;
		public ImageView iv_choose;
		CircleImageView iv_images;
		public LinearLayout ll_item;
		public LinearLayout ll_sort;
		public boolean flag=false;
	}

	public int getSectionForPosition(int position) {
		// The section is the char code of the first sort letter, used without changing case, e.g.
		// "B" gives 66.
		return list.get(position).getSortLetters().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan that returns the first index whose uppercased sort letter equals the
		// section, e.g. letters [A, A, B] and section 66 give 2; it returns -1 when nothing
		// matches, and getView then hides the header for that row.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 * @param str
	 * @return
	 */
	private String getAlpha(String str) {
		// For " beijing", trimming and upper-casing give "B", and "3d" gives "#"; an empty or
		// blank string makes substring(0, 1) throw StringIndexOutOfBoundsException.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object[] getSections() {
		return null;
	}
}

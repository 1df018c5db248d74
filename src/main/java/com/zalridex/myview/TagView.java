/*
 * Base for a tag label: it inflates the layout its subclass chooses into itself, shows the TagInfo
 * content in its text view, and reports clicks anywhere on the view, together with that TagInfo,
 * to a listener.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalridex.bean.TagInfo;
import com.zalridex.view.R;

/**
 * 图片上的标签：一个圆点加文字，TagViewLeft文字在点的右边，TagViewRight文字在点的左边
 */
public abstract class TagView extends RelativeLayout {
	private TagInfo taginfo;
	private TagViewListener tagViewListener;
	private TextView textvTag;

	protected TagView(Context context, AttributeSet attrs, int layout) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this, true);
		// The layout passed in must contain a TextView with id tag_view_text, because setData
		// writes the content into it.
		textvTag = (TextView) findViewById(R.id.tag_view_text);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tagViewListener != null) {
					// Passes whatever TagInfo was last set, which is null before setData has been
					// called.
					tagViewListener.onTagViewClicked(TagView.this, taginfo);
				}
			}
		});
	}

	public void setData(TagInfo taginfo) {
		this.taginfo = taginfo;
		textvTag.setText(taginfo.getContent());
	}

	public TagInfo getData() {
		return taginfo;
	}

	public void setTagViewListener(TagViewListener listener) {
		this.tagViewListener = listener;
	}

	public interface TagViewListener {
		public void onTagViewClicked(View view, TagInfo info);
	}
}

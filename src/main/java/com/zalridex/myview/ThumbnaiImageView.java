/*
 * Square album cell holding a thumbnail and a check mark, plus child views for a video icon, a
 * video label and a preview looked up by id. The view's tag stores the bound path: bind resets the
 * cell and loads the image only when the path differs from the tag, so rebinding the same path
 * does not reload, and then shows the video icon for video items not in publish mode. setCheck
 * shows or hides the check mark and sets its selected state.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalridex.view.R;

/**
 * 相册格子：缩略图、视频图标、预览用的MyVideoView和编辑时的选中标记；tag为图片路径
 */
public class ThumbnaiImageView extends FrameLayout {
	private boolean isPublish = false;
	private ImageView imageView;
	private ImageView checkView;

	public ThumbnaiImageView(Context context) {
		this(context, null);
	}

	public ThumbnaiImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.thumbnai_image_view, this, true);
		imageView = (ImageView) findViewById(R.id.thumbnai_image);
		checkView = (ImageView) findViewById(R.id.thumbnai_check);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形格子
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	/**
	 * 显示一张图；换了图片时清掉上一张留下的预览状态
	 */
	void bind(String path, String uri, boolean video) {
		// getTag is null on a fresh view, so the first bind always loads the image.
		if (!path.equals(getTag())) {
			setTag(path);
			setIsPublish(false);
			findViewById(R.id.albumItem).setBackgroundColor(getResources().getColor(android.R.color.transparent));
			findViewById(R.id.videoTv).setVisibility(View.GONE);
			findViewById(R.id.preview_video).setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(uri, imageView);
		}
		// Runs on every bind, so a changed video or publish flag is applied even when the path is
		// the same.
		findViewById(R.id.videoicon).setVisibility(video && !isPublish ? View.VISIBLE : View.GONE);
	}

	void setCheck(boolean editable, boolean checked) {
		checkView.setVisibility(editable ? View.VISIBLE : View.GONE);
		checkView.setSelected(checked);
	}

	public void setIsPublish(boolean isPublish) {
		this.isPublish = isPublish;
	}

	public boolean getisPublish() {
		return isPublish;
	}
}

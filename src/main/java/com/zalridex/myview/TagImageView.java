/*
 * A RelativeLayout that holds draggable text tags. addTextTag builds a TagInfo, creates a left- or
 * right-pointing TagView, and adds a touch listener that drags the tag. A press held longer than
 * LONG_PRESS_TIME without moving registers this view as the tag's listener, so a later click on
 * that tag offers to delete it. setPosition keeps tags inside this view's bounds, and lifting the
 * finger writes the final position back into the TagInfo. Deleting a tag removes it from the
 * layout and from tagViewList, then sends DIA_CHANGE to the optional Handler.
 */
package com.zalridex.myview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalridex.bean.TagInfo;
import com.zalridex.view.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 标签控件
 * 手势：移动标签，长按后点击可删除
 */
@SuppressLint("ClickableViewAccessibility")
public final class TagImageView extends RelativeLayout implements TagView.TagViewListener
{
	/**
	 * The list is static, so the next screens read it after the view is gone; a new instance starts
	 * it empty, as the tags of an earlier one are not on its screen.
	 */
	public static List<TagView> tagViewList = new ArrayList<TagView>();
	public TagView tagView = null;
	/**
	 * Time of the latest ACTION_DOWN on any tag. It is one field shared by all tags' touch
	 * listeners.
	 */
	private long mCurrentTime;
	private long LONG_PRESS_TIME = 500;
	/**
	 * Source of each new tag's bid. It starts at 0 for each instance, and bids of deleted tags are
	 * not reused.
	 */
	private int count = 0;
	private boolean isMove = false;
	private int m = 0;
	private Handler mHandler = null;
	private int DIA_CHANGE = 100; //通知dialog改变的消息
	private Context context;
	
	public TagImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		tagViewList.clear();
		this.context = context;
	}
	
	public TagImageView(Context context, AttributeSet attrs, int style) 
	{
		super(context, attrs, style);
		tagViewList.clear();
		this.context = context;
	}
	
	public TagImageView(Context context) {
		super(context);
		tagViewList.clear();
		this.context = context;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public void addTextTag(String content, int x, int y, String direct)
	{
		final TagInfo tagInfo = new TagInfo();
		tagInfo.setBid(count++);
		tagInfo.setContent(content);
		// Any value other than exactly "left", including null, produces a right-pointing tag.
		if ("left".equals(direct)) {
			tagInfo.setDirect(TagInfo.Direction.Left);
		} else {
			tagInfo.setDirect(TagInfo.Direction.Right);
		}
		tagInfo.setX(x);
		tagInfo.setY(y);
		tagInfo.setType("01");
		tagInfo.setMtype(TagInfo.Type.CustomPoint);
		
		// 注意不使用第二个参数
		switch (tagInfo.direct) 
		{
			case Left:
				tagView = new TagViewLeft(context, null);
				break;
			case Right:
				tagView = new TagViewRight(context, null);
				break;
			default:
				break;
		}
		tagView.setClickable(true);
		tagView.setData(tagInfo);
		
		if (tagViewList == null) {
			tagViewList = new ArrayList<TagView>();
		}
		
		tagView.setOnTouchListener(new OnTouchListener() 
		{
			float startx = 0;
			float starty = 0;
			float dx = 0;
			float dy = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (v.findViewById(R.id.tag_layout).getId() != R.id.tag_layout)
				{
					return false;
				}
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
					{
						// 手势点的坐标
						startx = event.getRawX();
						starty = event.getRawY();
						
						// 当前时间
						mCurrentTime = Calendar.getInstance().getTimeInMillis();
						// 初始化m，运动到一定范围内，则isMove变为true
						m = 0;
						isMove = false;
						break;
					}
						
					case MotionEvent.ACTION_UP:
					{
						// 两种情况：一种是移动，另一种是长按后设置删除监听
						Log.i("info","dx-->"+dx+",dy-->"+dy+",isMove-->"+isMove);
						// A drag never installs the delete listener. Otherwise press length
						// decides: a down at 1000ms and up at 1600ms exceeds 500ms, so the
						// listener is installed and stays installed.
						if (isMove) 
						{
							dx = 0;
							dy = 0;
						} 
						else 
						{
							long now_time = Calendar.getInstance().getTimeInMillis();
							if (now_time - mCurrentTime > LONG_PRESS_TIME)
							{
								((TagView)v).setTagViewListener(TagImageView.this);
							}
						}
						
						Log.i("info","tagView:left-->"+v.getLeft()+",top-->"+v.getTop());
						// 更新taginfo里面的参数
						final TagInfo info = ((TagView) v).getData();
						// The post-drag left and top are saved so the tag's data follows where it
						// was dropped.
						info.setX(v.getLeft());
						info.setY(v.getTop());
						break;
					}
						
					case MotionEvent.ACTION_MOVE:
					{
						// 改变位置，首先得到改变量
						float x = event.getRawX();
						float y = event.getRawY();
						
						// 移动量大于3时标记为移动
						dx = x - startx;
						dy = y - starty;
						if (m == 0 && !isMove) 
						{
							if (Math.abs(dx) > 3 || Math.abs(dy) > 3) 
							{
								isMove = true;
								m++;
							}
						}
						
						Log.i("info","isMove-->"+isMove+",m-->"+m);
						setPosition(v, (int)dx, (int)dy);
						startx = event.getRawX();
						starty = event.getRawY();
						
						break;
					}
				default:
					break;
				}
				// Returning false lets the clickable tag's own touch handling run as well, which
				// is how clicks reach it.
				return false;
			}
		});
		
		// 将标签加到当前控件里
		addView(tagView);
		
		// 如果需要重新设置控件的位置
		setPosition(tagView, x, y);
		
		// 创建的时候在list里保存一份
		tagViewList.add(tagView);
	}
	
	public void setPosition(View v, int dx, int dy) 
	{
		// 首先获取父view的范围
		int parentWidth = getWidth();
		int parentHeight = getHeight();
		// 进行测量
		int widthspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthspec, heightspec);
		// 标签的宽高
		int height = v.getMeasuredHeight();
		int width = v.getMeasuredWidth();
		
		int l = v.getLeft();
		int t = v.getTop();
		l = l + dx;
		t = t + dy;
		int r, b;
		// The tag is clamped inside the parent: with the parent 1000px wide and the tag 200px, a
		// left of 900 becomes 800. A tag wider than the parent ends up with a negative left.
		if (l < 0)
		{
			l = 0;
		} 
		else if (l+width >= parentWidth) 
		{
			l = parentWidth - width;
		}
		if (t < 0) 
		{
			t = 0;
		} 
		else if (t+height >= parentHeight) 
		{
			t = parentHeight - height;
		}
		
		// 按新坐标进行布局
		r = l + width;
		b = t + height;
		// layout moves the tag right away. The margins set below keep it there when RelativeLayout
		// lays out its children again.
		v.layout(l, t, r, b);
		
		// 再更改layoutparams
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		lp.leftMargin = l;
		lp.topMargin = t;
		v.setLayoutParams(lp);
		Log.i("info","l-->"+l+",t-->"+t);
	}

	@Override
	public void onTagViewClicked(final View view, final TagInfo info)
	{
		new AlertDialog.Builder(getContext()).setTitle("确认删除该标签！")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						// The tag leaves both the layout and the shared list before the remaining
						// tags are logged and the Handler, if any, gets message 100.
						removeView(view);
						tagViewList.remove(view);
						getListInfo();
						if (mHandler!=null) {
							mHandler.sendEmptyMessage(DIA_CHANGE);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
	
	//遍历list中剩余的元素
	public void getListInfo(){
		// Logs content, direction and bid for each remaining tag; an empty list logs nothing.
		if (tagViewList.size() > 0) {
			for (int i = 0; i < tagViewList.size(); i++) {
				TagInfo info = tagViewList.get(i).getData();
				Log.i("info", "info-name-->"+info.getContent());
				Log.i("info", "info-direct-->"+info.getDirect());
				Log.i("info", "info-bid-->"+info.getBid());
			}
		} 
	}
}

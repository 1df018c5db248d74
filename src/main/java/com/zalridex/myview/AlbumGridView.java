/*
 * Grid of album tiles listing either local thumbnail files found on disk or a given list of
 * network image paths, with an edit mode for picking items. Both loadAlbum variants set mLocal and
 * go through setPaths, which clears the selection and installs or refreshes the one inner adapter.
 * In edit mode a tap toggles the path in mSelected, and notifyChecked redraws the tiles and
 * reports the whole set; select-all and unselect-all work the same way.
 */
package com.zalridex.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.zalridex.util.CheckImageLoaderConfiguration;
import com.zalridex.util.FileUtil;
import com.zalridex.view.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 相册网格：显示本地视频缩略图或网络图片，编辑模式下点击选中/取消
 */
public class AlbumGridView extends GridView {
	private List<String> mPaths = new ArrayList<String>();
	/**
	 * Selection is keyed by path, so duplicate paths in mPaths are selected and unselected
	 * together.
	 */
	private Set<String> mSelected = new HashSet<String>();
	private boolean mEditable = false;
	private boolean mLocal = false;
	private OnCheckedChangeListener mCheckedListener;
	private OnTouchBlankPositionListener mBlankListener;
	private AlbumAdapter mAdapter = new AlbumAdapter();

	public AlbumGridView(Context context) {
		super(context);
	}

	public AlbumGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载本地相册：root目录下Image文件夹里以ext结尾的缩略图，新的在前
	 */
	public void loadAlbum(String root, String ext) {
		File folder = new File(FileUtil.getFolderPath(getContext(), FileUtil.TYPE_FILES, root), getContext().getString(R.string.Image));
		List<String> paths = new ArrayList<String>();
		// listFiles returns null when the folder is missing or unreadable, and then an empty grid
		// is shown.
		File[] files = folder.listFiles();
		if (files != null) {
			// Comparing f2 to f1 sorts newest first, e.g. a file changed at 10:05 comes before one
			// changed at 09:50.
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			for (File f : files) {
				if (f.isFile() && f.getName().endsWith(ext)) {
					paths.add(f.getAbsolutePath());
				}
			}
		}
		mLocal = true;
		setPaths(paths);
	}

	/**
	 * 加载网络图片
	 */
	public void loadAlbum(List<String> paths) {
		mLocal = false;
		setPaths(paths);
	}

	private void setPaths(List<String> paths) {
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(getContext());
		mPaths = paths;
		mSelected.clear();
		// The adapter is set only the first time, so later loads just notify it instead of
		// resetting the grid.
		if (getAdapter() != mAdapter) {
			setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public boolean getEditable() {
		return mEditable;
	}

	public void setEditable(boolean editable, OnCheckedChangeListener listener) {
		mCheckedListener = listener;
		setEditable(editable);
	}

	public void setEditable(boolean editable) {
		mEditable = editable;
		if (!editable) {
			mSelected.clear();
		}
		mAdapter.notifyDataSetChanged();
	}

	public void selectAll(OnCheckedChangeListener listener) {
		mCheckedListener = listener;
		mSelected.addAll(mPaths);
		notifyChecked();
	}

	public void unSelectAll(OnCheckedChangeListener listener) {
		mCheckedListener = listener;
		mSelected.clear();
		notifyChecked();
	}

	/**
	 * Returns the live set, not a copy, so later toggles change what the caller holds.
	 */
	public Set<String> getSelectedItems() {
		return mSelected;
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mBlankListener = listener;
	}

	private void notifyChecked() {
		mAdapter.notifyDataSetChanged();
		if (mCheckedListener != null) {
			mCheckedListener.onCheckedChanged(mSelected);
		}
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// In edit mode a tap toggles the item instead of reaching the item click listener.
		if (mEditable && getAdapter() == mAdapter) {
			String path = mPaths.get(position);
			// remove returns false when the path was not selected, so one call either unselects it
			// or falls through to select it.
			if (!mSelected.remove(path)) {
				mSelected.add(path);
			}
			notifyChecked();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only a finger lift outside every item counts, and the event is consumed only when the
		// listener returns true; otherwise normal touch handling runs.
		if (mBlankListener != null && ev.getAction() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION
				&& mBlankListener.onTouchBlankPosition()) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Inside a ScrollView (unspecified height) the grid shows all rows instead of scrolling.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// Integer.MAX_VALUE >> 2 fits the 30-bit size part of a MeasureSpec, and AT_MOST lets
			// GridView grow to all its rows.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPaths.size();
		}

		@Override
		public Object getItem(int position) {
			return mPaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ThumbnaiImageView view = convertView == null ? new ThumbnaiImageView(getContext()) : (ThumbnaiImageView) convertView;
			String path = mPaths.get(position);
			view.bind(path, mLocal ? "file://" + path : path, mLocal);
			// The check state is reapplied on every bind, so a recycled tile never shows a stale
			// selection.
			view.setCheck(mEditable, mSelected.contains(path));
			return view;
		}
	}

	public interface OnCheckedChangeListener {
		public void onCheckedChanged(Set<String> set);
	}

	public interface OnTouchBlankPositionListener {
		public boolean onTouchBlankPosition();
	}
}

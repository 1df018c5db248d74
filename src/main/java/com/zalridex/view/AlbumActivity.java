/*
 * Shows the saved .jpg thumbnails under mSaveRoot in an AlbumGridView, reloading them on every
 * resume and after each deletion. Outside edit mode, a tap highlights the tile and plays the
 * matching video inside that tile's own MyVideoView. A tap on the already highlighted tile opens
 * VideoPreviewActivity. The fields index, oldView, newView, surfaceView, videoPath and imgPath
 * carry the previous tap into the next one and into the MediaPlayer callbacks. Edit mode is
 * entered by long press or the header button; the grid reports selections through
 * onCheckedChanged, and the delete dialog removes the selected files through FileUtil.
 */
package com.zalridex.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.AlbumGridView;
import com.zalridex.myview.MyVideoView;
import com.zalridex.myview.ThumbnaiImageView;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;

import java.util.Set;

@SuppressLint("NewApi")
public class AlbumActivity extends Activity implements View.OnClickListener, AlbumGridView.OnCheckedChangeListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnPreparedListener{
    /**
     * Used only to log paths whose deletion failed in the delete dialog.
     */
    public static final String TAG = "AlbumAty";

    /**
     * These annotated views are null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.albumview)
    private AlbumGridView mAlbumView;


    @ViewInject(R.id.header_bar_back)
    private ImageView mBackView;

    @ViewInject(R.id.header_bar_enter_selection)
    private TextView mEnterView;

    @ViewInject(R.id.header_bar_select_counter)
    private TextView mSelectedCounterView;

    @ViewInject(R.id.header_bar_leave_selection)
    private TextView mLeaveView;

    @ViewInject(R.id.select_all)
    private TextView mSelectAllView;

    @ViewInject(R.id.delete)
    private Button mDeleteButton;

    /**
     * Set at the end of onCreate and read by loadAlbum in onResume and after deletion; onResume
     * always follows onCreate, so it is set by then.
     */
    private String mSaveRoot;
    /**
     * Derived from imgPath by swapping the R.string.Image text for the R.string.Video text and
     * every "jpg" for "mp4", e.g. "dir/<Image>/a.jpg" becomes "dir/<Video>/a.mp4"; it always
     * belongs to the latest tapped tile.
     */
    private String videoPath;
    
    /**
     * Video view inside the tile currently previewing; null until the first preview starts, and
     * onCompletion reuses it.
     */
    private MyVideoView surfaceView;
    private String imgPath;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.album);
        
        ExitApplication.getInstance().addActivity(this);
        // Injection looks the annotated ids up in the content view, so it has to follow
        // setContentView.
        ViewUtils.inject(this);

        // Starts at zero to match the empty selection until the grid first calls onCheckedChanged.
        mSelectedCounterView.setText("0");

        mAlbumView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				
				// In edit mode this listener does nothing.
				if(!mAlbumView.getEditable()){
					
					Log.i("info", "oldindex==>" + index);
					// index holds the last previewed position, starting at 0. A tile scrolled out of
					// sight has no view (its reused view was reset when bound again), so the new
					// tile stands in for it.
					if(index != position){
						Log.i("info", "!===========");
					// getChildAt takes an on-screen offset: with index 12 and first visible
					// position 9 it reads child 3.
					oldView = (ThumbnaiImageView) parent.getChildAt(index - parent.getFirstVisiblePosition());
					if (oldView == null)
						oldView = (ThumbnaiImageView) view;
					oldView.requestLayout();
					oldView.invalidate();
					// Resets the previous tile: clears its flag, makes the background transparent,
					// hides the label and shows the video icon again.
					oldView.setIsPublish(false);
					FrameLayout frameLay= (FrameLayout) oldView.findViewById(R.id.albumItem);
					frameLay.setBackgroundColor(getResources().getColor(android.R.color.transparent));
					((TextView)oldView.findViewById(R.id.videoTv)).setVisibility(View.GONE);
					((ImageView)oldView.findViewById(R.id.videoicon)).setVisibility(View.VISIBLE);
					
					surfaceView = (MyVideoView) oldView.findViewById(R.id.preview_video);
					surfaceView.setVisibility(View.GONE);
					
					// The tapped tile gets the opposite treatment: flag set, dark background,
					// label shown, icon hidden.
					newView = (ThumbnaiImageView) view;
					oldView.requestLayout();
					oldView.invalidate();
					newView.setIsPublish(true);
					FrameLayout frameLay2= (FrameLayout) newView.findViewById(R.id.albumItem);
					frameLay2.setBackgroundColor(getResources().getColor(android.R.color.background_dark));
					
					((TextView)newView.findViewById(R.id.videoTv)).setVisibility(View.VISIBLE);
					((ImageView)newView.findViewById(R.id.videoicon)).setVisibility(View.GONE);
					
					// The tile's tag holds its image path, from which the video path is built.
					imgPath = newView.getTag().toString();
					videoPath = imgPath;
					videoPath = videoPath.replace(getString(R.string.Image), getString(R.string.Video));
					videoPath = videoPath.replace("jpg", "mp4");
					Log.i("info", "path====>" + videoPath);
					
					surfaceView = (MyVideoView) newView.findViewById(R.id.preview_video);
					surfaceView.setVisibility(View.VISIBLE);
					surfaceView.setVideoPath(videoPath);
					surfaceView.requestFocus();
					// Listeners are attached before start so onPrepared and onCompletion see this
					// player.
					surfaceView.setOnPreparedListener(AlbumActivity.this);
					surfaceView.setOnCompletionListener(AlbumActivity.this);
					surfaceView.start();
					
					// Updated only after the new preview is set up, so the next tap compares
					// against this tile.
					index = position;
					Log.i("info", "newindex==>" + index);
					
					}else{
						// Same position tapped again; on the very first tap at position 0 this
						// branch runs too, because index starts at 0.
						Log.i("info", "============");
						newView = (ThumbnaiImageView) view;
						//当前为已选中状态，则跳转
						if(newView.getisPublish()){
							// Hands over the paths of the latest preview; finish drops the album
							// from the back stack.
							Intent intent = new Intent(AlbumActivity.this, VideoPreviewActivity.class);
							intent.putExtra("path", videoPath);
							intent.putExtra("imagePath", imgPath);
							startActivity(intent);
							finish();
						}
						// On that first tap surfaceView is still null, so the tile is highlighted
						// with color2 and its preview starts here.
						if(surfaceView == null || !surfaceView.isPlaying()){
							newView.setIsPublish(true);
							FrameLayout frameLay2= (FrameLayout) newView.findViewById(R.id.albumItem);
							frameLay2.setBackgroundColor(getResources().getColor(R.color.color2));
							
							((TextView)newView.findViewById(R.id.videoTv)).setVisibility(View.VISIBLE);
							((ImageView)newView.findViewById(R.id.videoicon)).setVisibility(View.GONE);
							
							imgPath = view.getTag().toString();
							videoPath = imgPath;
							videoPath = videoPath.replace(getString(R.string.Image), getString(R.string.Video));
							videoPath = videoPath.replace("jpg", "mp4");
							Log.i("info", "path====>" + videoPath);
							
							surfaceView = (MyVideoView) newView.findViewById(R.id.preview_video);
							surfaceView.setVisibility(View.VISIBLE);
							surfaceView.setVideoPath(videoPath);
							surfaceView.requestFocus();
							surfaceView.setOnPreparedListener(AlbumActivity.this);
							surfaceView.setOnCompletionListener(AlbumActivity.this);
							surfaceView.start();
						}
					}
					
				}
			}
		});
        
        // Long press only switches into edit mode; returning true consumes the press so no item
        // click follows it.
        mAlbumView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
            	if(!mAlbumView.getEditable()){
            		
                enterEdit();
            	}
                return true;
            }
        });

        // Fixed root passed to loadAlbum, taken as it stands.
        mSaveRoot = "mfq";
        
    }
    
    
    @Override
    protected void onPause() {
        super.onPause();
    }

    
    @Override
    protected void onResume() {
    	Log.i("info", "album==>onResume");
        super.onResume();
        // Reloads on every resume, so files changed while another screen was open show up; only
        // ".jpg" files are listed.
        mAlbumView.loadAlbum(mSaveRoot, ".jpg");
    }
    
    /**
     * Position of the previous preview; 0 before any tap.
     */
    private int index = 0;
	private boolean isPublish=false;
	private SurfaceTexture mSurface = null;
	/**
	 * Tiles involved in the last preview switch, kept between taps.
	 */
	ThumbnaiImageView oldView = null;
	ThumbnaiImageView newView = null;

    @Override
    @OnClick(value = {R.id.header_bar_back, R.id.header_bar_enter_selection, R.id.header_bar_leave_selection, R.id.select_all, R.id.delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_bar_back:
                finish();
                break;
            case R.id.header_bar_enter_selection:
                enterEdit();
                break;
            case R.id.header_bar_leave_selection:
                leaveEdit();
                break;
            case R.id.select_all:
                selectAllClick();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Resets the select-all label because selectAllClick decides from that text; delete stays
     * disabled until a selection is reported.
     */
    private void enterEdit() {
        mAlbumView.setEditable(true, this);
        mAlbumView.unSelectAll(this);
        mSelectAllView.setText(getResources().getString(R.string.album_phoot_select_all));
        mDeleteButton.setEnabled(false);
        findViewById(R.id.header_bar_navi).setVisibility(View.GONE);
        findViewById(R.id.header_bar_select).setVisibility(View.VISIBLE);
        findViewById(R.id.album_bottom_bar).setVisibility(View.VISIBLE);
    }

    /**
     * Only restores the navigation header and hides the selection bars.
     */
    private void leaveEdit() {
        mAlbumView.setEditable(false);
        findViewById(R.id.header_bar_navi).setVisibility(View.VISIBLE);
        findViewById(R.id.header_bar_select).setVisibility(View.GONE);
        findViewById(R.id.album_bottom_bar).setVisibility(View.GONE);
    }

    /**
     * The label text is the toggle state: while it reads "select all", a click selects everything
     * and flips the label.
     */
    private void selectAllClick() {
        if (mSelectAllView.getText().equals(getResources().getString(R.string.album_phoot_select_all))) {
            mAlbumView.selectAll(this);
            mSelectAllView.setText(getResources().getString(R.string.album_phoot_unselect_all));
        } else {
            mAlbumView.unSelectAll(this);
            mSelectAllView.setText(getResources().getString(R.string.album_phoot_select_all));
        }
    }

    /**
     * Confirm deletes each selected path in turn; a failed delete is logged and the loop goes on,
     * then the grid reloads and edit mode ends.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要要删除?")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Set<String> items = mAlbumView.getSelectedItems();
                        for (String path : items) {
                            boolean flag = FileUtil.deleteThumbFile(path, AlbumActivity.this);
                            if (!flag) {
                                Log.i(TAG, path);
                            }
                        }
                        mAlbumView.loadAlbum(mSaveRoot, ".jpg");
                        leaveEdit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The set size drives both the counter and the delete button; an empty set disables delete.
     */
    @Override
    public void onCheckedChanged(Set<String> set) {
        mSelectedCounterView.setText(String.valueOf(set.size()));
        if (set.size() > 0) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    @Override
    public  void onBackPressed() {
    	super.onBackPressed();
        if (mAlbumView.getEditable()) {
            leaveEdit();
        } else {
        	finish();
            Log.i("info", "Album--->onBackPressed");

        }
    }
    
    /**
     * Only the first back event finishes the screen; repeats from a held key are ignored, and the
     * event still goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	finish();
            Log.i("info", "Album--->onKeyDown");
        }
    	return super.onKeyDown(keyCode, event);
    }


	/**
	 * Replays the latest preview by setting its path again and restarting.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		surfaceView.setVideoPath(videoPath);
		surfaceView.start();
	}


	/**
	 * Starts as soon as the player is ready and sets it to loop.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
		mp.setLooping(true);
	}
}

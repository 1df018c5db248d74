/*
 * Shows one user's posts as a grid of media thumbnails fetched from the server, and lets the owner
 * select and delete them. onCreateView injects the views and calls loadData. loadData fills list
 * and builds paths, a matching list with one download URL per post, hands the URLs to the grid,
 * and wires item clicks; when flag is "own" it also wires long-press to enter edit mode. In edit
 * mode the grid reports selections to onCheckedChanged, which toggles the delete icon. Confirming
 * the delete dialog sends one delete request per selected path, leaves edit mode and reloads 300
 * ms later through mHandler. setUserId and setFlag must be called before the view is created,
 * because loadData reads both.
 */
package com.zalridex.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.OwnGridViewAdapter;
import com.zalridex.bean.ShowPublicBeanData;
import com.zalridex.bean.ShowPublicBeanVoice;
import com.zalridex.bean.ShowPublishBean;
import com.zalridex.myview.AlbumGridView;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.view.CommentActivity;
import com.zalridex.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 自己主页相册
 */
public class OwnHomePageMoodFragment extends Fragment implements
		AlbumGridView.OnCheckedChangeListener, View.OnClickListener,
		AlbumGridView.OnTouchBlankPositionListener {
	/**
	 * Created only by refresh; onCreateView sets it to null so a recreated view gets a new
	 * adapter.
	 */
	private OwnGridViewAdapter ownGridViewAdapter;
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Sent as the userId body parameter; stays 0 if setUserId was never called.
	 */
	private int userId;
	/**
	 * Read after each successful load; only "own" turns on long-press editing.
	 */
	private String flag;
	@ViewInject(R.id.gridview)
	AlbumGridView gridView;
	@ViewInject(R.id.album_bottom_bar)
	LinearLayout bottom_bar;
	@ViewInject(R.id.delete)
	Button btn;
	@ViewInject(R.id.delete_iv)
	ImageView img;

	/**
	 * Posts from the last successful load. Entry i here and entry i in paths describe the same
	 * post, and both the click handler and the delete dialog rely on that.
	 */
	private ArrayList<ShowPublicBeanData> list = new ArrayList<ShowPublicBeanData>();
	/**
	 * Download URLs in the same order as list. The grid's selected items are these strings, mapped
	 * back to posts with indexOf.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_ownhomepageproject, null);
		ViewUtils.inject(this, view);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		sharedPreferencesUtils = new SharedPreferencesUtils(getActivity());
		ownGridViewAdapter = null;
		gridView.setOnTouchBlankPositionListener(this);
		// Deletion is started from the icon, not the button, so only the icon is shown.
		btn.setVisibility(View.GONE);
		img.setVisibility(View.VISIBLE);
		loadData();
		return view;
	}

	public void setUserId(int UserId) {
		this.userId = UserId;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * 获取数据
	 */
	private void loadData() {
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("userId", userId + "");
		params.addBodyParameter("publishType", "01");
		// Asks for only the first page of up to 100 posts, so any later posts never appear in the
		// grid.
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "100");

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/user/showPersonPublish.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("上传错误" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result);
						String response = arg0.result;
						try {
							if (response != null) {
								ShowPublishBean showPublishBean = JSONObject
										.parseObject(arg0.result,
												ShowPublishBean.class);
								if (showPublishBean.getOperFlag().equals(
										"1000")) {
									ArrayList<ShowPublicBeanData> datalist = showPublishBean
											.getData();
									// Either refills the existing list in place or replaces the
									// field with the parsed list; in both cases list ends up
									// holding exactly datalist's items.
									if (list != null && list.size() > 0) {
										list.clear();
										list.addAll(datalist);
									} else {
										list = datalist;
									}
									Log.i("info", list.size() + "");
									List<String> pathList = new ArrayList<String>();
									for (int i = 0; i < list.size(); i++) {
										String publishId = list.get(i)
												.getPubid();
										String userId = list.get(i).getUserId()+"";
										String fileName = "";
										String headUrl = "";
										String mediaType = "";
										ShowPublicBeanData data = list.get(i);
										String path = "";
										// A post whose first file name contains "mp4" takes its
										// file name from its first voice entry and uses mediaType
										// "4". Any other post uses mediaType "2" and its first
										// file name, or an empty name if it has no files.
										if (list.get(i).getFileData().size() > 0
												&& list.get(i).getFileData()
														.get(0)
														.contains("mp4")) {
											ShowPublicBeanVoice voice = data
													.getVoice().get(0);
											String voiceName = voice
													.getVoiceName();
											fileName = voiceName;
											mediaType = "4";
										} else {
											mediaType = "2";
											if (list.get(i).getFileData()
													.size() > 0) {
												fileName = list.get(i)
														.getFileData().get(0);
											}
										}
										// For publishType "40" the download id uses the original
										// author and post ids. Example: userId 7, pubid "p1",
										// origUserid 3, origPubid "p9" gives headUrl "3/p9"; any
										// other type gives "7/p1".
										if ((list.get(i).getPublishType())
												.equals("40")) {
											userId = data.getOrigUserid();
											publishId = data.getOrigPubid();
											headUrl = userId + "/" + publishId;
										} else {
											headUrl = userId + "/" + publishId;
										}
										// Example result:
										// ...download.action?downloadId=7/p1&downloadType=5&mediaType=2&fileName=a.jpg.
										path = "http://www.app-server.example/common/download.action?downloadId="
												+ headUrl
												+ "&downloadType="
												+ 5
												+ "&mediaType="
												+ mediaType
												+ "&fileName=" + fileName;
										Log.i("info", "path=>" + path);
										pathList.add(path);
									}
									// Assigned only after the loop, so paths always matches the
									// current list entry by entry.
									paths = pathList;
									gridView.loadAlbum(pathList);
									// The listeners are registered again on every successful load,
									// replacing the previous ones.
									OnClick();
									if (flag.equals("own")) {
										OnLongClick();
									} else if (flag.equals("other")) {

									}
								} else if ("98".equals(showPublishBean
										.getErrorCode())) {
									// Only error codes "98" and "99" produce a toast; any other
									// failure changes nothing on screen.
									Toast.makeText(getActivity(), "参数有误",
											Toast.LENGTH_SHORT).show();
								} else if ("99"
										.equals(showPublishBean.getErrorCode())) {
									Toast.makeText(getActivity(), "系统繁忙",
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (Exception e) {
							// Parse errors and missing fields land here and are only printed, so
							// the grid keeps its previous content.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Starts selection mode with this fragment as the checked-change listener and clears any old
	 * selection. It also disables the delete icon until onCheckedChanged reports a selection, and
	 * shows the bottom bar.
	 */
	private void enterEdit() {
		gridView.setEditable(true, this);
		gridView.unSelectAll(this);
		img.setEnabled(false);
		bottom_bar.setVisibility(View.VISIBLE);
	}

	/**
	 * Turns off selection mode and hides the bar; the icon's enabled state and background are left
	 * as they are.
	 */
	private void leaveEdit() {
		gridView.setEditable(false);
		bottom_bar.setVisibility(View.GONE);
	}

	/**
	 * 进入编辑模式
	 */
	private void OnLongClick() {
		// 长按进入編輯模式
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A long-press while already editing does nothing more.
				if (!gridView.getEditable()) {
					enterEdit();
				}
				// Returning true consumes the long-press, so no item click fires after it.
				return true;
			}
		});
	}

	public void OnClick() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// While editing, taps go to the grid's selection, so no screen is opened.
				if (!gridView.getEditable()) {
					Intent intent_comment = new Intent(getActivity(),
							CommentActivity.class);
					// position indexes list directly, which works because the grid was loaded from
					// paths built in list order.
					intent_comment.putExtra("publishId", list.get(position)
							.getPubid());
					intent_comment.putExtra("userIdPub", list.get(position)
							.getUserId());
					Log.i("info", list.get(position).getUserId() + "");
					intent_comment.putExtra("intenttype", "publish");
					intent_comment.putExtra("headflag", list.get(position)
							.getHeadFlag());
					Log.i("info", list.get(position).getUserId() + "");
					intent_comment.putExtra("name", list.get(position)
							.getNickName());
					getActivity().startActivity(intent_comment);
				}
			}
		});
	}

	private void refresh() {
		// Builds an adapter over list the first time; after that it only notifies the adapter of
		// changes.
		if (ownGridViewAdapter == null) {
			ownGridViewAdapter = new OwnGridViewAdapter(getActivity(),list);
			gridView.setAdapter(ownGridViewAdapter);
		} else {
			ownGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除
	 */
	private void deleteData(String userId, String publishId) {
		// Sends one POST per post. The result is only logged or shown as a toast; the grid is
		// reloaded separately by the delete dialog.
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();

		params.addBodyParameter("userId", userId);
		params.addBodyParameter("publishId", publishId);

		// HTTP请求
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/user/deletePublish.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						System.out.println("删除错误" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println("删除==》" + arg0.result);
						if (arg0.result != null) {
							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(
										arg0.result);
								// "1000" means success, as in loadData; success is only logged.
								if (jsonObject.optString("operFlag").equals(
										"1000")) {
									Log.i("info", "删除成功");
								} else if ("98".equals(jsonObject
										.optString("errorCode"))) {
									Toast.makeText(getActivity(), "参数有误",
											Toast.LENGTH_SHORT).show();
								} else if ("99".equals(jsonObject
										.optString("errorCode"))) {
									Toast.makeText(getActivity(), "系统繁忙",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	@Override
	public boolean onTouchBlankPosition() {
		// Tapping an empty area of the grid leaves edit mode.
		Log.i("info", "onTouch==>OwnHome");
		leaveEdit();
		return false;
	}

	@Override
	@OnClick({ R.id.delete_iv, R.id.ll_ownhome })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ownhome:
			leaveEdit();
			break;
		case R.id.delete_iv:
			showDeleteDialog();
			break;
		}
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("确定要要删除?")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Each selected item is one of the URL strings built in loadData.
								Set<String> items = gridView
										.getSelectedItems();
								for (String s : items) {
									// a forward's path names the post it forwards: the post
									// itself is the one shown with that path
									String[] strs = s.split("&");
									// Example: for "...?downloadId=3/p9&downloadType=5..." strs[0]
									// ends in "downloadId=3/p9", strs2[1] is "3/p9", and strs3 is
									// ["3", "p9"]. These parts are only logged.
									String[] strs2 = strs[0].split("=");
									String[] strs3 = strs2[1].split("/");
									Log.i("info", "delete==》userId:" + strs3[0]
											+ ",publishId=>" + strs3[1]);
									// indexOf returns the first matching path, so when two posts
									// share one path the earlier post is used.
									ShowPublicBeanData data = list.get(paths.indexOf(s));
									deleteData(data.getUserId() + "", data.getPubid());
								}
								leaveEdit();
								// The delete requests are asynchronous and not awaited. Message 1
								// asks mHandler to run loadData 300 ms later.
								mHandler.sendEmptyMessageDelayed(1, 300);
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Created on the thread that builds the fragment, so loadData runs there. Only message 1 does
	 * anything, and the switch runs after the normal dispatch.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				loadData();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(Set<String> set) {
		// At least one selected item enables the icon with the pressed background; an empty
		// selection disables it and restores the normal background.
		if (set.size() > 0) {
			img.setEnabled(true);
			img.setBackgroundResource(R.drawable.ownhome_dele_press);
		} else {
			img.setEnabled(false);
			img.setBackgroundResource(R.drawable.ownhome_dele);
		}
	}
}

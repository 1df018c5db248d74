/*
 * Shows a user's published posts as a grid of media download links, lets the owner multi-select
 * and delete them, and opens the comment screen on a tap. onCreateView injects the views and calls
 * loadData, which posts to the publish listing service only when userId is non-zero. On success it
 * fills list and builds one URL per item into paths in the same order, so a grid position or a
 * selected URL maps back to its post by index. Long-press editing is wired only when flag is
 * "own": enterEdit shows the bottom bar, onCheckedChanged toggles the delete icon, and the confirm
 * dialog calls deleteData per selection, leaves edit mode and reloads through mHandler. setUserId
 * and setFlag must be called before the view is created and the response arrives.
 */
package com.zalridex.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.zalridex.bean.ShowPublishBean;
import com.zalridex.myview.AlbumGridView;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.view.CommentActivity;
import com.zalridex.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Serves as the grid's checked-change and blank-touch listener and as the click handler for the
 * injected delete icon and outer layout.
 */
public class OwnHomePageprojectFragment extends Fragment implements
		AlbumGridView.OnCheckedChangeListener,View.OnClickListener,AlbumGridView.OnTouchBlankPositionListener {

	@ViewInject(R.id.gridview)
	AlbumGridView gridView;
	@ViewInject(R.id.album_bottom_bar)
	 LinearLayout bottom_bar;
	@ViewInject(R.id.delete)
	Button btn;
	 @ViewInject(R.id.delete_iv) ImageView img;
	 @ViewInject(R.id.ll_ownhome)
	 LinearLayout ll_ownhome;
	 /**
	  * Posts from the last successful load; index i here matches index i in paths because both are
	  * filled in one pass.
	  */
	 private ArrayList<ShowPublicBeanData> list=new ArrayList<ShowPublicBeanData>();
	private SharedPreferencesUtils sharedPreferencesUtils;
	private int userId;
	private String flag;
	private OwnGridViewAdapter ownGridViewAdapter;
	/**
	 * Download URLs handed to the grid, in list order; the delete dialog maps a selected URL back
	 * to its post through indexOf on this list.
	 */
	private List<String> paths=new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.fragment_ownhomepageproject,null);
		ViewUtils.inject(this, view);
		sharedPreferencesUtils=new SharedPreferencesUtils(getActivity());
		// Reset so that refresh creates an adapter for this view's grid rather than notifying one
		// built for an earlier view.
		ownGridViewAdapter = null;
		gridView.setOnTouchBlankPositionListener( OwnHomePageprojectFragment.this);
		// Deletion is offered only through the icon, so the text button stays hidden.
		btn.setVisibility(View.GONE);
		 img.setVisibility(View.VISIBLE);
		Log.i("info", "OwnHomePageprojectFragment==>onCreateView");
		// Uses whatever userId was set beforehand; a value of 0 sends no request and the grid
		// stays empty.
		loadData();
		
		return view;
	}
	
	
	 @Override
	public void onResume() {
		 super.onResume();
	}






	public void setUserId(int userId){
		this.userId=userId;
	}
	 public void setFlag(String flag){
		 this.flag=flag;
	 }
	
	 private void loadData(){
		 RequestParams params=NetworkUtils.getRequestParams();
		 HttpUtils httpUtils=NetworkUtils.getHttpUtils();
		 Log.i("info", "userid====>"+userId);
		 if(userId!=0){
			 params.addBodyParameter("userId", userId+"");
			 // Only the first page of up to 40 posts of type 51 is requested.
			 params.addBodyParameter("publishType", "51");
			 params.addBodyParameter("pageNo", "1");
			 params.addBodyParameter("pageSize", "40");
			 httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/showPersonPublish.action",
					 params,new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String message) {
							// Failures are only printed, and the grid keeps its previous content.
							System.out.println("下载错误"+message);
							
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							System.out.println(response.result);
							try {
								if(response.result!=null){
									ShowPublishBean showPublishBean=JSONObject.parseObject(response.result, ShowPublishBean.class);
									// operFlag "1000" marks success; any other value falls through
									// to the error-code toasts, where codes other than 98 and 99
									// show nothing.
									if(showPublishBean.getOperFlag().equals("1000")){
										ArrayList<ShowPublicBeanData> datalist= showPublishBean.getData();
										// When list already has items it is refilled in place,
										// keeping the same object an adapter built by refresh
										// holds; otherwise the parsed list is adopted directly.
										if(list!=null&&list.size()>0){
											list.clear();
											list.addAll(datalist);
										}else{
											list=datalist;
										}
										List<String> pathList=new ArrayList<String>();
										 for(ShowPublicBeanData data:list){
											 String name = "";
											 int mediaType=2;
											 // A first file whose name contains "mp4" makes a
											 // video entry with mediaType 4 and the name of the
											 // first voice entry; other posts with files use
											 // mediaType 2 and their first file name, and posts
											 // without files keep an empty name.
											 if(data.getFileData().size()>0&&data.getFileData().get(0).contains("mp4")){
												 name = data.getVoice().get(0).getVoiceName();
												 mediaType = 4;
											 }else if(data.getFileData().size()>0){
												 name = data.getFileData().get(0);
											 }
											 String id = "";
											 // Type "40" posts point at the original author and
											 // post; e.g. origUserid 7 and origPubid 12 give
											 // downloadId=7/12&downloadType=5&mediaType=2&fileName=...
											 // in the path below.
											 if(data.getPublishType().equals("40")){
												 id = data.getOrigUserid()+"/"+data.getOrigPubid();
											 }else{
												 id = data.getUserId()+"/"+data.getPubid();
											 }
											 String path = "http://www.app-server.example/common/download.action?downloadId="+id+"&downloadType="+5+"&mediaType="+mediaType+"&fileName="+name;
											 Log.i("info", "path=>"+path);
											 pathList.add(path);
										 }
										
										paths=pathList;
										gridView.loadAlbum(pathList);
										// The click and long-click handlers are attached again on
										// each successful load; setting a listener replaces the
										// earlier one.
										OnClick();
										// Only "own" enables long-press editing, and "other"
										// leaves the grid view-only; flag must be set by now,
										// since a null value throws into the catch below.
										if(flag.equals("own")){
										OnLongClick();
										}else if(flag.equals("other")){
											
										}
									}else{
										if ("98".equals(showPublishBean.getErrorCode())) {
											T.showShort(getActivity(), "参数有误");
										} else if ("99".equals(showPublishBean.getErrorCode())) {
											T.showShort(getActivity(), "系统繁忙");
										}
									}
								}
							
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

				 });
		 }
	 }
	 
	 private void enterEdit() {
		  // Puts the grid in selection mode with this fragment as its listener and clears any
		  // earlier selection; the icon starts disabled until onCheckedChanged sees a checked
		  // item.
		  gridView.setEditable(true, this);
		  gridView.unSelectAll(this);
		  img.setEnabled(false);
		  bottom_bar.setVisibility(View.VISIBLE);
		 }
		 private void leaveEdit() {
		  gridView.setEditable(false);
		  bottom_bar.setVisibility(View.GONE);
		 }
		 private void OnLongClick(){
		 gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		   public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,   long id) {
		    if (!gridView.getEditable()) {
		     enterEdit();
		    }
		    // Returning true consumes the long press, so the item click that opens comments does
		    // not also fire.
		    return  true;
		   }
		  });
		 }
		 public void OnClick(){
			 gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				   public void onItemClick(AdapterView<?> adapterView, View view,int position, long id) {
				    // In edit mode, taps are left to the grid for selection; otherwise position
				    // indexes list, which follows the grid's URL order.
				    if (!gridView.getEditable()) {
				    	Intent intent_comment=new Intent(OwnHomePageprojectFragment.this.getActivity(),CommentActivity.class);
				 		intent_comment.putExtra("publishId",list.get(position).getPubid());
						intent_comment.putExtra("userIdPub",list.get(position).getUserId());
				 		intent_comment.putExtra("intenttype", "publish");
				 		intent_comment.putExtra("headflag", list.get(position).getHeadFlag());
				 		intent_comment.putExtra("name", list.get(position).getNickName());
				 		getActivity().startActivity(intent_comment);
				    }
				   }
				  });
		 }
	 private void refresh(){
		 // Creates the adapter over list once; later calls only notify it, relying on list being
		 // refilled in place.
		 if (ownGridViewAdapter == null) { ownGridViewAdapter= new OwnGridViewAdapter(getActivity(),list);
		  gridView.setAdapter(ownGridViewAdapter); } else { ownGridViewAdapter.notifyDataSetChanged(); }
		 }
		
		@Override
		public void onCheckedChanged(Set<String> set) {
		  // The delete icon is enabled and shows its pressed artwork only while at least one item
		  // is selected.
		  if (set.size() > 0) { 
		   img .setEnabled(true);
		   img.setBackgroundResource(R.drawable.ownhome_dele_press);
		  } 
		  else { 
		   img .setEnabled(false);
		   img.setBackgroundResource(R.drawable.ownhome_dele);
		  }
		 }
		
		@OnClick({R.id.delete_iv,R.id.ll_ownhome})
		 public void onClick(View v) {
		  switch (v.getId()) {
		  
		  case R.id.delete_iv:
		   showDeleteDialog();
		   break;
		  case R.id.ll_ownhome:
		   // A tap on the outer layout leaves edit mode.
		   leaveEdit();
		   break;
		  }
		 }
		 private void showDeleteDialog() {
		  AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		  builder.setMessage("确定要要删除?")
		    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		    	 Set<String> items=gridView.getSelectedItems();
		    	 for(String s:items){
		    		 // the first query parameter of the path is downloadId=userId/publishId, a forward's
		    		 // those of the post it forwards: the post itself is the one shown with that path
		    		 String[] strs=s.split("&");
		    		 String[] strs2=strs[0].split("=");
		    		 String[] strs3=strs2[1].split("/");
		    		 Log.i("info", "delete==》userId:"+strs3[0]+",publishId=>"+strs3[1]);
		    		 // Deletes with the selected post's own userId and pubid taken from list,
		    		 // while the split ids above only feed the log; duplicate URLs resolve to the
		    		 // first matching post through indexOf.
		    		 ShowPublicBeanData data=list.get(paths.indexOf(s));
		    		 deleteData(data.getUserId()+"",data.getPubid());
		    	 }
		    	 
		    	 leaveEdit();
		    	 // Message 1 reloads the grid after 300 ms; the delete requests sent above are not
		    	 // awaited, so the reload shows whatever the server holds at that moment.
		    	 mHandler.sendEmptyMessageDelayed(1, 300);
		     }
		    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		      dialog.dismiss();
		     }
		    });
		  builder.create().show();
		 }
		
		 /**
		  * Created without a looper argument, so it is bound to the looper of the thread that
		  * constructs the fragment; only what == 1 is acted on.
		  */
		 Handler mHandler = new Handler(){
				 public void dispatchMessage(Message msg) {
					super.dispatchMessage(msg);
					if(msg.what==1){
						loadData();
					}
				};
				};

				@Override
				public boolean onTouchBlankPosition() {
					Log.i("info", "onTouch==>OwnHome");
					if(gridView!=null){
						// Leaves edit mode only when the visible bottom bar shows it is active;
						// the method returns false in every case.
						if(bottom_bar.getVisibility()==View.VISIBLE){
							leaveEdit();
						}
					}
					return false;
				}

				
				private void deleteData(String userId,String publishId){
					RequestParams params=NetworkUtils.getRequestParams();
					HttpUtils httpUtils=NetworkUtils.getHttpUtils();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("publishId", publishId);
					 httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/user/deletePublish.action",
							 params,new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0, String message) {
									System.out.println("删除错误"+message);
									
								}

								@Override
								public void onSuccess(ResponseInfo<String> response) {
									 System.out.println("删除==》"+response.result);
									try {
										if(response.result!=null){
											org.json.JSONObject jobj=new org.json.JSONObject(response.result);
										
											// Success is only logged; the grid is redrawn by the
											// delayed reload from the delete dialog, not here.
											if(jobj.optString("operFlag").equals("1000")){
												Log.i("info", "删除成功");
											 
											 }else{
												
												 if ("98".equals(jobj.optString("errorCode"))) {
														Toast.makeText(getActivity(), "参数有误", Toast.LENGTH_SHORT).show();
													} else if ("99".equals(jobj.optString("errorCode"))) {
														Toast.makeText(getActivity(), "系统繁忙", Toast.LENGTH_SHORT).show();
													}
											 }
										}	
										
									
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								
						 });
					
				}
}

/*
 * Backs a contact list: each row shows a UserInfo from userList with a letter header, a name and a
 * remote avatar, and the adapter also acts as a SectionIndexer for fast scrolling. getSections
 * walks userList once to fill two SparseIntArray maps between sections and positions, and
 * getSectionForPosition only reads them, so getSections must run before it. Tapping a row's
 * content opens OwnHomePageActivity for that friend. delateFriendMethod posts a removal to the
 * server and, on success, drops the friend from userList and shows or hides the empty-list image.
 * Every notifyDataSetChanged call also copies userList into copyUserList.
 */
package com.zalridex.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.T;
import com.zalridex.view.OwnHomePageActivity;
import com.zalridex.view.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter extends ArrayAdapter<UserInfo> implements SectionIndexer{
    /**
     * Set by the last row click: true for user type "2", false for "3"; any other type keeps the
     * value from the previous click.
     */
    private boolean isproperty = false;
	/**
	 * Layout resource inflated for each new row.
	 */
	private int res;
	List<String> list;
	/**
	 * Width given to each new row's ll_content.
	 */
	private int mScreentWidth;
	/**
	 * Section index to first row position, rebuilt by getSections.
	 */
	private SparseIntArray positionOfSection;
	/**
	 * Row position to section index, rebuilt by getSections and read by getSectionForPosition.
	 */
	private SparseIntArray sectionOfPosition;
     /**
      * When true, notifyDataSetChanged leaves copyUserList untouched.
      */
     private boolean notiyfyByFilter;
     /**
      * Preferences read under "mfquser" when a row is inflated. The first getView call always
      * inflates, so the map is set before getView reads "userType" from it.
      */
     private Map<String,?> map;
     private ImageView  carttonIv; //列表为空时显示
     private SharedPreferencesUtils sharedPreferencesUtils;
     private static final String TAG="ContactAdapter";
     /**
      * Holder of the row bound most recently; each getView call overwrites it.
      */
     private ViewHolder holder;
     private  View view;
	List<UserInfo> userList;
	/**
	 * A separate list holding userList's entries as of the constructor or the last
	 * notifyDataSetChanged.
	 */
	List<UserInfo> copyUserList;
	private LayoutInflater layoutInflater;
 private Context context;
	/**
	 * The objects list is handed to ArrayAdapter, and userList starts as the same list; getItem and
	 * getCount read userList, so they follow it when it is replaced later.
	 */
	public ContactAdapter(Context context, int resource, List<UserInfo> objects, int mScreentWidth, ImageView  carttonIv) {
		super(context, resource, objects);
		this.res = resource;
		this.context=context;
		this.userList = objects;
		this.mScreentWidth=mScreentWidth;
		this.carttonIv = carttonIv;
		copyUserList = new ArrayList<UserInfo>();
		copyUserList.addAll(objects);
		layoutInflater = LayoutInflater.from(context);
	}
	/**
	 * This only swaps userList; nothing is redrawn until notifyDataSetChanged.
	 */
	public void setDate(List<UserInfo> objects) {
		this.userList = objects;
	}

	@Override
	public UserInfo getItem(int position) {	
		return userList.get(position);
	}
	@Override
	public int getCount() {	
		return userList.size();
	}
	@Override
	public int getPositionForSection(int section) {
		// The section argument is compared as a character code with each header's upper-cased
		// first letter. For example, 66 returns the first row whose header starts with "b" or "B",
		// and -1 is returned when no row matches.
		for (int i = 0; i < getCount(); i++) {			
			String sortStr = getItem(i).getHeader();
			char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	  
    @Override
    public int getSectionForPosition(int position) {
        // Positions missing from the map give 0, the SparseIntArray default.
        return sectionOfPosition.get(position);
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(res, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			// Preferences are read only when a row is inflated, not when a recycled row is
			// rebound.
			sharedPreferencesUtils=new SharedPreferencesUtils(context);
			map=sharedPreferencesUtils.readSharedPerences("mfquser");
			ViewGroup.LayoutParams lp=holder.ll_content.getLayoutParams();
			lp.width=mScreentWidth;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}	
		final UserInfo user = getItem(position);
		if (user==null) {
			Log.d(TAG, position+"");
		}
		String username = user.getNickName();
		String header = user.getHeader();
		String userType = (String) map.get("userType");
		UserInfo userInfo=getItem(position);
		String currentStr = userInfo.getHeader();
		// The header is shown only when it differs from the previous row's header. For headers A,
		// A, B it is shown on rows 0 and 2 and hidden on row 1; row 0 is compared with " ", so it
		// shows unless its header is " ".
		String previewStr;
		if ((position-1)>=0) {
			previewStr = getItem(position-1).getHeader();
		}else {
			previewStr =" ";
		}
		if (!previewStr.equals(currentStr)) {
			holder.tvHeader.setVisibility(View.VISIBLE);
			holder.tvHeader.setText(currentStr);
		} else {
			holder.tvHeader.setVisibility(View.GONE);
		}
		if(position<0){
			holder.itemLl.setClickable(false);
			holder.layoutLl.setVisibility(View.VISIBLE);
			holder.horizontalScrollView.setVisibility(View.GONE);
			if (username.equals("item_groups")) {
				holder.nameTextview.setText("我的群聊");
				holder.avatar.setImageResource(R.drawable.group_squre);
			} else if(username.equals("item_new_friends")) {//新朋友		
				holder.nameTextview.setText("新的朋友");
				holder.avatar.setImageResource(R.drawable.newfriend_squir);
			} else if(username.equals("client_recomment")) {//潜客
				holder.nameTextview.setText("潜客推荐");
				holder.avatar.setImageResource(R.drawable.qianke_squir);
			} 
		}else{
			holder.horizontalScrollView.setVisibility(View.VISIBLE);
			holder.layoutLl.setVisibility(View.GONE);

			// A non-empty note name takes priority over the nick name.
			String noteName=user.getNoteName();
			if (noteName!=null&&!"".equals(noteName)) {
				holder.nameHor.setText(noteName);
			}else {
				holder.nameHor.setText(user.getNickName());
			}
			holder.ll_content.setClickable(true);
			// The fallback image is used both when loading fails and when the URI is empty; loaded
			// images are cached in memory and on disk.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.head_square_null).showImageForEmptyUri(R.drawable.head_square_null)
			.cacheInMemory().cacheOnDisc().build();
			// The avatar is looked up by index in userList, the list getItem reads too.
			String pathhead = LoadHeadImage(userList.get(position).getFriendId());
			ImageLoader.getInstance().displayImage(pathhead, holder.avatarHor, displayImageOptions);
			if (holder.unreadMsgView != null) {
				holder.unreadMsgView.setVisibility(View.INVISIBLE);
			}
			// A recycled row may still be scrolled from its last use, so it is reset to the start.
			if (holder.horizontalScrollView.getScrollX()!=0) {
				holder.horizontalScrollView.scrollTo(0, 0);
			}
		}	

		// A new listener is attached on every bind so that the position it captures matches the
		// row now shown.
		holder.ll_content.setOnClickListener(new MyOnclickListener(position,holder));
//		设置用户的type
		if("3".equals(userList.get(position).getUserType())){
			holder.imagestata.setVisibility(View.INVISIBLE);
		}else if("2".equals(userList.get(position).getUserType())){
			holder.imagestata.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 加载头像
	 * */
	private String LoadHeadImage(int UserId) {
		// Only the URL is built here from the id; the image itself is fetched by ImageLoader.
		String path="http://www.app-server.example/common/download.action?downloadId="+UserId+"&downloadType=4&mediaType=6&fileName=f.jpg";
		System.out.println(path);
		return path;
	}
	
	/*
	 * 删除好友
	 */
	protected void delateFriendMethod(final int position) {
		SharedPreferencesUtils	sharedPreferencesUtils=new SharedPreferencesUtils(context);
		// The cast needs the stored "userId" to be an Integer.
		int userId=(Integer) sharedPreferencesUtils.readSharedPerences("mfquser").get("userId");	
		// The position must be valid in userList when this method is called; the object is kept
		// for the later callback.
		final UserInfo friend = userList.get(position);
		RequestParams params = NetworkUtils.getRequestParams();
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		params.addBodyParameter("userId", userId+"");
		params.addBodyParameter("friendId", userList.get(position).getFriendId()+"");
		System.out.println("----userid--"+userId+"----friendid----"+userList.get(position).getFriendId());
		// The request is asynchronous; the list changes only inside onSuccess.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/user/removeFriend.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failure is only logged; the list and the screen stay unchanged.
						System.out.println(context.getResources().getString(R.string.Delete_failed));
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String respose=response.result;
						try {
							if (response!=null) {
								JSONObject object=new JSONObject(respose);
								// optString gives "" for a missing key, so the equals checks never
								// see null. "1000" removes the friend; "1001" shows a message for
								// error codes 98 and 99 only, and any other flag or code does
								// nothing.
								String operFlag=object.optString("operFlag");
								if (operFlag.equals("1000")) {
									T.showShort(context,context.getResources().getString(R.string.Delete_success));
									// The contact taken when the request was sent is removed,
									// wherever the list has moved it since.
									userList.remove(friend);
									// The image passed to the constructor is visible exactly when
									// the list becomes empty.
									if(userList.size()==0){
										carttonIv.setVisibility(View.VISIBLE);
									}else{
										carttonIv.setVisibility(View.INVISIBLE);
									}
									// Besides redrawing, this resyncs copyUserList with the
									// reduced userList.
									notifyDataSetChanged();
								}else if (operFlag.equals("1001")) {
									String errorCode=object.optString("errorCode");
									if ("98".equals(errorCode)) {
									    T.showShort(context, "参数有误");
									} else if ("99".equals(errorCode)) {
									    T.showShort(context, "系统繁忙");
									}
								   }	
							}	
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}


	/**
	 * Replaces userList, the rows shown, and refreshes the copy.
	 */
	public void updateListView(List<UserInfo> list) {
		userList=list;
		notifyDataSetChanged();
	}


	@Override
	public Object[] getSections() {
		System.out.println("---------进入getsection");
		// Both maps are rebuilt from scratch on each call. For headers [x, A, A, B] the sections
		// are [search, A, B], positionOfSection is {0:0, 1:1, 2:3} and sectionOfPosition is {0:0,
		// 1:1, 2:1, 3:2}.
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
        list.add(getContext().getString(R.string.search_header));
        // Row 0 is always mapped to the search section, and its own header is never read.
        positionOfSection.put(0, 0);
        sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {
			System.out.println("---count--"+count);
			String letter = getItem(i).getHeader();
			System.err.println("contactadapter getsection getHeader:" + letter + " name:" + getItem(i).getNickName());
			int section = list.size() - 1;
			// A new section starts whenever a header differs from the label of the last section
			// added, so equal headers must be adjacent to share one section.
			if (list.get(section) != null && !list.get(section).equals(letter)) {
				list.add(letter);
				section++;
				positionOfSection.put(section, i);
			}
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// super.notifyDataSetChanged runs before the copy, so the redraw does not wait on it.
		if (!notiyfyByFilter) {
		    copyUserList.clear();
		    copyUserList.addAll(userList);
			notiyfyByFilter=false;
		}
	}
	
	
	 private static class ViewHolder{
		 
		@ViewInject(R.id.header)
		 TextView tvHeader;
		@ViewInject(R.id.hsv)
		 HorizontalScrollView horizontalScrollView;
		 @ViewInject(R.id.avatar)
		 ImageView avatar;
		 @ViewInject(R.id.ll)
		 LinearLayout layoutLl;
		 @ViewInject(R.id.name)
		 TextView nameTextview;
		 @ViewInject(R.id.iv_zhiye_image)
		 ImageView imagestata;
		 @ViewInject(R.id.rl_avatar)
		RelativeLayout rl_avatarLayout;
		 @ViewInject(R.id.ll_item)
		 LinearLayout itemLl;
		 @ViewInject(R.id.unread_msg_number)
		 TextView unreadMsgView;
		 @ViewInject(R.id.ll_content)
		 RelativeLayout ll_content;
		 @ViewInject(R.id.avatar_hor)
		 ImageView avatarHor;
		 @ViewInject(R.id.name_hor)
		 TextView nameHor;
	 }

	 /**
	  * Stores the position at bind time and reads userList at that index when clicked, so the list
	  * must not shrink in between.
	  */
	 class MyOnclickListener implements View.OnClickListener{
		 private int position;
		 private ViewHolder viewHolder;
		 public MyOnclickListener(int position, ViewHolder viewHolder) {
			 this.position=position;
			 this.viewHolder = viewHolder;
		 }
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_content:
				  Log.i("info", isproperty+"");	
				  if ("3".equals(userList.get(position).getUserType())) {
						isproperty = false;
					} else if ("2".equals(userList.get(position).getUserType())) {
						isproperty = true;
					}
					// Extras carry the friend id, the isproperty value just chosen and a marker
					// telling the activity it was opened from the address book.
					context.startActivity(new Intent(context,OwnHomePageActivity.class).putExtra("addfriend",true)
							.putExtra("id", userList.get(position).getFriendId())
							.putExtra("isproperty", isproperty)
							.putExtra("intentacti", "addressbook"));
				break;
			default:
				break;
			}
		}
		 
	 }
	 

	 
}

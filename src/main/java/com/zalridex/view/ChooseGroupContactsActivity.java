/*
 * Lets the user pick friends, loaded from the local database and sorted by header, either for a
 * new chat or to add to an existing group. Row 0 is a fixed entry that opens the group list, and
 * friend rows carry checkboxes. The adapter's isCheckedArray holds each row's ticked state. Its
 * checkbox listener updates that array and a list of picked IDs, rebuilds the avatar strip at the
 * top and refreshes the confirm counter. On confirm, the startacti extra chooses the outcome:
 * return the picked IDs as a result, open a one-to-one chat for a single pick, or create a private
 * group on a worker thread for several picks.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.UserInfo;
import com.zalridex.myview.SideBar;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 * 功    能：选择添加聊天群成员
 */
public class ChooseGroupContactsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_tab)
	TextView tabTv;
	@ViewInject(R.id.tv_text)
	TextView textTv;
	@ViewInject(R.id.floating_header)
	TextView dialog;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	
	@ViewInject(R.id.ll_head)
	private LinearLayout headLl;
	@ViewInject(R.id.horizontal)
	private HorizontalScrollView horizontalScrollView;
	@ViewInject(R.id.rl_recomment)
	private RelativeLayout recomment;
	private ChooseGroupAdapter adapter;
	// 是否是选择一个人的SignleChecked値
	private boolean isSignleChecked;
	
	protected boolean isCreatingNewGroup;
	/**
	 * IDs of the group's current members, with the same "mfyg_mfq_" prefix that rows build from
	 * getFriendId. These rows stay ticked and are left out of every result.
	 */
	private List<String> exitingMembers;
	private BitmapUtils bitmapUtils;
	private static ChooseGroupContactsActivity instance;
	/**
	 * After onCreate this holds a placeholder at index 0 followed by the sorted friends, and it is
	 * the adapter's backing list.
	 */
	List<UserInfo> alluserList = new ArrayList<UserInfo>();
	private UserDao userDao;
	private Map<String, ?> map;
	private int myUserId;
	/**
	 * Confirm acts only for "addNum" or "createnew"; any other value, including null, makes
	 * confirm do nothing.
	 */
	private String startacti = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosegroupcontact);
		ViewUtils.inject(this);
		instance = this;
		recomment.setVisibility(View.VISIBLE);
		tabTv.setText("发起群聊");
		textTv.setText("确定");
		bitmapUtils = new BitmapUtils(this);
		map = getMap();
		// The cast unboxes to int, so a missing "userId" entry throws NullPointerException.
		myUserId = (Integer) map.get("userId");
		userDao = new UserDao(this);
		String groupId = getIntent().getStringExtra("groupId");
	    startacti = getIntent().getStringExtra("startacti");
		if (groupId == null){ // 创建群组
					isCreatingNewGroup = true;
		}else{ // 添加群组成员
			    // 获取群组
				EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
				// 获取现有成员
				exitingMembers = group.getMembers();
		}
				// Covers both the create case and a null member list, so later contains() calls
				// never hit null.
				if (exitingMembers == null){
					exitingMembers = new ArrayList<String>();
		          }
        alluserList.addAll(userDao.selectAllFriend(myUserId));
        /**
		 * 联系人列表排序
		 */
		Collections.sort(alluserList, new Comparator<UserInfo>() {
			public int compare(UserInfo lhs, UserInfo rhs) {
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
		// 第0行是群聊入口，好友从第1行起
		UserInfo groupsItem = new UserInfo();
		groupsItem.setHeader(" ");
		// The placeholder is inserted after sorting so it stays at index 0 whatever the headers
		// are. Its header is a single space, not an empty string.
		alluserList.add(0, groupsItem);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBarOnTouchListener());
		// The adapter sizes isCheckedArray from the list at construction, so the list must be
		// complete, placeholder included, before this line.
		adapter = new ChooseGroupAdapter(this, R.layout.row_contact_with_checkbox, alluserList);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 opens GroupsActivity instead of toggling, because it has no checkbox.
				if(position == 0){
					Intent intent =  new Intent(ChooseGroupContactsActivity.this,GroupsActivity.class);
					startActivity(intent);
				}else{
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
					// Toggling fires the listener set in getView, which is what updates
					// isCheckedArray and the header strip.
					checkBox.toggle();
				}
			}
		});
	}

	// 确定选中的群组成员
	@Override
	@OnClick({R.id.rl_direct_activity,R.id.rl_recomment,R.id.tv_text})
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.rl_direct_activity:
				finish();
				break;
			case R.id.tv_text:
			case R.id.rl_recomment:
				// Returns only newly picked IDs as a String[] under "newmembers"; existing members
				// are filtered out by getToBeAddMembers.
				if ("addNum".equals(startacti)) {
					setResult(RESULT_OK, new Intent().putExtra("newmembers", getToBeAddMembers().toArray(new String[0])));
					finish();
					
				}else if ("createnew".equals(startacti)) {
					// Zero picks do nothing, one pick opens a direct chat, and two or more create
					// a group.
					if(getToBeAddMembers().size()==0){
					}else if(getToBeAddMembers().size() ==1){
						Intent intent = new Intent(this,ChatActivity.class);
						boolean isproperty = false;
						// getUserType and getToBeAddMembers scan the rows in the same order with
						// the same filter, so index 0 of each describes the same friend. "2" sets
						// isproperty true; "3" or any other value leaves it false.
						String userType= getUserType().get(0);
						if("3".equals(userType)){
							isproperty = false;
						}else if("2".equals(userType)){
							isproperty = true;
						}
						// substring(9) strips the 9-character "mfyg_mfq_" prefix, so "mfyg_mfq_42"
						// becomes "42", which is the key used to look up the nickname.
						intent.putExtra("nick", userDao.getContactList(myUserId).get(getToBeAddMembers().get(0).substring(9)).getNickName())
						.putExtra("isproperty",isproperty)
						.putExtra("userId", getToBeAddMembers().get(0).toString()).putExtra("chatType", 1);
						startActivity(intent);
					
						finish();
					}else{
					createGroupMethod();
				}
					
			}
				break;
			default:
				break;
	}
	}
	/**
	 * The SDK call runs on a new thread, and both outcomes return to the UI thread through
	 * runOnUiThread to close the progress dialog and show a message.
	 */
	private void createGroupMethod(){

		final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(R.string.Failed_to_create_groups);
			startProgressDialog("正在创建群组");
			new Thread(new Runnable() {
				public void run() {
					// 调用sdk创建群组方法
					String[] members = getToBeAddMembers().toArray(new String[] {});
					// Built from the same ticked rows as members, so the name lists exactly the
					// people being added.
					String groupName = getGroupName();
					try {
						final EMGroup emGroupNew = EMGroupManager.getInstance().createPrivateGroup(groupName, "", members, true);
						runOnUiThread(new Runnable() {
							public void run() {
									BaseUtil.stopProgressDialog();
					    		    T.showShort(ChooseGroupContactsActivity.this, "添加群聊成功");
									Log.i("info", "groupid---"+emGroupNew.getGroupId());
									Intent intent = new Intent(ChooseGroupContactsActivity.this,ChatActivity.class);
									intent.putExtra("groupId", emGroupNew.getGroupId()).putExtra("chatType", 2);
									startActivity(intent);
									finish();
							}
						});
					} catch (final EaseMobException e) {
						runOnUiThread(new Runnable() {
							public void run() {
								BaseUtil.stopProgressDialog();
								Toast.makeText(ChooseGroupContactsActivity.this, st2 + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		
	}
	// 获取选中添加的新成员
	private List<String> getToBeAddMembers(){
		// Reads isCheckedArray rather than the adapter's toBeAddMembers list, and skips IDs
		// already in the group. For example, if rows 3 and 5 are ticked and row 5 is an existing
		// member, the result holds only row 3's ID, in list order.
		List<String> members = new ArrayList<String>();
		int length = adapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String userId = "mfyg_mfq_" + adapter.getItem(i).getFriendId();
			if(adapter.isCheckedArray[i] && !exitingMembers.contains(userId)){
				members.add(userId);
		 }
		}
		return members;
	}
	
	// 获取选中新成员的用户类型
	private List<String> getUserType(){
		List<String>memberUserType = new ArrayList<String>();
		int length = adapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String userId = "mfyg_mfq_" + adapter.getItem(i).getFriendId();
			if(adapter.isCheckedArray[i] && !exitingMembers.contains(userId)){
				memberUserType.add(adapter.getItem(i).getUserType());
		 }
		}
		return memberUserType;
	}
	
	// 获取群名
		private String getGroupName(){
		String nickName = (String) getMap().get("nickname");
		StringBuilder sb = new StringBuilder();
		sb.append(nickName+"，");
		int length = adapter.isCheckedArray.length;
		for (int i = 0; i < length; i++) {
			String username = adapter.getItem(i).getNickName();
			String userId = "mfyg_mfq_" + adapter.getItem(i).getFriendId();
			if(adapter.isCheckedArray[i] && !exitingMembers.contains(userId)){
				sb.append(username+"，");
		 }
		}
		return sb.toString();
	}
	
	/**
	 * adapter
	 * 
	 */
	public class ChooseGroupAdapter extends ArrayAdapter<UserInfo> {

		private int res;
		// 存放所有选中成员的Id
		private List<String> toBeAddMembers = new ArrayList<String>();
		/**
		 * One flag per row, indexed by list position. Its length is fixed in the constructor.
		 */
		private boolean[] isCheckedArray;
		private LayoutInflater layoutInflater;
		private List<UserInfo> list;
		private TextView chooseGroup;
		public ChooseGroupAdapter(Context context, int textViewResourceId,
				List<UserInfo> objects) {
			super(context, textViewResourceId, objects);
			isCheckedArray = new boolean[objects.size()];
			res = textViewResourceId;
			list = objects;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public UserInfo getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
		@Override
		public int getItemViewType(int position) {
			return position == 0 ?0:1;
		}
		public int getPositionForSection(int section) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = getItem(i).getHeader();
				// Only the first letter of the header, in upper case, is compared with the
				// side-bar letter; an empty header matches none. The method returns -1 when no row
				// starts with it.
				char firstChar = "".equals(sortStr) ? 0 : sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if(getItemViewType(position) == 0){
				// Row 0 is inflated once and carries no per-row data.
				if(convertView == null){
					convertView = layoutInflater.inflate(R.layout.view_choose_group, null);
					chooseGroup = (TextView) convertView.findViewById(R.id.tv_choosegroup);
			}
				
			}else{
			final ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(res,null);
				holder = new ViewHolder();
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameTv.setText(list.get(position).getNickName());
			final String userIdname= "mfyg_mfq_"+ getItem(position).getFriendId();
			
			if (exitingMembers!=null&&exitingMembers.contains(userIdname)) {
				// Existing members get the gray checkbox drawable to mark them as fixed.
				holder.checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_selector);
				
			} else {
				holder.checkBox.setButtonDrawable(R.drawable.checkbox_bg_selector);
			}
			if (holder.checkBox != null) {
			// A new listener is attached on every bind because rows are recycled; it captures this
			// bind's position and holder. Because it is attached before the setChecked calls
			// below, restoring a changed state also runs it.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Log.i("info", "==ischecked----"+isChecked);
						// 存在于群中的成员
							if(exitingMembers.contains(userIdname)){
								isChecked = true;
							    holder.checkBox.setChecked(true);
						}
						
						isCheckedArray[position] = isChecked;
						
						// Keeps toBeAddMembers free of duplicates, adding an ID on tick and
						// removing it on untick.
						if(!isChecked){
							if (toBeAddMembers.contains("mfyg_mfq_"+getItem(position).getFriendId())) {
								toBeAddMembers.remove("mfyg_mfq_"+getItem(position).getFriendId());
							}
						}else{
							if (isChecked && isCheckedArray[position]) {
								if (!toBeAddMembers.contains("mfyg_mfq_"+getItem(position).getFriendId())){
									Log.i("info", "toBeAddMembers---------添加成员");
								toBeAddMembers.add("mfyg_mfq_"+getItem(position).getFriendId());
							}
						}
					}
						// The avatar strip is rebuilt from scratch on each change. substring(9)
						// and parseInt turn "mfyg_mfq_42" into 42 for the image URL; an ID without
						// a numeric tail would throw NumberFormatException.
						headLl.removeAllViews();
						Log.i("info", "长度是多少----+"+toBeAddMembers.size());
					for (int i = 0; i < toBeAddMembers.size(); i++) {
						String userString = toBeAddMembers.get(i).substring(9);
						final int userIdNum = Integer.parseInt(userString);
						
							View view =  LayoutInflater.from(ChooseGroupContactsActivity.this).inflate(R.layout.imagedhead, null);
							ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
								String pathhead = LoadHeadImage(userIdNum);
								bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.head_square_null));
								bitmapUtils.configDefaultLoadingImage(R.drawable.head_square_null);
								bitmapUtils.display(imageView, pathhead);
								headLl.addView(view);
								int widthLl = headLl.getWidth();
								DisplayMetrics metric = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(metric);  
								int widthPixels = metric.widthPixels; 
								// Scrolls to the strip's width so that the right end, where the
								// newest avatar is added, comes into view.
								horizontalScrollView.smoothScrollTo(widthLl, 0);
							}
					// The counter uses getToBeAddMembers, so existing members are not counted. Two
					// new picks show "确定(2)"; zero picks revert the text and make rl_recomment
					// unclickable.
					if(getToBeAddMembers().size() == 0){
						textTv.setText("确定");
						textTv.setTextColor(getResources().getColor(R.color.color7));
						recomment.setClickable(false);
					}else if(getToBeAddMembers().size() > 0){
						textTv.setText("确定"+"("+getToBeAddMembers().size()+")");
						textTv.setTextColor(getResources().getColor(R.color.ivory));
						recomment.setClickable(true);
					}
					
					// signle mode
					if (isSignleChecked && isChecked) { 
						Log.i("info", "单选模式");
						for (int i = 0; i < isCheckedArray.length; i++) {
							if (i != position) { 
								isCheckedArray[i] = false;
							}
						}
						adapter.notifyDataSetChanged();
						
					}
				}
			});

			// Restores a recycled row from isCheckedArray, with existing members forced to true.
			if (exitingMembers.contains(userIdname)){
				holder.checkBox.setChecked(true);
				isCheckedArray[position] = true;
			} else {
				holder.checkBox.setChecked(isCheckedArray[position]);
							}
			}
			final UserInfo user = getItem(position);
			String header = user.getHeader();
			// A header is shown only on the first row of each header group. An empty or null
			// header is hidden, and at position 0 the previous-row lookup is never reached.
			if (position==0||header!=null &&!header.equals(getItem(position-1).getHeader())) {
				if("".equals(header)){
					holder.tvHeader.setVisibility(View.GONE);
				}else{
					holder.tvHeader.setVisibility(View.VISIBLE);
					holder.tvHeader.setText(user.getHeader());
				}
			}else{
				holder.tvHeader.setVisibility(View.GONE);
			}
			// "2" shows the badge and "3" hides it while keeping its space. Any other value leaves
			// whatever visibility the recycled row had.
			if("2".equals(user.getUserType())){
				holder.imagestate.setVisibility(View.VISIBLE);
			}else if("3".equals(user.getUserType())){
				holder.imagestate.setVisibility(View.INVISIBLE);
			}
			// Avatars are cached in memory and on disk, and fall back to the blank head image when
			// the load fails or the URI is empty.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.head_square_null)
			.showImageForEmptyUri(R.drawable.head_square_null)
			.cacheInMemory().cacheOnDisc().build();
			
			// 设置图片
			String pathhead = LoadHeadImage(user.getFriendId());
			ImageLoader.getInstance().displayImage(pathhead, holder.avatar,options);
			}
			return convertView;
		}
	
		class ViewHolder {
			@ViewInject(R.id.name)
			private TextView nameTv;
			@ViewInject(R.id.header)
			TextView tvHeader;
			@ViewInject(R.id.avatar)
			private ImageView avatar;
			@ViewInject(R.id.iv_zhiye_image)
			private ImageView imagestate;
			@ViewInject(R.id.checkbox)
			private CheckBox checkBox;
		
		}
	
		/**
		 * Builds the avatar download URL from fixed query parameters plus userId, and prints it to
		 * standard output.
		 */
		private String LoadHeadImage(int userId){
		
			String path = "http://www.estate-portal.example"+"/common/download.action?downloadId="
					+ userId+"&downloadType="+4+"&mediaType="+6
					+"&fileName=f.jpg";
			System.out.println(path);
			return path;
		}
	 
	}
	/**
	 * Jumps the list to the first row whose header starts with the touched letter; -1 leaves the
	 * list where it is.
	 */
	private class SideBarOnTouchListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String s) {
			if(alluserList != null && alluserList.size() > 0){
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {					
						listView.setSelection(position);
				}	
			}
	}
	}
	@Override
	public void back(View v) {
		finish();
		
	}

}

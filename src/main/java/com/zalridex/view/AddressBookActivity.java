/*
 * Shows the signed-in user's contact list and the state of their incoming friend requests. On
 * create, the friend list for the stored user id is loaded from the local database and sorted by
 * header letter, with "#" last. The list goes to a ContactAdapter, under a header view that holds
 * the friend-request area and the group entry. showApply uses the unread request count and id list
 * from the application object to show either the plain new-friend row, one applicant's name, note
 * and avatar, or a row of avatars. A command-message receiver re-runs showApply when a message
 * arrives with msgCode "101", and onRestart reloads the list, which the handler redraws after a
 * delay.
 */
package com.zalridex.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.HanziToPinyin;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ContactAdapter;
import com.zalridex.bean.UserInfo;
import com.zalridex.myview.SideBar;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.L;
import com.zalridex.util.SharedPreferencesUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 通讯录界面
 */
public class AddressBookActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Letter index beside the list; initView attaches SideBarOnTouchListener, so touching a letter
     * scrolls the list to the first contact under that letter.
     */
    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;

    @ViewInject(R.id.tv_tab)
    TextView tv_tab;

    @ViewInject(R.id.iv_pic)
    ImageView iv_pic;

    @ViewInject(R.id.rl_picture)
    RelativeLayout rl_picture;

    /**
     * Empty-state image: set VISIBLE whenever contactList is empty and INVISIBLE otherwise, both
     * in initView and on every handler message; it is also passed to the adapter.
     */
    @ViewInject(R.id.iv_cartton)
    ImageView carttonIv;

    @ViewInject(R.id.list1)
    private ListView listView;

    @ViewInject(R.id.floating_header)
    TextView dialog;

    private ContactAdapter adapter;

    private TextView unreadTv;// 未读申请数
    private TextView tv_name;// 申请朋友的名字
    private TextView tv_note;// 备注
    private LinearLayout groupLl;// 群聊
    private LinearLayout newfriendLl;// 新朋友加载布局
    private RelativeLayout onefriendapply;// 单个
    /**
     * Container of the pending-request area, shown when the unread count is above zero and hidden
     * again when the count is zero or NewFriendActivity returns RESULT_OK.
     */
    private RelativeLayout rl_applylaLayout;
    private RelativeLayout rl_newfriend;
    private HorizontalScrollView horizontalScrollView;
    /**
     * Holds one inflated avatar view per pending request; showFriendHead empties it before
     * refilling, so repeated calls do not stack avatars.
     */
    private LinearLayout moreFriendLl;
    private ImageView iv_head;

    private List<String> blackList;// 黑名单

    private UserInfo userFriend;// 申请加好友listview头像数据准备
    private List<UserInfo> userList;

    // 获取朋友列表
    private static final int GET_FRIENDS_LIST_SUCCESS = 0x105;
    private static final int GET_FRIENDS_LIST_FAIL = 0x106;

    /**
     * The same list object is handed to the adapter, so refresh must clear and refill it in place;
     * assigning a new list here would leave the adapter showing the old data.
     */
    private List<UserInfo> contactList;

    private List<UserInfo> newContactList = new ArrayList<UserInfo>();

    /**
     * Read from getMap() in initView and reused by refresh to query the same user's friends.
     */
    private int userId;

    private UserDao userDao;

    private boolean hidden;

    private InputMethodManager inputMethodManager;

    /**
     * Assigned in onCreate, so it points at the most recently created instance of this screen.
     */
    public static AddressBookActivity instance;

    /**
     * Request code for launching NewFriendActivity; onActivityResult resets the request area only
     * for this code together with RESULT_OK.
     */
    private static final int NewFriendRequestCode = 1;

    /**
     * Every message first syncs the empty-state image with contactList, then redraws the list only
     * for what 1 or 2; any other value updates the image alone. refresh posts what 1 with a 1000
     * ms delay.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (contactList.size() == 0) {
                carttonIv.setVisibility(View.VISIBLE);
            } else if (contactList.size() > 0) {
                carttonIv.setVisibility(View.INVISIBLE);
            }
            if (what == 1) {
                adapter.notifyDataSetChanged();

                return;
            } else if (what == 2) {
                adapter.notifyDataSetChanged();

                return;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_addressbook);
        // Runs after setContentView, so the @ViewInject fields can be resolved from the inflated
        // layout.
        ViewUtils.inject(this);
        instance = this;
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager.getInstance()
                .getCmdMessageBroadcastAction());
        // With priority 2 and abortBroadcast in the receiver, an ordered command broadcast stops
        // here and lower-priority receivers never see it.
        cmdMessageIntentFilter.setPriority(2);
        registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);
        // Placed after registerReceiver, so the command receiver is in place before the chat SDK
        // is marked initialized.
        EMChat.getInstance().setAppInited();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as the receiver not being registered, is
        // swallowed so that onDestroy still finishes.
        try {
            unregisterReceiver(cmdMessageReceiver);
        } catch (Exception e) {
        }
        Log.i("info", "onDestroy");
    }
 
    private void initView() {
        Map<String, ?> map = getMap();
        // The cast requires the map to hold an Integer under "userId"; a missing key or another
        // type makes the cast fail with an exception.
        userId = (Integer) map.get("userId");
        System.out.println("-------------进入-initeview-");
        rl_picture.setVisibility(View.VISIBLE);// 设置显示搜索键
        iv_pic.setImageDrawable(getResources().getDrawable(R.drawable.icon_appfriend));
        tv_tab.setText(getResources().getString(R.string.tv_addressbook));
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBarOnTouchListener());

        contactList = new ArrayList<UserInfo>();

        // 从数据库加载朋友列表
        userDao = new UserDao(this);
        // A null or empty result leaves contactList empty, which shows the empty-state image
        // below.
        List<UserInfo> dbContactList = userDao.selectAllFriend(userId);
        if (dbContactList != null && dbContactList.size() > 0) {
            contactList.addAll(dbContactList);
        }
        if (contactList.size() == 0) {
            carttonIv.setVisibility(View.VISIBLE);
        } else {
            carttonIv.setVisibility(View.INVISIBLE);
        }
        // SortList orders contacts by header with "#" last, e.g. headers B, #, A become A, B, #,
        // which keeps the side bar's letter jumps in order.
        Collections.sort(contactList, new SortList());

        // 屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width in pixels is passed to the adapter as dm.widthPixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // listView头部

        View view = LayoutInflater.from(AddressBookActivity.this).inflate(
                R.layout.view_addressbook, null);

        // Header child views are stored in fields before showApply runs, so showApply finds them
        // non-null and updates the views that are actually shown.
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal);
        rl_applylaLayout = (RelativeLayout) view.findViewById(R.id.rl_applyhead);
        newfriendLl = (LinearLayout) view.findViewById(R.id.ll_newfriend);
        moreFriendLl = (LinearLayout) view.findViewById(R.id.ll_applyFriend);
        onefriendapply = (RelativeLayout) view.findViewById(R.id.rl_onefridapply);
        unreadTv = (TextView) view.findViewById(R.id.unread_msg_number_hor);

        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_note = (TextView) view.findViewById(R.id.tv_note);

        groupLl = (LinearLayout) view.findViewById(R.id.ll_group);
        rl_newfriend = (RelativeLayout) view.findViewById(R.id.rl_newfriend);

        // 获取未读的申请消息的好友请求ID
        List<String> unreadApplyIdList = BaseApplication.getApplication().getUnreadApplyIdList();
        // 获取申请未读信息
        int unreadApplyMesCount = BaseApplication.getApplication().getUnreadApplyMesCount();
        // Initial request state comes from the application object; the receiver later calls
        // showApply again with fresh values.
        showApply(unreadApplyMesCount, unreadApplyIdList);

        rl_newfriend.setOnClickListener(this);
        groupLl.setOnClickListener(this);
        horizontalScrollView.setOnClickListener(this);
        moreFriendLl.setOnClickListener(this);

        String userType = (String) map.get("userType");

        // Called before setAdapter; older Android versions reject addHeaderView once an adapter is
        // set.
        listView.addHeaderView(view);

        adapter = new ContactAdapter(this, R.layout.item_contact_adater, contactList,
                dm.widthPixels, carttonIv);

        listView.setAdapter(adapter);

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the soft keyboard when the list is touched; returning false leaves
                // scrolling and item clicks to the list.
                if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        && getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(
                            AddressBookActivity.this.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                return false;
            }
        });

    }
    /** 显示好友申请栏 */
     public void showApply(int count,List<String> userIdList){
     
         // The freshly inflated layout only supplies fields that are still null; after initView
         // all checked fields are set, so it is discarded. unreadTv and horizontalScrollView are
         // never taken from it and must already be set.
         View view = LayoutInflater.from(this).inflate(R.layout.view_addressbook, null);
         if(rl_applylaLayout==null)
             rl_applylaLayout = (RelativeLayout) view.findViewById(R.id.rl_applyhead);
         if(newfriendLl==null)
             newfriendLl = (LinearLayout) view.findViewById(R.id.ll_newfriend);
         if(onefriendapply==null||moreFriendLl==null){
             onefriendapply = (RelativeLayout) view.findViewById(R.id.rl_onefridapply);
             moreFriendLl = (LinearLayout) view.findViewById(R.id.ll_applyFriend);
         }
         // Zero shows the plain new-friend row; otherwise the request area shows the count. A
         // negative count reaches the else branch but matches neither of its sub-cases.
         if (count == 0) { // 请求为0
             rl_applylaLayout.setVisibility(View.INVISIBLE);
             newfriendLl.setVisibility(View.VISIBLE);
     
         } else { // 请求大于0
             rl_applylaLayout.setVisibility(View.VISIBLE);
             newfriendLl.setVisibility(View.INVISIBLE);
             unreadTv.setText(count + "");
     
             if (count == 1) {
                 onefriendapply.setVisibility(View.VISIBLE);
                 horizontalScrollView.setVisibility(View.INVISIBLE);
                 moreFriendLl.setVisibility(View.INVISIBLE);
                 // Requires userIdList to hold at least one id; only the first applicant is looked
                 // up.
                 QueryApplyFriendById(userIdList.get(0), count);
             } else if (count > 1) {
     
                 onefriendapply.setVisibility(View.INVISIBLE);
                 horizontalScrollView.setVisibility(View.VISIBLE);
                 moreFriendLl.setVisibility(View.VISIBLE);
                 // userIdList must hold at least count ids, since showFriendHead reads indices 0
                 // to count-1.
                 showFriendHead(moreFriendLl,userIdList,count);
     
             }
         }
     }
     /**添加申请多个好友头像**/
     private void showFriendHead(LinearLayout moreLayout,List<String> userIdList,int count){
         // Cleared first, so count 3 after an earlier count of 2 leaves exactly three avatars, one
         // for each of the first three ids.
         moreLayout.removeAllViews();
         for (int i = 0; i < count; i++) {
     
             View view = LayoutInflater.from(this).inflate(R.layout.imagedhead, null);
             ImageView imageView = (ImageView) view.findViewById(R.id.iv_head);
             // Falls back to the empty-head drawable when loading fails or the URI is empty, and
             // caches images in memory and on disc.
             DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder().
                     showImageOnFail(R.drawable.head_circle_null)  
                     .showImageForEmptyUri(R.drawable.head_circle_null)
                     .cacheInMemory()
                     .cacheOnDisc()
                     .build();
             String loadHeadImage = LoadHeadImage(userIdList.get(i));
             ImageLoader.getInstance().displayImage(loadHeadImage, imageView, displayImageOptions);
     
             moreLayout.addView(view);
         }
     
     }
     private String LoadHeadImage(String UserId){
         // Builds the avatar download address by inserting the user id as downloadId; all other
         // query parameters are fixed.
         String path="http://www.media-host.example/common/download.action?downloadId="+UserId+"&downloadType=4&mediaType=6&fileName=f.jpg";
         return path;
         
     }
     //根据好友Id查询申请好友资料
     private void QueryApplyFriendById(String friendId,int count){
         SharedPreferencesUtils spu=new SharedPreferencesUtils(AddressBookActivity.this); 
         // Reads the current user's id from the "mfquser" preferences, not from the userId field,
         // and needs an Integer stored there.
         int id = (Integer) spu.readSharedPerences("mfquser").get("userId");
         // A non-numeric friendId makes parseInt throw NumberFormatException, which is not caught
         // here.
         int friId=Integer.parseInt(friendId);
         UserInfo userInfo = userDao.selectFriendRequestInfo(id, friId);
         // Name and note are filled only when the database has the request; the avatar below is
         // requested either way.
         if(userInfo!=null){
             tv_name.setText(userInfo.getNickName());
             tv_note.setText(userInfo.getNote());
         }else{
             L.i("userIf是null");
         }
         DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder().
                 showImageOnFail(R.drawable.head_circle_null)  
                 .showImageForEmptyUri(R.drawable.head_circle_null)
                 .cacheInMemory()
                 .cacheOnDisc()
                 .build();
         String pathhead = LoadHeadImage(friendId);
         ImageLoader.getInstance().displayImage(pathhead, iv_head, displayImageOptions);
     }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Positions count the header view as 0, so the menu is inflated only for rows at position
        // 2 or later; the cast assumes the menu comes from an adapter view.
        if (((AdapterView.AdapterContextMenuInfo) menuInfo).position > 1) {
            getMenuInflater().inflate(R.menu.context_contact_list, menu);
        }
    }

    // 重启Activity
    @Override
    protected void onRestart() {
        super.onRestart();
        System.out.println("----进入restart");
        // Reloads the list each time the user returns from another screen, such as search or new
        // friends.
        refresh();
    }
     
     private List<String> unreadApplyIdList=new ArrayList<String>();   
     
     private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver(){          
         @Override 
         public void onReceive(Context context, Intent intent) { 
             Log.i("info", "address透传"); 
             // Aborts at once, so the broadcast is consumed even if reading the message fails
             // later.
             abortBroadcast(); 
             String id = intent.getStringExtra("msgid"); 
          //邀请信息
          EMMessage message = intent.getParcelableExtra("message");
          // The intent must carry a message whose body is a CmdMessageBody; a null message or
          // other body type throws outside the try block below.
          CmdMessageBody cmdMsgBody=(CmdMessageBody) message.getBody();
          String action = cmdMsgBody.action;
          Log.i("info", "--------------addressbook内容"+cmdMsgBody.toString());
          String msgCode = message.getStringAttribute("msgCode", null);
          
          try {
              String jsonStr=message.getStringAttribute("msgInfo", null);
                   // Only msgCode "101" triggers an update, re-reading the unread ids and count
                   // from the application object and redrawing the request area.
                   if (msgCode != null && "101".equals(msgCode)) {
                    // 好友请求的未读的邀请好友Id列表
                    unreadApplyIdList = BaseApplication.getApplication().getUnreadApplyIdList();
                    showApply(BaseApplication.getApplication().getUnreadApplyMesCount(), unreadApplyIdList);
                   
          }
          
          } catch (Exception e) {
            System.out.println("-----错误" + e.toString());
            e.printStackTrace();
        }
         } 
         };



    public void refresh() {
        // 清空列表
        contactList.clear();
        // 从数据库加载朋友列表
        List<UserInfo> selectAllFriend = userDao.selectAllFriend(userId);
        // Unlike initView, there is no null check here, so selectAllFriend must return a list.
        contactList.addAll(selectAllFriend);
        Collections.sort(contactList, new SortList());
        if (adapter != null) {
            // Skipped before initView has created the adapter; otherwise the redraw is posted one
            // second later through mHandler.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * xUtils binds only the two top-bar views to this method; the header views are registered by
     * hand in initView. horizontalScrollView is registered there but matches no case, so its
     * clicks do nothing.
     */
    @OnClick(value = { R.id.rl_direct_activity, R.id.rl_picture })
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_direct_activity:
            finish();
            break;
        case R.id.rl_picture:// 开启搜索
            Intent intent = new Intent(AddressBookActivity.this, SearchFriendsActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_newfriend:// 显示新的朋友
            Intent intent_new = new Intent(AddressBookActivity.this, NewFriendActivity.class);
            startActivityForResult(intent_new, NewFriendRequestCode);
            break;
        // Tapping the avatar row opens the same screen as the new-friend row, with the same
        // request code.
        case R.id.ll_applyFriend:// 显示新的朋友
            Intent intent_new1 = new Intent(AddressBookActivity.this, NewFriendActivity.class);
            startActivityForResult(intent_new1, NewFriendRequestCode);
            break;
        case R.id.ll_group:
            startActivity(new Intent(AddressBookActivity.this, GroupsActivity.class));
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    if(resultCode==Activity.RESULT_OK&&requestCode==NewFriendRequestCode)

    {
        System.out.println("===进入");
        // Switches back to the no-request state without re-reading the unread count.
        rl_applylaLayout.setVisibility(View.INVISIBLE);
        newfriendLl.setVisibility(View.VISIBLE);
    }
    }

    private class SideBarOnTouchListener implements SideBar.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            if (contactList != null && contactList.size() > 0) {
                // Adapter positions exclude the header, so the header count is added, e.g. adapter
                // position 5 with one header gives setSelection(6); -1 means no contact starts
                // with that letter. The letter string must not be empty.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        }
    }

    // "#" 分组排在最后
    private class SortList implements Comparator<UserInfo> {

        /**
         * "#" ranks above every other header and two "#" entries are equal; all other headers
         * compare as plain strings. Every contact must have a non-null header.
         */
        public int compare(UserInfo o1, UserInfo o2) {
            if (o1.getHeader().equals("#") && o2.getHeader().equals("#")) {
                return 0;
            } else if (o2.getHeader().equals("#")) {
                return -1;
            } else if (o1.getHeader().equals("#")) {
                return 1;
            } else {
                return o1.getHeader().compareTo(o2.getHeader());
            }
        }

    }

    /** 根据名字首字母设置分组头 */
    protected void setUserHearder(String username, UserInfo user) {
        // The nickname wins when non-empty, and the username is used otherwise; an empty username
        // then makes charAt(0) throw.
        String headerName = null;
        if (!TextUtils.isEmpty(user.getNickName())) {
            headerName = user.getNickName();
        } else {
            headerName = username;
        }
        if (headerName != null) {
            // A leading digit in the chosen name always gives header "#".
            if (Character.isDigit(headerName.charAt(0))) {
                user.setHeader("#");
            } else {
                ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(
                        username.substring(0, 1));
                if (tokens != null && tokens.size() > 0) {
                    // Takes the first letter of the first token's target, upper-cased; for example
                    // a target starting with "w" gives header "W".
                    user.setHeader(HanziToPinyin.getInstance().get(username.substring(0, 1)).get(0).target
                            .substring(0, 1).toUpperCase());
                    char header = user.getHeader().toLowerCase().charAt(0);
                    // Any first letter outside a to z, after lower-casing, falls back to "#", as
                    // does an empty token list.
                    if (header < 'a' || header > 'z') {
                        user.setHeader("#");
                    }
                } else {
                    user.setHeader("#");
                }
            }
        }
    }

}

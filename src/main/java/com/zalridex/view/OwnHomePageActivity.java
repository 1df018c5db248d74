/*
 * Shows a user's profile page, which is either the signed-in user's own page or another user's.
 * onCreate reads the target id and flags from the Intent, picks one of two layouts, injects views
 * and calls initView. initView compares the target id with the signed-in id from the stored user
 * map, sets up the bottom action button for one of four cases (own, new-friend request, stranger,
 * friend) and calls Loaddata. Loaddata shows the cached or downloaded head image, then posts a
 * detail request whose callback fills the name, sex icon, adviser fields and age. Results from the
 * edit-info and more-settings screens refresh the name and head image in place.
 */
package com.zalridex.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.AsyncTask.MyHeadImagAsynctask;
import com.zalridex.bean.CommentInfoDataBean;
import com.zalridex.bean.CommentInfoDataProperty;
import com.zalridex.bean.UserInfo;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.RoundCornerImage;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.TimeUtils;
import com.zalridex.view.fragment.OwnHomePageMoodFragment;
import com.zalridex.view.fragment.OwnHomePageprojectFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import easemob.db.UserDao;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

//自己的主页,不同人进入的主页不同，可能是置业顾问，也可能是加了好友的用户
public class OwnHomePageActivity extends BaseActivity implements OnClickListener {

	/**************************请求码***************************************/ 
	private static final int NOTENAMEREQUESTCODE = 1; 
	/**
	 * Request code for OwnMoreSettingActivity; onActivityResult reads the "notename" extra back
	 * only when this code returns with RESULT_OK.
	 */
	private static final int MOREDETAILS_CODE = 2; 
	//最大的请求码
	private final static int REQUEST_Codeinfo = 2001;
	@ViewInject(R.id.rl_age)
	private RelativeLayout ageRl;
	@ViewInject(R.id.tv_age)
	private TextView ageTv;
	
	/**
	 * Holds the most recently created instance; it is set only in onCreate.
	 */
	public static OwnHomePageActivity instance = null;
	private UserDao userDao;
	@ViewInject(R.id.ll_properties)
	private LinearLayout propertiesLl;
	//置业隐藏部分
	@ViewInject(R.id.tv_property_identy)
	private TextView property_identy;
	@ViewInject(R.id.rl_belonghouse)
	private RelativeLayout belonghouseRl;
	@ViewInject(R.id.tv_belonghouseName)
	private TextView belonghouseTv;
	//城市名字
	@ViewInject(R.id.tv_cityName)
	private TextView cityNameproperty;
	@ViewInject(R.id.rl_city)
	private RelativeLayout cityRl;
	//置业酱判次数
	@ViewInject(R.id.tv_jiangpan)
	private TextView jiangpanTv;
	@ViewInject(R.id.iv_zhiye_image)
	private ImageView imagestata;
	@ViewInject(R.id.rl_head)
	private RelativeLayout rl_head;
	
	
	//是否为置业置业顾问
	private boolean	isproperty=false;
	/**
	 * Compared against "newfriend" in initView to choose the accept-request button over the
	 * add-to-contacts button.
	 */
	private String intentacti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		userDao = new UserDao(this);
		//判断  是 自己      别人
		Intent intent=getIntent();
		// A missing "id" extra yields 0, which Loaddata treats as "do nothing".
		userid=intent.getIntExtra("id", 0);
		addFriend=intent.getBooleanExtra("addfriend", false);
		isproperty=intent.getBooleanExtra("isproperty", false);
		//noadd为  消息提醒跳转过来，接收方点击了"加通讯录"的操作
		//newfriend为系统提醒跳转过来
		intentacti=intent.getStringExtra("intentacti");
		// The layout must be set before ViewUtils.inject, because injection looks up the annotated
		// fields by id in the current content view.
		if(isproperty){
			Log.i("info", "置业");
			setContentView(R.layout.activity_ownhomepage_property);
		}else if(!isproperty){
			//被访问用户的类型不同，界面也就不同
			Log.i("info", "用户");
			setContentView(R.layout.activity_ownhomepage);
		}
		
		ExitApplication.getInstance().addActivity(OwnHomePageActivity.this);
		// Injection must come before initView, which uses tv_tab, iv_own and the other injected
		// views right away.
		ViewUtils.inject(this);
		initView();
		Log.i("info", "OwnHomePageActivity==>onCreate");
	}
	private void initView(){
		//获得本地用户信息
		map = getMap();
		//该头部与所有均有关系
		tv_tab.setText("详细资料");
		//进入的用户
		enterUserId = (Integer) map.get("userId");
		// Own page when the viewed id equals the signed-in user's id from the stored map;
		// otherwise someone else's page.
		if(enterUserId==userid){
			Log.i("info", "自己");
			//请求数据
			//本地读取头像
			String pathName = FileUtil.getHeadPath(userid);
			File imageFile = new File(FileUtil.getFolderPath(OwnHomePageActivity.this, FileUtil.TYPE_CACHE,
					"publish"), pathName);
			// headFile is the cached head image for the viewed user; onClick's rl_head case opens
			// it for zooming only if the file exists.
			headFile = imageFile;
			// On the own page the more-settings entry is hidden and the button opens the profile
			// editor for a result.
			rl_picture.setVisibility(View.GONE);
			iv_own.setBackgroundResource(R.drawable.selector_editinfo);
			iv_own.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_data = new Intent(OwnHomePageActivity.this,PersonnalInfoActivity.class);
					startActivityForResult(intent_data, REQUEST_Codeinfo);
				}
			});
			// Type "1" also fills name and sex from local preferences before the network reply
			// arrives.
			Loaddata("1",userid,0);
		}else{//别人
			Log.i("info", "别人");
			// Type "2" relies on the server reply for the name, note name and sex.
			Loaddata("2",userid,enterUserId);
			String pathName = FileUtil.getHeadPath(userid);
			File imageFile = new File(FileUtil.getFolderPath(OwnHomePageActivity.this, FileUtil.TYPE_CACHE,
					"publish"), pathName);
			headFile = imageFile;
			//addFriend  为true,是好友进入其它资料所要显示的内容
			if(!addFriend){
				//addFriend为false显示加好友
				rl_picture.setVisibility(View.GONE);
				// Arriving from a new-friend system notice, the button accepts the pending request
				// right away instead of opening the verification screen.
				if("newfriend".equals(intentacti)){
					iv_own.setBackgroundResource(R.drawable.selector_addto_addressbooknoadd);
					iv_own.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Passes the viewer as myUserId and the viewed user as friendId.
							DealFriendApplyMethod(enterUserId, userid);

						}


					});
				}else{
				iv_own.setBackgroundResource(R.drawable.selector_addto_addressbook);
				iv_own.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both ids go to VerifyMesgActivity, which sends the friend request.
						Intent intent = new Intent(OwnHomePageActivity.this,VerifyMesgActivity.class);
						intent.putExtra("enterUserId", enterUserId);
						intent.putExtra("userid", userid);
						startActivity(intent);
					}
				});
				}
				
			}else{
				// Friends see the more-settings entry, where a note name can be set, and a
				// send-message button.
				rl_picture.setVisibility(View.VISIBLE);
				iv_pic.setImageDrawable(getResources().getDrawable(R.drawable.own_more));
				iv_own.setBackgroundResource(R.drawable.selector_sendmessage);
				iv_own.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The chat id is the fixed prefix joined with the viewed user's id; this
						// page finishes so that back returns past it.
						startActivity(new Intent(OwnHomePageActivity.this, ChatActivity.class).putExtra(
								"userId", "mfyg_mfq_"+userid).putExtra("nick", tv_name.getText().toString()).putExtra("isproperty", isproperty));
						finish();
					}
				});
				
			}			
		}
		//相册和楼盘动态
		OwnHomePageMoodFragment mood = new OwnHomePageMoodFragment();
		OwnHomePageprojectFragment project = new OwnHomePageprojectFragment();
		// Both fragments get the same viewed id and an "own"/"other" flag, so they can show the
		// matching view of the mood and project lists.
		String flag = enterUserId == userid ? "own" : "other";
		mood.setUserId(userid);
		mood.setFlag(flag);
		project.setUserId(userid);
		project.setFlag(flag);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_own_mood, mood).add(R.id.fl_own_project, project).commit();
	}
	

	/**
	 * @param type   是自己还是别人
	 * @param userid2 被访问人id
	 * @param enterUserId 进入人id
	 */
	private void Loaddata(String type, int userid2,int enterUserId) {
		SharedPreferencesUtils sp = new SharedPreferencesUtils(OwnHomePageActivity.this);
		// Only the "nickname", "sign" and "sex" entries of this stored user map are read, and only
		// when type is "1".
		Map<String, ?> map=sp.readSharedPerences("mfquser");
		//进入的是别人 才需要 加载其它用户信息
		if(userid2==0){
			//不能解析userid==0的情况
		}else{
			String path="http://www.homeapp.example/common/download.action?downloadId="+userid2+"&downloadType=4&mediaType=6&fileName=f.jpg";
			// Kept in pathnet as the head image download address for the viewed user.
			pathnet=path;
			String pathName = FileUtil.getHeadPath(userid2);
			//使用本地库判断是否有该头像,有就不加载网络
			File f = new File(FileUtil.getFolderPath(OwnHomePageActivity.this, FileUtil.TYPE_CACHE,"publish"),
					pathName);
			
			// A cached file is shown directly and no download starts; otherwise
			// MyHeadImagAsynctask receives the download address and the cache file name.
			if (f.exists()) {
				Log.i("info", "地址2222:"+f.getAbsolutePath());
				RoundCornerImage.getBitmap(f.getAbsolutePath(), iv_head, OwnHomePageActivity.this);

			} else {
				Log.i("info", "访问网络");
				MyHeadImagAsynctask asynctask=new MyHeadImagAsynctask(OwnHomePageActivity.this, iv_head);
				asynctask.execute(new String[]{path,pathName});
			}	
			RequestParams p= NetworkUtils.getRequestParams();
			//自己
				if(type.equals("1")){
					p.addBodyParameter("userId",String.valueOf(userid2));
					p.addBodyParameter("type", "1");
					//性：1-男， 2-女   8-保密
					String name = (String) map.get("nickname");
					String s = (String) map.get("sign");
					String sex = (String) map.get("sex");
					// Sex is stored as text: "男" shows the male icon, "女" the female icon, "保密"
					// hides it. Any other non-empty value leaves the icon unchanged.
					if(sex!=null&&!"".equals(sex)){
						if("男".equals(sex)){
							iv_name.setVisibility(View.VISIBLE);
							iv_name.setImageResource(R.drawable.zx_nan);
						}else if("女".equals(sex)){
							iv_name.setVisibility(View.VISIBLE);
							iv_name.setImageResource(R.drawable.zx_nv);
						}else if("保密".equals(sex)){
							iv_name.setVisibility(View.GONE);
						}
					}
					tv_name.setText(name);
				}else if(type.equals("2")){//别人
					p.addBodyParameter("userId",String.valueOf(userid2));
				}
					//请求用户详细资料
					NetworkUtils.getHttpUtils().send(HttpMethod.POST, 
							"http://www.homeapp.example/user/getUserDetailInfo.action"
							, p,
							new RequestCallBack<String>() 
							{
								@Override
								public void onFailure(com.lidroid.xutils.exception.HttpException arg0,
										String arg1) {
									L.d("解析异常");
									BaseUtil.stopProgressDialog();
								}
								@Override
								public void onStart() {
									super.onStart();
									// The progress dialog started here is stopped in onFailure and
									// at the end of onSuccess, so each request path closes it.
									BaseUtil.startProgressDialog(OwnHomePageActivity.this, "");
								}
								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									L.d("---通用解析"+responseInfo.result);
									// A null body skips parsing and only closes the dialog.
									if(responseInfo.result!=null){
										JSONObject parseObject = JSONObject.parseObject(responseInfo.result);
										//判断是否成功
										String operFlag = parseObject.getString("operFlag");
										//解析data数据
										if("1000".equals(operFlag)){
											commentInfoDataBean  = JSONObject.parseObject(parseObject.getString("data"), CommentInfoDataBean.class);
											if(commentInfoDataBean!=null){
												String noteName = commentInfoDataBean.getNoteName();
												// A non-empty note name becomes the title, with the
												// real nickname shown below it. Without one, the
												// nickname is the title and is also stored in
												// nickNameString for saving a new contact later.
												if(!"".equals(noteName)&&noteName!=null){
													tv_name.setText(noteName);
													nickName.setVisibility(View.VISIBLE);
													nickName.setText("昵称："+commentInfoDataBean.getNickName());
													// nameother stores whichever name ended up as the
													// title.
													nameother =noteName;
												}else{
													nickName.setVisibility(View.GONE);
													tv_name.setText(commentInfoDataBean.getNickName());
													nameother =commentInfoDataBean.getNickName();
													nickNameString=commentInfoDataBean.getNickName();
												}
												//性别
												if(commentInfoDataBean.getSex() == 2){
													iv_name.setImageResource(R.drawable.zx_nv);
												}else if(commentInfoDataBean.getSex()==1){
													iv_name.setImageResource(R.drawable.zx_nan);
												}else if(commentInfoDataBean.getSex()==8){
													iv_name.setVisibility(View.GONE);
												}
												//接入不同显示不同数据
												//1-购房者  2-置业顾问 3-资讯顾问 (4-销售  5-经纪人 6-老板)
												if("2".equals(commentInfoDataBean.getUserType())){
													List<CommentInfoDataProperty> projectInfoList = commentInfoDataBean.getProjectInfo();
													if(projectInfoList!=null&&projectInfoList.size()>0){
														CommentInfoDataProperty property = projectInfoList.get(0);//默认显示第一个  的数据
														property_identy.setText(property.getProjectName()+"置业顾问");
														cityNameproperty.setText(property.getCityName());
														belonghouseTv.setText(property.getProjectName());
														jiangpanTv.setText(commentInfoDataBean.getTalkCount()+"次");
													}
												}else if("3".equals(commentInfoDataBean.getUserType())){
													
												}else if("6".equals(commentInfoDataBean.getUserType())){
													
												}
												// 年龄
												long birthday = commentInfoDataBean.getBirthDay();
												// TimeUtils turns the birthday value into display
												// text; the age row is only touched in the
												// non-adviser layout.
												String formatBirthday = TimeUtils.getFormatBirthday(birthday);
												if(!isproperty){
													if(formatBirthday!=""){
														ageRl.setVisibility(View.VISIBLE);
														ageTv.setText(formatBirthday);
														L.i("--------------年龄"+birthday);
													}else{
														ageRl.setVisibility(View.GONE);
													}
												}
											}
										}else if("1001".equals(operFlag)){
											//1001表示异常
												if("99".equals(parseObject.getString("errorCode"))){
													//表示系统繁忙
													L.e("系统繁忙");
												}else if("98".equals(parseObject.getString("errorCode"))){
													//表示参数有误
													L.e("参数有误");
												}
										}
									}
									BaseUtil.stopProgressDialog();
								}
							});
				
				
			
		}
		
	}

	/**************************************申明***********************************************************/
	@ViewInject(R.id.iv_head)
	ImageView iv_head;
	@ViewInject(R.id.tv_name)	
	TextView tv_name;
	@ViewInject(R.id.iv_name)
	ImageView iv_name;
	@ViewInject(R.id.tv_nickname)
	TextView nickName;
	@ViewInject(R.id.iv_own)
	ImageView iv_own;	
	//详细资料
	@ViewInject(R.id.tv_tab)
	TextView tv_tab;
	@ViewInject(R.id.rl_picture)	
	RelativeLayout rl_picture;
	private Map<String, ?> map;
	//私信发消息需要名字，打开房方
	private String nameother;
	private int enterUserId;
	private int userid;
	private File headFile;
	private Boolean addFriend;
	private String pathnet;
	private CommentInfoDataBean commentInfoDataBean;
	private String userType;
	private String nickNameString;//用户昵称
	@ViewInject(R.id.iv_pic)		
	ImageView iv_pic;
	
	@Override
	@OnClick({R.id.rl_direct_activity,R.id.rl_picture,R.id.rl_belonghouse,R.id.rl_customer_footprint,
		R.id.rl_buyhouseintent,R.id.rl_head,R.id.rl_telephone,R.id.rl_city})
	public void onClick(View v) {
		// The click ids come from the @OnClick annotation above, so this one method serves all
		// eight rows.
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		// Opens the zoom viewer only if the cached head file exists; a missing file is ignored.
		case R.id.rl_head:
			if(headFile==null||!headFile.exists()){
				//没有头像文件时不做处理
			}else{
				Log.i("info", "headFile==>"+headFile.getAbsolutePath());
				startActivity(new Intent(OwnHomePageActivity.this,ImagviewZoomActivity.class).putExtra("image", headFile.getAbsolutePath()));
			}			
			break;
		case R.id.rl_buyhouseintent://购房意向
			Intent intent = new Intent(OwnHomePageActivity.this, BuyHouseIntentActivity.class);
			intent.putExtra("id", userid);
			startActivity(intent);
			break;
		case R.id.rl_customer_footprint://置业足迹
			Intent intent4 = new Intent(OwnHomePageActivity.this, CustomerFootprintActivity.class);
			intent4.putExtra("id", userid);
			startActivity(intent4);
			break;
		case R.id.rl_belonghouse://所属楼盘
			Intent intent2 = new Intent(OwnHomePageActivity.this, BelongHouseActivity.class);
			intent2.putExtra("id", userid);
			startActivity(intent2);
			break;
		case R.id.rl_telephone://拨打电话
			Intent intent3 = new Intent(OwnHomePageActivity.this, SocialDataActivity.class);
			// Own page takes the phone from the stored map. For others, the break leaves the
			// switch without opening anything until the detail response has set
			// commentInfoDataBean.
			if(enterUserId==userid){
				intent3.putExtra("phone", (String) map.get("phoneNum"));
			}else if(commentInfoDataBean==null){
				//资料还没有加载到时不做处理
				break;
			}else{
				intent3.putExtra("phone", commentInfoDataBean.getMobilePhone());
			}
			startActivity(intent3);
			break;
		case R.id.rl_picture:
			// Sends the viewed id and the current title so the settings screen can edit the note
			// name; the new name returns through MOREDETAILS_CODE.
			Intent intent_more = new Intent(OwnHomePageActivity.this,OwnMoreSettingActivity.class);
			intent_more.putExtra("id",userid);
			intent_more.putExtra("name", tv_name.getText().toString());
			startActivityForResult(intent_more, MOREDETAILS_CODE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//得到备注名字
		if(resultCode==RESULT_OK && requestCode == MOREDETAILS_CODE){
			// The returned note name replaces the title. The nickname line is shown again only if
			// the detail response has already arrived.
			String notemame = data.getStringExtra("notename");
			tv_name.setText(notemame);
			if(commentInfoDataBean!=null){
				nickName.setVisibility(View.VISIBLE);
				nickName.setText("昵称："+commentInfoDataBean.getNickName());
			}
		}
		//得到基本信息
		if (requestCode == REQUEST_Codeinfo && resultCode == 2) {
			Log.i("info", "Own==>onActivityResult");
			SharedPreferencesUtils su = new SharedPreferencesUtils(OwnHomePageActivity.this);
			Map<String, ?> map = su.readSharedPerences("mfquser");
			// An empty or missing map leaves the page as it is.
			if(map==null||map.size()==0){
				
			}else{
				int headflag = (Integer) map.get("headflag");
				String name = (String) map.get("nickname");
				int userId = (Integer) map.get("userId");
				String s = (String) map.get("sign");
				String sex = (String) map.get("sex");
				String path="http://www.homeapp.example/common/download.action?downloadId="+userId+"&downloadType=4&mediaType=6&fileName=f.jpg";
				String headName = FileUtil.getHeadPath(userId);
			    // A stored userId of 0 skips every update, matching Loaddata's rule for id 0.
			    if(userId==0){
				
			    }else{
			    	if(sex!=null&&!"".equals(sex)){
						//性别 (1-男 2-女 8-保密)
						if("男".equals(sex)){
							iv_name.setVisibility(View.VISIBLE);
							iv_name.setImageResource(R.drawable.zx_nan);
						}else if("女".equals(sex)){
							iv_name.setVisibility(View.VISIBLE);
							iv_name.setImageResource(R.drawable.zx_nv);
						}else if("保密".equals(sex)){
							iv_name.setVisibility(View.GONE);
						}
					}
					tv_name.setText(name);
					// headflag 0 shows the empty-head placeholder; 1 loads the head image; other
					// values change nothing.
					if(headflag==0){//没有头像
						Log.i("info", "没有头像");
						iv_head.setImageResource(R.drawable.head_square_null);
					}else if(headflag==1){//有头像
						Log.i("info", "有头像");
						File file = new File(FileUtil.getFolderPath(OwnHomePageActivity.this, FileUtil.TYPE_CACHE,"publish"));
						// The cache folder is created first so the download task can write the
						// head file into it.
						if(!file.exists()){
							file.mkdirs();
						}
						File f = new File(file.getAbsoluteFile(), headName);
						if(!f.exists()){//本地还没有
							Log.i("info", "头像不在本地");
							MyHeadImagAsynctask task=new MyHeadImagAsynctask(OwnHomePageActivity.this, iv_head);
							task.execute(new String[]{path,headName});
						}else{//本地已经存在了
							Log.i("info", "头像已存本地");
							Log.i("info", "地址:"+f.getAbsolutePath());
							ImageLoader.getInstance().displayImage("file:///"+f.getAbsolutePath(), iv_head);
						}
					}
			    }
			}	
		}

	}
/**
 * @param myUserId 当前用户id
 * @param friendId 添加好友的用户id
 */
private void DealFriendApplyMethod(final int myUserId, final int friendId) {
	
	RequestParams params=NetworkUtils.getRequestParams();
	HttpUtils httpUtils=NetworkUtils.getHttpUtils();
	params.addBodyParameter("userId", myUserId+"");//本人
	params.addBodyParameter("friendId", friendId+"");//好友
	System.out.println("---userId---"+myUserId+"---friendid---"+friendId);
	// Per the server codes noted below, 1 agrees, 0 leaves the request pending and -1 ignores it.
	params.addBodyParameter("type", "1");//是否同意 ，1是同意
	//1-同意  0-占不处理   -1-冷处理  
	httpUtils.send(HttpMethod.POST, 
			"http://www.homeapp.example/user/dealFriendApply.action"
			, params,
			new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					com.zalridex.util.T.showShort(OwnHomePageActivity.this, "解析错误");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// {"operFlag":"1000"}
					String result = arg0.result;
					if(result != null){
						try {
							org.json.JSONObject object=new org.json.JSONObject(result);
							String operFlag = object.optString("operFlag");
							// On success the button becomes send-message, using the same chat
							// prefix and finish() as a friend's page.
							if(operFlag.equals("1000")){
								com.zalridex.util.T.showShort(OwnHomePageActivity.this, "添加好友成功");
								iv_own.setBackgroundResource(R.drawable.selector_sendmessage);
								iv_own.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										startActivity(new Intent(OwnHomePageActivity.this, ChatActivity.class).putExtra(
												"userId", "mfyg_mfq_"+friendId).putExtra("nick", tv_name.getText().toString()).putExtra("isproperty", isproperty));
										finish();
									}
								});
								//把好友的信息加到本地
								Map<String, UserInfo> messageUserlist = userDao.getContactList(myUserId);
								//添加本地通讯录
								if(!messageUserlist.containsKey(friendId+"")){
									String userT="";
									// The stored user type is "2" when this page was opened as an
									// adviser, otherwise "3".
									if(isproperty){
									//2-置业顾问
										userT="2";
									}else{
									//1-购房者  2-置业顾问 3-资讯顾问 (4-销售  5-经纪人 6-老板)
										userT="3";
									}
									// The nickname comes from nickNameString, which Loaddata's
									// response handler fills only on the branch where no note name
									// came back.
									UserInfo userInfo = new UserInfo(friendId, nickNameString, "",userT);
									userDao.saveContact(myUserId, userInfo);
								}
								//更改新朋友的消息
				        		userDao.upDataFriengFlag(myUserId, friendId+"", "0");
								
							}else if(operFlag.equals("1001")){
								String errorCode = object.optString("errorCode");
								// Error code "1" means the other side withdrew the request; "98"
								// and "99" are shown as parameter error and system busy.
								if("1".equals(errorCode)){
									com.zalridex.util.T.showShort(OwnHomePageActivity.this, "对方取消好友添加");
								}else if("98".equals(errorCode)){
									com.zalridex.util.T.showShort(OwnHomePageActivity.this, "参数有误");
								}else if("99".equals(errorCode)){
									com.zalridex.util.T.showShort(OwnHomePageActivity.this, "系统繁忙");
								}							
							}
						} catch (JSONException e) {
							// A body that is not valid JSON is only printed; no toast is shown.
							e.printStackTrace();
						}	
					}
				}
				
				
			});
}
}

/*
 * Shows one publication with its comment thread and lets the user post, reply to and delete
 * comments, with an emoticon panel that inserts images into the input box. onCreate injects the
 * views and calls initView, which reads the stored user map and the launch extras. It then either
 * requests the publication's details from the server or builds one fixed publication locally. Both
 * paths end in LoadCommentData, which fills the shared list and listpub and rebuilds the
 * CommentAdapter. Posting and deleting change the same list, and a successful post reloads it from
 * the server.
 */
package com.zalridex.view;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.CommentAdapter;
import com.zalridex.bean.CommentBean;
import com.zalridex.bean.CommentDataBean;
import com.zalridex.bean.Expressions;
import com.zalridex.bean.ShowPublicBeanData;
import com.zalridex.bean.ShowPublicBeanVoice;
import com.zalridex.bean.ShowPublishBean;
import com.zalridex.bean.TagInfo;
import com.zalridex.util.KeyBoardUtil;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Also acts as the click listener for the emoticon toggle, which is bound by annotation to onClick
 * below.
 */
public class CommentActivity extends BaseActivity implements OnClickListener{
	private  BitmapUtils bitmapUtils;
	private PopupWindow popupWindow;
	@ViewInject(R.id.lv_content) ListView listView;
	//评论内容 
	@ViewInject(R.id.et_sendmessage) EditText editText;
	@ViewInject(R.id.rl_direct_activity) RelativeLayout rl_back;
	@ViewInject(R.id.tv_tab) TextView tv_tab;
	@ViewInject(R.id.bt_send) Button bt_send;
	@ViewInject(R.id.comment_bq_vp) ViewPager viewPager;
	// 表情分页的结果集合
	private ArrayList<GridView> phizLists;
	// 表情页界面集合
	private GridView gridView0;
	private GridView gridView1;
	private GridView gridView2;
	// 显示表情图片
	private int[] expressionImages;
	private int[] expressionImages1;
	private int[] expressionImages2;
	// 显示表情图片名称
	private String[] expressionImageNames;
	private String[] expressionImageNames1;
	private String[] expressionImageNames2;
	// 游标显示布局
	@ViewInject(R.id.chat_phiz_point_layout) private LinearLayout pointLayout;
	// 游标
	private int index;
	// 表情分页指示点
	@ViewInject(R.id.phiz_page0_iv) ImageView page0;
	@ViewInject(R.id.phiz_page1_iv) ImageView page1;
	@ViewInject(R.id.phiz_page2_iv) ImageView page2;
	// 表情面板是否打开
	private boolean isPhizOpened = false;
	/**
	 * Comment rows shown in listView, shared with the adapter; list positions from item clicks
	 * index straight into it, so it must match what the adapter displays.
	 */
	private  List<CommentDataBean> list = new ArrayList<CommentDataBean>();
	private CommentAdapter adapter;
	/**
	 * Holds the single publication passed to every CommentAdapter; it is filled before
	 * LoadCommentData runs on each path.
	 */
	private  List<ShowPublicBeanData> listpub = new ArrayList<ShowPublicBeanData>();
	/**
	 * User values read from the "mfquser" preferences; later code casts "userId" to Integer, so
	 * that entry must be stored as an Integer.
	 */
	private Map<String,?>  map=null;
	private ArrayList<ShowPublicBeanData> datalist = new ArrayList<ShowPublicBeanData>();			
	private ShowPublishBean showPublishBean;
	private String publishId;
	/**
	 * Publisher's user id from the intent, defaulting to 0; it picks the query type in
	 * LoadPublishData and is sent as pubUserId when posting.
	 */
	private int userIdpub;
	private String intenttype;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private TextView deleteTv;
	private String headflag;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_comment);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// Injection must follow setContentView so the annotated fields resolve, and precede
		// initView, which uses them at once.
		ViewUtils.inject(this);
		initView();
	}

//initview
	private void initView() {		
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		map= sharedPreferencesUtils.readSharedPerences("mfquser");
		bitmapUtils = new BitmapUtils(this);
		tv_tab.setText("评论");
		Intent intent = getIntent();
		intenttype = intent.getStringExtra("intenttype");
		// Requires the intenttype extra; "adapter" and "publish" both load the publication from
		// the server, "tagdetails" builds one locally, and any other value loads nothing.
		if(intenttype.equals("adapter")){
			publishId = intent.getStringExtra("publishId");
			userIdpub = intent.getIntExtra("userIdPub", 0);
			headflag = intent.getStringExtra("headflag");
			name = intent.getStringExtra("name");
			LoadPublishData(userIdpub,publishId);		
		}else if(intenttype.equals("tagdetails")){	
			tv_tab.setText("标签详情");
			TagDetatils();	
		}else if(intenttype.equals("publish")){
			tv_tab.setText("发布详情");
			publishId = intent.getStringExtra("publishId");
			userIdpub = intent.getIntExtra("userIdPub", 0);
			headflag = intent.getStringExtra("headflag");
			name = intent.getStringExtra("name");
			LoadPublishData(userIdpub,publishId);						
		}
		rl_back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});	
		// The send button gets a top-level comment handler only after the input box is clicked; a
		// later list-item click replaces it with a reply handler, so the last one set wins.
		editText.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				System.out.println("---------------进入edittextclick");
				bt_send.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {						
						PublishComment(0, "","1");					
					}
				});
			}		 	
		});		 			
		// Opens the keyboard and points the send button at a reply to the tapped comment, using
		// its user id, nickname and comment type "2".
		listView.setOnItemClickListener(new OnItemClickListener() {
		
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position,
					long id) {
				
				KeyBoardUtil.openKeybord(editText, CommentActivity.this);
				editText.setHint("回复："+list.get(position).getNickName());
				System.out.println("---------------进入评论的评论");
				bt_send.setOnClickListener(new OnClickListener() {				
					@Override
					public void onClick(View v) {						
						PublishComment(list.get(position).getUserId(), list.get(position).getNickName(),"2");					
					}
				});
			}
		});	
		// A long press opens a dialog whose delete action removes the comment at the pressed
		// position; the position is captured when the dialog opens.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				View v = LayoutInflater.from(CommentActivity.this).inflate(R.layout.dialog_delet_comment, null);
				deleteTv = (TextView) v.findViewById(R.id.tv_delete);
				
				final Dialog dialog = new Dialog(CommentActivity.this, R.style.dialog);
				dialog.setContentView(v);
				Window dialogWindow = dialog.getWindow();
				dialogWindow.setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				deleteTv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						System.out.println("-----position"+position);
						dialog.dismiss();
						deleteComment(position);
					}
				});		
				dialog.show();
				return true;			
				
			
				
			}
		});
		// The emoticon arrays must be assigned before initViewPager, which reads the first set
		// right away.
		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;
		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		initViewPager();
		
	}

	/**
	 * Fetches the publication's details, stores them as the only entry of listpub, and only then
	 * loads comments, so the adapter always gets a filled listpub on this path.
	 */
	private void LoadPublishData(int userIdPub,final String publishId) {
		int UserId =(Integer) map.get("userId");
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("targetId", publishId);
		// Type is 3 when the stored userId is 0, 1 when it equals the publisher's id and 2
		// otherwise; for example, stored 7 and publisher 7 send type 1 with userId "7".
		if(UserId == 0){
			params.addBodyParameter("type", "3");
		}else{
			params.addBodyParameter("userId", UserId+"");
			if(UserId == userIdPub){
				params.addBodyParameter("type", "1");
			}else{
			params.addBodyParameter("type", "2");
			}
			
		}
		System.out.println("---UserId--"+UserId+"-------targetId---"+publishId);		
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		httpUtils.send(HttpMethod.POST, "http://www.app.example/user/queryPublishDetail.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("发布信息详情下载失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("----------下载发布详情-------"+arg0.result);
				if (result != null) {
					JSONObject parseObject = JSONObject.parseObject(result);
					// Only operFlag "1000" parses the data and goes on to load comments; "1001"
					// and any other flag leave the screen without comments.
					if(parseObject.getString("operFlag").equals("1000")){
						ShowPublicBeanData showPublishBean = JSONObject.parseObject(parseObject.getString("data"),ShowPublicBeanData.class);
						listpub.clear();
						listpub.add(showPublishBean);
						System.out.println("------listpub----"+listpub.toString());
						LoadCommentData(publishId);
					}else if(parseObject.getString("operFlag").equals("1001")){
						
					} 
					
				}
			}
	});
	}
	
	/**
	 * Deletes the comment at the given position: on the server when it has a commentId, otherwise
	 * only from the local list.
	 */
	private void deleteComment(final int position) {
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("targetId", publishId);
		params.addBodyParameter("userId", ""+(Integer) map.get("userId"));
		// A comment without a commentId, such as the placeholder row added for an empty result, is
		// removed locally without a request.
		if(list.get(position).getCommentId()!=null){
			params.addBodyParameter("commentId", list.get(position).getCommentId()+"");
			HttpUtils httpUtils = NetworkUtils.getHttpUtils();		
			httpUtils.send(HttpMethod.POST, "http://www.app.example/user/removeComment.action", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out.println("删除评论失败"+arg1+arg0);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println(arg0.result);
					if (arg0.result != null) {
						try {
							org.json.JSONObject jsonObject = new org.json.JSONObject(arg0.result);
							if(jsonObject.getString("operFlag").equals("1000")){
								Toast.makeText(CommentActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
								// Removal uses the position captured at the long press, so the
								// list must not have been reloaded in between.
								list.remove(position);
								adapter.notifyDataSetChanged();
							}else{
								String errorCode = jsonObject.optString("errorCode");
								if("98".equals(errorCode)){
									Toast.makeText(CommentActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
								}else if("99".equals(errorCode)){
									Toast.makeText(CommentActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		});		
		}else if(list.get(position).getCommentId() == null){
			System.out.println("-----position----"+position);
			list.remove(position);
			adapter.notifyDataSetChanged();
		}
		
		
		 
	}

	/**
	 * Builds one publication with fixed values and a single tag at x 400, y 338, adds it to
	 * listpub, sets headflag and name, and then loads comments for publishId.
	 */
	private void TagDetatils() {	
		ShowPublicBeanData showPublicBeanData = new ShowPublicBeanData();
		ArrayList<TagInfo> markDatalist = new ArrayList<TagInfo>();
		TagInfo tagInfo = new TagInfo();
		tagInfo.setType("01");
		tagInfo.setX(400);
		tagInfo.setY(338);
		tagInfo.setZ(0);
		tagInfo.setContent("太棒了");
		markDatalist.add(tagInfo);
		
		showPublicBeanData.setMarkData(markDatalist);
		
		showPublicBeanData.setPubid("2015031300000003");
		showPublicBeanData.setUserId(200005);
		Long publishtim = 1426222437000l;
		showPublicBeanData.setPublishTime(publishtim);
		showPublicBeanData.setContent("望京SOHO的魅力");
		showPublicBeanData.setMediaType(2);
		showPublicBeanData.setPublishType("01");
		showPublicBeanData.setCommentCount(0);
		showPublicBeanData.setPraiseCount(1);
		showPublicBeanData.setCollectCount(0);
		ArrayList<String> fileData = new ArrayList<String>();
		fileData.add("1.jpg");
		showPublicBeanData.setFileData(fileData);
		ArrayList<ShowPublicBeanVoice> voice = new ArrayList<ShowPublicBeanVoice>();
		showPublicBeanData.setVoice(voice);
		listpub.add(showPublicBeanData);
		headflag = "0";
		name = "demo";
		LoadCommentData(publishId);
		}

	/**
	 * Posts the text in the input box as a comment; UserId 0 and an empty NickName mean a
	 * top-level comment, and id is sent as commentType ("1" top-level, "2" reply as called here).
	 */
	private void PublishComment(int UserId, final String NickName, final String id) {
		final String contentString = editText.getText().toString();
		if(contentString.length()>0){
			// The button stays disabled while the request is pending, and both callbacks turn it
			// back on, so a double tap cannot send twice.
			bt_send.setClickable(false);
			bt_send.setBackgroundResource(R.drawable.fasong_down);
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("targetId", publishId);
			if(UserId!=0){
			params.addBodyParameter("targetUserId", UserId+"");
			}
			if(NickName !=""){
			params.addBodyParameter("targetNickname",  ""+NickName);
			}
			params.addBodyParameter("commentType", id);
			params.addBodyParameter("pubUserId", userIdpub+"");
			params.addBodyParameter("content", contentString);
			// The user id and nickname are joined into strings, so a missing entry is sent as the
			// text "null".
			params.addBodyParameter("userId", ""+map.get("userId"));
			params.addBodyParameter("nickName", ""+map.get("nickname"));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"http://www.app.example/user/commentPublish.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							System.out.println("发布评论解析错误");
							bt_send.setClickable(true);
							bt_send.setBackgroundResource(R.drawable.send);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							System.out.println(arg0.result);
							bt_send.setClickable(true);
							bt_send.setBackgroundResource(R.drawable.send);
							if(arg0.result!=null){
								try {

									org.json.JSONObject jsonObject = new org.json.JSONObject(arg0.result);
									if(jsonObject.getString("operFlag").equals("1000")){									
										Toast.makeText(CommentActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
										editText.setText("");
										editText.setHint("");
										// After a successful post, the box is cleared and the
										// whole thread is fetched again rather than the new
										// comment being added locally.
										LoadCommentData(publishId);
										// This runs before the reload started above has finished,
										// so it scrolls using the row count from before the new
										// comment arrives.
										listView.setSelection(listView.getCount() - 1);
									}else{
										String errorCode = jsonObject.optString("errorCode");
										if("98".equals(errorCode)){
											Toast.makeText(CommentActivity.this, "参数有误", Toast.LENGTH_SHORT).show();
										}else if("99".equals(errorCode)){
											Toast.makeText(CommentActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
				});
		}else{
			Toast.makeText(CommentActivity.this, "评论不能为空", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Fetches the first page of comments and replaces the adapter; the fields list, listpub,
	 * intenttype, headflag and name must be set before the response arrives.
	 */
	private  void  LoadCommentData(final String publishId) {
		int UserId =(Integer) map.get("userId");
		RequestParams params = new RequestParams();
		HttpUtils httpUtils = new HttpUtils();		
		params.addBodyParameter("targetId", publishId);
		params.addBodyParameter("userId", UserId+"");
		// Requests page 1 with up to 50 comments; no later pages are fetched here.
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageSize", "50");
		httpUtils.send(HttpMethod.POST, "http://www.app.example/user/queryComment.action", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					System.out.println("下载评论解析错误");

					Toast.makeText(CommentActivity.this, "解析错误", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println("-----获取评论数据-----"+arg0.result);
					String result =arg0.result;
					
					if (result!=null) {
						CommentBean  commentBean = JSONObject.parseObject(result,CommentBean.class);
						if(commentBean!=null){		
							ArrayList<CommentDataBean> datalist = commentBean.getData();
							// When there are no comments, one placeholder row is appended without
							// clearing the list, so rows from a previous load stay above it.
							if(datalist==null||datalist.size()==0){
								CommentDataBean comment = new CommentDataBean();
								comment.setNickName("没有值");
								list.add(comment);
							}else{
								// The first comment is added and then the full list again, so the
								// list holds one more row than the response; for example, 3
								// comments give 4 rows, with the first one twice.
								list.clear();
								list.add(datalist.get(0));
								list.addAll(datalist);														
							}											
							// A new adapter is built on each load, so the list view resets to the
							// top unless it is scrolled afterwards.
							adapter= new CommentAdapter(CommentActivity.this, list ,listpub,intenttype,headflag,name);
							listView.setAdapter(adapter);		
						}
						
					}
				}
		});
	}
	/**
	 * 初始化表情viewpager
	 */
	private void initViewPager() {
		// Creates three emoticon grids but fills only the first one here; the second and third get
		// their adapters in onPageSelected when their page is shown.
		LayoutInflater inflater = LayoutInflater.from(this);
		//加载第一页(0~23)
		phizLists = new ArrayList<GridView>();
		gridView0 = (GridView) inflater.inflate(R.layout.expression_grid0, null);
		List<Map<String , Object>> listItems = new ArrayList<Map<String,Object>>();
		// Reads indexes 0 to 23, so each image array must have at least 24 entries.
		for (int i = 0; i < 24; i++) {
			Map<String, Object> listItem = new HashMap<String, Object>();
			listItem.put("image", expressionImages[i]);
			listItems.add(listItem);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems,
				R.layout.single_expression, new String[] { "image" },
				new int[] { R.id.simgle_phiz_iv });
		
		gridView0.setAdapter(simpleAdapter);
		// 表情单击事件
		gridView0.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
		
				// The image index wraps with modulo, but the name arrays below use the raw
				// position, so each name array must be at least as long as the grid.
				Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
						expressionImages[arg2% expressionImages.length]);
				ImageSpan imageSpan = new ImageSpan(CommentActivity.this, bitMap);
				// 去掉表情名称两端的括号，并用表情图片显示这段文字
				SpannableString spanStr = new SpannableString(
						expressionImageNames[arg2].substring(1,
								expressionImageNames[arg2].length() - 1));

				// The name loses its first and last characters, and the image span covers the
				// whole trimmed text; for example, a 6-character name gives 4 characters, with the
				// span from 0 to 4.
				spanStr.setSpan(imageSpan, 0,
						expressionImageNames[arg2].length() - 2,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// 将表情放在message
				editText.append(spanStr);
				System.out.println("edit的内容"+" = " + spanStr);
			}
		});

		phizLists.add(gridView0);
		// 第二页
		gridView1 = (GridView) inflater.inflate(R.layout.expression_grid1, null);

		phizLists.add(gridView1);
		// 第三页
		gridView2 = (GridView) inflater.inflate(R.layout.expression_grid2, null);

		phizLists.add(gridView2);
		// 设置数据
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Matching by identity works because instantiateItem returns the view itself as
				// the key.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return phizLists.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(phizLists.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(phizLists.get(position));
				return phizLists.get(position);
			}
		};

		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	/**
	 * Toggles the emoticon pager and its page dots together and records the state in isPhizOpened,
	 * so the next tap does the opposite.
	 */
	@OnClick({R.id.ivPopUp})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivPopUp:
			if (isPhizOpened) {
				viewPager.setVisibility(View.GONE);
				pointLayout.setVisibility(View.GONE);
				isPhizOpened = false;
			} else {
				viewPager.setVisibility(View.VISIBLE);
				pointLayout.setVisibility(View.VISIBLE);
				isPhizOpened = true;
			}
			break;
		}
	}
	// 指引页面更改事件监听器
	class GuidePageChangeListener implements OnPageChangeListener {
		// 页卡滑动事件
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		// 当某一个页卡被选中时调用
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int arg0) {
			// Highlights the dot for the selected page, and for pages 1 and 2 builds that grid's
			// adapter and click handler, rebuilding them each time the page is selected.
			switch (arg0) {
			case 0:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.dian_down));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.dian));
				break;
			case 1:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.dian));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.dian_down));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.dian));
				
				// Fills the second grid with 24 images from the second set; its click handler
				// reads images and names from that set, so taps never insert first-page emoticons.
				List<Map<String , Object>> listItems1 = new ArrayList<Map<String,Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem1 = new HashMap<String, Object>();
					
					listItem1.put("image", expressionImages1[i]);
					listItems1.add(listItem1);
				}
				SimpleAdapter simpleAdapter1 = new SimpleAdapter(CommentActivity.this, listItems1,
						R.layout.single_expression, new String[] { "image" },
						new int[] { R.id.simgle_phiz_iv });

				gridView1.setAdapter(simpleAdapter1);
				// 表情单击事件
				gridView1.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
								expressionImages1[arg2% expressionImages1.length]);
						ImageSpan imageSpan = new ImageSpan(CommentActivity.this, bitMap);
						// 去掉表情名称两端的括号，并用表情图片显示这段文字
						SpannableString spanStr = new SpannableString(
								expressionImageNames1[arg2].substring(1,
										expressionImageNames1[arg2].length() - 1));

						spanStr.setSpan(imageSpan, 0,
								expressionImageNames1[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 将表情放在message
						editText.append(spanStr);
						System.out.println("edit的内容"+" = " + spanStr);
					}
				});
				break;
			// The third page resets the other two dots and fills its grid from the third image and
			// name set in the same way.
			case 2:
				page0.setImageDrawable(getResources().getDrawable(R.drawable.dian));
				page1.setImageDrawable(getResources().getDrawable(R.drawable.dian));
				page2.setImageDrawable(getResources().getDrawable(R.drawable.dian_down));
				List<Map<String , Object>> listItems2 = new ArrayList<Map<String,Object>>();
				for (int i = 0; i < 24; i++) {
					Map<String, Object> listItem2 = new HashMap<String, Object>();
					
					listItem2.put("image", expressionImages2[i]);
					listItems2.add(listItem2);
				}
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(CommentActivity.this, listItems2,
						R.layout.single_expression, new String[] { "image" },
						new int[] { R.id.simgle_phiz_iv });

				gridView2.setAdapter(simpleAdapter2);
				// 表情单击事件
				gridView2.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {
						
						Bitmap bitMap = BitmapFactory.decodeResource(getResources(),
								expressionImages2[arg2 % expressionImages2.length]);
						ImageSpan imageSpan = new ImageSpan(CommentActivity.this, bitMap);
						// 去掉表情名称两端的括号，并用表情图片显示这段文字
						SpannableString spanStr = new SpannableString(
								expressionImageNames2[arg2].substring(1,
										expressionImageNames2[arg2].length() - 1));

						spanStr.setSpan(imageSpan, 0,
								expressionImageNames2[arg2].length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// 将表情放在message
						editText.append(spanStr);
						System.out.println("edit的内容"+" = " + spanStr);
					}
				});
				

			default:
				break;
			}
		}
	}

}

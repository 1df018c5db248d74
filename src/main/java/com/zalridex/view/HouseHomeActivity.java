/*
 * Shows a housing project's home page: an embedded Unity 3D view on top and, below it in a scroll
 * view, price and overview text, recommended floor-plan cards and a location map. When the device
 * is online, project data is posted for by id, rendered, and cached in a per-project file. When
 * offline, the page is rendered from that file instead. The public methods loadProject, unityBack,
 * openPlan, displayDialog and makePauseUnity serve the 3D side and post their UI work with
 * runOnUiThread. The activity talks back through UnitySendMessage to the object named Manager. The
 * 3D download starts only after loadProject has marked it ready, and again when a Wi-Fi connection
 * is reported.
 */
package com.zalridex.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.bean.HouseDetailsBean;
import com.zalridex.bean.HouseTypeBean;
import com.zalridex.broadcast.NetBroadCastReciver;
import com.zalridex.myview.BorderScrollView;
import com.zalridex.util.DensityUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.FileUtil;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;
import com.zalridex.util.StringUtil;
import com.zalridex.util.T;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 功能:模块化项目首页
 *
 */
public class HouseHomeActivity extends UnityPlayerActivity implements
		View.OnClickListener, BorderScrollView.OnScrollListener,
		NetBroadCastReciver.NetListener {

	@ViewInject(R.id.common_head_title)
	private TextView titleTv;

	/**
	 * 顶部布局
	 */
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRl;
	@ViewInject(R.id.unity_layout)
	private LinearLayout unityLayout;
	// 3D布局
	@ViewInject(R.id.tvr_mask_layout)
	private RelativeLayout maskLayout;
	@ViewInject(R.id.tvr_3d_icon_layout)
	private RelativeLayout d3IconLayout;
	@ViewInject(R.id.tvr_guide_layout)
	private RelativeLayout guideLayout;

	// 模块布局
	@ViewInject(R.id.house_home_head)
	private View headView;
	@ViewInject(R.id.house_home_submodule)
	private View submoduleLayout;
	@ViewInject(R.id.house_home_scrollview)
	private BorderScrollView scrollView;

	private String projectId = "";
	private String projectName = "";
	/**
	 * These two flags alternate so that the slide animations in onScrollDown and onScrollUp run
	 * once per change of direction, starting with down.
	 */
	private boolean isScrollDown = true;
	private boolean isScrollUp = false;

	/**
	 * fullScreen sets this and unityBack clears it; closeMe reads it to choose between ending 3D
	 * and finishing.
	 */
	private boolean isFullScreen = false;
	private boolean isReadyDownload = false;
	/**
	 * Starts true, so closeMe ignores close requests until loadProject clears it.
	 */
	private boolean isAlreadyQuit = true;

	// 户型图开启状态
	private boolean isPlanOpened = false;
	private String oldPlanId = "";
	public boolean isShow = false; // 是否循环播放动画

	// 底部布局
	@ViewInject(R.id.house_home_price_layout)
	private RelativeLayout priceLayout;
	@ViewInject(R.id.house_home_price_tv2)
	private TextView priceTv;
	@ViewInject(R.id.house_home_kaipan_tv)
	private TextView openTimeTv;
	@ViewInject(R.id.house_home_onsell_tv)
	private TextView onSellTv;
	@ViewInject(R.id.house_home_address_tv)
	private TextView addressTv;
	@ViewInject(R.id.online_choose_rl)
	private RelativeLayout onlineChooseRl;

	/**
	 * Floor-plan list from the last displayed response, null until one arrives; the card click
	 * listeners and openOnePlan look items up in it.
	 */
	private List<HouseTypeBean> typeBeans = null;
	// 户型图片列表
	@ViewInject(R.id.recommend_house_type_layout)
	private LinearLayout recommendHouseType;
	// 推荐户型布局
	@ViewInject(R.id.pro_recommend_layout)
	private LinearLayout recommendLayout;

	// 图片加载器
	private BitmapUtils bitmapUtils = null;
	/**
	 * Overwritten for each card in initscrollview, so after the loop it holds the last item.
	 */
	private HouseTypeBean houseTypeBean = null;

	private String proLocAddress = "";
	private String latitude = "";
	private String longitude = "";

	// 地址布局
	@ViewInject(R.id.pro_locat_layout)
	private LinearLayout locatLayout;
	@ViewInject(R.id.pro_loc_img)
	private ImageView locIv;
	@ViewInject(R.id.buy_privilege_rl)
	private RelativeLayout privilegelayout;
	@ViewInject(R.id.zhiye_guwen_rl)
	private RelativeLayout zygwRl;
	@ViewInject(R.id.project_circle_rl)
	private RelativeLayout projectCircleRl;

	// 项目概述TextView
	@ViewInject(R.id.hand_date_content_tv)
	private TextView handDateTv;
	@ViewInject(R.id.info_tenement_type_tv)
	private TextView tenementTypeTv;
	@ViewInject(R.id.info_build_type_tv)
	private TextView buildTypeTv;
	@ViewInject(R.id.info_decorate_tv)
	private TextView decorateTv;
	@ViewInject(R.id.info_equity_tv)
	private TextView equityTv;
	@ViewInject(R.id.info_plot_tv)
	private TextView plotTv;
	@ViewInject(R.id.info_afforest_tv)
	private TextView afforestTv;
	@ViewInject(R.id.info_tenementCount_tv)
	private TextView tenementCountTv;
	@ViewInject(R.id.info_strataFee_tv)
	private TextView strataFeeTv;
	@ViewInject(R.id.info_developer_tv)
	private TextView developerTv;
	@ViewInject(R.id.info_park_tv)
	private TextView parkTv;
	@ViewInject(R.id.pro_location_tv)
	private TextView proLocationTv;
	@ViewInject(R.id.pro_loc_house_name)
	private TextView proNameTv;
	@ViewInject(R.id.tvr_layout2)
	private LinearLayout tvrLayou2;
	// 网络状态监听
	private NetBroadCastReciver receiver;

	/**
	 * UnityPlayerActivity重写方法 onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject fills every @ViewInject field and binds the @OnClick handler. That is
		// why it runs before the inherited mUnityPlayer is added to unityLayout and before init
		// touches any view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_home);
		ExitApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);
		unityLayout.addView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		init();

		// The receiver reports Wi-Fi and connectivity changes to onNetReceived; onDestroy
		// unregisters it, so the two calls stay paired.
		receiver = new NetBroadCastReciver();
		// 设置监听对象以获取网络变化的回调函数
		receiver.setOnReceivedMessageListener(this);
		IntentFilter filter = new IntentFilter();
		// 设置网络监听的类型
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// 注册监听
		registerReceiver(receiver, filter);
		// 检查是否要显示引导图
		showGuideView();
	}

	/**
	 * The guide and its mask show while the stored counter is above zero. It defaults to 3, and
	 * each tap on the guide lowers it by one, so after three dismissals (3, 2, 1, 0) the guide
	 * stays hidden.
	 */
	private void showGuideView() {
		SharedPreferences preferences = getSharedPreferences("about_guide",
				Context.MODE_PRIVATE);
		int times = preferences.getInt("lookTVRTimes", 3);
		if (times > 0) {
			guideLayout.setVisibility(View.VISIBLE);
			maskLayout.setVisibility(View.VISIBLE);
		}
	}

	private void init() {
		titleTv.setText("项目首页");
		Intent intent = getIntent();
		// Both extras are read with no null check on getExtras(); projectId also names the cache
		// file and the 3D project sent to Unity.
		projectId = intent.getExtras().getString("house_id");
		projectName = intent.getExtras().getString("house_name");
		titleTv.setText(projectName);
		bitmapUtils = new BitmapUtils(this);

		// 设置滚动监听
		scrollView.setOnScrollListener(this);
		// 加载动画
		animation1 = AnimationUtils.loadAnimation(this,
				R.anim.anim_tvr_fullscreen);
		animation2 = AnimationUtils.loadAnimation(this,
				R.anim.anim_tvr_fullscreen);
		animation3 = AnimationUtils.loadAnimation(this,
				R.anim.anim_tvr_fullscreen);
		// All three animations must be loaded before startAnimation1, which attaches a listener to
		// animation1 and chains into the other two; isShow keeps that chain looping.
		isShow = true;
		startAnimation1(iconTvrBg1);
		// 获取3D连接WIFI的用户设置
		SharedPreferencesUtils shareUtil = new SharedPreferencesUtils(this);
		// This stored preference decides the isOnlyWifi flag later sent in startDownload3d; when
		// the key is absent, isAutoLoad3d keeps its default of false.
		Map<String, ?> userMap = shareUtil.readSharedPerences("mfquser");
		if (userMap.containsKey("autoLoad3dAtWifi")) {
			isAutoLoad3d = (Boolean) userMap.get("autoLoad3dAtWifi");
		}
		initData();
	}

	private void initData() {
		// 本地网络判断
		if (NetworkUtils.isConnected(this)) {
			// The request is asynchronous and its callback runs later, so the delete below happens
			// before saveToLocal writes the fresh copy; a failed request leaves no cache behind.
			initDataFromServer();
			// 删除3D缓存
			String fileName = "tvr_" + projectId;
			File folder = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_DATA, "tvr"));
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folder.getAbsolutePath(), fileName);
			if (file.exists()) {
				file.delete();
			}
		} else {
			// An offline start shows the last cached response, if there is one; with no cache the
			// page keeps its empty layout.
			T.showLong(this, "当前没有网络，请先检查网络！");
			readFromLocal();
		}
	}

	// 从服务器端加载数据
	private void initDataFromServer() {
		// Posts userId and projectId as form fields; the JSON reply goes to displayList and is
		// then cached.
		RequestParams params = NetworkUtils.getRequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("projectId", projectId);
		HttpUtils httpUtils = NetworkUtils.getHttpUtils();
		String strUrl = "http://www.house-app.example/project/showProjectDetail.action";
		httpUtils.send(HttpRequest.HttpMethod.POST, strUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(HouseHomeActivity.this, "加载数据失败");
						L.d("HouseHomeActivity", "数据加载失败--" + msg + "---"
								+ error.getMessage());
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String result = response.result;
						System.out.println(result);
						// 处理结果集
						if (result != null) {
							displayList(result);
							// 存储到本地
							saveToLocal(result);
						}
					}
				});
	}

	/**
	 * Writes the raw response to tvr_<projectId> in the tvr data folder, creating the folder and
	 * file as needed; an IOException is only printed, and the page already rendered stays as it
	 * is.
	 */
	private void saveToLocal(String content) {
		String fileName = "tvr_" + projectId;
		File folder = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_DATA, "tvr"));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder.getAbsolutePath(), fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileUtil.writeFile(file.getAbsolutePath(), content);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same file that saveToLocal writes; an empty or absent read leaves the page
	 * untouched.
	 */
	private void readFromLocal() {
		String fileName = "tvr_" + projectId;
		File folder = new File(FileUtil.getFolderPath(this, FileUtil.TYPE_DATA, "tvr"));
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder.getAbsolutePath(), fileName);
		String temp = FileUtil.readFromFile(file.getAbsolutePath());
		if (StringUtil.isNotEmpty(temp)) {
			displayList(temp);
		}
	}

	/**
	 * 显示结果
	 * 
	 * @param result
	 */
	private void displayList(String result) {
		// Parses the whole response into HouseDetailsBean. operFlag 1000 fills the page. operFlag
		// 1001 maps errorCode 98 and 99 to specific toasts and any other code to a generic one.
		// Any other operFlag does nothing.
		HouseDetailsBean houseDetailsBean = JSONObject.parseObject(result,
				HouseDetailsBean.class);
		// 查看完毕
		if ("1000".equals(houseDetailsBean.getOperFlag())) {
			initDetailInfo(houseDetailsBean);

			typeBeans = houseDetailsBean.getModeData();
			initscrollview(typeBeans);
			// 设置位置
			proLocAddress = houseDetailsBean.getAddress();
			longitude = houseDetailsBean.getLongitude();
			latitude = houseDetailsBean.getLatitude();
			// 显示位置信息界面
			initLocat();

		}
		// 查看失败
		else if ("1001".equals(houseDetailsBean.getOperFlag())) {
			if ("98".equals(houseDetailsBean.getErrorCode())) {
				T.showShort(this, "参数有误!");
			} else if ("99".equals(houseDetailsBean.getErrorCode())) {
				T.showShort(this, "系统繁忙，请稍后再试~~~");
			} else {
				T.showShort(this, "未知错误！");
			}

		}

	}

	/**
	 * 显示基本数据
	 * 
	 * @param houseDetailsBean
	 */
	private void initDetailInfo(HouseDetailsBean houseDetailsBean) {
		// Each value is copied as text straight from the bean, with no formatting or handling of
		// empty values.
		priceTv.setText(houseDetailsBean.getPrice());// 均价
		openTimeTv.setText(houseDetailsBean.getOpenTime());// 开盘时间
		onSellTv.setText(houseDetailsBean.getRoomCount());// 在售户型数
		addressTv.setText(houseDetailsBean.getSaleAddress());// 售楼处地址
		// 项目概述
		handDateTv.setText(houseDetailsBean.getHandDate());
		tenementTypeTv.setText(houseDetailsBean.getWyType());
		buildTypeTv.setText(houseDetailsBean.getBuildType());
		decorateTv.setText(houseDetailsBean.getFitment());
		equityTv.setText(houseDetailsBean.getEquityAge());
		plotTv.setText(houseDetailsBean.getAreaRate());
		afforestTv.setText(houseDetailsBean.getGreenRate());
		tenementCountTv.setText(houseDetailsBean.getTenementCount());
		strataFeeTv.setText(houseDetailsBean.getWyAmt());
		developerTv.setText(houseDetailsBean.getDeveloper());
		parkTv.setText(houseDetailsBean.getParkInfo());

	}

	/**
	 * 为ScrollView动态设置子布局
	 * 
	 * @param typeBeans
	 */
	public void initscrollview(List<HouseTypeBean> typeBeans) {
		// With no floor plans, the whole recommendation block is hidden and no cards are built.
		if (typeBeans == null || typeBeans.size() == 0) {
			recommendLayout.setVisibility(View.GONE);
			return;
		}
		// Each item inflates one card with an image, a name and a size line, and appends it to
		// recommendHouseType in list order.
		for (int i = 0; i < typeBeans.size(); i++) {

			View view = LayoutInflater.from(this).inflate(
					R.layout.item_house_huxing, null);

			final ImageView imageView = (ImageView) view
					.findViewById(R.id.iv_house);
			houseTypeBean = typeBeans.get(i);
			// The thumbnail is fetched by modeId and fileName with mediaType=6, whereas
			// openOnePlan requests the full plan with mediaType=2.
			String imagePath = "http://www.house-app.example/common/download.action?downloadId="
					+ houseTypeBean.getModeId()
					+ "&downloadType=3&mediaType=6&fileName="
					+ houseTypeBean.getFileName();
			System.out.println("户型图片地址" + imagePath);
			bitmapUtils.display(imageView, imagePath,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							imageView.setImageBitmap(bitmap);

						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							// On failure, the placeholder is centred rather than scaled.
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imageView.setImageDrawable(getResources()
									.getDrawable(R.drawable.icon_placeholder));
						}
					});

			// 查看对应的户型图片
			imageView.setOnClickListener(new ImageViewClickListener(i));

			TextView tv1 = (TextView) view.findViewById(R.id.tv_huxing);
			// The title is the mode name plus a fixed suffix; the second line joins format and
			// area with no separator.
			tv1.setText(typeBeans.get(i).getModeName() + "户型");
			TextView tv2 = (TextView) view.findViewById(R.id.tv_jianjie);
			tv2.setText(typeBeans.get(i).getModeFormat()
					+ typeBeans.get(i).getArea());

			recommendHouseType.addView(view);

		}

	}

	/**
	 * ImageView的点击事件
	 */
	private class ImageViewClickListener implements View.OnClickListener {

		/**
		 * An index into typeBeans fixed at creation; the bean is looked up at click time and
		 * passed to HouseTypeActivity as a Serializable extra.
		 */
		private int i;

		public ImageViewClickListener(int i) {
			this.i = i;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(HouseHomeActivity.this,
					HouseTypeActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("houseTypeBean", typeBeans.get(i));
			intent.putExtras(b);
			startActivity(intent);

		}

	}

	/**
	 * 初始化定位
	 */
	private void initLocat() {
		// Both coordinates must be non-empty; otherwise the whole location block is hidden.
		if (StringUtil.isNotEmpty(longitude) && StringUtil.isNotEmpty(latitude)) {
			proLocationTv.setText(proLocAddress);
			// The centre and the marker both use longitude,latitude in that order, and the request
			// asks a public static map service for a 540 by 300 image at zoom 16.
			String lnglat = longitude + "," + latitude;
			String imagePath = "http://api.map.baidu.com/staticimage?center="
					+ lnglat + "&width=540&height=300&zoom=16&markers="
					+ lnglat
					+ "&markerStyles=-1,http://www.house-app.example/img/marker.png,-1";
			L.d("initLocat", imagePath);
			bitmapUtils.display(locIv, imagePath,
					new BitmapLoadCallBack<View>() {

						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							locIv.setScaleType(ImageView.ScaleType.FIT_XY);
							locIv.setImageBitmap(bitmap);
							// The map becomes clickable, and the project name appears over it,
							// only after the image has loaded; the click is handled by the
							// pro_loc_img case in onClick.
							locIv.setOnClickListener(HouseHomeActivity.this);
							proNameTv.setVisibility(View.VISIBLE);
							proNameTv.setText(projectName);
						}

						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
							// On failure, only the placeholder is shown and no click listener is
							// set, so the map screen cannot be opened from here.
							locIv.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_placeholder));
						}
					});
		} else {
			locatLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 发生点击事件
	 */
	@OnClick({ R.id.tvr_3d_icon_layout, R.id.tvr_guide_layout,
			R.id.project_circle_rl, R.id.online_choose_rl,
			R.id.buy_privilege_rl, R.id.zhiye_guwen_rl, R.id.common_back_rl })
	@Override
	public void onClick(View view) {
		// Ids listed in @OnClick are bound by ViewUtils.inject; pro_loc_img reaches this switch
		// only through the listener set in initLocat.
		switch (view.getId()) {
		// 全屏
		case R.id.tvr_3d_icon_layout:
			fullScreen();
			break;
		// 引导布局
		case R.id.tvr_guide_layout:
			// Dismissing the guide lowers the counter that showGuideView reads, for example from 3
			// to 2, and hides the guide and mask at once.
			SharedPreferences preferences = getSharedPreferences("about_guide",
					Context.MODE_PRIVATE);
			int times = preferences.getInt("lookTVRTimes", 3);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("lookTVRTimes", --times).commit();
			guideLayout.setVisibility(View.GONE);
			maskLayout.setVisibility(View.GONE);
			break;
		// 项目圈
		case R.id.project_circle_rl:
			startActivity(new Intent(this, ProjectRingAactivity.class)
					.setAction(projectId));
			break;
		// 在线选房
		case R.id.online_choose_rl:
			// When the plan list is hidden there is nothing to scroll to, so a toast is shown
			// instead.
			if (View.GONE == recommendHouseType.getVisibility()) {
				T.showShort(this, "暂无3D户型");
				break;
			}
			// The target is half the sum of the list height, the screen height and the map block
			// height, plus 80 pixels, using integer division: 600 + 1920 + 400 = 2920, halved to
			// 1460, plus 80 gives 1540.
			int y = (recommendHouseType.getMeasuredHeight()
					+ DensityUtil.getScreenHeight(this) + locatLayout
					.getMeasuredHeight()) / 2 + 80;
			scrollView.smoothScrollTo(0, y);
			break;
		// 购房特权
		case R.id.buy_privilege_rl:
			Intent priviIntent = new Intent(this, BuyPrivilegeActivity.class);
			priviIntent.putExtra("projectId", projectId);
			startActivity(priviIntent);
			break;
		// 职业顾问
		case R.id.zhiye_guwen_rl:
			// The counsellor page opens only for a logged-in user; otherwise a toast asks the user
			// to log in.
			if (checkIsLogin()) {
				Intent counsellorIntent = new Intent(this,
						ProfessCounsellorActivity.class);
				counsellorIntent.putExtra("projectId", projectId);
				startActivity(counsellorIntent);
			} else {
				T.showShort(this, "请先登录");
			}
			break;
		// 头部返回按钮
		case R.id.common_back_rl:
			closeMe();
			break;
		// 项目位置图片
		case R.id.pro_loc_img:
			Intent mapIntent = new Intent(this, LocMapActivity.class);
			mapIntent.putExtra("longitude", longitude);
			mapIntent.putExtra("latitude", latitude);
			startActivity(mapIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 3D全屏显示
	 */
	private void fullScreen() {
		// 3D打开时，归零
		scrollView.scrollTo(0, 0);
		// 启动3D
		UnityPlayer.UnitySendMessage("Manager", "Begin", "");
		// 设置Unity3D窗口到满屏
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unityLayout
				.getLayoutParams();
		// With the scroll reset to the top and Unity told to Begin, the view takes the screen's
		// height as its width and the screen's width as its height. The -48dp top margin pulls it
		// up over the blank space at the top.
		layoutParams.width = DensityUtil.getScreenHeight(this);
		layoutParams.height = DensityUtil.getScreenWidth(this);
		// 上移以去掉顶部空白
		layoutParams.topMargin = DensityUtil.dip2px(this, -48);
		unityLayout.setLayoutParams(layoutParams);
		// 隐藏3D图标
		d3IconLayout.setVisibility(View.INVISIBLE);
		// This flag routes the next close in closeMe to ending 3D instead of finishing the
		// activity.
		isFullScreen = true;
		// hideSomeLayout also sets d3IconLayout to GONE, overriding the INVISIBLE set just above;
		// showSomeLayout makes it visible again.
		hideSomeLayout();
	}

	private void hideSomeLayout() {
		headView.setVisibility(View.GONE);
		submoduleLayout.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		d3IconLayout.setVisibility(View.GONE);
	}

	private void showSomeLayout() {
		headView.setVisibility(View.VISIBLE);
		submoduleLayout.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.VISIBLE);
		d3IconLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Read from the mfquser preferences in init; when true, the isOnlyWifi value sent to Unity
	 * becomes 0 instead of 1.
	 */
	private boolean isAutoLoad3d = false;

	/**
	 * 加载3D
	 */
	private void startDownload3d() {
		// Does nothing until loadProject has set isReadyDownload, so network callbacks that arrive
		// earlier are ignored; each later call sends LoadProject again.
		if (isReadyDownload) {
			if (StringUtil.isNotEmpty(projectId)) {
				int isOnlyWifi = 1;
				if (isAutoLoad3d) {
					isOnlyWifi = 0;
				}
				// The argument is a single comma-joined string: projectId, projectName, the server
				// base address, the 0 or 1 flag, and userId.
				UnityPlayer.UnitySendMessage(
						"Manager",
						"LoadProject",
						projectId + "," + projectName + ","
								+ "http://www.house-app.example/" + ","
								+ isOnlyWifi + "," + userId);
				d3IconLayout.setVisibility(View.VISIBLE);
			} else {
				L.d("tvr", "没有得到项目ID");
			}
		}
	}

	/**
	 * Unity传过来的实现的方法
	 */
	public void makePauseUnity() {
		// Quits the player and finishes on the UI thread; an exception from quit is printed, and
		// finish still runs.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mUnityPlayer != null) {
					try {
						mUnityPlayer.quit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				finish();
			}
		});

	}

	// 当Unity准备完毕时，调用此方法，只执行一次
	public void loadProject() {
		// Only a call made while isAlreadyQuit is true takes effect. It clears that flag, which
		// arms closeMe, and marks the download ready before starting it on the UI thread.
		if (isAlreadyQuit) {
			isAlreadyQuit = false;
			isReadyDownload = true;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					startDownload3d();
				}
			});
		}
	}

	public void unityBack() {
		// 退出3D全屏，恢复布局
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Restores the embedded size (MATCH_PARENT by 360dp, no top margin), undoing
				// fullScreen, and shows the hidden layouts again.
				d3IconLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) unityLayout
						.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				layoutParams.height = DensityUtil.dip2px(HouseHomeActivity.this, 360);
				layoutParams.topMargin = DensityUtil.dip2px(
						HouseHomeActivity.this, 0);
				unityLayout.setLayoutParams(layoutParams);
				isFullScreen = false;
				showSomeLayout();
			}
		});

	}

	/**
	 * 跳转到对应的户型图
	 * 
	 * @param id
	 */
	public void openPlan(String id) {
		// oldPlanId starts empty, so any non-empty id takes the else branch: isPlanOpened is set
		// and the plan opens. The toast appears only when id equals oldPlanId while isPlanOpened
		// is set.
		if (oldPlanId.equals(id)) {
			if (isPlanOpened) {
				T.showShort(this, "正在打开户型图...");
			} else {
				openOnePlan(id);
			}
		} else {
			isPlanOpened = true;
			openOnePlan(id);
		}

	}

	private void openOnePlan(final String id) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String imagePath = "";
				boolean flag = false;
				int index = -1;
				// The id is matched against each modeId and the first match wins; an empty list
				// and a missing match show the same "no plan" toast.
				if (typeBeans == null || typeBeans.size() == 0) {
					T.showShort(HouseHomeActivity.this, "没有该户型图");
				} else {
					for (int i = 0; i < typeBeans.size(); i++) {
						if (id.equals(typeBeans.get(i).getModeId())) {
							flag = true;
							index = i;
							break;
						}
					}
					// The full plan image is requested with mediaType=2 and shown in
					// ImageZoomActivity through the image_path extra.
					if (flag) {
						// 获取图片地址
						imagePath = "http://www.house-app.example/common/download.action?downloadId="
								+ id
								+ "&downloadType=3&mediaType=2&fileName="
								+ typeBeans.get(index).getFileName();
						Log.i("HouseHomeActivity",
								"imagePath" + typeBeans.get(index).getFileName());
						Log.i("HouseHomeActivity", "imagePath" + imagePath);
						// 开启显示
						Intent intent = new Intent(HouseHomeActivity.this,
								ImageZoomActivity.class);
						intent.putExtra("image_path", imagePath);
						startActivity(intent);
					} else {
						T.showShort(HouseHomeActivity.this, "没有该户型图");
					}
				}
			}

		});
	}

	/**
	 * 显示对话框
	 * 
	 * @param message
	 * @param ok
	 * @param cancel
	 */
	public void displayDialog(final String message, final String ok,
			final String cancel) {
		// The answer goes back to Unity as DisplayDialogReturn, with 1 for the positive button and
		// 0 for the negative one; closing the dialog any other way sends nothing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						HouseHomeActivity.this).setTitle(message).setIcon(
						R.drawable.icon_app);
				builder.setPositiveButton(ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// UnityCallback获取用户的回复结果
								UnityPlayer.UnitySendMessage("Manager",
										"DisplayDialogReturn", "1");
							}
						});
				// The negative button is added only when the cancel text is non-empty, so an empty
				// cancel leaves only the positive answer.
				if (StringUtil.isNotEmpty(cancel)) {
					builder.setNegativeButton(cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// UnityCallback获取用户的回复结果
									UnityPlayer.UnitySendMessage("Manager",
											"DisplayDialogReturn", "0");
								}
							});
				}
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	private Animation animation1;
	private Animation animation2;
	private Animation animation3;
	@ViewInject(R.id.icon_tvr_house_bg1)
	private ImageView iconTvrBg1;
	@ViewInject(R.id.icon_tvr_house_bg2)
	private ImageView iconTvrBg2;
	@ViewInject(R.id.icon_tvr_house_bg3)
	private ImageView iconTvrBg3;
	/**
	 * Created on the main thread with the activity; every step of the icon animation chain is
	 * posted to it with a delay.
	 */
	private Handler handler = new Handler();

	/**
	 * 渐变动画
	 */
	public final void startAnimation1(final ImageView imageView) {
		// In the chain, animation1 starting on bg1 schedules animation2 on bg2 300ms later.
		// animation2 starting schedules animation3 on bg3 300ms after that. animation3 ending
		// restarts animation1 after 10ms while isShow is true. Separately, the end of animation1
		// clears all three 300ms later.
		animation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (isShow) {
					handler.postDelayed(new Runnable() {
						public void run() {
							startAnimation2(iconTvrBg2);
						}
					}, 300);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clears and resets all three images and their animations, so each cycle starts
				// from a clean state.
				handler.postDelayed(new Runnable() {
					public void run() {
						iconTvrBg2.clearAnimation();
						animation2.reset();
						iconTvrBg3.clearAnimation();
						animation3.reset();
						imageView.clearAnimation();
						animation1.reset();
					}
				}, 300);
			}
		});
		// Clearing first lets the shared Animation object restart on a view that may still hold it
		// from the last cycle.
		imageView.clearAnimation();
		imageView.startAnimation(animation1);
	}

	public final void startAnimation2(final ImageView imageView) {
		animation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				if (isShow) {
					handler.postDelayed(new Runnable() {
						public void run() {
							startAnimation3(iconTvrBg3);
						}
					}, 300);
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						imageView.clearAnimation();
						animation2.reset();
					}

				}, 300);
			}
		});
		imageView.clearAnimation();
		imageView.startAnimation(animation2);
	}

	public final void startAnimation3(final ImageView imageView) {
		animation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 循环渐变动画
				if (isShow) {
					// Setting isShow to false stops the loop here and in the start hooks, letting
					// the running cycle finish.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							imageView.clearAnimation();
							animation3.reset();
							startAnimation1(iconTvrBg1);
						}

					}, 10);
				}
			}
		});
		imageView.clearAnimation();
		imageView.startAnimation(animation3);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)// 按键探测
	{
		// Back goes through closeMe. Returning true for every key keeps all key events from
		// default handling, so the system back never finishes the activity on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK)// 用户按下返回键时关闭页面
		{
			closeMe();
		}

		return true;
	}

	private void closeMe() {
		// In full screen, Unity is sent End and the flag goes back to false, so a later close can
		// still act after unityBack has cleared isFullScreen. Outside full screen, the activity
		// finishes.
		if (!isAlreadyQuit) {
			isAlreadyQuit = true;
			if (isFullScreen) {
				// 恢复3D
				UnityPlayer.UnitySendMessage("Manager", "End", "");
				isAlreadyQuit = false;
			} else {
				this.finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The inherited Unity player is resumed and paused together with the activity's lifecycle.
		mUnityPlayer.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unity is told to Unload before the receiver registered in onCreate is removed.
		UnityPlayer.UnitySendMessage("Manager", "Unload", "");
		// 注销网络改变广播
		unregisterReceiver(receiver);
	}

	@Override
	public void onBottom() {

	}

	@Override
	public void onTop() {
	}

	@Override
	public void onScrolling(int t) {

	}

	@Override
	public void onScrollDown(int t) {
		// A downward scroll slides submoduleLayout down by its own height over 300ms, and
		// fillAfter keeps it there until onScrollUp slides it back.
		if (isScrollDown) {
			// 平移动画
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			submoduleLayout.startAnimation(translateAnimation);

			isScrollDown = false;
			isScrollUp = true;
		}
	}

	@Override
	public void onScrollUp(int t) {
		if (isScrollUp) {
			// 平移动画
			Animation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(300);
			translateAnimation.setFillAfter(true);
			submoduleLayout.startAnimation(translateAnimation);

			isScrollUp = false;
			isScrollDown = true;
		}

	}

	private WifiManager wifiManager;

	private boolean isConnect = false;

	/**
	 * Offers to turn Wi-Fi on and opens the Wi-Fi picker. Cancelling clears isConnect and calls
	 * startDownload3d anyway.
	 */
	private void openNetworkSettings() {
		// 打开网络设置
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setMessage("建议在WIFI下加载3D");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
						wifiManager.setWifiEnabled(true);
						Intent intent = new Intent();
						intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
						intent.putExtra("extra_prefs_show_button_bar", true);
						intent.putExtra("wifi_enable_next_on_connect", true);
						startActivity(intent);
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						isConnect = false;
						startDownload3d();
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}

	@Override
	public void onNetReceived(NetBroadCastReciver.NetState netCode) {
		// WIFI连接
		if (netCode == NetBroadCastReciver.NetState.NET_WIFI && !isConnect) {
			isConnect = true;
			startDownload3d();
		}
		if (netCode == NetBroadCastReciver.NetState.NET_NO) {
			isConnect = false;
			T.showShort(this, "请连接网络");
		}
	}
}

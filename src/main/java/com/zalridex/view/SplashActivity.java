/*
 * On the first launch, seeds several preference files with defaults, posts an install record to
 * the server, may start a location lookup and shows a four-page swipeable guide with indicator
 * dots; later launches go straight to WelcomeActivity. Location results reach onReceived, which
 * posts them to the main-thread handler that saves the city name and coordinates. The pager's
 * scroll-state listener opens LoginForwardActivity from the last page, and each onStart loads chat
 * groups and conversations on a worker thread when already logged in.
 */
package com.zalridex.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalridex.bean.Location;
import com.zalridex.bean.LocationBean;
import com.zalridex.util.BaseApplication;
import com.zalridex.util.BaseUtil;
import com.zalridex.util.ExitApplication;
import com.zalridex.util.L;
import com.zalridex.util.NetworkUtils;
import com.zalridex.util.SharedPreferencesUtils;

import easemob.DemoHXSDKHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
* 启动页Activity
* 
*/
public class SplashActivity extends BaseActivity implements Location.LocationInfo {

	@ViewInject(R.id.splash_viewpager)
	private ViewPager viewPager;
	private LinearLayout pointLayout;
	private ImageView[] dots;
	/**
	 * Index of the dot currently drawn as selected; setDots compares against it to skip repeats.
	 */
	private int currentIndex;
	private ArrayList<View> list = new ArrayList<View>();
	private SharedPreferencesUtils sharedPreferencesUtils=null;
	// 是否滑屏
	private boolean scrolled=false;
	//定位类
	private Location location=null;
	/**
	 * Kept so onDestroy can cancel the install request if the screen closes before it completes.
	 */
	private HttpHandler<String> httpHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 获取首选项对象，传入首选项名和操作模式，首选项名最好唯一，不要与其他重复
		SharedPreferences preferences = getSharedPreferences("first_open",
				MODE_PRIVATE);
		// getBoolean方法的第二个参数为取不到值的默认值
		Boolean isFirstOpen = preferences.getBoolean("isFirstOpen", true);
		// Read with a default of true, so a fresh install with no stored value takes this branch;
		// the flag is written false below, before the guide is even built.
		if (isFirstOpen) {
			//通过获得的首选项对象编辑数据
			SharedPreferences sHousePreferences = getSharedPreferences("about_guide", MODE_PRIVATE);
			sHousePreferences.edit()
			.putInt("versionCode", BaseUtil.getVersionCode(SplashActivity.this))//版本号
			.putInt("lookHouseTimes", 3)//查看房源次数
			.putInt("lookTVRTimes", 3)//3D看房次数
			.commit();
			// Runs only on first open and creates a Location listener only if no earlier fix was
			// saved.
			judgeLocOrNot();
			preferences.edit().putBoolean("isFirstOpen", false).commit();
			// 初始化配置
			ExitApplication.getInstance().addActivity(this);
			// The layout must be set before ViewUtils.inject so viewPager can be bound, and before
			// initDots looks up point_layout.
			setContentView(R.layout.activity_splash);
			sharedPreferencesUtils=new SharedPreferencesUtils(SplashActivity.this);
			// 共享数据的数据库输入值
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("psw", "");
			map.put("userId", 0);
			map.put("nickname", "");
			map.put("sign", null);
			map.put("isFirstOpenVoice", true);
			map.put("isFirstOpenTVR", true);
			map.put("isFirstLookHouse", true);
			map.put("headflag", 0);
			map.put("sex", null);
			map.put("age", null);
			map.put("phoneNum", null);
			map.put("name", null);
			map.put("idNum", null);
			map.put("isFirstOpenVideo", true);
			map.put("note", null);  //个人笔记
			map.put("userType", "3");  //默认用户类型
			map.put("approveProId", "");
			map.put("autoLoad3dAtWifi", false);//wifi自动加3D模型，默认不加载
			map.put("birthDay", "");
			map.put("firstTimeLoadContract", true);//首次加载签约合同界面
			sharedPreferencesUtils.writeSharedPerences("mfquser", map);
			ViewUtils.inject(this);
			// init must run before initDots, because the dot array is sized from the page list
			// that init fills.
			init();
			initDots();
			recordFirstInstall();
		} else {
			// 完成自己的事务
			startActivity(new Intent(this, WelcomeActivity.class));
			finish();
		}
	}

	/**
	 * Posts the shared request parameters once; both callbacks ignore the outcome, so the guide
	 * never waits on it.
	 */
	private void recordFirstInstall() {
		 // url
        String url = "http://www.housing-app.example/common/myFirstInstall.action";
        RequestParams params = NetworkUtils.getRequestParams();
        HttpUtils httpUtils = NetworkUtils.getHttpUtils();
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            }

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
        });
	}
	@Override
	protected void onPause() {
		super.onPause();
		//停止定位
		if(location!=null){
			location.stopLocation();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (httpHandler != null) {
			//取消请求
			httpHandler.cancel();
		}
	}
	
	@Override
	public void onReceived(LocationBean info) {
		// Turns the callback into a Message so the handler, created on the main thread, processes
		// it there; what 2 carries the LocationBean, what 3 nothing.
		if(info.isLocSuccess()){
			Message msg = new Message();
			msg.what = 2 ;
			msg.obj = info ;
			handler.sendMessage(msg);
		}else{
			handler.sendEmptyMessage(3);
		}
	};
	//定位信息处理
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				LocationBean locationBean = (LocationBean)msg.obj;
				String temp = locationBean.getCity() ;
                // Drops a trailing 市, so 上海市 is stored as 上海; names without it are kept as is.
                if (temp.endsWith("市")) {
                    temp = temp.substring(0, temp.length() - 1);
                }
                BaseApplication.cityName = temp;
				L.d("locat", "定位成功");
				SharedPreferences sp = getSharedPreferences("location", MODE_PRIVATE);
				// Writing isFirstLoc false makes judgeLocOrNot skip creating a Location
				// afterwards; coordinates are stored as strings.
				sp.edit()
				.putBoolean("isFirstLoc",false)
				.putString("longtitude", locationBean.getLongitude()+"")
				.putString("latitude", locationBean.getLatitude()+"")
				.commit() ;
				break;
			case 3:
				// On failure a fixed default city is used and isFirstLoc stays true, so a later
				// judgeLocOrNot call tries again.
				BaseApplication.cityName = "北京" ;
				L.d("locat", "定位失败");
				SharedPreferences sp1 = getSharedPreferences("location", MODE_PRIVATE);
				sp1.edit()
				.putBoolean("isFirstLoc",true)
				.putString("longtitude", "")
				.putString("latitude", "")
				.commit() ;
				break;
			default:
				break;
			}}};
			//判断是否需要定位
			private void judgeLocOrNot(){
					boolean isFirstLoc=getSharedPreferences("location", MODE_PRIVATE)
					.getBoolean("isFirstLoc",true);
					if(isFirstLoc){
					location=new Location(getApplicationContext());
					location.setLocationInfo(this);
					}
			}
			@Override
			protected void onStart() {
				super.onStart();
				// Runs off the main thread so loading chat data does not hold up the splash
				// screen.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						//判断是否登陆
						if(DemoHXSDKHelper.getInstance().isLogined()){
							//加载群组信息，包括自己所关联的群组
							EMGroupManager.getInstance().loadAllGroups();
							//加载最新的会话列表
							EMChatManager.getInstance().loadAllConversations();
						}
					}
				}).start();
			}
			private void init() {
				LayoutInflater inflater = LayoutInflater.from(this);
				View view1 = inflater.inflate(R.layout.splash_layout1, null);
				View view2 = inflater.inflate(R.layout.splash_layout2, null);
				View view3 = inflater.inflate(R.layout.splash_layout3, null);
				View view4 = inflater.inflate(R.layout.splash_layout4, null);
				list.add(view1);
				list.add(view2);
				list.add(view3);
				list.add(view4);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					public void onPageSelected(int position) {
						setDots(position);
					}
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					public void onPageScrollStateChanged(int state) {
						switch (state) {
						case ViewPager.SCROLL_STATE_IDLE:// 什么都没做
							// scrolled is false here only if the pager went from dragging straight
							// to idle with no settling phase, meaning the user dragged on the last
							// page and released without changing page; arriving at the last page
							// through a settle leaves it true, so that swipe alone does not leave
							// the guide.
							if (viewPager.getCurrentItem() == viewPager
									.getAdapter().getCount() - 1 && !scrolled) {
								// 跳转至登陆注册界面
								startActivity(new Intent(SplashActivity.this,
										LoginForwardActivity.class));
								finish();
							}
							// Reset after each idle so a later idle without a fresh drag cannot
							// trigger the jump.
							scrolled = true;
							break;
						case ViewPager.SCROLL_STATE_DRAGGING:// 正在滑动
							scrolled = false;
							break;
						case ViewPager.SCROLL_STATE_SETTLING:// 已经保持滑动状态
							scrolled = true;
							break;
						}
					}
				});
			}
			private void initDots() {
				pointLayout = (LinearLayout) findViewById(R.id.point_layout);
				// Expects point_layout to hold one ImageView child per page, in page order.
				dots = new ImageView[list.size()];
				// 循环取得小点图片
				for (int i = 0; i < list.size(); i++) {
					dots[i] = (ImageView) pointLayout.getChildAt(i);
				}
				currentIndex = 0;
				dots[currentIndex].setBackgroundResource(R.drawable.dian_down);// 设置为白色，即选中状态
				pointLayout.setVisibility(View.VISIBLE);
			}
			private void setDots(int position) {
				// Ignores out-of-range positions and reselection; with currentIndex 0 and position
				// 2, dot 2 turns selected, dot 0 reverts and currentIndex becomes 2.
				if (position < 0 || position > list.size() - 1
						|| currentIndex == position) {
					return;
				}
				dots[position].setBackgroundResource(R.drawable.dian_down);
				dots[currentIndex].setBackgroundResource(R.drawable.dian);
				currentIndex = position;
			}
			private PagerAdapter pagerAdapter = new PagerAdapter() {
				// 返回view对象是否与当前对象有关联
				public boolean isViewFromObject(View view, Object object) {
					return view == object;
				}
				// 得到要显示的条目数量
				public int getCount() {
					return list.size();
				}
				public Object instantiateItem(ViewGroup container, int position) {
					// The same inflated view is added and returned as the key, so isViewFromObject
					// can compare by identity and destroyItem removes that same entry.
					container.addView(list.get(position));
					return list.get(position);
				}
				public void destroyItem(ViewGroup container, int position,
						Object object) {
					container.removeView(list.get(position));
				}
			};
}

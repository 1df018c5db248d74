/*
 * Shows a building picker made of six tabs, labelled 1号楼 to 6号楼, in a horizontal strip above a
 * ViewPager holding one YiHaoFragment per tab. Tapping a tab selects its page, slides the
 * indicator under it and scrolls the strip. Swiping a page performs a click on the matching tab,
 * so both inputs go through the same tab handler. initTitle must run before initViewpager, because
 * it fills fragmentList, which the pager adapter receives.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.CHFragmentAdapter;
import com.zalridex.util.ExitApplication;
import com.zalridex.view.fragment.YiHaoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功    能：选房界面
 */
public class ChooseOnlineActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.common_back_rl)
	private RelativeLayout backRL;
	@ViewInject(R.id.common_head_title)
	private TextView titleTv;
	@ViewInject(R.id.choose_house_tab_ll)
	private LinearLayout tabHeadLl;
	@ViewInject(R.id.choose_house_vp)
	private ViewPager viewPager;
	@ViewInject(R.id.choose_house_indicator_iv)
	private ImageView indicatorIv;
	@ViewInject(R.id.choose_house_hsv)
	private HorizontalScrollView horizontalScrollView;
	/**
	 * Sets how many tabs and fragments are built.
	 */
	private int totalTabNum=6;
	private int displayTabNum=4;
	private List<View> viewList=new ArrayList<View>();
	/**
	 * The indicator's current x offset in pixels; each animation starts from this value.
	 */
	private int currentIndicatorLeft=0;
	private FragmentManager fragmentManager;
	private ArrayList<Fragment>  fragmentList=new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_choose_house);		
		ExitApplication.getInstance().addActivity(this);		
		ViewUtils.inject(this);
		fragmentManager=getSupportFragmentManager();
		initTitle();
		initViewpager();
		titleTv.setText("在线选房");
	}
	
	private void initTitle(){
		for (int i = 0; i < totalTabNum; i++) {
			View view=LayoutInflater.from(this).inflate(R.layout.item_choose_house_tab_title, null);
			TextView textView=(TextView)view.findViewById(R.id.choose_house_tab_title_tv);
			// i+1 turns indexes 0 to 5 into labels 1号楼 to 6号楼.
			textView.setText(i+1+"号楼");
			tabHeadLl.addView(view);
			viewList.add(view);
			view.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// Finds the tapped tab's index by identity, since every tab shares this
					// handler.
					for (int j = 0; j < viewList.size(); j++) {
						if (v==viewList.get(j)) {
							viewPager.setCurrentItem(j);
						}
					}				
					// The animation moves the indicator only on screen, and fillAfter keeps it at
					// the end point. currentIndicatorLeft therefore records the new position for
					// the next tap.
					TranslateAnimation translateAnimation=new TranslateAnimation(
							currentIndicatorLeft,v.getLeft(), 0, 0);
					translateAnimation.setInterpolator(new LinearInterpolator());		
					translateAnimation.setDuration(100);
					translateAnimation.setFillAfter(true);
					indicatorIv.startAnimation(translateAnimation);
					currentIndicatorLeft=v.getLeft();		
					// Subtracts the second tab's left edge so one tab stays visible before the
					// tapped one. With 100-pixel tabs and no gaps, tapping the fourth tab (left
					// 300) scrolls to 200.
					horizontalScrollView.smoothScrollTo(currentIndicatorLeft-viewList.get(1).getLeft(), 0);
				}
			});
			YiHaoFragment fragment=new YiHaoFragment();
			Bundle bundle=new Bundle();
			// Each fragment receives its tab index, 0 to 5, under "index".
			bundle.putInt("index",i);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}
	}
	
	private void initViewpager(){
		CHFragmentAdapter fragmentAdapter=new CHFragmentAdapter(this.fragmentManager);
		fragmentAdapter.setList(fragmentList);
		viewPager.setAdapter(fragmentAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {		}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {	}

			@Override
			public void onPageSelected(int position) {
				// Routes a swipe through the tab's click handler so that the indicator and strip
				// follow the page.
				viewList.get(position).performClick(); 
			}
		});	
	}

	@Override
	@OnClick({R.id.common_back_rl})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_back_rl:
			finish();
			break;
		default:
			break;
		}
	}

}

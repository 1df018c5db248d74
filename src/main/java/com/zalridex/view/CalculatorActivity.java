/*
 * Shows a mortgage calculator as three swipeable tabs: commercial loan, housing fund loan and
 * combined loan. A ViewPager backed by MyPagerAdapter supplies one SuperAwesomeCardFragment per
 * tab, and the tab strip is bound to that pager so tabs and pages stay in step.
 */
package com.zalridex.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.myview.PagerSlidingTabStrip;
import com.zalridex.view.fragment.SuperAwesomeCardFragment;

/**
 * 主要功能:房贷计算器
 */
public class CalculatorActivity extends BaseActivity implements
		View.OnClickListener {
	
	@ViewInject(R.id.calculator_pager) private ViewPager mViewPager;
	@ViewInject(R.id.calculator_tab) private PagerSlidingTabStrip tabStrip;
	private MyPagerAdapter adapter;
	@ViewInject(R.id.tv_tab) private TextView tv_tab;
	
	/**
	 * Lets other screens open the calculator without building the intent themselves.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, CalculatorActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitvity_calculator);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tv_tab.setText("房贷计算器");
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Binding happens after setAdapter, so the pager already holds its adapter when the strip
		// is attached.
		tabStrip.setViewPager(mViewPager);
	}

	@Override
	@OnClick(R.id.rl_direct_activity)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_direct_activity:
			finish();
			break;
		}
	}


	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The array sets both the page count and the tab order. Position 0 is commercial, 1 is
		 * housing fund and 2 is combined, and the same index is passed to the fragment factory.
		 */
		private final String[] TITLES = { "商业贷款", "公积金贷款", "组合贷款" };

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when the fragment manager holds no fragment yet
			// for that position. The position alone selects which calculator the fragment shows.
			return SuperAwesomeCardFragment.newInstance(position);
		}

	}
}

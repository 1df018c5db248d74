/*
 * Shows two tabs, each a PotentialClientHouseFragment, inside a NoScrollViewPager with swiping
 * turned off. The two fragments differ only in their "index" argument. Each radio button in rg_tab
 * stores its position as a tag, and clicking it moves the pager to that page. A page change checks
 * the matching button. initTab must fill radioButtons before the page listener can index into it.
 */
package com.zalridex.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ViewPagerAdapter;
import com.zalridex.myview.NoScrollViewPager;
import com.zalridex.view.fragment.PotentialClientHouseFragment;

import java.util.ArrayList;

public class PotentialClientActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rg_tab)
	private RadioGroup radioGroup;

	@ViewInject(R.id.tv_tab)
	private TextView tabTv;

	@ViewInject(R.id.viewpager)
	private NoScrollViewPager viewpager;
	/**
	 * Holds one entry per child of rg_tab, in child order, so button i stands for page i.
	 */
	private RadioButton[] radioButtons;
	private ArrayList<Fragment> fragments = null;
	private PotentialClientHouseFragment fragment1;
	private PotentialClientHouseFragment fragment2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_potentialclient);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		tabTv.setText("潜客推荐");

		// With swiping disabled, only tab clicks change the page.
		viewpager.setNoScroll(true);
		viewpager.setCurrentItem(4);
		
		initViewpager();
		initTab();
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// The page index indexes radioButtons directly, so rg_tab needs a child for every
				// page.
				radioButtons[arg0].setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initTab() {
		radioButtons = new RadioButton[radioGroup.getChildCount()];
		for (int i = 0; i < radioButtons.length; i++) {
			// Every child of rg_tab must be a RadioButton, or this cast throws ClassCastException.
			radioButtons[i] = (RadioButton) radioGroup.getChildAt(i);
			// The position is stored as an Integer, and the click listener reads it back to choose
			// the page.
			radioButtons[i].setTag(i);
			radioButtons[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewpager.setCurrentItem((Integer) v.getTag());
				}
			});
		}
	}

	private void initViewpager() {

		fragments = new ArrayList<Fragment>();
		PotentialClientHouseFragment fragment1 = new PotentialClientHouseFragment();
		Bundle bundle=new Bundle();
		// The two instances differ only in this argument: 1 for the first page and 2 for the
		// second.
		bundle.putInt("index", 1);
		fragment1.setArguments(bundle);
		
		PotentialClientHouseFragment fragment2 = new PotentialClientHouseFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("index", 2);
		fragment2.setArguments(bundle2);
		
		
		fragments.add(fragment1);
		fragments.add(fragment2);

		// The limit of 4 exceeds the two pages, so both fragments are kept once created.
		viewpager.setOffscreenPageLimit(4);
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.setlist(fragments);
		viewpager.setAdapter(adapter);
	}

	/**
	 * ViewUtils.inject binds the back row to this method.
	 */
	@OnClick({ R.id.rl_direct_activity })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.rl_direct_activity:
			finish();
			break;
		default:
			break;
		}
	}

	

}

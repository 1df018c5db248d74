/*
 * Shows the message screen: a ViewPager whose fragment list holds one ChatHistoryFragment, plus
 * header controls. ViewUtils.inject binds the @ViewInject fields and the @OnClick handler from the
 * inflated layout, after which initViewpager builds the pager. Selecting a page recolors the
 * titles and shows only the selected page's indicator image; refresh forwards to the chat history
 * fragment, and tapping rl_more opens AddressBookActivity.
 */
package com.zalridex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalridex.adapter.ViewPagerAdapter;
import com.zalridex.view.AddressBookActivity;
import com.zalridex.view.R;

import java.util.ArrayList;

/**
 * 消息
 * 
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.iv_shenqing)
	ImageView applyIv;
	// 聊天记录
	private ChatHistoryFragment messageChatFragment;
	@ViewInject(R.id.viewpager_client_dynamic)
	ViewPager viewPager;
	private RelativeLayout[] rels;
	private TextView[] titls;
	private ImageView[] imags;
	private ArrayList<Fragment> fragments = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_message, container, false);
		// Injection must come before initView, since initViewpager uses the injected viewPager.
		ViewUtils.inject(this, view);
		initView();

		return view;
	}

	private void initView() {
		initViewpager();
	}

	private void initViewpager() {
		fragments = new ArrayList<Fragment>();
		messageChatFragment = new ChatHistoryFragment();
		fragments.add(messageChatFragment);

		// Pages are managed through the hosting activity's support FragmentManager.
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
				getActivity().getSupportFragmentManager());
		viewPagerAdapter.setlist(fragments);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int arg0) {

					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Resets every title to color7 and hides every indicator, then marks the
						// selected one with color2; titls and imags need at least fragments.size()
						// entries.
						for (int i = 0; i < fragments.size(); i++) {
							titls[i].setTextColor(getResources().getColor(
									R.color.color7));
							imags[i].setVisibility(View.GONE);
						}
						titls[position].setTextColor(getResources().getColor(
								R.color.color2));
						imags[position].setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Reveals the apply indicator image; nothing in this class hides it again.
	 */
	public void addressUpdata() {
		applyIv.setVisibility(View.VISIBLE);
	}

	public void refresh() {
		// 刷新历史聊天
		if (messageChatFragment != null) {
			messageChatFragment.refresh();
		} else {
			// With no instance yet, one is created and stored in the field before being refreshed.
			messageChatFragment = new ChatHistoryFragment();
			messageChatFragment.refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	@OnClick(R.id.rl_more)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_more:
			Intent intent = new Intent(getActivity(), AddressBookActivity.class);
			startActivity(intent);
			break;
		}
	}

}

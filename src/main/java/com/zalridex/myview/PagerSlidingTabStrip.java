/*
 * Draws a row of equal-width text tabs, one per adapter page, inside a horizontal scroll view, and
 * paints an indicator bar under the current tab. setViewPager must be called before anything
 * useful shows: it installs a page-change listener on the pager and builds the tabs from the
 * adapter's titles. Scroll callbacks store the position and offset that onDraw uses to slide the
 * bar between tabs, page selection recolours the tab texts, and tapping a tab switches the pager
 * page.
 */
package com.zalridex.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签条：标题取自适配器的getPageTitle，当前页下方画指示线
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	private static final int INDICATOR_COLOR = Color.parseColor("#ff6600");
	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int indicatorHeight;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab container to the strip's width so that the weight-1 tabs split it
		// evenly when they fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; clearing this flag is what lets the indicator get
		// painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 3 dp converted to pixels, e.g. 9 px on a screen with density 3.
		indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		rectPaint.setColor(INDICATOR_COLOR);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// This uses setOnPageChangeListener, so any listener set earlier on the pager is replaced
		// by this one.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Keeps the followed point about a third of the way in from the left: tab left
					// 400, width 200, offset 0.5 and strip width 900 give a scroll target of 400 +
					// 100 - 300 = 200.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				updateTabStyles(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Tabs are built only here, so later changes to the adapter's count or titles show only
		// after setViewPager runs again.
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives each tab an equal share of the container width.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Seeds the indicator and highlight from the pager's current page, since no scroll
		// callback has run yet.
		currentPosition = pager.getCurrentItem();
		updateTabStyles(currentPosition);
	}

	private void updateTabStyles(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? INDICATOR_COLOR : Color.DKGRAY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		if (currentTab == null) {
			return;
		}
		float left = currentTab.getLeft();
		float right = currentTab.getRight();
		// While swiping, the line slides toward the next tab.
		View nextTab = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && nextTab != null) {
			// Linear interpolation: with the current tab at 0..200, the next at 200..400 and
			// offset 0.25, the bar spans 50..250.
			left += (nextTab.getLeft() - left) * currentPositionOffset;
			right += (nextTab.getRight() - right) * currentPositionOffset;
		}
		// The bar lies along the bottom edge, indicatorHeight pixels tall.
		canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), rectPaint);
	}
}

/*
 * Holds the filter and sort popup selection in static fields shared by every caller; rightItem and
 * rightView keep one slot per filter category, indexed 0 to 4.
 */
package com.zalridex.util;

import android.view.View;

/**
 * 楼盘筛选/排序弹框的选中状态（左侧分类、每类右侧选项、排序项）
 */
public class Config {

	// 筛选分类的个数（filterListR0~filterListR4）
	private static final int FILTER_COUNT = 5;

	public static int selectFilterListViewLeftItem = 0;
	public static View selectFilterLeftView;
	public static int[] rightItem = new int[FILTER_COUNT];
	public static View[] rightView = new View[FILTER_COUNT];

	public static int selectPaixuListViewItem = 0;
	public static View selectPaixuView;
}

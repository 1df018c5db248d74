package com.zalridex.bean;

/**
 * 楼盘列表
 */
public class HouseBean extends ListResult<HouseBeanData> {
}

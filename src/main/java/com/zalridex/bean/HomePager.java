package com.zalridex.bean;

/**
 * 所属楼盘列表
 */
public class HomePager extends ListResult<BelongHouseBean> {
}

package com.zalridex.bean;

/**
 * 购房意向查询结果
 */
public class BuyHouseIntentBean extends ListResult<IntentData> {
}

package com.zalridex.inter;

import com.zalridex.bean.HouseDataChangedBean;

/**
 * 用于data在变化时候自动通知UI更新
 */
public interface DataChange {
	/**
	 * 数据变更
	 * @param data
	 * @param typeEnum
	 * @param price
	 */
	public void change(String data,HouseDataChangedBean.HOUSE_TYPE_ENUM typeEnum,String price);
}

package com.zalridex.db;

import java.util.List;

public interface IDB<T> {
	/**
	 * 
	 * @Title: IDB
	 * @Description: save list to database
	 * @param list
	 * @param state
	 * @return：1-save success -1 save fail
	 */
	public int save(List<T> list, int state);
	/**
	 * 
	 * @Title: IDB
	 * @Description: query list from database
	 * @param state
	 * @return:data List
	 */
	public List<T> queryAll(int state);
}

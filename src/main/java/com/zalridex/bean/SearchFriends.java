package com.zalridex.bean;

/**
 * 搜索好友结果
 */
public class SearchFriends extends ListResult<Information> {
}

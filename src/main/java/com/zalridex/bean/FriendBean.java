package com.zalridex.bean;

/**
 * 好友列表
 */
public class FriendBean extends ListResult<FriendDataBean> {
}

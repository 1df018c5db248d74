package com.zalridex.bean;

/**
 * 评论列表
 */
public class CommentBean extends ListResult<CommentDataBean> {
}

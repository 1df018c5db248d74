/*
 * Bundles everything sent with one publish: type codes, author and project IDs, text, device model
 * and OS details, a tag list and @-mentioned friend IDs. Every field is set once in the
 * constructor and marked @BeanAnno, with NUMBER for the int fields and LIST for the two lists;
 * there are no getters.
 */
package com.zalridex.bean;

import com.zalridex.bean.base.BeanAnno;
import com.zalridex.bean.base.DataBaseParentBean;
import com.zalridex.bean.base.Type;

import java.util.List;

/**
 * 发表信息，toString作为info随文件上传
 */
public class PublishInfo extends DataBaseParentBean {
	private static final long serialVersionUID = 2970514613830471762L;
	@BeanAnno
	private String publishType;//发表类型 01:心情 51:楼盘
	@BeanAnno(type = Type.NUMBER)
	private int mediaType;//富媒体类型 2:图片 4:视频
	@BeanAnno
	private String projectId;//楼盘ID
	@BeanAnno(type = Type.NUMBER)
	private int userId;//发表人ID
	@BeanAnno
	private String content;//发表内容
	@BeanAnno
	private String phoneModel;//手机型号
	@BeanAnno
	private String osName;//系统名称
	@BeanAnno
	private String osVersion;//系统版本
	/**
	 * Tags are typed TagInfo, so each entry carries its own annotated content, type and x, y, z
	 * fields.
	 */
	@BeanAnno(type = Type.LIST)
	private List<TagInfo> markData;//标签
	@BeanAnno
	private String origPubid;//原发表ID，新发表为空
	@BeanAnno(type = Type.LIST)
	private List<Integer> atUser;//@的好友ID

	public PublishInfo(String publishType, int mediaType, String projectId, int userId,
			String content, String phoneModel, String osName, String osVersion,
			List<TagInfo> markData, String origPubid, List<Integer> atUser) {
		this.publishType = publishType;
		this.mediaType = mediaType;
		this.projectId = projectId;
		this.userId = userId;
		this.content = content;
		this.phoneModel = phoneModel;
		this.osName = osName;
		this.osVersion = osVersion;
		this.markData = markData;
		this.origPubid = origPubid;
		this.atUser = atUser;
	}

}

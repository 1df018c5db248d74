/*
 * Carries a user's profile fields, each marked with @BeanAnno, with NUMBER for sex and userId and
 * the plain form for the strings. The full constructor fills every field at once; only nickname,
 * user ID and user type have accessors afterwards.
 */
package com.zalridex.bean;

import com.zalridex.bean.base.BeanAnno;
import com.zalridex.bean.base.DataBaseParentBean;
import com.zalridex.bean.base.Type;

/**
 * 用户资料：修改个人信息时toString作为info上传，搜索好友时为结果项
 */
public class Information extends DataBaseParentBean {
	/**
	 * A fixed serial version keeps the serialization check tied to this value rather than to the
	 * field layout.
	 */
	private static final long serialVersionUID = -6120378449623417905L;
	@BeanAnno
	private String nickName;//昵称
	@BeanAnno(type = Type.NUMBER)
	private int sex;//性别 1:男 2:女 8:保密
	@BeanAnno
	private String signature;//个性签名
	@BeanAnno(type = Type.NUMBER)
	private int userId;//用户ID
	@BeanAnno
	private String mobilePhone;//手机号
	@BeanAnno
	private String birthDay;//生日 yyyyMMdd
	@BeanAnno
	private String userType;//用户类型 2:置业顾问 3:资讯顾问
	@BeanAnno
	private String headFlag;//头像标志 0:无 1:有

	/**
	 * Leaves every string null and sex and userId at 0 until setters fill them.
	 */
	public Information() {
	}

	/**
	 * 空字符串表示该项不修改
	 */
	public Information(String nickName, int sex, String signature, int userId, String mobilePhone,
			String birthDay, String userType, String headFlag) {
		this.nickName = nickName;
		this.sex = sex;
		this.signature = signature;
		this.userId = userId;
		this.mobilePhone = mobilePhone;
		this.birthDay = birthDay;
		this.userType = userType;
		this.headFlag = headFlag;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}

}

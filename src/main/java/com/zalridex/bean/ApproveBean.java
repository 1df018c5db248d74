/*
 * Holds a user's phone, project id, user id, name, company and three image references, and can be
 * built empty or from all eight values at once. Every field carries @BeanAnno.
 */
package com.zalridex.bean;

import com.zalridex.bean.base.BeanAnno;
import com.zalridex.bean.base.DataBaseParentBean;
import com.zalridex.bean.base.Type;

public class ApproveBean extends DataBaseParentBean {
	private static final long serialVersionUID = 8944226619979737756L;
	@BeanAnno
	private String mobilePhone;
	@BeanAnno
	private String projectId;
	/**
	 * userId is the only int field and the only annotation that names a Type (NUMBER); the String
	 * fields use the annotation's default.
	 */
	@BeanAnno(type=Type.NUMBER)
	private int userId;
	@BeanAnno
	private String userName;
	@BeanAnno
	private String company;
	@BeanAnno
	private String idImage;
	@BeanAnno
	private String bcImage;
	@BeanAnno
	private String headImage;

	public ApproveBean() {
	}

	/**
	 * Arguments are assigned in declaration order. Seven of the eight are Strings, so swapping two
	 * of them, say idImage and bcImage, still compiles and quietly stores each value in the wrong
	 * field.
	 */
	public ApproveBean(String mobilePhone, String projectId, int userId, String userName, String company, String idImage, String bcImage, String headImage) {
		this.mobilePhone = mobilePhone;
		this.projectId = projectId;
		this.userId = userId;
		this.userName = userName;
		this.company = company;
		this.idImage = idImage;
		this.bcImage = bcImage;
		this.headImage = headImage;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getIdImage() {
		return idImage;
	}

	public void setIdImage(String idImage) {
		this.idImage = idImage;
	}

	public String getBcImage() {
		return bcImage;
	}

	public void setBcImage(String bcImage) {
		this.bcImage = bcImage;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

}

/*
 * Serializable bean for one address, with accessors for each field. BabyGoodsDetailsEntity embeds
 * one, so this class must stay Serializable for that entity to serialize. serialVersionUID is
 * fixed at 1, so stored copies stay readable while the fields are unchanged.
 */
package com.torrelia.core.entity;

import java.io.Serializable;

/**
 * 收货地址条目
 */
public class BabyAddressItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageid;
	private String name;
	private String phone;
	private String details;
	private String code;
	private String remark;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

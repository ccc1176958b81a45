/*
 * Shipping address. getAddress joins the region parts and the details without separators, and a
 * null part appears as the text null.
 */
package com.torrelia.core.entity;

/**
 * 收货地址
 */
public class Address {
	public String name;
	public String tel;
	public String province;
	public String city;
	public String distrct;
	public String details;
	public String postalcode;
	public String remark;

	/** 省市区加详细地址 */
	public String getAddress() {
		return province + city + distrct + details;
	}
}

/*
 * Blog post as received, with author details, text, image and thumbnail arrays, praise and comment
 * counts, several flags, and a position in the list that it stores for itself.
 */
package com.torrelia.core.entity;

/**
 * 日志
 */
public class Blog {
	public int messageid;
	public String userid;
	public String name;
	public String icon;
	public String classname;
	public String phoneNumber;
	public String text;
	public String date;
	public String happendate;
	public String type;
	public String isdelete;
	public String[] images;
	public String[] miniature;
	public int praise;
	public int zan;
	/**
	 * isPraise is a boolean, while isCollection, isComment and isprivateletter are ints.
	 */
	public boolean isPraise;
	public int isCollection;
	public int isComment;
	public int commentsnumber;
	public int isprivateletter;
	/** 在列表中的位置 */
	private int positon;

	public int getMessageid() {
		return messageid;
	}

	public String getIsdelete() {
		return isdelete;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public int getPositon() {
		return positon;
	}

	public void setPositon(int positon) {
		this.positon = positon;
	}
}

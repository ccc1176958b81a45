/*
 * Bean for one product comment, with a plain getter and setter for each string field and no
 * validation or conversion. The comment id and the date are kept as strings like the other fields,
 * so any ordering or parsing is left to callers.
 */
package com.torrelia.core.entity;

/**
 * 商品评论
 */
public class BabyGoodsComment {
	private String commentid;
	private String icon;
	private String name;
	private String school;
	private String text;
	private String date;

	public String getCommentid() {
		return commentid;
	}

	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}

/*
 * One medication entry with an id, text, time, status and remark, all strings with plain getters
 * and setters.
 */
package com.torrelia.core.entity;

/**
 * 喂药明细
 */
public class PillItem {
	private String id;
	private String text;
	private String time;
	/**
	 * The status is a string, and this class gives it no fixed set of values.
	 */
	private String status;
	private String remark;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

/*
 * Leave request entry with the requester's name, class, icon, date, time and message, plus read
 * and delete flags kept as strings. Every field is private and reached through a matching getter
 * and setter. None of them checks or converts the value, so a field that was never set reads as
 * null.
 */
package com.torrelia.core.entity;

/**
 * 请假条目
 */
public class LeaveItem {
	private String messageId;
	private String name;
	private String classs;
	private String icon;
	private String date;
	private String time;
	private String message;
	/**
	 * The flags are strings, not booleans, and nothing in this class interprets their values.
	 */
	private String isRead;
	private String isDelete;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClasss() {
		return classs;
	}

	public void setClasss(String classs) {
		this.classs = classs;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}
}

/*
 * Plain holder of one record's fields, all stored as strings, with getters and setters that do no
 * checking or conversion; a null or empty value is kept as given.
 */
package com.torrelia.indergarten.dean.entity;

/**
 * 教师考勤
 */
public class TeacherAttendance {
	private String date;
	/**
	 * Height and width are text, not numbers, so callers must parse them; width's field and
	 * accessors are spelled widht as they stand.
	 */
	private String height;
	private String image;
	private String messageid;
	private String text;
	private String type;
	private String widht;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getWidht() {
		return widht;
	}

	public void setWidht(String widht) {
		this.widht = widht;
	}
}

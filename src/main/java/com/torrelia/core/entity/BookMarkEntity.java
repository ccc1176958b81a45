/*
 * Bookmark with a name, an id, a time and an x/y position, all kept as strings behind getters and
 * setters.
 */
package com.torrelia.core.entity;

/**
 * 书签
 */
public class BookMarkEntity {
	private String markName;
	private String messageid;
	private String time;
	/**
	 * The coordinates are strings, and nothing in this class parses them.
	 */
	private String x;
	private String y;

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}

/*
 * Medication record for one person, with name, class, icon, date, a delete flag and its PillItem
 * entries in a Vector.
 */
package com.torrelia.core.entity;

import java.util.Vector;

/**
 * 喂药记录
 */
public class ShowPillItem {
	private String messageid;
	private String name;
	private String classname;
	private String icon;
	private String date;
	private String isdelete;
	/**
	 * Null until setList is called. setList keeps the caller's Vector instead of copying it, so
	 * later changes to that Vector show up here.
	 */
	private Vector<PillItem> list;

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

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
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

	public String getIsdelete() {
		return isdelete;
	}

	/**
	 * isdelete is a string flag, and it is stored without being parsed or checked.
	 */
	public void setIsdelete(String isdelete) {
		this.isdelete = isdelete;
	}

	public Vector<PillItem> getList() {
		return list;
	}

	public void setList(Vector<PillItem> list) {
		this.list = list;
	}
}

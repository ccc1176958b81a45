/*
 * In-school status entry for one person, with name, icon, class, phone and state.
 */
package com.torrelia.core.entity;

/**
 * 在校信息
 */
public class InSchool {
	public String id;
	public String name;
	public String icon;
	public String classname;
	public String phone;
	public String state;
}

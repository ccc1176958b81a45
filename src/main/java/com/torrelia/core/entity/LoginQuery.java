/*
 * Business id with the school, grade, class and student names linked to an account.
 */
package com.torrelia.core.entity;

/**
 * 账号所属的学校
 */
public class LoginQuery {
	public String businessid;
	public String schoolname;
	public String gradename;
	public String classname;
	public String studentname;
}

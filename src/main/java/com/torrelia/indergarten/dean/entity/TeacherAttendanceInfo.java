/*
 * A plain holder pairing an icon string with a name, with no behaviour.
 */
package com.torrelia.indergarten.dean.entity;

public class TeacherAttendanceInfo
{
	public String icon;//图标
	public String name;//名字

}

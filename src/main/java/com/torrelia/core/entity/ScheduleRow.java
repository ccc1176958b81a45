/*
 * One schedule row that pairs a time with its content, both as strings.
 */
package com.torrelia.core.entity;

/**
 * 日程的一行
 */
public class ScheduleRow {
	public String time;
	public String content;
}

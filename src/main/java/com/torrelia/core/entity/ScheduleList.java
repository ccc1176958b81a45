/*
 * Titled week schedule whose rows are kept in a Vector of ScheduleRow.
 */
package com.torrelia.core.entity;

import java.util.Vector;

/**
 * 一周的日程
 */
public class ScheduleList {
	public String title;
	public Vector<ScheduleRow> data;
}

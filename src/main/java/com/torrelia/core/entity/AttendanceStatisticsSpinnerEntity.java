/*
 * Two public string fields, img and name, with no logic.
 */
package com.torrelia.core.entity;

public class AttendanceStatisticsSpinnerEntity {
	public String img;
	public String name;
}

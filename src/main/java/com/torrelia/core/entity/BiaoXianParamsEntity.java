/*
 * Serializable daily performance record for one student, with mood, sleep, meals and similar
 * aspects each kept as a string.
 */
package com.torrelia.core.entity;

import java.io.Serializable;

/**
 * 学生一日表现
 */
public class BiaoXianParamsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String studentid;
	public String name;
	public String icon;
	public String mood;
	public String sleep;
	public String breakfest;
	public String food;
	public String dinner;
	public String bowel;
	public String diaper;

	/**
	 * Overwrites every field with the matching field of src, so src must not be null. The strings
	 * are shared rather than copied, which is harmless because String is immutable.
	 */
	public void copy(BiaoXianParamsEntity src) {
		studentid = src.studentid;
		name = src.name;
		icon = src.icon;
		mood = src.mood;
		sleep = src.sleep;
		breakfest = src.breakfest;
		food = src.food;
		dinner = src.dinner;
		bowel = src.bowel;
		diaper = src.diaper;
	}
}

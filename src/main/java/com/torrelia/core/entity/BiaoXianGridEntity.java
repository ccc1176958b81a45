/*
 * Student shown in the performance entry grid, with a flag that records whether they are selected.
 */
package com.torrelia.core.entity;

/**
 * 表现录入的学生
 */
public class BiaoXianGridEntity {
	public String messageid;
	public String name;
	public String icon;
	public boolean isSelected;
}

/*
 * Performance rating item made of a name, an image and a float star score held in starts.
 */
package com.torrelia.core.entity;

/**
 * 表现评分项
 */
public class BiaoXianEntity {
	public String name;
	public String image;
	public float starts;
}

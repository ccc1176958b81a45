/*
 * Pick-up and drop-off record with text, an image, and the image's width and height kept as
 * strings.
 */
package com.torrelia.core.entity;

/**
 * 宝宝接送记录
 */
public class BabyShuttle {
	public int messageid;
	public String date;
	public String text;
	public String type;
	public String image;
	public String width;
	public String height;
}

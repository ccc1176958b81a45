/*
 * Picture-book entry holding an image address and a url as plain public fields.
 */
package com.torrelia.core.entity;

/**
 * 绘本
 */
public class BabyPicBookEntity {
	public String img;
	public String url;
}

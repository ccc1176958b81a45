/*
 * Group of album photos that share one time label, with image addresses in one list and thumbnail
 * addresses in the other.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;

/**
 * 相册照片（按时间分组）
 */
public class PhotoAlbumReadEntity {
	private String time;
	private ArrayList<String> images_list;
	private ArrayList<String> miniature_list;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<String> getImages_list() {
		return images_list;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show through.
	 * Both lists are null until they are set.
	 */
	public void setImages_list(ArrayList<String> images_list) {
		this.images_list = images_list;
	}

	public ArrayList<String> getMiniature_list() {
		return miniature_list;
	}

	public void setMiniature_list(ArrayList<String> miniature_list) {
		this.miniature_list = miniature_list;
	}
}

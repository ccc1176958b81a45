/*
 * Serializable holder for one picture: an id, a thumbnail path, a full-image path and a selection
 * flag. The fields are public, so the getters and setters, whose names differ from the field
 * names, read and write the same values as direct field access.
 */
package com.torrelia.core.utils;

import java.io.Serializable;

public class ImageItem implements Serializable{
	private static final long serialVersionUID = -632857439356214522L;
	/**
	 * 小图id
	 */
	public String imageId;
	/**
	 * 小图路径
	 */
	public String thumbnailPath;
	/**
	 * 原图地址
	 */
	public String imagePath;
	/**
	 * 选择
	 */
	public boolean isSelected = false;
	
	public String getImgId() {
		return imageId;
	}
	public void setImgId(String imgId) {
		this.imageId = imgId;
	}
	public String getThumbPath() {
		return thumbnailPath;
	}
	public void setThumbPath(String thumbPath) {
		this.thumbnailPath = thumbPath;
	}
	public String getImgPath() {
		return imagePath;
	}
	public void setImgPath(String imgPath) {
		this.imagePath= imgPath;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}

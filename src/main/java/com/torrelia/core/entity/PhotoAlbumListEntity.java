/*
 * Album list entry with an id, name, cover image and photo count, each a string behind a getter
 * and setter; the count is not parsed here.
 */
package com.torrelia.core.entity;

/**
 * 相册列表条目
 */
public class PhotoAlbumListEntity {
	private String messageid;
	private String name;
	private String img;
	private String num;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}

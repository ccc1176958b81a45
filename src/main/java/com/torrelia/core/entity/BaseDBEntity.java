package com.torrelia.core.entity;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * Base of the entities stored through ActiveAndroid (save()/delete() come from Model).
 */
public class BaseDBEntity extends Model {
	/**
	 * 图片地址
	 */
	@Column(name = "image")
	public String image;
}

/*
 * Serializable picked image, so that a list of them can travel in an Intent extra.
 */
package com.torrelia.core.photoselector;

import java.io.Serializable;

/**
 * 相册选择的图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 原图路径 */
	public String sourcePath;
}

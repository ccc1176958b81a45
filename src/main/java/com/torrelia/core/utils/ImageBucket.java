/*
 * Holds one image folder's name, its image items and a count field.
 */
package com.torrelia.core.utils;

import java.util.List;

/**
 * 图像桶,用来显示图像目录
 * 
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}

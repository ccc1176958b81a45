/*
 * Holds a menu configuration and builds a new PulldownMenuView on every call, using the selected
 * image for each item whose text equals the given current item. The arrays are parallel: index i
 * of images, selectedImages and texts describes one item, so selectedImages needs an entry at each
 * index of texts.
 */
package com.torrelia.navigation.utility;

import android.content.Context;
import android.view.View;

import com.torrelia.navigation.view.PulldownMenuView;

/**
 * Builds the pull-down menu of a title bar: images for the items, selected images for the item
 * named as current, texts, the drop offset below the anchor and the anchor itself.
 */
public class MenuUtility {
	private final Context context;
	private final int[] images, selectedImages;
	private final String[] texts;
	private final int height;
	private final View anchor;

	public MenuUtility(Context context, int[] images, int[] selectedImages, String[] texts, int height, View anchor) {
		this.context = context;
		this.images = images;
		this.selectedImages = selectedImages;
		this.texts = texts;
		this.height = height;
		this.anchor = anchor;
	}

	public PulldownMenuView getPulldownMenuView(String currentItem) {
		// Cloning keeps the stored images unchanged between calls; a null currentItem matches no
		// item.
		int[] res = images.clone();
		for (int i = 0; i < texts.length; i++) {
			if (texts[i].equals(currentItem))
				res[i] = selectedImages[i];
		}
		return new PulldownMenuView(context, res, texts, anchor, height);
	}
}

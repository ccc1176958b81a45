/*
 * Adds no behaviour to FrameLayout; only the XML inflation constructor exists, so code cannot
 * build it from a Context alone.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page container of JazzyViewPager; its first child is the page.
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

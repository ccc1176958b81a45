/*
 * When scrolling is off, both touch handlers return false without reaching ViewPager. Swipes then
 * neither change pages nor are taken from child views, while page changes made from code are
 * unaffected.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off.
 */
public class CustomViewPager extends ViewPager {
	private boolean scrollable = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The && skips super entirely when scrolling is off, so no drag starts.
		return scrollable && super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return scrollable && super.onTouchEvent(e);
	}
}

/*
 * Keeps a map from page position to page view, filled through setObjectForPosition. While pages
 * scroll, the Tablet effect rotates the outgoing and incoming pages about their vertical centre
 * lines using that map. Standard does nothing extra. Swiping can be switched off through both
 * touch handlers.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager turning its pages with a transition effect while they scroll.
 */
public class JazzyViewPager extends ViewPager {
	private boolean scrollable = true;
	private TransitionEffect effect = TransitionEffect.Standard;
	/**
	 * Entries are never removed, so a position keeps the last view put for it. Pages missing from
	 * the map are skipped by tilt.
	 */
	private final HashMap<Integer, View> objs = new HashMap<Integer, View>();

	public enum TransitionEffect {
		Standard, Tablet
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setObjectForPosition(View obj, int position) {
		objs.put(position, obj);
	}

	public View findViewFromObject(int position) {
		return objs.get(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		return scrollable && super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return scrollable && super.onTouchEvent(e);
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		if (effect == TransitionEffect.Tablet) {
			// offset runs from 0 to 1. At 0.5 the left page turns 15 degrees and the right page
			// -15. At 0 the current page is flat and the next page sits at -30.
			tilt(findViewFromObject(position), 30 * offset);
			tilt(findViewFromObject(position + 1), -30 * (1 - offset));
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private void tilt(View v, float rotation) {
		if (v == null)
			return;
		// The pivot is recomputed on each call from the current size, so the turn stays about the
		// page's centre.
		v.setPivotX(v.getMeasuredWidth() / 2f);
		v.setPivotY(v.getMeasuredHeight() / 2f);
		v.setRotationY(rotation);
	}
}

/*
 * Shows a vertical window of adapter items with currentItem centred, using a LinearLayout of item
 * views that this view measures and draws itself instead of holding as a child. buildItems puts
 * visibleItems / 2 + 1 items on each side of the current one, filling past the ends with empty
 * items. onDraw shifts the strip so the current item sits in the middle, moved by scrollingOffset
 * during a drag. scroll turns drag distance into item changes and rebuilds the strip when
 * currentItem changes; release zeroes the offset. The first item's height stands for every row.
 */
package com.torrelia.core.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.torrelia.core.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮: shows visibleItems items of its adapter with the current one in the middle; dragging
 * moves the current item, tapping an item brings it to the middle.
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	/**
	 * scrollingOffset is the drag in pixels not yet turned into an item change.
	 */
	private int currentItem, visibleItems = 5, scrollingOffset;
	private final LinearLayout itemsLayout;
	private Drawable centerDrawable;
	/**
	 * Start, middle and end colours of the top and bottom fades; null draws no fades.
	 */
	private int[] shadows;
	private float lastY, downY;

	public WheelView(Context context) {
		super(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		currentItem = 0;
		scrollingOffset = 0;
		buildItems();
		requestLayout();
		invalidate();
	}

	public void setWheelBackground(int resource) {
		setBackgroundResource(resource);
	}

	public void setWheelForeground(int resource) {
		centerDrawable = getResources().getDrawable(resource);
		invalidate();
	}

	public void setShadowColor(int start, int middle, int end) {
		shadows = new int[] { start, middle, end };
		invalidate();
	}

	/** Items around currentItem, one more than visible on each side; empty items outside the adapter. */
	private void buildItems() {
		itemsLayout.removeAllViews();
		if (viewAdapter == null)
			return;
		// Example: 5 visible items give half = 3, so 7 views are built, for currentItem - 3 to
		// currentItem + 3.
		int half = visibleItems / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Positions outside the adapter get an empty item, so the current item always sits in
			// the same slot.
			View v = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, itemsLayout)
					: viewAdapter.getEmptyItem(null, itemsLayout);
			itemsLayout.addView(v);
		}
	}

	private int getItemHeight() {
		// At least 1 so divisions by the item height are defined before anything is measured.
		return itemsLayout.getChildCount() > 0 ? Math.max(1, itemsLayout.getChildAt(0).getMeasuredHeight()) : 1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Unconstrained measuring finds the widest item and the natural item height.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		setMeasuredDimension(resolveSize(itemsLayout.getMeasuredWidth(), widthMeasureSpec),
				resolveSize(getItemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), ih = getItemHeight();
		// Measured to the view's exact width and laid out on every draw, since the strip is never
		// attached as a child.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, w, itemsLayout.getMeasuredHeight());
		canvas.save();
		canvas.clipRect(0, 0, w, h);
		// Puts the current item's slot in the middle: with h 200, ih 40 and half 3 the shift is 80
		// - 120 = -40, so slot 3 spans y 80 to 120, then the drag offset is added.
		canvas.translate(0, (h - ih) / 2 - (visibleItems / 2 + 1) * ih + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();
		if (centerDrawable != null) {
			// The foreground drawable covers only the centre row.
			centerDrawable.setBounds(0, (h - ih) / 2, w, (h + ih) / 2);
			centerDrawable.draw(canvas);
		}
		if (shadows == null)
			return;
		Drawable top = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadows);
		// Each fade spans one item's share of the height, e.g. 40 px of 200.
		top.setBounds(0, 0, w, h / visibleItems);
		top.draw(canvas);
		Drawable bottom = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadows);
		bottom.setBounds(0, h - h / visibleItems, w, h);
		bottom.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// With no items, touches are still consumed but change nothing.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0)
			return true;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = downY = e.getY();
			// Keeps parents such as a ScrollView from taking over the drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scroll((int) (e.getY() - lastY));
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Travel under a quarter item from the down point counts as a tap: the tapped row's
			// distance from centre in items is scrolled, so a tap one row below centre scrolls by
			// -ih and makes the next item current.
			if (Math.abs(e.getY() - downY) < getItemHeight() / 4)
				scroll(-Math.round((e.getY() - getHeight() / 2f) / getItemHeight()) * getItemHeight());
			// Any partial drag left over is dropped, so the wheel rests exactly on currentItem.
			scrollingOffset = 0;
			invalidate();
			break;
		}
		return true;
	}

	/** Moving down by dy pixels shows earlier items; every item height passed changes currentItem. */
	private void scroll(int dy) {
		int ih = getItemHeight(), count = viewAdapter.getItemsCount();
		scrollingOffset += dy;
		// currentItem minus the rounded number of items dragged, kept inside the adapter; with ih
		// 40, an offset of 50 rounds to 1 item back.
		int item = Math.max(0, Math.min(count - 1, currentItem - Math.round((float) scrollingOffset / ih)));
		// Takes off the item heights just used, leaving 10 in that example, so the offset stays
		// within about half an item.
		scrollingOffset -= (currentItem - item) * ih;
		// At the first or last item, drag beyond the end is discarded.
		if ((item == 0 && scrollingOffset > 0) || (item == count - 1 && scrollingOffset < 0))
			scrollingOffset = 0;
		if (item != currentItem) {
			currentItem = item;
			buildItems();
		}
		invalidate();
	}
}

/*
 * Wraps the adapter so the first cols positions form the header row: the header frame, then empty
 * filler cells. Real item n moves to position cols + n. The wrapper follows the wrapped adapter's
 * change notifications, and onMeasure rebuilds the rows when the column count changes.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with one full-width header row above the items. The header must be added before
 * setAdapter; the rest of its row is filled with empty cells of its height.
 */
public class HeaderGridView extends GridView {
	private FrameLayout header;
	private HeaderAdapter wrapper;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// The frame is measured to the grid's inner width rather than its cell width, so it spans
		// the whole row. The height spec is passed on unchanged.
		header = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int w, int h) {
				HeaderGridView g = HeaderGridView.this;
				super.onMeasure(MeasureSpec.makeMeasureSpec(g.getMeasuredWidth() - g.getPaddingLeft() - g.getPaddingRight(),
						MeasureSpec.EXACTLY), h);
			}
		};
		header.addView(v);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Without a header or an adapter, the wrapper is cleared so an old one is not left in use.
		wrapper = header == null || adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(wrapper == null ? adapter : wrapper);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// If the column count goes from 3 to 4, a fourth filler is needed and item 0 moves from
		// position 3 to 4, so the data is renotified. Math.max keeps at least one header slot when
		// getNumColumns reports less than 1.
		if (wrapper != null && wrapper.cols != Math.max(1, getNumColumns())) {
			wrapper.cols = Math.max(1, getNumColumns());
			wrapper.notifyDataSetChanged();
		}
	}

	private class HeaderAdapter extends BaseAdapter {
		final ListAdapter adapter;
		/**
		 * Read when the wrapper is built, possibly before any layout; onMeasure corrects it later.
		 */
		int cols = Math.max(1, getNumColumns());

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwarding keeps the grid in step when the wrapped adapter's data changes.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			// With 3 columns and 10 items there are 13 positions, and item 0 is at position 3.
			return cols + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position < cols ? null : adapter.getItem(position - cols);
		}

		@Override
		public long getItemId(int position) {
			return position < cols ? -1 : adapter.getItemId(position - cols);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header slots are disabled, so the grid has to ask isEnabled for each position.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= cols && adapter.isEnabled(position - cols);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// The ignore type keeps the header and fillers out of view recycling. They are never
			// handed to the wrapped adapter as a convertView.
			return position < cols ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - cols);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The same header frame is returned every time.
			if (position == 0)
				return header;
			if (position < cols)
				return new View(getContext()) {
					@Override
					protected void onMeasure(int w, int h) {
						// A filler takes the header's measured height, so every cell in the first
						// row is as tall as the header.
						setMeasuredDimension(getDefaultSize(0, w), header.getMeasuredHeight());
					}
				};
			// Only recycled views of real items can arrive here as convertView, since header slots
			// are never recycled.
			return adapter.getView(position - cols, convertView, parent);
		}
	}
}

/*
 * Creates and recycles row views for CommonAdapter. get inflates a new row when none is recycled
 * and otherwise recovers the holder stored as the row's tag. getView looks each child up once and
 * then serves it from the cache.
 */
package com.torrelia.core.baseAdapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Row view of a CommonAdapter with a cache of its child views by id; it is kept as the row's tag.
 */
public class ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// Assumes every recycled row was made by this class from the same layout; any other tag
		// makes this cast fail.
		return (ViewHolder) convertView.getTag();
	}

	View getConvertView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}

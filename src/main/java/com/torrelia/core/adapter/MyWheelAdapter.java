/*
 * Supplies a wheel widget with one centred TextView per string and keeps its own list of
 * observers, which setList notifies so the wheel redraws with the new strings.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of strings, one centred text per item.
 */
public class MyWheelAdapter implements WheelViewAdapter {

	private Activity activity;
	/**
	 * Starts empty, so a wheel shown before setList has no items.
	 */
	private List<String> list = new ArrayList<String>();
	private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public MyWheelAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setList(List<String> list) {
		// The caller's list is kept, not copied; changes made to it later reach the wheel only
		// after another setList.
		this.list = list;
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Goes through getEmptyItem so a recycled view is only refilled and a new one gets the
		// same look.
		TextView text = (TextView) getEmptyItem(convertView, parent);
		text.setText(list.get(index));
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// Only new views are styled; a recycled convertView is returned as given, and getItem
		// casts it to TextView.
		if (convertView == null) {
			TextView text = new TextView(activity);
			text.setGravity(Gravity.CENTER);
			// Size 18 is in sp, the unit setTextSize uses by default; the padding of 12 above and
			// below is in pixels.
			text.setTextSize(18);
			text.setPadding(0, 12, 0, 12);
			convertView = text;
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}

/*
 * Shows each string of a drop-down as a padded TextView; a tap calls the callback with the string,
 * its position and the popup.
 */
package com.torrelia.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torrelia.core.utils.ViewUtils;

/**
 * Choices of a drop-down popup; a tap hands the choice, its position and the popup to the
 * callback.
 */
public class SpinnerAdapter extends MyBaseAdapter<String> {

	private Context context;
	private ViewUtils.SpinnerCallBack callBack;
	private PopupWindow pop;

	public SpinnerAdapter(Context context, ViewUtils.SpinnerCallBack callBack, PopupWindow pop) {
		this.context = context;
		this.callBack = callBack;
		this.pop = pop;
	}

	@Override
	public View ininView(final int position, View convertView, ViewGroup parent) {
		// The view is built in code, so a recycled one is reused as is and only its padding, text
		// and listener are set again.
		TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
		// 20 pixels on each side.
		text.setPadding(20, 20, 20, 20);
		final String key = getDataItem(position);
		text.setText(key);
		text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// callBack is not checked for null, so one must be given to the constructor.
				callBack.onclick(key, position, pop);
			}
		});
		return text;
	}
}

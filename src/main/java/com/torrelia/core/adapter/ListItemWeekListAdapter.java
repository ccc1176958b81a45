/*
 * Shows a week of recipes or schedules, one row per day. Each bind sets the day's title and
 * rebuilds a plain TextView per entry in the day's data.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.entity.ScheduleList;
import com.torrelia.core.entity.ScheduleRow;
import com.torrelia.indergarten.core.R;

/**
 * One row per day (recipe or schedule): the day's title, then a "time  content" line per entry.
 */
public class ListItemWeekListAdapter extends MyBaseAdapter<ScheduleList> {

	private Activity context;

	public ListItemWeekListAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_week_row, parent, false);
		}
		ScheduleList day = getDataItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.week_title);
		LinearLayout rows = (LinearLayout) convertView.findViewById(R.id.week_rows);
		title.setText(day.title);
		// Reused rows still hold the previous day's entries, so they are cleared first.
		rows.removeAllViews();
		// A day with null data shows only its title.
		if (day.data != null) {
			for (ScheduleRow row : day.data) {
				TextView text = new TextView(context);
				// The padding is 8 raw pixels, not density-scaled.
				text.setPadding(0, 8, 0, 8);
				// Two spaces separate the time from the content, as in "08:00  Breakfast".
				text.setText(row.time + "  " + row.content);
				rows.addView(text);
			}
		}
		return convertView;
	}
}

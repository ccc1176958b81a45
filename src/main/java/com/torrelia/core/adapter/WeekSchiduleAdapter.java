/*
 * Fills a week-plan row that Tadapter supplies as convertView, showing the picture only when the
 * entry has a url and, when both sizes are given, sizing it to the screen width.
 */
package com.torrelia.core.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.WeekScheduleEntity;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Week plans: title, text and an optional picture shown at the full row width with its own
 * width/height ratio.
 */
public class WeekSchiduleAdapter extends Tadapter<WeekScheduleEntity> {

	public WeekSchiduleAdapter(BaseActivity activity, int layoutRes, List<WeekScheduleEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, WeekScheduleEntity t, int position,
			BaseActivity activity) {
		TextView title = (TextView) convertView.findViewById(R.id.week_schedule_item_title);
		TextView content = (TextView) convertView.findViewById(R.id.week_schedule_item_content);
		ImageView img = (ImageView) convertView.findViewById(R.id.week_schedule_item_img);
		title.setText(t.title);
		content.setText(t.content);
		// Both branches set visibility, so a reused row never keeps the previous entry's picture
		// state.
		if (TextUtils.isEmpty(t.url)) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
			// Without both sizes, the picture keeps the layout's own height.
			if (!TextUtils.isEmpty(t.width) && !TextUtils.isEmpty(t.height)) {
				ViewGroup.LayoutParams params = img.getLayoutParams();
				int width = activity.getResources().getDisplayMetrics().widthPixels;
				// The height scales the screen width by height/width, e.g. a 1080-pixel screen and
				// a 600x400 picture give 1080*400/600 = 720; a non-numeric size throws
				// NumberFormatException.
				params.height = (int) (width * Float.parseFloat(t.height) / Float.parseFloat(t.width));
				img.setLayoutParams(params);
			}
			diaplay(t.url, img);
		}
		return convertView;
	}
}

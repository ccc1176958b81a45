/*
 * Fills each points-history row, which Tadapter inflates or recycles from the constructor's
 * layout, with the entity's type, time and score.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.MyIntegrationEntity;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Points history: what the points were for, when, and the score.
 */
public class MyIntegrationAdapter extends Tadapter<MyIntegrationEntity> {

	public MyIntegrationAdapter(BaseActivity activity, int layoutRes, List<MyIntegrationEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, MyIntegrationEntity t, int position,
			BaseActivity activity) {
		// The ids are looked up again on every bind, with no view holder, because the row may be a
		// recycled one that showed another entry.
		TextView type = (TextView) convertView.findViewById(R.id.integration_item_type);
		TextView time = (TextView) convertView.findViewById(R.id.integration_item_time);
		TextView score = (TextView) convertView.findViewById(R.id.integration_item_score);
		type.setText(t.type);
		time.setText(t.time);
		score.setText(t.score);
		return convertView;
	}
}

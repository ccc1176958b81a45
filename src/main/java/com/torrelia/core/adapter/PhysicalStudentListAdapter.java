/*
 * Lists the students of a class, each with picture, name and a line of gender, age and whether
 * results are entered. Rows are inflated once and reused, and both listeners are set again on
 * every bind so they act on the current student. The entry button and the row itself open
 * different screens, both keyed by the student's messageid.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.PhysicalQualityReadActivity;
import com.torrelia.core.activity.PhysicalQualityWriteActivity;
import com.torrelia.core.entity.PhysicalStudentListEntity;
import com.torrelia.indergarten.core.R;

/**
 * Students of a class for the physical test. A row tap shows the student's results; the entry
 * button opens the input screen. setTag(1) marks the dean's list.
 */
public class PhysicalStudentListAdapter extends MyBaseAdapter<PhysicalStudentListEntity> {

	private Activity activity;
	private int tag = 0;

	public PhysicalStudentListAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.physical_student_item, parent, false);
		}
		// Taken fresh each bind and captured as final, so the listeners below use this row's
		// student.
		final PhysicalStudentListEntity entity = getDataItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.physical_student_img);
		TextView name = (TextView) convertView.findViewById(R.id.physical_student_name);
		TextView info = (TextView) convertView.findViewById(R.id.physical_student_info);
		TextView write = (TextView) convertView.findViewById(R.id.physical_student_write);
		imageLoader.displayImage(entity.icon, img, fadeIn_options);
		name.setText(entity.name);
		// isWrite "1" means entered; anything else, null included, shows 未录入. For example gender
		// 男, age 5 and isWrite "1" give "男  5  已录入".
		info.setText(entity.gender + "  " + entity.age + ("1".equals(entity.isWrite) ? "  已录入" : "  未录入"));
		// The button has its own listener, so a tap on it is taken there and does not also fire
		// the row listener.
		write.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PhysicalQualityWriteActivity.class);
				// The input screen gets the name as well as the id; the results screen below gets
				// only the id.
				intent.putExtra("studentid", entity.messageid);
				intent.putExtra("studentname", entity.name);
				activity.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PhysicalQualityReadActivity.class);
				intent.putExtra("studentid", entity.messageid);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}

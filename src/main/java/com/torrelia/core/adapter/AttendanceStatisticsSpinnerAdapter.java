/*
 * Binds each attendance statistics spinner entry to the row view passed in as convertView, filling
 * an image and a name label from the entity.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.AttendanceStatisticsSpinnerEntity;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class AttendanceStatisticsSpinnerAdapter extends Tadapter<AttendanceStatisticsSpinnerEntity>{

	public AttendanceStatisticsSpinnerAdapter(BaseActivity activity,
			int layoutRes, List<AttendanceStatisticsSpinnerEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,final AttendanceStatisticsSpinnerEntity t, int position,
			BaseActivity activity) {
		
		ImageView img=(ImageView) convertView.findViewById(R.id.attendance_statistics_spinner_img);
		
		TextView name=(TextView) convertView.findViewById(R.id.attendance_statistics_spinner_name);
		
		// The image value and its target view go to the inherited diaplay helper, while the name
		// is set as plain text.
		diaplay(t.img,img);
		
		name.setText(t.name);
		
		return convertView;
	}

}

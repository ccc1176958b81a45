/*
 * Shows a grid of students, each with an icon, name and selection marker. Tapping any cell opens
 * the scoring screen with a list built from every item in the adapter's data, plus the tapped
 * position. The result is expected under request code 101. Keys include the selection flag, so
 * toggling selection changes a cell's key.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.ScoreBiaoXianAcitivity;
import com.torrelia.core.entity.BiaoXianGridEntity;
import com.torrelia.core.entity.BiaoXianParamsEntity;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class BiaoXianInsertAdapter extends Tadapter<BiaoXianGridEntity>{

	public BiaoXianInsertAdapter(BaseActivity activity, int layoutRes,
			List<BiaoXianGridEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,
			final BiaoXianGridEntity t,final int position, final BaseActivity activity) {
		
		RoundImageView img=(RoundImageView) convertView.findViewById(R.id.biaoxian_img);
		
		TextView select=(TextView) convertView.findViewById(R.id.biaoxian_selected);
		
		TextView name=(TextView) convertView.findViewById(R.id.biaoxian_name);
		
		diaplay(t.icon,img);
		
		// For an unselected item the marker background is removed explicitly, so the view never
		// keeps a marker set by an earlier bind.
		if (t.isSelected) {
			select.setBackgroundResource(R.drawable.icon_data_select);
		}else {
			select.setBackgroundDrawable(null);
		}
		
		name.setText(t.name);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(activity, ScoreBiaoXianAcitivity.class);
				ArrayList<BiaoXianParamsEntity> list = new ArrayList<BiaoXianParamsEntity>();
				// The list is rebuilt from getDate() at tap time, so it reflects the data as of
				// the tap. Each messageid is passed on as studentid.
				for (int i = 0; i < getDate().size(); i++) {
					BiaoXianGridEntity temp = getDate().get(i);
					BiaoXianParamsEntity te = new BiaoXianParamsEntity();
					te.name = temp.name;
					te.studentid = temp.messageid;
					te.icon=temp.icon;
					list.add(te);
				}
				intent.putExtra("list", list);
				intent.putExtra("position", position);
				activity.startActivityForResult(intent, 101);
			}
		});
		return convertView;
	}

	@Override
	public String getPrimaryKey(BiaoXianGridEntity t, int position) {
		return t.icon+t.name+t.messageid+position+t.isSelected;
	}

}

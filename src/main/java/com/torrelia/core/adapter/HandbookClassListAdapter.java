/*
 * Lists handbook classes, inflating handbook_classlist_item anew for every row and showing the
 * entity's classname; convertView is never reused. getPrimaryKey gives each row a key from its
 * entity's messageid and position.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.entity.HandbookClassListEntrty;
import com.torrelia.indergarten.core.R;

public class HandbookClassListAdapter extends MyBaseAdapter<HandbookClassListEntrty> {

	private Activity activity;

	public HandbookClassListAdapter(Activity activity) {
		this.activity = activity;
	}
	@SuppressLint("InflateParams") @Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		
		HandbookClassListEntrty entity = getDataItem(position);
		
		convertView = LayoutInflater.from(activity).inflate(  
				R.layout.handbook_classlist_item, null); 
		
		TextView className = (TextView) convertView.findViewById(R.id.manage_teacherlist_item_name_tea);
		className.setText(entity.classname);
		return convertView;
	}

	@Override
	public String getPrimaryKey(int position) {
		HandbookClassListEntrty entity = getDataItem(position);
		// Joins messageid and position without a separator, so messageid 12 at position 0 gives
		// "120".
		return String.valueOf(entity.messageid)+ position;
	}
	
}

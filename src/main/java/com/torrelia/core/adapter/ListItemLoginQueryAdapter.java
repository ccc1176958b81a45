/*
 * Shows the schools an account can log into. Parents also see the child and class, teachers see
 * the class, and other roles see only the school. Each row carries its businessid as the view tag
 * for the login screen.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.entity.LoginQuery;
import com.torrelia.core.type.RoleType;
import com.torrelia.indergarten.core.R;

/**
 * Schools (with the child or class for parents and teachers) an account can log into. Each row
 * carries its businessid as the view tag, which the login screen reads on a tap.
 */
public class ListItemLoginQueryAdapter extends MyBaseAdapter<LoginQuery> {

	private Activity context;
	private RoleType roleType;

	public ListItemLoginQueryAdapter(Activity context, RoleType roleType) {
		this.context = context;
		this.roleType = roleType;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_login_query_row, parent, false);
		}
		LoginQuery item = getDataItem(position);
		TextView school = (TextView) convertView.findViewById(R.id.login_query_school);
		TextView detail = (TextView) convertView.findViewById(R.id.login_query_detail);
		school.setText(item.schoolname);
		// Made visible again every time, because a reused row may have been hidden by a role with
		// no detail line.
		detail.setVisibility(View.VISIBLE);
		switch (roleType) {
		case PATRIARCH:
			// For example "Tom  Grade 1Class 2": the name, two spaces, then grade and class joined
			// with nothing between.
			detail.setText(item.studentname + "  " + item.gradename + item.classname);
			break;
		case TEACHER:
			detail.setText(item.gradename + item.classname);
			break;
		default:
			detail.setVisibility(View.GONE);
			break;
		}
		// Set on every bind, so a recycled row never keeps the previous row's businessid.
		convertView.setTag(item.businessid);
		return convertView;
	}
}

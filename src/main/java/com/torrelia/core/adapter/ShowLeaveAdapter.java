/*
 * Rows are inflated once and refilled on every bind; the read label is the only part that depends
 * on the role given to the constructor.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.entity.LeaveItem;
import com.torrelia.core.type.RoleType;
import com.torrelia.indergarten.core.R;

/**
 * Leave requests: who, which class, when and why. Parents also see whether their request has
 * been read ("isread" 1).
 */
public class ShowLeaveAdapter extends MyBaseAdapter<LeaveItem> {

	private Activity context;
	private RoleType roleType;

	public ShowLeaveAdapter(Activity context, RoleType roleType) {
		this.context = context;
		this.roleType = roleType;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.show_leave_item, parent, false);
		}
		// Not final, because no listener in this row needs it.
		LeaveItem item = getDataItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.leave_item_head);
		TextView name = (TextView) convertView.findViewById(R.id.leave_item_name);
		TextView date = (TextView) convertView.findViewById(R.id.leave_item_date);
		TextView time = (TextView) convertView.findViewById(R.id.leave_item_time);
		TextView message = (TextView) convertView.findViewById(R.id.leave_item_message);
		TextView read = (TextView) convertView.findViewById(R.id.leave_item_read);
		imageLoader.displayImage(item.getIcon(), head, fadeIn_options);
		// Name and class share one text view, joined by two spaces.
		name.setText(item.getName() + "  " + item.getClasss());
		date.setText(item.getDate());
		time.setText(item.getTime());
		message.setText(item.getMessage());
		// Both branches set the visibility, so the label's state does not depend on the layout's
		// default.
		if (roleType == RoleType.PATRIARCH) {
			read.setVisibility(View.VISIBLE);
			// Calling equals on the literal gives 未读 for a null value instead of throwing.
			read.setText("1".equals(item.getIsRead()) ? "已读" : "未读");
		} else {
			read.setVisibility(View.GONE);
		}
		return convertView;
	}
}

/*
 * Shows each member node with icon, name and phone, plus a mark for its selected state. A tap on
 * the row flips the node's selected flag in place, so the caller reads the choice back from the
 * same Node objects it passed in.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.Node;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Members of one recipient group; a tap on a row selects or deselects that member.
 */
public class NotificationTreeAdapter extends Tadapter<Node> {

	public NotificationTreeAdapter(BaseActivity activity, int layoutRes, List<Node> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, final Node t, int position,
			BaseActivity activity) {
		ImageView img = (ImageView) convertView.findViewById(R.id.treelist_img);
		TextView name = (TextView) convertView.findViewById(R.id.treelist_name);
		TextView tel = (TextView) convertView.findViewById(R.id.treelist_tel);
		final ImageView click = (ImageView) convertView.findViewById(R.id.treelist_click);
		// img is declared as ImageView, so this goes to the overload that uses the shared image
		// loader.
		diaplay(t.getIcon(), img);
		name.setText(t.getName());
		tel.setText(t.getTel());
		// Set on every bind, because a recycled row may still show the previous node's state.
		click.setBackgroundResource(t.isSelected() ? R.drawable.notifacation_select_ok : R.drawable.notifacation_select_no);
		// A new listener on every bind, so a recycled row acts on its current node, captured as
		// the final t.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				t.setSelected(!t.isSelected());
				// Only this mark is redrawn; the adapter is not notified, so no other row changes.
				click.setBackgroundResource(t.isSelected() ? R.drawable.notifacation_select_ok : R.drawable.notifacation_select_no);
			}
		});
		return convertView;
	}
}

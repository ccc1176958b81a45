/*
 * Turns a tree of TelNode roots into the flat list the adapter shows: refresh walks the roots
 * depth first, adding each node and, when it is open, its children. Tapping a contact starts the
 * dialer; tapping any other node flips its isOpen and rebuilds the flat list, which init swaps in
 * and redraws. The open state is stored on the nodes themselves, so it survives a later setDate
 * with the same objects.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.entity.TelNode;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone book tree shown as a list, indented by level. A tap on a contact ("tel" tag) dials the
 * number; a tap on any other node opens or closes its children.
 */
public class TelTreeAdapter extends MyBaseAdapter<TelNode> {

	private Activity context;
	/**
	 * Must be set by setDate before any refresh, since addVisible iterates it directly.
	 */
	private List<TelNode> roots;

	public TelTreeAdapter(Activity context) {
		this.context = context;
	}

	public void setDate(List<TelNode> roots) {
		this.roots = roots;
		refresh();
	}

	private void refresh() {
		// A new list each time, because init keeps the list it is given.
		List<TelNode> visible = new ArrayList<TelNode>();
		addVisible(visible, roots);
		init(visible);
	}

	private void addVisible(List<TelNode> visible, List<TelNode> nodes) {
		// Depth first: with roots A and D, and A open with children B and C, the rows are A, B, C,
		// D.
		for (TelNode node : nodes) {
			visible.add(node);
			// An open node's childList must not be null.
			if (node.isOpen) {
				addVisible(visible, node.childList);
			}
		}
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tel_tree_item, parent, false);
		}
		final TelNode node = getDataItem(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.tel_tree_icon);
		TextView name = (TextView) convertView.findViewById(R.id.tel_tree_name);
		TextView tel = (TextView) convertView.findViewById(R.id.tel_tree_tel);
		// 40 pixels of indent per level, so level 2 gets 80.
		convertView.setPadding(node.level * 40, 0, 0, 0);
		name.setText(node.name);
		tel.setText(node.tel);
		final boolean isContact = "tel".equals(node.tag);
		// Visibility is set both ways because a row may be recycled between contacts and groups.
		if (isContact) {
			icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(node.icon, icon, fadeIn_options);
		} else {
			icon.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isContact) {
					// ACTION_DIAL opens the dialer with the number filled in but does not place
					// the call; an empty or null number does nothing.
					if (!TextUtils.isEmpty(node.tel)) {
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + node.tel)));
					}
				} else {
					node.isOpen = !node.isOpen;
					// Rebuilds the whole flat list from the roots, so rows after the tapped node
					// shift by the number of children shown or hidden.
					refresh();
				}
			}
		});
		return convertView;
	}
}

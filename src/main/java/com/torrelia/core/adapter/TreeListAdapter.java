/*
 * Flattens a tree of Node roots into the rows shown, depth first, adding a node's children only
 * while it is open. Open state lives in this adapter as the toggled set, while the selected flag
 * lives on the nodes. The mark's listener updates selection down the subtree and up the parent
 * chain and then redraws; the row's listener toggles the node and rebuilds the flat list.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.entity.Node;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Recipient tree shown as a list, indented by level: a tap on a row with members opens or closes
 * it (nodes made with isExpand start open). The mark on a row selects it with everything below
 * it; a group counts as selected while all its members are.
 */
public class TreeListAdapter extends MyBaseAdapter<Node> {

	private Activity context;
	/**
	 * Must be set with setDate before refresh; kept, not copied.
	 */
	private List<Node> roots;
	/** Nodes whose open state was flipped from their isExpand. */
	private Set<Node> toggled = new HashSet<Node>();

	public TreeListAdapter(Activity context) {
		this.context = context;
	}

	public void setDate(List<Node> roots) {
		this.roots = roots;
		refresh();
	}

	private void refresh() {
		List<Node> visible = new ArrayList<Node>();
		addVisible(visible, roots);
		init(visible);
	}

	private void addVisible(List<Node> visible, List<Node> nodes) {
		for (Node node : nodes) {
			visible.add(node);
			// Open when isExpand and membership in toggled differ: isExpand true and not toggled
			// shows the children, isExpand true and toggled hides them, and isExpand false works
			// the other way round.
			if (node.isExpand() != toggled.contains(node)) {
				addVisible(visible, node.getChildren());
			}
		}
	}

	/**
	 * Sets the flag on the node and every node below it, depth first; a leaf sets only its own.
	 */
	private void select(Node node, boolean selected) {
		node.setSelected(selected);
		for (Node child : node.getChildren()) {
			select(child, selected);
		}
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.treelist_item, parent, false);
		}
		final Node node = getDataItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.treelist_img);
		TextView name = (TextView) convertView.findViewById(R.id.treelist_name);
		TextView tel = (TextView) convertView.findViewById(R.id.treelist_tel);
		ImageView click = (ImageView) convertView.findViewById(R.id.treelist_click);
		// 40 pixels of indent for each level past 1, so level 1 gets none and level 3 gets 80.
		convertView.setPadding((node.getLevel() - 1) * 40, 0, 0, 0);
		imageLoader.displayImage(node.getIcon(), img, fadeIn_options);
		name.setText(node.getName());
		tel.setText(node.getTel());
		click.setBackgroundResource(node.isSelected() ? R.drawable.notifacation_select_ok : R.drawable.notifacation_select_no);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				select(node, !node.isSelected());
				// Walks up from the parent, recomputing each ancestor from its children, nearest
				// first, so a grandparent sees its child's new value. With members a and b under
				// g, selecting a leaves g unselected; selecting b as well makes g selected.
				for (Node p = node.getParent(); p != null; p = p.getParent()) {
					boolean all = true;
					for (Node child : p.getChildren()) {
						all &= child.isSelected();
					}
					p.setSelected(all);
				}
				// Only redraws; the visible rows are unchanged, so no refresh is needed.
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows without children ignore the tap, so leaves never enter toggled.
				if (node.getChildren().size() > 0) {
					// remove returns false when the node was not toggled, so one call both flips
					// it back and tells whether to add it.
					if (!toggled.remove(node)) {
						toggled.add(node);
					}
					refresh();
				}
			}
		});
		return convertView;
	}
}

/*
 * Shows the incoming Node list as three fixed sections, each backed by its own list view and
 * NotificationTreeAdapter. Setup runs once: the intent list is copied in, the views are looked up,
 * and each section's top-level group is found by name. A section is shown with that group's
 * children, or hidden when no such group exists. Search, cancel, submit and select-all views are
 * looked up, but no listeners are attached to them here.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.adapter.NotificationTreeAdapter;
import com.torrelia.core.entity.Node;
import com.torrelia.core.view.LoadListView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class NotificationSelector extends BaseTitleActivity {
	/**
	 * Both lists are filled with the same incoming references; only date_beifen is read, through
	 * getNode.
	 */
	private ArrayList<Node> date = new ArrayList<Node>();
	private ArrayList<Node> date_beifen = new ArrayList<Node>();
	private LoadListView listView_1;
	private LoadListView listView_2;
	private LoadListView listView_3;
	private NotificationTreeAdapter adapter_1;
	private NotificationTreeAdapter adapter_2;
	private NotificationTreeAdapter adapter_3;
	private ImageView clickAll;
	private TextView search;
	private EditText input;
	private Button cancel;
	private Button submit;
	private ArrayList<Node> result = new ArrayList<Node>();
	private ImageView img_1;
	private TextView name_1;
	private TextView tel_1;
	private TextView tel_2;
	private TextView tel_3;
	private ImageView img_2;
	private TextView name_2;
	private ImageView img_3;
	private TextView name_3;
	private ImageView click_2;
	private ImageView click_3;
	private ImageView click_1;
	private LinearLayout lin_1;
	private LinearLayout lin_2;
	private LinearLayout lin_3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.select_notification_layout);
		setTitleShow(true, false);
		setTitleText("发通知");
		initView();
	}

	private void initView() {
		@SuppressWarnings("unchecked")
		List<Node> temp = (ArrayList<Node>) getIntent().getBundleExtra(
				"noticebudle").getSerializable("notice");
		date.addAll(temp);
		date_beifen.addAll(temp);
		clickAll = (ImageView) findViewById(R.id.notifacation_all);
		cancel = (Button) findViewById(R.id.notifacation_cancel);
		submit = (Button) findViewById(R.id.notifacation_ok);
		input = (EditText) findViewById(R.id.notifacation_search_);
		img_1 = (ImageView) findViewById(R.id.treelist_img_1);
		name_1 = (TextView) findViewById(R.id.treelist_name_1);
		tel_1 = (TextView) findViewById(R.id.treelist_tel_1);
		click_1 = (ImageView) findViewById(R.id.treelist_click_1);
		listView_1 = (LoadListView) findViewById(R.id.treelist_children_1);
		lin_1 = (LinearLayout) findViewById(R.id.noti_lin_1);

		img_2 = (ImageView) findViewById(R.id.treelist_img_2);
		name_2 = (TextView) findViewById(R.id.treelist_name_2);
		tel_2 = (TextView) findViewById(R.id.treelist_tel_2);
		click_2 = (ImageView) findViewById(R.id.treelist_click_2);
		listView_2 = (LoadListView) findViewById(R.id.treelist_children_2);
		lin_2 = (LinearLayout) findViewById(R.id.noti_lin_2);

		img_3 = (ImageView) findViewById(R.id.treelist_img_3);
		name_3 = (TextView) findViewById(R.id.treelist_name_3);
		tel_3 = (TextView) findViewById(R.id.treelist_tel_3);
		click_3 = (ImageView) findViewById(R.id.treelist_click_3);
		listView_3 = (LoadListView) findViewById(R.id.treelist_children_3);
		lin_3 = (LinearLayout) findViewById(R.id.noti_lin_3);

		// Each section pairs the group label with its LinearLayout wrapper and child list: "老师"
		// feeds section 1, "班级" section 2, and "家长" section 3.
		Node tea_node = getNode(date_beifen,"老师");
		// A section is hidden when its group is absent, has no children, or its list view is not
		// in the layout; the adapter is then left null.
		if (tea_node != null && listView_1 != null) {
			lin_1.setVisibility(View.VISIBLE);
			adapter_1 = new NotificationTreeAdapter(this, R.layout.treelist_item,tea_node.getChildren());
			listView_1.setAdapter(adapter_1);
		}else{
			lin_1.setVisibility(View.GONE);
		}

		Node class_node = getNode(date_beifen,"班级");
		if (class_node != null && listView_2 != null) {
			lin_2.setVisibility(View.VISIBLE);
			adapter_2 = new NotificationTreeAdapter(this, R.layout.treelist_item,class_node.getChildren());
			listView_2.setAdapter(adapter_2);
		}else{
			lin_2.setVisibility(View.GONE);
		}
		
		Node par_node = getNode(date_beifen,"家长");
		if (par_node != null && listView_3 != null) {
			lin_3.setVisibility(View.VISIBLE);
			adapter_3 = new NotificationTreeAdapter(this, R.layout.treelist_item,par_node.getChildren());
			listView_3.setAdapter(adapter_3);
		}else{
			lin_3.setVisibility(View.GONE);
		}

	}

	/**
	 * Scans date_beifen, not the list argument, for a node whose name equals name exactly, whose
	 * level is 1 and which has at least one child. If several nodes match, the loop keeps the last
	 * one; with no match, or an empty list, it returns null. For example, if two level-1 nodes
	 * share the name "班级" and both have children, the second one is returned.
	 */
	public Node getNode(List<Node> list, String name) {
		Node reuslt = null;
		if (date_beifen.size() > 0) {
			for (int i = 0; i < date_beifen.size(); i++) {
				Node node = date_beifen.get(i);
				if (node.getName().equals(name) && node.getLevel() == 1
						&& node.getChildren().size() > 0) {
					reuslt = node;
				}
			}
		}
		return reuslt;
	}

}

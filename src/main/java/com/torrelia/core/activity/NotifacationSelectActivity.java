/*
 * Lets the user pick notice recipients from a tree of Node objects passed in through the intent,
 * and returns the chosen list to the caller. The incoming nodes are copied into two lists. One is
 * kept as the base for searches and restores; the other is shown until a search runs. Typing
 * queues a delayed handler message that runs searchNode and swaps in an adapter over the matches.
 * The select-all toggle, cancel and submit all act on either the search matches or the full list,
 * depending on the isSearch flag.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.adapter.TreeListAdapter;
import com.torrelia.core.entity.Node;
import com.torrelia.core.view.LoadListView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class NotifacationSelectActivity extends BaseTitleActivity {
	/**
	 * date keeps the incoming nodes for searching and for restoring on cancel, while date_beifen
	 * is what the list shows outside a search; addAll copies references, so both lists hold the
	 * same Node objects and a selection flag set through one is seen through the other.
	 */
	private ArrayList<Node> date = new ArrayList<Node>();
	private ArrayList<Node> date_beifen = new ArrayList<Node>();
	private LoadListView listView;
	private TreeListAdapter adapter;
	private ImageView clickAll;
	private TextView search;
	private EditText input;
	private Button cancel;
	private Button submit;
	private Handler mHandler;
	/**
	 * Matches from the latest search; it is cleared before each search and on cancel, and is what
	 * submit returns while a search is active.
	 */
	private ArrayList<Node> result = new ArrayList<Node>();
	/**
	 * A single flag serves both the search list and the full list, so after toggling in one mode
	 * the next click in the other mode starts from that state.
	 */
	private boolean isSelectAll = false;
	/**
	 * Set by the first non-empty input and cleared only by cancel; it decides which list
	 * select-all and submit work on.
	 */
	private boolean isSearch = false;
	private String SearchText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.notifacation_send_layout);
		setTitleShow(true, false);
		setTitleText("发通知");
		initView();
	}

	private void initView() {
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Message 1 is the delayed search: it matches SearchText against the full date
				// list and replaces the adapter with a new one showing only result.
				switch (msg.what) {
				case 1:
					if (!TextUtils.isEmpty(SearchText)) {
						result.clear();
						searchNode(SearchText, date);
						if (result.size() >= 0 && adapter != null) {
							adapter = new TreeListAdapter(
									NotifacationSelectActivity.this);
							adapter.setDate(result);
							listView.setAdapter(adapter);
						}
					}

					break;
				}
				return false;
			}
		});
		// Precondition: the caller must put an ArrayList of Node under "notice" inside the bundle
		// extra "noticebudle"; if that bundle is absent, getBundleExtra returns null and this call
		// throws.
		@SuppressWarnings("unchecked")
		List<Node> temp = (ArrayList<Node>) getIntent().getBundleExtra(
				"noticebudle").getSerializable("notice");
		date.addAll(temp);
		date_beifen.addAll(temp);
		listView = (LoadListView) findViewById(R.id.notifacation_listview);
		adapter = new TreeListAdapter(this);
		adapter.setDate(date_beifen);
		listView.setAdapter(adapter);
		clickAll = (ImageView) findViewById(R.id.notifacation_all);
		cancel = (Button) findViewById(R.id.notifacation_cancel);
		submit = (Button) findViewById(R.id.notifacation_ok);
		input = (EditText) findViewById(R.id.notifacation_search_);
		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String search = s.toString();
				// Clearing the box schedules nothing, so the last matches and isSearch stay in
				// effect until cancel.
				if (!TextUtils.isEmpty(search)) {
					isSearch = true;
					SearchText = search;
					// Removing any pending message first means only the last edit in a burst is
					// searched: typing "a" and then "ab" within one second yields a single search
					// for "ab", one second after the last key.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});
		search = (TextView) findViewById(R.id.notifacation_search_click);
		clickAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a search has matches, the toggle marks only those matches; otherwise it
				// walks the whole date_beifen tree.
				if (isSearch && result.size() > 0) {
					if (!isSelectAll) {
						selectAll(result);
						adapter.setDate(result);
						adapter.notifyDataSetChanged();
						v.setBackgroundResource(R.drawable.notifacation_select_ok);
						isSelectAll = true;
					} else {
						selectCancel(result);
						adapter.setDate(result);
						adapter.notifyDataSetChanged();
						v.setBackgroundResource(R.drawable.notifacation_select_no);
						isSelectAll = false;
					}

				} else {
					if (!isSelectAll) {
						selectAll(date_beifen);
						adapter.setDate(date_beifen);
						adapter.notifyDataSetChanged();
						v.setBackgroundResource(R.drawable.notifacation_select_ok);
						isSelectAll = true;
					} else {
						selectCancel(date_beifen);
						adapter.setDate(date_beifen);
						adapter.notifyDataSetChanged();
						v.setBackgroundResource(R.drawable.notifacation_select_no);
						isSelectAll = false;
					}
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel restores the full list and search state, but the Node objects are shared,
				// so selection flags set during a search remain on them.
				if (adapter != null) {
					date_beifen.clear();
					date_beifen.addAll(date);
					adapter.setDate(date_beifen);
					listView.setAdapter(adapter);
					result.clear();// 清空查询的数据
					isSearch = false;
					input.setText("");
				}
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// With isSearch set, the matches are returned (ISSEARCH true), or a toast is shown
				// if there are none; otherwise the whole date_beifen list is returned, and the
				// caller reads the selected flags on its nodes.
				if (isSearch) {
					if (result.size() > 0) {
						bundle.putSerializable("notice2", result);
						intent.putExtra("noticebudle2", bundle);
						intent.putExtra("ISSEARCH", true);
						NotifacationSelectActivity.this.setResult(
								Activity.RESULT_OK, intent);
						finish();
					} else {
						base.toast("可以告诉我，发送给谁吗？");
					}
				} else {
					if (date_beifen.size() > 0) {
						bundle.putSerializable("notice2", date_beifen);
						intent.putExtra("noticebudle2", bundle);
						intent.putExtra("ISSEARCH", false);
						NotifacationSelectActivity.this.setResult(
								Activity.RESULT_OK, intent);
						finish();
					} else {
						base.toast("可以告诉我，发送给谁吗？");
					}
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

	}

	// 全选
	private void selectAll(List<Node> d) {
		// Sets the flag depth first on every node and its descendants; each node's getChildren
		// must return a non-null list, and an empty list ends that branch.
		if (d.size() > 0) {
			for (int i = 0; i < d.size(); i++) {
				d.get(i).setSelected(true);
				List<Node> child = d.get(i).getChildren();
				selectAll(child);
			}
		} else {
			return;
		}
	}

	// 取消全选
	private void selectCancel(List<Node> d) {
		// Mirror of selectAll: it clears the flag on every node in the tree, depth first.
		if (d.size() > 0) {
			for (int i = 0; i < d.size(); i++) {
				d.get(i).setSelected(false);
				List<Node> child = d.get(i).getChildren();
				selectCancel(child);
			}
		} else {
			return;
		}
	}

	/**
	 * Looks only one level down, at the direct children of each node in the list, and adds those
	 * whose name contains src and whose level exceeds 1. For example, with src "2", a top node
	 * whose children are "Class 2" (level 2) and "Class 3" (level 2) contributes only "Class 2".
	 * Nodes deeper than that are never checked, and a child matched twice in one run is added
	 * twice.
	 */
	private void searchNode(String src, List<Node> list) {
		for (int i = 0; i < list.size(); i++) {
			Node node = list.get(i);
			List<Node> child = node.getChildren();
			if (child.size() > 0) {
				for (int j = 0; j < child.size(); j++) {
					Node node1 = child.get(j);
					if (node1.getName().contains(src)
							&& node1.getLevel() > 1) {
						result.add(node1);
					}
				}
			}
		}
	}
}

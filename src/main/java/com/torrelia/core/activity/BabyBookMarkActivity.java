/*
 * Lists the bookmarks saved for one book, the one named by the BOOKNAME extra. A tap stores the
 * chosen bookmark in MyApplication.markEntity and closes this screen. A long press deletes the
 * bookmark and rebuilds the list. refresh reloads from BookMarkService every time, so the rows and
 * marks stay in the same order.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.BookMarkEntity;
import com.torrelia.core.service.BookMarkService;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书签列表（extra BOOKNAME）：点击回到阅读页的书签位置，长按删除
 */
public class BabyBookMarkActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private BookMarkService service;
	/**
	 * Reloaded on every refresh; list positions index into it directly.
	 */
	private List<BookMarkEntity> marks;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.fragment_list);
		setTitleShow(true, false);
		setTitleText("书签");
		PullToRefreshView pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setHeaderRefreshEnable(false);
		pullToRefreshView.setFooterRefreshEnable(false);
		// The service is tied to the book name passed in, so only that book's bookmarks are
		// searched and deleted.
		service = new BookMarkService(getApplicationContext(), getIntent().getStringExtra(
				BabyReadBookActivity.BOOKNAME));
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		refresh();
	}

	/**
	 * Builds a fresh SimpleAdapter from the stored bookmarks. It is called after each deletion, so
	 * the rows and marks never drift apart.
	 */
	private void refresh() {
		marks = service.SearchBookMark();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (BookMarkEntity mark : marks) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", mark.getMarkName());
			map.put("time", mark.getTime());
			data.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2, new String[] {
				"name", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 阅读页在onStart中按MyApplication.markEntity定位
		MyApplication.markEntity = marks.get(position);
		// Closing returns to the screen below, which reads the stored bookmark.
		finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The bookmark is deleted before refresh, so the reload no longer contains it.
		service.delBookMark(marks.get(position));
		base.toast("书签已删除");
		refresh();
		// Returning true consumes the long press, so onItemClick does not also fire and jump to
		// the deleted bookmark.
		return true;
	}
}

/*
 * Abstract activity that builds a vertical container holding an optional inflated layout above a
 * pull-to-refresh ListView, and shows a List<T> in that list through an inner adapter whose rows
 * come from the subclass's initView. Subclasses call addLayout first, since setList and refrash
 * use listView and fail before it exists. Pull gestures start a WebService only when the subclass
 * overrides both the request builder and the callback hook for that end to return non-null values.
 * The most recent WebService is kept in service.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torrelia.core.adapter.MyBaseAdapter;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListActivity<T> extends BaseTitleActivity implements
		PullToRefreshView.OnRefreshListener {

	private View layout_2;
	private LinearLayout lin;
	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private List<T> list = new ArrayList<T>();
	private BaseListAdapter adapter;
	private Activity context;
	private View contentView;
	private WebService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	public View getContentView() {
		return contentView;
	}

	@Override
	public void setContentView(View contentView) {
		this.contentView = contentView;
	}

	public WebService getService() {
		return service;
	}

	public void setService(WebService service) {
		this.service = service;
	}

	/**
	 * Applied only to requests started through startTask.
	 */
	private boolean isDBcache = false;
	public boolean isDBcache() {
		return isDBcache;
	}

	public void setDBcache(boolean isDBcache) {
		this.isDBcache = isDBcache;
	}

	public View getLayout() {
		return layout_2;
	}

	public void setLayout(View layout) {
		this.layout_2 = layout;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
		// Swapping the list rebinds the adapter right away.
		refrash();
	}

	protected abstract View initView(int position, View convertView,
			ViewGroup parent, T data);

	protected void initLayoutView() {
		initConetntView(lin);

	}

	public void initPullToRefreshView() {
		pullToRefreshView.getmFooterView().setVisibility(View.GONE);
	}

	/**
	 * context is set here, so a refresh fired before addLayout passes a null context to
	 * WebService. Passing 0 skips the top layout.
	 */
	protected void addLayout(int layout) {
		context = this;
		lin = new LinearLayout(context);
		lin.setOrientation(LinearLayout.VERTICAL);
		if (layout != 0) {
			contentView = LayoutInflater.from(context).inflate(layout, null);
			lin.addView(contentView);
		}
		addListView();
		initLayoutView();
	}

	@SuppressLint("InflateParams")
	protected void addListView() {
		// Inflated without a parent, so the XML root's layout params are dropped.
		layout_2 = LayoutInflater.from(context).inflate(
				R.layout.refresh_layout, null);
		pullToRefreshView = (PullToRefreshView) layout_2
				.findViewById(R.id.pull_to_refreshView);
		listView = (ListView) layout_2.findViewById(R.id.refreshView_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onItemClickListener(parent, view, position, id);
			}
		});
		// This activity handles refreshes from both the header and the footer.
		pullToRefreshView.setOnFooterRefreshListener(this);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		lin.addView(layout_2);
	}

	protected class BaseListAdapter extends MyBaseAdapter<T> {

		@Override
		public View ininView(int position, View convertView, ViewGroup parent) {

			T t = getDataItem(position);
			return initView(position, convertView, parent, t);
		}

		@Override
		public String getPrimaryKey(int position) {

			T t = getDataItem(position);
			// Key is hashCode plus position as text; hashCode 42 at position 3 gives "45".
			return (t.hashCode() + position) + "";
		}

	}

	protected void refrash() {

		// The first call creates and attaches the adapter; later calls re-init it with the current
		// list and notify.
		if (adapter == null) {
			adapter = new BaseListAdapter();
			adapter.init(list);
			listView.setAdapter(adapter);
		} else {
			adapter.init(list);
			adapter.notifyDataSetChanged();
		}
	}

	protected void onItemClickListener(AdapterView<?> parent, View view,
			int position, long id) {

	}

	protected NetRequest buildFooterNetRequest() {
		return null;
	}

	protected boolean isShowFooterDialog() {
		return false;
	}

	protected WebService.CallBack getFooterCallBack(PullToRefreshView pullToRefreshView) {
		return null;
	}

	protected NetRequest buildHeaderNetRequest() {
		return null;
	}

	protected boolean isShowHeaderDialog() {
		return false;
	}

	protected WebService.CallBack getHeaderCallBack(PullToRefreshView pullToRefreshView) {
		return null;
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Each builder and callback hook is called twice, once to test and once to use, so
		// overrides should return equivalent values without side effects.
		if (buildFooterNetRequest() != null
				&& getFooterCallBack(pullToRefreshView) != null) {
			service = new WebService(context, buildFooterNetRequest(),
					getFooterCallBack(pullToRefreshView));
			service.setPullToRefreshView(pullToRefreshView);
			service.startTask();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (buildHeaderNetRequest() != null
				&& getHeaderCallBack(pullToRefreshView) != null) {
			service = new WebService(context, buildHeaderNetRequest(),
					getHeaderCallBack(pullToRefreshView));
			service.setPullToRefreshView(pullToRefreshView);
			service.startTask();
		}
	}

	/**
	 * Starts the header request from code, with the same checks as a pull.
	 */
	public void headerRefresh() {
		if (buildHeaderNetRequest() != null
				&& getHeaderCallBack(pullToRefreshView) != null) {
			service = new WebService(context, buildHeaderNetRequest(),
					getHeaderCallBack(pullToRefreshView));
			service.setPullToRefreshView(pullToRefreshView);
			service.startTask();
		}
	}

	/**
	 * Unlike the pull paths, this path also passes the isDBcache flag to WebService.
	 */
	public void startTask(NetRequest request, WebService.CallBack callBack) {
		if (request != null && callBack != null) {
			service = new WebService(context, request, callBack);
			service.setPullToRefreshView(pullToRefreshView);
			service.setDBcache(isDBcache);
			service.startTask();
		}
	}
}

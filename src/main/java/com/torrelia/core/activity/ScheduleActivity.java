/*
 * Shows a class's weekly schedule in a list that cannot be pulled to refresh. The class id comes
 * from the intent for the dean role and from the logged-in user's business id for every other
 * role. An AsyncTask shows a loading dialog, calls ExpandService.scheduleApp in the background,
 * and fills the adapter on success. A "暂无数据" header stays visible until non-empty data arrives.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.core.adapter.ListItemWeekListAdapter;
import com.torrelia.core.result.ResultSchedule;
import com.torrelia.core.service.ExpandService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;
import com.torrelia.os.AsyncTask;

/**
 * 班级日程表页面
 */
public class ScheduleActivity extends BaseTitleActivity {

	/**
	 * 数据适配器
	 */
	private ListItemWeekListAdapter adapter;

	/**
	 * listView
	 */
	private ListView listView;
	
	/**
	 * 刷新头部
	 */
	private PullToRefreshView pullToRefreshView;
	
	/**
	 * 根据班级日程表接口，班级日程表业务服务类
	 */
	private ExpandService service;

	/**
	 * Lives inside the list header, so hiding it removes the empty-state message from above the
	 * items.
	 */
	private TextView noDataText;

	/**
	 * 班级id
	 */
	private String classid = "";
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classid = getIntent().getStringExtra("classid");
		initConetntView(R.layout.fragment_list);
		setTitleShow(true, false);
		setTitleText(getString(R.string.schedule));
		listView = (ListView)findViewById(R.id.listView);
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.PullToRefreshView);
		//禁止刷新
		pullToRefreshView.setHeaderRefreshEnable(false);
		pullToRefreshView.setFooterRefreshEnable(false);
		//创建数据适配器
		adapter = new ListItemWeekListAdapter(this);
		// The empty-state view is added as a header rather than as an empty view, so it shows
		// above the list until it is hidden.
		View headerView = LayoutInflater.from(this).inflate(R.layout.no_data_view, null);
		headerView.findViewById(R.id.icon).setVisibility(View.GONE);
		noDataText = (TextView)headerView.findViewById(R.id.text);
		noDataText.setText("暂无数据");
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		//初始化班级日程表业务服务类
		service = new ExpandService();
		// Only the dean keeps the classid from the intent. Other roles always see their own class.
		if(!pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			classid = pre.getUser().getBusinessid();
		}
		//异步加载班级日程表数据
		new LoadScheduleAsyncTask().execute();
	}
	
	/**
	 * 异步加载班级日程表数据
	 */
	private class LoadScheduleAsyncTask extends AsyncTask<String, String, ResultSchedule> {
		@Override
		protected ResultSchedule doInBackground(String... params) {
			//执行查询班级日程表（周）
			return service.scheduleApp(pre.getUser().getUserid(), pre.getPhoneImei(), classid, ScheduleActivity.this);
		}
		@Override
		protected void onPostExecute(ResultSchedule result) {
			base.hideLoadingDialog();
			// A success with null or empty data leaves the list empty and the no-data text
			// visible. A failure shows the server's describe text.
			if(result.isSuccess) {
				if(result.data != null && result.data.size() > 0) {
					noDataText.setVisibility(View.GONE);
					//刷新数据
					adapter.init(result.data);
					adapter.notifyDataSetChanged();
				}
			} else {
				base.toast(result.describe);
			}
		}
		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在加载......");
		}
	}
}

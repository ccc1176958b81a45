/*
 * Shows this week's recipe as a list loaded once when the screen is created. onCreate sets up the
 * list with pull-to-refresh disabled at both ends and a header taken from the no-data layout,
 * whose text serves as the empty or error message. LoadScheduleAsyncTask then fetches the data
 * through ExpandService off the UI thread, using the stored user id and phone IMEI, and fills the
 * adapter in onPostExecute.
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
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;
import com.torrelia.os.AsyncTask;

/**
 * 本周菜谱
 */
public class RecipeActivity extends BaseTitleActivity{

	private ListView listView;
	private PullToRefreshView pullToRefreshView;
	private ListItemWeekListAdapter adapter;
	private ExpandService service;
	private TextView noDataText;
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.fragment_list);
		setTitleShow(true, false);
		setTitleText(getString(R.string.recipe));
		listView=(ListView)findViewById(R.id.listView);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setHeaderRefreshEnable(false);
		pullToRefreshView.setFooterRefreshEnable(false);
		adapter=new ListItemWeekListAdapter(this);
		View headerView=LayoutInflater.from(this).inflate(R.layout.no_data_view, null);
		headerView.findViewById(R.id.icon).setVisibility(View.GONE);
		noDataText=(TextView)headerView.findViewById(R.id.text);
		// The header is added before setAdapter so that it becomes part of the list.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		service=new ExpandService();
		new LoadScheduleAsyncTask().execute();
		
	}
	private class LoadScheduleAsyncTask extends AsyncTask<String, String, ResultSchedule>{
		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在加载......");
		};
		@Override
		protected ResultSchedule doInBackground(String... params) {
			return service.recipeApp(pre.getUser().getUserid(),pre.getPhoneImei(),RecipeActivity.this);
		}
		@Override
		protected void onPostExecute(ResultSchedule result) {
			base.hideLoadingDialog();
			// On success with rows the message is hidden and the adapter filled; on success with
			// no rows nothing changes, so the header keeps its layout-defined visibility; on
			// failure the message is shown and the result's describe text is toasted.
			if(result.isSuccess){
				if(result.data!=null&&result.data.size()>0){
					noDataText.setVisibility(View.GONE);
					adapter.init(result.data);
					adapter.notifyDataSetChanged();
				}
			}else{
				noDataText.setVisibility(View.VISIBLE);
				base.toast(result.describe);
			}
		};
	}

}

/*
 * Shows a scrolling list of school notices that loads cached entries first and then pages newer
 * and older entries as the user pulls. onCreate builds the list and an optional empty-state
 * header, then onLoad fills it from a local query. onResume and the pull listener both go through
 * onRefresh, which starts QuerySchoolNoticeAsyncTask. The task reads and advances the two paging
 * markers UP_messageid and Next_messageid, which the UI thread also reads and writes. Subclasses
 * can change the blog type, the empty-state text and whether the empty-state header is shown at
 * all.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torrelia.core.adapter.ListItemSchoolNoticeAdapter;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.result.ResultBlog;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.QueryType;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.Vector;

/**
 * 消息列表
 */

@SuppressLint("InflateParams")
abstract public class BaseSchoolNoticeActivity extends BaseTitleActivity {
	protected ListItemSchoolNoticeAdapter adapter;
	protected ListView listView;

	protected BlogService blogService = null;
	private String userid = null;
	private String imei = null;
	private View noDataView = null;// 无数据时显示的头视图
	
	/**
	 * Set during construction by calling the overridable hook, so a subclass override must not
	 * depend on its own fields, which are not yet assigned at that point.
	 */
	private boolean isShowHeanderView = isSHowNoDataHanderView();// 无数据时是否显示头视图

	private PullToRefreshView pullToRefreshView;
	private LinearLayout lin_top; // 顶部条目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.fragment_list);
		setTitleText(getString(R.string.tab_menu_school_notice));
		listView = (ListView) findViewById(R.id.listView);
		blogService = new BlogService(this);
		adapter = new ListItemSchoolNoticeAdapter(this);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		// Both pull directions share one listener, which maps a header pull to a newer-items query
		// and a footer pull to an older-items query.
		pullToRefreshView.setOnHeaderRefreshListener(onRefreshListener);
		pullToRefreshView.setOnFooterRefreshListener(onRefreshListener);
		if(isShowHeanderView){
			noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_view, null);
			ImageView imageView = (ImageView)noDataView.findViewById(R.id.icon);
			TextView text=(TextView)noDataView.findViewById(R.id.text);
			setNoDataView(noDataView,imageView,text);
			// The header is added before setAdapter because older ListView versions reject
			// addHeaderView once an adapter is set.
			listView.addHeaderView(noDataView);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(blogOnItemClickListenner);
		// userid and imei are read before onLoad runs, because both the local query and the
		// network task use them.
		userid = pre.getUser().getUserid();
		imei = PhoneUtil.getImei(this);
		lin_top = (LinearLayout) findViewById(R.id.basecontent_top_lin);
		lin_top.setVisibility(View.GONE);
		onLoad();
	}
	
	/**
	 * Runs on the UI thread and blocks it while the loading dialog is shown, since queryBlogs is
	 * called synchronously here.
	 */
	private void onLoad() {
		base.showLoadingDialog("请稍候，正在加载......");
		Vector<Blog> classblog = blogService.queryBlogs(userid, // --当前用户
				getBlogType(),
				null,
				true); // 所有
		// The first and last items set the paging markers; for example, a list whose first item
		// has id 50 and last has 41 sets UP_messageid to 50 and Next_messageid to 41. On an empty
		// result both stay 0 and the empty-state header remains.
		if (classblog != null && classblog.size() > 0) {
			UP_messageid = classblog.get(0).messageid;
			Next_messageid = classblog.get(classblog.size() - 1).messageid;
			if(isShowHeanderView){
				listView.removeHeaderView(noDataView);
				// Nulling the view lets onPostExecute see that the header is already gone and skip
				// removing it again.
				noDataView=null;
			}
		}
		adapter.init(classblog);
		adapter.notifyDataSetChanged();
		base.hideLoadingDialog();

	}
	
	private PullToRefreshView.OnRefreshListener onRefreshListener = new PullToRefreshView.OnRefreshListener() {

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			onRefresh(QueryType.Big.ecode);
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view) {
			onRefresh(QueryType.Small.ecode);
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onLoad on first start, so a fresh screen first shows cached rows and then
		// asks for items newer than UP_messageid.
		onRefresh(QueryType.Big.ecode);
	}

	public void onRefresh(int querytype) {
		// Only the SchoolNotice type starts a query; a subclass that returns any other type gets
		// no refresh at all.
		switch (getBlogType()) {
		case SchoolNotice:// 园所放送
			new QuerySchoolNoticeAsyncTask().execute(querytype);
			break;

		}
	}


	private class QuerySchoolNoticeAsyncTask extends	// --学校放送任务
			AsyncTask<Integer, String, ResultBlog> {

		private QueryType type = null;

		@Override
		protected ResultBlog doInBackground(Integer... param) {
			// The int code is turned back into a QueryType so that onPostExecute, which runs
			// later, knows which end of the list to update.
			type = QueryType.format(param[0]);
			Integer messageid = 0;
			switch (type) {
			case Big: // 向前
				messageid = UP_messageid;
				break;
			case Small: // 向后
				messageid = Next_messageid;
				break;
			}
			// 如果是向后读取，就需要再判断Database中有否数据了
			if (type == QueryType.Small) {
				Vector<Blog> classblog = blogService.queryBlogs(userid, // ----当前用户
						getBlogType(),
						messageid,
						true); // 所有
				if (classblog != null && classblog.size() > 0) {
					// The marker moves forward here on the background thread, so the next footer
					// pull continues past these rows even before onPostExecute runs.
					Next_messageid = classblog.get(classblog.size() - 1).messageid;
					ResultBlog result = new ResultBlog();
					result.isSuccess = true;
					result.blogs = classblog;
					return result;
				}
			}
			// 查询
			ResultBlog result = blogService.querySchoolNotices(messageid,
					type, userid, imei);
			return result;
		}

		@Override
		protected void onPostExecute(ResultBlog result) {
			// Both indicators are stopped whatever the direction, so neither spinner is left
			// running.
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			// A successful result with no rows changes nothing, and the markers keep their old
			// values.
			if (result.isSuccess) {
				if (result.blogs != null && result.blogs.size() > 0) {
					if(isShowHeanderView&&noDataView!=null){
						listView.removeHeaderView(noDataView);
					}
					switch (type) {
					case Big: // 并入Adapter中
						// Newer rows go to the front of the list, and the first of them becomes
						// the new upper marker.
						adapter.insertAdd(result.blogs);
						UP_messageid = result.blogs.get(0).messageid;
						break;
					case Small: // 接在它后
						// Older rows are appended, and the last of them becomes the new lower
						// marker.
						adapter.addAll(result.blogs);
						if (result.blogs.size() > 0) {
							Next_messageid = result.blogs.get(
									result.blogs.size() - 1).messageid;
						} else {
							Next_messageid = 0;
						}
						break;
					}
					adapter.notifyDataSetChanged();
				}

			} else {
				base.toast(result.describe);
			}
		}
	}
	
	/**
	 *  向前读取消息标记
	 */
	private Integer UP_messageid = 0; // 向前读取消息标记

	/**
	 *  向后读取消息标记（下一次要从那一条读数据）
	 */
	private Integer Next_messageid = 0;// 向后读取消息标记

	private AdapterView.OnItemClickListener blogOnItemClickListenner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};
	
	/**
	 * 获取消息的类型
	 */
	protected BlogType getBlogType(){
		// Hook for subclasses; onRefresh only starts a query when this returns SchoolNotice.
		return BlogType.SchoolNotice;
	}
	
	/**
	 * 设置无数据时的blogheanderview
	 * @param view
	 * @param imageView
	 * @param text
	 */
	protected void setNoDataView(View view, ImageView imageView,	TextView text) {
		// Default empty-state text; subclasses may also style the image and view passed in.
		text.setText("暂无消息");
	}
	
	/**
	 * 设置是否要显示noDataView
	 */
	protected boolean isSHowNoDataHanderView(){
		// Read once while the activity is constructed, not again later.
		return true;
	}

}

/*
 * Shows a paged, pull-to-refresh list of class blog posts for the signed-in user. Every load goes
 * through onRefresh, which starts a background query unless one is already running. The query
 * sends the current filter fields (findtype, parameter, order) and one of two messageid cursors,
 * and onPostExecute merges the result into the adapter. For the dean role, loadDate fetches the
 * school's teachers, parents and classes into a node tree, and the teacher and class filter popups
 * are built from that tree. loadFirstDate fetches a ranking and shows its first entry in a header
 * block.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.ListItemBlogAdapter;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.Node;
import com.torrelia.core.result.ResultBlog;
import com.torrelia.core.service.BlogService;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.QueryType;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;
import com.torrelia.navigation.view.PulldownMenuView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Loading, filtering and posting actions depend on the role code from pro, which is read again
 * each time it is needed.
 */
public class BlogContentActivity extends BaseTitleActivity{

	/**
	 * Request code checked in onActivityResult, where every request code leads to the same full
	 * refresh.
	 */
	public static final int COMMETENTS = 256;

	protected ListView listView;
	protected ListItemBlogAdapter adapter;
	protected BlogService blogService = null;
	private String userid = null;
	private String imei = null;
	/**
	 * Inflated once in onCreate and reused: showHeader adds it to the list as a header when there
	 * are no posts and removes it otherwise.
	 */
	private View noDataView = null;
	private boolean isShowHeanderView = false;
	
	private TextView term,names,rank_jifen;
	private RoundImageView round;
	private WebService task;
	private LinearLayout teaText,classText,timeText,lin_top,lin_head;
	/**
	 * Root nodes from loadDate; getNameList and getParameterName both search it by root name.
	 */
	private ArrayList<Node> date = new ArrayList<Node>();
	/**
	 * Popup labels with "全部" prepended at index 0, so popup position p maps to child index p-1 of
	 * the matching root.
	 */
	private ArrayList<String> array_tea = new ArrayList<String>();
	private ArrayList<String> array_class = new ArrayList<String>();
	/**
	 * "" means no filter, "1" filters by a teacher and "2" by a class; parameter then holds the
	 * chosen node's messageid, or "" when unfiltered.
	 */
	private String findtype = "";
	private String parameter = "";
	/**
	 * Sort flag sent with class blog queries; the time header flips it between "1" and "0".
	 */
	private String order = "1";
	private PullToRefreshView pullToRefreshView;
	/**
	 * Pulling down the header reloads from the top (Big); pulling up the footer asks for the next
	 * page (Small).
	 */
	private PullToRefreshView.OnRefreshListener onRefreshListener = new PullToRefreshView.OnRefreshListener()
	{

		@Override
		public void onHeaderRefresh(PullToRefreshView view)
		{
			onRefresh(QueryType.Big.ecode);
		}

		@Override
		public void onFooterRefresh(PullToRefreshView view)
		{
			onRefresh(QueryType.Small.ecode);	
		}
	};

	/**
	 * Cursor sent with Big queries; this class only ever sets it to 0.
	 */
	private Integer UP_messageid = 0;
	/**
	 * Cursor for Small queries. 0 means "take it from the adapter's last item", which
	 * doInBackground does before querying.
	 */
	private Integer Next_messageid = 0;

	/**
	 * Allows one query task at a time. onRefresh sets it and onPostExecute clears it, so a refresh
	 * request made while a task is pending is dropped, not queued.
	 */
	private boolean isRuning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.blog_fragment_list);
		setTitleText(getString(R.string.tab_menu_blog));
		// Parents get no right-hand button; teachers and deans get one that opens the posting
		// menu. Other role codes leave the title as it is.
		if(pro.getRolecode().equals(RoleType.PATRIARCH.ecode)){
			setTitleShow(true, false);
		}else if(pro.getRolecode().equals(RoleType.TEACHER.ecode)){
			setTitleShow(true, true);
		}else if(pro.getRolecode().equals(RoleType.DEAN.ecode)){
			setTitleShow(true, true);
		}
		@SuppressWarnings("unused")
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				base.hideLoadingDialog();
				return false;
			}
		});
		term = (TextView) findViewById(R.id.rank_term);
		round = (RoundImageView) findViewById(R.id.rank_icon);
		names = (TextView) findViewById(R.id.rank_name);
		rank_jifen = (TextView) findViewById(R.id.rank_fabiao_dianzan);
		lin_head = (LinearLayout) findViewById(R.id.lin_head);
		listView = (ListView) findViewById(R.id.listView);
		initPopBlogViews();
		userid = pre.getUser().getUserid();
		imei =  PhoneUtil.getImei(this);
		blogService = new BlogService(this);
		// The adapter receives role, user id and IMEI so each row can act for this user.
		adapter = new ListItemBlogAdapter(this,getBlogType(),getRoleType(),userid,imei,imageLoader);
		teaText = (LinearLayout) findViewById(R.id.basecontent_blog_spinner_tea_text_lin);
		classText = (LinearLayout) findViewById(R.id.basecontent_blog_spinner_class_text_lin);
		timeText = (LinearLayout) findViewById(R.id.basecontent_blog_spinner_time_text_lin);
		lin_top = (LinearLayout) findViewById(R.id.basecontent_top_lin);
		teaText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// The popup is one third of the screen width.
				int withd = getResources().getDisplayMetrics().widthPixels;
				ViewUtils.ShowSpinnerView(BlogContentActivity.this,v, array_tea, withd / 3, new ViewUtils.SpinnerCallBack() {
					
					@Override
					public void onclick(String result,int position,PopupWindow pop) {
						// Position 0 is "全部" and clears the filter. For any other choice findtype
						// must be set first, because getParameterName reads it to pick the root.
						// Example: choosing the third label (position 2) looks up child index 1
						// under 老师.
						if(position == 0){
							findtype = "";
							parameter = "";
							base.showLoadingDialog("请稍候,正在加载......");
							onRefresh(QueryType.Big.ecode);
						}else{
							findtype = "1";
							parameter = getParameterName(position-1, result);
							base.showLoadingDialog("请稍候,正在加载......");
							onRefresh(QueryType.Big.ecode);
						}
						// The popup is closed only after the new query has been started.
						if(pop.isShowing()){
							pop.dismiss();
						}
					}
					
					@Override
					public BaseAdapter initAdapter() {
						return null;
					}
				});
			}
		});
		
		classText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				int withd = getResources().getDisplayMetrics().widthPixels;
				ViewUtils.ShowSpinnerView(BlogContentActivity.this,v, array_class, withd / 3, new ViewUtils.SpinnerCallBack() {
					
					@Override
					public void onclick(String result,int position,PopupWindow pop) {
						if(position == 0){
							findtype = "";
							parameter = "";
							base.showLoadingDialog("请稍候,正在加载......");
							onRefresh(QueryType.Big.ecode);
						}else{
							// Same as the teacher popup, but under the 班级 root and with findtype
							// "2".
							findtype = "2";
							parameter = getParameterName(position-1, result);
							base.showLoadingDialog("请稍候,正在加载......");
							onRefresh(QueryType.Big.ecode);
						}
						if(pop.isShowing()){
							pop.dismiss();
						}
					}
					
					@Override
					public BaseAdapter initAdapter() {
						return null;
					}
				});
			}
		});
		
		timeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any value other than "1" or "0" would be left unchanged; this class only assigns
				// those two.
				if(order.equals("1")){
					order = "0";
				}else if(order.equals("0")){
					order = "1";
				}
				base.showLoadingDialog("请稍候,正在加载......");
				onRefresh(QueryType.Big.ecode);
			}
		});
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(onRefreshListener);
		pullToRefreshView.setOnFooterRefreshListener(onRefreshListener);
		noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_view, null);
		// The no-data header is shown until the first successful result says there are posts.
		isShowHeanderView = true;
		showHeader(isShowHeanderView);
		listView.setAdapter(adapter);
		// Only deans see the filter bar and need the teacher and class tree. Every role loads the
		// list and the ranking header.
		if(pro.getRolecode().equals(RoleType.DEAN.ecode)){
			base.showLoadingDialog("请稍候,正在加载......");
			onRefresh(QueryType.Big.ecode);
			lin_top.setVisibility(View.VISIBLE);
			loadDate();
		}else{
			lin_top.setVisibility(View.GONE);
			base.showLoadingDialog("请稍候,正在加载......");
			onRefresh(QueryType.Big.ecode);
		}
		loadFirstDate();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(pro.getRolecode().equals(RoleType.DEAN.ecode)){
			base.showLoadingDialog("请稍候,正在加载......");
			onRefresh(QueryType.Big.ecode);
			lin_top.setVisibility(View.VISIBLE);
			loadDate();
		}else{
			lin_top.setVisibility(View.GONE);
			base.showLoadingDialog("请稍候,正在加载......");
			onRefresh(QueryType.Big.ecode);
		}
		loadFirstDate();
	}
	
	/**
	 * Removing before adding keeps the view from being added twice as a header; setNoDataView
	 * refreshes its image and text each time it is shown.
	 */
	private void showHeader(boolean isShowHeanderView) {
		if (isShowHeanderView)
		{
			listView.removeHeaderView(noDataView);
			ImageView imageView = (ImageView) noDataView.findViewById(R.id.icon);
			TextView text = (TextView) noDataView.findViewById(R.id .text);
			setNoDataView(noDataView,imageView,text);
			listView.addHeaderView(noDataView);
		}
		else
		{
			listView.removeHeaderView(noDataView);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// If an earlier task is still pending, isRuning turns this call into a no-op.
		onRefresh(QueryType.Big.ecode);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMMETENTS)
		{
			onRefresh(QueryType.Big.ecode);
		}
		else
		{
			onRefresh(QueryType.Big.ecode);
		}
	}
	
	/**
	 * 发表的Button
	 */
	@Override
	protected void rightButtonOnClickListener(TextView rightButton)
	{
		if(!pro.getRolecode().equals(RoleType.PATRIARCH.ecode)){
			//右侧按钮开启事件
			showPulldownMenu();//弹出菜单
			pulldownMenuOnClickListener(new PulldownMenuView.OnMenuItemClickListener(){

				@Override
				public void onMenuItemClick(AdapterView<?> parent, View view,int position)
				{
					RoleType roleType = getRoleType();
					if(MyApplication.isUpload){
						base.toast("后台正在上传，请稍后再发！");
					}else{
						Intent intent = new Intent();
						switch (position)
						{
							case 0://写日志
								intent.setClass(getApplicationContext(), BlogWriteActivity.class);
								intent.putExtra("Blog_Type",0);
								// This put uses the same key as the line above and replaces its
								// value, so the writer receives getBlogType().ecode.
								intent.putExtra("Blog_Type", getBlogType().ecode);
								intent.putExtra("role_type", roleType.ecode);
								startActivityForResult(intent, 0);
							break;
							case 1://录视频
								intent.setClass(getApplicationContext(), RecordVideoActivity.class);
								intent.putExtra("Blog_Type", getBlogType().ecode);
								intent.putExtra("role_type", roleType.ecode);
								startActivityForResult(intent, 0);
							break;
							case 2://录音
								intent.setClass(getApplicationContext(), RecordVoiceActivity.class);
								intent.putExtra("Blog_Type", getBlogType().ecode);
								intent.putExtra("role_type", roleType.ecode);
								startActivityForResult(intent, 0);
							break;
						}
					}
	
				}
	
				@Override
				public void hideMenu()
				{
					hidePulldownMenu();//隐藏菜单
				}
	
			});
		}
	}
	
	/**
	 * Decides which service query doInBackground calls and which type the posting screens receive;
	 * here it is always ClassBlog.
	 */
	protected BlogType getBlogType()
	{
		return BlogType.ClassBlog;
	}
	
	/**
	 * Any role code other than the three known ones falls back to PATRIARCH.
	 */
	protected RoleType getRoleType()
	{
		return pro.getRolecode().equals(RoleType.PATRIARCH.ecode) ? RoleType.PATRIARCH : 
			pro.getRolecode().equals(RoleType.TEACHER.ecode) ? RoleType.TEACHER : 
				pro.getRolecode().equals(RoleType.DEAN.ecode) ? RoleType.DEAN : RoleType.PATRIARCH;
	}
	
	/**
	 * For an unknown role only the text is set, and the image keeps whatever background it already
	 * had.
	 */
	protected void setNoDataView(View view,ImageView imageView,TextView text){
		if(pro.getRolecode().equals(RoleType.PATRIARCH.ecode)){
			imageView.setBackgroundResource(R.drawable.no_data_class_blog);
			text.setText("暂无班级博客消息");
		}else if(pro.getRolecode().equals(RoleType.TEACHER.ecode)){
			imageView.setBackgroundResource(R.drawable.no_data_class_blog);
			text.setText("还没有发出消息，赶快发出您的第一份\n班级博客！\n（请点击右上角）");
		}else if(pro.getRolecode().equals(RoleType.DEAN.ecode)){
			imageView.setBackgroundResource(R.drawable.no_data_class_blog);
			text.setText("暂无班级博客消息");
		}else{
			text.setText("暂无消息");
		}
	}
	

	/**
	 * 刷新
	 */
	public void onRefresh(int queryType)
	{
		if(!isRuning){
			isRuning = true;
			new QueryFoodBlogAsyncTask().execute(queryType);
		}
	}
	
	/**
	 * The result type is kept in a field because onPostExecute needs the same Big/Small choice to
	 * decide how to merge.
	 */
	private class QueryFoodBlogAsyncTask extends AsyncTask<Integer, String, ResultBlog>
	{
		private QueryType type = null;
		@Override
		protected ResultBlog doInBackground(Integer... params)
		{
			type = QueryType.format(params[0]);
		    Integer messageid = 0;
		    switch (type)
			{
				case Big:// 查询下拉刷新
				    messageid = UP_messageid;
				break;
				case Small:// 查询上拉加载
				    
				    // Seeds the cursor from the last loaded post. Example: with 20 rows whose last
				    // messageid is 431, the query asks for posts after 431.
				    if(Next_messageid == 0 && adapter.getCount() > 0){
				    	Next_messageid = adapter.getDataItem(adapter.getCount() - 1).messageid;
				    }
				    
				    messageid = Next_messageid;
				break;
			}
		    
		    ResultBlog blog;
		    // Only the class blog query sends the filter and sort fields. Any other blog type
		    // returns a failed result with a message and does not go to the network.
		    switch (getBlogType())
			{
		    	case ClassBlog:
		    		blog = blogService.queryClassBlog(messageid,type,userid,imei,findtype,parameter,order);
	    	    break;
		    	case FoodBlog:
		    		blog = blogService.queryFoodBlogs(messageid,type,userid,imei);
		    	break;	
		    	default:
		    		blog = new ResultBlog();
		    		blog.isSuccess = false;
		    		blog.describe = "查询类型错误，请重试";
			}
			return blog;
		}
		@Override
		protected void onPostExecute(final ResultBlog result)
		{
			// Both refresh indicators are completed whichever gesture started the task, and the
			// loading dialog is hidden on success and on failure.
			isRuning = false;
			base.hideLoadingDialog();
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			if (result.isSuccess)
			{
				if (result.blogs != null && result.blogs.size() >= 0)
				{    
					if (noDataView != null)
					{
						// An empty result shows the no-data header, and any posts hide it.
						if (result.blogs.size() > 0)
						{
							isShowHeanderView = false;
						}
						else
						{
							isShowHeanderView = true;
						}
						showHeader(isShowHeanderView);
					}
					switch (type)
					{
						// A full reload replaces all rows and resets both cursors, so the next
						// footer pull takes its cursor from the new last row.
						case Big:// 查询下拉刷新
						   adapter.init(result.blogs);
						   UP_messageid = 0;
						   Next_messageid = 0;
						break;
						// Paging merges only into a non-empty list; otherwise the page is
						// discarded. The last row is removed before appending, as the existing
						// comment says. Example: 20 rows plus a 10-post page gives 29 rows, and
						// the cursor becomes the 10th post's messageid.
						case Small:// 查询上拉加载
							if(adapter.getCount() > 0){
								if(result.blogs.size() > 1){
									adapter.remove(adapter.getCount()- 1);// 先删除所保存的索引项，再把返回的结果添加进入adpater
									adapter.addAll(result.blogs);
									Next_messageid = result.blogs.get(result.blogs.size() - 1).messageid;
								}else if(result.blogs.size() == 1){
									adapter.remove(adapter.getCount()- 1);// 先删除所保存的索引项，再把返回的结果添加进入adpater
									adapter.addAll(result.blogs);
									Next_messageid = 0;
								}else if(result.blogs.size() == 0){
									// An empty page hides the no-data header and keeps the rows
									// already loaded.
									isShowHeanderView = false;
									showHeader(isShowHeanderView);
								}
							}
						break;
					}
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				// On failure the rows and cursors are kept and only the service's message is
				// shown.
				base.toast(result.describe);
			}
		}

	}
	

	/**
	 * Fills date with up to three top-level nodes (老师, 家长, 班级), each holding its children. Each
	 * successful call clears date before adding. array_tea and array_class are rebuilt from date
	 * afterwards.
	 */
	private void loadDate() {
		// Sent without a dialog. If the call fails, date and both label lists keep their previous
		// contents.
		NetRequest request = new NetRequest();
		LinkedHashMap<String,String> map =WebService.getParams(this);

		request.map = map;
		request.setUrl("getClassesAndUsersBySchoolApp.action");
		request.isShowDialog = false;

		task = new WebService(this, request, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
				
			}
			
			@Override
			public void success(JsonObject result) {
				// A missing array skips its root, so 老师 or 班级 may be absent and the matching popup
				// then offers only "全部".
				JsonObject json = GUtils.getAsJsonObject(result, "info");
				JsonArray json_teacher = GUtils.getAsJsonArray(json,  "teachers");
				JsonArray json_pars = GUtils.getAsJsonArray(json,  "parents");
				JsonArray json_classes = GUtils.getAsJsonArray(json,  "classes");
				date.clear();
				if(json_teacher != null) {
					Node node_teacher = new Node(true,"老师", null);
					node_teacher.setType(1);
					List<Node> list_tea = new ArrayList<Node>();
					for(int i = 0;i < json_teacher.size();i++){
						JsonObject json_s = json_teacher.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json_s, "messageid","");
						String name = GUtils.getString(json_s, "name","");
						String tel = GUtils.getString(json_s, "tel","");
						String icon = GUtils.getString(json_s, "icon","");
						Node node = new Node(false,name, node_teacher);
						node.setType(1);
						node.setIcon(icon);
						node.setMessageid(messageid);
						node.setTel(tel);
						list_tea.add(node);
					}
					node_teacher.setChildren(list_tea);
					date.add(node_teacher);
				}
				if(json_pars != null) {
					Node node_pars = new Node(true,"家长", null);
					node_pars.setType(2);
					List<Node> list_par = new ArrayList<Node>();
					for(int i = 0;i < json_pars.size();i++){
						JsonObject json_s = json_pars.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json_s, "messageid","");
						String name = GUtils.getString(json_s, "name","");
						String tel = GUtils.getString(json_s, "tel","");
						String icon = GUtils.getString(json_s, "icon","");
						Node node = new Node(false,name, node_pars);
						node.setType(2);
						node.setIcon(icon);
						node.setMessageid(messageid);
						node.setTel(tel);
						list_par.add(node);
					}
					node_pars.setChildren(list_par);
					date.add(node_pars);
				}
				if(json_classes != null) {
					Node node_classes = new Node(true,"班级", null);
					node_classes.setType(3);;
					List<Node> list_classes = new ArrayList<Node>();
					for(int i = 0;i < json_classes.size();i++){
						JsonObject json_s = json_classes.get(i).getAsJsonObject();
						String messageid = GUtils.getString(json_s, "messageid","");
						// Class nodes take their label from "classname" and carry no phone or
						// icon.
						String name = GUtils.getString(json_s, "classname","");
						Node node = new Node(false,name, node_classes);
						node.setType(3);
						node.setMessageid(messageid);
						list_classes.add(node);
					}
					node_classes.setChildren(list_classes);
					date.add(node_classes);
				}
				// The label lists are rebuilt only after date is complete, because getNameList
				// reads date.
				array_tea = getNameList("老师");
				array_class = getNameList("班级");
			}
			
			@Override
			public void failure(String result) {
				
			}
		});	
		task.startTask();
	}
	
	/**
	 * Builds popup labels as "全部" followed by the child names of the level-1 root named src.
	 * Example: teachers A and B give ["全部", "A", "B"]. A src other than 老师 or 班级 yields only "全部".
	 */
	private ArrayList<String> getNameList(String src) {
		ArrayList<String> array = new ArrayList<String>();
		array.add("全部");
		for(int i = 0;i < date.size(); i++){
			Node node  = date.get(i);
			if(src.equals("老师")){
				if(node.getName().equals(src) && node.getLevel() == 1){
					List<Node> child = node.getChildren();
					for(int j = 0; j < child.size();j++){
						array.add(child.get(j).getName());
					}
				}
			}else if(src.equals("班级")){
				if(node.getName().equals(src) && node.getLevel() == 1){
					List<Node> child = node.getChildren();
					for(int j = 0; j < child.size();j++){
						array.add(child.get(j).getName());
					}
				}
			}
		}
		return array;
	}

	/**
	 * Returns the messageid of the child at position under the root chosen by findtype, but only
	 * if that child's name also equals src. Otherwise, or when date is empty, it returns "", the
	 * same value used for no filter.
	 */
	private String getParameterName(int position,String src){
		String messageid = "";
		if(date.size() > 0){
			if(!TextUtils.isEmpty(findtype)){
				if(findtype.equals("1")){
					for(int i = 0;i < date.size(); i++){
						Node node  = date.get(i);
						if(node.getName().equals("老师") && node.getLevel() == 1){
							List<Node> child = node.getChildren();
							for(int j = 0; j < child.size();j++){
								Node nodes = child.get(j);
								if(j == position && nodes.getName().equals(src)){
									messageid = nodes.getMessageid();
								}
							}
						}
					}
				}else if(findtype.equals("2")){
					for(int i = 0;i < date.size(); i++){
						Node node  = date.get(i);
						if(node.getName().equals("班级") && node.getLevel() == 1){
							List<Node> child = node.getChildren();
							for(int j = 0; j < child.size();j++){
								Node nodes = child.get(j);
								if(j == position && nodes.getName().equals(src)){
									messageid = nodes.getMessageid();
								}
							}
						}
					}
				}
			}
		}
		return messageid;
	}
	
	
	@Override
	public void loadSuccess(Intent intent) {
		// After the base class handles a finished load, the list is reloaded from the top.
		super.loadSuccess(intent);
		onRefresh(QueryType.Big.ecode);
	}
	
	/**
	 * Asks the ranking service for type "1" without a dialog and shows only the first entry.
	 */
	private void loadFirstDate() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String,String> map =WebService.getParams(this);
		map.put("type", "1");
		request.map = map;
		request.setShowDialog(false);
		request.setUrl("getRanklistBySchoolApp.action");
		WebService task = new WebService(this, request, new WebService.CallBack() {
			
			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// The header block becomes visible only when the ranking list has at least one
				// entry. On failure the service's message is shown as a toast.
				if(arr != null && arr.size() > 0){
					JsonObject json1 = arr.get(0).getAsJsonObject();
					String name = GUtils.getString(json1, "name");
					String icon = GUtils.getString(json1, "icon");
					GUtils.getString(json1, "score");
					GUtils.getString(json1, "contentscore");
					String integralscore = GUtils.getString(json1, "integralscore");
					GUtils.getString(json1, "messageid");
					term.setBackgroundResource(R.drawable.glod_icon);
					names.setText(name);
					ImageUtil.Showbitmap(icon, round);
					rank_jifen.setText(integralscore + " 积分");
					
					lin_head.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}

			@Override
			public void success2(JSONObject result) {
				
			}
		});		
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}
}

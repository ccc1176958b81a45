/*
 * Shows a teacher-management list on a pull-to-refresh view, using TeacherBlogAdapter set up for
 * class blogs with the dean role and the current user's id and phone IMEI. The list `date` is
 * filled with ten blank Blog objects before the adapter is bound. loadBlog posts a product-list
 * request, handing the task the same pull view, and parses its reply. Both refresh listeners have
 * empty bodies.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.TeacherBlogAdapter;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.entity.Blog;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class ManageTeacherActivity extends BaseTitleActivity {
	private PullToRefreshView pullToRefreshView;
	protected TeacherBlogAdapter adapter;
	protected ListView listView;
	private WebService task;
	private List<Blog> date=new ArrayList<Blog>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.manage_teacher_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.teachermanager_title_name));
		initView();
	}

	private void initView() {
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.manage_pull_to_refreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
			}
		});
		listView=(ListView)findViewById(R.id.manage_teacher_main_listview);
		// The adapter is built with the blog type, role, user id, IMEI and the shared image
		// loader. It gets its list separately through init below.
		adapter=new TeacherBlogAdapter(this, BlogType.ClassBlog, RoleType.DEAN, pre.getUser().getUserid(), pre.getPhoneImei(), imageLoader);
		// This must run before adapter.init, so the adapter starts with the ten placeholder
		// entries.
		loadDate();
		adapter.init(date);
		listView.setAdapter(adapter);
	}

	private void loadDate() {
		for(int i=0;i<10;i++){
			Blog blog = new Blog();
			date.add(blog);
		}
	}

	/**
	 * The messageid argument works as a page cursor: 0 asks for the first page, and the success
	 * handler then empties `date` before reading.
	 */
	private void loadBlog(String sizetype,String type, final int messageid, boolean isShowDialog) {
		NetRequest request = new NetRequest();
		// Starts from the common parameters WebService.getParams gives for this activity, then
		// adds the three paging and filter values as strings.
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("sizetype", sizetype + "");
		map.put("type", type + "");
		map.put("messageid", messageid + "");
		request.map = map;
		request.setShowDialog(isShowDialog);
		request.setUrl("getProductListApp.action");
		task = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
			}

			@Override
			public void success(JsonObject result) {
				JsonArray arr = GUtils.getAsJsonArray(result, "info");
				// This still tests the int parameter. The String messageid declared inside the
				// loop below shadows it only within the loop.
				if (messageid == 0) {
					date.clear();
				}
				if (arr != null) {
					for (int i = 0; i < arr.size(); i++) {
						BabyGoodsListEntity item = new BabyGoodsListEntity();
						JsonObject json = arr.get(i).getAsJsonObject();
						// Each info entry's fields are read as strings, and "playnember" as an
						// int, into a new BabyGoodsListEntity.
						String messageid = GUtils.getString(json, "messageid");
						String miniature = GUtils.getString(json, "miniature");
						String name = GUtils.getString(json, "name");
						String text = GUtils.getString(json, "text");
						String oldprice = GUtils.getString(json, "oldprice");
						String price = GUtils.getString(json, "price");
						String status = GUtils.getString(json, "status");
						String sum = GUtils.getString(json, "sum");
						int playNum = GUtils.getInt(json, "playnember");
						item.setContent(text);
						item.setIcon(miniature);
						item.setMessageid(messageid);
						item.setOldprice(oldprice);
						item.setPrice(price);
						item.setStatus(status);
						item.setSum(sum);
						item.setTitle(name);
						item.setPlayNum(playNum);
					}
					// Called whether or not the reply held an info array.
					refrash();
				}else{
					refrash();
				}

			}

			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}

	private void refrash(){
		
	}
}

/*
 * Shows a list of recommended items that loads page by page, keyed on the last item's messageid.
 * The initial load and pull-down both request messageid 0, which replaces the list. Pull-up sends
 * the stored cursor `messaid`, which appends to it. Each success stores the last received
 * messageid back into `messaid` for the next pull-up.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.MarvellousAdapter;
import com.torrelia.core.entity.MarvellousEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 精彩推荐列表
 */
public class MarvellousListActivity extends BaseTitleActivity {
	public ListView mListView;
	public MarvellousAdapter adapter;
	public List<MarvellousEntity> date=new ArrayList<MarvellousEntity>();
	private PullToRefreshView pullToRefreshView;
	/**
	 * Holds the messageid of the last item received. It stays 0 until the first non-empty reply.
	 */
	private int messaid=0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.acitivity_marvelous_listlayout);
		setTitleShow(true, false);
		setTitleText("精彩推荐");
		initView();
	}

	private void initView() {
		mListView=(ListView)findViewById(R.id.marvellous_listview);
		adapter=new MarvellousAdapter(this, R.layout.marvellous_item, date);
		mListView.setAdapter(adapter);
		pullToRefreshView=(PullToRefreshView)findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down reloads from the start without a dialog, using sizetype 1 like the
				// initial load.
				loadMarvellousDate(0, 1, false);
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// A pull-up continues after the stored cursor with sizetype 0. For example, if the
				// last page ended with messageid "42", this sends messageid=42.
				loadMarvellousDate(messaid, 0, false);
			}
		});
		// Only this first load shows the loading dialog.
		loadMarvellousDate(0, 1, true);
	}

	private void loadMarvellousDate(final int messageid,int sizetype,boolean isShowDialog){
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String> map=WebService.getParams(this);
		map.put("messageid", messageid+"");
		map.put("sizetype", sizetype+"");
		request.map=map;
		request.setUrl("getMarvellousApp.action");
		request.isShowDialog=isShowDialog;
		WebService task=new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {
				
			}
			
			@Override
			public void success(JsonObject result) {
				JsonArray info=GUtils.getAsJsonArray(result, "info");
				// A first-page request (messageid 0) replaces the list. Any other request adds to
				// it.
				if(messageid==0){
					date.clear();
				}
				if(info!=null){
					for(int i=0;i<info.size();i++){
						JsonObject jObject=info.get(i).getAsJsonObject();
						MarvellousEntity entity=new MarvellousEntity();
						String messageid=GUtils.getString(jObject, "messageid", "");
						String time=GUtils.getString(jObject, "time", "");
						String content=GUtils.getString(jObject, "content", "");
						String detail=GUtils.getString(jObject, "detail", "");
						String image=GUtils.getString(jObject, "image", "");
						entity.messageid=messageid;
						entity.time=time;
						entity.content=content;
						entity.detail=detail;
						entity.image=image;
						// Only the last entry moves the cursor. A reply with no info array leaves
						// `messaid` unchanged. A last entry without a numeric messageid makes
						// parseInt throw, since the default is "".
						if(i==info.size()-1){
							MarvellousListActivity.this.messaid=Integer.parseInt(messageid);
						}
						date.add(entity);
					}
				}
				// Refreshes from the same list the adapter was built with.
				adapter.initRefresh(date);
			}
			
			@Override
			public void failure(String result) {
				base.toast(result);
			}
		});
		// Hands the pull view to the task along with the request, then starts it.
		task.setPullToRefreshView(pullToRefreshView);
		task.startTask();
	}
}

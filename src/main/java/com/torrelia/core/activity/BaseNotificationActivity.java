/*
 * Shows a paged list of notifications fetched from "interactionAllApp.action" on top of
 * BaseListActivity's pull-to-refresh list. Every request carries the common WebService params plus
 * "sizetype" and "messageid". onResume and the header refresh send messageid "0", which makes
 * handleDate clear the list; the footer refresh sends the id of the last loaded item, so new items
 * are appended. handleDate parses the "interaction" array into the shared data list and pushes it
 * to the adapter. Tapping a row opens BaseSeeTextActivity with that entry's details.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.entity.NotificationEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BaseNotificationActivity extends BaseListActivity<NotificationEntity> {
	/**
	 * Accumulates items across pages and is handed to setList as a whole; it is emptied only when
	 * a response is handled with messageid "0".
	 */
	private List<NotificationEntity> data = new ArrayList<NotificationEntity>();
	/**
	 * Paging cursor: the messageid of the last item of the latest non-empty page. It stays 0 until
	 * data arrives, so a footer load before that is handled like a fresh load and clears the list.
	 */
	private int messid = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addLayout(0);
		this.setTitleShow(true, true);
		this.setTitleText(getString(R.string.tab_menu_school_notice));
	}
	
	@Override
	protected void onResume() {
		// Reloads the first page with a progress dialog on every resume, so returning from the
		// detail screen replaces the list rather than appending to it; failures are ignored.
		startTask(getNetRequest("1", "0",true), new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject json) {
			}
			
			@Override
			public void success(JsonObject json) {
				handleDate(json,"0");
			}
			
			@Override
			public void failure(String errorcode) {
				
			}
		});
		super.onResume();
	}
	
	
	@SuppressLint("InflateParams") 
	@Override
	protected View initView(int position, View convertView, ViewGroup parent,
			final NotificationEntity t) {
		// Inflates a new row every time; convertView is not reused.
		View view =LayoutInflater.from(BaseNotificationActivity.this).inflate(R.layout.notification_item, null);
		TextView notification_toname = (TextView) view.findViewById(R.id.notification_toname);
		TextView notification_text = (TextView) view.findViewById(R.id.notification_text);
		TextView notification_fromname = (TextView) view.findViewById(R.id.notification_fromname);
		TextView notification_time = (TextView) view.findViewById(R.id.notification_time);
		TextView isread_sign = (TextView) view.findViewById(R.id.isread_sign);
		View notification_gray_line = view.findViewById(R.id.notification_gray_line);
		if(pro.getRolecode().equals(RoleType.PATRIARCH.ecode)){
			isread_sign.setVisibility(View.INVISIBLE);
		}else{
			isread_sign.setVisibility(View.VISIBLE);
		}
		// Runs after the role check, so the read flag alone sets the final visibility of the read
		// marker.
		if(t.isRead){
			isread_sign.setVisibility(View.VISIBLE);
		}else{
			isread_sign.setVisibility(View.INVISIBLE);
		}
		// Parent-role users see no receiver line or divider.
		if(pro.getRolecode().equals(RoleType.PATRIARCH.ecode)){
			notification_toname.setVisibility(View.GONE);
			notification_gray_line.setVisibility(View.GONE);
		}else{
			notification_toname.setVisibility(View.VISIBLE);
			notification_gray_line.setVisibility(View.VISIBLE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// t is final, so each row's listener opens the details of its own entity.
				Intent intent = new Intent(BaseNotificationActivity.this,BaseSeeTextActivity.class);
				intent.putExtra("title", "通知详情");
				intent.putExtra("content", t.text);
				intent.putExtra("name", t.sendname);
				intent.putExtra("time", t.date);
				intent.putStringArrayListExtra("personlist", t.list);
				startActivity(intent);
			}
		});
		notification_toname.setText("接收者："+t.receivename);
		notification_text.setText(t.text);
		notification_fromname.setText("发送者："+t.sendname);
		notification_time.setText(t.date);
		return view;
	}

	@Override
	protected NetRequest buildHeaderNetRequest() {
		return getNetRequest("1", "0",false);
	}

	@Override
	protected com.torrelia.core.service.WebService.CallBack getHeaderCallBack(
			PullToRefreshView pullToRefreshView) {
		WebService.CallBack call = new WebService.CallBack() {
			@Override
			public void success2(JSONObject json) {
			}
			@Override
			public void success(JsonObject json) {
				// A freshly built header request always holds messageid "0", so the list is
				// cleared before the new page is added.
				handleDate(json,buildHeaderNetRequest().getMap().get("messageid"));
			}
			@Override
			public void failure(String errorcode) {
				
			}
		};
		return call;
	}

	@Override
	protected NetRequest buildFooterNetRequest() {
		return getNetRequest("0", messid+"",false);
	}

	@Override
	protected com.torrelia.core.service.WebService.CallBack getFooterCallBack(
			PullToRefreshView pullToRefreshView) {
		WebService.CallBack call = new WebService.CallBack() {
			@Override
			public void success2(JSONObject json) {
			}
			@Override
			public void success(JsonObject json) {
				// Reads the current messid back from a new footer request; once a page has loaded
				// it is non-zero, so existing items are kept.
				handleDate(json,buildFooterNetRequest().getMap().get("messageid"));
			}
			@Override
			public void failure(String errorcode) {
				
			}
		};
		return call;
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
	}
	
	/**
	 * Both the refresh and resume paths use sizetype "1" with messageid "0"; only the footer path
	 * uses "0" together with the messid cursor.
	 */
	private NetRequest getNetRequest(String sizetype ,String messageid,boolean isShowDialog){
		NetRequest  req = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(BaseNotificationActivity.this);
		map.put("sizetype", sizetype);
		map.put("messageid", messageid);
		req.map = map;
		req.isShowDialog = isShowDialog;
		req.setUrl("interactionAllApp.action");
		return req;
	}
	
	private void handleDate(JsonObject json,String messageeid){
		JsonArray jsonArray =  GUtils.getAsJsonArray(json, "interaction");
		// Throws NumberFormatException on a non-numeric id. For example, "0" from a header refresh
		// clears data, while "80" from a footer load keeps it.
		if(Integer.parseInt(messageeid) == 0){
			data.clear();
		}
		// A missing array still republishes data, so a refresh with no results shows an empty list
		// and a toast, and a footer load with nothing more shows the toast.
		if(jsonArray == null){
			setList(data);
			refrash();
			base.toast("没有搜索到结果！");
		}else{
			for (int i = 0; i < jsonArray.size(); i++) {
				NotificationEntity item = new NotificationEntity();
				JsonObject json1 = jsonArray.get(i).getAsJsonObject();
				String messageid = GUtils.getString(json1, "messageid");
				String receivename = GUtils.getString(json1, "receivename");
				String sendname = GUtils.getString(json1, "sendname");
				String text = GUtils.getString(json1, "text");
				String date = GUtils.getString(json1, "date");
				// A missing "isread" defaults to "0", which counts as unread.
				String isRead = GUtils.getString(json1, "isread","0");
				JsonArray readarray =  GUtils.getAsJsonArray(json1, "personlist");
				if(readarray != null){
					ArrayList<String> list = new ArrayList<String>();
					for (int j = 0; j < readarray.size(); j++) {
						String name = readarray.get(j).getAsString();
						list.add(name);
					}
					item.list = list;
				}
				item.messageid = messageid;
				item.receivename = receivename;
				item.sendname = sendname;
				item.text = text;
				item.date = date;
				if(isRead.equals("1")){
					item.isRead = true;
				}else{
					item.isRead = false;
				}
				// Only the last element sets the cursor; for a page with ids 90, 85, 80, messid
				// becomes 80.
				if(i == jsonArray.size() - 1){
					messid = Integer.parseInt(messageid);
				}
				data.add(item);
				// Runs once per item inside the loop, so an empty but present array never
				// refreshes the list.
				setList(data);
				refrash();
			}
		}
	}
}

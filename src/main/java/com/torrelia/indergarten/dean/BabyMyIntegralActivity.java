/*
 * Shows the dean's points screen: a total, a rank badge, a link to the rules page and a paged list
 * of point entries. Each request goes through loadData, whose callback fills the header views and
 * appends parsed entries to the shared data list that the adapter displays. The messageid of the
 * last entry received is kept in messid and sent on the next footer pull so the list continues. A
 * header pull sends 0, which empties the list first.
 */
package com.torrelia.indergarten.dean;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.adapter.MyIntegrationAdapter;
import com.torrelia.core.entity.MyIntegrationEntity;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.core.view.RefreshListView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BabyMyIntegralActivity extends BaseTitleActivity{
	/**
	 * Shared by the adapter and the network callback. Entries are appended across pages and
	 * cleared only when a request is made with message id 0.
	 */
	private List<MyIntegrationEntity> data = new ArrayList<MyIntegrationEntity>();
	private MyIntegrationAdapter adapter;
	private RefreshListView listview;
	private TextView text_3;
	private TextView text_1;
	private TextView text_4;
	/**
	 * Stays null until a response carries "url"; the rules link checks it before opening.
	 */
	private String url;// 积分规则
	/**
	 * Zero means start from the beginning; after each page it holds the last entry's messageid.
	 */
	private int messid =0;//传值标记id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.my_integeration_layout);
		setTitleShow(true, false);
		setTitleText(getString(com.torrelia.dean.kindergarten.R.string.base_myintegral_title));
		initView();
		// messid is still 0 here, so the first load starts from an empty list.
		loadData(1,messid);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		adapter = new MyIntegrationAdapter(this, R.layout.baby_integeration_item, data);
		listview = (RefreshListView)findViewById(R.id.refreshlist);
		text_3 = (TextView)findViewById(R.id.text_3);
		text_1 = (TextView)findViewById(R.id.text_1);
		text_4 = (TextView)findViewById(R.id.text_4);
		ViewUtils.setEdgeWithView(this, text_4, Utils.dp2px(this, 10), 0, "#f1053c",
				"#ff4200", true);
		listview.getListView().setAdapter(adapter);
		listview.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Passing 0 clears the list, so the refresh replaces the rows rather than
				// appending to them.
				loadData(1,0);
			}
		});
		
		listview.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Continues from the last messageid seen, appending to the current entries.
				loadData(0,messid);
			}
		});
		
		text_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The url stays empty until a response has supplied it; until then the user gets a
				// toast instead of a blank page.
				if( !TextUtils.isEmpty(url) ){
					Intent intent = new Intent();
					intent.setClass(BabyMyIntegralActivity.this, IntegrationRuleActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "积分规则");
					startActivity(intent);
				}else{
					base.toast("获取不到网页数据！");
				}
			}
		});
		
	}
	
	public void loadData(int sizetype, final int messageid){
		loadDateFromNet("integralDetailApp.action", new BaseActivity.ParamsListener() {
			
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
				// The list is cleared while parameters are built, before the request goes out, so
				// an append request keeps the earlier rows.
				if( messageid == 0){
					data.clear();
				}
			}
			
			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {
				// Gives the request settings the list's pull view, so the shared loading code can
				// work with its refresh state.
				intercalate.pullToRefreshView = listview.getPullToRefreshView();
			}
		}, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) {
				
			}
			
			@Override
			public void success(JsonObject result) {
				if(result.has("total")){
					// The total arrives as a string and is parsed to an int, so "120" shows as
					// 120; a missing value defaults to "0".
					int scroe = Integer.parseInt(GUtils.getString(result, "total", "0"));
					text_3.setText(scroe+"");
				}
				
				if( result.has("url")){
					url = GUtils.getString(result, "url", "-1");
				}
				
				if( result.has("ranking")){
					String rang = GUtils.getString(result, "ranking", "-1");
					if( !TextUtils.isEmpty(rang)){
						// "-1" is the fallback when ranking is absent, and it hides the badge.
						// Ranks 1 to 3 show the gold, silver or bronze drawable with no text; any
						// other rank, say 7, is shown as the text "7".
						if( !rang.equals("-1")){
							text_1.setVisibility(View.VISIBLE);
							int r = Integer.parseInt(rang);
							switch(r){
							case 1:
								text_1.setText("");
								text_1.setBackgroundResource(com.torrelia.dean.kindergarten.R.drawable.glod_icon);
								break;
							case 2:
								text_1.setText("");
								text_1.setBackgroundResource(com.torrelia.dean.kindergarten.R.drawable.sliver_icon);
								break;
							case 3:
								text_1.setText("");
								text_1.setBackgroundResource(com.torrelia.dean.kindergarten.R.drawable.bronze_icon);
								break;
								
							default:
								text_1.setText(""+r);
							}
							
						}else{
							text_1.setVisibility(View.INVISIBLE);
						}
					}
				}
				
				if( result.has("detail")){
					JsonArray detail = GUtils.getAsJsonArray(result, "detail");
					
					if( detail != null){
						
						// Each element is read as an object; fields missing from it stay null on
						// the entity.
						for(int i=0; i<detail.size(); i++){
							MyIntegrationEntity entity = new MyIntegrationEntity();
							String type = null;
							String time = null;
							String score = null;
							String messageid = null;
			
							JsonObject json = detail.get(i).getAsJsonObject();
							if( json.has("type"))
								type = GUtils.getString(json, "type", "");
							if( json.has("time"))
								time = GUtils.getString(json, "time", "");
							if( json.has("score"))
								score = GUtils.getString(json, "score", "");
							if( json.has("messageid"))
								messageid = GUtils.getString(json, "messageid", "");
							
							entity.score = score;
							entity.time = time;
							entity.type = type;
							entity.messageid = messageid;
							// Only the last element sets messid. For a page with messageids 40, 35
							// and 30, the next footer load sends 30.
							if( i == detail.size() - 1){
								messid = Integer.parseInt(messageid);
							}
							data.add(entity);
						}
					}
					
				}
				
				// Hands the whole accumulated list to the adapter, not just this page.
				adapter.initRefresh(data);
			}
			
			@Override
			public void failure(String result) {
				
			}
		});
	}
}

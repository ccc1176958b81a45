/*
 * Shows a message thread for the ids in a list passed under the BUNDLE extra, joined into one
 * comma-separated string. loadDate fetches pages from messageBoardDetailApp.action. The first call
 * passes id -1 and shows a dialog. A header pull asks for older rows (sizetype "0", from
 * messid_min). A footer pull or a successful send asks for newer rows (sizetype "1", from
 * messid_max). Each page is put in front of or after mDate, and the adapter is refreshed.
 * sendMessage posts text to addMessageApp.action. isRun keeps pulls and the first load from
 * starting while a load is running.
 */
package com.torrelia.core.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.CommentsChatAdapter;
import com.torrelia.core.entity.CommentsChatEntity;
import com.torrelia.core.entity.CommentsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentsChatActivity extends BaseTitleActivity{
	
	private PullToRefreshView pullToRefreshView;
	
	private CommentsChatAdapter mAdapter;
	private ListView mListView;
	/**
	 * The same list instance is handed to the adapter, so loads change it in place instead of
	 * replacing it.
	 */
	private List<CommentsChatEntity> mDate = new ArrayList<CommentsChatEntity>();
	private ArrayList<CommentsListEntity> sendMessage = new ArrayList<CommentsListEntity>();
	/**
	 * Anchors for the next requests: the first id of the oldest loaded page and the last id of the
	 * newest page.
	 */
	private int messid_max;
	private int messid_min = 0;
	/**
	 * Comma-joined ids, sent as receivingid when loading and as messageid when sending.
	 */
	private String messageList;
	private EditText edit;
	private TextView send;
	
	private boolean isRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The caller must put a serializable ArrayList of CommentsListEntity under SENDMESSAGE
		// inside a bundle extra named BUNDLE. It is read before initView because getMessageid uses
		// it.
		sendMessage = (ArrayList<CommentsListEntity>)getIntent().getBundleExtra("BUNDLE").getSerializable("SENDMESSAGE");
		
		initConetntView(R.layout.comments_chatlist_layout);
		
		setTitleShow(true, false);
		setTitleText(getString(R.string.comments_name));
		
		initView();
	}
	
	private void initView() {
		messageList = getMessageid();
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (!isRun) {
					loadDate(messid_min,"0",messageList,false);
				}
			}
		});
		
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				if (!isRun) {
					loadDate(messid_max,"1",messageList,false);
				}
			}
		});

		mAdapter = new CommentsChatAdapter(this, R.layout.comments_chatlist_item, mDate);
		
		mListView = (ListView) findViewById(R.id.comments_chatlist_listview);
		edit = (EditText) findViewById(R.id.comments_chatlist_edit);
		send = (TextView) findViewById(R.id.comments_chatlist_send);
		
		mListView.setAdapter(mAdapter);
		
		View v = new View(this);
		// Adds 70 dp of empty space after the last row.
		AbsListView.LayoutParams par = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,Utils.dp2px(this,70));
		v.setLayoutParams(par);
		mListView.addFooterView(v);
		
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = edit.getText().toString();
				if (!TextUtils.isEmpty(message)) {
					sendMessage(message);
					hideInputBoard();
					// Scrolls using the count before the reply arrives; the reload after sending
					// scrolls again.
					mListView.setSelection(mAdapter.getCount() - 1);
				}else {
					base.toast("发送内容不可以为空！");
				}
			}
		});
		
		if (!isRun) {
			loadDate(-1,"0",messageList,true);
		}
	}
	
	private void loadDate(int messageid,String sizetype,String communiticationid,boolean isShowDialog){
		// Cleared in both success and failure, so a failed request does not block later pulls.
		isRun = true;
		
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("messageid", messageid+"");
		map.put("sizetype", sizetype);
		if (!TextUtils.isEmpty(communiticationid)) {
			map.put("receivingid", communiticationid);
		}
		request.map = map;
		request.isShowDialog = isShowDialog;
		request.setUrl("messageBoardDetailApp.action");
		WebService service = new WebService(this, request, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) { }
			
			@Override
			public void success(JsonObject result) {
				isRun = false;
				
				List<CommentsChatEntity> temp = new ArrayList<CommentsChatEntity>();
				List<CommentsChatEntity> temp2 = new ArrayList<CommentsChatEntity>();
				// Without an "info" array, the adapter is just refreshed with the rows it already
				// has.
				JsonArray jsonArr = GUtils.getAsJsonArray(result, "info");
				
				if (jsonArr != null) {
					for (int i = 0; i < jsonArr.size(); i++) {

						JsonObject json = jsonArr.get(i).getAsJsonObject();
						CommentsChatEntity entity = new CommentsChatEntity();
						String id = GUtils.getString(json, "messageid", "");
						String name = GUtils.getString(json, "name", "");
						String type = GUtils.getString(json, "type", "");
						String icon = GUtils.getString(json, "icon", "");
						String text = GUtils.getString(json, "text", "");
						entity.messageid = id;
						entity.img = icon;
						entity.name = name;
						entity.type = type;
						entity.content = text;

						// Id -1 marks the first load, which sets both anchors. Header loads update
						// only the minimum, and footer loads only the maximum. For example, a
						// first page 10..19 gives min 10 and max 19, and a header page 1..9 then
						// moves min to 1.
						if ((sizetype.equals("0") || messageid == -1) && i == 0) {
							messid_min = Integer.parseInt(id);
						}
						if ((sizetype.equals("1") || messageid == -1) && i == jsonArr.size() - 1) {
							messid_max = Integer.parseInt(id);
						}

						temp.add(entity);
					}

					// Newer rows are appended. Older rows are put in front by copying the current
					// rows to temp2, clearing, then adding the new page followed by the old rows.
					if(sizetype.equals("1")){
						mDate.addAll(temp);
					}else{
						temp2.addAll(mDate);
						mDate.clear();
						mDate.addAll(temp);
						mDate.addAll(temp2);
					}
					
					// After an older page is prepended, selecting temp.size() keeps the previous
					// top row in view. For example, with 9 new rows, old row 0 is now row 9. First
					// and newer loads jump to the last row instead.
					if(messageid != -1 && !sizetype.equals("1")){
						mAdapter.initRefresh(mDate);
						mListView.setAdapter(mAdapter);
						mListView.setSelection(temp.size());
					}else{
						mAdapter.initRefresh(mDate);
						mListView.setSelection(mAdapter.getCount() - 1);
					}
				} else {
					mAdapter.initRefresh(mDate);
				}
			}
			
			@Override
			public void failure(String result) {
				isRun = false;
			}
		});
		service.setPullToRefreshView(pullToRefreshView);
		service.startTask();
	}
	
	private void sendMessage(String message) {
		// The input is cleared before the request, so the text is not kept if sending fails.
		edit.setText("");
		
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		map.put("text", message);
		if (!TextUtils.isEmpty(messageList)) {
			map.put("messageid", messageList);
		}
		request.map = map;
		request.setUrl("addMessageApp.action");
		WebService service = new WebService(this, request, new WebService.CallBack() {
			
			@Override
			public void success2(JSONObject result) { }
			
			@Override
			public void success(JsonObject result) {
				// On success, reloads through the footer path from messid_max so newer messages
				// are appended.
				loadDate(messid_max,"1",messageList,false);
			}
			
			@Override
			public void failure(String result) {
				base.toast("发送失败！");
			}
		});
		service.setDialogMessage("正在发送消息...");
		service.startTask();
	}
	
	//拼接messageid均以符号","隔开
	private String getMessageid() {
		// For example, ids 5, 8 and 12 give "5,8,12". An empty list gives an empty string, and the
		// loaders then leave out receivingid and messageid.
		StringBuffer buf = new StringBuffer();
		if (sendMessage.size()>0) 
		 {
			for (int i = 0; i < sendMessage.size(); i++) {
				CommentsListEntity entity = sendMessage.get(i);
				buf.append(entity.messageid);
				if (i<(sendMessage.size()-1)) 
				  {
					buf.append(",");
				  }
			}	
		 }
		
		return buf.toString();
	}
}

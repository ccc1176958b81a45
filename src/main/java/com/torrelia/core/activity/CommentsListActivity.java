/*
 * Shows the message-board conversation list and lets the user pick conversations to message or
 * delete one. Every load posts to messageBoardApp.action with a messageid cursor and a sizetype.
 * onResume and pull-down send 0 and "1" and replace the list, while pull-up sends the last seen id
 * held in messid with "0" and appends. Delete goes through a confirm dialog, keeps the row index
 * in posi, and removes that row once deleteMessageStatusApp.action succeeds. Both exit paths set
 * RESULT_OK before finishing.
 */
package com.torrelia.core.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.CommentsListAdapter;
import com.torrelia.core.entity.CommentsListEntity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class CommentsListActivity extends BaseTitleActivity {
	private TextView ok;// OK按钮

	private PullToRefreshView pullToRefreshView;
	private ListView mListView;// 展示listview
	private com.torrelia.core.adapter.CommentsListAdapter mAdapter;// 展示数据的adapter
	/**
	 * Backing list handed to the adapter through initRefresh; it is cleared only when a load
	 * starts from messageid 0.
	 */
	private ArrayList<CommentsListEntity> mDate = new ArrayList<CommentsListEntity>();
	/**
	 * Cursor for the next pull-up: the messageid of the last row of the latest non-empty page,
	 * parsed as an int; it starts at 0.
	 */
	private int messid;
	/**
	 * Row index of the conversation being deleted, written when the dialog is confirmed and read
	 * in the delete success callback.
	 */
	private int posi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.comments_list_layout);
		setTitleShow(true, false);
		setTitleText(getString(R.string.comments_name));
		initView();
	}

	@Override
	protected void leftButtonOnClickListener(TextView leftButton) {
		super.leftButtonOnClickListener(leftButton);
		// Reports RESULT_OK to the caller whether or not anything changed, the same as the back
		// key path.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back key event is handled here; repeated events and other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			setResult(RESULT_OK);
			finish();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	private void initView() {
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.PullToRefreshView);
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Pull-down reloads from the top: messageid 0 makes the success callback
						// clear the list first.
						loadDate(0, "1", false);
					}
				});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Pull-up pages on from messid; sizetype here is "0", against "1" for a
						// first-page load.
						loadDate(messid, "0", false);
					}

				});
		ok = (TextView) findViewById(R.id.comments_list_ok);
		// The OK button is hidden for the dean role; every other role sees it.
		if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			ok.setVisibility(View.GONE);
		} else {
			ok.setVisibility(View.VISIBLE);
		}
		ViewUtils.setEdgeWithView(this, ok, 5, 0, "#0e90ae", "#00c1ee", true);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<CommentsListEntity> mm = getIsSelecter();
				// getIsSelecter never returns null, so an empty selection is what leads to the
				// prompt.
				if (mm != null && mm.size() > 0) {
					Intent intent = new Intent(CommentsListActivity.this,
							CommentsChatActivity.class);
					Bundle bun = new Bundle();
					// The selected entities travel to the chat screen as one serializable list
					// under SENDMESSAGE, inside a bundle under BUNDLE; the receiver must read
					// these same keys.
					bun.putSerializable("SENDMESSAGE", mm);
					intent.putExtra("BUNDLE", bun);
					startActivity(intent);
				} else {
					base.toast("可以告诉我给谁留言吗？");
				}
			}
		});
		mListView = (ListView) findViewById(R.id.comments_list_listview);
		mAdapter = new CommentsListAdapter(CommentsListActivity.this,
				R.layout.comments_list_item, mDate);
		mListView.setAdapter(mAdapter);
		mAdapter.setCallBack(new CommentsListAdapter.deleteCallBack() {
			@Override
			public void delete(final String messageid, final int position) {
				base.ShowAlertDialog("是否删除该对话？", new Base.OnDialogClick() {
					@Override
					public void ok(AlertDialog builder) {
						// The position is stored before the request because the delete success
						// callback receives only the server reply, not the row.
						posi = position;
						deleteDate(messageid);
					}

					@Override
					public void cancel(AlertDialog builder) {

					}
				});
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads the first page with a loading dialog each time the screen comes to the
		// foreground, including the first start.
		loadDate(0, "1", true);
		super.onResume();
	}

	/**
	 * 获取被选中
	 */
	private ArrayList<CommentsListEntity> getIsSelecter() {
		ArrayList<CommentsListEntity> result = new ArrayList<CommentsListEntity>();
		for (int i = 0; i < mAdapter.getDate().size(); i++) {
			CommentsListEntity entity = mAdapter.getDate().get(i);
			// A row counts as selected only when isSelect is the string "1".
			if (entity.isSelect.equals("1")) {
				result.add(entity);
			}
		}
		return result;
	}

	private void loadDate(final int messageid, String sizeType,
			final boolean isShowDialog) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService
				.getParams(CommentsListActivity.this);
		map.put("messageid", messageid + "");
		map.put("sizetype", sizeType + "");
		request.isShowDialog = isShowDialog;
		request.map = map;
		request.setUrl("messageBoardApp.action");

		WebService service = new WebService(CommentsListActivity.this, request,
				new WebService.CallBack() {

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void success(JsonObject result) {

						JsonArray jsonArr = GUtils.getAsJsonArray(result,
								"info");

						// Here messageid is still the requested int cursor; inside the loop below,
						// the same name is the row's string id.
						if (messageid == 0) {
							mDate.clear();
						}
						if (jsonArr != null) {
							for (int i = 0; i < jsonArr.size(); i++) {
								JsonObject json = jsonArr.get(i)
										.getAsJsonObject();
								CommentsListEntity entity = new CommentsListEntity();
								String messageid = GUtils.getString(json,
										"messageid", "");
								String name = GUtils
										.getString(json, "name", "");
								String sum = GUtils.getString(json, "sum", "");
								String icon = GUtils.getString(json, "icon", "");
								String text = GUtils.getString(json, "text", "");
								entity.messageid = messageid;
								entity.icom = icon;
								entity.name = name;
								entity.noReadMessageNum = sum;
								entity.text = text;
								// Example: a page with ids "30", "29", "28" leaves messid at 28,
								// which the next pull-up sends. The last id must be numeric, or
								// parseInt throws.
								if (i == jsonArr.size() - 1) {// 最后一个
									messid = Integer.parseInt(messageid);// 刷新的最后一次加载标识
								}
								mDate.add(entity);
							}
							mAdapter.initRefresh(mDate);
						} else {
							// With no info array the list is still refreshed, which after a
							// messageid-0 load shows it emptied.
							mAdapter.initRefresh(mDate);
						}
					}

					@Override
					public void failure(String result) {

					}
				});
		service.setPullToRefreshView(pullToRefreshView);
		service.startTask();
	}

	/**
	 * 删除数据
	 */
	private void deleteDate(String messageid) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService
				.getParams(CommentsListActivity.this);
		map.put("messageid", messageid + "");
		request.map = map;
		request.setUrl("deleteMessageStatusApp.action");
		WebService service = new WebService(CommentsListActivity.this, request,
				new WebService.CallBack() {

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void success(JsonObject result) {
						base.toast("删除成功");
						// Removes the row at the stored posi from the adapter's list only after
						// the server confirms; nothing changes on failure.
						mAdapter.getDate().remove(posi);
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void failure(String result) {

					}
				});
		service.DialogMessage = "正在删除...";
		service.setPullToRefreshView(pullToRefreshView);
		service.startTask();
	}
}

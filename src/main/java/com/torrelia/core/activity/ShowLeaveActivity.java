/*
 * Shows a pull-to-refresh list of leave messages for a role that the subclass supplies through
 * getRope, and lets a long press delete an entry. Every load goes through startTask, which decides
 * whether the result replaces or extends the list and then runs ShowLeaveTask against
 * leaveApp.action. ShowLeaveTask parses the info array and tracks the smallest messageid seen,
 * which the footer sends back to fetch further entries. The header, a new intent, RESULT_OK from a
 * child activity and a successful delete all reload from id 0.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.activity.Base.OnDialogClick;
import com.torrelia.core.adapter.ShowLeaveAdapter;
import com.torrelia.core.entity.LeaveItem;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultLeave;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.core.view.PullToRefreshView.OnRefreshListener;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class ShowLeaveActivity extends BaseTitleActivity implements OnRefreshListener {
	/**
	 * Rows backing the adapter: a full load swaps in the parsed list, and a footer load appends to
	 * it.
	 */
	private List<LeaveItem> data = new ArrayList<LeaveItem>();
	private ListView mListVIew;
	private PullToRefreshView pullToRefresh;
	// 上拉加载更多时使用的信息ID
	private int messageid = 0;
	// 加载数方式
	private boolean loadType = false;
	// 数据适配器
	private ShowLeaveAdapter mAdapter;
	private String userid;
	private String imei;
	// 定义当前所有信息ID最小值，用于获取数据
	private int min = Integer.MAX_VALUE;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.show_leave);
		initView();
	}

	/**
	 * Reads the user id and IMEI once, since both service methods send them. The refresh view
	 * stays hidden until the first response arrives, and the first full load shows the loading
	 * dialog.
	 */
	private void initView() {
		userid = pre.getUser().getUserid();
		imei = pre.getPhoneImei();

		mListVIew = (ListView) findViewById(R.id.show_leave_listview);
		pullToRefresh = (PullToRefreshView) findViewById(R.id.leave_refresh);
		pullToRefresh.setVisibility(View.INVISIBLE);
		pullToRefresh.setOnHeaderRefreshListener(this);
		pullToRefresh.setOnFooterRefreshListener(this);
		
		mListVIew.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A new task is built for each long press because an AsyncTask can be executed
				// only once; it runs only if the user confirms.
				final DeleteMessage delete = new DeleteMessage();
				if (parent.getItemAtPosition(position) != null
						&& parent.getItemAtPosition(position) instanceof LeaveItem) {
					final LeaveItem item = (LeaveItem) parent
							.getItemAtPosition(position);
					// Only entries the server marks with isdelete "1" offer deletion. The value
					// defaults to an empty string, so any other row ignores the long press.
					if (item.getIsDelete().equals("1")) {
						base.ShowAlertDialog("是否要删除该信息？",
								new OnDialogClick() {
									@Override
									public void ok(AlertDialog builder) {
										delete.execute(item.getMessageId());
									}

									@Override
									public void cancel(AlertDialog builder) {
									}
								});
					}
				}
				return false;
			}

		});
		startTask(true, 1, 0);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startTask(true, 1, 0);
	}

	/**
	 * Builds the adapter on first use with the subclass role, then hands it the current list and
	 * sets it on the ListView again on every refresh.
	 */
	private void refarsh() {
		if (data != null) {
			if (mAdapter == null) {
				mAdapter = new ShowLeaveAdapter(this, getRope());
			}
			mAdapter.init(data);
			mListVIew.setAdapter(mAdapter);
		} else {
			base.toast("数据为空，刷新失败！");
		}
	}

	private ResultLeave getResultLeave(JsonObject json) {
		ResultLeave result = new ResultLeave();
		List<LeaveItem> data = new ArrayList<LeaveItem>();
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");
		JsonArray jsonAr = json == null ? null : json.getAsJsonArray("info");
		if (jsonAr != null) {
			for (int i = 0; i < jsonAr.size(); i++) {
				LeaveItem item = new LeaveItem();
				JsonObject json_1 = jsonAr.get(i).getAsJsonObject();
				item.setName(GUtils.getString(json_1, "name", ""));
				item.setClasss(GUtils.getString(json_1, "classname", ""));
				item.setDate(GUtils.getString(json_1, "date", ""));
				item.setIcon(GUtils.getString(json_1, "icon", ""));
				item.setIsDelete(GUtils.getString(json_1, "isdelete", ""));
				item.setMessage(GUtils.getString(json_1, "text", ""));
				// A missing messageid is stored as "0" on the item but counts as 100 toward the
				// minimum; Integer.parseInt throws NumberFormatException for a non-numeric id.
				item.setMessageId(GUtils.getString(json_1, "messageid", "0"));
				setMinId(GUtils.getString(json_1, "messageid", "100"));
				item.setTime(GUtils.getString(json_1, "time", ""));
				item.setIsRead(GUtils.getString(json_1, "isread", "0"));
				data.add(item);
			}
		}
		result.setData(data);
		return result;
	}

	/**
	 * Runs on DeleteMessage's background thread. The delete counts as done only when isSuccess is
	 * true and status is "1", which onPostExecute checks.
	 */
	private Result deleteLeaveService(String messageId) {
		String url = "moreLeaveApp.action";
		Result result = new Result();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("type", "1");
		map.put("messageid", messageId);
		JsonObject json = CustomerHttpClient.execute(map, url, this);
		result.isSuccess = GUtils.getIsSuccess(json);
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");
		return result;
	}

	/**
	 * startTask passes sizetype 1 with messageid 0 for a full load, and sizetype 0 with the
	 * smallest id held for a footer load.
	 */
	private JsonObject showLeaveService(String sizetype, String messageid) {
		String url = "leaveApp.action";
		JsonObject json = new JsonObject();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("type", "1");
		map.put("sizetype", sizetype);
		map.put("messageid", messageid);
		json = CustomerHttpClient.execute(map, url, this);
		return json;
	}

	class ShowLeaveTask extends AsyncTask<String, Void, ResultLeave> {
		boolean isShowDialog = true;
		public void setShowDialog(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog) {
				base.showLoadingDialog();
			}
		}

		@Override
		protected ResultLeave doInBackground(String... params) {
			// A full load restarts the minimum so that ids from the old list do not become the
			// next cursor. An append keeps it, so an empty page leaves the cursor where it was.
			if ("0".equals(params[1])) {
				min = Integer.MAX_VALUE;
			}
			JsonObject json = showLeaveService(params[0], params[1]);
			ResultLeave result = getResultLeave(json);
			// Example: ids 57, 42 and 60 give min 42, so the next footer pull sends messageid
			// "42". If a full load returns no items, min stays Integer.MAX_VALUE and becomes the
			// cursor.
			messageid = min;
			return result;
		}

		@Override
		protected void onPostExecute(ResultLeave result) {
			super.onPostExecute(result);
			pullToRefresh.setVisibility(View.VISIBLE);
			if (isShowDialog) {
				base.hideLoadingDialog();
			}
			// Both indicators are cleared whichever gesture started the task, before the status
			// check, so a failed request still stops the spinner.
			pullToRefresh.onHeaderRefreshComplete();
			pullToRefresh.onFooterRefreshComplete();
			if (result != null) {
				if ("1".equals(result.status)) {
					if (loadType) {
						data.addAll(result.getData());
					} else {
						data.clear();
						data = result.getData();
					}
					refarsh();
				} else {
					base.toast(result.describe);
				}
			}
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// While messageid is still 0 because nothing has been parsed yet, this acts as a full
		// reload rather than an append.
		startTask(false, 0, messageid);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startTask(false, 1, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			startTask(true, 1, 0);
			break;
		default:
			break;
		}
	}

	class DeleteMessage extends AsyncTask<String, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			base.showLoadingDialog();
		}

		@Override
		protected Result doInBackground(String... params) {
			Result result = deleteLeaveService(params[0]);
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			base.hideLoadingDialog();
			if (result != null && result.isSuccess) {
				if (result.status.equals("1")) {
					base.toast("删除成功！");
					// Reloads from the start without the dialog so the deleted row disappears.
					startTask(false, 1, 0);
				} else {
					base.toast("提交失败！");
				}
			}
		}

	}

	/**
	 * messageid 0 selects replace and a positive value selects append; a negative value leaves
	 * loadType as the previous request set it.
	 */
	private void startTask(boolean isShowDialog, int type, int messageid) {
		if (messageid == 0) {
			loadType = false;
		} else if (messageid > 0) {
			loadType = true;
		}
		ShowLeaveTask task = new ShowLeaveTask();
		task.setShowDialog(isShowDialog);
		task.execute(type + "", messageid + "");
	}
	private void setMinId(String id) {
		int temp = Integer.parseInt(id);
		min = min < temp ? min : temp;
	}
	
	/**
	 * Role handed to ShowLeaveAdapter when it is first created.
	 */
	public abstract RoleType getRope();
}

/*
 * Shows a pull-to-refresh list of medicine requests, each with a nested list of doses. The role
 * returned by the subclass's RoleType() decides the title buttons and how times are formatted.
 * startTask runs ShowPillTask against medicineApp.action, which tracks the smallest messageid so
 * the footer can page onward. Delete and eat actions arrive through ShowPillAdapter callbacks and
 * go through EatAndDelTask to moreMedicineApp.action, which reloads the list on status "1". Views
 * are bound and the first load started only when a network connection exists at create or
 * new-intent time.
 */
package com.torrelia.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.adapter.ShowPillAdapter;
import com.torrelia.core.adapter.ShowPillAdapter.DeleteCallback;
import com.torrelia.core.adapter.ShowPillAdapter.EatCallback;
import com.torrelia.core.entity.PillItem;
import com.torrelia.core.entity.ShowPillItem;
import com.torrelia.core.result.ResultPill;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.view.PullToRefreshView;
import com.torrelia.core.view.PullToRefreshView.OnRefreshListener;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * 功能描述：查看喂药信息，因身份而异，删除和使用按钮角色不同
 */

public abstract class ShowPills extends BaseTitleActivity implements
		OnRefreshListener, DeleteCallback, EatCallback {
	private Vector<ShowPillItem> date = new Vector<ShowPillItem>();
	private ListView mListView;
	private ShowPillAdapter mAdapter;
	/**
	 * Set to this activity in initView and used to build each new adapter.
	 */
	private Context context;
	private String userid;
	private String imei;
	/**
	 * Listing endpoint for ShowPillTask; delete and eat actions use moreMedicineApp.action
	 * instead.
	 */
	private String url = "medicineApp.action";
	private PullToRefreshView pullToRefreshView;
	// 上拉加载更多时使用的信息ID
	private int messageid = 0;
	// 加载数方式
	private boolean loadType = false;
	// 定义当前所有信息ID最小值，用于获取数据
	private int min = Integer.MAX_VALUE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.show_pills);
		setTitleText(getString(R.string.take_pill_tip));
		// Without a network no views are bound and nothing is requested.
		if (Utils.isNetworkConnected(this)) {
			initView(RoleType());
		} else {
			base.toast("当前无网络状态，请检查网络设置！");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (Utils.isNetworkConnected(this)) {
			initView(RoleType());
		} else {
			base.toast("当前无网络状态，请检查网络设置！");
		}
	}

	private void initView(RoleType type) {
		context = this;
		userid = pre.getUser().getUserid();
		imei = pre.getPhoneImei();
		mListView = (ListView) findViewById(R.id.pill_listview);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.pill_refresh);
		pullToRefreshView.setVisibility(View.INVISIBLE);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		pullToRefreshView.setOnFooterRefreshListener(this);

		// The role decides the title bar; only the parent branch enables the right button.
		if (type.ecode == RoleType.PATRIARCH.ecode) {
			setTitleShow(true, true);
			rightButtonOnEnable(true);
		} else if (type.ecode == RoleType.TEACHER.ecode) {
			setTitleShow(true, false);
		} else if (RoleType().ecode == RoleType.DEAN.ecode) {

		}
		startTask(true, 1, 0);
	}

	/**
	 * 访问网络获取喂药信息
	 * 
	 * 
	 */
	class ShowPillTask extends AsyncTask<String, Void, ResultPill> {
		boolean isShowDialog = true;

		public boolean isShowDialog() {
			return isShowDialog;
		}

		public void setShowDialog(boolean isShowDialog) {
			this.isShowDialog = isShowDialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (isShowDialog)
				base.showLoadingDialog("正在加载数据...");
		}

		@Override
		protected ResultPill doInBackground(String... params) {
			// A full load restarts the minimum from Integer.MAX_VALUE. An append keeps the current
			// minimum, which keeps falling as further pages arrive.
			if ("0".equals(params[1])) {
				min = Integer.MAX_VALUE;
			}
			JsonObject json;
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("userid", userid);
			map.put("imei", imei);
			map.put("sizetype", params[0]);
			map.put("messageid", params[1]);
			json = CustomerHttpClient.execute(map, url, ShowPills.this);
			ResultPill result = new ResultPill();
			Vector<ShowPillItem> date = new Vector<ShowPillItem>();
			result.isSuccess = GUtils.getBoolean(json, "isSuccess");
			result.status = GUtils.getString(json, "status");
			result.describe = GUtils.getString(json, "describe");
			// When info is missing, the result is returned early without setDate and without
			// moving the messageid cursor. onPostExecute guards against getDate() being null.
			JsonArray jsa = json == null ? null : json.getAsJsonArray("info");
			if (jsa != null) {
				for (int i = 0; i < jsa.size(); i++) {
					JsonObject json2 = jsa.get(i).getAsJsonObject();
					ShowPillItem pill = new ShowPillItem();
					pill.setMessageid(GUtils.getString(json2, "messageid"));
					// A missing id counts as 100 toward the minimum; Integer.parseInt throws
					// NumberFormatException for a non-numeric id.
					setMinId(GUtils.getString(json2, "messageid","100"));
					pill.setDate(GUtils.getString(json2, "date"));
					pill.setIcon(GUtils.getString(json2, "icon"));
					pill.setIsdelete(GUtils.getString(json2, "isdelete"));
					pill.setName(GUtils.getString(json2, "name"));
					pill.setClassname(GUtils.getString(json2, "classname"));
					JsonArray jsa2 = json2.getAsJsonArray("list");
					if (jsa2 != null) {
						Vector<PillItem> list = new Vector<PillItem>();
						for (int j = 0; j < jsa2.size(); j++) {
							PillItem pillItem = new PillItem();
							JsonObject json3 = jsa2.get(j).getAsJsonObject();
							pillItem.setId(GUtils.getString(json3, "id"));
							pillItem.setText(GUtils.getString(json3, "text"));
							// Times are shortened per role by getTime before they are stored.
							pillItem.setTime(getTime(RoleType(),
									GUtils.getString(json3, "time")));
							pillItem.setStatus(GUtils.getString(json3, "statu"));
							pillItem.setRemark(GUtils.getString(json3, "remark"));
							list.add(pillItem);
						}
						pill.setList(list);
					}
					date.add(pill);
				}
				result.setDate(date);
				// The cursor moves only here, after a page that had an info array.
				messageid = min;
				return result;
			}

			return result;
		}

		@Override
		protected void onPostExecute(ResultPill result) {
			super.onPostExecute(result);
			pullToRefreshView.setVisibility(View.VISIBLE);
			if (isShowDialog)
				base.hideLoadingDialog();
			pullToRefreshView.onHeaderRefreshComplete();
			pullToRefreshView.onFooterRefreshComplete();
			// result is never null, because doInBackground always returns a new ResultPill;
			// isSuccess comes from the response's isSuccess field.
			if (result.isSuccess) {
				if (result.status.equals("1")) {
					// An empty page leaves the current list unchanged when appending, so pulling the
					// footer past the last item keeps the rows already shown; an empty full reload
					// empties the list.
					if (result.getDate() != null && (result.getDate().size() > 0 || !loadType)) {
						if (loadType) {
							date.addAll(result.getDate());
						} else {
							date.clear();
							date = result.getDate();
						}
						Refrash();
					}
				}
			} else {
				base.toast("请求失败！");
			}
		}

	}

	/**
	 * A new adapter is built on every refresh, and both callbacks are registered on it again, so
	 * each adapter reports back to this activity.
	 */
	private void Refrash() {
		if (date != null) {
			mAdapter = new ShowPillAdapter(context, RoleType());
			mAdapter.setDeleteCallback(this);
			mAdapter.setEatCallback(this);
			mAdapter.init(date);
			mListView.setAdapter(mAdapter);
		} else {
			base.toast("数据为空，刷新失败！");
		}
	}

	/***
	 * 开始执行AsyncTask请求服务器
	 * 
	 * @param type
	 *            1,刷新数据;0,上拉,加载更多数据
	 * @param messageid
	 *            0 表示重新加载，否则追加到当前列表
	 */
	public void startTask(boolean isShowDialog, int type, int messageid) {
		// Any non-zero messageid, including a negative one, selects append.
		loadType = messageid != 0;
		ShowPillTask task = new ShowPillTask();
		task.setShowDialog(isShowDialog);
		task.execute(type + "", messageid + "");
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		startTask(false, 0, messageid);// 上拉
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		startTask(false, 1, 0);// 下拉
	}

	/**
	 * 按角色格式化时间，家长和老师去掉年份
	 * 
	 * @param type
	 *            角色类型
	 * @param val
	 *            原数据
	 * @return 格式化后的时间
	 */
	private String getTime(RoleType type, String val) {
		String result = val;
		// Only values containing both a space and a dash are reshaped, and only for parents and
		// teachers; others pass through unchanged. Example: yyyy-MM-dd HH:mm splits into yyyy, MM
		// and dd HH:mm, then parts 1 and 2 rejoin as MM-dd HH:mm. Any part after a third dash is
		// dropped.
		if (val.contains(" ") && val.contains("-")) {
			if(type.ecode == RoleType.PATRIARCH.ecode){
				String[] cc = val.split("-");
				StringBuffer buf = new StringBuffer();
				buf.append(cc[1]);
				buf.append("-");
				buf.append(cc[2]);
				result = buf.toString();
				return result;
			}else if(type.ecode == RoleType.TEACHER.ecode){
				String[] cc = val.split("-");
				StringBuffer buf = new StringBuffer();
				buf.append(cc[1]);
				buf.append("-");
				buf.append(cc[2]);
				result = buf.toString();
				
				return result;
			}
		}
		return result;
	}

	@Override
	public void delete(View v, String id, String message) {
		// Asks for confirmation first; on OK, the message value is sent as the type parameter.
		MyAlerDialogtip(id, message);
	}

	@Override
	public void eat(View v, String id, String remark, String message) {
		// With a null view nothing is sent and the message only appears as a toast; otherwise the
		// remark goes out as the type parameter.
		if (v != null) {
			new EatAndDelTask().execute(id, remark);
		} else {
			base.toast(message);
		}

	}

	private void MyAlerDialogtip(final String id1, final String type) {
		final AlertDialog builder = new AlertDialog.Builder(ShowPills.this)
				.create();
		// show() comes before setContentView because an AlertDialog installs its own content when
		// first shown. Setting the custom layout afterwards replaces that content, and the buttons
		// are then looked up in it.
		if (!builder.isShowing()) {
			builder.show();
		}
		// Back and outside touches do not close it, so only the two buttons do.
		builder.setCancelable(false);
		builder.setView(null, 0, 0, 0, 0);
		builder.setContentView(R.layout.show_alert_dialog);
		builder.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		Button cancelButton = (Button) builder
				.findViewById(R.id.id_alter_cancel);
		Button okButton = (Button) builder.findViewById(R.id.id_alter_ok);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.dismiss();
			}
		});
		okButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes at once without waiting for the request.
				new EatAndDelTask().execute(id1, type);
				builder.dismiss();
			}
		});
	}

	/**
	 * 喂药家长进行删除和使用操作
	 * 
	 * 
	 */
	class EatAndDelTask extends AsyncTask<String, Void, Boolean> {
		JsonObject json;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			base.showLoadingDialog("正在加载数据...");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean result = false;
			LinkedHashMap<String, String> paramss = new LinkedHashMap<String, String>();
			paramss.put("userid", pre.getUser().getUserid());
			paramss.put("imei", pre.getPhoneImei());
			paramss.put("messageid", params[0]);
			paramss.put("type", params[1]);
			String url = "moreMedicineApp.action";
			json = CustomerHttpClient.execute(paramss, url,
					ShowPills.this);
			// true means only that a response came back; the status field is checked on the UI
			// thread, and a null response gives the retry toast.
			if (json != null) {
				result = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			base.hideLoadingDialog();
			if (result) {
				// Status "1" reloads from id 0 without a dialog so the list reflects the change;
				// any other status shows the server's describe text.
				if (GUtils.getString(json, "status").equals("1")) {
					base.toast("操作成功");
					startTask(false, 1, 0);
				} else {
					base.toast(GUtils.getString(json, "describe"));
				}
			} else {
				base.toast("数据请求失败，请重试!");
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		// A child activity returning RESULT_OK triggers a full reload with the dialog; other
		// result codes are ignored.
		case Activity.RESULT_OK:
			startTask(true, 1, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Role used for the title setup, time formatting and each adapter; it is called on each use,
	 * not cached.
	 */
	public abstract RoleType RoleType();
	//设置最小messageId
	private void setMinId(String id) {
		// Keeps min as the smallest id parsed since the last full load; ShowPillTask copies it
		// into the footer cursor.
		int temp = Integer.parseInt(id);
		min = min < temp ? min : temp;
	}
}

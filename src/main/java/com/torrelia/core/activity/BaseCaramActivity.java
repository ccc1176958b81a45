/*
 * Shows the online camera list and starts playback of a chosen camera. onCreate loads the layout,
 * initializes the video SDK singleton and runs QueryCaramData, which fetches cameras from
 * CaramService, refills the adapter and points the SDK at the first camera's server. A tap records
 * the camera's messageid, re-queries, and installs a PlayClick that the query's onPostExecute
 * fires. If the camera is still listed and watching is allowed, LoginCaram stores the device id
 * and channel, then getDeviceInfo asks the SDK, whose callback for command 20 opens
 * CaramDetailsActivity. isRuning is the shared busy flag that keeps queries and logins from
 * overlapping.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrelia.core.adapter.CameraListAdapter;
import com.torrelia.core.entity.CaramData;
import com.torrelia.core.entity.MyDeviceInfoList;
import com.torrelia.core.result.ResultCaram;
import com.torrelia.core.service.CaramService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.PhoneUtil;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;
import com.torrelia.os.AsyncTask;
import com.temobi.vcp.protocal.McpClientProtocalData;
import com.temobi.vcp.sdk.data.CommHeader;
import com.temobi.vcp.sdk.data.CommInfo;
import com.temobi.vcp.sdk.data.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses can override setNoDataView to change the text or icon of the empty-list header.
 */
public class BaseCaramActivity extends BaseTitleActivity {

	private ListView caramList = null;
	private List<CaramData> caraListData = new ArrayList<CaramData>();
	private CameraListAdapter caramAdapter;

	/**
	 * Index into caraListData of the camera being logged into; LoginCaram reads it on its
	 * background thread.
	 */
	private int selePos = 0;

	private View noDataView = null;
	/**
	 * True while noDataView is attached as the list header, which happens only when a query
	 * returns zero cameras.
	 */
	private boolean isShowHeanderView = false;

	// 视频服务SDK初始化成功 -- 方便点击视频时仅需做简单初始化
	private boolean bInitServer = false;

	// 方式重复点击操作
	private boolean isRuning = false;
	/**
	 * Static, so every instance shares it; onDestroy destroys the SDK and clears it.
	 */
	public static McpClientProtocalData mClientProtocal = null;
	/**
	 * loginCaram clears this and puts in exactly one id, the selected camera's, before
	 * getDeviceInfo sends it.
	 */
	private static final ArrayList<String> deviceidList = new ArrayList<String>();
	/**
	 * The messageid of the last tapped camera, matched against each query's results to set
	 * palyTag.
	 */
	private String messageid;
	/**
	 * Channel of the selected camera, passed to CaramDetailsActivity as the "CHANNEL" extra.
	 */
	private int channel = 0;
	/**
	 * Set true after a successful query that passes the status or role check, and false on
	 * errorCode "1"; it chooses between playback and the membership prompt.
	 */
	private boolean isWatch = false;
	/**
	 * Action built on a tap and run at the end of each QueryCaramData onPostExecute while it is
	 * non-null.
	 */
	private PlayClick mPlayClick;
	/**
	 * 1 when the tapped camera's messageid appears in the latest result, else 0; reset before each
	 * query and after use.
	 */
	private int palyTag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.activity_caram);
		setTitleShow(true, false);
		setTitleText(getString(R.string.tab_menu_online_caram));
		initView();
		// A failed SDK init only shows a toast; the camera list is still queried.
		if (!initNetSdk()) {
			base.toast("初始化摄像机失败！");
		}
		onRefresh();
	}

	@Override
	protected void onResume() {
		// Clearing the busy flag here lets onRefresh and taps start new tasks after the screen
		// returns, even if a task was still marked running.
		isRuning = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		isRuning = false;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		logoutCaram();
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	private void initView() {

		caramList = (ListView) findViewById(R.id.id_caram_listView);
		noDataView = LayoutInflater.from(this).inflate(R.layout.no_data_view,
				null);

		// Starts hidden; QueryCaramData shows it when the result holds no cameras.
		isShowHeanderView = false;
		showHeader(isShowHeanderView);

		caramAdapter = new CameraListAdapter(this,
				R.layout.list_item_caram_row, caraListData);
		caramList.setAdapter(caramAdapter);
		caramList.setOnItemClickListener(caraOnClickListener);
	}

	/**
	 * The header is removed before it is added, so it is never attached twice.
	 */
	private void showHeader(boolean isShowHeanderView) {
		if (isShowHeanderView) {
			caramList.removeHeaderView(noDataView);
			ImageView imageView = (ImageView) noDataView.findViewById(R.id.icon);
			TextView text = (TextView) noDataView.findViewById(R.id.text);
			setNoDataView(noDataView,imageView, text);
			caramList.addHeaderView(noDataView);
		} else {
			caramList.removeHeaderView(noDataView);
		}
	}

	protected void setNoDataView(View view,ImageView imageView, TextView text) {
		text.setText("暂无视频");
	}

	/**
	 * Skips when a query or login is already marked running; the flag is set before execute, so a
	 * second call is ignored.
	 */
	public void onRefresh() {
		if (!isRuning) {
			isRuning = true;
			new QueryCaramData().execute(0);
		}
	}

	/**
	 * listview的点击响应事件
	 */
	private final AdapterView.OnItemClickListener caraOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				final int pos, long id) {

			CaramData cam = (CaramData) parent.getItemAtPosition(pos);
			messageid = cam.messageid;
			// If a query is already running, onRefresh does nothing, and that query's completion
			// runs the PlayClick built below.
			onRefresh();
			mPlayClick = new PlayClick() {

				@Override
				public void click(int tag) {
					// 用此方法来控制播放视频
					if (tag == 0) {
						base.toast("该时段园方暂未开放视频！");
						return;
					}
					if (isWatch) {
						// The refresh may have shortened the list, so pos is checked before
						// LoginCaram indexes it.
						if (pos < caraListData.size()) {
							if (!isRuning) {
								isRuning = true;
								selePos = pos;
								base.showLoadingDialog("请稍候,正在加载......", true);
								new LoginCaram().execute(selePos);
							} else {
								base.toast("不可以重复点击哦！");

							}
						}
					} else {
						base.ShowAlertDialog("开通会员才可以观看，是否开通？",
								new Base.OnDialogClick() {
									@Override
									public void ok(AlertDialog builder) {
										Intent intent = new Intent(
												BaseCaramActivity.this,
												MemberActivity.class);
										BaseCaramActivity.this
												.startActivity(intent);
									}

									@Override
									public void cancel(AlertDialog builder) {

									}
								});
					}
				}
			};
		}
	};

	private class QueryCaramData extends AsyncTask<Integer, String, ResultCaram> {
		@Override
		protected void onPreExecute() {
			base.showLoadingDialog("请稍候,正在加载......", true);
			palyTag = 0;
			super.onPreExecute();
		}

		@Override
		protected ResultCaram doInBackground(Integer... params) {
			isRuning = true;
			return new CaramService().getCaramData(pre.getUser().getUserid(),
					PhoneUtil.getImei(getApplication()), pre.getVersionName(),
					BaseCaramActivity.this);
		}

		@Override
		protected void onPostExecute(ResultCaram result) {
			isRuning = false;
			base.hideLoadingDialog();
			// DEAN and TEACHER role codes skip the status check and go straight to isSuccess, even
			// when the status is "0".
			if (result.getStatus().equals("1")
					|| pro.getRolecode().equals(RoleType.DEAN.ecode)
					|| pro.getRolecode().equals(RoleType.TEACHER.ecode)) {
				if (result.isSuccess) {
					isWatch = true;
					if (result.carams != null) {
						int num = result.carams.size();
						if (num >= 0) {
							if (noDataView != null) {
								if (num > 0) {
									isShowHeanderView = false;
								} else {
									isShowHeanderView = true;
								}
								showHeader(isShowHeanderView);
								// The list is cleared and refilled in result order; for example,
								// if the tapped messageid is "m7" and the second returned camera
								// has "m7", palyTag becomes 1.
								caraListData.clear();
								for (int i = 0; i < num; i++) {
									CaramData d = result.carams.get(i);
									if (d.messageid.equals(messageid)) {// 消息id就是摄像机标示
										palyTag = 1;
									}
									caraListData.add(d);
								}
								caramAdapter.initRefresh(caraListData);
								// The server is configured only from the first camera; a true
								// bInitServer lets loginCaram skip initServerParam.
								if (num > 0){
									bInitServer = initServerParam(
											caraListData.get(0).getYDIp(),
											caraListData.get(0).getYDPort());
								}

							}
						}
					} else {
						base.toast(result.describe);
					}
				} else {
					base.toast(result.describe);
				}

			} else if (result.getStatus().equals("0")) {
				if (result.errorCode.equals("1")) {
					isWatch = false;
					// 提示充值主界面
					base.ShowAlertDialog(result.describe,
							new Base.OnDialogClick() {
								@Override
								public void ok(AlertDialog builder) {
									Intent intent = new Intent(
											BaseCaramActivity.this,
											MemberActivity.class);
									BaseCaramActivity.this.startActivity(intent);
								}

								@Override
								public void cancel(AlertDialog builder) {

								}
							});

				} else if (result.errorCode.equals("2")) {
					base.toast(result.describe);
				}
			}
			// Runs the pending tap with the tag from this refresh, then resets the tag so the next
			// query starts at 0.
			if (mPlayClick != null)
				mPlayClick.click(palyTag);
			palyTag = 0;
		}
	}

	public interface PlayClick {
		public abstract void click(int tag);
	}

	private class LoginCaram extends AsyncTask<Integer, String, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			isRuning = true;
			// The list may have changed since the tap, so an out-of-range index returns false
			// instead of failing.
			if (selePos >= caraListData.size())
				return false;

			return loginCaram(caraListData.get(selePos));
		}

		@Override
		protected void onPostExecute(Boolean bInit) {
			isRuning = false;
			base.hideLoadingDialog();
			// getDeviceInfo only sends the request; the device list arrives later through
			// serverCallback command 20.
			if (bInit) {
				// 获取摄像机列表
				getDeviceInfo(deviceidList);
			} else {
				base.toast("登录到摄像机失败！");
			}

		}
	}

	// 初始化net_sdk
	private boolean initNetSdk() {
		boolean bInit = true;
		mClientProtocal = McpClientProtocalData.getInstance();
		try {
			mClientProtocal.initSDK(BaseCaramActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
			bInit = false;
		}
		return bInit;
	}

	// 初始化服务信息
	private boolean initServerParam(String sServerIP, int nPort) {
		boolean bResult = false;
		// An empty IP or a negative port returns false without calling the SDK; an SDK exception
		// also yields false.
		if (!Utils.StringIsEmpty(sServerIP) && nPort >= 0) {
			try {
				mClientProtocal.setServerInfo(sServerIP, nPort, serverCallback);
				bResult = true;
			} catch (Exception e) {
				e.printStackTrace();
				bResult = false;
			}
		}
		return bResult;
	}

	/**
	 * Handles only command 2, the server-info reply, and command 20, the device-info reply; other
	 * commands are ignored. Failures are reported with toasts on the application context.
	 */
	McpClientProtocalData.IResultCallback serverCallback = new McpClientProtocalData.IResultCallback() {

		@Override
		public void ResultCallbackFun(int nCommnd, int nResult, CommInfo pInfo,
				int nContext) {
			switch (nCommnd) {
		
			// 设置服务器信息的应答
			case 2: {
				if (nResult != 1)
					Toast.makeText(getApplicationContext(), "设置客户端服务器信息失败",
							Toast.LENGTH_SHORT).show();
			}
				break;

			// 获取设备信息的应答
			case 20:
				if (nResult == 1) {
					jumpToActivity(pInfo.pData);
				} else {
					Toast.makeText(getApplicationContext(), "获取设备列表失败",
							Toast.LENGTH_LONG).show();
				}

				break;

			default:
				break;
			}

		}

	};

	// 获取设备信息
	private void getDeviceInfo(ArrayList<String> mdeviceidList) {
		CommHeader header = new CommHeader(11);

		CommInfo commInfo = new CommInfo(header, mdeviceidList);
		try {
			mClientProtocal.getDeviceInfo("0001", "1", commInfo, serverCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the camera has a non-empty device id and the SDK client exists. If no
	 * server was set during the query, this camera's server is tried first, and a failure there
	 * ends the login.
	 */
	private boolean loginCaram(CaramData caramData) {
		// 能走到这次说明列表数据已经存在 - 则无需在网络获取相关信息
		boolean bInit = false;
		if (caramData != null) {
			// 如果已经初始化则不要
			if (!bInitServer) {
				bInit = initServerParam(caramData.getYDIp(),
						caramData.getYDPort());
				if (!bInit) {
					return bInit;
				}
			}


			String devId = caramData.getDevId();
			if (!Utils.StringIsEmpty(devId)) {

				deviceidList.clear();
				deviceidList.add(caramData.getDevId());
				McpClientProtocalData client = mClientProtocal;
				if (client == null) {
					return false;
				}
				client.isdebug = false;
				channel = caramData.getChannel();
				bInit = true;
			}
		}

		return bInit;
	}

	// 登出所有的sdk
	private void logoutCaram() {
		if (mClientProtocal != null) {
			mClientProtocal.destorySDK();
			mClientProtocal = null;
		}
	}

	/**
	 * The callback's pData is cast unchecked to a DeviceInfo list, wrapped in a serializable
	 * MyDeviceInfoList and passed under "CurrentMyDeviceInfoList" along with the stored channel.
	 */
	private void jumpToActivity(Object object) {
		@SuppressWarnings("unchecked")
		List<DeviceInfo> deviceInfoList = (List<DeviceInfo>) object;
		Log.i("ceshi", "deviceinfo" + deviceInfoList.size());
		MyDeviceInfoList myDeviceInfoList = new MyDeviceInfoList(
				deviceInfoList);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CurrentMyDeviceInfoList",
				myDeviceInfoList);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.putExtra("CHANNEL", channel);
		intent.setClass(getApplicationContext(), CaramDetailsActivity.class);
		startActivity(intent);
	}

}

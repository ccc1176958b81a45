/*
 * Handles WeChat callbacks for orders paid through WeChat and for shares returned to this
 * activity. onCreate creates and registers its own IWXAPI, passes the launching intent to it and
 * finishes. onNewIntent does the same for any later intent. A successful payment carries extData
 * in the form "ordercode:messageid" with an optional third field. It triggers the server order
 * check in isPayTask, and when the third field is "9" it also opens PayResultActivity. Non-payment
 * responses get the same errCode toast, share record and type "2" points request as
 * WXEntryActivity. getWeixinOrderDetailApp queries the same order endpoint through the
 * loadDateFromNet helper instead of building a WebService directly.
 */
package com.torrelia.dean.kindergarten.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.activity.PayResultActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.service.WebService.CallBack;
import com.torrelia.dean.kindergarten.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 微信充值金额
 * 
 */
public class WXPayEntryActivity extends BaseTitleActivity implements
		IWXAPIEventHandler {

	// IWXAPI是第三方app和微信通信的openapi接口
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");

		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the callback being handled now.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		// A payment with a non-zero errCode, or with extData lacking ":", produces no dialog,
		// toast or request.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {// 微信支付
			// The cast relies on the pay command type, which the SDK reports for its payment
			// response.
			PayResp res = (PayResp) resp;
			if (res.errCode == 0 && res.extData.contains(":")) {// 微信成功
				// String.split drops trailing empty fields. "A12:45:9" gives three parts, so both
				// the check and the result screen run. "A12:45" gives two, so only the check runs.
				// "A12:" gives one part, so nothing runs.
				String[] strs = res.extData.split(":");
				if (strs.length > 1)
					isPayTask(strs[0], strs[1]);
				if(strs.length==3&&strs[2].equals("9")){
					Intent intent = new Intent(this, PayResultActivity.class);
					// PayResultActivity receives pay=1 and the order code taken from the first
					// field of extData.
					intent.putExtra("pay", 1);
					intent.putExtra("ordercode", strs[0]);
					startActivity(intent);
				}
			}
		} else {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;

				shareTask();// 新增分享积分
				if (!TextUtils.isEmpty(MyApplication.messageid)) {// 新增分享积分（如果是该页面所用）
					addIntegral("2");// 增送积分
				}

				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
			}
			// result is set in every switch branch, so getString never receives the initial 0.
			Toast.makeText(this, getString(result), Toast.LENGTH_LONG).show();
		}
	}

	// 分享成功调用
	private void shareTask() {

		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService
				.getParams(WXPayEntryActivity.this);
		request.map = map;
		request.setUrl("shareRecordApp.action");
		request.setShowDialog(false);
		// Empty callbacks mean the outcome of the share record is ignored.
		WebService task = new WebService(WXPayEntryActivity.this, request,
				new CallBack() {

					@Override
					public void success(JsonObject result) {

					}

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void failure(String result) {

					}

				});
		task.startTask();
	}

	// 增送积分，type 2 为通过当前功能分享
	private void addIntegral(String type) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> maps = WebService
				.getParams(WXPayEntryActivity.this);
		// The type and the global messageid are added on top of the common parameters from
		// getParams.
		maps.put("type", type);
		maps.put("messageid", MyApplication.messageid);
		request.map = maps;
		request.isShowDialog = false;
		request.setUrl("integralApp.action");
		WebService task = new WebService(WXPayEntryActivity.this, request,
				new CallBack() {

					@Override
					public void success(JsonObject result) {

					}

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void failure(String result) {

					}
				});
		task.startTask();
	}

	/**
	 * 服务器获取充值结果接口
	 * 
	 * @param ordercode
	 *            订单编号
	 * @param messageid
	 *            返回码
	 */
	private void isPayTask(final String ordercode, final String messageid) {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> maps = WebService
				.getParams(WXPayEntryActivity.this);
		maps.put("ordercode", ordercode);
		maps.put("messageid", messageid);
		request.map = maps;
		request.isShowDialog = false;
		// The order code and the second extData field are sent as ordercode and messageid to the
		// order-detail endpoint.
		request.setUrl("getWeixinOrderDetailApp.action");
		WebService task = new WebService(WXPayEntryActivity.this, request,
				new CallBack() {

					@Override
					public void success(JsonObject result) {

					}

					@Override
					public void success2(JSONObject result) {
						// The success toast appears only when the server reply reaches success2;
						// the other callbacks stay silent.
						base.toast("支付成功！");
					}

					@Override
					public void failure(String result) {

					}

				});
		task.startTask();
	}

	/**
	 * 获取通过微信支付的支付结果
	 * 
	 * @param ordercode
	 *            订单编号
	 */
	public void getWeixinOrderDetailApp(final String ordercode) {
		// The listener adds ordercode and system=android to the parameters and turns off the
		// progress dialog, and every result callback is empty.
		loadDateFromNet("getWeixinOrderDetailApp.action",
				new BaseActivity.ParamsListener() {

					@Override
					public void onAddParamsListener(
							LinkedHashMap<String, String> map) {
						map.put("ordercode", ordercode);
						map.put("system", "android");
					}

					@Override
					public void onAddIntercalateListener(
							BaseActivity.WebServiceParams intercalate) {
						intercalate.isShowDialog = false;
					}

				}, new CallBack() {

					@Override
					public void success(JsonObject result) {

					}

					@Override
					public void success2(JSONObject result) {

					}

					@Override
					public void failure(String result) {

					}
				});
	}
}

/*
 * Receives WeChat SDK callbacks for shares and payments, shows their outcome to the user and
 * reports successful outcomes to the server. onCreate and onNewIntent pass each incoming intent to
 * the IWXAPI, which calls back onReq or onResp on this activity. onResp splits on the response
 * type: a payment response gets a dialog and, on success, a points request of type "3"; any other
 * response gets a toast chosen by errCode and, on success, a share record plus a type "2" points
 * request when MyApplication.messageid is set. Both network helpers start from the shared
 * WebService.getParams map, hide the progress dialog and ignore the reply.
 */
package com.torrelia.dean.kindergarten.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.application.MyApplication;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.service.WebService.CallBack;
import com.torrelia.dean.kindergarten.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 微信回调处理
 *
 */
public class WXEntryActivity extends BaseTitleActivity implements IWXAPIEventHandler{

	// IWXAPI是第三方app和微信通信的openapi接口
	private IWXAPI api;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		
		// The field is replaced by the application-wide MyApplication.msgApi, so this call and
		// onNewIntent dispatch through that shared instance rather than the one created just
		// above.
		api=MyApplication.msgApi;
		api.handleIntent(getIntent(), this);
        finish();
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest callback rather than the
        // one that first launched this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
	
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		
		int result = 0;
		// Payment responses return early, so the errCode toast below is shown only for non-payment
		// responses.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			// The message joins errStr and errCode as string concatenation, so a cancelled payment
			// with no error text reads "null;code=-2".
			builder.setMessage(getString(R.string.pay_result_callback_msg, resp.errStr+";code=" + String.valueOf(resp.errCode)));
			builder.show();
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				// Payment points are requested only on ERR_OK; any other payment code just shows
				// the dialog.
				addIntegral("3");//增送积分
			}
			return;
		}else{
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				
				// Every successful non-payment response is recorded as a share, while the extra
				// type "2" points request also needs a non-empty MyApplication.messageid.
				shareTask();//新增分享积分
				if (!TextUtils.isEmpty(MyApplication.messageid)) {//新增分享次数（如果是该页面所用）
					addIntegral("2");//增送积分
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
			// Each switch branch sets result, so the toast always receives a valid string
			// resource.
			Toast.makeText(this, getString(result), Toast.LENGTH_LONG).show();
		}
	}
	
	
	//分享成功调用
	private void shareTask(){
		
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String> map =WebService.getParams(WXEntryActivity.this);
		request.map=map;
		request.setUrl("shareRecordApp.action");
		request.setShowDialog(false);
		// The callback methods are empty, so a failed share record is neither retried nor shown.
		WebService task = new WebService(WXEntryActivity.this,request, new CallBack() {
			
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
	//增送积分，type 2 为通过当前功能分享，3 为充值
	private void addIntegral(String type){
		NetRequest request=new NetRequest();
		LinkedHashMap<String, String> maps =WebService.getParams(WXEntryActivity.this);
		maps.put("type", type);
		// messageid is read from MyApplication when the request is built, so it may be null here
		// for the payment case, which does not check it.
		maps.put("messageid", MyApplication.messageid);
		request.map=maps;
		request.isShowDialog=false;
		request.setUrl("integralApp.action");
		WebService task=new WebService(WXEntryActivity.this, request, new CallBack() {
			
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
}

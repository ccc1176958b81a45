// Stand-in for the WeChat open SDK: no WeChat app; a share is answered as sent, a payment as not paid (unless a test calls setPayAnswer), delivered like WeChat does: by starting the app's <package>.wxapi.WXEntryActivity (share) or .wxapi.WXPayEntryActivity (pay), whose handleIntent calls onResp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public final class WXAPIFactory {
	private static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
	/** The last request sent, for a test to read. */
	public static BaseReq lastReq;

	private WXAPIFactory() {
	}

	/** Test hook: the errCode a payment is answered with (BaseResp.ErrCode.ERR_OK means paid). */
	public static void setPayAnswer(int errCode) {
		payAnswer = errCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * appId and checkSignature are ignored here; the real factory binds the handle to the app id
	 * and may check WeChat's signature.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			// Always true here; the real API answers false when WeChat is not installed.
			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastReq = req;
				boolean pay = req.getType() == ConstantsAPI.COMMAND_PAY_BY_WX;
				Intent intent = new Intent().setClassName(context.getPackageName(),
						context.getPackageName() + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				intent.putExtra("wx_type", req.getType());
				intent.putExtra("wx_errCode", pay ? payAnswer : BaseResp.ErrCode.ERR_OK);
				if (pay) {
					intent.putExtra("wx_extData", ((PayReq) req).extData);
				}
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_type")) {
					return false;
				}
				BaseResp resp;
				if (intent.getIntExtra("wx_type", 0) == ConstantsAPI.COMMAND_PAY_BY_WX) {
					PayResp payResp = new PayResp();
					payResp.extData = intent.getStringExtra("wx_extData");
					resp = payResp;
				} else {
					resp = new SendMessageToWX.Resp();
				}
				resp.errCode = intent.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

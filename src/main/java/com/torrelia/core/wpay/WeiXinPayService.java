package com.torrelia.core.wpay;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 微信支付服务对象
 */
public class WeiXinPayService {
	/**
	 * Registers the app with WeChat once per service object and reuses a single PayReq for every
	 * payment.
	 */
	public WeiXinPayService(Context context){
		this.context = context;
		msgApi = WXAPIFactory.createWXAPI(context, null);
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		req = new PayReq();
	}
	public IWXAPI msgApi;
	public PayReq req;
	public Map<String,String> resultunifiedorder;
	public Context context;
	 
	/**
	 * 启用微信支付
	 * @param msgApi 微信支付接口
	 * @param appid 微信APPid
	 * @param noncestr 随机数字符串
	 * @param packages 扩展字段 商家信息
	 * @param partnerid 商家号
	 * @param prepayid 预支付id
	 * @param timestamp 时间戳
	 * @param sign 签名
	 * */
	public void startPay(IWXAPI msgApi,String appid,String noncestr,String packages,String partnerid,String prepayid,String timestamp,String sign){
		// The request is sent through the msgApi argument, not this object's own registered msgApi
		// field.
		genPayReq(appid,noncestr,packages,partnerid,prepayid,timestamp,sign);
		msgApi.sendReq(req);
	}

	/**
	 * 生成支付请求
	 * @param appid 微信APPid
	 * @param noncestr 随机数字符串
	 * @param packages 扩展字段 商家信息
	 * @param partnerid 商家号
	 * @param prepayid 预支付id
	 * @param timestamp 时间戳
	 * @param sign 签名
	 */
	private void genPayReq(String appid,String noncestr,String packages,String partnerid,String prepayid,String timestamp,String sign) {
		// Logs the prepay id on every payment request.
		Log.i("devlog", "-prepayid----->" + prepayid);		
		// Overwrites every field of the shared req. Concurrent calls on one instance would mix
		// each other's values.
		req.appId = appid;
		req.partnerId =partnerid ;
		req.prepayId = prepayid;
		req.packageValue = packages;
		req.nonceStr = noncestr;
		req.timeStamp = timestamp;
		req.sign = sign;
	}

}

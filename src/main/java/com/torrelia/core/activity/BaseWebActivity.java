/*
 * Shows a web page under a titled screen and lets the user share it to WeChat. onCreate reads the
 * title, url, image and tag extras, starts loading the image as a share thumbnail, and registers a
 * WeChat API object chosen by the stored role code. With tag 1 it fetches a product id from the
 * server and loads that product's detail page, otherwise it loads the url extra directly. The
 * title bar's right button opens a bottom popup whose two options call shareToWeixin, and MyClient
 * drives the progress bar while pages load.
 */
package com.torrelia.core.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.service.WebService;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.Utils;
import com.torrelia.core.utils.ViewUtils;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class BaseWebActivity extends BaseTitleActivity {
	/**
	 * Assigned in the handle callback of showShare; both popup click handlers dismiss it, so they
	 * rely on that callback having run.
	 */
	private PopupWindow mPopupWindow;
	public WebView mWebView;
	public ProgressBar progressBar;
	public TextView ad_ok;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * Share thumbnail, null until the image download completes; it also stays null when no image
	 * extra was given or the load failed or was cancelled.
	 */
	private Bitmap bitmap;
	public String title;
	public String url;

	/**
	 * Value 1 selects the album template path; any other value, including the default 0, loads the
	 * url extra.
	 */
	public int tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.base_web_layout);
		setTitleShow(true, false);
		setRightBackgroundResource(R.drawable.make_photo_share_icon);

		title = getIntent().getStringExtra("title");

		// A missing or empty title extra falls back to a fixed app title.
		if (TextUtils.isEmpty(title))
			title = "幼信通";

		setTitleText(title);

		url = getIntent().getStringExtra("url");
		String image = getIntent().getStringExtra("image");

		if (!TextUtils.isEmpty(image)) {
			// Loads asynchronously; only the completion callback stores the result, so sharing
			// works only after the download finishes.
			ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					bitmap = loadedImage;
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
		}

		tag = getIntent().getIntExtra("tag", 0);
		String role = pro.getProperty("rolecode");

		// Each of the three known role codes registers its own app id with both createWXAPI and
		// registerApp; any other role shows an error toast and finishes the activity.
		if (role.equals(RoleType.DEAN.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_DEAN", true);
			api.registerApp("YOUR_WECHAT_APP_ID_DEAN");
		} else if (role.equals(RoleType.PATRIARCH.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_PATRIARCH", true);
			api.registerApp("YOUR_WECHAT_APP_ID_PATRIARCH");
		} else if (role.equals(RoleType.TEACHER.ecode)) {
			api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_TEACHER", true);
			api.registerApp("YOUR_WECHAT_APP_ID_TEACHER");
		} else {
			base.toast("角色初始化异常，请重试！");
			finish();
		}

		if (tag == 1) {
			loadAlbumMainTemplate();
		} else {

			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebView = (WebView) findViewById(R.id.base_webview);
			if (!TextUtils.isEmpty(url)) {
				WebSettings setting = mWebView.getSettings();
				// JavaScript is enabled for the loaded page; the same settings are repeated in the
				// template path.
				setting.setJavaScriptEnabled(true);
				setting.setCacheMode(WebSettings.LOAD_NORMAL);
				mWebView.setWebChromeClient(new MyClient());
				mWebView.loadUrl(url);
			} else {
				base.toast("获取不到网址！");
			}
		}

	}

	@Override
	protected void rightButtonOnClickListener(TextView rightButton) {
		super.rightButtonOnClickListener(rightButton);

		// Sharing requires the thumbnail, since shareToWeixin scales it and would fail on null.
		if (bitmap != null) {
			showShare();
		} else {
			base.toast("分享失败！");
		}

	}

	/**
	 * Wraps the url in a WeChat webpage message with title, description and a thumbnail, and sends
	 * it only when the WeChat client is installed; otherwise it only shows a toast.
	 */
	private void shareToWeixin(String title, String description, String url, Bitmap bitmap, int flag) {
		/** 获取是否安装了微信客户端 **/
		if (!api.isWXAppInstalled()) {
			base.toast("您还未安装微信客户端");

		} else {

			WXWebpageObject msgurl = new WXWebpageObject();
			msgurl.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = msgurl;
			msg.description = description;
			msg.title = title;

			// Scales the thumbnail to 120 by 180 pixels with filtering.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 180, true);

			msg.setThumbImage(thumbBmp);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Builds a transaction id from the "img" prefix to tag this request.
			req.transaction = Utils.buildTransaction("img");
			req.message = msg;
			req.scene = flag;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}

	}

	/**
	 * 获取网页地址
	 */
	public void loadAlbumMainTemplate() {
		// Posts to the template action with no extra parameters; on success it builds the detail
		// URL from the returned productid and loads it into the same WebView.
		this.loadDateFromNet("getAlbumMainTemplateApp.action", new BaseActivity.ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> par) {

			}

			@Override
			public void onAddIntercalateListener(BaseActivity.WebServiceParams intercalate) {

			}
		}, new WebService.CallBack() {

			@Override
			public void success2(JSONObject pa) {

			}

			@Override
			public void success(JsonObject pa) {
				GUtils.getString(pa, "price", "");
				GUtils.getAsJsonArray(pa, "info");
				// A missing productid becomes an empty string, giving an empty productid value in
				// the detail URL.
				String productid = GUtils.getString(pa, "productid", "");

				// Kept apart from the url field, so later shares still send the "url" extra.
				String detailUrl = getGrowthDetailsUrl(productid);

				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				mWebView = (WebView) findViewById(R.id.base_webview);
				if (!TextUtils.isEmpty(detailUrl)) {
					WebSettings setting = mWebView.getSettings();
					setting.setJavaScriptEnabled(true);
					setting.setCacheMode(WebSettings.LOAD_NORMAL);
					mWebView.setWebChromeClient(new MyClient());
					mWebView.loadUrl(detailUrl);
					// Clears the stored photo-show flag once the detail page starts loading.
					pre.setisPhotoShow(false);
				} else {
					base.toast("获取不到网址！");
				}

			}

			@Override
			public void failure(String error) {
				base.toast("暂无任何模版！");

			}
		});

	}

	/**
	 * 获取Url
	 */
	private String getGrowthDetailsUrl(String productid) {
		// Joins the app server address, the action path and six query parameters without encoding;
		// for productid 7 the URL ends with "productid=7&output=json&businessid=...&roletype=...".
		StringBuffer url = new StringBuffer();
		String header = pro.getAppServer();
		url.append(header + "/getProductImageDescApp.action?");
		url.append("userid=" + pre.getUser().getUserid());
		url.append("&");
		url.append("imei=" + pre.getPhoneImei());
		url.append("&");
		url.append("productid=" + productid);
		url.append("&");
		url.append("output=json");
		url.append("&");
		url.append("businessid=" + pre.getUser().getBusinessid());
		url.append("&");
		url.append("roletype=" + pro.getRolecode());

		return url.toString();
	}

	/**
	 * 底部弹出分享方式
	 */
	public void showShare() {
		View v = View.inflate(this, R.layout.show_share_layout, null);
		TextView weixin_pay_textview = (TextView) v.findViewById(R.id.weixin_pay_textview);
		TextView zhifubao_pay_textview = (TextView) v.findViewById(R.id.zhifubao_pay_textview);

		ViewUtils.showPopWindow(v, -1, -2, -1, new ViewUtils.PopWindowCallBack() {

			@Override
			public void showPop(PopupWindow pop) {
				// Anchors the popup to the bottom of the window's decor view.
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

			}

			@Override
			public void handle(View inflaterView, PopupWindow pop) {
				mPopupWindow = pop;

			}
		});
		weixin_pay_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 分享微信
				 */
				shareToWeixin(title, "幼信通相册火热进行中...", url, bitmap, 1);
				mPopupWindow.dismiss();

			}
		});

		zhifubao_pay_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/**
				 * 分享朋友圈
				 */
				shareToWeixin(title, "幼信通相册火热进行中...", url, bitmap, 0);
				mPopupWindow.dismiss();

			}
		});
	}

	/**
	 * Reports load progress to the activity's progress bar; it is attached in both the direct and
	 * the template load paths.
	 */
	public class MyClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// At 100 the bar is hidden and the loading dialog closed; below that the bar just
			// shows the percentage.
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				base.hideLoadingDialog();
			} else {
				progressBar.setProgress(newProgress);
			}

		}
	}
}

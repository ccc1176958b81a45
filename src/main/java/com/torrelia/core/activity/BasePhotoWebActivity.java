/*
 * Shows a web page in a WebView and lets the user share the page's url to WeChat, using a
 * separately downloaded image as the thumbnail. onCreate reads the title, url, image and tag
 * extras. It starts the image download that fills bitmap, and it registers a WeChat API client
 * whose app id depends on the stored role code. With tag 1 the page url is built from a server
 * response in loadAlbumMainTemplate; otherwise the url extra is loaded directly. The share button
 * opens a bottom popup whose two entries both call shareToWeixin, so sharing needs bitmap to have
 * loaded first.
 */
package com.torrelia.core.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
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

public class BasePhotoWebActivity extends BaseTitleActivity{
	public WebView mWebView;
	private PopupWindow mPopupWindow;
	public ProgressBar progressBar;
	/**
	 * Set only by the image loader's completion callback; it stays null if loading fails or is
	 * cancelled, and while it is null the share button only shows a toast.
	 */
	private Bitmap bitmap;
	/**
	 * Gray overlay that is shown while the share popup is open and hidden again by the popup's
	 * dismiss listener.
	 */
	private View bg;
	public String url,title;
	private IWXAPI api;
	public int tag;
	public TextView ad_ok;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initConetntView(R.layout.base_web_layout);
		setTitleShow(true, true);
		setRightBackgroundResource(R.drawable.make_photo_share_icon);
		
		// A missing or empty title extra falls back to a fixed app title.
		title=getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)){
			title="幼信通";
		}
		setTitleText(title);
		
		url=getIntent().getStringExtra("url");
		String image=getIntent().getStringExtra("image");
		bg = findViewById(R.id.gray_bg);
		
		// Loads asynchronously, and the result is kept only as the share thumbnail, never
		// displayed.
		ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap bp) {
				bitmap=bp;
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		
		//1:先获取模版再进入相册首页 其他:直接进入web图片详情
		tag=getIntent().getIntExtra("tag", 0);
		
		// The role code from pro is compared with the three RoleType codes to pick the app id; any
		// other role shows a toast and calls finish(), leaving api unset.
		String role=pro.getProperty("rolecode");
		if(role.equals(RoleType.DEAN.ecode)){
			api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_DEAN",true);
			api.registerApp("YOUR_WX_APP_ID_DEAN");
		}else if(role.equals(RoleType.PATRIARCH.ecode)){
			api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_PARENT",true);
			api.registerApp("YOUR_WX_APP_ID_PARENT");
		}else if(role.equals(RoleType.TEACHER.ecode)){
			api=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID_TEACHER",true);
			api.registerApp("YOUR_WX_APP_ID_TEACHER");
		}else{
			base.toast("角色初始化异常，请重试！");
			finish();
		}
		
		// With tag 1, the WebView setup waits for the server callback, so mWebView and progressBar
		// stay null until that request succeeds.
		if(tag==1){
			loadAlbumMainTemplate();
		}else{
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebView = (WebView) findViewById(R.id.base_webview);
			if (!TextUtils.isEmpty(url)) {
				// JavaScript is enabled and MyClient is attached before loadUrl, so load progress
				// drives the progress bar from the start.
				final WebSettings setting = mWebView.getSettings();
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
		// Only bitmap is checked here; the url field is not.
		if(bitmap!=null){
			showShare();
		}else{
			base.toast("暂未获取到分享图片！");
		}
		
	}
	
	private void shareToWeixin(String title, String text, String url,
			Bitmap bitmap, int scene) {
		if (!api.isWXAppInstalled()) {
			base.toast("您还未安装微信客户端");
		} else {
			WXWebpageObject msgurl = new WXWebpageObject();
			msgurl.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = msgurl;
			msg.description = text;
			msg.title = title;
			// The thumbnail is always scaled to 120x180, whatever the source's aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 120, 180, true);

			msg.setThumbImage(thumbBmp);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = Utils.buildTransaction("img");
			req.message = msg;
			// scene picks the destination: WXSceneSession sends to a chat, and WXSceneTimeline
			// posts to the timeline.
			req.scene = scene;
			api.sendReq(req);
		}
	}
	
	/**
	 * 跳转到相册首页
	 */
	public void loadAlbumMainTemplate() {
		

		// The request adds no parameters. Of the response, price and info are read but only
		// productid goes into the page url.
		loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {
					
			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> params) {
			}
					
			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {
			}  
				}, new WebService.CallBack() {

					@Override
					public void success2(JSONObject result) {
						
					}

					@Override
					public void success(JsonObject result) {
						String price = GUtils.getString(result, "price", "");
						JsonArray info = GUtils.getAsJsonArray(result, "info");
						String productid = GUtils.getString(result, "productid", "");
						String detailUrl=getGrowthDetailsUrl(productid);						
						progressBar = (ProgressBar) findViewById(R.id.progressBar);
						mWebView = (WebView) findViewById(R.id.base_webview);
						if (!TextUtils.isEmpty(detailUrl)) {
							final WebSettings setting = mWebView.getSettings();
							setting.setJavaScriptEnabled(true);
							setting.setCacheMode(WebSettings.LOAD_NORMAL);
							mWebView.setWebChromeClient(new MyClient());
							mWebView.loadUrl(detailUrl);
							pre.setisPhotoShow(false);//是否显示照片提示 获取成功后不再提示
						} else {
							base.toast("获取不到网址！");
						}
						
					}

					@Override
					public void failure(String result) {
						// Every failure from this request is reported to the user as there being
						// no template.
						base.toast("暂无任何模版！");
					}
				});
	}
	
	/**
	 * Builds the page url from the app server base plus userid, imei, productid, output=json,
	 * businessid and roletype in that order. For example, productid 42 puts productid=42 between
	 * the imei and output parameters.
	 */
	private String getGrowthDetailsUrl(String productid) {
		StringBuffer url = new StringBuffer();
		String header=pro.getAppServer();
		url.append(header+"/getProductImageDescApp.action?");
		url.append("userid="+pre.getUser().getUserid());
		url.append("&");
		url.append("imei="+pre.getPhoneImei());
		url.append("&");
		url.append("productid="+productid);
		url.append("&");
		url.append("output=json");
		url.append("&");
		url.append("businessid="+pre.getUser().getBusinessid());
		url.append("&");
		url.append("roletype="+pro.getRolecode());
		return url.toString();
	}

	public void showShare(){
		// A fresh popup view is inflated on every share tap.
		View v=View.inflate(this, R.layout.show_share_layout, null);
		TextView weixin_pay_textview=(TextView) v.findViewById(R.id.weixin_pay_textview);
		TextView zhifubao_pay_textview=(TextView) v.findViewById(R.id.zhifubao_pay_textview);
		// The handle callback stores the popup in mPopupWindow so that the click listeners below
		// can dismiss it after sharing.
		ViewUtils.showPopWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, -1, new ViewUtils.PopWindowCallBack() {

					@Override
					public void showPop(PopupWindow pop) {
						// Anchored to the bottom of the decor view and spanning the full width,
						// with the gray overlay shown behind it.
						pop.showAtLocation(getWindow()
								.getDecorView(), Gravity.BOTTOM, 0, 0);
						bg.setVisibility(View.VISIBLE);
						pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
							public void onDismiss() {
								bg.setVisibility(View.INVISIBLE);
							}
						});
					}

					@Override
					public void handle(View inflaterView, PopupWindow pop) {
						mPopupWindow = pop;
					}
				});
		
		weixin_pay_textview.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Both entries share the url field, which is the intent's url even when the page
				// on screen came from getGrowthDetailsUrl.
				shareToWeixin(title,"这里满满的都是美好", url, bitmap,SendMessageToWX.Req.WXSceneSession);
				mPopupWindow.dismiss();
			}
		});
		
		zhifubao_pay_textview.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				shareToWeixin(title,"这里满满的都是美好", url, bitmap,SendMessageToWX.Req.WXSceneTimeline);
				mPopupWindow.dismiss();
			}
		});
	}
	
	/**
	 * Drives progressBar from page load progress; at 100 it hides the bar and also the base
	 * class's loading dialog.
	 */
	public class MyClient extends WebChromeClient {
		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
				base.hideLoadingDialog();
			} else {
				progressBar.setProgress(newProgress);
			}
		}
	}
	
}

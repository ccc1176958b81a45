/*
 * Shows a web page in a WebView with a progress bar. The page address comes from the launching
 * intent; when that is empty, the screen asks the server for an album template product and builds
 * a detail-page address from its product id. Both paths set up the WebView the same way
 * (JavaScript on, normal cache mode, MyClient for progress) and call pre.setisPhotoShow(false)
 * once loading starts. The ok button opens MyDesignActivity and closes this screen, and back just
 * closes it.
 */
package com.torrelia.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class PhotoWebActivity extends BaseActivity {
	public String title;
	public String url;
	public WebView mWebView;
	public ImageView back;
	public TextView ok;
	public ProgressBar progressBar;
	public int tag;
	public TextView ad_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.base_web_layout_2);
		// The title extra falls back to a fixed default text when it is absent or empty.
		title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = "幼信通";
		}
		url = getIntent().getStringExtra("url");
		back = (ImageView) findViewById(R.id.back);
		ok = (TextView) findViewById(R.id.ok);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		mWebView = (WebView) findViewById(R.id.base_webview);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Finishing after starting MyDesignActivity removes this screen from the back stack, so
		// going back from there does not return here.
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhotoWebActivity.this,
						MyDesignActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// A missing or empty url extra switches to the server lookup instead of loading directly.
		if (!TextUtils.isEmpty(url)) {

			WebSettings setting = mWebView.getSettings();
			setting.setJavaScriptEnabled(true);// 网页支持js
			setting.setCacheMode(WebSettings.LOAD_NORMAL);
			mWebView.setWebChromeClient(new MyClient());
			mWebView.loadUrl(url);
			pre.setisPhotoShow(false);

		} else {
			loadAlbumMainTemplate();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载固定相册模板
	 */
	public void loadAlbumMainTemplate() {
		// No extra parameters are sent, and the reply arrives through the callback, so the WebView
		// loads only after success runs.
		loadDateFromNet("getAlbumMainTemplateApp.action", new ParamsListener() {

			@Override
			public void onAddParamsListener(LinkedHashMap<String, String> map) {

			}

			@Override
			public void onAddIntercalateListener(WebServiceParams intercalate) {

			}
		}, new WebService.CallBack() {

			@Override
			public void success(JsonObject result) {
				GUtils.getString(result, "price", "");
				GUtils.getAsJsonArray(result, "info");
				String productid = GUtils.getString(result, "productid", "");
				// This overwrites the url field, so later reads see the server-built address
				// instead of the empty intent value.
				url = getGrowthDetailsUrl(productid);
				progressBar = (ProgressBar) findViewById(R.id.progressBar);
				mWebView = (WebView) findViewById(R.id.base_webview);
				if (!TextUtils.isEmpty(url)) {

					WebSettings setting = mWebView.getSettings();
					setting.setJavaScriptEnabled(true);// 网页支持js
					setting.setCacheMode(WebSettings.LOAD_NORMAL);
					mWebView.setWebChromeClient(new MyClient());
					mWebView.loadUrl(url);
					pre.setisPhotoShow(false);

				} else {
					base.toast("获取不到网址！");
				}
			}

			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void failure(String result) {
				// On failure only a toast is shown: nothing loads and the progress bar stays
				// visible.
				base.toast("暂无任何模版！");
			}
		});
	}

	/**
	 * Builds a GET address on the app server with query fields in a fixed order: userid, imei,
	 * productid, output=json, businessid, roletype. For productid 42 the middle of the result
	 * reads "&productid=42&output=json&".
	 */
	private String getGrowthDetailsUrl(String productid) {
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

	public class MyClient extends WebChromeClient {

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog,
				boolean isUserGesture, Message resultMsg) {
			return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			super.onProgressChanged(webView, progress);
			// At 100 the bar is hidden rather than updated and the loading dialog is dismissed.
			// Nothing here makes the bar visible again, so a later page load in the same view
			// shows no progress.
			if (progress == 100) {
				progressBar.setVisibility(View.GONE);
				base.hideLoadingDialog();
			} else {
				progressBar.setProgress(progress);
			}
		}
	}
}

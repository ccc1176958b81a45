/*
 * Shows the points page. After setting up the title, it fetches getMyIntegralApp.action with the
 * shared base parameters and a loading dialog, then loads the integralrule string from the
 * response into a JavaScript-enabled WebView as a URL.
 */
package com.torrelia.core.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 我的积分页面
 *
 */
public class BabyMyIntegralActivity extends BaseTitleActivity{

	private WebView web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.baby_myintegral_layout);
		setTitleShow(true,false);
		setTitleText(getString(R.string.base_myintegral_title));
		setRightDrawable(R.drawable.baby_me_icon);
		initView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initView(){
		web  = (WebView) findViewById(R.id.base_myintegral_webview);
		WebSettings setting = web.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NORMAL);
		loadIntegaral();
	}
	
	private void loadIntegaral(){
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.isShowDialog = true;
		request.setUrl("getMyIntegralApp.action");
		WebService service = new WebService(this, request, new WebService.CallBack() {
			public void success2(JSONObject result) {}
			public void success(JsonObject result) {
				String html = GUtils.getString(result, "integralrule", "");
				// The value is passed to loadUrl, so it has to be a loadable URL. A missing field
				// gives an empty string, and a failed request does nothing, leaving the WebView
				// blank.
				web.loadUrl(html);
			}
			public void failure(String result) {}
		});
		service.startTask();
	}
}

/*
 * Shows the points rules in a WebView. The title and the page address come from the "title" and
 * "url" extras of the launching intent, and the page is loaded once while the view is set up.
 */
package com.torrelia.indergarten.dean;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.torrelia.core.activity.BaseTitleActivity;
import com.torrelia.core.entity.NetRequest;
import com.torrelia.core.service.WebService;
import com.torrelia.dean.kindergarten.R;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class IntegrationRuleActivity extends BaseTitleActivity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initConetntView(R.layout.baby_myintegral_layout);
		setTitleShow(true, false);
		// Callers must supply the "title" extra, since the title is taken from it.
		setTitleText(this.getIntent().getStringExtra("title"));
		setRightDrawable(R.drawable.baby_me_icon);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		web = (WebView) findViewById(R.id.base_myintegral_webview);
		
		WebSettings setting = web.getSettings();
		// JavaScript is enabled for the rules page, and the cache uses the normal load mode.
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NORMAL);
		
		// The address comes from the "url" extra set by the points screen and is loaded exactly as
		// given.
		final String html = getIntent().getStringExtra("url");
		web.loadUrl(html);
	}

	private void loadIntegaral() {
		NetRequest request = new NetRequest();
		LinkedHashMap<String, String> map = WebService.getParams(this);
		request.map = map;
		request.isShowDialog = true;
		request.setUrl("getMyIntegralApp.action");
		WebService service = new WebService(this, request, new WebService.CallBack() {
			@Override
			public void success2(JSONObject result) {

			}

			@Override
			public void success(JsonObject result) {

			}

			@Override
			public void failure(String result) {

			}
		});
		service.startTask();
	}

}

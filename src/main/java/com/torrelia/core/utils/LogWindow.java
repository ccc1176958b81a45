/*
 * Overlays a debug panel on an Activity and shows text received through broadcasts. The
 * constructor registers a receiver for two actions, inflates the panel, adds it to the activity's
 * content and wires its four buttons. Each received extra is appended to the request or result
 * buffer, and show then redraws the panel. isShow controls whether the panel body is visible, and
 * showType picks which buffer is displayed. onStop must be called to unregister the receiver.
 */
package com.torrelia.core.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.indergarten.core.R;

public class LogWindow {
	private Activity context;
	private View v;
	private LinearLayout lin_all;
	private TextView net, cls, request, result, content;
	private boolean isShow = false;
	/**
	 * 1 shows the request buffer and 2 the result buffer; any other value leaves the tab colours
	 * and text as they were.
	 */
	private int showType = 1;
	/**
	 * These buffers grow for the whole life of the window until clear replaces them with empty
	 * ones.
	 */
	private StringBuffer request_src = new StringBuffer();
	private StringBuffer result_src = new StringBuffer();
	private WindowManager.LayoutParams params;
	private LogReceiver mLogReceiver;

	public LogWindow(Activity context) {
		this.context = context;
		regester();
		v = LayoutInflater.from(context).inflate(R.layout.log_layout, null);
		lin_all = (LinearLayout) v.findViewById(R.id.lin_all);
		net = (TextView) v.findViewById(R.id.net);
		cls = (TextView) v.findViewById(R.id.clear);
		request = (TextView) v.findViewById(R.id.request);
		result = (TextView) v.findViewById(R.id.result);
		content = (TextView) v.findViewById(R.id.content);
		content.setAutoLinkMask(Linkify.WEB_URLS);
		content.setMovementMethod(LinkMovementMethod.getInstance());
		buildParams();
		context.getWindow().addContentView(v, params);
		show();

		net.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				switchShow();
				show();
			}
		});
		cls.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clear();
			}
		});
		request.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showType = 1;
				show();
			}
		});
		result.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showType = 2;
				show();
			}
		});
	}

	public void switchShow() {
		if (isShow)
			isShow = false;
		else
			isShow = true;
	}

	/**
	 * Runs after every state change and every broadcast so the panel matches isShow, showType and
	 * the current buffer contents. The selected tab gets the grey background and the other tab
	 * gets white.
	 */
	private void show() {
		if (isShow)
			lin_all.setVisibility(View.VISIBLE);
		else
			lin_all.setVisibility(View.GONE);
		switch (showType) {
		case 1:
			request.setBackgroundColor(0xffcccfd1);
			result.setBackgroundColor(Color.WHITE);
			content.setText(request_src);
			
			break;
		case 2:
			request.setBackgroundColor(Color.WHITE);
			result.setBackgroundColor(0xffcccfd1);
			content.setText(result_src);
			
			break;

		default:
			break;
		}
	}

	public void buildParams() {
		// Reuses the activity window's own attribute object and sets top-right gravity on it; this
		// same object is then passed to addContentView for the panel.
		params = context.getWindow().getAttributes();
		// 窗口的重力
		params.gravity =  Gravity.TOP | Gravity.RIGHT;//右上
	}

	public void clear() {
		content.setText("");
		request_src = new StringBuffer();
		result_src = new StringBuffer();
	}

	public void onStop() {
		reset();
		v.setVisibility(View.GONE);
		// Pairs with the registration in the constructor. Context rejects unregistering a receiver
		// that is not registered, so this must run only once.
		context.unregisterReceiver(mLogReceiver);
	}

	public void reset() {
		clear();
		isShow = false;
		show();
	}

	private void regester() {
		mLogReceiver = new LogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.torrelia.log.result");
		filter.addAction("com.torrelia.log.request");
		context.registerReceiver(mLogReceiver, filter);
	}

	public class LogReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A null extra is skipped, so a broadcast without its extra only triggers a redraw.
			if (action.equals("com.torrelia.log.result")) {
				String src_result = intent
						.getStringExtra("content.result");
				if (src_result != null)
					result_src.append(src_result);
			} else if (action.equals("com.torrelia.log.request")) {
				String src_request = intent
						.getStringExtra("content.request");
				if (src_request != null)
					request_src.append(src_request);
			}
			show();
		}

	}

}

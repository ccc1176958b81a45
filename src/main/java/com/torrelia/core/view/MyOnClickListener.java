/*
 * Click listener that calls myOnClick only when the same view id was not clicked in the previous
 * 500 ms. Timestamps are kept per id, so clicks on different views do not block each other.
 */
package com.torrelia.core.view;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 防止快速点击
 * 
 */
public abstract class MyOnClickListener implements View.OnClickListener {
	
	private Map<Integer, Long> lastClickTime = new LinkedHashMap<Integer, Long>();

	@Override
	public void onClick(View v) {
		long currTime = System.currentTimeMillis();
		if (lastClickTime.containsKey(v.getId())) {
			long oldtime = lastClickTime.get(v.getId());
			// The time is stored even for dropped clicks, so steady rapid tapping keeps being
			// ignored.
			lastClickTime.put(v.getId(), currTime);
			if (currTime - oldtime < 500) {
				return;
			}
		} else {
			lastClickTime.put(v.getId(), currTime);
		}
		
		myOnClick(v);
	}

	public abstract void myOnClick(View v);
}

/*
 * Request description made of an address, an ordered parameter map and whether a waiting dialog is
 * shown, which defaults to true.
 */
package com.torrelia.core.entity;

import java.util.LinkedHashMap;

/**
 * 网络请求：接口地址、参数以及是否显示等待框
 */
public class NetRequest {
	public String url;
	/**
	 * A LinkedHashMap keeps the parameters in insertion order; it stays null until it is set.
	 */
	public LinkedHashMap<String, String> map;
	public boolean isShowDialog = true;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public LinkedHashMap<String, String> getMap() {
		return map;
	}

	public void setMap(LinkedHashMap<String, String> map) {
		this.map = map;
	}

	public void setShowDialog(boolean isShowDialog) {
		this.isShowDialog = isShowDialog;
	}
}

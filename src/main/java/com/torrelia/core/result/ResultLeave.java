/*
 * Keeps LeaveItem entries in a private data list that is reachable only through getData and
 * setData.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.LeaveItem;

import java.util.List;

/**
 * 请假列表返回结果
 */
public class ResultLeave extends Result {

	private static final long serialVersionUID = -4501224866267794347L;
	private List<LeaveItem> data;

	public List<LeaveItem> getData() {
		return data;
	}

	public void setData(List<LeaveItem> data) {
		this.data = data;
	}
}

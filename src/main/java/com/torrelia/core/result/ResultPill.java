/*
 * The private date field holds the ShowPillItem list and is reached only through getDate and
 * setDate.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.ShowPillItem;

import java.util.Vector;

/**
 * 服药列表返回结果
 */
public class ResultPill extends Result {


	private static final long serialVersionUID = 2286349514081426374L;
	private Vector<ShowPillItem> date;

	public Vector<ShowPillItem> getDate() {
		return date;
	}

	public void setDate(Vector<ShowPillItem> date) {
		this.date = date;
	}
}

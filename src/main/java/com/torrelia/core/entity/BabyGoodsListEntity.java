/*
 * Serializable list item for early-education content and goods, holding display text, prices, an
 * order code and a play count. Its natural order ranks items by playNum from highest to lowest, so
 * sorting a list puts the most played items first.
 */
package com.torrelia.core.entity;

import java.io.Serializable;

/**
 * 早教/商品列表条目
 */
public class BabyGoodsListEntity implements Serializable, Comparable<BabyGoodsListEntity> {
	private static final long serialVersionUID = 1L;

	private String messageid;
	private String title;
	private String icon;
	private String content;
	private int type;
	/**
	 * Prices and sum are kept as the strings they were given; nothing in this class parses them.
	 */
	private String price;
	private String oldprice;
	private String sum;
	private String status;
	private String iscomments;
	private String ordercode;
	private int internal;
	private int playNum;

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldprice() {
		return oldprice;
	}

	public void setOldprice(String oldprice) {
		this.oldprice = oldprice;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIscomments() {
		return iscomments;
	}

	public void setIscomments(String iscomments) {
		this.iscomments = iscomments;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public int getInternal() {
		return internal;
	}

	public void setInternal(int internal) {
		this.internal = internal;
	}

	public int getPlayNum() {
		return playNum;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	/** 按播放次数从多到少排序 */
	@Override
	public int compareTo(BabyGoodsListEntity another) {
		// The operands are swapped to give descending order. With this.playNum 5 and
		// another.playNum 3 the result is -1, so this item sorts first. Equal counts return 0 and
		// keep their relative order under a stable sort such as Collections.sort.
		return another.playNum < playNum ? -1 : (another.playNum == playNum ? 0 : 1);
	}
}

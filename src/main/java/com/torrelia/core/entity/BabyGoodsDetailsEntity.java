/*
 * Serializable bean for a product, carrying prices, quantity, pictures, logistics and the cart
 * selection flag that TrolleyAdapter reads. Most values are strings as received, so arithmetic
 * such as getTotalPrice parses them on demand. The embedded BabyAddressItem is created up front
 * and no setter replaces it, so getAddress on a constructed object never returns null.
 */
package com.torrelia.core.entity;

import java.io.Serializable;

/**
 * 商品详情
 */
public class BabyGoodsDetailsEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String messageid;
	private String name;
	private String content;
	private String text;
	private String type;
	private String price;
	private String oldprice;
	/**
	 * Defaults to "1", so a new item always has a parseable quantity; TrolleyAdapter shows it and
	 * sends it unchanged.
	 */
	private String buyNum = "1";
	private int internal;
	private String isinex;
	private String inexcontent;
	private String link;
	private String path;
	private String lrc;
	private String images;
	/**
	 * Array of picture references, separate from the single images string that the cart row
	 * displays.
	 */
	private String[] shopImages;
	private String comment;
	private String remark;
	private String logistics;
	private String logisticsnum;
	private String logisticsstatus;
	/**
	 * Cart check state, read by TrolleyAdapter to restore the checkbox when a row is built.
	 */
	private boolean selected;
	private BabyAddressItem address = new BabyAddressItem();

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setType(String type) {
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

	public String getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(String buyNum) {
		this.buyNum = buyNum;
	}

	public int getInternal() {
		return internal;
	}

	public void setInternal(int internal) {
		this.internal = internal;
	}

	public String getIsinex() {
		return isinex;
	}

	public void setIsinex(String isinex) {
		this.isinex = isinex;
	}

	public String getInexcontent() {
		return inexcontent;
	}

	public void setInexcontent(String inexcontent) {
		this.inexcontent = inexcontent;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setLrc(String lrc) {
		this.lrc = lrc;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String[] getShopImages() {
		return shopImages;
	}

	public void setShopImages(String[] shopImages) {
		this.shopImages = shopImages;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogistics() {
		return logistics;
	}

	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}

	public String getLogisticsnum() {
		return logisticsnum;
	}

	public void setLogisticsnum(String logisticsnum) {
		this.logisticsnum = logisticsnum;
	}

	public String getLogisticsstatus() {
		return logisticsstatus;
	}

	public void setLogisticsstatus(String logisticsstatus) {
		this.logisticsstatus = logisticsstatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * No setter exists, so callers fill the returned object in place.
	 */
	public BabyAddressItem getAddress() {
		return address;
	}

	/** 单价乘以购买数量 */
	public String getTotalPrice() {
		// Multiplies as floats, e.g. price "12.5" and buyNum "2" give "25.0"; a null or
		// non-numeric price or quantity throws an exception.
		return String.valueOf(Float.parseFloat(price) * Float.parseFloat(buyNum));
	}
}

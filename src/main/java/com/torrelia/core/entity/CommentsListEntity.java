/*
 * Serializable entry in the message list. The unread count is kept as a string, and isSelect
 * starts as "0".
 */
package com.torrelia.core.entity;

import java.io.Serializable;

/**
 * 留言列表条目
 */
public class CommentsListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	public String messageid;
	public String name;
	public String icom;
	public String text;
	public String noReadMessageNum;
	public String isSelect = "0";
}

/*
 * Reply to a comment that names the sender and the receiver, with icon, text and date strings.
 */
package com.torrelia.core.entity;

/**
 * 评论的回复
 */
public class CommentChildEntity {
	public String commentid;
	public String userroleid;
	public String sendname;
	public String receivename;
	public String icon;
	public String text;
	public String date;
}

/*
 * One chat message with the sender's name, an image, the content and a type string.
 */
package com.torrelia.core.entity;

/**
 * 留言对话条目
 */
public class CommentsChatEntity {
	public String messageid;
	public String name;
	public String img;
	public String content;
	public String type;
}

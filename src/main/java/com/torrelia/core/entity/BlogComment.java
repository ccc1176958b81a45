/*
 * Comment on a blog post. child holds its replies as CommentChildEntity items and is null until it
 * is assigned.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;

/**
 * 日志评论
 */
public class BlogComment {
	public int commentid;
	public int blog_id;
	public String userid;
	public String userroleid;
	public String name;
	public String icon;
	public String text;
	public String date;
	public String type;
	public ArrayList<CommentChildEntity> child;
}

/*
 * Class blog post whose image and thumbnail lists start empty, so they are never null after
 * construction.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级日志
 */
public class ClassBlog {
	public String messageid;
	public String name;
	public String icon;
	public String text;
	public String date;
	public List<String> images = new ArrayList<String>();
	public List<String> miniature = new ArrayList<String>();
}

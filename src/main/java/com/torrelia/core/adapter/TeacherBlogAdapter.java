/*
 * Passes every constructor argument unchanged to ListItemBlogAdapter and adds nothing, so its rows
 * are drawn exactly as that adapter draws them.
 */
package com.torrelia.core.adapter;

import android.app.Activity;

import com.torrelia.core.type.BlogType;
import com.torrelia.core.type.RoleType;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Blogs of the teachers the dean manages, shown as blog rows.
 */
public class TeacherBlogAdapter extends ListItemBlogAdapter {

	public TeacherBlogAdapter(Activity context, BlogType blogType, RoleType roleType, String userid,
			String imei, ImageLoader imageLoader) {
		super(context, blogType, roleType, userid, imei, imageLoader);
	}
}

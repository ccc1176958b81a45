/*
 * Shows school notices: the sender's avatar, name, time and text, plus a non-scrolling grid of the
 * notice's pictures. insertAdd puts newer notices at the top. Each bind gives the grid a new
 * GridItemImageAdapter, or hides it when there are no pictures.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.entity.Blog;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * School notices: sender, time, text and a grid of the notice's pictures.
 */
public class ListItemSchoolNoticeAdapter extends MyBaseAdapter<Blog> {

	private Activity context;

	public ListItemSchoolNoticeAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * Puts newer notices in front of the ones shown.
	 */
	public void insertAdd(List<Blog> list) {
		// Keeps the incoming order at the front: shown [A,B] plus list [C,D] gives [C,D,A,B].
		data.addAll(0, list);
		notifyDataSetChanged();
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_school_notice_row, parent, false);
		}
		Blog blog = getDataItem(position);
		ImageView head = (ImageView) convertView.findViewById(R.id.notice_head);
		TextView name = (TextView) convertView.findViewById(R.id.notice_name);
		TextView time = (TextView) convertView.findViewById(R.id.notice_time);
		EmojiTextView content = (EmojiTextView) convertView.findViewById(R.id.notice_content);
		NoScrollGridView images = (NoScrollGridView) convertView.findViewById(R.id.notice_images);
		imageLoader.displayImage(blog.icon, head, fadeIn_options);
		name.setText(blog.name);
		time.setText(blog.date);
		// The second argument is null here.
		content.setText(blog.text, null);
		// A null or empty image array hides the grid, so a reused row never shows another notice's
		// pictures.
		if (blog.images != null && blog.images.length > 0) {
			images.setVisibility(View.VISIBLE);
			// The same array is passed as both of the adapter's first two arguments.
			images.setAdapter(new GridItemImageAdapter(blog.images, blog.images, context, imageLoader));
		} else {
			images.setVisibility(View.GONE);
		}
		return convertView;
	}
}

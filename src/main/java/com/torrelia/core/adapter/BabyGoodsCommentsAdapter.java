/*
 * Fills comment rows for a goods item with the commenter's avatar, name, a two-colored school
 * line, date and text. Rows are recycled through convertView. The avatar is loaded by the
 * inherited imageLoader using the inherited fadeIn_options. Each comment's key joins its comment
 * id and its list position.
 */
package com.torrelia.core.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.entity.BabyGoodsComment;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

public class BabyGoodsCommentsAdapter extends MyBaseAdapter<BabyGoodsComment> {

	private Context context;

	public BabyGoodsCommentsAdapter(Context context) {
		this.context = context;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		BabyGoodsComment item = getDataItem(position);
		// Inflation happens only when there is no row to recycle, and all five views are rewritten
		// below, so nothing from a previously bound comment stays visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.baby_goods_datails_item, null);
		}
		RoundImageView imageView_icon = (RoundImageView) convertView
				.findViewById(R.id.baby_goods_datails_head_imageView);
		TextView textView_name = (TextView) convertView
				.findViewById(R.id.baby_goods_datails_head_name_textView);
		TextView textView_school = (TextView) convertView
				.findViewById(R.id.baby_goods_datails_head_class_textView);
		TextView textView_time = (TextView) convertView
				.findViewById(R.id.baby_goods_datails_head_time_textView);
		TextView textView_content = (TextView) convertView
				.findViewById(R.id.baby_goods_datails_head_content_textView);
		imageLoader.displayImage(item.getIcon(), imageView_icon,
				fadeIn_options);

		textView_name.setText(item.getName());
		// The labels and school name are wrapped in font tags and parsed by Html.fromHtml, so one
		// TextView shows several colors.
		String string = "<font color=\"#00C1EE\">家长 </font><font color=\"#999999\">来自：</font><font color=\"#00C1EE\">"
				+ item.getSchool() + "</font>";
		textView_school.setText(Html.fromHtml(string));
		textView_time.setText(item.getDate());
		textView_content.setText(item.getText());

		return convertView;
	}

	@Override
	public String getPrimaryKey(int position) {
		BabyGoodsComment item = getDataItem(position);
		// For example, comment id 12 at position 3 yields the key "123".
		return String.valueOf(item.getCommentid()) + position;
	}

}

/*
 * Lists goods in one of the modes from ListType, chosen at construction. The mode picks the row
 * layout, how much content is shown and which extra views appear. Ordinary modes show a play or
 * read counter. MYGOOODS instead shows the price in red, a quantity and a comment button. That
 * button either warns that a comment already exists or opens the comment-writing screen for a
 * result. Keys join message id and position.
 */
package com.torrelia.core.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BabyWriteCommentsActivity;
import com.torrelia.core.activity.Base;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

public class BabyListAdapter extends MyBaseAdapter<BabyGoodsListEntity> {

	/**
	 * These values are passed as the constructor's type. Only MYGOOODS is tested here, so every
	 * other value takes the ordinary path.
	 */
	public interface ListType {
		public int BABYREAD = 1;
		public int RECENTREAD = 2;
		public int HAVEBUY = 3;
		public int MYGOOODS = 4;
	}

	private Activity context;
	private int type = 1;

	public BabyListAdapter(Activity context, int type) {
		this.context = context;
		this.type = type;
	}

	@SuppressLint("InflateParams")
	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		// The holder only groups this call's lookups. It is not stored on the row, and a new row
		// is inflated each time below.
		ViewHolder viewHoder = new ViewHolder();
		final BabyGoodsListEntity item = getDataItem(position);

		View view = null;
		if (type == ListType.MYGOOODS) {
			view = LayoutInflater.from(context).inflate(
					R.layout.baby_my_goods_list_item, null);
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.baby_goods_list_item, null);
		}
		viewHoder.imageView_icon = (MyImageView) view
				.findViewById(R.id.baby_goods_list_icon);
		viewHoder.textView_title = (TextView) view
				.findViewById(R.id.baby_goods_list_title);
		viewHoder.textView_content = (TextView) view
				.findViewById(R.id.baby_goods_list_content);
		viewHoder.textView_price = (TextView) view
				.findViewById(R.id.baby_goods_list_status);
		viewHoder.textView_num = (TextView) view
				.findViewById(R.id.baby_goods_list_num);
		viewHoder.textView_comments = (TextView) view
				.findViewById(R.id.baby_goods_list_comments);
		viewHoder.imageView_icon.setImageView(item.getIcon(), MyImageView.large);
		viewHoder.textView_title.setText(item.getTitle());

		if (type != ListType.MYGOOODS) {
			// Content over 20 characters is cut to 17 plus "...", so at most 20 show: a
			// 25-character text becomes its first 17 characters and three dots.
			if (item.getContent().length() > 20) {
				viewHoder.textView_content.setText(item.getContent()
						.subSequence(0, 17) + "...");
			} else {
				viewHoder.textView_content.setText(item.getContent());
			}

			// This view is looked up only in this branch, so in MYGOOODS mode the holder's
			// textView_playNum stays null.
			viewHoder.textView_playNum = (TextView) view
					.findViewById(R.id.baby_goods_list_playnum);
			// A negative count hides the counter. Zero or more shows it, labeled as a read count
			// for type 2 items and as a play count otherwise.
			if (item.getPlayNum() >= 0) {
				viewHoder.textView_playNum.setVisibility(View.VISIBLE);
				if (item.getType() == 2)
					viewHoder.textView_playNum.setText("阅读次数："
							+ item.getPlayNum());
				else
					viewHoder.textView_playNum.setText("播放次数："
							+ item.getPlayNum());
			} else {
				viewHoder.textView_playNum.setVisibility(View.GONE);
			}
		} else {
			// Same trimming with a wider limit: over 35 characters becomes the first 32 plus
			// "...".
			if (item.getContent().length() > 35) {
				viewHoder.textView_content.setText(item.getContent()
						.subSequence(0, 32) + "...");
			} else {
				viewHoder.textView_content.setText(item.getContent());
			}
		}
		// An empty price hides the tag, and so does one that parses to 0. Any other value shows
		// white text on a green shape. Text that is not a number makes Float.parseFloat throw
		// NumberFormatException.
		if (!TextUtils.isEmpty(item.getPrice())) {
			if (Float.parseFloat(item.getPrice()) == 0) {
				viewHoder.textView_price.setVisibility(View.GONE);
			} else {
				viewHoder.textView_price.setVisibility(View.VISIBLE);
				viewHoder.textView_price
						.setBackgroundResource(R.drawable.shape_green);
				viewHoder.textView_price.setTextColor(Color.WHITE);
				viewHoder.textView_price.setText("￥ " + item.getPrice());
			}
		} else {
			viewHoder.textView_price.setVisibility(View.GONE);
		}

		// This runs after the price block, so its background, color and text override it. The
		// visibility chosen above still decides whether the price shows at all.
		if (type == ListType.MYGOOODS) {
			viewHoder.textView_price.setBackgroundDrawable(null);
			viewHoder.textView_price.setTextColor(Color.RED);
			viewHoder.textView_price.setText("￥ " + item.getPrice());
			viewHoder.textView_num.setVisibility(View.VISIBLE);
			viewHoder.textView_comments.setVisibility(View.VISIBLE);
			viewHoder.textView_num.setText("x" + item.getSum());
			viewHoder.textView_comments.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// An iscomments value of "1" means the item was already commented on, so only
					// a toast appears.
					if (item.getIscomments().equals("1")) {
						new Base(context).toast("您已经评论过了，不可以再次评论！");
					} else {
						Intent intent = new Intent(context,
								BabyWriteCommentsActivity.class);
						intent.putExtra("VALUE_WRITE", item);
						// Request code 100 lets the hosting Activity's onActivityResult recognise
						// this screen's result.
						context.startActivityForResult(intent, 100);
					}
				}
			});
			if (item.getIscomments().equals("1")) {
				viewHoder.textView_comments.setText("已评论");
			} else {
				viewHoder.textView_comments.setText("宝贝评论");
			}
		}

		return view;
	}

	@Override
	public String getPrimaryKey(int position) {
		BabyGoodsListEntity item = getDataItem(position);
		return String.valueOf(item.getMessageid()) + position;
	}

	class ViewHolder {
		MyImageView imageView_icon;
		TextView textView_title;
		TextView textView_content;
		TextView textView_playNum;
		TextView textView_price;
		TextView textView_comments;
		TextView textView_num;
	}
}

/*
 * Shows blog comments, each with its replies built inline beneath it. Every bind clears the reply
 * container and adds one view per reply, using a ChildCommentViewHolderAdapter. A reply button on
 * a comment and a reply on a child row both end up in the one CallBack.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.baseAdapter.CommonAdapter;
import com.torrelia.core.baseAdapter.ViewHolder;
import com.torrelia.core.entity.BlogComment;
import com.torrelia.core.entity.CommentChildEntity;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Blog comments, each followed by its replies. Tapping a comment's reply button or a reply reports
 * it through CallBack: the comment for the first, the reply for the second, the other one null.
 */
public class ListItemBlogCommentHolderAdapter extends CommonAdapter<BlogComment> {

	private CallBack mCallBack;

	public ListItemBlogCommentHolderAdapter(Activity context, List<BlogComment> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public void initData(List<BlogComment> list) {
		// A null list becomes an empty one, so the count never reads a null list.
		mDatas = list != null ? list : new ArrayList<BlogComment>();
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, final BlogComment comment) {
		ImageView head = holder.getView(R.id.comment_head);
		TextView name = holder.getView(R.id.comment_name);
		TextView time = holder.getView(R.id.comment_time);
		EmojiTextView content = holder.getView(R.id.comment_content);
		TextView replay = holder.getView(R.id.comment_replay);
		LinearLayout children = holder.getView(R.id.comment_children);
		ImageLoader.getInstance().displayImage(comment.icon, head);
		name.setText(comment.name);
		time.setText(comment.date);
		content.setText(comment.text, null);
		replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCallBack != null) {
					// The comment is reported with a null reply.
					mCallBack.onReplay(v, comment, null);
				}
			}
		});
		// Holder views are reused, so the previous comment's replies are removed before this
		// comment's are added.
		children.removeAllViews();
		if (comment.child != null) {
			// A new child adapter is made on each bind, used only to build the reply views.
			ChildCommentViewHolderAdapter adapter = new ChildCommentViewHolderAdapter(mContext, comment.child,
					R.layout.list_item_child_comment_row);
			adapter.setCallBack(new ChildCommentViewHolderAdapter.CallBack() {

				@Override
				public void onItemreplay(View v, CommentChildEntity item) {
					if (mCallBack != null) {
						// A reply tap reports a null comment and the reply itself.
						mCallBack.onReplay(v, null, item);
					}
				}
			});
			// Each reply view is built with a null convertView and added to the LinearLayout, so
			// nothing is recycled here.
			for (int i = 0; i < adapter.getCount(); i++) {
				children.addView(adapter.getView(i, null, children));
			}
		}
	}

	public interface CallBack {
		public void onReplay(View button, BlogComment blogComment, CommentChildEntity item);
	}
}

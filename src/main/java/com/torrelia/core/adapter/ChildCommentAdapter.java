/*
 * Shows one reply per row as the sender name, "回复", the receiver name, "：" and the text. Both
 * names are colored, and taps on the text go to an optional CallBack.
 */
package com.torrelia.core.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.CommentChildEntity;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class ChildCommentAdapter extends Tadapter<CommentChildEntity> {
	public CallBack mCallBack;

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack callBack) {
		this.mCallBack = callBack;
	}

	public ChildCommentAdapter(BaseActivity activity, int layoutRes,
			List<CommentChildEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,
			final CommentChildEntity t, int position, BaseActivity activity) {
		
		EmojiTextView child_comment_content = (EmojiTextView) convertView
				.findViewById(R.id.child_comment_content);
		
		StringBuffer content = new StringBuffer(t.sendname + "回复"
				+ t.receivename + "：" + t.text);
		SpannableStringBuilder bufSpan = new SpannableStringBuilder(content);
		// Worked example with a sender of 3 characters and a receiver of 2: the first span covers
		// 0 to 3. The index then becomes 5, so the second span covers 5 to 7, ending just before
		// "：". These offsets depend on the exact string layout built above, so changing that
		// format means changing them too.
		int index = 0;
		bufSpan.setSpan(new ForegroundColorSpan(-10185235), index, index
				+ t.sendname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// skip the sender name and the two-character "回复"
		index += t.sendname.length() + 2;
		bufSpan.setSpan(new ForegroundColorSpan(-10185235), index, index
				+ t.receivename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		child_comment_content.setText(bufSpan, null);
		child_comment_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback set, taps on the reply are ignored.
				if (mCallBack != null)
					mCallBack.onItemreplay(v, t);
			}
		});
		return convertView;
	}
	
	
	public interface CallBack{
		public void onItemreplay(View view,final CommentChildEntity t);
	}

}

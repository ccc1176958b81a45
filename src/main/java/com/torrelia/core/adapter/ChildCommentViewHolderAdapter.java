/*
 * Builds each reply row as one string (sender name, a two-character separator, receiver name, a
 * colon, then the text), colours both names the same blue, and hands it to an EmojiTextView. Taps
 * on that text go to the CallBack set through setCallBack. CommonAdapter receives the list and
 * layout and calls convert for each row.
 */
package com.torrelia.core.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.torrelia.core.baseAdapter.CommonAdapter;
import com.torrelia.core.baseAdapter.ViewHolder;
import com.torrelia.core.entity.CommentChildEntity;
import com.torrelia.core.view.EmojiTextView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class ChildCommentViewHolderAdapter extends CommonAdapter<CommentChildEntity>{

	public CallBack mCallBack;

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
	public ChildCommentViewHolderAdapter(Context context,	List<CommentChildEntity> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final CommentChildEntity t) {
		
		EmojiTextView child_comment_content = holder.getView(R.id.child_comment_content);
		StringBuffer content = new StringBuffer(t.sendname+"回复"+t.receivename+"："+t.text);
		int index = 0;
		SpannableStringBuilder bufSpan = new SpannableStringBuilder(content);
		bufSpan.setSpan(new ForegroundColorSpan(0xff6495ed), index,index + t.sendname.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The receiver span starts two characters after the sender name so it skips the separator:
		// with sendname "Amy" the sender span covers 0 to 3 and the receiver span starts at 5.
		index = t.sendname.length()+ index+2;
		bufSpan.setSpan(new ForegroundColorSpan(0xff6495ed), index,index + t.receivename.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		child_comment_content.setText(bufSpan, null);
		child_comment_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mCallBack is read at tap time, so a callback set after binding still applies;
				// with none set the tap does nothing.
				if (mCallBack !=null) {
					mCallBack.onItemreplay(v, t);
				}
				
			}
		});
	}

	public interface CallBack{
		public void onItemreplay(View v,CommentChildEntity comment);
	}
}

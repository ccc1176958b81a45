/*
 * Binds chat entries into a row that holds two alternative message layouts, each with avatar, name
 * and content. The entity's type string picks the layout: "0" fills and shows the first and hides
 * the second, and "1" does the reverse. The avatar goes through diaplay, inherited from Tadapter,
 * and getPrimaryKey gives each row a string key built from its position and fields.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.CommentsChatEntity;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class CommentsChatAdapter extends Tadapter<CommentsChatEntity> {

	
	public CommentsChatAdapter(BaseActivity activity, int layoutRes,
			List<CommentsChatEntity> date) {
		super(activity, layoutRes, date);
	}
	
	@Override
	public View handleView(ViewGroup parent, View convertView,
			final CommentsChatEntity t, int position, final BaseActivity activity) {
		RelativeLayout rela_1 = (RelativeLayout) convertView.findViewById(R.id.comments_chat_real_1);
		RoundImageView img_1 = (RoundImageView) convertView.findViewById(R.id.comments_chat_real_1_img);
		TextView name_1 = (TextView) convertView.findViewById(R.id.comments_chat_real_1_name);
		TextView content_1 = (TextView) convertView.findViewById(R.id.comments_chat_real_1_content);
		
		RelativeLayout rela_2 = (RelativeLayout) convertView.findViewById(R.id.comments_chat_real_2);
		RoundImageView img_2 = (RoundImageView) convertView.findViewById(R.id.comments_chat_real_2_img);
		TextView name_2 = (TextView) convertView.findViewById(R.id.comments_chat_real_2_name);
		TextView content_2 = (TextView) convertView.findViewById(R.id.comments_chat_real_2_content);
		
		if (t.type.equals("0")) {
			rela_1.setVisibility(View.VISIBLE);
			// The unused layout is set to GONE rather than INVISIBLE, so it takes no space in the
			// row.
			rela_2.setVisibility(View.GONE);
			diaplay(t.img, img_1);
			name_1.setText(t.name);
			content_1.setText(t.content);
			
		}else if (t.type.equals("1")) {
			rela_2.setVisibility(View.VISIBLE);
			rela_1.setVisibility(View.GONE);
			diaplay(t.img, img_2);
			name_2.setText(t.name);
			content_2.setText(t.content);
		}
		
		return convertView;
	}

	@Override
	public String getPrimaryKey(CommentsChatEntity t, int position) {
		// Fields are joined without separators: position 3, messageid "m1", content "hi", type "0"
		// and name "Ann" give "3m1hi0Ann".
		return String.valueOf(position) + t.messageid + t.content + t.type + t.name;
	}

}

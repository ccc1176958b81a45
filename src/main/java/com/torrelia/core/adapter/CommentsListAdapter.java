/*
 * Binds conversation rows, each with an avatar, a name, the latest message, an unread-count badge
 * and a pick icon whose state lives in the entity's isSelect string. The signed-in role comes from
 * PropertiesUtil. The dean role hides the pick icon and is the only role whose long press is
 * consumed and reported through deleteCallBack with the row's messageid and position. Tapping the
 * pick area flips isSelect between "0" and "1", and tapping elsewhere on the row opens
 * CommentsChatActivity for that entry.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.CommentsChatActivity;
import com.torrelia.core.entity.CommentsListEntity;
import com.torrelia.core.type.RoleType;
import com.torrelia.core.utils.PropertiesUtil;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

public class CommentsListAdapter extends Tadapter<CommentsListEntity> {

	/**
	 * Optional; when null, a dean's long press is still consumed but nothing is reported.
	 */
	private deleteCallBack callBack;
	public void setCallBack(deleteCallBack callBack) {
		this.callBack = callBack;
	}
	
	public CommentsListAdapter(BaseActivity activity, int layoutRes,
			List<CommentsListEntity> date) {
		super(activity, layoutRes, date);
	}
	
	@Override
	public View handleView(ViewGroup parent, View convertView,
			final CommentsListEntity t,final int position, final BaseActivity activity) {
		RoundImageView img = (RoundImageView) convertView.findViewById(R.id.treelist_img);
		TextView name = (TextView) convertView.findViewById(R.id.treelist_name);
		
		final TextView redNum = (TextView) convertView.findViewById(R.id.treelist_red_num);
		TextView recentMessage = (TextView) convertView.findViewById(R.id.treelist_recent_message);
		final ImageView pick = (ImageView) convertView.findViewById(R.id.treelist_click);
		LinearLayout pickLin = (LinearLayout) convertView.findViewById(R.id.treelist_click_lin);
		final PropertiesUtil pro = PropertiesUtil.getInstance(activity);
		//设置是否可选 园长不可选
		if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
			pick.setVisibility(View.GONE);
		}else {
			pick.setVisibility(View.VISIBLE);
		}
		
		//recentMessage
		if (!TextUtils.isEmpty(t.text)) {
			recentMessage.setVisibility(View.VISIBLE);
			recentMessage.setText(t.text);
		}else {
			recentMessage.setVisibility(View.GONE);
		}
		//未读数量
		if (Integer.parseInt(t.noReadMessageNum) > 0) {
			// noReadMessageNum must parse as an int or this throws; for "0" or a negative count
			// the badge is made INVISIBLE, so its space stays in the row.
			redNum.setVisibility(View.VISIBLE);
			redNum.setText(t.noReadMessageNum);
		}else {
			redNum.setVisibility(View.INVISIBLE);
		}
		
		diaplay(t.icom, img);
		name.setText(t.name);
		
		// Values other than "0" and "1" leave the pick background as it was.
		if (t.isSelect.equals("0")) {
			pick.setBackgroundResource(R.drawable.notifacation_select_no);
		}else if (t.isSelect.equals("1")){
			pick.setBackgroundResource(R.drawable.notifacation_select_ok);

		}
		
		// The toggle writes into the entity itself, so the choice survives rebinding and can be
		// read back from the data list.
		pickLin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (t.isSelect.equals("0")) {
					pick.setBackgroundResource(R.drawable.notifacation_select_ok);
					t.isSelect = "1";

				}else if (t.isSelect.equals("1")){
					pick.setBackgroundResource(R.drawable.notifacation_select_no);
					t.isSelect = "0";

				}
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The entry travels as a one-element list under "SENDMESSAGE" inside a Bundle
				// stored under "BUNDLE", so the chat screen must read both keys.
				ArrayList<CommentsListEntity> mm = new ArrayList<CommentsListEntity>();
				mm.add(t);
				Intent intent = new Intent(activity, CommentsChatActivity.class);
				Bundle bun = new Bundle();
				bun.putSerializable("SENDMESSAGE", mm);
				intent.putExtra("BUNDLE", bun);
				activity.startActivity(intent);
				
			}
		});
		


		
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if (pro.getRolecode().equals(RoleType.DEAN.ecode)) {
					if (callBack!=null) {
						// position is the value captured when this row was bound.
						callBack.delete(t.messageid,position);
					}
					return true;
				}
				// For other roles, returning false leaves the long press unconsumed, so the normal
				// click handling can still run.
				return false;
			}
		});

		
		
		
		return convertView;
	}

	@Override
	public String getPrimaryKey(CommentsListEntity t, int position) {
		// The key changes whenever the unread count or isSelect changes: name "Ann", messageid
		// "7", icom "u", position 2, count "0" and isSelect "1" give "Ann7u201" followed by the
		// entity's hash code.
		return t.name + t.messageid +  t.icom + position + t.noReadMessageNum + t.isSelect+t.hashCode();
	}
	
	public interface deleteCallBack{
		public void delete(String messageid,int position); 
	}

}

/*
 * Shows featured goods as an image and a title per row and opens a details screen when a row is
 * tapped. The tapped entity's type picks the screen. Type 4 goes to the toy details activity with
 * only the message id. Any other type goes to the goods details activity with the whole entity.
 * Keys concatenate content, icon, message id, title and position.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BabyGoodsDetailsActivity;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class BabyJingXuanAdapter extends Tadapter<BabyGoodsListEntity>{

	public BabyJingXuanAdapter(BaseActivity activity,
			int layoutRes, List<BabyGoodsListEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView,final BabyGoodsListEntity t, int position,
			final BaseActivity activity) {
		
		MyImageView img=(MyImageView) convertView.findViewById(R.id.jingxuan_baby_souptoys_old_img);
		TextView name=(TextView) convertView.findViewById(R.id.jingxuan_baby_souptoys_old_price);
		
		img.setImageView(t.getIcon(), MyImageView.large);
		name.setText(t.getTitle());
		// The listener is set again on every bind, so a tap always acts on the entity bound in
		// this call.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (t.getType()==4){
					Intent i=new Intent(activity,BabyToyDetailsActivity.class);
					i.putExtra("MESSAGEID", t.getMessageid());
					activity.startActivity(i);
				}else{
					Intent i=new Intent(activity,BabyGoodsDetailsActivity.class);
					// Passing the entity itself as an extra requires BabyGoodsListEntity to be
					// Serializable or Parcelable.
					i.putExtra("BABYGOODSDETAILSACTIVITY", t);
					activity.startActivity(i);
				}
			}
		});
		return convertView;
	}

	@Override
	public String getPrimaryKey(BabyGoodsListEntity t, int position) {
		
		return t.getContent()+t.getIcon()+t.getMessageid()+t.getTitle()+position;
	}

}

/*
 * Binds performance rows showing a name, a star rating and a round image. Taps are reported with
 * the row's entity and position to a listener registered through setItemClick.
 */
package com.torrelia.core.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.entity.BiaoXianEntity;
import com.torrelia.core.utils.ImageUtil;
import com.torrelia.core.view.RoundImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class BiaoXianAdapter extends Tadapter<BiaoXianEntity>{

	public BiaoXianAdapter(BaseActivity activity,
			int layoutRes, List<BiaoXianEntity> date) {
		super(activity, layoutRes, date);
	}

	/**
	 * This listener is optional: while it is null, taps on rows do nothing.
	 */
	public onItemClick itemClick;
	
	public void setItemClick(onItemClick itemClick) {
		this.itemClick = itemClick;
	}
	
	@Override
	public View handleView(ViewGroup parent, View convertView, final BiaoXianEntity t, final int position, BaseActivity activity) {
		
		TextView name=(TextView) convertView.findViewById(R.id.biaoxian_item_name);
		RoundImageView image=(RoundImageView) convertView.findViewById(R.id.biaoxian_item_image);
		RatingBar ratingBar=(RatingBar) convertView.findViewById(R.id.biaoxian_item_ratingbar);
		name.setText(t.name);
		// The entity's starts value is applied as the rating directly, with no scaling.
		ratingBar.setRating(t.starts);
		ImageUtil.Showbitmap(t.image, image);
		// The click captures this bind's entity and position, so the listener receives exactly
		// what the row displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (itemClick!=null) {
					itemClick.onClick(t, position);
				}
				
			}
		});
		return convertView;
	}
	
	public interface onItemClick{
		public void onClick(BiaoXianEntity t,int position);
	}

}

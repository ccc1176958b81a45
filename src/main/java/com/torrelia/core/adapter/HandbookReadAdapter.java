/*
 * Binds handbook entries, each pairing a teacher part (item1) with a parent part (item2): avatar,
 * name, date and text for both, a star rating for item1, and each part's thumbnails in its own
 * grid. item2.isreply chooses the row's look. "0" gives green styling, hides the parent part and
 * makes the write button open HandbookWriteActivity for the entry's messageid. Any other value
 * gives red styling, shows the parent part and disables the button. isDean, set through setDean,
 * hides the write button on rows bound afterwards.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.BaseChacheImagePageActivity;
import com.torrelia.core.activity.BaseImageGalleryActivity;
import com.torrelia.core.activity.HandbookWriteActivity;
import com.torrelia.core.entity.HandbookReadEntity;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.indergarten.core.R;

import java.util.List;

public class HandbookReadAdapter extends Tadapter<HandbookReadEntity> {

	/**
	 * Replaced on every bind, so these fields only ever refer to the grids of the row bound last.
	 */
	private GridImageAdapter adapter1;
	private GridImageAdapter adapter2;
	/**
	 * Read only during binding; after setDean, rows already bound change only when rebound.
	 */
	private boolean isDean = false;
	
	public HandbookReadAdapter(BaseActivity activity, int layoutRes,
			List<HandbookReadEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(final ViewGroup parent, View convertView,
			final HandbookReadEntity entity, int position,
			final BaseActivity avtivity) {
		LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.handbook_lin_all);
		TextView write = (TextView) convertView.findViewById(R.id.handbook_read_item__write_tea);
		TextView title =  (TextView) convertView.findViewById(R.id.handbook_read_item_title);
		
		// Fresh adapters on each bind give each row's grids their own data instead of sharing one
		// list.
		adapter1 = new GridImageAdapter(avtivity);
		adapter2 = new GridImageAdapter(avtivity);
		/**
		 * item1 老师说
		 */
		ImageView img1 = (ImageView) convertView.findViewById(R.id.handbook_read_item_img_tea);
		TextView name = (TextView) convertView.findViewById(R.id.handbook_read_item_name_tea);
		TextView date = (TextView) convertView.findViewById(R.id.handbook_read_item_date_tea);
		TextView contennt = (TextView) convertView.findViewById(R.id.handbook_read_item_content_tea);
		RatingBar rating = (RatingBar) convertView.findViewById(R.id.handbook_read_item_ratingbar_tea);
		NoScrollGridView grid1 = (NoScrollGridView) convertView.findViewById(R.id.handbook_read_item_grid_tea);
		grid1.setAdapter(adapter1);
		// The grid shows the miniature thumbnails, but the gallery gets item1.image with the
		// tapped position as index, so the two lists are expected to line up: a tap on thumbnail 2
		// opens image 2.
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positions, long id) {
				
				
				if (entity.item1.image !=null && entity.item1.image.size()>0) {
					Intent intent = new Intent(avtivity, BaseImageGalleryActivity.class);
					intent.putExtra("IMAGELIST", entity.item1.image);
					intent.putExtra("IS_SHOW_TIP", true);
					intent.putExtra("INDEX", positions);
					avtivity.startActivity(intent);
				}
				
			}
		});
		
		/**
		 * 家长写
		 */
		ImageView img2 = (ImageView) convertView.findViewById(R.id.handbook_read_item_img_par);
		TextView name2 = (TextView) convertView.findViewById(R.id.handbook_read_item_name_par);
		TextView date2 = (TextView) convertView.findViewById(R.id.handbook_read_item_date);
		TextView contennt2 = (TextView) convertView.findViewById(R.id.handbook_read_item_content);
		RelativeLayout par_lin = (RelativeLayout) convertView.findViewById(R.id.handbook_read_item_par);
		NoScrollGridView grid2 = (NoScrollGridView) convertView.findViewById(R.id.handbook_read_item_grid);
		grid2.setAdapter(adapter2);
		grid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positions, long id) {
				if (entity.item2.image !=null && entity.item2.image.size()>0) {
					// The parent's images go to a different viewer, which takes its list under
					// ARRAY_STRING_IMAGES and its start position under CURRENTITEM, with maxClose
					// false.
					Intent intent = new Intent(avtivity, BaseChacheImagePageActivity.class);
					intent.putExtra("maxClose", false);
					intent.putExtra("ARRAY_STRING_IMAGES", entity.item2.image);
					intent.putExtra("IS_SHOW_TIP", true);
					intent.putExtra("CURRENTITEM", positions);
					avtivity.startActivity(intent);
				}
				
			}
		});
		
		
		imageLoader.displayImage(entity.item1.icon, img1, fadeIn_options);
		name.setText(entity.item1.name);
		date.setText(entity.item1.date);
		contennt.setText(entity.item1.text);
		// rating must be a parseable number or this throws; "3.5" gives three and a half stars.
		float rat = Float.parseFloat(entity.item1.rating);
		rating.setRating(rat);
		if (entity.item1.miniature !=null && entity.item1.miniature.size()>0) {
			grid1.setVisibility(View.VISIBLE);
			// init loads the thumbnails and notifyDataSetChanged redraws the grid; an empty or
			// null list hides the grid instead.
			adapter1.init(entity.item1.miniature);
			adapter1.notifyDataSetChanged();
		}else {
			grid1.setVisibility(View.GONE);
		}
		
		imageLoader.displayImage(entity.item2.icon, img2, fadeIn_options);
		name2.setText(entity.item2.name);
		date2.setText(entity.item2.date);
		contennt2.setText(entity.item2.text);
		if (entity.item2.miniature !=null && entity.item2.miniature.size()>0) {
			grid2.setVisibility(View.VISIBLE);
			adapter2.init(entity.item2.miniature);
			adapter2.notifyDataSetChanged();

		}else {
			grid2.setVisibility(View.GONE);
		}
		//标题时间
		title.setText(entity.time);
		
		if (isDean) {
			// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
			// same for the dean.
			write.setVisibility(View.INVISIBLE);
		}else {
			write.setVisibility(View.VISIBLE);
		}
		
		
		if (entity.item2.isreply.equals("0")) {
			lin.setBackgroundResource(R.drawable.handbook_shape_);
			title.setBackgroundColor(Color.parseColor("#6bcf8e"));
			par_lin.setVisibility(View.GONE);
			write.setBackgroundResource(R.drawable.handbook_shape_green);
			// setClickable(false) on the other branch keeps taps from reaching a listener left on
			// a reused view by an earlier binding.
			write.setClickable(true);
			write.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(avtivity, HandbookWriteActivity.class);
					intent.putExtra("messageid", entity.messageid);
					avtivity.startActivity(intent);
					
				}
			});

		}else {
			lin.setBackgroundResource(R.drawable.handbook_shape_2);
			title.setBackgroundColor(Color.parseColor("#ff8f8f"));
			par_lin.setVisibility(View.VISIBLE);
			write.setBackgroundResource(R.drawable.handbook_shape_gray);
			write.setClickable(false);

		}
		
		return convertView;
	}

	/**
	 * Takes effect the next time rows are bound.
	 */
	public void setDean(boolean isDean) {
		this.isDean = isDean;
	}
}

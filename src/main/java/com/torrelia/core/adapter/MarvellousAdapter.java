/*
 * Binds featured entries: picture, time and the detail text as the name. Tapping a row opens
 * MarvellousActivity with the entry's content as the url, a fixed title and the entry's image as
 * extras.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.MarvellousActivity;
import com.torrelia.core.entity.MarvellousEntity;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Featured ("精彩推荐") entries; a tap opens the entry's content URL as a web page.
 */
public class MarvellousAdapter extends Tadapter<MarvellousEntity> {

	public MarvellousAdapter(BaseActivity activity, int layoutRes, List<MarvellousEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, final MarvellousEntity t, int position,
			final BaseActivity activity) {
		MyImageView img = (MyImageView) convertView.findViewById(R.id.marvellous_img);
		TextView time = (TextView) convertView.findViewById(R.id.marvellous_time);
		TextView name = (TextView) convertView.findViewById(R.id.marvellous_name);
		// diaplay is the base adapter's helper for loading t.image into the view.
		diaplay(t.image, img);
		time.setText(t.time);
		name.setText(t.detail);
		// The whole row is clickable. The listener is replaced on each bind, so a reused row opens
		// the entry it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, MarvellousActivity.class);
				// The entry's content field is the page address.
				intent.putExtra("url", t.content);
				intent.putExtra("title", "精彩推荐");
				intent.putExtra("image", t.image);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}

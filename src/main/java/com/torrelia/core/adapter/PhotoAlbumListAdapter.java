/*
 * Lists class albums with cover, name and photo count. Tapping a row starts PhotoAlbumReadActivity
 * with the class id last passed to setClassid and the album's messageid as the photo id.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.PhotoAlbumReadActivity;
import com.torrelia.core.entity.PhotoAlbumListEntity;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Class albums with cover, name and photo count; a tap opens the album of the class set with
 * setClassid.
 */
public class PhotoAlbumListAdapter extends Tadapter<PhotoAlbumListEntity> {

	/**
	 * Read when a row is tapped, not when it is bound, so a later setClassid applies to rows
	 * already on screen; null if never set.
	 */
	private String classid;

	public PhotoAlbumListAdapter(BaseActivity activity, int layoutRes, List<PhotoAlbumListEntity> date) {
		super(activity, layoutRes, date);
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, final PhotoAlbumListEntity t, int position,
			final BaseActivity activity) {
		ImageView img = (ImageView) convertView.findViewById(R.id.photoalbum_list_item_img);
		TextView name = (TextView) convertView.findViewById(R.id.photoalbum_list_item_name);
		TextView num = (TextView) convertView.findViewById(R.id.photoalbum_list_item_num);
		diaplay(t.getImg(), img);
		name.setText(t.getName());
		// Wraps the count in the phrase 共…张, so num 12 shows 共12张.
		num.setText("共" + t.getNum() + "张");
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, PhotoAlbumReadActivity.class);
				// The key strings are the contract with the opened screen, so they cannot be
				// renamed on one side only.
				intent.putExtra("classid", classid);
				intent.putExtra("photoid", t.getMessageid());
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}

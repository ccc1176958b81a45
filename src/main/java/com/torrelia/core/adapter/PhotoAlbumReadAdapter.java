/*
 * Shows one date group of an album per row: its date and, when it has thumbnails, a grid of them.
 * The grid gets its own GridImageAdapter built from the thumbnail list on every bind. Tapping a
 * thumbnail opens BaseImageGalleryActivity with the group's full-size list and the tapped index as
 * the start.
 */
package com.torrelia.core.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.activity.BaseImageGalleryActivity;
import com.torrelia.core.entity.PhotoAlbumReadEntity;
import com.torrelia.core.view.NoScrollGridView;
import com.torrelia.indergarten.core.R;

import java.util.List;

/**
 * Album pictures grouped by date: thumbnails in a grid, a tap shows the full-size pictures from
 * the tapped one on.
 */
public class PhotoAlbumReadAdapter extends Tadapter<PhotoAlbumReadEntity> {

	public PhotoAlbumReadAdapter(BaseActivity activity, int layoutRes, List<PhotoAlbumReadEntity> date) {
		super(activity, layoutRes, date);
	}

	@Override
	public View handleView(ViewGroup parent, View convertView, final PhotoAlbumReadEntity t, int position,
			final BaseActivity activity) {
		TextView time = (TextView) convertView.findViewById(R.id.photoalbum_read_item_time);
		NoScrollGridView grid = (NoScrollGridView) convertView.findViewById(R.id.photoalbum_read_item_grid);
		time.setText(t.getTime());
		// A null or empty thumbnail list hides the grid; the else branch is needed because a
		// recycled row may carry a grid left visible by another group.
		if (t.getMiniature_list() != null && t.getMiniature_list().size() > 0) {
			grid.setVisibility(View.VISIBLE);
			// A fresh adapter per bind, so a recycled row never shows another group's thumbnails.
			GridImageAdapter adapter = new GridImageAdapter(activity);
			adapter.init(t.getMiniature_list());
			grid.setAdapter(adapter);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// The thumbnail index is used as the start in the full-size list, so both
					// lists must be in the same order; with no full-size list the tap does
					// nothing.
					if (t.getImages_list() != null && t.getImages_list().size() > 0) {
						Intent intent = new Intent(activity, BaseImageGalleryActivity.class);
						intent.putExtra("IMAGELIST", t.getImages_list());
						intent.putExtra("IS_SHOW_TIP", true);
						intent.putExtra("INDEX", index);
						activity.startActivity(intent);
					}
				}
			});
		} else {
			grid.setVisibility(View.GONE);
		}
		return convertView;
	}
}

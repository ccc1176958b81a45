/*
 * Shows the given bitmaps in a grid and keeps a separate list of the marked ones. A tap toggles
 * the bitmap in that list, redraws its mark and passes the new count to TextCallback when one is
 * set. getBitmapList then returns the marked bitmaps in grid order.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrelia.indergarten.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pictures to share; a tap marks or unmarks one and reports how many are marked.
 */
public class ShareImageGridAdapter extends MyBaseAdapter<Bitmap> {

	private Activity context;
	/**
	 * Holds some of the same Bitmap objects as data; membership is tested with contains.
	 */
	private List<Bitmap> selected = new ArrayList<Bitmap>();
	private TextCallback textCallback;

	public ShareImageGridAdapter(Activity context, List<Bitmap> list) {
		this.context = context;
		// init keeps the caller's list, so data and list are one object.
		init(list);
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
	}

	/**
	 * The marked pictures, in grid order.
	 */
	public List<Bitmap> getBitmapList() {
		// Walking data rather than selected gives grid order: if the third and then the first
		// picture were marked, the result is first, third.
		List<Bitmap> list = new ArrayList<Bitmap>();
		for (Bitmap bitmap : data) {
			if (selected.contains(bitmap)) {
				list.add(bitmap);
			}
		}
		return list;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.share_image_grid_item, parent, false);
		}
		final Bitmap bitmap = getDataItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.share_image_img);
		final ImageView select = (ImageView) convertView.findViewById(R.id.share_image_select);
		img.setImageBitmap(bitmap);
		// Set on every bind, since a recycled cell may carry another bitmap's mark.
		select.setVisibility(selected.contains(bitmap) ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// remove returns false when the bitmap was not marked, so one call both unmarks
				// and tells whether to add it.
				if (!selected.remove(bitmap)) {
					selected.add(bitmap);
				}
				select.setVisibility(selected.contains(bitmap) ? View.VISIBLE : View.INVISIBLE);
				if (textCallback != null) {
					textCallback.onListen(selected.size());
				}
			}
		});
		return convertView;
	}

	public interface TextCallback {
		public void onListen(int count);
	}
}

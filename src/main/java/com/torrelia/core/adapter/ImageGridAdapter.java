/*
 * Backs the album picker grid. Each cell shows a picture, and a tap toggles its selection within
 * the limit. Selections are kept both on each ImageItem and in map, and the handler and
 * TextCallback tell the screen when the limit is hit or the count changes.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.utils.Bimp;
import com.torrelia.core.utils.ImageItem;
import com.torrelia.indergarten.core.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pictures of a local album to pick from. map holds the picked paths (key and value are the
 * path). Picking more than MyApplication.pictrue_max_num together with Bimp.drr is refused with
 * message 0 to the handler; each change reports the number picked.
 */
public class ImageGridAdapter extends MyBaseAdapter<ImageItem> {

	/**
	 * Kept in selection order by LinkedHashMap. It holds only picks from this grid; Bimp.drr
	 * pictures are not included.
	 */
	public Map<String, String> map = new LinkedHashMap<String, String>();
	private Activity activity;
	private Handler handler;
	private TextCallback textCallback;

	public ImageGridAdapter(Activity activity, List<ImageItem> list, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		init(list);
	}

	public void setTextCallback(TextCallback textCallback) {
		this.textCallback = textCallback;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.image_grid_item, parent, false);
		}
		final ImageItem item = getDataItem(position);
		ImageView img = (ImageView) convertView.findViewById(R.id.image_grid_item_img);
		final ImageView select = (ImageView) convertView.findViewById(R.id.image_grid_item_select);
		// Uses the thumbnail when there is one, otherwise the full image.
		String path = TextUtils.isEmpty(item.thumbnailPath) ? item.imagePath : item.thumbnailPath;
		imageLoader.displayImage("file://" + path, img, fadeIn_options);
		// Reused cells are reset from the item's own flag, so a recycled view never shows a stale
		// mark.
		select.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deselecting always works. Selecting needs room: with pictrue_max_num 9 and 6 in
				// Bimp.drr, three more picks fit and the fourth sends message 0.
				if (item.isSelected) {
					item.isSelected = false;
					map.remove(item.imagePath);
				} else if (Bimp.drr.size() + map.size() < MyApplication.pictrue_max_num) {
					item.isSelected = true;
					map.put(item.imagePath, item.imagePath);
				} else {
					handler.sendEmptyMessage(0);
				}
				select.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
				if (textCallback != null) {
					// Reports map.size() only, not counting Bimp.drr.
					textCallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}

	public interface TextCallback {
		public void onListen(int count);
	}
}

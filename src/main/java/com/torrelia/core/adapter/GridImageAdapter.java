/*
 * Shows image URLs in a grid, loading each into a MyImageView at its large size. getPrimaryKey
 * joins the URL and position, so "a.jpg" at position 3 gives "a.jpg3".
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;

public class GridImageAdapter extends MyBaseAdapter<String> {

	private Activity activity;

	public GridImageAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public View ininView(int position, View convertView, ViewGroup parent) {
		String url = getDataItem(position);
		// A new view is inflated on every call; the passed convertView is never reused.
		convertView = LayoutInflater.from(activity).inflate(  
				R.layout.gridimage_item, null); 
		MyImageView img = (MyImageView) convertView.findViewById(R.id.gridimage_item);
		img.setImageView(url, MyImageView.large);
		return convertView;
	}

	@Override
	public String getPrimaryKey(int position) {
		String url = getDataItem(position);
		return url + position;
	}

}

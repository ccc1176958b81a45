/*
 * Holds the rows in one List and asks the attached view to redraw after every change made through
 * init, addAll, set or remove. Row building is left to subclasses through ininView, which getView
 * simply forwards to. Subclasses also share the image loader and the fade-in display options
 * defined here. Row ids come from getPrimaryKey, so a subclass that overrides it gets ids that
 * follow content instead of position.
 */
package com.torrelia.core.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over a list of T; subclasses build each row in ininView. init keeps the caller's
 * list itself, so later changes made through the adapter are seen by the caller too.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Options for row pictures: a placeholder for an empty url or a failed load, the view cleared
	 * before each load so a recycled row does not flash its old picture, disc caching, and a 300
	 * ms fade-in.
	 */
	public DisplayImageOptions fadeIn_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	/**
	 * Starts empty, so getCount is 0 until init is called.
	 */
	protected List<T> data = new ArrayList<T>();

	public void init(List<T> list) {
		data = list;
		notifyDataSetChanged();
	}

	public void init(T[] array) {
		// Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let addAll
		// and remove work; as a result the caller's array is never changed by the adapter.
		init(new ArrayList<T>(Arrays.asList(array)));
	}

	public void addAll(List<T> list) {
		data.addAll(list);
		notifyDataSetChanged();
	}

	public void set(int position, T t) {
		data.set(position, t);
		notifyDataSetChanged();
	}

	public void remove(int position) {
		// Removes by index, because position is an int; every later row moves up by one.
		data.remove(position);
		notifyDataSetChanged();
	}

	public T getDataItem(int position) {
		return data.get(position);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return getDataItem(position);
	}

	/**
	 * The row id is the hash of the row's primary key.
	 */
	@Override
	public long getItemId(int position) {
		// With the default key, position 3 gives "3".hashCode(), which is 51, so ids follow
		// positions and change when rows move.
		return getPrimaryKey(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return ininView(position, convertView, parent);
	}

	public abstract View ininView(int position, View convertView, ViewGroup parent);

	/**
	 * Identifies the row's content; by default only its position.
	 */
	public String getPrimaryKey(int position) {
		return String.valueOf(position);
	}
}

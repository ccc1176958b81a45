/*
 * Base for adapters whose rows share one layout: getView inflates a row only for a new slot and
 * passes it, with the item and the activity, to handleView, which fills it and returns the view to
 * show. Sizes and items are read straight from the list given to the constructor or to
 * initRefresh. Subclasses also get two diaplay helpers that load a picture either through the
 * shared image loader or through MyImageView.
 */
package com.torrelia.core.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torrelia.core.activity.BaseActivity;
import com.torrelia.core.view.MyImageView;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * Adapter whose rows all come from one layout; a row is inflated only when no view is recycled,
 * then handed to handleView with its item. The list given is kept, not copied.
 */
public abstract class Tadapter<T> extends BaseAdapter {

	public ImageLoader imageLoader = ImageLoader.getInstance();

	public DisplayImageOptions fadeIn_options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
			.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
			.displayer(new FadeInBitmapDisplayer(300)).build();

	private BaseActivity activity;
	private int layoutRes;
	/**
	 * Must not be null: getCount calls size on it directly.
	 */
	private List<T> date;

	public Tadapter(BaseActivity activity, int layoutRes, List<T> date) {
		this.activity = activity;
		this.layoutRes = layoutRes;
		this.date = date;
	}

	/**
	 * Replaces the list and asks the list view to rebuild; later edits to the old list are no
	 * longer shown.
	 */
	public void initRefresh(List<T> date) {
		this.date = date;
		notifyDataSetChanged();
	}

	/**
	 * Returns the kept list itself, so edits made to it show after the next notifyDataSetChanged.
	 */
	public List<T> getDate() {
		return date;
	}

	/**
	 * The overload is chosen by the declared type of img: a variable declared as MyImageView goes
	 * to the next method at size MyImageView.small, any other ImageView to the shared loader.
	 */
	public void diaplay(String url, ImageView img) {
		imageLoader.displayImage(url, img, fadeIn_options);
	}

	public void diaplay(String url, MyImageView img) {
		img.setImageView(url, MyImageView.small);
	}

	@Override
	public int getCount() {
		return date.size();
	}

	@Override
	public Object getItem(int position) {
		return date.get(position);
	}

	/**
	 * The row id is the hash of the row's primary key.
	 */
	@Override
	public long getItemId(int position) {
		// Position 10 gives "10".hashCode(), which is 1567, unless a subclass overrides
		// getPrimaryKey to use t.
		return getPrimaryKey(date.get(position), position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated with parent for its layout params but not attached, because the list view adds
		// the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(layoutRes, parent, false);
		}
		return handleView(parent, convertView, date.get(position), position, activity);
	}

	public abstract View handleView(ViewGroup parent, View convertView, T t, int position, BaseActivity activity);

	/**
	 * Identifies the row's content; by default only its position.
	 */
	public String getPrimaryKey(T t, int position) {
		return String.valueOf(position);
	}
}

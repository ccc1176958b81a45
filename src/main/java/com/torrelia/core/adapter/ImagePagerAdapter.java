/*
 * Pages through ad images, inflating one page per position and loading its picture through the
 * given ImageLoader with a spinner shown while loading. The flag passed to the constructor decides
 * whether taps do anything, and only AD makes a page open a screen chosen from the ad's messageid
 * and type. Pages are added to and removed from the container directly, and the page view itself
 * is the key object, so isViewFromObject is a plain equality check. No adapter state is saved or
 * restored.
 */
package com.torrelia.core.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.torrelia.core.activity.BabyGoodsDetailsActivity;
import com.torrelia.core.activity.BabyMonthlyActivity;
import com.torrelia.core.activity.BabyToyDetailsActivity;
import com.torrelia.core.entity.AdEntity;
import com.torrelia.core.entity.BabyGoodsListEntity;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
	/**
	 * Built once in the constructor: empty and failed URIs show fixed drawables, images are cached
	 * on disk, scaled exactly, decoded as ARGB_8888 and faded in over 300 ms.
	 */
	DisplayImageOptions options = null;
	private LayoutInflater mInflater;
	/**
	 * Replaced by the constructor argument, so the pager reads the caller's list object itself;
	 * getCount takes its size on each call.
	 */
	private List<AdEntity> adList = new ArrayList<AdEntity>();
	private Activity mContext;
	private ImageLoader imageLoader;
	/**
	 * Values for flag; only AD is tested in this class, so SHOP or the default 0 leaves pages
	 * without a tap action.
	 */
	public static final int AD = 1;
	public static final int SHOP = 2;
	private int flag = 0;

	/**
	 * 判断图片是广告跳转还是商城跳转
	 * 
	 * @param context
	 * @param imageLoader
	 * @param adList
	 * @param flag
	 */
	public ImagePagerAdapter(Activity context, ImageLoader imageLoader,
			List<AdEntity> adList, int flag) {

		this.adList = adList;

		mInflater = LayoutInflater.from(context);

		mContext = context;
		this.imageLoader = imageLoader;
		this.flag = flag;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).resetViewBeforeLoading(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return adList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup view, final int position) {
		// Inflated with attachToRoot false so layout params come from the container, then added
		// explicitly further down.
		View imageLayout = mInflater.inflate(R.layout.item_pager_image, view,
				false);
		assert imageLayout != null;
		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.id_vp_image);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.id_vp_loading);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is final, so the listener reads the ad at this page's index at tap
				// time.
				if (flag == AD) {
					AdEntity entity = adList.get(position);
					Intent intent = new Intent();
					String mess = entity.messageid;
					// Order of checks: an empty messageid does nothing; "0" opens the monthly
					// screen with mode 2; type "4" opens toy details by messageid; anything else
					// opens goods details, e.g. messageid "15" with type "2" yields a goods entity
					// with messageid "15" and type 2.
					if (!TextUtils.isEmpty(mess)) {
						if (entity.messageid.equals("0")) {

							intent.setClass(mContext, BabyMonthlyActivity.class);
							intent.putExtra("BABYMONTHLYACTIVITY", 2);
							mContext.startActivity(intent);

						} else if(entity.type.equals("4")){//宠物玩具详情
							
							Intent intent2 = new Intent(mContext,
									BabyToyDetailsActivity.class);
							
							intent2.putExtra("MESSAGEID", mess);
							mContext.startActivity(intent2);
							
							
						}else{
							// 商品详情
							Intent intent2 = new Intent(mContext,
									BabyGoodsDetailsActivity.class);
							BabyGoodsListEntity entityGoods = new BabyGoodsListEntity();
							entityGoods.setMessageid(entity.messageid);
							entityGoods.setType(Integer.parseInt(entity.type));
							intent2.putExtra("BABYGOODSDETAILSACTIVITY",
									entityGoods);
							mContext.startActivity(intent2);

						}
					}

				}

			}
		});

		// The spinner becomes visible when loading starts and is hidden on completion and on
		// failure alike.
		imageLoader.displayImage(
				adList.get(position).img, imageView,
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
						
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						spinner.setVisibility(View.GONE);

						super.onLoadingFailed(imageUri, view, failReason);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
						
						
					}
				});
		// The same view is added at index 0 and returned, which is what isViewFromObject compares
		// against and destroyItem removes.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

	/**
	 * An empty restore and a null save mean the pager keeps no adapter state across recreation.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

}

/*
 * Shows an image loaded from a URL through the application's shared Universal Image Loader, with
 * an animated progress image in its place while the load runs. initView inflates both child images
 * into this FrameLayout and builds the display options once. The URL overloads size the progress
 * image and then call startLoadImage. That method starts the animation, and the loader listener
 * later swaps the image back in and clears isLoading. Each listener event is forwarded to the
 * optional CallBack only after that view state is updated. The resource, drawable and bitmap
 * setters show an image directly, without the loader.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrelia.core.application.MyApplication;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 需要加载进度的图片
 */
public class MyImageView extends FrameLayout {
	
	/**
	 * Holds the URL last given to either URL overload; it is passed straight on to startLoadImage.
	 */
	public String url;
	
	/**
	 * Mode value for the 35dp progress image; any mode other than small or large leaves the
	 * progress image's current layout params unchanged.
	 */
	public final static int small = 1;

	public final static int large = 2;
	
	public ImageView mImageView;
	
	public ImageView mCircularProgressView;

	/**
	 * Empty URIs show ic_empty and failures show ic_error. The view is reset before each load,
	 * images are cached on disc and decoded as ARGB_8888 with exact scaling and EXIF orientation,
	 * and they fade in over 300 ms.
	 */
	public DisplayImageOptions fadeIn_option;
	
	public AnimationDrawable mAnimationDrawable;
	
	/**
	 * Set true by onLoadingStarted and false by every terminal listener callback and by setBitmap.
	 */
	public boolean isLoading = false;
	
	public CallBack mCallBack;
	
	public int mode;
	
	public CallBack getmCallBack() {
		return mCallBack;
	}

	public void setmCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public MyImageView(Context context) {
		super(context);
		initView();
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * Shows a local resource immediately; no loader request or callback is involved.
	 */
	public void setImageView(int ResId){
		this.mImageView.setVisibility(View.VISIBLE);
		this.mCircularProgressView.setVisibility(View.INVISIBLE);
		this.mImageView.setImageResource(ResId);
	}
	
	public void setImageView(Drawable drawable){
		this.mImageView.setVisibility(View.VISIBLE);
		this.mCircularProgressView.setVisibility(View.INVISIBLE);
		this.mImageView.setImageDrawable(drawable);
	}
	
	public void setImageView(String url,int mode){
		this.url = url;
		// Both sizes are built, but only the one matching mode is applied. The progress image is
		// 60dp square for large and 35dp for small, and it is centered in the frame.
		final LayoutParams params_large = new LayoutParams(Utils.dp2px(getContext(), 60), Utils.dp2px(getContext(), 60));
		final LayoutParams params_small = new LayoutParams(Utils.dp2px(getContext(), 35), Utils.dp2px(getContext(), 35));
		params_large.gravity = Gravity.CENTER;
		params_small.gravity = Gravity.CENTER;
		if (mode == large) {
			mCircularProgressView.setLayoutParams(params_large);
		}else if (mode == small) {
			mCircularProgressView.setLayoutParams(params_small);
		}
		
		startLoadImage(this.url);
	}
	
	public void setImageView(String url,int mode,int gravity){
		this.url = url;
		final LayoutParams params_large = new LayoutParams(Utils.dp2px(getContext(), 60), Utils.dp2px(getContext(), 60));
		final LayoutParams params_small = new LayoutParams(Utils.dp2px(getContext(), 35), Utils.dp2px(getContext(), 35));
		// The caller's gravity replaces centering, and a 60dp top margin is added. For example,
		// Gravity.TOP | Gravity.CENTER_HORIZONTAL puts the progress image 60dp below the top edge.
		params_large.gravity = gravity;
		params_small.gravity = gravity;
		params_large.topMargin = Utils.dp2px(getContext(), 60);
		params_small.topMargin = Utils.dp2px(getContext(), 60);
		if (mode == large) {
			mCircularProgressView.setLayoutParams(params_large);
		}else if (mode == small) {
			mCircularProgressView.setLayoutParams(params_small);
		}
		
		startLoadImage(this.url);
	}
	
	/**
	 * Stops the progress animation and clears isLoading, so the view looks finished.
	 */
	public void setBitmap(Bitmap mBitmap){
		mImageView.setImageBitmap(mBitmap);
		mImageView.setVisibility(View.VISIBLE);
		mCircularProgressView.setVisibility(View.INVISIBLE);
		cancelAnimation();
		isLoading = false;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}

	public void initView(){ 
		// Inflated with a null parent, so the layout root's own layout_* attributes are not
		// applied; addView at the end gives it FrameLayout default params instead.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.myimageview_layout,null);
		mImageView = (ImageView) v.findViewById(R.id.imageview);
		mCircularProgressView = (ImageView) v.findViewById(R.id.circular_progressview);
		mCircularProgressView.setImageResource(R.drawable.loading_drawable);
		// The cast requires loading_drawable to be an AnimationDrawable; otherwise construction
		// fails with a ClassCastException.
		mAnimationDrawable = (AnimationDrawable)(mCircularProgressView.getDrawable());
		
		fadeIn_option = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true).cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.ARGB_8888)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300)).build();
		
		addView(v);
	}
	
	private void startAnimation(){
		mCircularProgressView.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.INVISIBLE);
		// Stopping first makes start take effect even if the animation is still running from an
		// earlier load.
		mAnimationDrawable.stop();
		mAnimationDrawable.start();
	}
	
	private void cancelAnimation(){
		mCircularProgressView.setVisibility(View.INVISIBLE);
		mImageView.setVisibility(View.VISIBLE);
		mAnimationDrawable.stop();
	}
	
	private void startLoadImage(String url){
		startAnimation();
		String s = "";
		// Null and empty URLs both become "", which the loader handles as an empty URI and shows
		// ic_empty.
		if (TextUtils.isEmpty(url)) {
			s = "";
		}else{
			s = url;
		}
		MyApplication.getInstance().getImageLoader().displayImage(s, mImageView, fadeIn_option,
				new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						// The image is hidden while the loader works; the options also reset it
						// before loading, so a previous image does not flash.
						mImageView.setVisibility(View.INVISIBLE);
						mCircularProgressView.setVisibility(View.VISIBLE);
						isLoading = true;
						if (mCallBack != null) {
							mCallBack.onLoadingStarted(arg0, arg1);
						}
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
						mImageView.setVisibility(View.VISIBLE);
						mCircularProgressView.setVisibility(View.INVISIBLE);
						// The two visibility lines above are repeated inside cancelAnimation,
						// which additionally stops the frame animation.
						cancelAnimation();
						// Cleared before the callback runs, so a CallBack that checks isLoading()
						// already sees false.
						isLoading = false;
						if (mCallBack != null) {
							mCallBack.onLoadingFailed(arg0, arg1, arg2);
						}
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
						mImageView.setVisibility(View.VISIBLE);
						mCircularProgressView.setVisibility(View.INVISIBLE);
						cancelAnimation();
						isLoading = false;
						if (mCallBack != null) {
							mCallBack.onLoadingComplete(arg0, arg1, arg2);
						}
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						mImageView.setVisibility(View.VISIBLE);
						mCircularProgressView.setVisibility(View.INVISIBLE);
						cancelAnimation();
						isLoading = false;
						if (mCallBack != null) {
							mCallBack.onLoadingCancelled(arg0, arg1);
						}
					}
				});
		
	}
	
	
	
	/**
	 * Mirrors ImageLoadingListener so callers can follow the load. Each method runs after this
	 * view has already updated its own visibility and isLoading.
	 */
	public interface CallBack {
		public void onLoadingStarted(String arg0, View arg1);
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2);
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2);
		public void onLoadingCancelled(String arg0, View arg1);
	}

}

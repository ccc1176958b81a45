/*
 * Shows an image above a title. showImage passes a URL to MyImageView and then runs three 1500 ms
 * animators together: the title fades in, this view's height goes from 180 dp to 60 dp, and a
 * third animator holds the image alpha at 1. When that third animator ends, it reports through
 * FinishCallBack and blurs the image's bitmap on a new thread. mHandler then carries the result
 * back to the thread that built the view, which sets it on the MyImageView.
 */
package com.torrelia.core.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelia.core.utils.FastBlur;
import com.torrelia.core.utils.Utils;
import com.torrelia.indergarten.core.R;

/**
 * 
 * 带渐变灰色动画的 ImageView控件
 *
 *
 */
public class ShadeImageView extends LinearLayout {
	public TextView text;
	public MyImageView image;
	public ValueAnimator animator;
	public Context context;
	public ValueAnimator animator2;
	public Handler mHandler ;
	public String name;
	public int icon;
	public ValueAnimator animator3;
	public Bitmap mBitmap;
	/**
	 * Duration in milliseconds shared by all three animators.
	 */
	public static final int TIME = 1500;
	public FinishCallBack mCallBack;
	
	public ShadeImageView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public ShadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}
	
	public  interface  FinishCallBack{
		public void onFinish(boolean finish);
	}
	/**
	 * The image callback goes straight to MyImageView; the finish callback is only stored, and is
	 * called when the image animator ends.
	 */
	public void setCallBack(MyImageView.CallBack callback,FinishCallBack mCallBack){
		this.mCallBack = mCallBack;
		if(image != null)
		image.setmCallBack(callback);
	}


	@SuppressLint("NewApi") public void initView(Context context) {
		if(mCallBack != null){
			mCallBack.onFinish(false);
		}
		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		this.setOrientation(LinearLayout.VERTICAL);
		animator = ValueAnimator.ofFloat(0, 1);
		// Runs from 1 to 1, so its updates keep the image opaque; in effect it is a 1500 ms timer
		// whose end starts the blur.
		animator3 = ValueAnimator.ofFloat(1, 1);
		// Converted to pixels once here, so the height range follows the screen density at
		// construction; at density 2 it is 360 px to 120 px.
		animator2 = ValueAnimator.ofFloat(Utils.dp2px(context, 180),
				Utils.dp2px(context, 60));
		animator.setDuration(TIME);
		animator2.setDuration(TIME);
		animator3.setDuration(TIME);

		final View v = LayoutInflater.from(getContext()).inflate(
				R.layout.shade_imageview, null);

		text = (TextView) v.findViewById(R.id.shade_text);

		image = (MyImageView) v.findViewById(R.id.shade_image);

		// The handler is bound to the looper of the thread running initView; for any message it
		// only copies mBitmap, which the blur thread writes, onto the image.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (mBitmap != null) {
					image.setBitmap(mBitmap);
				}
				return false;
			}
		});

		this.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		v.setLayoutParams(params);
		this.addView(v);

	}

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public void startAnimator() {
		animator.start();
		animator2.start();
		animator3.start();

		animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				// Fresh RelativeLayout params are built on every frame, so the view gets only a
				// width and height, without any margins or rules it had before.
				android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, (int) value);

				ShadeImageView.this.setLayoutParams(params);
			}
		});

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				text.setAlpha(value);
				text.invalidate();
			}
		});

		animator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();

				image.setAlpha(value);
				image.invalidate();
			}
		});
		animator3.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mCallBack != null){
					mCallBack.onFinish(true);
				}
				// 在后台线程中对当前图片做模糊处理
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Checks run in order so nothing null is dereferenced; the cast below
						// needs the drawable to be a BitmapDrawable, or it throws
						// ClassCastException on this thread.
						if(image == null || image.getmImageView() == null 
								|| image.getmImageView().getDrawable() == null){
							return;
						}
						Bitmap bitmap  =  (((BitmapDrawable) image.getmImageView().getDrawable()).getBitmap());
						if (bitmap == null) {
							return;
						}
						// mBitmap is written before the message is sent, so the handler reads the
						// new value; the handler ignores the message code.
						mBitmap = FastBlur.doBlur(bitmap, 20, true);
						mHandler.sendEmptyMessage(100);
					}
				});
				thread.start();
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		text.setText(name);
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
		// The icon becomes the MyImageView's background, not its image content.
		image.setBackgroundResource(icon);
	}
	
	public ImageView getImage() {
		return image.getmImageView();
	}
	
	public void showImage(String url) {
		// The animators start right after setImageView returns; if no drawable is in place when
		// they end 1500 ms later, the blur thread returns without blurring.
		image.setImageView(url, MyImageView.small);
		startAnimator();
	}
}

/*
 * Builds a radial pop-out menu: tapping the center image sends each item view outward from the
 * middle along its own angle and distance, and the next tap pulls them back. initView stores the
 * sizes and items, creates a Handler on the calling thread and calls layout, which stacks the
 * hidden items and adds the center view last. Each toggle starts a worker thread that posts one
 * message per item, 150 ms apart. The Handler runs pop1 or pop2 for each message, animating that
 * view with a ValueAnimator. The flags taning and isTan, shared across these threads and
 * callbacks, gate each toggle.
 */
package com.torrelia.core.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrelia.core.entity.ViewEntity;
import com.torrelia.core.utils.ImageUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PopButton extends FrameLayout {

	public Context context;

	/**
	 * Items in send order; each entity supplies the view, angle in degrees, travel length in
	 * pixels and duration in milliseconds.
	 */
	public List<ViewEntity> viewList = new ArrayList<ViewEntity>();

	/**
	 * Size given to the center view's layout params.
	 */
	public int width, height;

	/**
	 * Image URI for the center view, loaded through ImageUtil.Showbitmap.
	 */
	public String certerBg = "";

	public Handler handler;

	/**
	 * True once a pop-out loop has posted every item; a tap on the center then collapses instead
	 * of expanding.
	 */
	public boolean isTan = false;

	/**
	 * True while a toggle is sending items or an item animation is running; cleared 150 ms after
	 * an animation ends or is cancelled.
	 */
	public boolean taning = false;

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public RedPointImageView centerView;

	/**
	 * Starts false and is reset by layout, so taps on the center are ignored until setEnable(true)
	 * is called.
	 */
	public boolean isEnable = false;

	public PopButton(Context context) {
		super(context);
		this.context = context;
	}

	public PopButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Must run before any toggle, since the handler and centerView are created here; the handler
	 * is bound to the calling thread's looper.
	 */
	public void initView(List<ViewEntity> viewList, String image, int width,
			int height, boolean isNewMessage) {
		this.width = width;
		this.height = height;
		this.certerBg = image;
		this.viewList = viewList;
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int what = msg.what;
				ViewEntity entity = (ViewEntity) msg.getData().getSerializable(
						"entity");
				if (entity != null) {
					// what 1 comes from popLayout_out and moves the view outward; any other value,
					// 2 from popLayout_in, moves it back.
					if (what == 1)
						pop1(entity);
					else
						pop2(entity);
				}

				return false;
			}
		});
		this.layout(isNewMessage);
	}

	/**
	 * 设置是否有消息并有新消息事调用
	 * 
	 */
	public void setNewMessage(boolean isNewMessage) {
		// Needs a non-empty viewList whose last entity's view is a RedPointImageView, or the get
		// or the cast fails.
		centerView.setShowPoint(isNewMessage);
		ViewEntity entity = viewList.get(viewList.size() - 1);
		RedPointImageView mRedPointImageView = (RedPointImageView) entity.v;
		mRedPointImageView.setShowPoint(isNewMessage);
	}

	public void addCenterView(boolean isNewMessage) {
		centerView.setEdge(true);
		
		if (isNewMessage) {
			centerView.setShowPoint(true);
		} else {
			centerView.setShowPoint(false);
		}
		centerView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ignored while an animation is running or before setEnable(true); otherwise it
				// collapses when isTan is set and expands when it is not.
				if (!taning && isEnable) {
					if (isTan) {
						popLayout_in();
					} else {
						popLayout_out();
					}
				}
			}
		});
		if (TextUtils.isEmpty(certerBg)) {
			certerBg = "";
		} else {
			try {
				throw new Exception("please add center backgroud");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Whether the image loads, fails or is cancelled, the last child, which is the center view
		// added last by layout, is made visible.
		ImageUtil.Showbitmap(certerBg, centerView.getImg(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						for (int i = 0; i < getChildCount(); i++) {
							View v = getChildAt(i);
							if (i == getChildCount() - 1)
								v.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						for (int i = 0; i < getChildCount(); i++) {
							View v = getChildAt(i);
							if (i == getChildCount() - 1)
								v.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						for (int i = 0; i < getChildCount(); i++) {
							View v = getChildAt(i);
							if (i == getChildCount() - 1)
								v.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Item views are added first and the center view last, so the center draws on top and is the
	 * last child that the load callbacks reveal.
	 */
	public void layout(boolean isNewMessage) {
		isEnable = false;
		centerView = new RedPointImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
				height);
		params.gravity = Gravity.CENTER;
		for (int i = 0; i < viewList.size(); i++) {
			ViewEntity entity = viewList.get(i);
			entity.v.setVisibility(View.INVISIBLE);
			// A view can have only one parent, so it is detached from any earlier container before
			// being added here.
			if (entity.v.getParent() != null)
				((ViewGroup) entity.v.getParent()).removeView(entity.v);
			addView(entity.v);
		}
		centerView.setLayoutParams(params);
		centerView.setVisibility(View.INVISIBLE);
		if (centerView.getParent() != null) {
			((ViewGroup) centerView.getParent()).removeView(centerView);
		}
		addView(centerView);
		addCenterView(isNewMessage);
	}

	/**
	 * Collapses the items only when they are out and no toggle is in progress.
	 */
	public void suoLayout() {
		if (!taning && isTan)
			popLayout_in();
	}

	public void popLayout_out() {
		// Item views start invisible, so every child is shown before the outward animations begin.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (v.getVisibility() != View.VISIBLE)
				v.setVisibility(View.VISIBLE);
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Checked on the worker thread, so a second toggle started while taning is true
				// exits without sending anything.
				if (!taning) {
					taning = true;
					for (int i = 0; i < viewList.size(); i++) {
						try {
							ViewEntity entity = viewList.get(i);
							Bundle bun = new Bundle();
							bun.putSerializable("entity", entity);
							Message msg = new Message();
							msg.setData(bun);
							msg.what = 1;
							handler.sendMessage(msg);
							// Spaces the item animations 150 ms apart; with 4 items the last
							// message is sent about 450 ms after the first.
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Set only after every message is sent, so a tap during the loop is still
					// treated as an expand.
					isTan = true;
				}
			}
		});
		thread.start();
	}

	public void popLayout_in() {
		// Unlike popLayout_out, visibility is left unchanged; views return to the center but stay
		// visible.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!taning) {
					taning = true;
					for (int i = 0; i < viewList.size(); i++) {
						try {
							ViewEntity entity = viewList.get(i);
							Bundle bun = new Bundle();
							bun.putSerializable("entity", entity);
							Message msg = new Message();
							msg.setData(bun);
							msg.what = 2;
							handler.sendMessage(msg);
							Thread.sleep(150);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isTan = false;
				}
			}
		});
		thread.start();
	}

	/**
	 * 弹出动画：从中心沿 entity.angle 方向移出 entity.length
	 * 
	 * @param entity
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pop1(final ViewEntity entity) {
		final View v = entity.v;
		// Top-left corner that centers v in this layout, taken from measured sizes, so both views
		// must have been measured.
		final float x = (getMeasuredWidth() - v.getMeasuredWidth()) / 2;
		final float y = (getMeasuredHeight() - v.getMeasuredHeight()) / 2;

		if (v != null) {
			ValueAnimator animator = ValueAnimator.ofFloat(0, entity.length);
			animator.setDuration(entity.duration);
			animator.start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Float value = (Float) valueAnimator.getAnimatedValue();
					// At the final value no new layout is applied; instead taning is cleared 150
					// ms later, as onAnimationEnd also does.
					if (value < entity.length) {
						taning = true;
						// Screen y grows downward, so y is reduced to move up: angle 0 goes right
						// and 90 goes up. For angle 90 and value 100 the top edge sits 100 pixels
						// above the centered y.
						v.layout(
								(int) (x + value
										* Math.cos(Math.toRadians(entity.angle))),
								(int) (y - value
										* Math.sin(Math.toRadians(entity.angle))),
								(int) (x + value
										* Math.cos(Math.toRadians(entity.angle)))
										+ v.getMeasuredWidth(),
								(int) (y - value
										* Math.sin(Math.toRadians(entity.angle)))
										+ v.getMeasuredHeight());
					} else {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							public void run() {
								taning = false;
							}
						}, 150);
					}
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					taning = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					Handler mHander = new Handler();
					mHander.postDelayed(new Runnable() {
						public void run() {
							taning = false;
						}
					}, 150);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					Handler mHander = new Handler();
					mHander.postDelayed(new Runnable() {
						public void run() {
							taning = false;
						}
					}, 150);
				}
			});
		}
	}

	/**
	 * 收回动画：从当前位置沿 entity.angle 反方向移回
	 * 
	 * @param entity
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void pop2(final ViewEntity entity) {
		final View v = entity.v;
		// Starts from the view's current position rather than the center, so it undoes a prior
		// pop1 only when angle and length are unchanged.
		final float x = v.getX();
		final float y = v.getY();

		if (v != null) {
			ValueAnimator animator = ValueAnimator.ofFloat(0, entity.length);
			animator.setDuration(entity.duration);
			animator.start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					Float value = (Float) valueAnimator.getAnimatedValue();
					if (value < entity.length) {
						taning = true;
						// Mirror of pop1's offsets: for angle 0 and value 100 the view sits 100
						// pixels left of where it started.
						v.layout(
								(int) (x - value
										* Math.cos(Math.toRadians(entity.angle))),
								(int) (y + value
										* Math.sin(Math.toRadians(entity.angle))),
								(int) (x - value
										* Math.cos(Math.toRadians(entity.angle)))
										+ v.getMeasuredWidth(),
								(int) (y + value
										* Math.sin(Math.toRadians(entity.angle)))
										+ v.getMeasuredHeight());
					} else {
						Handler mHander = new Handler();
						mHander.postDelayed(new Runnable() {
							public void run() {
								taning = false;
							}
						}, 150);
					}
				}
			});
			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {
					taning = true;
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					Handler mHander = new Handler();
					mHander.postDelayed(new Runnable() {
						public void run() {
							taning = false;
						}
					}, 150);
				}

				@Override
				public void onAnimationCancel(Animator animator) {
					Handler mHander = new Handler();
					mHander.postDelayed(new Runnable() {
						public void run() {
							taning = false;
						}
					}, 150);
				}
			});
		}
	}

}

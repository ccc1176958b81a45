/*
 * Stacks a RoundImageView filling the frame under a 10 dp red dot pinned top right, which stays
 * hidden until setShowPoint(true). Callers load the picture through getImg. setEdge gives the
 * image a white oval background and 2 dp padding, and RoundImageView's circular clip leaves that
 * padding visible as a ring.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 带红点的圆形图片: a RoundImageView with a small red dot at its top right.
 */
public class RedPointImageView extends FrameLayout {
	private RoundImageView img;
	private View point;

	public RedPointImageView(Context context) {
		super(context);
		init();
	}

	public RedPointImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		img = new RoundImageView(getContext());
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(img, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// 10 dp in pixels, e.g. 30 px at density 3.
		int size = dp(10);
		point = new View(getContext());
		point.setBackgroundDrawable(oval(0xffff0000));
		point.setVisibility(View.GONE);
		// Added after the image so the dot draws over it.
		addView(point, new LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
	}

	private int dp(int v) {
		// The cast truncates: 10 dp at density 1.5 gives 15 px, 2 dp at 1.75 gives 3 px.
		return (int) (v * getResources().getDisplayMetrics().density);
	}

	private GradientDrawable oval(int color) {
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		d.setColor(color);
		return d;
	}

	public ImageView getImg() {
		return img;
	}

	public void setShowPoint(boolean show) {
		point.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** A white ring around the image. */
	public void setEdge(boolean edge) {
		int p = edge ? dp(2) : 0;
		img.setBackgroundDrawable(edge ? oval(0xffffffff) : null);
		// Zero padding with no background removes the ring; padding shrinks RoundImageView's
		// circle, uncovering the oval behind it.
		img.setPadding(p, p, p, p);
	}
}

/*
 * Clips the normal ImageView drawing to a circle centred in the padded area with half the smaller
 * side as radius; the background is drawn outside onDraw and stays unclipped.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: draws its image clipped to the largest circle inside the padding.
 */
public class RoundImageView extends ImageView {
	private final Path path = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		path.reset();
		// Example: a 100x80 content area gives a radius of 40 centred at (50, 40) plus the padding
		// offsets.
		path.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring drops the clip so nothing drawn later on this canvas is cut.
		canvas.restore();
	}
}

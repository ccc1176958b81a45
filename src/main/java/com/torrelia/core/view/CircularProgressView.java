/*
 * Draws a spinning arc whose angle and length come only from the clock, so it keeps no animation
 * state. Each draw schedules the next one about 30 ms later while the view is shown, and redrawing
 * stops once it is hidden.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度: an indeterminate arc turning while the view is shown.
 */
public class CircularProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
		paint.setColor(0xff8ee448);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float s = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// Insetting by half the stroke keeps the stroke from being clipped. The arc sits in the
		// top-left square of the smaller side.
		rect.set(s, s, size - s, size - s);
		long t = SystemClock.uptimeMillis();
		// The start angle turns a full circle every 1200 ms. The sweep goes from 270 degrees at t
		// % 2000 = 0 down to 90 at 1000, and back up to 270.
		canvas.drawArc(rect, (t * 360 / 1200) % 360, 90 + 180 * Math.abs((t % 2000) - 1000) / 1000f, false, paint);
		if (isShown())
			postInvalidateDelayed(30);
	}
}

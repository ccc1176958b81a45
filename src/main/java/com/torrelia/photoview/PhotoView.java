/*
 * Keeps three matrices: base fits the drawable centred in the view, supp holds the user's zoom and
 * pan, and draw, their product, is set as the image matrix. update recomputes base and clears supp
 * whenever the drawable or size changes. Gesture callbacks change supp and call apply, which also
 * corrects supp so the picture leaves no gap at an edge. Zoom limits read supp alone, so 1 means
 * fitted. canScrollHorizontally tells a paging parent whether the picture still extends past a
 * side.
 */
package com.torrelia.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable ImageView: the picture is fitted to the view, pinching zooms between 1x and 3x,
 * a double tap toggles 2x, a zoomed picture can be dragged; a ViewPager parent pages only once
 * the picture can move no further that way.
 */
public class PhotoView extends ImageView {
	private static final float MAX = 3f, MID = 2f;
	private Matrix base, supp, draw;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gesture;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		base = new Matrix();
		supp = new Matrix();
		draw = new Matrix();
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the factor so the zoom stays between 1 and 3: at scale 2.8 a factor of
				// 1.2 is cut to 3 / 2.8, about 1.07.
				float s = getScale(), f = Math.max(1f / s, Math.min(MAX / s, d.getScaleFactor()));
				supp.postScale(f, f, d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x it jumps to 2x, otherwise back to 1x, about the tapped point; from 1.5
				// it scales by 2 / 1.5, about 1.33.
				float s = getScale(), t = s < MID ? MID : 1f;
				supp.postScale(t / s, t / s, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx and dy are the distances since the previous scroll event, positive when the
				// finger moves left or up, hence the negation.
				supp.postTranslate(-dx, -dy);
				apply();
				return true;
			}
		});
		// Does nothing yet, since the view has no size; onSizeChanged runs it again.
		update();
	}

	/** The fit-center matrix does the scale type's work, so the type stays MATRIX. */
	@Override
	public void setScaleType(ScaleType scaleType) {
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		update();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	private float getScale() {
		float[] v = new float[9];
		supp.getValues(v);
		// supp only ever receives uniform scales and translations, so its x scale is the zoom
		// factor.
		return v[Matrix.MSCALE_X];
	}

	private void update() {
		Drawable d = getDrawable();
		// base is still null when the ImageView constructor sets a drawable from XML, since this
		// class's fields are assigned only after super returns.
		if (base == null || d == null || getWidth() == 0)
			return;
		base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		supp.reset();
		apply();
	}

	/** Keeps the picture centred when smaller than the view, otherwise covering it. */
	private void apply() {
		draw.set(base);
		draw.postConcat(supp);
		RectF r = displayRect();
		if (r != null) {
			// Measured on the uncorrected product, then added to both supp and draw so draw stays
			// equal to base followed by supp.
			float dx = shift(r.left, r.right, getWidth()), dy = shift(r.top, r.bottom, getHeight());
			supp.postTranslate(dx, dy);
			draw.postTranslate(dx, dy);
		}
		setImageMatrix(draw);
	}

	private RectF displayRect() {
		Drawable d = getDrawable();
		if (d == null || draw == null)
			return null;
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		draw.mapRect(r);
		return r;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF r = displayRect();
		// The 1 px tolerance keeps float rounding at an edge from blocking paging.
		return r != null && (direction > 0 ? r.right > getWidth() + 1 : r.left < -1);
	}

	private float shift(float start, float end, int size) {
		// Smaller than the view: centre it, e.g. 300 px wide starting at 20 in a 400 px view moves
		// by 50 - 20 = 30.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// Larger than the view: a gap at the start is closed by moving the start to 0, a gap at
		// the end by moving the end to the view size.
		if (start > 0)
			return -start;
		return end < size ? size - end : 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Both detectors see every event, and the view always consumes the touch.
		scaleDetector.onTouchEvent(e);
		gesture.onTouchEvent(e);
		return true;
	}
}

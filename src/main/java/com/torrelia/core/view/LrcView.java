/*
 * Draws lyric rows around the view's vertical middle, with row current on the centre line.
 * Playback moves current through seekTo. A drag shifts all rows by dragOffset, and on release
 * current snaps to the nearest row and that row's time is reported. While dragging, playback
 * updates are ignored so the lyrics do not jump under the finger.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torrelia.core.entity.LrcRow;

import java.util.List;

/**
 * 歌词控件: the current row is highlighted in the middle; dragging the lyrics picks another row
 * and reports its time through OnSeekToListener.
 */
public class LrcView extends View {
	private List<LrcRow> rows;
	private int current;
	/**
	 * dragOffset is how far the finger has pulled the lyrics up since the drag began, in pixels;
	 * lastY is the previous touch y.
	 */
	private float scale = 1, dragOffset, lastY;
	private boolean dragging;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSeekToListener listener;

	public interface OnSeekToListener {
		void onSeekTo(int progress);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSeekToListener(OnSeekToListener listener) {
		this.listener = listener;
	}

	public void setLrcRows(List<LrcRow> rows) {
		this.rows = rows;
		current = 0;
		invalidate();
	}

	public void setLrcScalingFactor(float scale) {
		this.scale = scale;
		invalidate();
	}

	public void reset() {
		rows = null;
		current = 0;
		invalidate();
	}

	/** Highlights the last row starting at or before progress (ms); while the lyrics are dragged only user seeks apply. */
	public void seekTo(int progress, boolean fromSeekBar, boolean fromUser) {
		if (rows == null || rows.isEmpty() || (dragging && !fromUser))
			return;
		// Walks back from the last row and expects rows in ascending time order. Rows at 0, 5000
		// and 9000 with progress 6000 give row 1. Progress before the first row gives row 0.
		int i = rows.size() - 1;
		while (i > 0 && rows.get(i).getTime() > progress)
			i--;
		current = i;
		invalidate();
	}

	private float rowHeight() {
		return paint.getTextSize() * 1.8f;
	}

	private int centerRow() {
		// With a row height of 48 px and dragOffset 100, round(2.08) puts the row two ahead of
		// current at the centre. The result is clamped into the list.
		return Math.max(0, Math.min(rows.size() - 1, current + Math.round(dragOffset / rowHeight())));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Set before the null check on every draw. rowHeight and centerRow read this size, so
		// touch handling uses the size from the latest draw.
		paint.setTextSize(16 * getResources().getDisplayMetrics().density * scale);
		if (rows == null)
			return;
		int center = dragging ? centerRow() : current;
		float lh = rowHeight();
		for (int i = 0; i < rows.size(); i++) {
			// With a height of 600, lh 48 and current 3, row 5 is drawn at y = 300 + 96, minus
			// dragOffset.
			float y = getHeight() / 2f + (i - current) * lh - dragOffset;
			// Rows more than one row height outside the view are skipped.
			if (y < -lh || y > getHeight() + lh)
				continue;
			paint.setColor(i == center ? 0xff8ee448 : 0xff999999);
			canvas.drawText(rows.get(i).getContent(), getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (rows == null || rows.isEmpty())
			return false;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes the offset larger, which brings later rows toward the
			// centre.
			dragOffset += lastY - e.getY();
			lastY = e.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps and reports on both release and cancel. A tap without movement reports the
			// current row's time.
			current = centerRow();
			dragOffset = 0;
			dragging = false;
			invalidate();
			if (listener != null)
				listener.onSeekTo((int) rows.get(current).getTime());
			break;
		}
		// Returning true keeps the later events of the gesture coming to this view.
		return true;
	}
}

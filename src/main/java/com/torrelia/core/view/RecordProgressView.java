/*
 * Draws recorded lengths as bars laid end to end, scaled so 15000 ms spans the full width, each
 * followed by a 2 px white divider. While the state is START, a live bar grows from the end of the
 * stored ones by the time since setCurrentState(START), and the view redraws itself about every 30
 * ms. Callers add each finished length with putProgressList.
 */
package com.torrelia.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录制进度: recorded segments (ms) side by side out of 15 s, and while recording the running
 * segment growing from the moment START was set.
 */
public class RecordProgressView extends View {
	private static final int MAX = 15000;
	private final List<Integer> progressList = new ArrayList<Integer>();
	private final Paint paint = new Paint();
	private State state = State.PAUSE;
	private long startTime;

	public enum State {
		START, PAUSE
	}

	public RecordProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentState(State state) {
		this.state = state;
		// Each START restarts the timer, so the live bar measures only the current segment.
		if (state == State.START)
			startTime = System.currentTimeMillis();
		invalidate();
	}

	public void putProgressList(int time) {
		progressList.add(time);
		invalidate();
	}

	public void clrProgressList() {
		progressList.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), x = 0;
		for (int time : progressList) {
			// Example: 3000 ms in a 300 px view is 300 * 3000 / 15000 = 60 px wide.
			x = bar(canvas, x, w * time / MAX, h);
			paint.setColor(0xffffffff);
			canvas.drawRect(x - 2, 0, x, h, paint);
		}
		if (state == State.START) {
			long time = System.currentTimeMillis() - startTime;
			// Elapsed time is capped at 15000 ms, and bar never draws past the right edge.
			bar(canvas, x, w * Math.min(time, MAX) / MAX, h);
			// Redrawing stops once 15 s have passed, or on the first frame after the state leaves
			// START.
			if (time < MAX)
				postInvalidateDelayed(30);
		}
	}

	private float bar(Canvas canvas, float x, float len, float h) {
		paint.setColor(0xff8ee448);
		canvas.drawRect(x, 0, Math.min(x + len, getWidth()), h, paint);
		// Returns the unclipped end, which is where the next bar starts.
		return x + len;
	}
}

/*
 * Draws one or more animated polylines over the ChartXYView axes, scaling each point from data
 * units to pixels relative to the origin. setStart starts every line's animator. Each drawChart
 * then reveals the points whose index does not exceed the animator's current value, marks each
 * with a dot and its y value, and strokes the path solid or dashed. Redraws are requested until
 * every line's animated value equals its point count.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.torrelia.core.entity.LineEntity;
import com.torrelia.core.utils.Utils;

import java.util.List;

public class ChartLineView extends ChartXYView {
	public boolean isStart = false;
	public List<LineEntity> list;
	public boolean isComplete = false;

	public ChartLineView(Context context) {
		super(context);
	}

	public ChartLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public void setStart(boolean isStart) {
		// isStart is stored even when list is null, but then no animator runs and no redraw is
		// requested.
		this.isStart = isStart;
		if (list != null) {
			isComplete = false;
			for (int i = 0; i < list.size(); i++) {
				LineEntity entity = list.get(i);
				if (entity != null) {
					entity.animator.start();
				}
			}
			postInvalidate();
		}
	}

	public List<LineEntity> getList() {
		return list;
	}

	public void setList(List<LineEntity> list) {
		this.list = list;
	}

	@SuppressLint("NewApi")
	@Override
	public void drawChart(Canvas canvas, PointF centerPoint,
			List<PointF> xPointList, List<PointF> yPointList) {
		if (!isStart || list == null) {
			return;
		}
		super.drawChart(canvas, centerPoint, xPointList, yPointList);
		boolean allComplete = true;
		for (int j = 0; j < list.size(); j++) {
			LineEntity line = list.get(j);
			if (line != null) {
				List<PointF> pointList = line.pointList;
				Path path = new Path();
				for (int i = 0; i < pointList.size(); i++) {
					PointF lintPiont = pointList.get(i);
					// The animated value works as a count of revealed points: at 2.5, points 0, 1
					// and 2 are included.
					if (((Float) line.animator.getAnimatedValue()).floatValue() >= i) {
						if (i == 0) {
							// x is a pixel offset from the origin. y is in data units, scaled by
							// yLength / yRelaLength and subtracted because screen y grows
							// downward. With yLength 300 and yRelaLength 100, a y of 50 lands 150
							// pixels above the origin.
							path.moveTo(lintPiont.x  + centerPoint.x, centerPoint.y  - lintPiont.y
									* entity.yLength / entity.yRelaLength);
						} else {
							path.lineTo(lintPiont.x  + centerPoint.x, centerPoint.y  - lintPiont.y
									* entity.yLength / entity.yRelaLength);
						}

						setPaint(line.color, line.width, 2);
						canvas.drawCircle(lintPiont.x  + centerPoint.x, centerPoint.y  - lintPiont.y
								* entity.yLength / entity.yRelaLength,4, mPaint);

						setTextPaint(Color.BLACK, 35);
						canvas.drawText(String.valueOf(Utils.baoliu(lintPiont.y, "0")),lintPiont.x  + centerPoint.x
								+ 15, centerPoint.y  - lintPiont.y
								* entity.yLength / entity.yRelaLength, mPaint);
						// Restores the stroke paint after the label so the next dot and the path
						// use the line's colour and width.
						setPaint(line.color, line.width, 2);

					}
				}
				if (line.isDash) {
					PathEffect effects = new DashPathEffect(new float[]{10,
							10}, 1);
					mPaint.setPathEffect(effects);
				}else {
					mPaint.setPathEffect(null);
				}
				canvas.drawPath(path, mPaint);
				// Clearing the effect keeps the dash from carrying over into the next line's dots
				// or any later use of the shared mPaint.
				mPaint.setPathEffect(null);

				// This reads the completion flag left by the previous frame, so one more frame is
				// drawn after the last line finishes.
				if (!isComplete) {
					postInvalidate();
				}

				// Completion is set only once every line's animated value equals its point
				// count.
				if(((Float) line.animator.getAnimatedValue()).floatValue()!=pointList.size()){
					allComplete=false;
				}
			}
		}
		isComplete = allComplete;
	}
}

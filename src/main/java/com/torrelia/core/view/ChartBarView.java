/*
 * Draws animated bars over the axes that ChartXYView lays out. setStart starts each bar's animator
 * and requests a redraw. Each drawChart call then scales every bar's value by its animator's
 * progress and calls postInvalidate again until all bars reach full progress. The i-th bar sits at
 * the i-th x tick position passed in by the base class, so date must hold at least as many entries
 * as there are x ticks.
 */
package com.torrelia.core.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;

import com.torrelia.core.entity.BarEntity;
import com.torrelia.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ChartBarView extends ChartXYView {

	// 横向、纵向 常量
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	// 横向、纵向
	public int oritation = HORIZONTAL;
	public boolean isStart = false;
	public List<BarEntity> date = new ArrayList<BarEntity>();
	public boolean isComplete = false;

	public List<BarEntity> getDate() {
		return date;
	}

	public void setDate(List<BarEntity> date) {
		this.date = date;
	}

	public int getOritation() {
		return oritation;
	}

	public void setOritation(int oritation) {
		this.oritation = oritation;
	}

	public boolean isStart() {
		return isStart;
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setStart(boolean isStart) {
		this.isStart = isStart;// isStart 为 false 时未开始
		// Clearing isComplete lets drawChart keep requesting frames for the new run of animations.
		isComplete = false;
		for (int i = 0; i < date.size(); i++) {
			BarEntity barEntity = date.get(i);
			// Animators with a zero duration are not started.
			if (barEntity.animator.getDuration() > 0) {
				barEntity.animator.start();
			}
		}
		postInvalidate();
	}

	@Override
	@SuppressLint("NewApi")
	public void drawChart(Canvas canvas, PointF centerPoint,
						  List<PointF> xPointList, List<PointF> yPointList) {
		// Until setStart(true) no bars are drawn, though ChartXYView still draws the axes before
		// calling this hook.
		if (!isStart) {
			return;
		}
		super.drawChart(canvas, centerPoint, xPointList, yPointList);
		switch (oritation) {
			case HORIZONTAL:
				int temp = 0;// 最终完成条件
				for (int i = 0; i < xPointList.size(); i++) {
					BarEntity barEntity = date.get(i);
					PointF point = xPointList.get(i);
					setPaint(barEntity.color, 3, 1);

					// The animated value divided by animatorValue is the progress fraction. For
					// example, value 200 with animated value 50 and animatorValue 100 gives a bar
					// 100 pixels high. The cast requires the animator to produce Float values.
					float value = barEntity.value
							* (((Float) barEntity.animator.getAnimatedValue()) / barEntity.animatorValue);
					if (value > 0) {
						canvas.drawRect(point.x - barEntity.width / 2, point.y
										- barEntity.bottomMargin - value, point.x
										+ barEntity.width / 2, point.y
										- barEntity.bottomMargin, mPaint
						);
						setTextPaint(Color.BLACK, 35);
						if (value >= 0) {
							// With yRelaLength set, the label converts the pixel height back to
							// data units as value * yRelaLength / yLength. For example, 100 pixels
							// on a 300-pixel axis spanning 60 units gives 20. Otherwise the raw
							// pixel height is formatted.
							if (entity.yRelaLength > 0) {
								canvas.drawText(Utils.baoliu(value
														* entity.yRelaLength / entity.yLength, "0"),
										point.x - barEntity.width / 2,
										point.y - barEntity.bottomMargin - value
												- Utils.dp2px(context, 15), mPaint);
							} else {
								canvas.drawText(Utils.baoliu(value, "0"), point.x
										- barEntity.width / 2, point.y
										- barEntity.bottomMargin - value
										- Utils.dp2px(context, 15), mPaint);
							}

							// Restores the bar colour and fill style after setTextPaint changed
							// the shared mPaint.
							setPaint(barEntity.color, 3, 1);
						}
					}

					// The comparison is exact, so a bar counts as finished only when its animated
					// value ends exactly at animatorValue.
					if (((Float) barEntity.animator.getAnimatedValue())
							.floatValue()
							/ barEntity.animatorValue == 1f) {// 当所有的bar都画完是代表结束了
						temp += 1;
					}
				}
				if (temp == xPointList.size()) {
					isComplete = true;
				}
				break;

			// The vertical orientation draws no bars.
			case VERTICAL:
				break;
		}
		// Each frame schedules the next one until every bar is complete, which is what moves the
		// animation forward.
		if (!isComplete) {
			postInvalidate();
		}

	}

	public ChartBarView(Context context) {
		super(context);
	}

	public ChartBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

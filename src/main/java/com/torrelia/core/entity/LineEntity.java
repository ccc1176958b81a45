/*
 * Describes one chart line: its points, color, width and dash flag, plus a float animator that the
 * constructor sets to run from zero up to the number of points.
 */
package com.torrelia.core.entity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LineEntity {

    /**
     * 线的点集合
     */
    public List<PointF> pointList = new ArrayList<PointF>();
    /**
     * 线的颜色
     */
    public int color = Color.BLACK;
    /**
     * 线的宽度
     */
    public int width = 3;
    /**
     * 是否虚线
     */
    public boolean isDash = false;
    /**
     * 动画
     */
    public ValueAnimator animator = ValueAnimator.ofFloat(1f, 200f);

    public float animatorValue;

    /**
     * 构造 一条线 一条曲线
     * 
     * @param pointList
     *            点集合
     * @param duration
     *            动画时长
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LineEntity(List<PointF> pointList, int duration) {
        this.pointList = pointList;
        animatorValue = pointList.size();
        // Replaces the default 1-to-200 animator so the animated value spans the number of points;
        // with five points it runs from 0 to 5 over the given duration.
        animator = ValueAnimator.ofFloat(0f, animatorValue);
        animator.setDuration(duration);

    }


}

/*
 * Describes one point on a chart axis: its position, color, whether it is drawn, and a label with
 * its size, color and x and y padding.
 */
package com.torrelia.core.entity;

import android.graphics.Color;
import android.graphics.PointF;

/**
 * 
 * @Filename: XYPoint.java
 * @Description: 坐标轴上的每个点
 * 
 */
public class XYPoint {

    /**
     * 点的坐标
     */
    public PointF p;

    /**
     * 点的颜色
     */
    public int color = Color.BLACK;

    /**
     * 是否画点
     */
    public boolean isDraw = true;

    /**
     * 描述名称
     */
    public String name="";

    public int nameSize = 35;

    public int nameColor = Color.BLACK;

    public float xPending = 40;

    public float yPending = 30;

    public int image = -1;


}

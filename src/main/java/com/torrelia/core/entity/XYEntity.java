/*
 * Configures a two-axis chart: spacing, line widths, colors, dash flags, axis names and the list
 * of points on each axis. The caller sets the axis lengths; getXDistence and getYDistence divide
 * each length by its point count to give the step between points.
 */
package com.torrelia.core.entity;

import android.graphics.Color;

import java.util.ArrayList;

public class XYEntity {

    /**
     * x点之间的距离
     */
    public int exirtDistence_x = 50;

    /**
     * y点之间的距离
     */
    public int exirtDistence_y = 50;

    /**
     * Total x-axis length; while it stays 0, getXDistence returns 0.
     */
    public float xLength;

    public float yLength;
    /**
     * 中心点颜色
     */
    public int centerColor = Color.BLACK;

    /**
     * 中心点大小
     */
    public int centerSize = 35;

    public int centerPending = 25;

    /**
     * x坐标间距
     */
    public float xPending = 20;

    /**
     * y坐标间距
     */
    public float yPending = 20;
    /**
     * x点的相对位置，从左边点的距x轴的距离
     */
    public float xRelaLength = 0;
    /**
     * y点的相对位置，从左边点的距y轴的距离
     */
    public float yRelaLength = 0;

    /**
     * x轴线宽
     */
    public float xWidth = 3;
    /**
     * y轴线宽
     */
    public float yWidth = 3;

    /**
     * x点宽度
     */
    public float xPointWidth = 3;
    /**
     * y点宽度
     */
    public float yPointWidth = 3;

    /**
     * x轴线条颜色
     */
    public int xLineColor = Color.BLACK;
    /**
     * y轴线条颜色
     */
    public int yLineColor = Color.BLACK;

    /**
     * x轴scale
     */
    public String xLineName = "";
    /**
     * x轴scale间距
     */
    public int xLineNSpace = 30;

    /**
     * y轴scale
     */
    public String yLineName = "";
    /**
     * y轴scale间距
     */
    public int yLineNSpace = 30;

    /**
     * 虚线的颜色
     */
    public int dashColor = 0xFFCCCDCD;

    public boolean rightPoint = false;

    public boolean xLineDash = false;

    public boolean yLineDash = false;

    public XYEntity() {

    }

    public ArrayList<XYPoint> xPointList = new ArrayList<XYPoint>();
    public ArrayList<XYPoint> yPointList = new ArrayList<XYPoint>();

    /**
     * 获取x轴上点与点之间的距离
     */
    public float getXDistence() {
        float distence = 0;
        // Both a positive length and at least one point are required, so an empty list never
        // divides by zero; a length of 600 with 4 points gives a step of 150.
        if (xLength > 0 && xPointList.size() > 0) {
            distence = xLength / xPointList.size();
        }

        return distence;
    }

    /**
     * 获取y轴上点与点之间的距离
     */
    public float getYDistence() {
        float distence = 0;
        if (yLength > 0 && yPointList.size() > 0) {
            // Follows the x case: a y length of 300 with 3 points gives 100, and a zero or
            // negative length gives 0.
            distence = yLength / yPointList.size();
        }

        return distence;
    }

}

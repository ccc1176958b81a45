/*
 * Holds a path as a list of points, together with its template bitmap and its starting x and y
 * coordinates.
 */
package com.torrelia.core.entity;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.List;

public class PathModel {
    /**
     * 每个点的坐标
     */
    public List<Point> PathList;
    /**
     * 模板图片
     */
    public Bitmap srcBitmap;
    /**
     * 开始x坐标
     */
    public int startX;
    /**
     * 开始y坐标
     */
    public int startY;

}

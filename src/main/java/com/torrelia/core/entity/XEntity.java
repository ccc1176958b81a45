/*
 * Holds one x-axis value with its label and an int image.
 */
package com.torrelia.core.entity;

public class XEntity {
    /**
     * x轴的值
     */
    public int value;
    /**
     * 值得名称
     */
    public String label;
    /**
     * 值对应的图片
     */
    public int image;
}

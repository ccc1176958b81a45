/*
 * Holds one y-axis value with its label.
 */
package com.torrelia.core.entity;

public class YEntity {
    /**
     * 值的名称
     */
    public String label;
    /**
     * y轴的值
     */
    public int value;
}

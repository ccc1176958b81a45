/*
 * Holds a wheel picker's birth-date format string and its position.
 */
package com.torrelia.core.entity;

public class WheelEntity {
    /**
     * 出生年月格式
     */
    public String src;

    /**
     * 位置
     */
    public int position;
}

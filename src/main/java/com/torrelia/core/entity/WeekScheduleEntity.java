/*
 * Holds one weekly schedule item: title, content, image URL, image width and height as strings,
 * and message id.
 */
package com.torrelia.core.entity;

public class WeekScheduleEntity {
    public String title;
    public String content;
    public String url;
    /**
     * 图片的宽
     */
    public String width;
    /**
     * 图片的高
     */
    public String height;
    public String messageid;
}

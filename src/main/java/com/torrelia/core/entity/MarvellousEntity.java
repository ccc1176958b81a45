/*
 * Holds one highlight item: time, image, text content, message id and detail text.
 */
package com.torrelia.core.entity;

public class MarvellousEntity {
    /**
     * 时间
     */
    public String time;
    /**
     * 图片地址
     */
    public String image;

    /**
     * 文字内容
     */
    public String content;

    /**
     * 时间id
     */
    public String messageid;
    /**
     * 详情
     */
    public String detail;
}

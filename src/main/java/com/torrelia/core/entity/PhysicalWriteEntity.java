package com.torrelia.core.entity;

/**
 * @Filename: PhysicalWriteEntity.java
 * @Description: 体质测评具体检测项目
 */
public class PhysicalWriteEntity {
    /**
     * 项目名称id
     */
    public String messageid;
    /**
     * 图片地址
     */
    public String icon;
    /**
     * 项目名称
     */
    public String name;
    /**
     * 数值
     */
    public String value;
    /**
     * 单位
     */
    public String unit;
}

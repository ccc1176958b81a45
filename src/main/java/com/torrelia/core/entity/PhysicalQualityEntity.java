package com.torrelia.core.entity;

/**
 * @Filename: PhysicalQualityEntity.java
 * @Description: 体质测评的具体实体
 */
public class PhysicalQualityEntity {
    /**
     * 项目名称id
     */
    public String messageid;
    /**
     * 图片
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
     * 国标
     */
    public String standard;
    /**
     * 单位
     */
    public String unit;
}

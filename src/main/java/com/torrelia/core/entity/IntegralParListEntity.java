package com.torrelia.core.entity;

/**
 * @Filename: IntegralParListEntity.java
 * @Description: 积分家长实体
 */
public class IntegralParListEntity {
    /**
     * 图片地址
     */
    public String icon;
    /**
     * 任务名称
     */
    public String name;
    /**
     * 积分
     */
    public String score;

    /**
     * 回复
     */
    public String replay;

    /**
     * 积分
     */
    public String integral;
}

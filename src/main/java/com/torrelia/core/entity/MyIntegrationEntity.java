package com.torrelia.core.entity;

/**
 * @Filename: MyIntegrationEntity.java
 * @Description: 我的积分模块实体
 */
public class MyIntegrationEntity {
    /**
     * 时间
     */
    public String time;
    /**
     * 得分
     */
    public String score;
    /**
     * 积分Id
     */
    public String messageid;
    /**
     * 类型
     */
    public String type;
}

package com.torrelia.core.entity;

/**
 * @Filename: IntegralListEntity.java
 * @Description: 积分实体
 */
public class IntegralListEntity {
    /**
     * 任务id
     */
    public String messageid;
    /**
     * 是否完成了任务
     */
    public String isTaskComplete;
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
     * 奖励
     */
    public String rankReward;
}

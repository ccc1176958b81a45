package com.torrelia.core.entity;

/**
 * @Filename: MemberPriceEntity.java
 * @Description: 会员实体
 */
public class MemberPriceEntity {
    /**
     * 月
     */
    public String month;
    /**
     * 价格
     */
    public String price;
    /**
     * 占标
     */
    public String name;
    /**
     * 是否使用单
     */
    public String isUse ="1";
    /**
     * 价格文本描述
     */
    public String text;
    /**
     * 比原来省多少
     */
    public String difference;
}

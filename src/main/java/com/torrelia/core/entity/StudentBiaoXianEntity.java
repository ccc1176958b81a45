package com.torrelia.core.entity;

/***
 * @Filename: StudentBiaoXianEntity.java
 * @Description: 表现得分实体类
 */
public class StudentBiaoXianEntity {

    /**
     * Scores are floats. The avg fields hold class averages next to each child's own value.
     */
    public String messageid;
    /**
     * 喝奶
     */
    public float breakfest;
    /**
     * 晚餐
     */
    public float dinner;
    /**
     * 平均
     */
    public float breakfestavg;
    /**
     * 平均
     */
    public float dinneravg;
    /**
     * 辅导
     */
    public float food;
    /**
     * 辅导平均
     */
    public float foodavg;
    /**
     * 睡觉
     */
    public float sleep;
    /**
     * 睡觉平均
     */
    public float sleepavg;
    /**
     * 擦便
     */

    public float diaper;
    /**
     * 擦便平均
     */
    public float bowel;
    /**
     * 情绪
     */
    public float mood;
    /**
     * 情绪平均
     */
    public float moodavg;
    /**
     * 总平均
     */
    public float avgscore;
    /**
     * 评论
     */
    public String comment;



}

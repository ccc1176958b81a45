package com.torrelia.core.entity;

import java.util.ArrayList;

/***
 * @Filename: NotificationEntity.java
 * @Description: 通知家长实体类
 */
public class NotificationEntity {

    /**
     * 通知id
     */
    public String messageid;
    /**
     * 发送者
     */
    public String sendname;
    /**
     * 通知内容
     */
    public String text;
    /**
     * 图片路径
     */
    public ArrayList<String> list = new ArrayList<String>();
    /**
     * 发送时间
     */
    public String date;
    /**
     * 接收者
     */
    public String receivename;
    /**
     * 是否读了
     */
    public boolean isRead =false;
}

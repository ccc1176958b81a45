/*
 * Holds one activity entry for parents: name, date, text and message id.
 */
package com.torrelia.core.entity;

/***
 * @Filename: Interaction.java
 * @Description: 活动进入家长实体类
 */
public class Interaction {

    public String name;
    public String date;
    public String text;
    public String messageid;
}

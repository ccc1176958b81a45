/*
 * Holds one handbook reading entry: name, text, rating, date, icon and reply flag, with separate
 * lists of original and thumbnail images.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;

/***
 * @Description: 掌握手册阅读实体
 */
public class HandbookReadChildItem {

    public String name;

    public String text;

    public String rating;

    public String date;

    public String isreply = "0";

    public String icon;

    /**
     * 原图
     */
    public ArrayList<String> image = new ArrayList<String>();

    /**
     * 缩略图
     */
    public ArrayList<String> miniature = new ArrayList<String>();
}

/*
 * Holds one image of a diary entry being edited, as a resource id, upload path, URL or loaded
 * drawable.
 */
package com.torrelia.core.entity;

import android.graphics.drawable.BitmapDrawable;

public class GrowthDiaryDetailsEditEntity {
    // 图图片id
    public int ResId;
    // 图片地址
    public String uploadimg;
    

    public String imgUrl;
    // 图片
    public BitmapDrawable drawable;
    // 图片对应id
    public String messageid;
}

/*
 * Callback that receives a list of photo entries together with one bitmap.
 */
package com.torrelia.core.entity;

import android.graphics.Bitmap;

import java.util.List;

public interface MakeCallBack {
    void onCallBack(List<BitmapEntity> photolist,Bitmap bitmap);
}

/*
 * Bundles a circular progress view with a text view for one photo's upload state.
 */
package com.torrelia.core.entity;

import android.widget.TextView;

import com.torrelia.core.view.CircularProgressView;

public class PhotoProgressEntity {

    /**
     * 进度
     */
    public CircularProgressView progress;
    
    /**
     * "上传失败"
     */
    public TextView text ;
}

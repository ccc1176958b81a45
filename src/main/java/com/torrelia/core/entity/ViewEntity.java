/*
 * Pairs a View with an angle, a duration and a length value.
 */
package com.torrelia.core.entity;

import android.view.View;

import java.io.Serializable;

public class ViewEntity implements Serializable {
    public double angle;
    public int duration;
    public int length;
    public View v;
}

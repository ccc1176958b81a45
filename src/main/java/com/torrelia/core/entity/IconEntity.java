/*
 * Pairs an icon's key, name, count and int icon with an Intent.
 */
package com.torrelia.core.entity;

import android.content.Intent;

public class IconEntity {
    public String key;
    public String name;
    public String num;
    public int icon;
    public Intent intent;
}

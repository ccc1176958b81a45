/*
 * Text wheel data source: an item count, the item string at each index, and a maximum length.
 */
package com.torrelia.core.wheel.widget;

public interface WheelAdapter {
    int getItemsCount();
    String getItem(int index);
    int getMaximumLength();
}

package com.torrelia.core.wheel.widget;

/**
 * 滚轮点击监听器
 */
public interface OnWheelClickedListener {
    /**
     * 触发条件：
     * 1、 1.滚动选中item时
     * 2、 2.非滚动时、点击item 使其滚动到中心
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}

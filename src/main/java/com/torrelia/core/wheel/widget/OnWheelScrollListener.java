package com.torrelia.core.wheel.widget;

/**
 * 滚轮滚动监听器
 * 触动滚轮转动时触发
 */
public interface OnWheelScrollListener {
    /**
     * 开始转动时触发
     * @param wheel 滚轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 完成转动时触发
     * @param wheel 滚轮
     */
    void onScrollingFinished(WheelView wheel);
}

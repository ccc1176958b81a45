package com.torrelia.core.wheel.widget;

/**
 * 滚轮改变监听器 （滚动后选中item改变触发）
 */
public interface OnWheelChangedListener {
    /**
     * 滚动选中中心范围内Item改变时触发
     * @param wheel 滚轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}

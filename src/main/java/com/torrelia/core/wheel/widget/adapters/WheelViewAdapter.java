package com.torrelia.core.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器 接口
 */
public interface WheelViewAdapter {
    /**
     * 获取item数量
     */
    int getItemsCount();

    /**
     * 获取 滚轮中指定位置的item对象
     * 如果convertView不为空 ，则刷新
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取为空的item
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据刷新监听器
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消 注册指定数据刷新监听器
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}

/*
 * Tree node for a phone list: each node holds its own children in childList, a level that starts
 * at 0 for the top, and an open flag for expansion.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.List;

public class TelNode {

    public boolean isOpen = false;// 是否展开
    public String date = "";// 日期
    public String messageid = "";// messageid
    public String tag = "";// 标签
    public String name = "";// 名称
    public String tel = "";// 电话
    public String icon;// 图标
    public int level;// 树枝级别，0第一级，1第二级，以此类推

    public List<TelNode> childList = new ArrayList<TelNode>();

}

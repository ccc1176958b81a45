/*
 * Pairs two handbook reading entries under one message id and time period; both start as empty
 * items rather than null.
 */
package com.torrelia.core.entity;

public class HandbookReadEntity {
    public String messageid;
    public HandbookReadChildItem item1 = new HandbookReadChildItem();
    public HandbookReadChildItem item2 = new HandbookReadChildItem();
    /**
     * 时间段
     */
    public String time;
}

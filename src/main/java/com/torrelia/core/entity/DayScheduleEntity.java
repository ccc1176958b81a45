package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one schedule block: morning entries in AM, afternoon entries in PM, and a title.
 */
public class DayScheduleEntity {

    /**
     * 上午管理
     */
    List<String> AM = new ArrayList<String>();
    /**
     * 下午管理
     */
    List<String> PM = new ArrayList<String>();
    /**
     * 管理类型
     */
    private String titledate;

    /**
     * @return the aM
     */
    public List<String> getAM() {
        return AM;
    }

    /**
     * @param aM
     *            the aM to set
     */
    public void setAM(List<String> aM) {
        AM = aM;
    }

    /**
     * @return the pM
     */
    public List<String> getPM() {
        return PM;
    }

    /**
     * @param pM
     *            the pM to set
     */
    public void setPM(List<String> pM) {
        PM = pM;
    }

    /**
     * @return the titledate
     */
    public String getTitledate() {
        return titledate;
    }

    /**
     * @param titledate
     *            the titledate to set
     */
    public void setTitledate(String titledate) {
        this.titledate = titledate;
    }
}

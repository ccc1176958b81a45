/*
 * Holds one student row in a handbook list; the red-point flag starts as "1".
 */
package com.torrelia.core.entity;

public class HandbookStudentListEntrty {
    public String messageid;
    public String name;
    public String icon;
    public String starts;
    public String haveComments;

    /**
     * 是否有红点，1有，0没有
     */
    public String isRedPoint = "1";
}

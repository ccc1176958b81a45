/*
 * Holds a class name and its message id for one list row.
 */
package com.torrelia.core.entity;

public class HandbookClassListEntrty {
    public String messageid;
    public String classname;
}

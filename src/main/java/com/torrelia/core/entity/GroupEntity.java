/*
 * Holds a named group with child names and child ids kept in two separate lists.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.List;

public class GroupEntity {
    public String id;
    public String name;
    public List<String> child = new ArrayList<String>();
    public List<String> child_id = new ArrayList<String>();
}

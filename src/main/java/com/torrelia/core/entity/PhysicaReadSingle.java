/*
 * Groups a list of physical quality entries under one sub-type string.
 */
package com.torrelia.core.entity;

import java.util.ArrayList;
import java.util.List;

public class PhysicaReadSingle {
    public List<PhysicalQualityEntity>list = new ArrayList<PhysicalQualityEntity>();
    /**
     * 子类型
     */
    public String type;
}

/*
 * Wraps a list of DeviceInfo objects in a Serializable holder.
 */
package com.torrelia.core.entity;

import com.temobi.vcp.sdk.data.DeviceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyDeviceInfoList implements Serializable{

    private static final long serialVersionUID = -8749196152290869385L;
    public List<DeviceInfo> deviceInfoList = new ArrayList<DeviceInfo>();

 
    public MyDeviceInfoList(List<DeviceInfo> list){
        // Copies the elements into its own list, so later changes to the passed list are not
        // reflected here.
        deviceInfoList.addAll(list);
    }
}

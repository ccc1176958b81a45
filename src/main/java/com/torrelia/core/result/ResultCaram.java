/*
 * Adds an errorCode string and a vector of CaramData entries to the base Result fields.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.CaramData;

import java.util.Vector;

//查询IPC摄像头列表
public class ResultCaram extends Result {
    private static final long serialVersionUID = -4846834545897662926L;

    public String errorCode;

    public Vector<CaramData> carams;

    /**
     * These accessors read and write the carams field under the name caramDatas.
     */
    public Vector<CaramData> getCaramDatas() {
        return carams;
    }

    public void setCaramDatas(Vector<CaramData> carams) {
        this.carams = carams;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}

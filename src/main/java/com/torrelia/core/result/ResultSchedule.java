/*
 * Holds a vector of ScheduleList entries, exposed through the public data field and through its
 * getter and setter.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.ScheduleList;

import java.util.Vector;

public class ResultSchedule extends Result {
	private static final long serialVersionUID = 2786047601112891834L;
	public Vector<ScheduleList> data;

	public Vector<ScheduleList> getData() {
		return data;
	}

	public void setData(Vector<ScheduleList> data) {
		this.data = data;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}

/*
 * Holds a vector of BabyShuttle attendance records, which BabyShuttleService.loadNewAttendances
 * sets only when the call succeeds and the reply has an attendance array; otherwise it stays null.
 */
package com.torrelia.core.result;

import com.torrelia.core.entity.BabyShuttle;

import java.util.Vector;

public class ResultBabyShuttle extends Result {

	private static final long serialVersionUID = 6032933927856394061L;
	
	//返回娃的出勤信息
	public Vector<BabyShuttle> attendance;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public Vector<BabyShuttle> getAttendance() {
		return attendance;
	}

	public void setAttendance(Vector<BabyShuttle> attendance) {
		this.attendance = attendance;
	}
	
	
}

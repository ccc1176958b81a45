/*
 * Result subtype holding the StudentAttendance rows. AttendanceStatisticsService fills info only
 * when the reply succeeded and its array is non-empty; otherwise info is left null.
 */
package com.torrelia.indergarten.dean.result;

import com.torrelia.core.result.Result;
import com.torrelia.indergarten.dean.entity.StudentAttendance;

import java.util.Vector;

public class ResultStudentAttendance extends Result
{

	private static final long serialVersionUID = -1104679244648885909L;

	public Vector<StudentAttendance> info;

	public Vector<StudentAttendance> getInfo()
	{
		return info;
	}

	public void setInfo(Vector<StudentAttendance> info)
	{
		this.info = info;
	}

}

/*
 * Result subtype holding TeacherAttendance entries. AttendanceStatisticsService fills info only
 * when the reply succeeded and its attendance array is non-empty; otherwise info is left null.
 */
package com.torrelia.indergarten.dean.result;

import com.torrelia.core.result.Result;
import com.torrelia.indergarten.dean.entity.TeacherAttendance;

import java.util.Vector;

public class ResultTeacherAttendance extends Result
{

	private static final long serialVersionUID = -1104679244648885909L;

	public Vector<TeacherAttendance> info;

	public Vector<TeacherAttendance> getInfo()
	{
		return info;
	}

	public void setInfo(Vector<TeacherAttendance> info)
	{
		this.info = info;
	}

}

/*
 * Two query methods send the user id and device imei as ordered parameters to a server action
 * through CustomerHttpClient, then map the JSON reply into a Result. Each copies isSuccess,
 * describe and status from the reply in every case. Only when the reply succeeded and carries a
 * non-empty array does a method build a Vector of entities and set info; otherwise info remains
 * null and callers must check it.
 */
package com.torrelia.indergarten.dean.service;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;
import com.torrelia.indergarten.dean.entity.StudentAttendance;
import com.torrelia.indergarten.dean.entity.TeacherAttendance;
import com.torrelia.indergarten.dean.result.ResultStudentAttendance;
import com.torrelia.indergarten.dean.result.ResultTeacherAttendance;

import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * 
 * @Description: 查询考勤统计信息
 */
public class AttendanceStatisticsService
{
	/**
	 * 
	 * @Description: 获取学生考勤统计
	 * @param userid
	 * @param imei
	 * @param context
	 * @return
	 */
	public ResultStudentAttendance queryStudentStatictice(String userid, String imei, Context context)
	{
		// A LinkedHashMap keeps the parameters in insertion order, userid before imei.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);

		// 发送查询请求
		JsonObject json = CustomerHttpClient.execute(map, "attendanceStatisticsApp.action", context);

		ResultStudentAttendance result = new ResultStudentAttendance();
		result.isSuccess = GUtils.getIsSuccess(json);
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");
		// The student rows come from the "statistics" array; a missing or empty array skips the
		// loop below.
		JsonArray array = GUtils.getAsJsonArray(json, "statistics");
		if (result.isSuccess && array != null && array.size() > 0)
		{

			Vector<StudentAttendance> info = new Vector<StudentAttendance>();
			for (int i = 0; i < array.size(); i++)
			{
				// Gson's getAsJsonObject throws IllegalStateException if an array element is not a
				// JSON object.
				JsonObject object = array.get(i).getAsJsonObject();
				StudentAttendance attendanceStatistics = new StudentAttendance();
				attendanceStatistics.class_name = GUtils.getString(object, "classname");
				// The JSON names differ from the field names: noinsteadnumber maps to
				// real_number_card and insteadnumber maps to real_number_dai; each count falls
				// back to 0 when absent.
				attendanceStatistics.real_number_card = GUtils.getInt(object, "noinsteadnumber", 0);
				attendanceStatistics.real_number_dai = GUtils.getInt(object, "insteadnumber", 0);
				attendanceStatistics.no_number_leave = GUtils.getInt(object, "leavenumber", 0);
				attendanceStatistics.no_number_other = GUtils.getInt(object, "othernumber", 0);
				info.add(attendanceStatistics);
			}
			result.info = info;

			return result;
		}
		return result;
	}

	/**
	 * 
	 * @Description: 获取 老师考勤统计
	 * @param userid
	 * @param imei
	 * @param context
	 * @return
	 */
	public ResultTeacherAttendance queryTeacherStatictice(String userid, String imei, Context context)
	{
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		// Unlike the student query, this one also sends fixed sizetype and messageid values and
		// calls a different action path.
		map.put("sizetype", "1");
		map.put("messageid", "0");

		// 发送查询请求
		JsonObject json = CustomerHttpClient.execute(map, "app/attendanceTeacherJpushApp.action", context);

		ResultTeacherAttendance result = new ResultTeacherAttendance();
		result.isSuccess = GUtils.getIsSuccess(json);
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");
		JsonArray array = GUtils.getAsJsonArray(json, "attendance");
		if (result.isSuccess && array != null && array.size() > 0)
		{

			Vector<TeacherAttendance> info = new Vector<TeacherAttendance>();
			for (int i = 0; i < array.size(); i++)
			{
				JsonObject object = array.get(i).getAsJsonObject();
				TeacherAttendance attendanceStatistics = new TeacherAttendance();
				// Each field is read with an empty-string fallback; width and height are never set
				// here, so the values the adapter's sizing check reads come from
				// TeacherAttendance's own defaults.
				attendanceStatistics.setDate(GUtils.getString(object, "date", ""));
				attendanceStatistics.setImage(GUtils.getString(object, "image", ""));
				attendanceStatistics.setMessageid(GUtils.getString(object, "messageid", ""));
				attendanceStatistics.setText(GUtils.getString(object, "text", ""));
				attendanceStatistics.setType(GUtils.getString(object, "type", ""));
				info.add(attendanceStatistics);
			}
			result.info = info;
			return result;
		}
		return result;
	}

}

/*
 * Fetches two kinds of timetable data, the class schedule and the recipe, which the server returns
 * in one shape. That shape is a schedules array of days, each with a titledate and a timetables
 * array of time and content rows. Both methods copy the status fields, then build a ResultSchedule
 * whose data holds one ScheduleList per day in server order. They differ only in the action name
 * and in scheduleApp also sending messageid.
 */
package com.torrelia.core.service;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.entity.ScheduleList;
import com.torrelia.core.entity.ScheduleRow;
import com.torrelia.core.result.ResultSchedule;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.GUtils;

import java.util.LinkedHashMap;
import java.util.Vector;

public class ExpandService {
	
	/**
	 * 查课程表
	 */
	public ResultSchedule scheduleApp(String userid,String imei,String messageid,Context context){
		// The caller supplies the Context that CustomerHttpClient needs, because this service
		// keeps no state of its own.
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		   map.put("userid", userid);
		   map.put("imei", imei);
		   map.put("messageid", messageid);
		 JsonObject jsonObject = CustomerHttpClient.execute(map, "scheduleApp.action", context);
		 ResultSchedule result =new ResultSchedule();
		 result.isSuccess = GUtils.getIsSuccess(jsonObject);
		 result.describe = GUtils.getString(jsonObject, "describe");
		 result.status = GUtils.getString(jsonObject, "status");
		 JsonArray schedules = GUtils.getAsJsonArray(jsonObject, "schedules");
		 // With no schedules array, or an empty one, data stays unset rather than becoming an
		 // empty Vector, so callers must test it for null.
		 if(schedules == null||schedules.size()<=0) return result;
		 
		 //遍历每一天
		 result.data = new Vector<ScheduleList>();
		 for(int i=0;i<schedules.size();i++)
		 {
			 JsonObject weekJobject = schedules.get(i).getAsJsonObject();
			 ScheduleList week = new ScheduleList();
			 week.title = GUtils.getString(weekJobject, "titledate");
			 JsonArray timetables = GUtils.getAsJsonArray(weekJobject, "timetables");
			 // A day without rows is still added, with its data unset. A day with two timetable
			 // entries gets a two-row Vector in server order.
			 if(timetables!=null&&timetables.size()>0){
				 week.data=new Vector<ScheduleRow>();
				 //内容
				 for(int j=0;j<timetables.size();j++)
				 {
					 JsonObject rowJobject = timetables.get(j).getAsJsonObject();
					 ScheduleRow row = new ScheduleRow();
					 row.content =GUtils.getString(rowJobject, "content");
					 row.time = GUtils.getString(rowJobject, "time");
					 week.data.add(row);
				 }
			 }
			 result.data.add(week);
		 }
		 
		 return result;
		
	}
	
	/**
	 * 查食谱
	 */
	public ResultSchedule recipeApp(String userid,String imei,Context context)
	{
		// Same parsing as scheduleApp, but the request carries only userid and imei.
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		   map.put("userid", userid);
		   map.put("imei", imei);
		 JsonObject jsonObject = CustomerHttpClient.execute(map, "recipeApp.action", context);
		 ResultSchedule result =new ResultSchedule();
		 result.isSuccess = GUtils.getIsSuccess(jsonObject);
		 result.describe = GUtils.getString(jsonObject, "describe");
		 result.status = GUtils.getString(jsonObject, "status");
		 JsonArray schedules = GUtils.getAsJsonArray(jsonObject, "schedules");
		 // Here too, a missing or empty schedules array leaves data unset.
		 if(schedules == null||schedules.size()<=0) return result;
		 
		 //遍历每一天
		 result.data = new Vector<ScheduleList>();
		 for(int i=0;i<schedules.size();i++)
		 {
			 JsonObject weekJobject = schedules.get(i).getAsJsonObject();
			 ScheduleList week = new ScheduleList();
			 week.title = GUtils.getString(weekJobject, "titledate");
			 JsonArray timetables = GUtils.getAsJsonArray(weekJobject, "timetables");
			 if(timetables!=null&&timetables.size()>0){
				 week.data=new Vector<ScheduleRow>();
				 //内容
				 for(int j=0;j<timetables.size();j++)
				 {
					 JsonObject rowJobject = timetables.get(j).getAsJsonObject();
					 ScheduleRow row = new ScheduleRow();
					 row.content =GUtils.getString(rowJobject, "content");
					 row.time = GUtils.getString(rowJobject, "time");
					 week.data.add(row);
				 }
			 }
			 result.data.add(week);
		 }
		 
		 return result;
	}

}

/*
 * Fetches a user's attendance records from the server, parses them into a ResultBabyShuttle and
 * mirrors them into the local BabyShuttle table. queryAttendances later reads that table back,
 * highest messageid first. Both methods open a database from the instance's single DatabaseHelper
 * and close it in a finally block. Database errors inside the try blocks are logged rather than
 * thrown.
 */
package com.torrelia.core.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.BabyShuttle;
import com.torrelia.core.result.ResultBabyShuttle;
import com.torrelia.core.type.QueryType;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.EUtils;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.SqlBuilder;

import java.util.LinkedHashMap;
import java.util.Vector;

public class BabyShuttleService {
	
	private final static String tag = "BabyShuttleService";
	
	private DatabaseHelper helper = null;
	
	public BabyShuttleService(Context context){
		helper = new DatabaseHelper(context,context.getPackageName());
	}
	
	public ResultBabyShuttle loadNewAttendances(String userid, String imei, Integer messageid, QueryType queryType, Context context) {
		// A missing or negative messageid is sent as 0.
		if (messageid==null || messageid<0){
			messageid = 0;
		}
		// LinkedHashMap iterates in insertion order, so the parameters stay in the order userid,
		// imei, messageid, sizetype.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("messageid",String.valueOf(messageid));
		map.put("sizetype", String.valueOf(queryType.ecode));
		JsonObject json = CustomerHttpClient.execute(map,"attendanceJpushApp.action",context);
		ResultBabyShuttle result = new ResultBabyShuttle();
		// The status fields are copied even on failure, so describe and status reach the caller
		// either way.
		result.isSuccess = GUtils.getIsSuccess(json);
		result.describe = GUtils.getString(json, "describe");
		result.status = GUtils.getString(json, "status");
		
		// 解析消息
		JsonArray array = GUtils
				.getAsJsonArray(json, "attendance");
		// Records are parsed only on success with an attendance array present; otherwise
		// attendance stays null and the database step is skipped.
		if(result.isSuccess && array!=null) {
			Vector<BabyShuttle> bs = new Vector<BabyShuttle>();
			for (int i = 0; i < array.size(); i++) {
				BabyShuttle bb = new BabyShuttle();
				JsonObject baby = array.get(i).getAsJsonObject();
				bb.date = GUtils.getString(baby, "date");
				bb.image = GUtils.getString(baby, "image");
				bb.messageid = GUtils.getInt(baby, "messageid", null);
				bb.text = GUtils.getString(baby, "text");
				bb.type = GUtils.getString(baby, "type");
				bb.width = GUtils.getString(baby, "width");
				bb.height = GUtils.getString(baby, "height");
				bs.add(bb);
			}
			result.attendance = bs;
		}
		
		//数据库操作
		if (result.isSuccess && result.attendance!=null && result.attendance.size()>0){
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				// The delete and all inserts share one transaction, so an exception midway leaves
				// the table as it was.
				db.beginTransaction();
				// 删除历史老数据
				Vector<String> params = new Vector<String>();
				params.add(userid);
				// One placeholder is added per record. For messageids 5, 6 and 7 this yields
				// "messageid in (?,?,? )" with params userid, "5", "6", "7", which clears rows
				// that the inserts would otherwise duplicate.
				StringBuffer sb = new StringBuffer("delete from  babyShuttle where userid = ? and messageid in (");
				for (int i=0; i<result.attendance.size(); i++){
					sb.append("?");
					params.add(String.valueOf(result.attendance.get(i).messageid));
					if (i<result.attendance.size()-1){
						sb.append(",");
					}
				}
				sb.append(" );");
				db.execSQL(sb.toString(), params.toArray());
				// 插入消息
				long test;
				for(BabyShuttle bs : result.attendance){
					ContentValues values = new ContentValues();
					values.clear();
					values.put("userid", userid);
					values.put("date", bs.date);
					values.put("image", bs.image);
					values.put("messageid", bs.messageid);
					values.put("text", bs.text);
					values.put("type", bs.type);
					values.put("width", bs.width);
					values.put("height", bs.height);
					// insert returns -1 on failure without throwing, so a failed row is only
					// logged and the transaction still commits.
					test = db.insert("BabyShuttle", null, values);
					if(test == -1){
						Log.d(tag, "宝贝接送信息插入数据库错误："+test);
					} 
					Log.d(tag, String.valueOf(test));
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Log.e(tag, EUtils.printStackTrace(e));
			} finally {
				if (db != null) {
					// endTransaction commits only if setTransactionSuccessful was reached;
					// otherwise it rolls back the delete and any inserts.
					db.endTransaction();
					db.close();
				}
			}
		}
		return result;
	}

	/**
	 * 查询宝贝出勤信息
	 * @param userId
	 * @param messageid
	 * @param isLimit 是否limit 0,10
	 */
	public Vector<BabyShuttle> queryAttendances(String userId, Integer messageid, boolean isLimit) {
		// Selects the user's rows, adds a messageid condition with the "<" operator when messageid
		// is given, and orders by messageid descending.
		SqlBuilder sb = SqlBuilder.createQuery("BabyShuttle");
		sb.addWhere("userid", userId);
		if (messageid != null){
			sb.addWhere("messageid", String.valueOf(messageid), "<");
		}
		sb.addOrderBy("messageid",SqlBuilder.Order.desc);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Vector<BabyShuttle> babys = new Vector<BabyShuttle>();
		try {
			db = helper.getReadableDatabase();
			String limitStr = "";
			// With isLimit set, SQLite's "limit offset,count" form keeps only the first ten rows
			// of that order.
			if (isLimit){
				limitStr = " limit 0,10 ";
			}
			cursor = db.rawQuery(sb.getSql() + limitStr, sb.getParams());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BabyShuttle baby = new BabyShuttle();
					// Only image, date, messageid, text and type are read back, so width and
					// height keep the BabyShuttle defaults.
					baby.image = cursor.getString(cursor.getColumnIndex("image"));
					baby.date = cursor.getString(cursor.getColumnIndex("date"));
					baby.messageid = cursor.getInt(cursor.getColumnIndex("messageid"));
					baby.text = cursor.getString(cursor.getColumnIndex("text"));
					baby.type = cursor.getString(cursor.getColumnIndex("type"));
					babys.add(baby);
				}
			}
		} catch (Exception e) {
			// On failure, the rows read so far are still returned.
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return babys;
	}
	

}

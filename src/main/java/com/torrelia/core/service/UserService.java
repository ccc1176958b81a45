/*
 * Talks to the server for login, password changes and school lookups, and keeps a local SQLite
 * copy of the logged-in user and their address book. Each server call builds an ordered parameter
 * map, posts it to a named ".action" endpoint through CustomerHttpClient.execute, and maps the
 * JSON fields isSuccess, describe and status onto a result object. After a successful login, login
 * replaces the cached user row and address-book rows in one transaction. queryLoaclUserinfo,
 * queryAddressBooks and updateLocalUserIcon later read or change that cache. Every database method
 * opens its own connection from the shared helper and closes it in finally.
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
import com.torrelia.core.entity.AddressBook;
import com.torrelia.core.entity.LoginQuery;
import com.torrelia.core.result.Result;
import com.torrelia.core.result.ResultLoginQuery;
import com.torrelia.core.result.ResultUser;
import com.torrelia.core.utils.CustomerHttpClient;
import com.torrelia.core.utils.EUtils;
import com.torrelia.core.utils.GUtils;
import com.torrelia.core.utils.SqlBuilder;
import com.torrelia.core.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class UserService {

	/**
	 * One helper per UserService. The database is named after the app's package name.
	 */
	private DatabaseHelper helper = null;

	private static final String tag = "UserService";

	public UserService(Context ctx) {
		helper = new DatabaseHelper(ctx, ctx.getPackageName());
	}

	/**
	 * info is filled only when the call succeeds and the "info" array has at least one element.
	 * Otherwise it is left as ResultLoginQuery creates it.
	 */
	public ResultLoginQuery loginQuery(String userid, String pwd, String imei, Context context) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("pwd", pwd);
		map.put("imei", imei);
		JsonObject jsonObject = CustomerHttpClient.execute(map, "loginqueryObjectApp.action", context);
		ResultLoginQuery result = new ResultLoginQuery();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		JsonArray array = GUtils.getAsJsonArray(jsonObject, "info");
		if (result.isSuccess && array != null && array.size() > 0) {
			Vector<LoginQuery> info = new Vector<LoginQuery>();
			for (int i = 0; i < array.size(); i++) {
				JsonObject object = array.get(i).getAsJsonObject();
				LoginQuery loginquery = new LoginQuery();
				loginquery.businessid = GUtils.getString(object, "businessid");
				loginquery.classname = GUtils.getString(object, "classname");
				loginquery.gradename = GUtils.getString(object, "gradename");
				loginquery.schoolname = GUtils.getString(object, "schoolname");
				loginquery.studentname = GUtils.getString(object, "studentname");
				info.add(loginquery);
			}
			result.info = info;
		}
		return result;
	}

	public ResultUser login(String userid, String pwd, String imei, String version, String mobilemodel, Context context) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("pwd", pwd);
		map.put("imei", imei);
		map.put("system", "android");
		map.put("version", version);
		map.put("mobilemodel", mobilemodel);
		JsonObject jsonObject = CustomerHttpClient.execute(map, "loginUserApp.action", context);
		ResultUser user = new ResultUser();
		user.isSuccess = GUtils.getIsSuccess(jsonObject);
		user.describe = GUtils.getString(jsonObject, "describe");
		user.status = GUtils.getString(jsonObject, "status");
		user.mobile = GUtils.getString(jsonObject, "mobile");
		user.icon = GUtils.getString(jsonObject, "icon");
		user.name = GUtils.getString(jsonObject, "name");
		user.schoolname = GUtils.getString(jsonObject, "schoolname");
		user.gradename = GUtils.getString(jsonObject, "gradename");
		user.classname = GUtils.getString(jsonObject, "classname");
		user.khusertel = GUtils.getString(jsonObject, "khusertel");
		user.roletype = GUtils.getString(jsonObject, "roletype");
		JsonArray array = GUtils.getAsJsonArray(jsonObject, "addressbook");
		// Built whenever the call succeeds and the array exists. An empty array gives an empty
		// Vector, and the cached address book is then cleared with no rows added.
		if (user.isSuccess && array != null) {
			Vector<AddressBook> babyShuttles = new Vector<AddressBook>();
			for (int i = 0; i < array.size(); i++) {
				JsonObject object = array.get(i).getAsJsonObject();
				AddressBook baby = new AddressBook();
				baby.mobile = GUtils.getString(object, "mobile");
				baby.head = GUtils.getString(object, "head");
				baby.name = GUtils.getString(object, "name");
				baby.className = GUtils.getString(jsonObject, "className");
				babyShuttles.add(baby);
			}
			user.addressbook = babyShuttles;
		}
		// Both tables are emptied first, so the cache only ever holds the latest login. If an
		// insert returns -1, the method returns before setTransactionSuccessful. endTransaction in
		// finally then rolls back the deletes as well, and the previous cache survives.
		if (user.isSuccess) {
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				db.beginTransaction();
				// SQLite table names ignore case, so "User" here and "user" in the insert are the
				// same table.
				db.execSQL("delete from  addressBook ;");
				db.execSQL("delete from  User ;");
				ContentValues values = new ContentValues();
				values.put("userid", userid);
				values.put("mobile", user.mobile);
				values.put("icon", user.icon);
				values.put("name", user.name);
				values.put("schoolname", user.schoolname);
				values.put("gradename", user.gradename);
				values.put("classname", user.classname);
				values.put("khusertel", user.khusertel);
				values.put("roletype", user.roletype);
				// insert returns the new row id, or -1 if the row could not be written.
				long _ok = db.insert("user", null, values);
				if (_ok > -1) {
					if (user.addressbook != null) {
						for (AddressBook adbook : user.addressbook) {
							values.clear();
							values.put("userid", userid);
							values.put("mobile", adbook.mobile);
							values.put("head", adbook.head);
							values.put("name", adbook.name);
							// Each stored row takes className from the user's own classname, not
							// from the parsed entry.
							values.put("className", user.classname);
							long ok = db.insert("addressBook", null, values);
							if (ok == -1) {
								user.isSuccess = false;
								user.describe = "写入本地数据库失败，请联系客服";
								return user;
							}
						}
					}
				} else {
					user.isSuccess = false;
					user.describe = "写入本地数据库失败，请联系客服";
					return user;
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				// An exception also ends in a rollback. The caller gets the user as parsed from
				// the server, with isSuccess unchanged.
				Log.e(tag, EUtils.printStackTrace(e));
				return user;
			} finally {
				if (db != null) {
					db.endTransaction();
					db.close();
				}
			}
		}
		return user;
	}

	/**
	 * Returns true whenever no exception occurs, even if no row matches userid, because execSQL
	 * reports no row count.
	 */
	public boolean updateLocalUserIcon(String userid, String icon) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			SqlBuilder sqlBuilder = SqlBuilder.createUpdate("user");
			sqlBuilder.addField("icon",icon);
			sqlBuilder.addWhere("userid", userid);
			db.beginTransaction();
			db.execSQL(sqlBuilder.getSql(),sqlBuilder.getParams());
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
			return false;
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
		}
		return true;
	}

	/**
	 * Reads only the first row for userid. No row, or any exception, yields isSuccess false with
	 * the same "没有数据" describe, so callers cannot tell the two cases apart.
	 */
	public ResultUser queryLoaclUserinfo(String userid) {
		ResultUser resultUser = new ResultUser();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = helper.getReadableDatabase();
			SqlBuilder sqlBuilder = SqlBuilder.createQuery("user");
			sqlBuilder.addWhere("userid", userid);
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());
			if (cursor == null || cursor.getCount() <= 0) {
				resultUser.isSuccess = false;
				resultUser.describe = "没有数据";
				return resultUser;
			} else {
				if (cursor.moveToFirst()) {
					resultUser.classname = cursor.getString(cursor.getColumnIndex("classname"));
					resultUser.gradename = cursor.getString(cursor.getColumnIndex("gradename"));
					resultUser.icon = cursor.getString(cursor.getColumnIndex("icon"));
					resultUser.khusertel = cursor.getString(cursor.getColumnIndex("khusertel"));
					resultUser.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					resultUser.name = cursor.getString(cursor.getColumnIndex("name"));
					resultUser.roletype = cursor.getString(cursor.getColumnIndex("roletype"));
					resultUser.schoolname = cursor.getString(cursor.getColumnIndex("schoolname"));
					resultUser.isSuccess = true;
				} else {
					resultUser.isSuccess = false;
					resultUser.describe = "没有数据";
					return resultUser;
				}
			}
		} catch (Exception e) {
			Log.e(tag, EUtils.printStackTrace(e));
			resultUser.isSuccess = false;
			resultUser.describe = "没有数据";
			return resultUser;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return resultUser;
	}

	public Vector<AddressBook> queryAddressBooks(String userid, String key) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Vector<AddressBook> books = new Vector<AddressBook>();
		try {
			db = helper.getReadableDatabase();
			SqlBuilder sqlBuilder = SqlBuilder.createQuery("addressBook");
			sqlBuilder.addWhere("userid", userid);
			// A blank key returns the whole address book for userid. Otherwise names are matched
			// with LIKE '%key%', and any % or _ inside key also acts as a wildcard.
			if (StringUtils.isNotBlank(key)) {
				sqlBuilder.addWhere("name", "%" + key + "%", "like");
			}
			cursor = db.rawQuery(sqlBuilder.getSql(), sqlBuilder.getParams());
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AddressBook book = new AddressBook();
					book.head = cursor.getString(cursor.getColumnIndex("head"));
					book.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					book.name = cursor.getString(cursor.getColumnIndex("name"));
					book.className = cursor.getString(cursor.getColumnIndex("className"));
					books.add(book);
				}
			}
		} catch (Exception e) {
			// On an exception, the rows read so far are still returned, so the result can be empty
			// or partial instead of failing.
			Log.e(tag, EUtils.printStackTrace(e));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return books;
	}

	/**
	 * Only the server's status fields come back. Nothing is changed in the local cache.
	 */
	public Result updatePwd(String userid, String imei, String newpwd, String oldpwd, Context context) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("newpwd", newpwd);
		map.put("oldpwd", oldpwd);
		JsonObject jsonObject = CustomerHttpClient.execute(map, "savePasswordApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}

	/**
	 * studentName is sent as "studentname" with userid and imei. The answer is mapped the same way
	 * as in updatePwd.
	 */
	public Result resetPassword(String userid, String imei, String studentName, Context context) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userid);
		map.put("imei", imei);
		map.put("studentname", studentName);
		JsonObject jsonObject = CustomerHttpClient.execute(map, "resetPasswordApp.action", context);
		Result result = new Result();
		result.isSuccess = GUtils.getIsSuccess(jsonObject);
		result.describe = GUtils.getString(jsonObject, "describe");
		result.status = GUtils.getString(jsonObject, "status");
		return result;
	}
}

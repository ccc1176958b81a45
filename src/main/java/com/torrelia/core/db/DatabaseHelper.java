/*
 * Builds the local cache schema from one table map, so onCreate, onUpgrade and reCreateTable
 * always produce identical tables, created in the map's insertion order. Raising VERSION makes
 * onUpgrade drop and recreate every table, which discards all cached rows instead of migrating
 * them.
 */
package com.torrelia.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrelia.core.utils.EUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地缓存库，表和字段取自各 Service 的SQL
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Changing this number runs onUpgrade on existing databases, which clears every table.
	 */
	private static final int VERSION = 1;
	/**
	 * Maps a table name to its parenthesised column list; key and value are joined into a create
	 * table statement, so each value must be valid SQL.
	 */
	private static final Map<String, String> TABLES = new LinkedHashMap<String, String>();
	static {
		TABLES.put("user", "(userid text, mobile text, icon text, name text, schoolname text, gradename text, classname text, khusertel text, roletype text)");
		TABLES.put("addressBook", "(userid text, mobile text, head text, name text, className text)");
		TABLES.put("blog", "(messageid integer, type text, userid text, classname text, date text, icon text, name text, text text, zan integer, praise integer, blogdel text, isCollection integer, isComment integer)");
		TABLES.put("images", "(messageid integer, url text, type text)");
		TABLES.put("imagesmini", "(messageid integer, url text, type text)");
		TABLES.put("comments", "(blog_id integer, commentid integer, comment_date text, content text, user_icon text, user_name text, userid text, type text)");
		TABLES.put("BabyShuttle", "(userid text, messageid integer, date text, image text, text text, type text, width text, height text)");
		TABLES.put("DBcache", "(params text, num integer, json text)");
		TABLES.put("BookMark", "(messageid integer primary key autoincrement, markname text, x text, y text, time text, bookname text)");
		TABLES.put("Baby", "(interfacename text, roletype text, messageid text, sizetype text, type text, json text)");
	}

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Map.Entry<String, String> table : TABLES.entrySet()) {
			db.execSQL("create table " + table.getKey() + " " + table.getValue());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES.keySet()) {
			reCreateTable(table, db);
		}
	}

	/**
	 * 删除表后按原结构重建，清空其中数据
	 */
	public boolean reCreateTable(String table, SQLiteDatabase db) {
		try {
			db.execSQL("drop table if exists " + table);
			// table must be a key of TABLES, since its column list comes from there; any exception
			// is logged and false is returned, possibly after the drop has already run.
			db.execSQL("create table " + table + " " + TABLES.get(table));
			return true;
		} catch (Exception e) {
			Log.e("DatabaseHelper", EUtils.printStackTrace(e));
			return false;
		}
	}
}

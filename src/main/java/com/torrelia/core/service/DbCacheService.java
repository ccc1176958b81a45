/*
 * Caches JSON strings in a DBcache table, keyed by a request-parameter string, with a per-row read
 * counter num. insert adds a row for a new key or replaces the json of an existing one. select
 * returns the cached json while num is in 0..9. When asked, select also advances num, and wipes
 * the whole table once num would pass 10. Each method gets its database from the helper and leaves
 * it open.
 */
package com.torrelia.core.service;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.DbCacheEntity;

public class DbCacheService {
 private DatabaseHelper helper;
	
	public DbCacheService(Context context) {
	
		helper = new DatabaseHelper(context, context.getPackageName());
	}
	
	/**
	 * 数据查询   根据参数查询缓存的数据
	 */
	public String select(DbCacheEntity dbcache,boolean isAdd){
		StringBuffer json = new StringBuffer();
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select * from DBcache where params=?   ;";
		String[] params = { dbcache.params };
		Cursor cursor = database.rawQuery(sql, params);
		if (cursor.moveToFirst()) {
			do {
				String res = cursor.getString(cursor.getColumnIndex("json"));
				int num = cursor.getInt(cursor.getColumnIndex("num"));
				// Rows with the same params are concatenated. Example with isAdd: at num 9 the row
				// is served and stored as 10. The next read skips it, counts to 11, resets num to
				// 0 and deletes every row, so the updateNum after that matches nothing.
				if(!TextUtils.isEmpty(res.trim()) && num >=0 && num <10)
				  json.append(res.trim());
				if(isAdd){
				  Log.i("appdebug", "------num--->"+num);
				  num++;
				  if(num >10){
					  num = 0;
					  delete();
				  }
				  updateNum(num, dbcache.params);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return  json.toString();
	}
	
	
	/**
	 * 查询JSON串表示的num
	 */
	public int selectNum(DbCacheEntity dbcache){
		// Returns the num of the last matching row, or 0 when the key is absent.
		int num =0;
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "select * from DBcache where params=?   ;";
		String[] params = { dbcache.params };
		Cursor cursor = database.rawQuery(sql, params);
		if (cursor.moveToFirst()) {
			do {
				num = cursor.getInt(cursor.getColumnIndex("num"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return  num;
	}
	
	
	/**
	 * 只更新JSON串表示的num
	 */
	public void updateNum(int num,String params){
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "update DBcache set num=? where params= ?";
		String[] binds = new String[]{ num+"", params};
		database.execSQL(sql, binds);
	}
	
	/**
	 * 接口数据插入  当且仅当不存在时，直接插入，否则更新
	 */
	public void insert(DbCacheEntity dbcache){
		SQLiteDatabase database = helper.getWritableDatabase();
		  // Whether the row exists, not what select serves: a row at num 10 or with empty json is
		  // updated too.
		  if(DatabaseUtils.queryNumEntries(database, "DBcache", "params=?", new String[]{ dbcache.params }) == 0){
			  String sql = "insert into DBcache (params,num,json) values (?,?,?);";
			  // This branch runs only for a missing key, so selectNum returns 0 and new rows start
			  // at num 0.
			  String[] binds = new String[]{ dbcache.params,selectNum(dbcache)+"", dbcache.json };
			  database.execSQL(sql, binds);
		  }else{
			  // 更新操作
			  updateJson(dbcache);
		  }

	}
	
	/**
	 * 删除表中所有数据
	 */
	public void delete(){
		SQLiteDatabase database = helper.getWritableDatabase();
		// 编写SQL语句
		String sql = "delete from DBcache;";
		// 执行删除
		database.execSQL(sql);
	}
	
	/**
	 * 更新JSON串
	 */
	public void updateJson(DbCacheEntity dbcache){
		SQLiteDatabase database = helper.getReadableDatabase();
		String sql = "update DBcache set json=? where params= ?";
		String[] binds = new String[]{ dbcache.json, dbcache.params};
		database.execSQL(sql, binds);
		
	}
}

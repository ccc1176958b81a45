/*
 * Stores JSON strings in the Baby table, keyed by the five columns interfacename, roletype,
 * messageid, sizetype and type. add replaces what is stored for an entity's key, select returns
 * that key's JSON, deleteFile removes that key's rows and delete clears the table. Every method
 * goes through one DatabaseHelper opened with the app's package name.
 */
package com.torrelia.core.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.BabyDateBaseEntity;

public class BabyDateBaseService {
	private DatabaseHelper helper;
	
	public BabyDateBaseService(Context context) {
		helper = new DatabaseHelper(context,context.getPackageName());
	}

	public void add(BabyDateBaseEntity entity){
		SQLiteDatabase database = helper.getWritableDatabase();
		String json = select(entity);
		// An empty result means no row exists for this key, so the six values are inserted in the
		// placeholder order of Sql.insert, with json last.
		if(TextUtils.isEmpty(json)){
			String[] args = {entity.getInterfacename(),entity.getRoletype(),entity.getMessageid(),entity.getSizetype(),entity.getType(),entity.getJson()};
			database.execSQL(Sql.insert, args);	
		}else{
			// Otherwise the old rows are removed and add runs again; the second select then finds
			// nothing and inserts, leaving one row for the key.
			deleteFile(entity);
			add(entity);
		}
	}
	
	public String select(BabyDateBaseEntity entity){
		StringBuffer json = new StringBuffer();
		SQLiteDatabase database = helper.getReadableDatabase();
		String[] args = {entity.getInterfacename(),entity.getRoletype(),entity.getMessageid(),entity.getSizetype(),entity.getType()};
		// The cursor is closed once every row has been read.
		Cursor cursor = database.rawQuery(Sql.select, args);
		// When several rows share the key, their json values are joined in cursor order; when no
		// row matches, an empty string is returned.
		if(cursor.moveToFirst()){
			do{
				String name = cursor.getString(cursor.getColumnIndex("json"));
				json.append(name);
			}while(cursor.moveToNext());
		}
		cursor.close();
		return json.toString();
	}
	
	public void delete(){
		SQLiteDatabase database = helper.getReadableDatabase();
		database.execSQL(Sql.del);	
	}
	
	public void deleteFile(BabyDateBaseEntity entity){
		SQLiteDatabase database = helper.getReadableDatabase();
		String[] args = {entity.getInterfacename(),entity.getRoletype(),entity.getMessageid(),entity.getSizetype(),entity.getType()};
		database.execSQL(Sql.delF, args);	
	}

	/**
	 * Interface fields are implicit constants, and the placeholder order in each statement matches
	 * the args arrays built above.
	 */
	interface Sql {
		public String insert = "insert into Baby (interfacename,roletype,messageid,sizetype,type,json) values (?,?,?,?,?,?);";
		public String select = "select * from Baby where interfacename=? and roletype=? and messageid=? and sizetype=? and type=?  ;";
		public String del = "delete from Baby;";
		public String delF = "delete from Baby where interfacename=? and roletype=? and messageid=? and sizetype=? and type=? ;";
	}
}

/*
 * Adds, lists and deletes bookmarks for one book in the BookMark table of the app's SQLite
 * database. Every statement is limited to the book name given to the constructor. Each method
 * opens the database through DatabaseHelper and runs a fixed SQL string from BookMarkSql.
 */
package com.torrelia.core.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torrelia.core.db.DatabaseHelper;
import com.torrelia.core.entity.BookMarkEntity;

import java.util.ArrayList;
import java.util.List;

public class BookMarkService {
	DatabaseHelper helper; 
	
	private String bookName;
	
	/**
	 * 
	 * @param context
	 * @param bookname 书籍名称，用来生产相关的书签数据
	 */
	public BookMarkService(Context context,String bookname) {
		this.bookName = bookname;
		helper = new DatabaseHelper(context, context.getPackageName());
	}
	
	/**
	 * 添加书签
	 */
	public void addBookMark(BookMarkEntity bm) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The array order must match the placeholders in BookMarkSql.add: markname, x, y, time,
		// bookname.
		String[] params ={bm.getMarkName(),bm.getX(),bm.getY(),bm.getTime(),bookName};
		db.execSQL(BookMarkSql.add,params);
	}
	
	/**
	 * 查询书签
	 */
	public List<BookMarkEntity> SearchBookMark() {
		List<BookMarkEntity> bookMarks = new ArrayList<BookMarkEntity>();
		SQLiteDatabase db = helper.getReadableDatabase();
		String[] params ={bookName};
		
		Cursor c = db.rawQuery(BookMarkSql.select, params);
		// Columns are read by name, including messageid, which is not written by addBookMark. A
		// book with no bookmarks gives an empty list.
		while (c.moveToNext()) {
			BookMarkEntity entity = new BookMarkEntity();
			entity.setMessageid(c.getString(c.getColumnIndex("messageid")));
			entity.setMarkName(c.getString(c.getColumnIndex("markname")));
			entity.setTime(c.getString(c.getColumnIndex("time")));
			entity.setX(c.getString(c.getColumnIndex("x")));
			entity.setY(c.getString(c.getColumnIndex("y")));
			bookMarks.add(entity);
		}
		c.close();
		return bookMarks;
	}
	
	/**
	 * 删除书签
	 */
	public void delBookMark(BookMarkEntity bm) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only the book and mark name are matched, so every bookmark of this book with that name
		// is removed. The order is bookname first, as in BookMarkSql.del.
		String[] params ={bookName,bm.getMarkName()};
		db.execSQL(BookMarkSql.del,params);
	}
	
	protected interface BookMarkSql {
		String add = "insert into BookMark(markname,x,y,time,bookname) values(?,?,?,?,?);";
		String select = "select * from BookMark where bookname=?";
		String del = "delete from BookMark where bookname=? and markname=?;";
	}
}

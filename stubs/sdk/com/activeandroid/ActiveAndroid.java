// Stand-in for the ActiveAndroid ORM: opens the SQLite database "activeandroid.db" and runs raw SQL on it.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {
	private static SQLiteOpenHelper helper;
	/** Tables created in the current database; each model's table is created on its first use. */
	static final Set<String> created = new HashSet<String>();

	private ActiveAndroid() {
	}

	/** Each call opens the database for this context anew (a test run makes a new Application each time). */
	public static synchronized void initialize(Context context) {
		// onCreate is empty, whereas ActiveAndroid's own helper creates every model's table there;
		// here TableInfo.of creates each table on its first use.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "activeandroid.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		created.clear();
	}

	static SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}

	public static void execSQL(String sql) {
		execSQL(sql, new Object[0]);
	}

	/** A statement on the table of a model never stored yet acts on an empty table, so it changes nothing. */
	public static void execSQL(String sql, Object[] bindArgs) {
		try {
			getDatabase().execSQL(sql, bindArgs);
		} catch (SQLiteException e) {
			if (e.getMessage() == null || !e.getMessage().contains("no such table")) {
				throw e;
			}
		}
	}
}

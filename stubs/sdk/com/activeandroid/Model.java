// Stand-in for the ActiveAndroid ORM: a row of a @Table class, stored with save() and removed with delete().
package com.activeandroid;

import android.content.ContentValues;

public abstract class Model {
	/** Row id; 0 until the model is first saved. */
	long id;

	/**
	 * Gives 0 before the first save, where ActiveAndroid's getId returns a null Long.
	 */
	public final long getId() {
		return id;
	}

	/** Inserts the row the first time, then updates it. */
	public final void save() {
		TableInfo info = TableInfo.of(getClass());
		ContentValues values;
		try {
			values = info.values(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		if (id == 0) {
			id = ActiveAndroid.getDatabase().insertOrThrow(info.name, null, values);
		} else {
			ActiveAndroid.getDatabase().update(info.name, values, "Id=?", new String[] { String.valueOf(id) });
		}
	}

	public final void delete() {
		TableInfo info = TableInfo.of(getClass());
		ActiveAndroid.getDatabase().delete(info.name, "Id=?", new String[] { String.valueOf(id) });
	}
}

// Stand-in for the ActiveAndroid ORM: the rows of one model's table, filtered by where(...).
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {
	private final Class<T> table;
	private String where;
	private String[] args;

	From(Class<T> table) {
		this.table = table;
	}

	/** A SQL condition; each ? takes the next argument, as text. */
	public From<T> where(String clause, Object... args) {
		where = clause;
		this.args = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			this.args[i] = String.valueOf(args[i]);
		}
		return this;
	}

	public List<T> execute() {
		return TableInfo.of(table).select(where, args, null);
	}

	public T executeSingle() {
		ArrayList<T> list = TableInfo.of(table).select(where, args, "1");
		return list.isEmpty() ? null : list.get(0);
	}
}

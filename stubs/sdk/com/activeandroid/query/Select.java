// Stand-in for the ActiveAndroid ORM: starts a query, new Select().from(X.class).where(...).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
	public <T extends Model> From<T> from(Class<T> table) {
		return new From<T>(table);
	}
}

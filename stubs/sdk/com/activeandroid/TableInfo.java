// Stand-in for the ActiveAndroid ORM: maps a Model class (@Table/@Column) to its SQLite table, creating it on first use.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {
	private static final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();

	public final String name;
	private final Class<?> type;
	private final List<Field> fields = new ArrayList<Field>();

	private TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		name = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Fields of any other type, other models included, are not stored here.
				// ActiveAndroid keeps a related model as its id and other types through type
				// serializers.
				if (f.isAnnotationPresent(Column.class) && sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
	}

	/** The table of this model class, created in the database if it is not there yet. */
	public static synchronized TableInfo of(Class<?> type) {
		TableInfo info = infos.get(type);
		if (info == null) {
			info = new TableInfo(type);
			infos.put(type, info);
		}
		if (ActiveAndroid.created.add(info.name)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(info.name)
					.append("\" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Field f : info.fields) {
				sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
			}
			ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
		}
		return info;
	}

	private static String column(Field f) {
		return f.getAnnotation(Column.class).name();
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
				|| t == Short.class || t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	ContentValues values(Model model) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field f : fields) {
			Object v = f.get(model);
			String col = column(f);
			if (v == null) {
				values.putNull(col);
			} else if (v instanceof Boolean) {
				values.put(col, (Boolean) v ? 1 : 0);
			} else if (v instanceof Float || v instanceof Double) {
				values.put(col, ((Number) v).doubleValue());
			} else if (v instanceof Number) {
				values.put(col, ((Number) v).longValue());
			} else {
				values.put(col, v.toString());
			}
		}
		return values;
	}

	/** Rows of this table matching where (with ? bound to args), as new model objects. */
	@SuppressWarnings("unchecked")
	public <T extends Model> ArrayList<T> select(String where, String[] args, String limit) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = ActiveAndroid.getDatabase().query(name, null, where, args, null, null, null, limit);
		try {
			while (c.moveToNext()) {
				// Each row gives a new object, whereas ActiveAndroid returns its cached instance
				// when a model with that id is already loaded.
				T model = (T) type.getDeclaredConstructor().newInstance();
				model.id = c.getLong(c.getColumnIndexOrThrow("Id"));
				for (Field f : fields) {
					int i = c.getColumnIndex(column(f));
					if (i >= 0 && !c.isNull(i)) {
						f.set(model, read(c, i, f.getType()));
					}
				}
				list.add(model);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
		}
		return list;
	}

	private static Object read(Cursor c, int i, Class<?> t) {
		if (t == int.class || t == Integer.class) {
			return c.getInt(i);
		} else if (t == long.class || t == Long.class) {
			return c.getLong(i);
		} else if (t == short.class || t == Short.class) {
			return c.getShort(i);
		} else if (t == boolean.class || t == Boolean.class) {
			return c.getInt(i) != 0;
		} else if (t == float.class || t == Float.class) {
			return c.getFloat(i);
		} else if (t == double.class || t == Double.class) {
			return c.getDouble(i);
		}
		return c.getString(i);
	}
}

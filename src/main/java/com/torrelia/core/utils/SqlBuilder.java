/*
 * Builds parameterized SQL text for insert, update, delete and select statements by appending to
 * one StringBuilder, while the bound values are collected in a list in placeholder order. A
 * builder moves through three states. In the field state, columns may be added; the first where
 * condition moves it to the where state; complete() seals it, and getSql and getMaxCountSql call
 * complete() before returning lowercased text. Callers add all fields before any condition and any
 * order-by after the conditions, then read getSql together with getParams. A static helper
 * separately produces a first-letter range condition for a name column.
 */
package com.torrelia.core.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sql Builder
 */
@SuppressWarnings("unused")
public class SqlBuilder {

	/**
	 * Sort direction for addOrderBy(String, Order); the switch there tests the constant itself,
	 * not ecode.
	 */
	public enum Order {
		
		desc("desc", "descend 降序"),

		asc("asc", "ascend 升序");
		
		// 枚举值码
		public String ecode;

		// 枚举名称
		public String ename;
		
		Order(String code, String name) {
			ecode = code;
			ename = name;
		}
	}

	/**
	 * Builder states only advance from FIELD to WHERE to COMPLETE, and each appending method
	 * checks the state first.
	 */
	private static final int STATE_FIELD = 0;

	private static final int STATE_WHERE = 1;

	private static final int STATE_COMPLETE = 2;

	public static final int TYPE_INSERT = 1;

	public static final int TYPE_UPDATE = 2;

	public static final int TYPE_DELETE = 3;

	public static final int TYPE_QUERY = 4;

    public static final int ORDERBY_DESC = 0; // 降序

    public static final int ORDERBY_ASC = 1; // 升序

	/**
	 * Statement text built so far; each kind ends with a separator that later steps overwrite,
	 * such as the insert's open parenthesis or an update's trailing comma.
	 */
	private StringBuilder sql;

	/**
	 * Bound values in the order their "?" placeholders appear in sql, so getParams can be bound
	 * positionally.
	 */
	private List<String> params;

	private int state = STATE_FIELD;

	private int type;

	/**
	 * Writes the statement prefix for the chosen kind, and the query form selects every column;
	 * any other sqlType leaves sql null, so the first append would throw NullPointerException.
	 */
	public SqlBuilder(String table, int sqlType) {
		type = sqlType;
		if (sqlType == TYPE_INSERT) {
			sql = new StringBuilder("insert into ");
			sql.append(table);
			sql.append(" (");
		} else if (sqlType == TYPE_UPDATE) {
			sql = new StringBuilder("update ");
			sql.append(table);
			sql.append(" set ");
		} else if (sqlType == TYPE_DELETE) {
			sql = new StringBuilder("delete from ");
			sql.append(table);
			sql.append(' ');
		} else if (sqlType == TYPE_QUERY) {
			sql = new StringBuilder("select * from ");
			sql.append(table);
			sql.append(' ');
		}

		params = new ArrayList<String>();
	}

	/**
	 * 构造SQL语句构造器
	 * 
	 * @param table 表名
	 * 
	 * @param selectFields
	 *            要查询的字段名
	 * @param sqlType sql类型
	 * 
	 *            说明 当selectFields的参数中包括那些在不同表中有相同名字的字段时，
	 *           必须使用表名+别名的格式名 某字段名前缀当前表名或别名作为前缀
	 */
	public SqlBuilder(String table, String selectFields, int sqlType) {
		// Same prefixes as the two-argument constructor, except that a query writes selectFields
		// verbatim between select and from; selectFields is not read for other kinds.
		type = sqlType;
		if (sqlType == TYPE_INSERT) {
			sql = new StringBuilder("insert into ");
			sql.append(table);
			sql.append(" (");
		} else if (sqlType == TYPE_UPDATE) {
			sql = new StringBuilder("update ");
			sql.append(table);
			sql.append(" set ");
		} else if (sqlType == TYPE_DELETE) {
			sql = new StringBuilder("delete from ");
			sql.append(table);
			sql.append(' ');
		} else if (sqlType == TYPE_QUERY) {
			sql = new StringBuilder("select ");
			sql.append(selectFields);
			sql.append(" from ");
			sql.append(table);
			sql.append(' ');
		}

		params = new ArrayList<String>();
	}

	public static SqlBuilder createInsert(String table) {
		return new SqlBuilder(table, TYPE_INSERT);
	}

	public static SqlBuilder createUpdate(String table) {
		return new SqlBuilder(table, TYPE_UPDATE);
	}

	public static SqlBuilder createDelete(String table) {
		return new SqlBuilder(table, TYPE_DELETE);
	}

	public static SqlBuilder createQuery(String table) {
		return new SqlBuilder(table, TYPE_QUERY);
	}

	public static SqlBuilder createQuery(String table, String selectFields) {
		return new SqlBuilder(table, selectFields, TYPE_QUERY);
	}

	// 添加一个字段
	public void addField(String field, String value) {
		// Ignored for delete and query builders and once a condition exists, so all fields must
		// come first. An insert writes "a," and an update writes "a=?," per field, e.g. two update
		// fields give "update t set a=?,b=?," until the trailing comma is replaced.
		if (type != TYPE_DELETE && type != TYPE_QUERY) {
			if (state == STATE_FIELD) {
				sql.append(field);
				if (type == TYPE_INSERT) {
					sql.append(',');
				} else if (type == TYPE_UPDATE) {
					sql.append("=?,");
				}
				params.add(value);
			}
		}
	}

	/**
	 * 添加一个sql语句字段
	 * 
	 */
	public void addFieldSql(String sqlFiled, String value) {
		// Appends the caller's expression plus a comma, with no type check and no placeholder of
		// its own; any "?" must be inside sqlFiled, and value is queued for it.
		if (state == STATE_FIELD) {
			sql.append(sqlFiled);
			sql.append(',');
			params.add(value);
		}
	}

	/**
	 * 添加一个sql语句字段
	 *
	 */
	public void addFieldSql(String sqlFiled) {
		// Adds text only and queues no value; for an insert, complete() still writes one "?" per
		// queued value, not per column.
		if (state == STATE_FIELD) {
			sql.append(sqlFiled);
			sql.append(',');
		}
	}

	// 添加一个条件
	public void addWhere(String field, String value) {
		addWhere(field, value, "=");
	}

	/**
	 * 添加一个条件，同时指定该条件的表达式
	 * 
	 */
	public void addWhere(String field, String value, String conditionExpr) {
		// Insert builders ignore conditions. The first condition handles an update by turning the
		// comma after the final field into a space, then writes "where 1=1 " so every condition,
		// the first included, can start with "and". Example: "update t set a=?," plus
		// addWhere("id","5") gives "update t set a=? where 1=1 and id = ? ".
		if (type != TYPE_INSERT) {
			if (state == STATE_FIELD) {
				if (type == TYPE_UPDATE) {
					sql.setCharAt(sql.length() - 1, ' ');
				}
				sql.append("where 1=1 ");
				state = STATE_WHERE;
			}
			if (state == STATE_WHERE) {
				sql.append("and ");
				sql.append(field);
				sql.append(" ");
				sql.append(conditionExpr);
				sql.append(" ? ");
				params.add(value);
			}
		}
	}

	public void addWhere(String sqlCondition) {
		// Same state handling as the three-argument overload, but the condition is wrapped in
		// parentheses so an OR inside it stays grouped within the AND chain, and no value is
		// queued.
		if (type != TYPE_INSERT) {
			if (state == STATE_FIELD) {
				if (type == TYPE_UPDATE) {
					sql.setCharAt(sql.length() - 1, ' ');
				}
				sql.append("where 1=1 ");
				state = STATE_WHERE;
			}
			if (state == STATE_WHERE) {
				sql.append("and (").append(sqlCondition).append(") ");
			}
		}
	}

	// 完成Sql拼装
	public void complete() {
		// Returns at once after a condition, since the where text already ends with a space, and
		// on repeat calls, so getSql can be called more than once.
		if (state == STATE_WHERE || state == STATE_COMPLETE) {
			return;
		}
		// For an insert, "insert into t (a,b," becomes "insert into t (a,b) values(?,?)": the
		// trailing comma closes the column list, one "?," is written per queued value, and the
		// last comma closes the values list.
		if (type == TYPE_INSERT) {
			sql.setCharAt(sql.length() - 1, ')');
			sql.append(" values(");
			for (int i = 0; i < params.size(); i++) {
				sql.append("?,");
			}
			sql.setCharAt(sql.length() - 1, ')');
		} else if (state == STATE_FIELD) {
			sql.setCharAt(sql.length() - 1, ' ');
		}
		state = STATE_COMPLETE;
	}

	/**
	 * 添加排序字段
	 */
	public void addOrderBy(String propertyName, Order order) {
		// Only queries accept ordering. Each call appends a fresh "order by" clause without
		// checking state, so it must follow every addWhere call or later condition text would land
		// after it.
		if (type == TYPE_QUERY) {
			switch (order) {
			case desc:
				sql.append("order by ").append(propertyName).append(" desc ");
				break;
			case asc:
				sql.append("order by ").append(propertyName).append(" asc ");
				break;
			}
		}
	}

	/**
	 * @Title: addOrderBy
	 * @Description: 添加排序语句
	 * @param orderbySQL
	 */
	public void addOrderBy(String orderbySQL) {
		// Appends the text as given, with "null" for a null argument, plus a trailing space.
		if (type == TYPE_QUERY) {
			sql.append(new StringBuilder(String.valueOf(orderbySQL)).append(" ").toString());
		}
	}

	/**
	 * @Title: getMaxCountSql
	 * @Description: 获取总条数Sql语句
	 * @return
	 */
	public String getMaxCountSql() {
		// Replaces everything before the first "from" with a count select and drops the text from
		// the first "order by" on. Example: "select a from t where 1=1 and x = ? order by a desc "
		// gives "select count(*) as count from t where 1=1 and x = ? ". Both searches are
		// case-sensitive and run before lowercasing; the values from getParams still fit.
		complete();
		StringBuilder maxCountSql = new StringBuilder(
				"select count(*) as count ");
		String xSql = sql.toString();
		int i = xSql.indexOf("from", 0);
		int j = xSql.indexOf("order by");
		if (j != -1) {
			maxCountSql.append(xSql.substring(i, j));
		} else {
			maxCountSql.append(xSql.substring(i));
		}
		return maxCountSql.toString().toLowerCase(Locale.CHINA);
	}

	/**
	 * @Title: getSql
	 * @Description: 返回Sql语句
	 * @return
	 */
	public String getSql() {
		// Lowercases the whole statement, including literal text passed to addWhere(String) or
		// addOrderBy(String); the params are left unchanged.
		complete();
		 return sql.toString().toLowerCase(Locale.CHINA);
	}

	/**
	 * @Title: getParams
	 * @Description: 返回Sql语句参数
	 * @return
	 */
	public String[] getParams() {
		// Copies values in insertion order, which matches placeholder order: for an update, set
		// values come first, then condition values.
		String[] pe = new String[params.size()];

		return params.toArray(pe);
	}

    /**
     *
     * @param pinyin 拼音首写字母
     * @param namefield 汉字对应拼音字段名称
     * @return 拼音where SQL
     */
    public static String makePinyinWhere(char pinyin, String namefield) {
        // Maps an uppercase letter to a min/max character pair, where each letter's max is the
        // next letter's min. It then builds a condition that converts the first character of
        // namefield with gbk and tests it with BETWEEN. Letters with no case here, and lowercase
        // letters, keep both bounds as a space. The result is plain text for addWhere(String),
        // with namefield inserted unquoted.
        char max = ' ', min = ' ';
        switch (pinyin) {
            case 'A':
                min = '啊';
                max = '驁';
                break;
            case 'B':
                min = '驁';
                max = '簿';
                break;
            case 'C':
                min = '簿';
                max = '錯';
                break;
            case 'D':
                min = '錯';
                max = '鵽';
                break;
            case 'E':
                min = '鵽';
                max = '樲';
                break;
            case 'F':
                min = '樲';
                max = '鰒';
                break;
            case 'G':
                min = '鰒';
                max = '腂';
                break;
            case 'H':
                min = '腂';
                max = '夻';
                break;
            case 'J':
                min = '夻';
                max = '攈';
                break;
            case 'K':
                min = '攈';
                max = '穒';
                break;
            case 'L':
                min = '穒';
                max = '鱳';
                break;
            case 'M':
                min = '鱳';
                max = '旀';
                break;
            case 'N':
                min = '旀';
                max = '桛';
                break;
            case 'O':
                min = '桛';
                max = '漚';
                break;
            case 'P':
                min = '漚';
                max = '曝';
                break;
            case 'Q':
                min = '曝';
                max = '囕';
                break;
            case 'R':
                min = '囕';
                max = '鶸';
                break;
            case 'S':
                min = '鶸';
                max = '蜶';
                break;
            case 'T':
                min = '蜶';
                max = '籜';
                break;
            case 'W':
                min = '籜';
                max = '鶩';
                break;
            case 'X':
                min = '鶩';
                max = '鑂';
                break;
            case 'Y':
                min = '鑂';
                max = '韻';
                break;
            case 'Z':
                min = '韻';
                max = '咗';
                break;
            default:
                break;
        }
        return "CONVERT (left(" + namefield + ", 1) USING gbk) BETWEEN '" + min + "' and '" + max + "'";
    }

}

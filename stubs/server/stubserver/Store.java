package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.*;

import static java.util.stream.Collectors.toList;

/** The school server's in-memory store (loaded from seed.json) and the helpers its endpoints share. */
class Store {
	static final String DEAN = "00000", TEACHER = "00002", PARENT = "00004";
	JsonObject db = new JsonObject();

	/** A refused request: answered with isSuccess false and this text as describe. */
	static class Bad extends RuntimeException {
		Bad(String m) {
			super(m);
		}
	}

	/** One request: its fields, its uploaded files (name, bytes) and the caller's account and context. */
	class R {
		final Map<String, String> p;
		final List<Object[]> files;
		JsonObject u;
		String role = "";
		int school, cls, stu;

		R(Map<String, String> p, List<Object[]> files) {
			this.p = p;
			this.files = files;
			String rt = s("roletype");
			u = q("users").filter(x -> g(x, "tel").equals(s("userid")) && (rt.isEmpty() || g(x, "role").equals(rt))).findFirst().orElse(null);
			if (u == null)
				return;
			role = g(u, "role");
			int b = i("businessid");
			JsonArray a = A(u, key(role));
			int c = has(a, b) ? b : a.size() > 0 ? a.get(0).getAsInt() : 0;
			if (role.equals(DEAN)) {
				school = c;
				cls = i("classid");
				return;
			}
			if (role.equals(PARENT))
				cls = n(byId("students", stu = c), "cls");
			else
				cls = c;
			school = n(byId("classes", cls), "school");
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (Exception e) {
				return 0;
			}
		}

		String need(String k) {
			check(s(k).isEmpty(), "缺少必填项：" + k);
			return s(k);
		}

		int ni(String k) {
			need(k);
			return i(k);
		}

		boolean mine(JsonObject x) {
			return n(x, "user") == id();
		}

		int id() {
			return n(u, "messageid");
		}

		boolean is(String r) {
			return role.equals(r);
		}

		/** The class a request names (classid), else the caller's own. */
		int cls() {
			return i("classid") > 0 ? i("classid") : cls;
		}

		/** The student a request names (studentid), else the caller's own child. */
		int stu() {
			return i("studentid") > 0 ? i("studentid") : stu;
		}
	}

	static String key(String role) {
		return role.equals(DEAN) ? "schools" : role.equals(TEACHER) ? "classes" : "students";
	}

	static String g(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static int id(JsonObject o) {
		return n(o, "messageid");
	}

	static int n(JsonObject o, String k) {
		try {
			return (int) Double.parseDouble(g(o, k));
		} catch (Exception e) {
			return 0;
		}
	}

	/** The array under k, or an empty detached one (for reading). */
	static JsonArray A(JsonObject o, String k) {
		return o != null && o.get(k) instanceof JsonArray ? o.getAsJsonArray(k) : new JsonArray();
	}

	/** The array under k, created if missing (for writing). */
	static JsonArray W(JsonObject o, String k) {
		if (!(o.get(k) instanceof JsonArray))
			o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static Stream<String> strs(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).map(JsonElement::getAsString);
	}

	static boolean paid(JsonObject or) {
		return or.has("paid") && or.get("paid").getAsBoolean();
	}

	static IntStream ints(JsonArray a) {
		return StreamSupport.stream(a.spliterator(), false).mapToInt(JsonElement::getAsInt);
	}

	static boolean has(JsonArray a, int v) {
		return ints(a).anyMatch(x -> x == v);
	}

	static List<Integer> ids(String csv) {
		return Arrays.stream(csv.split(",")).map(String::trim).filter(x -> x.matches("\\d+")).map(Integer::valueOf).collect(toList());
	}

	static JsonElement J(Object v) {
		if (v == null)
			return JsonNull.INSTANCE;
		if (v instanceof JsonElement)
			return (JsonElement) v;
		if (v instanceof Number)
			return new JsonPrimitive((Number) v);
		if (v instanceof Boolean)
			return new JsonPrimitive((Boolean) v);
		if (v instanceof Stream)
			v = ((Stream<?>) v).collect(toList());
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			for (Object x : (Collection<?>) v)
				a.add(J(x));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	/** An object from key/value pairs; null values are left out. */
	static JsonObject o(Object... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			if (kv[i + 1] != null)
				r.add((String) kv[i], J(kv[i + 1]));
		return r;
	}

	/** The named fields of a row, as they are ("" when missing). */
	static JsonObject pick(JsonObject x, String... k) {
		JsonObject r = new JsonObject();
		for (String f : k)
			r.add(f, x.has(f) ? x.get(f) : J(""));
		return r;
	}

	static JsonObject merge(JsonObject to, JsonObject from) {
		from.entrySet().forEach(e -> to.add(e.getKey(), e.getValue()));
		return to;
	}

	static JsonObject ok(Object... kv) {
		return merge(o("isSuccess", true, "status", "1", "describe", "操作成功"), o(kv));
	}

	static JsonObject msg(String m) {
		return ok("describe", m);
	}

	static <T> T must(T x, String m) {
		check(x == null, m);
		return x;
	}

	static void check(boolean bad, String m) {
		if (bad)
			throw new Bad(m);
	}

	static JsonObject fail(String m) {
		return o("isSuccess", false, "status", "0", "describe", m);
	}

	static String now(String f) {
		return new SimpleDateFormat(f).format(new Date());
	}

	static String now() {
		return now("yyyy-MM-dd HH:mm");
	}

	static String today() {
		return now("yyyy-MM-dd");
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	Stream<JsonObject> q(String t) {
		return StreamSupport.stream(A(db, t).spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	JsonObject byId(String t, int id) {
		return q(t).filter(x -> id(x) == id).findFirst().orElse(null);
	}

	JsonObject find(String t, Predicate<JsonObject> f) {
		return q(t).filter(f).findFirst().orElse(null);
	}

	/** Adds a row under the next free messageid. */
	JsonObject add(String t, JsonObject row) {
		row.addProperty("messageid", q(t).mapToInt(x -> id(x)).max().orElse(0) + 1);
		W(db, t).add(row);
		return row;
	}

	int del(String t, Predicate<JsonObject> f) {
		int c = 0;
		for (Iterator<JsonElement> it = W(db, t).iterator(); it.hasNext();)
			if (f.test(it.next().getAsJsonObject())) {
				it.remove();
				c++;
			}
		return c;
	}

	JsonObject user(int id) {
		return byId("users", id);
	}

	String name(int id) {
		return g(user(id), "name");
	}

	String icon(int id) {
		return g(user(id), "icon");
	}

	int schoolOfCls(int c) {
		return n(byId("classes", c), "school");
	}

	IntStream schools(JsonObject u) {
		IntStream s = ints(A(u, key(g(u, "role"))));
		String r = g(u, "role");
		return r.equals(DEAN) ? s : r.equals(TEACHER) ? s.map(this::schoolOfCls) : s.map(x -> schoolOfCls(n(byId("students", x), "cls")));
	}

	/** The accounts of one role at a school. */
	Stream<JsonObject> people(int school, String role) {
		return q("users").filter(x -> g(x, "role").equals(role) && schools(x).anyMatch(v -> v == school));
	}

	/** The students the caller may see: the school's (dean), the class's (teacher), the own children (parent). */
	Stream<JsonObject> studs(R r) {
		return q("students").filter(s -> r.is(PARENT) ? has(A(r.u, "students"), id(s))
				: r.is(TEACHER) ? n(s, "cls") == r.cls : schoolOfCls(n(s, "cls")) == r.school);
	}

	JsonObject parentOf(int stu) {
		return find("users", x -> g(x, "role").equals(PARENT) && has(A(x, "students"), stu));
	}

	/** Adds delta points to an account and logs it under a type. */
	void points(JsonObject u, int delta, String type) {
		u.addProperty("points", n(u, "points") + delta);
		add("pointlog", o("user", id(u), "type", type, "score", delta, "time", now()));
	}

	/** A page of rows ordered by messageid: sizetype 0 with a cursor continues after it (or at it, incl). */
	JsonArray page(Stream<JsonObject> s, R r, boolean asc, boolean incl, int size, Function<JsonObject, Object> f) {
		int c = r.i("messageid");
		boolean more = r.s("sizetype").equals("0") && c > 0;
		Comparator<JsonObject> k = Comparator.comparingInt(x -> id(x));
		return (JsonArray) J(s.sorted(asc ? k : k.reversed()).filter(x -> {
			int d = id(x) - c;
			return !more || (asc ? d > 0 : d < 0) || incl && d == 0;
		}).limit(size).map(f));
	}

	JsonArray page(Stream<JsonObject> s, R r, Function<JsonObject, Object> f) {
		return page(s, r, false, false, 10, f);
	}
}

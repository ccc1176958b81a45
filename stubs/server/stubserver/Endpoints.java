package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.*;
import java.util.function.Function;
import java.util.stream.*;

import static java.util.Comparator.comparingInt;
import static java.util.stream.Collectors.toList;

/** The school server's endpoints: name (without ".action") -> handler computing the reply from the store. */
abstract class Endpoints extends Store {
	interface H {
		Object run(R r);
	}

	private final Map<String, H> h = new HashMap<>();

	public abstract String url(String path);

	abstract String save(R r, String ext);

	H h(String name) {
		return h.get(name);
	}

	private void on(String names, H f) {
		for (String n : names.split(","))
			h.put(n, f);
	}

	JsonObject auth(R r) {
		r.need("userid");
		JsonObject u = r.u;
		check(!g(u, "pwd").equalsIgnoreCase(r.need("pwd")), "密码错误，请重新输入");
		return u;
	}

	/** A login context (school / class / child) as loginqueryObjectApp lists it. */
	JsonObject ctxRow(String role, int id) {
		JsonObject st = role.equals(PARENT) ? byId("students", id) : null;
		JsonObject cl = role.equals(DEAN) ? null : byId("classes", st != null ? n(st, "cls") : id);
		JsonObject sc = byId("schools", cl != null ? n(cl, "school") : id);
		return o("businessid", id, "schoolname", g(sc, "name"), "gradename", g(cl, "gradename"), "classname", g(cl, "classname"), "studentname", g(st, "name"));
	}

	Stream<JsonObject> classes(int school) {
		return q("classes").filter(c -> n(c, "school") == school).map(c -> pick(c, "messageid", "classname"));
	}

	boolean sees(R r, JsonObject b) {
		JsonArray to = A(b, "to");
		return n(b, "school") == r.school && (r.is(DEAN) || n(b, "cls") == 0 || n(b, "cls") == r.cls)
				&& (to.size() == 0 || r.mine(b) || has(to, r.id()));
	}

	Stream<JsonObject> comments(int blog) {
		return q("comments").filter(c -> n(c, "blog") == blog);
	}

	JsonObject blogRow(R r, JsonObject b) {
		int a = n(b, "user");
		JsonObject au = user(a);
		return o("messageid", id(b), "date", g(b, "date"), "icon", g(au, "icon"), "isdelete", r.is(DEAN) || a == r.id() ? "1" : "0",
				"userid", a, "tel", g(au, "tel"), "images", A(b, "images"), "miniature", A(b, "images"), "classname",
				cname(b), "name", g(au, "name"), "text", g(b, "text"), "praise", has(A(b, "zan"), r.id()) ? 1 : 0,
				"iscollection", has(A(b, "col"), r.id()) ? 1 : 0, "commentsnumber", comments(id(b)).count(), "isprivateletter",
				A(b, "to").size() > 0 ? 1 : 0, "zan", A(b, "zan").size());
	}

	JsonObject blog(R r) {
		return must(byId("blogs", r.ni("messageid")), "该内容已被删除");
	}

	String praisers(JsonObject b) {
		return ints(A(b, "zan")).mapToObj(this::name).collect(Collectors.joining(","));
	}

	JsonObject newBlog(R r, int kind) {
		check(r.s("text").isEmpty() && r.i("imagessum") == 0, "请输入内容");
		List<Integer> to = Arrays.stream(r.s("buserid").split(",")).map(t -> find("users", u -> g(u, "tel").equals(t.trim())))
				.filter(Objects::nonNull).map(u -> id(u)).collect(toList());
		return add("blogs", o("kind", kind, "school", r.school, "cls", kind == 1 && !r.is(DEAN) ? r.cls : 0, "user", r.id(), "date", now(), "text",
				r.s("text"), "images", new JsonArray(), "to", to));
	}

	JsonArray blogs(R r, int kind) {
		String t = r.s("type");
		int pm = r.i("parameter");
		Stream<JsonObject> s = q("blogs").filter(b -> n(b, "kind") == kind && sees(r, b)
				&& (!t.equals("1") || n(b, "user") == pm) && (!t.equals("2") || n(b, "cls") == pm));
		return page(s, r, r.s("order").equals("0"), true, 10, b -> blogRow(r, b));
	}

	Stream<JsonObject> notices(R r) {
		return q("notices").filter(x -> n(x, "school") == r.school && (r.mine(x) || has(A(x, "to"), r.id())));
	}

	JsonObject notice(R r, Collection<Integer> to) {
		r.need("text");
		check(to.isEmpty(), "请选择接收人");
		add("notices", o("school", r.school, "user", r.id(), "text", r.s("text"), "date", now(), "to", new TreeSet<>(to)));
		return msg("发布成功");
	}

	List<Integer> uids(Stream<JsonObject> s) {
		return s.map(x -> id(x)).collect(toList());
	}

	int unread(JsonObject u) {
		int me = id(u);
		return (int) q("messages").filter(m -> has(A(m, "to"), me) && !has(A(m, "read"), me) && !has(A(m, "del"), me)).count();
	}

	boolean between(JsonObject m, int me, Collection<Integer> ps) {
		return !has(A(m, "del"), me) && (n(m, "user") == me && ps.stream().anyMatch(p -> has(A(m, "to"), p)) || ps.contains(n(m, "user")) && has(A(m, "to"), me));
	}

	JsonObject latest(String t, String k, int v) {
		return q(t).filter(x -> n(x, k) == v).reduce((a, b) -> b).orElse(null);
	}

	JsonObject studentRow(JsonObject s) {
		int id = id(s);
		JsonObject j = latest("journals", "stu", id);
		return o("messageid", id, "name", g(s, "name"), "icon", g(s, "icon"), "age", g(s, "age"), "sex", g(s, "sex"),
				"rating", j == null ? "" : g(j.getAsJsonObject("comment"), "rating"), "alreadycomment", "" + q("journals").filter(x -> n(x, "stu") == id).count(),
				"isread", j == null || g(j, "read").isEmpty() ? "1" : g(j, "read"), "operation", latest("body", "stu", id) == null ? "0" : "1",
				"iswrite", perf(id) == null ? "0" : "1");
	}

	static double stars(JsonObject p) {
		return Stream.of(PERF).limit(5).mapToInt(k -> n(p, k)).average().orElse(0);
	}

	String uname(JsonObject x) {
		return name(n(x, "user"));
	}

	String uicon(JsonObject x) {
		return icon(n(x, "user"));
	}

	String cname(JsonObject x) {
		return g(byId("classes", n(x, "cls")), "classname");
	}

	/** Rows of a table about the students the caller may see. */
	Stream<JsonObject> scoped(R r, String t) {
		List<Integer> st = uids(studs(r));
		return q(t).filter(x -> st.contains(n(x, "stu")));
	}

	/** The latest day a table has records for. */
	String day(String t) {
		return q(t).map(x -> g(x, "date").substring(0, 10)).max(String::compareTo).orElse(today());
	}

	JsonObject perf(int stu) {
		return find("perf", x -> n(x, "stu") == stu && g(x, "date").equals(today()));
	}

	static final String[] PERF = { "mood", "sleep", "breakfest", "food", "dinner", "bowel", "diaper" };

	JsonObject part(JsonObject p) {
		if (p == null)
			return null;
		JsonObject u = user(n(p, "user"));
		return o("name", g(u, "name"), "icon", g(u, "icon"), "rating", g(p, "rating"), "text", g(p, "text"), "date", g(p, "date"), "images", A(p, "images"),
				"miniature", A(p, "images"));
	}

	JsonObject studentIn(R r, int id) {
		return must(studs(r).filter(x -> id(x) == id).findFirst().orElse(null), "未找到该学生");
	}

	JsonObject mine(String t, String k, String v, R r) {
		return must(find(t, o -> g(o, k).equals(v) && r.mine(o)), "订单不存在");
	}

	Stream<JsonObject> products(String... types) {
		List<String> l = Arrays.asList(types);
		return q("products").filter(p -> l.contains(g(p, "type")));
	}

	/** A copy of a product with some fields added. */
	JsonObject prod(int id, Object... kv) {
		return merge(byId("products", id).deepCopy(), o(kv));
	}

	Stream<JsonObject> viewed(R r) {
		List<Integer> v = q("views").filter(x -> r.mine(x)).map(x -> n(x, "product")).collect(toList());
		Collections.reverse(v);
		return v.stream().map(i -> byId("products", i)).filter(Objects::nonNull);
	}

	boolean vip(JsonObject u) {
		return g(u, "vipend").compareTo(today()) >= 0;
	}

	int rank(JsonObject u, int school) {
		List<Integer> l = uids(people(school, g(u, "role")).sorted(comparingInt(x -> -n(x, "points"))));
		return l.indexOf(id(u)) + 1;
	}

	static int cmpVersion(String a, String b) {
		String[] x = a.split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = (i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0) - (i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** The web pages replies link to: page/<key> from the store's pages, page/album<id> for a made album. */
	String page(String key) {
		JsonObject a = key.matches("album\\d+") ? byId("useralbums", Integer.parseInt(key.substring(5))) : null, pg = db.getAsJsonObject("pages");
		return html(a != null ? "<h3>" + g(a, "name") + "</h3>" + imgs(ints(A(a, "photos")).mapToObj(i -> g(byId("photos", i), "url")))
				: pg.has(key) ? g(pg, key) : "<p>页面不存在</p>");
	}

	static String html(String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	static String imgs(Stream<String> s) {
		return s.map(u -> "<img src=\"" + u + "\">").collect(Collectors.joining());
	}

	Endpoints() {
		// ---- login, account, version, feedback
		on("loginqueryObjectApp", r -> {
			JsonObject u = auth(r);
			String role = g(u, "role");
			return ok("info", ints(A(u, key(role))).mapToObj(i -> ctxRow(role, i)));
		});
		on("loginUserApp", r -> {
			JsonObject u = auth(r);
			JsonObject c = ctxRow(r.role, r.is(DEAN) ? r.school : r.is(TEACHER) ? r.cls : r.stu);
			u.addProperty("lastlogin", now());
			Stream<JsonObject> book = Stream.of(DEAN, TEACHER, PARENT).flatMap(x -> people(r.school, x)).filter(x -> x != u);
			return ok("describe", "登录成功", "mobile", g(u, "tel"), "icon", g(u, "icon"), "name", g(u, "name"), "schoolname", g(c, "schoolname"), "gradename",
					g(c, "gradename"), "classname", g(c, "classname"), "khusertel", g(byId("schools", r.school), "tel"), "roletype", r.role, "addressbook",
					book.map(x -> o("mobile", g(x, "tel"), "head", g(x, "icon"), "name", g(x, "name"))));
		});
		on("getIntegralAdvertisementApp", r -> merge(ok(), db.getAsJsonObject("ad")));
		on("savePasswordApp", r -> {
			JsonObject u = r.u;
			check(!md5(r.need("oldpwd")).equalsIgnoreCase(g(u, "pwd")), "原密码错误");
			u.addProperty("pwd", md5(r.need("newpwd")));
			return msg("修改密码成功");
		});
		on("resetPasswordApp", r -> {
			JsonObject u = r.u;
			String t = r.need("studentname");
			// parents verify with their child's name; teachers and deans with their own (the screen asks each so)
			check(r.is(PARENT) ? q("students").noneMatch(s -> g(s, "name").equals(t) && schools(u).anyMatch(v -> v == schoolOfCls(n(s, "cls"))))
					: !g(u, "name").equals(t), r.is(PARENT) ? "宝宝姓名不正确" : "姓名不正确");
			String tel = g(u, "tel");
			u.addProperty("pwd", md5(tel.substring(tel.length() - 6)));
			return msg("密码已重置为手机号后六位，请登录后修改");
		});
		on("proUpgradeApp", r -> {
			JsonObject v = db.getAsJsonObject("version");
			return cmpVersion(g(v, "version"), r.s("version")) > 0 ? ok("describe", "发现新版本" + g(v, "version"), "info", v) : msg("当前已是最新版本");
		});
		on("feedbackApp", r -> {
			add("feedback", o("user", r.id(), "text", r.need("text"), "processtext", "", "version", r.s("version"), "date", now()));
			return msg("感谢您的反馈");
		});
		on("app/feedbackListApp", r -> ok("info", page(q("feedback").filter(f -> r.mine(f) && !f.has("blog")), r, f -> pick(f, "text", "processtext"))));
		on("app/feedbackApp", r -> {
			add("feedback", o("user", r.id(), "blog", blog(r).get("messageid"), "text", "举报", "processtext", "", "date", now()));
			return msg("举报成功，我们会尽快处理");
		});
		on("uploadImageApp", r -> {
			String url = save(r, "");
			int t = r.i("type"), id = r.i("messageid");
			JsonObject j = t == 5 || t == 6 ? byId("journals", id) : null;
			JsonObject to = must(t == 3 ? r.u : t == 1 || t == 2 ? byId("blogs", id) : t == 4 ? byId("diary", id) : j == null ? null : j.getAsJsonObject(t == 5 ? "comment" : "reply"), "上传失败，内容不存在");
			if (t == 3)
				to.addProperty("icon", url);
			else
				W(to, "images").add(url);
			return ok("describe", "上传成功", "messageid", "" + id);
		});
		on("uploadResumeBrokenApp", r -> {
			JsonObject b = blog(r);
			JsonArray a = new JsonArray();
			a.add(save(r, r.s("filetype")));
			a.addAll(A(b, "images"));
			b.add("images", a);
			return msg("上传成功");
		});

		// ---- home, points, sharing
		on("getHomePageApp", r -> {
			JsonObject u = r.u, m = q("marvellous").reduce((a, b) -> b).orElse(null), p = r.is(PARENT) ? perf(r.stu) : null;
			JsonObject nt = notices(r).reduce((a, b) -> b).orElse(null), b = q("blogs").filter(x -> n(x, "kind") == 1 && sees(r, x)).reduce((x, y) -> y).orElse(null);
			return ok("schoolimage", g(byId("schools", r.school), "image"), "user", o("icon", g(u, "icon"), "tel", g(u, "tel"), "newmessage", unread(u) > 0 ? "1" : "0"),
					"marvellous", m == null ? null : pick(m, "messageid", "content", "detail", "image"),
					"todayperformance", p == null ? null : o("score", String.format("%.1f", stars(p)), "comment", g(p, "comment")),
					"interaction", nt == null ? null : o("messageid", g(nt, "messageid"), "date", g(nt, "date"), "name", uname(nt), "text", g(nt, "text")),
					"classblog", b == null ? null : blogRow(r, b), "menu", db.get("menu"));
		});
		on("getUnreadNumberApp", r -> ok("blog", "" + q("blogs").filter(b -> n(b, "kind") == 1 && sees(r, b) && id(b) > n(r.u, "seenblog")).count(),
				"jpushlog", "" + notices(r).filter(x -> n(x, "user") != r.id() && !has(A(x, "read"), r.id())).count(), "messagelog", "" + unread(r.u)));
		on("integralApp", r -> {
			JsonObject u = r.u;
			String t = r.need("type");
			int s = n(db.getAsJsonObject("rules"), t);
			if (t.equals("1") && q("pointlog").anyMatch(x -> r.mine(x) && g(x, "type").equals("1") && g(x, "time").startsWith(today())))
				return msg("今天已经签到过了");
			points(u, s, t);
			return ok("describe", (t.equals("1") ? "签到成功" : t.equals("2") ? "分享成功" : "充值成功") + "，积分+" + s);
		});
		on("shareRecordApp", r -> {
			r.u.addProperty("shares", n(r.u, "shares") + 1);
			return ok();
		});
		on("getMyIntegralApp", r -> ok("userIntegral", g(r.u, "points"), "integralrule", url("page/rule")));
		on("integralDetailApp", r -> ok("total", g(r.u, "points"), "ranking", "" + rank(r.u, r.school), "url", url("page/rule"), "detail",
				q("pointlog").filter(x -> r.mine(x)).sorted(comparingInt(x -> -id(x)))
						.map(x -> pick(x, "type", "time", "score", "messageid"))));
		on("getRanklistBySchoolApp", r -> {
			String c = r.s("classify");
			List<JsonObject> l = Stream.of(TEACHER, PARENT).filter(x -> r.s("type").equals("1") || c.isEmpty() || x.equals(c.equals("0") ? TEACHER : PARENT))
					.flatMap(x -> people(r.school, x)).sorted(comparingInt(x -> -n(x, "points"))).collect(toList());
			int from = r.s("sizetype").equals("0") ? r.i("messageid") : 0;
			return ok("info", IntStream.range(from, Math.min(l.size(), from + 10)).mapToObj(i -> {
				JsonObject x = l.get(i);
				return o("name", g(x, "name"), "icon", g(x, "icon"), "score", g(x, "points"), "contentscore", "" + q("blogs").filter(b -> n(b, "user") == id(x)).count(),
						"integralscore", g(x, "points"), "messageid", "" + (i + 1));
			}));
		});

		// ---- class blog and food blog
		on("classBlogApp", r -> {
			JsonArray a = blogs(r, 1);
			if (!r.s("sizetype").equals("0"))
				r.u.addProperty("seenblog", q("blogs").filter(b -> n(b, "kind") == 1 && sees(r, b)).mapToInt(b -> id(b)).max().orElse(0));
			return ok("classblog", a, "type", r.s("type"));
		});
		on("foodApp", r -> ok("food", blogs(r, 2)));
		on("publicNewBlogApp", r -> ok("describe", "发布成功", "classblog", Arrays.asList(blogRow(r, newBlog(r, 1)))));
		on("publicNewFoodApp", r -> ok("describe", "发布成功", "food", Arrays.asList(blogRow(r, newBlog(r, 2)))));
		on("commentClassBlogApp,commentFoodApp", r -> {
			JsonObject b = blog(r);
			int id = id(b);
			List<JsonObject> cs = comments(id).collect(toList());
			List<JsonObject> rw = q("rewards").filter(x -> n(x, "blog") == id).collect(toList());
			return ok("praisenames", praisers(b), "commentsnumber", cs.size(), "praisenumber", A(b, "zan").size(), "rewardnum", rw.size(), "rewardlist",
					rw.stream().map(x -> o("username", uname(x), "userintegral", g(x, "score"))),
					"comments", cs.stream().filter(c -> n(c, "pid") == 0).map(c -> o("commentid", id(c), "date", g(c, "date"), "icon", uicon(c),
							"userroleid", g(c, "user"), "name", uname(c), "text", g(c, "text"))),
					"commentreplys", cs.stream().filter(c -> n(c, "pid") != 0).map(c -> o("commentid", g(c, "pid"), "date", g(c, "date"), "icon", uicon(c),
							"sendname", uname(c), "receivename", name(n(c, "to")), "userroleid", g(c, "user"), "text", g(c, "text"))));
		});
		on("pointChanApp", r -> {
			JsonObject b = blog(r);
			check(has(A(b, "zan"), r.id()), "您已经点过赞了");
			W(b, "zan").add(r.id());
			return ok("describe", "点赞成功", "praisenames", praisers(b), "praisenumber", A(b, "zan").size());
		});
		on("collectionApp", r -> {
			JsonObject b = blog(r);
			check(has(A(b, "col"), r.id()), "您已经收藏过了");
			W(b, "col").add(r.id());
			add("diary", o("user", r.id(), "date", now(), "text", g(b, "text"), "images", A(b, "images").deepCopy(), "blog", id(b)));
			return msg("收藏成功");
		});
		on("publishClassBlogCommentApp,publishFoodCommentApp", r -> {
			JsonObject b = blog(r);
			add("comments", o("blog", id(b), "user", r.id(), "text", r.need("text"), "date", now(), "pid", r.i("commentid"), "to", r.i("userroleid")));
			return msg("评论成功");
		});
		on("deleteBlogDietApp", r -> {
			int id = r.ni("messageid");
			boolean post = !r.need("type").contains(".");
			check(post ? del("blogs", b -> id(b) == id) == 0 : del("comments", c -> id(c) == id) == 0, "内容不存在或已删除");
			del("comments", c -> n(c, post ? "blog" : "pid") == id);
			return msg("删除成功");
		});
		on("rewardBsApp", r -> {
			JsonObject u = r.u, to = user(r.ni("receivingid"));
			int s = r.ni("score");
			check(to == null || s <= 0, "打赏失败");
			check(n(u, "points") < s, "积分不足");
			points(u, -s, "4");
			points(to, s, "5");
			add("rewards", o("blog", id(blog(r)), "user", r.id(), "to", id(to), "score", s));
			return msg("打赏成功");
		});
		on("getClassesAndUsersBySchoolApp", r -> ok("info", o("teachers", people(r.school, TEACHER).map(x -> pick(x, "messageid", "name", "tel", "icon")),
					"parents", people(r.school, PARENT).map(x -> pick(x, "messageid", "name", "tel", "icon")), "classes", classes(r.school))));

		// ---- notices
		on("interactionApp", r -> {
			boolean newer = r.s("sizetype").equals("1");
			return ok("interaction", page(notices(r).filter(x -> !newer || id(x) > r.i("messageid")), r, x -> o("messageid", id(x), "date", g(x, "date"),
					"icon", uicon(x), "images", A(x, "images"), "classname", "", "name", uname(x), "text", g(x, "text"), "zan", 0)));
		});
		on("interactionAllApp", r -> {
			return ok("interaction", page(notices(r), r, x -> {
				List<String> to = ints(A(x, "to")).mapToObj(this::name).collect(toList());
				JsonObject y = o("messageid", g(x, "messageid"), "receivename", r.mine(x) ? String.join("、", to) : g(r.u, "name"), "sendname", uname(x),
						"text", g(x, "text"), "date", g(x, "date"), "isread", r.mine(x) || has(A(x, "read"), r.id()) ? "1" : "0", "personlist",
						ints(A(x, "to")).filter(i -> !has(A(x, "read"), i)).mapToObj(this::name).collect(toList()));
				if (!has(A(x, "read"), r.id()))
					W(x, "read").add(r.id());
				return y;
			}));
		});
		on("publicInteractionToAllApp", r -> {
			Set<Integer> to = new HashSet<>(ids(r.s("teacherids")));
			to.addAll(ids(r.s("parentids")));
			List<String> t = Arrays.asList(r.s("type").split(","));
			if (t.contains("1") || t.contains("3"))
				to.addAll(uids(people(r.school, TEACHER)));
			if (t.contains("2") || t.contains("3"))
				to.addAll(uids(people(r.school, PARENT)));
			for (int c : ids(r.s("classids")))
				to.addAll(uids(q("users").filter(u -> ints(A(u, "classes")).anyMatch(x -> x == c)
						|| g(u, "role").equals(PARENT) && ints(A(u, "students")).anyMatch(s -> n(byId("students", s), "cls") == c))));
			return notice(r, to);
		});
		on("publicInteractionApp", r -> {
			Set<Integer> to = new HashSet<>(uids(q("users").filter(u -> Arrays.asList(r.s("buserid").split(",")).contains(g(u, "tel")))));
			if (r.s("allparents").equals("1"))
				to.addAll(uids(people(r.school, PARENT)));
			return notice(r, to);
		});

		// ---- message board
		on("messageBoardApp", r -> {
			int me = r.id();
			Map<Integer, JsonObject> last = new HashMap<>();
			q("messages").filter(m -> !has(A(m, "del"), me)).forEach(m -> (r.mine(m) ? ints(A(m, "to")) : has(A(m, "to"), me) ? IntStream.of(n(m, "user")) : IntStream.empty())
					.forEach(p -> last.put(p, m)));
			return ok("info", r.s("sizetype").equals("0") && r.i("messageid") > 0 ? null : last.keySet().stream().sorted(comparingInt(p -> -id(last.get(p))))
					.map(p -> o("messageid", "" + p, "name", name(p), "icon", icon(p), "text", g(last.get(p), "text"), "sum",
							"" + q("messages").filter(m -> n(m, "user") == p && has(A(m, "to"), me) && !has(A(m, "read"), me) && !has(A(m, "del"), me)).count())));
		});
		on("messageBoardDetailApp", r -> {
			int me = r.id(), c = r.i("messageid");
			List<Integer> ps = ids(r.s("receivingid"));
			boolean newer = r.s("sizetype").equals("1");
			List<JsonObject> l = q("messages").filter(m -> between(m, me, ps) && (newer ? id(m) > c : c <= 0 || id(m) < c)).collect(toList());
			l = newer ? l.subList(0, Math.min(20, l.size())) : l.subList(Math.max(0, l.size() - 20), l.size());
			l.stream().filter(m -> has(A(m, "to"), me) && !has(A(m, "read"), me)).forEach(m -> W(m, "read").add(me));
			return ok("info", l.stream().map(m -> o("messageid", g(m, "messageid"), "name", uname(m), "type", n(m, "user") == me ? "1" : "0", "icon", uicon(m),
					"text", g(m, "text"))));
		});
		on("addMessageApp", r -> {
			List<Integer> to = ids(r.need("messageid")).stream().filter(i -> user(i) != null).collect(toList());
			check(to.isEmpty(), "请选择接收人");
			add("messages", o("user", r.id(), "to", to, "text", r.need("text"), "date", now()));
			return msg("发送成功");
		});
		on("deleteMessageStatusApp", r -> {
			int me = r.id(), p = r.ni("messageid");
			q("messages").filter(m -> between(m, me, Arrays.asList(p))).forEach(m -> W(m, "del").add(me));
			return msg("删除成功");
		});

		// ---- directory
		on("getClassApp", r -> ok("info", q("classes").filter(c -> r.is(DEAN) ? n(c, "school") == r.school : r.is(TEACHER) ? has(A(r.u, "classes"), id(c)) : id(c) == r.cls)
					.map(c -> pick(c, "messageid", "classname"))));
		on("getStudentApp", r -> ok("info", studs(r).filter(s -> n(s, "cls") == r.cls()).map(this::studentRow)));
		on("getTelephoneDirectoryApp", r -> {
			String k = r.s("name");
			boolean find = !k.isEmpty();
			Function<String, Stream<JsonObject>> f = role -> people(r.school, role).filter(x -> g(x, "name").contains(k))
					.map(x -> pick(x, "name", "icon", "tel"));
			return ok("principal", f.apply(DEAN), "teacher", f.apply(TEACHER), "parent", find ? f.apply(PARENT) : null, "classlist", find ? null : classes(r.school));
		});

		// ---- handbook
		on("journalCommentApp", r -> {
			int st = id(studentIn(r, r.stu()));
			return ok("info", page(q("journals").filter(j -> n(j, "stu") == st), r, j -> {
				JsonObject c = part(j.getAsJsonObject("comment")), p = part(j.getAsJsonObject("reply"));
				c.addProperty("isreply", p == null ? "0" : "1");
				if (p != null)
					p.addProperty("isreply", "1");
				JsonObject y = o("messageid", g(j, "messageid"), "time", g(j, "time"), "comment", c, "reply", p);
				if (r.is(PARENT))
					j.addProperty("read", "1");
				return y;
			}));
		});
		on("addJournalCommentApp", r -> {
			JsonObject s = studentIn(r, r.ni("studentid"));
			JsonObject j = add("journals", o("stu", id(s), "week", r.i("cyde"), "time", "第" + r.s("cyde") + "周 " + r.s("begin") + "~" + r.s("end"),
					"read", "0", "comment", o("user", r.id(), "rating", r.need("rating"), "text", r.need("text"), "date", now(), "images", new JsonArray())));
			return ok("describe", "点评成功", "info", o("messageid", g(j, "messageid")));
		});
		on("addJournalReplyApp", r -> {
			JsonObject j = byId("journals", r.ni("messageid"));
			check(j == null || j.has("reply"), j == null ? "点评不存在" : "已经回复过了");
			j.add("reply", o("user", r.id(), "text", r.need("text"), "date", now(), "images", new JsonArray()));
			return ok("describe", "回复成功", "info", o("messageid", g(j, "messageid")));
		});
		on("getAlreadyCommentApp", r -> {
			int st = r.ni("studentid");
			return ok("info", q("journals").filter(j -> n(j, "stu") == st).map(j -> g(j, "week")).distinct());
		});

		// ---- physical quality, daily performance
		on("getStandardBodyApp", r -> {
			int st = id(studentIn(r, r.stu()));
			if (r.s("type").equals("2"))
				return ok("info", q("bodyitems").map(i -> pick(i, "messageid", "icon", "name", "unit")));
			return ok("info", q("bodyitems").map(i -> g(i, "group")).filter(x -> !x.isEmpty()).distinct().map(gr -> o("type", gr, "list",
					q("bodyitems").filter(i -> g(i, "group").equals(gr)).map(i -> merge(pick(i, "messageid", "name", "standard", "unit", "icon"),
							o("value", g(find("body", b -> n(b, "stu") == st && n(b, "item") == id(i)), "value")))))));
		});
		on("addStandardBodyApp", r -> {
			JsonObject s = studentIn(r, r.ni("studentid"));
			int st = id(s);
			List<Integer> it = ids(r.need("messageid"));
			String[] v = r.s("value").split(",", -1);
			for (int i = 0; i < it.size() && i < v.length; i++) {
				int item = it.get(i);
				String nm = g(byId("bodyitems", item), "name");
				if (nm.equals("性别") || nm.equals("年龄"))
					s.addProperty(nm.equals("性别") ? "sex" : "age", v[i]);
				del("body", b -> n(b, "stu") == st && n(b, "item") == item);
				W(db, "body").add(o("stu", st, "type", r.s("type"), "item", item, "value", v[i].trim()));
			}
			return msg("保存成功");
		});
		on("getPerfrmanceDetailApp", r -> {
			JsonObject s = studentIn(r, r.stu()), p = perf(id(s));
			List<JsonObject> cl = q("perf").filter(x -> g(x, "date").equals(today()) && n(byId("students", n(x, "stu")), "cls") == n(s, "cls")).collect(toList());
			JsonObject i = o("messageid", g(s, "messageid"), "comment", g(p, "comment"), "avgscore",
					"" + Math.round(stars(p)));
			for (String k : PERF) {
				i.addProperty(k, p == null ? k.equals("diaper") ? "5" : "0" : g(p, k));
				i.addProperty(k + "avg", "" + Math.round(cl.stream().mapToInt(x -> n(x, k)).average().orElse(0)));
			}
			return ok("info", i);
		});
		on("perfrmanceBsApp", r -> {
			int st = id(studentIn(r, r.ni("studentid")));
			JsonObject p = perf(st);
			if (p == null)
				W(db, "perf").add(p = o("stu", st, "date", today()));
			for (String k : PERF)
				if (!r.s(k).isEmpty())
					p.addProperty(k, r.s(k));
			return msg("保存成功");
		});

		// ---- schedules, recipes, week plans, class albums
		on("scheduleApp", r -> {
			int c = r.i("messageid") > 0 ? r.i("messageid") : r.cls;
			return ok("schedules", q("schedules").filter(x -> n(x, "cls") == c).map(x -> pick(x, "titledate", "timetables")));
		});
		on("recipeApp", r -> ok("schedules", q("recipes").filter(x -> n(x, "school") == r.school).map(x -> pick(x, "titledate", "timetables"))));
		on("getWeekPlanApp", r -> ok("weekplans", page(q("weekplans").filter(x -> n(x, "cls") == r.cls()), r, x -> pick(x, "messageid", "title", "content", "image"))));
		on("classPhotoImages", r -> {
			if (!r.s("type").equals("2"))
				return ok("info", q("albums").filter(a -> n(a, "cls") == r.cls()).map(a -> {
					JsonArray ph = A(a, "photos");
					return o("photoid", g(a, "messageid"), "name", g(a, "name"), "sum", "" + ph.size(), "url", ph.size() == 0 ? "" : g(ph.get(0).getAsJsonObject(), "url"));
				}));
			JsonObject a = must(byId("albums", r.i("photoid")), "相册不存在");
			String c = r.s("date");
			TreeMap<String, List<String>> days = new TreeMap<>(Comparator.reverseOrder());
			A(a, "photos").forEach(e -> days.computeIfAbsent(g(e.getAsJsonObject(), "date"), k -> new ArrayList<>()).add(g(e.getAsJsonObject(), "url")));
			return ok("info", days.entrySet().stream().filter(e -> c.isEmpty() || c.equals("0") || e.getKey().compareTo(c) < 0).limit(5)
					.map(e -> o("date", e.getKey(), "images", e.getValue(), "miniature", e.getValue())));
		});

		// ---- attendance
		on("attendanceStatisticsApp", r -> {
			String day = day("attend");
			return ok("statistics", q("classes").filter(c -> n(c, "school") == r.school).map(c -> {
				List<Integer> st = uids(q("students").filter(s -> n(s, "cls") == id(c)));
				int[] k = new int[5];
				q("attend").filter(x -> g(x, "date").equals(day) && st.contains(n(x, "stu"))).forEach(x -> k[Math.min(4, n(x, "type"))]++);
				return o("classname", g(c, "classname"), "noinsteadnumber", k[1], "insteadnumber", k[2], "leavenumber", k[3], "othernumber", st.size() - k[1] - k[2] - k[3]);
			}));
		});
		on("app/attendanceTeacherJpushApp", r -> {
			List<Integer> ts = uids(people(r.school, TEACHER));
			return ok("attendance", page(q("tattend").filter(x -> ts.contains(n(x, "user"))), r, x -> pick(x, "messageid", "date", "text", "type", "image", "width", "height")));
		});
		on("attendanceStatisticsTeacherApp", r -> {
			String day = day("tattend");
			Map<Boolean, List<JsonObject>> in = people(r.school, TEACHER).collect(Collectors.partitioningBy(
					t -> q("tattend").anyMatch(x -> n(x, "user") == id(t) && g(x, "date").startsWith(day) && g(x, "type").equals("1"))));
			return ok("statisticscount", Stream.of(true, false).map(b -> o("type", b ? "1" : "0", "array", in.get(b).stream().map(t -> o("username", g(t, "name"), "usericon", g(t, "icon"))))));
		});
		on("attendanceJpushApp", r -> {
			return ok("attendance", page(scoped(r, "attend"), r, x -> o("messageid", id(x), "date", g(x, "date"), "image", "",
					"text", g(x, "text"), "type", g(x, "type"), "width", "", "height", "")));
		});
		on("inSchoolApp", r -> {
			String day = day("attend");
			return ok("inschool", studs(r).map(s -> o("classname", cname(s), "icon", g(s, "icon"), "name", g(s, "name"),
					"phone", g(parentOf(id(s)), "tel"), "state", q("attend").anyMatch(x -> n(x, "stu") == id(s) && g(x, "date").equals(day)
							&& n(x, "type") <= 2) ? "1" : "0", "studentId", g(s, "messageid"))));
		});

		// ---- leave and medicine
		on("leaveApp", r -> {
			return ok("info", page(scoped(r, "leaves"), r, x -> {
				JsonObject s = byId("students", n(x, "stu")), y = merge(pick(x, "messageid", "date", "time", "text", "isread"), o("name", g(s, "name"),
						"classname", cname(s), "icon", g(s, "icon"), "isdelete", r.is(TEACHER) ? "0" : "1"));
				if (!r.is(PARENT))
					x.addProperty("isread", "1");
				return y;
			}));
		});
		on("moreLeaveApp", r -> {
			int id = r.ni("messageid");
			check(scoped(r, "leaves").noneMatch(x -> id(x) == id), "请假记录不存在");
			del("leaves", x -> id(x) == id);
			return msg("删除成功");
		});
		on("medicineApp", r -> {
			return ok("info", page(scoped(r, "medicines"), r, x -> {
				JsonObject s = byId("students", n(x, "stu"));
				return o("messageid", g(x, "messageid"), "date", g(x, "date"), "icon", g(s, "icon"), "isdelete", r.is(PARENT) ? "1" : "0", "name", g(s, "name"),
						"classname", cname(s), "list", A(x, "list"));
			}));
		});
		on("moreMedicineApp", r -> {
			int id = r.ni("messageid");
			for (JsonObject m : scoped(r, "medicines").collect(toList()))
				for (JsonElement e : A(m, "list"))
					if (n(e.getAsJsonObject(), "id") == id) {
						e.getAsJsonObject().addProperty("statu", "1");
						e.getAsJsonObject().addProperty("remark", r.s("type"));
						return msg("已确认喂药");
					}
			check(scoped(r, "medicines").noneMatch(x -> id(x) == id), "喂药记录不存在");
			del("medicines", x -> id(x) == id);
			return msg("删除成功");
		});

		// ---- cameras, watches
		on("playVideoApp", r -> {
			if (r.is(PARENT) && !vip(r.u)) {
				JsonObject f = fail("您还不是会员，请先开通会员");
				f.addProperty("errorcode", "1");
				return f;
			}
			return ok("errorcode", "0", "info", q("cameras").filter(c -> n(c, "school") == r.school));
		});
		on("selectLocactionStatusApp", r -> ok("productid", g(db, "watchproduct"), "info", q("watches").filter(w -> r.mine(w))
				.map(w -> pick(w, "sn", "name", "loc_jd", "loc_wd", "time", "address"))));
		on("bindWatchApp", r -> {
			String sn = r.need("sn");
			check(q("watches").anyMatch(w -> g(w, "sn").equals(sn) && n(w, "user") != r.id()), "该设备已被其他用户绑定");
			del("watches", w -> g(w, "sn").equals(sn));
			W(db, "watches").add(o("user", r.id(), "sn", sn, "name", r.s("name"), "loc_jd", "0", "loc_wd", "0", "time", now(), "address", ""));
			return msg("绑定成功");
		});

		// ---- growth diary
		on("queryGrowthDiaryApp", r -> ok("diary", page(q("diary").filter(d -> r.mine(d)), r, d -> o("messageid", id(d), "date", g(d, "date"),
				"text", g(d, "text"), "iscomment", d.has("blog") && comments(n(d, "blog")).count() > 0 ? 1 : 0, "images", A(d, "images"), "plays", A(d, "images")))));
		on("commentGrowthDiaryApp", r -> {
			JsonObject d = byId("diary", r.ni("messageid"));
			return ok("comments", comments(d == null || !d.has("blog") ? -1 : n(d, "blog")).map(c -> o("commentid", id(c), "date", g(c, "date"),
					"icon", uicon(c), "name", uname(c), "text", g(c, "text"))));
		});
		on("publishGrowthDiaryApp", r -> ok("messageid", g(add("diary", o("user", r.id(), "date", now(), "text", r.need("text"), "images", new JsonArray())), "messageid")));
		on("deleteGrowthDiaryApp", r -> {
			int id = r.ni("messageid");
			check(del("diary", d -> id(d) == id && r.mine(d)) == 0, "日记不存在");
			return msg("删除成功");
		});
		on("exportGrowthDiaryApp", r -> {
			String e = r.need("email");
			add("exports", o("user", r.id(), "email", e, "date", now(), "count", q("diary").filter(d -> r.mine(d)).count()));
			return ok("describe", "成长日记已发送到" + e);
		});

		// ---- photo album maker
		on("getAlbumMainTemplateApp", r -> {
			JsonObject p = products("10").findFirst().orElse(null);
			return ok("price", g(p, "price"), "productid", g(p, "messageid"), "info", q("templates").map(t -> pick(t, "messageid", "name", "image", "maxpage")));
		});
		on("getAlbumChildTemplateApp", r -> {
			JsonObject t = must(byId("templates", r.ni("messageid")), "模板不存在");
			return ok("template", A(t, "pages"));
		});
		on("getAlbumNameImageApp", r -> ok("url", url("files/title/" + r.need("messageid") + "-" + md5(r.need("text")) + ".png"), "messageid", r.s("messageid")));
		on("uploadAlbumImageApp", r -> ok("messageid", g(add("photos", o("user", r.id(), "url", save(r, ""))), "messageid")));
		on("uploadGrowthDiaryApp", r -> {
			String code = r.need("ordercode");
			JsonObject or = mine("orders", "ordercode", code, r);
			check(!paid(or), "订单未支付");
			JsonObject js = JsonParser.parseString(r.need("json")).getAsJsonObject();
			JsonArray pages = js.getAsJsonArray("template");
			List<Integer> photos = new ArrayList<>();
			pages.forEach(p -> A(p.getAsJsonObject(), "image").forEach(i -> photos.add(id(i.getAsJsonObject()))));
			// the album's name as sent; else the cover's vertical lettering (a line break after each character) read as one line
			String title = !g(js, "album").isEmpty() ? g(js, "album") : pages.size() > 0 ? g(pages.get(0).getAsJsonObject(), "text").replace("\n", "") : "";
			del("useralbums", a -> g(a, "ordercode").equals(code));
			JsonObject a = add("useralbums", o("user", r.id(), "name", title.isEmpty() ? "成长纪念册" : title, "date", today(), "ordercode", code, "photos", photos, "pages", pages));
			a.addProperty("image", photos.isEmpty() ? "" : g(byId("photos", photos.get(0)), "url"));
			a.addProperty("url", url("page/album" + g(a, "messageid")));
			return msg("相册制作成功");
		});
		on("getUserAlbumApp", r -> ok("info", q("useralbums").filter(a -> r.mine(a)).map(a -> pick(a, "name", "date", "image", "url", "ordercode"))));
		on("getProductImageDescApp", r -> {
			JsonObject p = byId("products", r.i("productid"));
			return p == null ? page("") : html("<h3>" + g(p, "name") + "</h3><p>" + g(p, "text") + "</p>" + imgs(Stream.concat(Stream.of(g(p, "miniature")), strs(A(p, "images")))));
		});

		// ---- shop and early reading
		on("getProductListApp", r -> {
			String t = r.s("type"), k = r.s("name"), c = r.s("classify");
			boolean all = t.matches("5.*|6|7");
			Stream<JsonObject> s = t.equals("6") ? viewed(r) : t.equals("7") ? q("cart").filter(x -> r.mine(x)).map(x -> prod(n(x, "product"), "sum", g(x, "sum")))
					: all ? q("orders").filter(x -> r.mine(x) && paid(x) && byId("products", id(x)) != null).map(x -> prod(id(x), "ordercode", g(x, "ordercode"), "iscomment",
							g(x, "iscomment").equals("1") ? "1" : "0", "sum", g(x, "message_sum"))).filter(p -> g(p, "type").equals("4") == t.equals("5.2"))
					: (t.equals("0") ? products("1", "8", "9") : products(t)).filter(p -> t.matches("0|4") || c.matches("|-1") || g(p, "classify").equals(c));
			s = s.filter(p -> g(p, "name").contains(k));
			return ok("info", !all ? page(s, r, p -> p) : r.s("sizetype").equals("0") && r.i("messageid") > 0 ? null : s, "packageshowjump", t.equals("4")
					? products("4").filter(p -> A(p, "images").size() > 0).limit(3).map(p -> o("picture", A(p, "images").get(0), "messageid", g(p, "messageid"), "type", "4")) : null);
		});
		on("getProductDetailApp", r -> {
			if (r.s("type").equals("1")) {
				JsonObject or = mine("orders", "ordercode", r.need("ordercode"), r), p = byId("products", id(or));
				JsonObject al = find("useralbums", a -> g(a, "ordercode").equals(g(or, "ordercode")));
				return merge(ok("name", p == null ? g(or, "subject") : g(p, "name"), "text", g(p, "text"), "miniature", g(p, "miniature"), "payprice", g(or, "total_fe"),
						"paysum", g(or, "message_sum"), "url", g(al, "url"), "content", g(or, "body"), "consignee", g(or, "name")), pick(or, "ordercode", "ordertime",
						"messageid", "type", "comment", "remark", "address", "tel", "logistics", "logisticsnum", "logisticsstatus"));
			}
			int id = r.ni("messageid");
			JsonObject p = must(byId("products", id), "商品不存在");
			del("views", v -> r.mine(v) && n(v, "product") == id);
			add("views", o("user", r.id(), "product", id));
			return merge(p.deepCopy(), ok());
		});
		on("commentProductApp", r -> {
			int id = r.ni("productid");
			return ok("commentsnumber", "" + q("pcomments").filter(c -> n(c, "product") == id).count(), "comments", page(q("pcomments").filter(c -> n(c, "product") == id), r,
					c -> o("commentid", g(c, "messageid"), "name", uname(c), "schoolname", g(byId("schools", schools(user(n(c, "user"))).findFirst().orElse(0)), "name"),
							"text", g(c, "text"), "date", g(c, "date"), "icon", uicon(c))));
		});
		on("addProductCommentApp", r -> {
			int id = r.ni("messageid");
			check(byId("products", id) == null, "商品不存在");
			add("pcomments", o("product", id, "user", r.id(), "text", r.need("text"), "rating", r.s("rating"), "date", now()));
			JsonObject or = find("orders", x -> g(x, "ordercode").equals(r.s("ordercode")) && r.mine(x));
			if (or != null) {
				or.addProperty("iscomment", "1");
				or.addProperty("comment", r.s("text"));
			}
			return msg("评价成功");
		});
		on("shoppcartBsApp", r -> {
			int id = r.ni("productid"), sum = Math.max(1, r.i("productsum"));
			String t = r.need("type");
			JsonObject c = find("cart", x -> r.mine(x) && n(x, "product") == id);
			if (t.equals("2")) {
				del("cart", x -> x == c);
				return msg("已从购物车删除");
			}
			check(byId("products", id) == null, "商品不存在");
			if (c == null)
				add("cart", o("user", r.id(), "product", id, "sum", sum));
			else
				c.addProperty("sum", t.equals("1") ? n(c, "sum") + sum : sum);
			return msg("已加入购物车");
		});
		on("getReceiveListApp", r -> ok("info", q("addresses").filter(a -> r.mine(a)).map(a -> pick(a, "messageid", "name", "address", "postalcode", "tel", "reamark"))));
		on("getReadingApp", r -> ok("hot", products("1", "8", "9").max(comparingInt(p -> n(p, "playnember"))).orElse(null), "newest",
					products("1", "8", "9").sorted(comparingInt(p -> -id(p))).limit(3), "recently", viewed(r).filter(p -> !g(p, "type").equals("4")).limit(3)));
		on("getTopSearchApp", r -> ok("info", db.get("hotwords")));

		// ---- payment and membership (orders stay unpaid; only SchoolServer.markOrderPaid pays them)
		on("getOrderCodeApp", r -> {
			String code = now("yyyyMMddHHmmss") + String.format("%04d", A(db, "orders").size() + 1);
			W(db, "orders").add(o("ordercode", code, "user", r.id(), "type", r.need("type"), "paid", false, "ordertime", now()));
			return ok("ordercode", code, "totalintegral", g(r.u, "points"), "ratio", "100");
		});
		on("app/saveLoggingRechargeTAlipay", r -> {
			JsonObject or = mine("orders", "ordercode", r.need("out_trade_no"), r);
			for (String k : "messageid,message_sum,paytype,subject,total_fe,body,tel,name,address,postalcode,remark,couponcode,receivingid,useintegral,paypackage".split(","))
				if (r.p.containsKey(k))
					or.addProperty(k, r.s(k));
			JsonObject ad = byId("addresses", r.i("receivingid"));
			if (ad != null)
				for (String k : "name,address,postalcode,tel".split(","))
					or.addProperty(k, g(ad, k));
			String ts = "" + System.currentTimeMillis() / 1000, nonce = md5(g(or, "ordercode") + ts).substring(0, 16);
			// The prepayid and sign here are built from the order code alone, the sign being the
			// upper-case MD5 of order code, nonce and timestamp. With WeChat Pay, the prepayid
			// comes from WeChat's unified order call. The sign is the upper-case MD5 of the sorted
			// key=value fields joined with "&" and followed by the merchant key. So WeChat does
			// not take this reply as a real payment request.
			return ok("describe", "订单已提交，等待支付", "info", r.s("paytype").equals("2") ? o("appid", g(db, "wxappid"), "partnerid", g(db, "wxpartner"), "prepayid",
					"wx" + g(or, "ordercode"), "package", "Sign=WXPay", "noncestr", nonce, "timestamp", ts, "sign", md5(g(or, "ordercode") + nonce + ts).toUpperCase()) : null);
		});
		on("getCouponCodeApp", r -> {
			String code = r.need("couponcode");
			JsonObject c = find("coupons", x -> g(x, "couponcode").equals(code) && (g(x, "productid").isEmpty() || g(x, "productid").equals(r.s("productid"))));
			boolean okc = c != null && !c.has("used");
			return ok("info", Arrays.asList(o("status", okc ? "1" : "0", "describe", okc ? g(c, "describe") : "优惠码无效或已使用", "couponcode", code,
					"type", g(c, "type"), "price", okc ? g(c, "price") : "0")));
		});
		on("getWeixinOrderDetailApp", r -> {
			JsonObject or = mine("orders", "ordercode", r.need("ordercode"), r);
			return paid(or) ? msg("支付成功") : fail("订单尚未支付");
		});
		on("getMyMemberApp", r -> {
			JsonObject u = r.u, m = db.getAsJsonObject("member");
			return ok("isvip", vip(u) ? "1" : g(u, "vipend").isEmpty() ? "0" : "2", "begintime", g(u, "vipbegin"), "endtime", g(u, "vipend"), "messageid", g(u, "messageid"),
					"video", g(m, "video"), "shuttle", g(m, "shuttle"), "info", A(m, "info"));
		});

		// ---- activities and highlights
		on("getActivityApp", r -> ok("info", page(q("activities"), r, x -> x)));
		on("getMarvellousApp", r -> ok("info", page(q("marvellous"), r, x -> x)));
	}
}

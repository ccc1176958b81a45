/*
 * A replacement for the school server, for runs and tests on this machine. It listens on the host
 * and port of appServer in src/main/assets/configure.properties, answers the app's endpoints under
 * that path from an in-memory store loaded from stubs/server/seed.json, and serves the files and
 * pages its replies name. Orders stay unpaid unless a test calls markOrderPaid.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class SchoolServer extends Endpoints {
	private static SchoolServer running;
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	private final String host, prefix, root;
	private final int port;
	private HttpServer http;
	final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private SchoolServer(URI u) throws Exception {
		host = u.getHost();
		port = u.getPort();
		prefix = u.getPath().replaceAll("/+$", "");
		root = prefix.substring(0, prefix.lastIndexOf('/'));
		reset();
		// Each Robolectric sandbox loads this class anew: the server of an earlier one gives up the port.
		Object earlier = System.getProperties().get("stubserver.http");
		if (earlier instanceof HttpServer)
			((HttpServer) earlier).stop(0);
		HttpServer s = http = HttpServer.create(new InetSocketAddress(host, port), 0);
		System.getProperties().put("stubserver.http", s);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "school-server");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", this::serve);
		s.start();
	}

	/** Starts the server once (later calls return the running one, unless another sandbox's server has taken the port). */
	public static synchronized SchoolServer start() {
		if (running == null || System.getProperties().get("stubserver.http") != running.http)
			try (InputStream in = new FileInputStream("src/main/assets/configure.properties")) {
				Properties p = new Properties();
				p.load(in);
				running = new SchoolServer(URI.create(p.getProperty("appServer")));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		return running;
	}

	/** Reloads the store from stubs/server/seed.json and forgets uploads. */
	public synchronized void reset() {
		try {
			String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), UTF_8);
			db = JsonParser.parseString(seed.replace("\"@/", "\"" + url(""))).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		files.clear();
	}

	/** The live store. */
	public JsonObject store() {
		return db;
	}

	/** Marks an order paid: spends its points, grants a membership, uses its coupon, empties it from the cart. */
	public synchronized void markOrderPaid(String ordercode) {
		JsonObject or = find("orders", x -> g(x, "ordercode").equals(ordercode));
		if (or == null || paid(or))
			return;
		or.addProperty("paid", true);
		or.addProperty("paytime", now());
		JsonObject u = user(n(or, "user"));
		if (n(or, "useintegral") > 0)
			points(u, -n(or, "useintegral"), "6");
		if (g(or, "type").equals("0")) {
			LocalDate from = vip(u) ? LocalDate.parse(g(u, "vipend")) : LocalDate.now();
			if (!vip(u))
				u.addProperty("vipbegin", today());
			u.addProperty("vipend", from.plusMonths(Math.max(1, n(or, "message_sum"))).toString());
		}
		JsonObject cp = find("coupons", x -> g(x, "couponcode").equals(g(or, "couponcode")));
		if (cp != null)
			cp.addProperty("used", true);
		del("cart", x -> n(x, "user") == id(u) && n(x, "product") == id(or));
	}

	/** The absolute URL of a path the server serves (e.g. "files/a.png"). */
	public String url(String path) {
		return "http://" + host + ":" + port + root + "/" + path.replaceFirst("^/", "");
	}

	/** Keeps the request's first uploaded file and returns the URL it is served at. */
	String save(R r, String ext) {
		check(r.files.isEmpty(), "请选择要上传的文件");
		Object[] f = r.files.get(0);
		String fn = (String) f[0];
		if (ext.isEmpty())
			ext = fn.contains(".") ? fn.substring(fn.lastIndexOf('.') + 1) : "jpg";
		String k = "up/" + (files.size() + 1) + "." + ext;
		files.put(k, (byte[]) f[1]);
		return url("files/" + k);
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
			byte[] body;
			String type = "application/json;charset=UTF-8";
			int code = 200;
			if (path.startsWith(root + "/files/")) {
				String k = path.substring(root.length() + 7);
				body = files.getOrDefault(k, PNG);
				type = files.containsKey(k) ? URLConnection.guessContentTypeFromName(k) : "image/png";
			} else {
				Object res;
				synchronized (this) {
					res = answer(path, ex);
				}
				if (res == null) {
					code = 404;
					res = fail("接口不存在：" + path);
				} else if (res instanceof String)
					type = "text/html;charset=UTF-8";
				body = res.toString().getBytes(UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		} catch (Exception e) {
			ex.close();
		}
	}

	private Object answer(String path, HttpExchange ex) throws Exception {
		Map<String, String> p = new LinkedHashMap<>();
		List<Object[]> fl = new ArrayList<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] in = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/"))
			multipart(in, ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), p, fl);
		else
			form(new String(in, UTF_8), p);
		R r = new R(p, fl);
		if (path.startsWith(root + "/page/"))
			return page(path.substring(root.length() + 6));
		String name = path.startsWith(prefix + "/") ? path.substring(prefix.length() + 1).replaceFirst("\\.action$", "") : "";
		H h = h(name);
		if (h == null)
			return null;
		if (r.u == null && !name.matches("proUpgradeApp|getProductImageDescApp"))
			return fail("用户不存在");
		try {
			return h.run(r);
		} catch (Bad b) {
			return fail(b.getMessage());
		} catch (Exception e) {
			return fail("服务器错误：" + e);
		}
	}

	private static void form(String s, Map<String, String> p) throws Exception {
		if (s == null || s.isEmpty())
			return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private static void multipart(byte[] in, String boundary, Map<String, String> p, List<Object[]> fl) {
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int he = part.indexOf("\r\n\r\n");
			if (he < 0 || part.length() < he + 6)
				continue;
			byte[] c = part.substring(he + 4, part.length() - 2).getBytes(ISO_8859_1);
			Matcher n = NAME.matcher(part.substring(0, he)), f = FILE.matcher(part.substring(0, he));
			if (f.find())
				fl.add(new Object[] { f.group(1), c });
			else if (n.find())
				p.put(n.group(1), new String(c, UTF_8));
		}
	}
}

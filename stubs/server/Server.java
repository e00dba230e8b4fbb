// Stand-in replacement of the app's backend (no such server can be had): a small HTTP server that the app
// reaches through the JVM's proxy setting (-Dhttp.proxyHost/-Dhttp.proxyPort), so every host lands here.
// It routes /api/<Module>/<action>, checks each request's sign as the app computes it, keeps its records in
// memory, seeded from data.json beside it, and serves the images that data names from img/ (GET /img/<name>).
// Each area of the app has its own file: a class implementing Area, listed once in AREAS below.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {
	/** The areas of the backend; adding one means one file and one entry here. */
	static final Area[] AREAS = { new UserArea(), new MsgArea(), new UsertxbArea(), new MoreArea(), new HomeArea(), new ScreensArea(), new DialerArea(), new RebateArea(), new CentreArea(), new CouponArea(), new GasArea(), new ClothesArea(), new MerchantsArea(), new AgentArea(), new NewsArea() };

	/** One area registers its endpoints under "Module/action". */
	interface Area {
		void routes(Map<String, Endpoint> routes);
	}

	/** Answers one request with a reply made by ok(..) or fail(..). */
	interface Endpoint {
		Map<String, Object> handle(Req req);
	}

	/** Answers one request of a registered user (see withUser). */
	interface UserEndpoint {
		Map<String, Object> handle(Req req, Map<String, Object> user);
	}

	/** A request: its action and its parameters, from the query string and the body. */
	static class Req {
		final String action;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(String action) {
			this.action = action;
		}

		/** The parameter, or "" when it is not sent. */
		String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	static File dir;
	/** The tables (data.json's arrays) and settings (its objects). */
	static final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	static final Map<String, Map<String, Object>> settings = new HashMap<>();
	static final Map<String, Endpoint> routes = new HashMap<>();
	/** Routes the app calls with no sign: its news list, and the news API (v.juhe.cn/toutiao/index), which checks its key. */
	static final java.util.Set<String> UNSIGNED = java.util.Set.of("News/getNewsList", "toutiao/index");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port, new File(System.getProperty("server.dir", "stubs/server")));
		System.out.println("ready");
	}

	public static HttpServer start(int port, File serverDir) throws IOException {
		dir = serverDir;
		load();
		for (Area area : AREAS) {
			area.routes(routes);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", Server::serve);
		http.start();
		return http;
	}

	@SuppressWarnings("unchecked")
	static void load() throws IOException {
		String text = new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8);
		Map<String, Object> data = (Map<String, Object>) wholeNumbers(
				GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType()));
		tables.clear();
		settings.clear();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (e.getValue() instanceof List) {
				tables.put(e.getKey(), (List<Map<String, Object>>) e.getValue());
			} else {
				settings.put(e.getKey(), (Map<String, Object>) e.getValue());
			}
		}
	}

	/** Gson reads every number as a double; whole ones become longs so that they answer as 1, not 1.0. */
	@SuppressWarnings("unchecked")
	private static Object wholeNumbers(Object o) {
		if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
			return ((Double) o).longValue();
		} else if (o instanceof Map) {
			((Map<String, Object>) o).replaceAll((k, v) -> wholeNumbers(v));
		} else if (o instanceof List) {
			((List<Object>) o).replaceAll(Server::wholeNumbers);
		}
		return o;
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				File f = new File(new File(dir, "img"), new File(path.substring(5)).getName());
				if (f.isFile()) {
					send(ex, 200, Files.readAllBytes(f.toPath()), "image/png");
				} else {
					send(ex, 404, new byte[0], "text/plain");
				}
				return;
			}
			String route = path.replaceFirst("^/(api/)?", "");
			Endpoint endpoint = routes.get(route);
			if (endpoint == null) {
				send(ex, 404, ("no endpoint " + route).getBytes(StandardCharsets.UTF_8), "text/plain");
				return;
			}
			Req req = new Req(route.substring(route.lastIndexOf('/') + 1));
			readParams(ex, req);
			Map<String, Object> reply = signed(req) || UNSIGNED.contains(route) ? endpoint.handle(req) : fail("签名错误");
			if (reply.get("png") instanceof byte[]) { // an endpoint that answers a picture
				send(ex, 200, (byte[]) reply.get("png"), "image/png");
				return;
			}
			send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * The app signs md5(action + phone + sign_key + agent_id) for users, md5(action + login name + sign_key)
	 * for merchants and agents, or md5(action + phone + sign_key) where the phone is the login name.
	 */
	static boolean signed(Req req) {
		String key = setting("config", "sign_key"), agent = setting("config", "agent_id");
		String sign = req.p("sign"), a = req.action;
		return sign.equalsIgnoreCase(md5(a + req.p("phone") + key + agent))
				|| sign.equalsIgnoreCase(md5(a + req.p("login_name") + key))
				|| sign.equalsIgnoreCase(md5(a + req.p("phone") + key));
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void readParams(HttpExchange ex, Req req) throws IOException {
		parseForm(ex.getRequestURI().getRawQuery(), req.params);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		}
	}

	/** The app's Volley calls put values in the query string unencoded; such a value is taken as it is. */
	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Text parts become parameters; a file part's file name becomes the parameter and its bytes a file. */
	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				req.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
				req.params.put(name, utf8(filename));
			} else if (name != null) {
				req.params.put(name, utf8(value));
			}
		}
	}

	private static String attr(String head, String name) {
		int at = head.indexOf(" " + name + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + name + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int from = at + name.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	// ---- helpers for the areas ----

	static Map<String, Object> ok(Object data) {
		return ok("成功", data);
	}

	static Map<String, Object> ok(String msg, Object data) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 1);
		reply.put("msg", msg);
		reply.put("data", data);
		return reply;
	}

	static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 0);
		reply.put("msg", msg);
		reply.put("data", "");
		return reply;
	}

	/** The records of a table; an unknown table is made empty. */
	static List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first record of the table whose field equals the value, or null. */
	static Map<String, Object> find(String table, String field, String value) {
		for (Map<String, Object> row : table(table)) {
			if (value.equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	/** A value of data.json's setting object, as text ("" when missing). */
	static String setting(String object, String key) {
		Map<String, Object> s = settings.get(object);
		Object v = s == null ? null : s.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	/** The next free number of the table's field. */
	static long nextId(String table, String field) {
		long max = 0;
		for (Map<String, Object> row : table(table)) {
			max = Math.max(max, Long.parseLong(String.valueOf(row.get(field))));
		}
		return max + 1;
	}

	/** The endpoint for the user whose phone is sent; an unknown phone answers 该手机号未注册. */
	static Endpoint withUser(UserEndpoint endpoint) {
		return req -> {
			Map<String, Object> user = find("users", "phone", req.p("phone"));
			return user == null ? fail("该手机号未注册") : endpoint.handle(req, user);
		};
	}

	/** A number sent or stored; 0 when it is not one. */
	static double number(Object o) {
		try {
			return Double.parseDouble(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Page p (from 1) of the rows, size rows long (dflt when size is not sent). */
	static <T> List<T> page(List<T> rows, String p, String size, int dflt) {
		int n = size.isEmpty() ? dflt : (int) number(size), from = Math.max(0, (int) number(p) - 1) * n;
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size())));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lnt1, double lat2, double lnt2) {
		double a1 = Math.toRadians(lat1), a2 = Math.toRadians(lat2), d = Math.toRadians(lnt2 - lnt1);
		return 6371 * Math.acos(Math.min(1, Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(d)));
	}

	/** A copy of the record without the fields named. */
	static Map<String, Object> without(Map<String, Object> row, String... fields) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		for (String f : fields) {
			copy.remove(f);
		}
		return copy;
	}
}

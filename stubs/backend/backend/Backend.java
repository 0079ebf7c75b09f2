package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the app's backend servers (APP_URL, CHAT_URL, pecc_url), which can't be had: a small
 * HTTP server on this machine. Every request is a JSON POST {"cmd","params","auth"} (a form POST or
 * a GET for the few that use one); each cmd computes its reply from the request and the state, which
 * is kept in memory and seeded from stubs/backend/data.json. Replies carry result (0 = success),
 * resultNote, detail and, for paged lists, pageNo/pages/totalRecordNum. Every GET under /pic/ answers the one
 * placeholder picture stubs/backend/pic.png, and the "/pic/…" paths in the replies are addresses on this server.
 *
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=backend.Backend -Dexec.classpathScope=test [-Dbackend.port=PORT]
 */
public class Backend {
	public interface Cmd {
		JSONObject run(Request r) throws Exception;
	}

	/** One request: the cmd's params, the auth block, the signed-in user (or null) and, for forms and GETs, the fields. */
	public static class Request {
		public JSONObject params = new JSONObject(), auth = new JSONObject();
		public JSONObject user;
		public String path;

		public String str(String key) {
			return params.optString(key, "");
		}
	}

	public static final Path DATA = Paths.get(System.getProperty("backend.data", "stubs/backend/data.json"));
	public static final Path PICTURE = DATA.resolveSibling("pic.png");

	public JSONObject db;
	private final Map<String, Cmd> cmds = new HashMap<>();
	private final HttpServer server;
	private int ids = 1000;

	public Backend(int port) throws Exception {
		reset();
		AccountCmds.register(this);
		HomeCmds.register(this);
		ToolCmds.register(this);
		VehicleCmds.register(this);
		MapCmds.register(this);
		CheckCmds.register(this);
		StoreCmds.register(this);
		SaleCmds.register(this);
		ChatCmds.register(this);
		// one server a port for the whole JVM: a test run may load these classes more than once (Robolectric sandboxes)
		String key = "backend.server:" + port;
		HttpServer shared = (HttpServer) System.getProperties().get(key);
		if (shared == null) {
			shared = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			shared.start();
			System.getProperties().put(key, shared);
		}
		server = shared;
		serve();
	}

	/** Makes this instance the one that answers on its port. */
	public void serve() {
		try {
			server.removeContext("/");
		} catch (IllegalArgumentException none) {
		}
		server.createContext("/", this::handle);
	}

	/** Back to the state of the data file. */
	public synchronized void reset() throws Exception {
		db = new JSONObject(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
	}

	public void stop() {
		System.getProperties().remove("backend.server:" + port());
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** A cmd that anyone may send. */
	public void on(String cmd, Cmd c) {
		cmds.put(cmd, c);
	}

	/** A cmd that needs the signed-in user of the auth block. */
	public void onUser(String cmd, Cmd c) {
		cmds.put(cmd, r -> r.user == null ? fail(401, "请先登录") : c.run(r));
	}

	private void handle(HttpExchange ex) {
		if (ex.getRequestURI().getPath().startsWith("/pic/")) {
			try {
				send(ex, "image/png", Files.readAllBytes(PICTURE));
			} catch (Exception e) {
				ex.close();
			}
			return;
		}
		JSONObject reply;
		try {
			byte[] body = readAll(ex.getRequestBody());
			Request r = new Request();
			URI uri = ex.getRequestURI();
			r.path = uri.getPath();
			String text = new String(body, StandardCharsets.UTF_8).trim();
			String cmd;
			if (text.startsWith("{")) {
				JSONObject req = new JSONObject(text);
				cmd = req.optString("cmd");
				r.params = req.optJSONObject("params") != null ? req.optJSONObject("params") : new JSONObject();
				r.auth = req.optJSONObject("auth") != null ? req.optJSONObject("auth") : new JSONObject();
			} else {
				// a form POST or a GET: the fields of the body and the query; the cmd is the path's last part
				cmd = ex.getRequestMethod() + " " + r.path.substring(r.path.lastIndexOf('/') + 1);
				fields(uri.getRawQuery(), r.params);
				fields(text, r.params);
			}
			synchronized (this) {
				r.user = signedIn(r.auth);
				Cmd c = cmds.get(cmd);
				reply = c == null ? fail(404, "未知命令: " + cmd) : (JSONObject) pictures(c.run(r), null);
			}
		} catch (Exception e) {
			reply = fail(500, "服务器错误: " + e);
		}
		try {
			send(ex, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] out) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** This server's address. */
	public String address() {
		return "http://127.0.0.1:" + port();
	}

	/**
	 * A copy of a reply's value whose "/pic/…" paths (also in a card's XML) are addresses on this server; sysConfig's
	 * paths stay, as the app puts them after VecIconDomain, which is this server's address.
	 */
	private Object pictures(Object o, String key) throws Exception {
		if ("sysConfig".equals(key))
			return new JSONObject(o.toString()).put("VecIconDomain", address());
		if (o instanceof JSONObject) {
			JSONObject out = new JSONObject();
			for (Iterator<String> k = ((JSONObject) o).keys(); k.hasNext();) {
				String name = k.next();
				out.put(name, pictures(((JSONObject) o).get(name), name));
			}
			return out;
		}
		if (o instanceof JSONArray) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < ((JSONArray) o).length(); i++)
				out.put(pictures(((JSONArray) o).get(i), key));
			return out;
		}
		return o instanceof String ? ((String) o).replaceAll("(^|>)/pic/", "$1" + address() + "/pic/") : o;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		in.transferTo(bo);
		return bo.toByteArray();
	}

	private static void fields(String query, JSONObject into) throws Exception {
		if (query == null || query.isEmpty())
			return;
		for (String kv : query.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				into.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	/** The user whose name and password the auth block carries. */
	private JSONObject signedIn(JSONObject auth) throws Exception {
		JSONObject u = find("users", "userName", auth.optString("userName"));
		return u != null && u.optString("password").equals(auth.optString("password")) ? u : null;
	}

	// ---- helpers for the cmds ----

	public static JSONObject ok(Object detail) throws Exception {
		return new JSONObject().put("result", 0).put("resultNote", "").put("detail", detail == null ? new JSONObject() : detail);
	}

	public static JSONObject fail(int result, String note) {
		try {
			return new JSONObject().put("result", result).put("resultNote", note);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** One page of a list, as detail.{key}, with pageNo, pages and totalRecordNum; pageNo counts from firstPage. */
	public static JSONObject page(JSONArray all, int pageNo, int firstPage, int size, String key) throws Exception {
		size = size > 0 ? size : 20;
		JSONArray one = new JSONArray();
		int from = (pageNo - firstPage) * size;
		for (int i = Math.max(from, 0); i < Math.min(from + size, all.length()); i++)
			one.put(all.get(i));
		return ok(new JSONObject().put(key, one)).put("pageNo", pageNo).put("pages", Math.max(1, (all.length() + size - 1) / size))
				.put("totalRecordNum", all.length());
	}

	/** A collection of the state, made on first use. */
	public JSONArray list(String name) throws Exception {
		if (!db.has(name))
			db.put(name, new JSONArray());
		return db.getJSONArray(name);
	}

	public JSONObject find(String coll, String key, String value) throws Exception {
		JSONArray a = list(coll);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(value))
				return a.getJSONObject(i);
		return null;
	}

	public JSONArray filter(String coll, Predicate<JSONObject> p) throws Exception {
		JSONArray a = list(coll), out = new JSONArray();
		for (int i = 0; i < a.length(); i++)
			if (p.test(a.getJSONObject(i)))
				out.put(a.getJSONObject(i));
		return out;
	}

	public void remove(String coll, JSONObject item) throws Exception {
		JSONArray a = list(coll);
		for (int i = 0; i < a.length(); i++)
			if (a.get(i) == item) {
				a.remove(i);
				return;
			}
	}

	/** The signed-in user's vehicle with this objId. */
	public JSONObject mine(Request r, String objId) throws Exception {
		JSONObject v = find("vehicles", "objId", objId);
		return v != null && v.optString("userId").equals(r.user.optString("userId")) ? v : null;
	}

	public static List<JSONObject> each(JSONArray a) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++)
			out.add(a.getJSONObject(i));
		return out;
	}

	/** Kilometres between two points (haversine). */
	public static double km(double lat1, double lng1, double lat2, double lng2) {
		double h = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	public interface Row {
		JSONObject of(JSONObject item) throws Exception;
	}

	/** The items as rows with their distance in km (one decimal) from the request's latitude/longitude, nearest first. */
	public static List<JSONObject> near(JSONArray items, Request r, Row row) throws Exception {
		double lat = r.params.optDouble("latitude", 0), lng = r.params.optDouble("longitude", 0);
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : each(items))
			list.add(row.of(o).put("distance", String.format(Locale.US, "%.1f", km(lat, lng, o.getDouble("latitude"), o.getDouble("longitude")))));
		list.sort((x, y) -> Double.compare(x.optDouble("distance"), y.optDouble("distance")));
		return list;
	}

	public String newId() {
		return String.valueOf(++ids);
	}

	/** A copy of o with only the given keys. */
	public static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String k : keys)
			if (o.has(k))
				out.put(k, o.get(k));
		return out;
	}

	public static void main(String[] args) throws Exception {
		Backend b = new Backend(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "18089")));
		System.out.println("backend on http://127.0.0.1:" + b.port() + " (state from " + DATA + ")");
	}
}

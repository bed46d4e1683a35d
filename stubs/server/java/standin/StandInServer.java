// Stand-in server for the app's backend: start, routing, session cookie, JSON helpers, state.
// The state is in memory, loaded from the seed file; every answer is computed from it.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {
	interface Route { Object handle(Req r) throws Exception; }

	static final Map<String, Route> ROUTES = new HashMap<>(), PREFIXES = new LinkedHashMap<>();
	static final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RND = new SecureRandom();
	static final String COOKIE = "JSESSIONID";
	static JsonObject state;
	static String lastUser;

	public static void main(String[] args) throws Exception {
		for (String a : args) { // key=value arguments, as -Dstandin.key=value
			int i = a.indexOf('=');
			String k = a.substring(0, Math.max(i, 0)).replaceFirst("^-+(D)?", "");
			if (i > 0) System.setProperty(k.startsWith("standin.") ? k : "standin." + k, a.substring(i + 1));
		}
		System.setProperty("java.awt.headless", "true");
		load();
		AccountApi.register();
		HealthApi.register();
		SocialApi.register();
		RecordsApi.register();
		route("/stand-in/reset", r -> { load(); return ok(); });
		route("/stand-in/code", r -> codes.containsKey(r.p("phone")) ? obj("code", codes.get(r.p("phone"))) : fail("没有该手机号的验证码"));
		InetAddress lo = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
		HttpServer http = HttpServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.http", 80)), 0);
		start(http);
		File ks = new File(System.getProperty("standin.keystore", "target/standin.p12"));
		if (ks.isFile()) {
			char[] pw = System.getProperty("standin.storepass", "changeit").toCharArray();
			KeyStore k = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
			KeyManagerFactory f = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			f.init(k, pw);
			SSLContext c = SSLContext.getInstance("TLS");
			c.init(f.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, Integer.getInteger("standin.https", 443)), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(c));
			start(https);
		} else System.out.println("stand-in: no keystore at " + ks + ", http only");
		if (!Boolean.getBoolean("standin.alone"))
			ProcessHandle.current().parent().ifPresent(p -> p.onExit().thenRun(() -> System.exit(0)));
		System.out.println("stand-in: ready");
	}

	static void start(HttpServer s) {
		s.createContext("/", StandInServer::serve);
		s.setExecutor(Executors.newCachedThreadPool());
		s.start();
		System.out.println("stand-in: listening on " + s.getAddress());
	}

	static void route(String path, Route h) { ROUTES.put(path, h); }

	static void prefix(String path, Route h) { PREFIXES.put(path, h); }

	/** Reloads the seed: users, readings, records and lists; forgets sessions and codes. */
	static synchronized void load() throws Exception {
		String seed = System.getProperty("standin.seed", "stubs/server/seed.json");
		state = JsonParser.parseString(Files.readString(Paths.get(seed))).getAsJsonObject();
		sessions.clear();
		codes.clear();
		lastUser = null;
		System.out.println("stand-in: loaded " + seed);
	}

	static void serve(HttpExchange ex) {
		int status = 500;
		String type = "application/json;charset=utf-8";
		byte[] out;
		try {
			Req r = new Req(ex);
			System.out.println(r.method + " " + r.host + r.path + " " + r.p + (r.file != null ? " file=" + r.file.length + "B" : ""));
			Object res;
			synchronized (StandInServer.class) {
				// A request with no valid session cookie runs as the last user who logged in, from
				// any client, instead of being refused; it gets 请先登录 from user() only before any
				// login, after a failed login or after a reset.
				r.user = r.session != null ? r.session : lastUser;
				Route h = ROUTES.get(r.path);
				for (Map.Entry<String, Route> e : PREFIXES.entrySet())
					if (h == null && r.path.startsWith(e.getKey())) h = e.getValue();
				res = h == null ? null : h.handle(r);
			}
			status = r.status;
			if (res instanceof String) {
				type = "text/html;charset=utf-8";
				out = ((String) res).getBytes(StandardCharsets.UTF_8);
			} else if (res instanceof byte[]) {
				out = (byte[]) res;
				type = out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
			} else {
				if (res == null) { status = 404; res = fail("没有这个地址: " + r.path); }
				out = GSON.toJson((JsonElement) res).getBytes(StandardCharsets.UTF_8);
			}
		} catch (SecurityException e) {
			status = 403;
			out = GSON.toJson(fail(e.getMessage())).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			out = GSON.toJson(fail("服务器错误: " + e)).getBytes(StandardCharsets.UTF_8);
		}
		try {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(status, out.length);
			ex.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	/** One request: method, path, host, params of query and form body (or multipart parts; a repeated name keeps its first value), its session. */
	static final class Req {
		final HttpExchange ex;
		final String method, path, host;
		final Map<String, String> p = new LinkedHashMap<>();
		byte[] file;
		String session, user, token;
		int status = 200;

		Req(HttpExchange ex) throws Exception {
			this.ex = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "127.0.0.1" : h;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.contains("multipart/form-data")) multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"));
			else if (ct.contains("x-www-form-urlencoded")) form(new String(body, StandardCharsets.UTF_8));
			String c = ex.getRequestHeaders().getFirst("Cookie");
			Matcher m = Pattern.compile(COOKIE + "=([^;\\s]+)").matcher(c == null ? "" : c);
			while (m.find()) if (session == null) session = sessions.get(token = m.group(1));
		}

		void form(String s) throws Exception {
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
				if (!k.isEmpty()) p.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
			}
		}

		void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int at = find(b, sep, 0); at >= 0; ) {
				int next = find(b, sep, at + sep.length), head = find(b, blank, at);
				if (next < 0 || head < 0 || head > next) break;
				String hd = new String(b, at, head - at, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(b, head + 4, next - 2);
				Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(hd);
				if (m.find()) {
					if (hd.contains("filename=")) { if (m.group(1).equals("file")) file = data; }
					else p.put(m.group(1), new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		String p(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

		JsonObject user() { if (user == null) throw new SecurityException("请先登录"); return StandInServer.user(user); }

		void cookie(String v) { ex.getResponseHeaders().add("Set-Cookie", v); }
	}

	static int find(byte[] hay, byte[] n, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - n.length; i++) {
			for (int j = 0; j < n.length; j++) if (hay[i + j] != n[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON and state helpers ----

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return o;
	}

	static JsonObject ok(Object... kv) {
		JsonObject o = obj("result", "true");
		obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
		return o;
	}

	static JsonObject fail(String msg) { return obj("result", "false", "errorMsg", msg, "msg", msg); }

	static JsonArray users() { return state.getAsJsonArray("users"); }

	static JsonObject user(String id) { return userBy("id", id); }

	static JsonObject userBy(String key, String v) {
		for (JsonElement e : users()) if (!v.isEmpty() && str(e, key).equals(v)) return e.getAsJsonObject();
		return null;
	}

	/** The user a request names with its parameter key, else the caller. */
	static JsonObject subject(Req r, String key) {
		JsonObject u = user(r.p(key));
		return u != null ? u : r.user();
	}

	static String str(JsonElement o, String k) {
		JsonElement e = o.getAsJsonObject().get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(JsonElement o, String k) { return num(str(o, k), 0); }

	static int num(String s, int def) {
		try { return Integer.parseInt(s.trim()); } catch (Exception e) { return def; }
	}

	static JsonArray arr(JsonObject o, String k) {
		if (!o.has(k)) o.add(k, new JsonArray());
		return o.getAsJsonArray(k);
	}

	static JsonObject child(JsonObject o, String k) {
		if (!o.has(k)) o.add(k, new JsonObject());
		return o.getAsJsonObject(k);
	}

	/** A date written y-M-d, zero-padded or not; null when it is none. */
	static LocalDate date(String s) {
		Matcher m = Pattern.compile("^(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(s.trim());
		try { return m.find() ? LocalDate.of(num(m.group(1), 0), num(m.group(2), 0), num(m.group(3), 0)) : null; } catch (Exception e) { return null; }
	}

	static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

	/** The list's items, newest first by the given time field. */
	static JsonArray newest(JsonArray a, String key) {
		List<JsonElement> l = new ArrayList<>();
		a.forEach(l::add);
		l.sort((x, y) -> str(y, key).compareTo(str(x, key)));
		JsonArray out = new JsonArray();
		l.forEach(out::add);
		return out;
	}

	/** Makes a six-digit code for the phone, keeps it and logs it (there is no SMS). */
	static JsonObject sendCode(Req r) {
		if (r.p("phone").isEmpty()) return fail("手机号不能为空");
		String c = String.format("%06d", RND.nextInt(1000000));
		codes.put(r.p("phone"), c);
		System.out.println("stand-in: code for " + r.p("phone") + " is " + c);
		return ok("msg", "验证码已发送");
	}

	/** A solid square PNG of the colour that the text's hash gives. */
	static byte[] png(String seed) throws Exception {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = seed.hashCode() & 0xFFFFFF;
		for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}

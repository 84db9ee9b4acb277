// Stand-in for the social network's server, which can't be had here: an HTTPS server on
// 127.0.0.1:443 that answers the OAuth token URL and the method API named in Connect.java, the
// photo uploads and every picture URL it hands out, working on its own data in memory: the seed
// (stubs/seed.json) at first, and in the start command what the last start left (README). It also
// sets up the stand-in phone's photo folder. As a program it is the start command: MicroEmulator's
// window running the MIDlet, then this server.
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers the client's token URL, method API, photo uploads and picture URLs from one in-memory
 * JSON store, one request at a time because handle is synchronized. start must run before any
 * request: it sets base, from which every picture URL and upload_url is built, and load fills db,
 * which every method reads. After each token, API or upload reply the whole store, with tokens,
 * SMS codes and uploaded files, is written back when standin.data is set. An access_token is only
 * looked up in the tokens map, so clearing that map makes every later API call answer error 5.
 */
public class StandIn {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final Random RANDOM = new Random();

	/** The data: users, groups, cities, friends, requests, posts, messages, albums, photos, news. */
	public static JsonObject db;
	/** access_token to user id, SMS codes of pending sign-ups by phone, uploaded files by key. */
	public static final Map<String, Integer> tokens = new HashMap<String, Integer>();
	public static final Map<String, String> smsCodes = new HashMap<String, String>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static HttpsServer server;
	/** The API's base URL, read from Connect ("https://<API>/"). */
	static String base;
	static int nextId = 100000;
	/** Where the start command keeps the data between starts (property standin.data; the tests set none). */
	static File saved;

	public static void main(String[] args) throws Exception {
		org.microemu.app.Main.main(args);
		start();
	}

	/**
	 * Reads the two hosts from Connect's https constants, writes them (and localhost, where a JAD's
	 * Update-URL can find the manifest) to the hosts file that jdk.net.hosts.file names, beside the
	 * server's key store (made with keytool on first start), fills the phone's photo folder, loads
	 * the data and serves. A later start in the same VM keeps the data, as the server outlives the
	 * phone program.
	 */
	public static synchronized void start() throws Exception {
		String names = "", san = "";
		for (Field f : Class.forName("Connect").getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getName().equals("serverUrl")) base = (String) f.get(null);
			if (f.getType() == String.class && Modifier.isFinal(f.getModifiers()) && String.valueOf(f.get(null)).startsWith("https://"))
				names += URI.create((String) f.get(null)).getHost() + " ";
		}
		for (String host : (names + "localhost").split(" ")) san += (san.isEmpty() ? "" : ",") + "dns:" + host;
		File hosts = new File(System.getProperty("jdk.net.hosts.file")), dir = hosts.getParentFile();
		dir.mkdirs();
		Files.write(hosts.toPath(), ("127.0.0.1 " + names + "localhost\n").getBytes(StandardCharsets.UTF_8));
		File keys = new File(dir, "server.p12");
		if (!keys.exists()) {
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "srv",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stand-in",
					"-ext", "SAN=" + san, "-keystore", keys.getPath(), "-storetype", "PKCS12",
					"-storepass", "changeit", "-keypass", "changeit").inheritIO().start();
			if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
		}
		photoFolder();
		if (server != null) return;
		load();

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keys)) {
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(store, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", StandIn::handle);
		server.start();
		System.out.println("stand-in: serving " + names + "on 127.0.0.1:443");
	}

	/** Two pictures in the folder that fileconn.dir.photos names, under the FileConnection root. */
	static void photoFolder() throws Exception {
		String url = System.getProperty("fileconn.dir.photos");
		if (url == null) return;
		File folder = new File(System.getProperty("user.home") + "/.microemulator/filesystem/" + url.substring("file:///".length()));
		folder.mkdirs();
		for (int i = 1; i <= 2; i++) {
			File f = new File(folder, "photo" + i + ".png");
			if (!f.exists()) Files.write(f.toPath(), png(120, 90, i * 77));
		}
	}

	static byte[] png(int w, int h, int seed) throws Exception {
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((seed % 100) / 100f, 0.3f, 0.9f);
		for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) im.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** What the start command keeps between starts. */
	static class Kept {
		JsonObject db;
		Map<String, Integer> tokens;
		Map<String, String> smsCodes;
		Map<String, byte[]> files;
		int nextId;
	}

	/** The data that the last start left in the file that standin.data names, or else the seed. */
	static void load() throws Exception {
		saved = System.getProperty("standin.data") == null ? null : new File(System.getProperty("standin.data"));
		if (saved == null || !saved.exists()) {
			db = JsonParser.parseReader(Files.newBufferedReader(new File("stubs/seed.json").toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
			return;
		}
		Kept k = GSON.fromJson(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8), Kept.class);
		db = k.db;
		tokens.putAll(k.tokens);
		smsCodes.putAll(k.smsCodes);
		files.putAll(k.files);
		nextId = k.nextId;
	}

	/** Writes the data to the file that standin.data names, where it is set. */
	static void save() throws Exception {
		if (saved == null) return;
		Kept k = new Kept();
		k.db = db;
		k.tokens = tokens;
		k.smsCodes = smsCodes;
		k.files = files;
		k.nextId = nextId;
		Files.write(saved.toPath(), GSON.toJson(k).getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- transport

	static synchronized void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = read(ex.getRequestBody());
			if (path.startsWith("/img/")) {
				String key = path.substring(5);
				byte[] image = files.get(key);
				// A key that was never uploaded still gets a generated solid-colour PNG instead of
				// an error reply: 200x150 for keys starting with p, 50x50 for the rest. Its hue
				// comes from the key's hash, so the same URL always gives the same picture.
				if (image == null) image = png(key.startsWith("p") ? 200 : 50, key.startsWith("p") ? 150 : 50, key.hashCode());
				send(ex, "image/png", image);
			} else if (path.equals("/upload")) {
				String reply = upload(ex.getRequestURI().getRawQuery(), body);
				save();
				send(ex, "text/plain", reply.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/update")) {
				send(ex, "text/plain", ("MIDlet-Name: Social\nMIDlet-Version: " + db.get("update_version").getAsString() + "\n").getBytes(StandardCharsets.UTF_8));
			} else {
				Map<String, String> p = params(new String(body, StandardCharsets.ISO_8859_1));
				String reply = path.equals("/token") ? token(p) : api(path.substring(path.lastIndexOf('/') + 1), p);
				save();
				send(ex, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
		ex.close();
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Splits on '&', each pair at its first '=', decodes %XX (no '+'), then reads UTF-8. */
	static Map<String, String> params(String body) {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) continue;
			ByteArrayOutputStream value = new ByteArrayOutputStream();
			String v = pair.substring(eq + 1);
			for (int i = 0; i < v.length(); i++) {
				char c = v.charAt(i);
				// A '+' is kept as a literal plus here, unlike application/x-www-form-urlencoded
				// decoding, where it stands for a space. A '%' not followed by two hex digits is
				// also kept as it is rather than rejected.
				if (c == '%' && i + 2 < v.length() && isHex(v.charAt(i + 1)) && isHex(v.charAt(i + 2))) {
					value.write(Integer.parseInt(v.substring(i + 1, i + 3), 16));
					i += 2;
				} else value.write(c);
			}
			p.put(pair.substring(0, eq), new String(value.toByteArray(), StandardCharsets.UTF_8));
		}
		return p;
	}

	static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	static String ok(Object value) {
		return "{\"response\":" + GSON.toJson(value instanceof JsonElement ? value : GSON.toJsonTree(value)) + "}";
	}

	static String error(int code, String message) {
		return "{\"error\":{\"error_code\":" + code + ",\"error_msg\":\"" + message + "\"}}";
	}

	// ---------------------------------------------------------------- OAuth and sign-up

	static String token(Map<String, String> p) {
		for (JsonObject u : list("users")) {
			if (u.has("phone") && u.get("phone").getAsString().equals(p.get("username"))
					&& u.get("password").getAsString().equals(p.get("password")) && !smsCodes.containsKey(p.get("username"))) {
				String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
				tokens.put(token, u.get("uid").getAsInt());
				return "{\"access_token\":\"" + token + "\",\"expires_in\":0,\"user_id\":" + u.get("uid").getAsInt() + "}";
			}
		}
		return "{\"error\":\"invalid_client\",\"error_description\":\"wrong login or password\"}";
	}

	static String signup(Map<String, String> p) {
		String phone = p.get("phone");
		for (JsonObject u : list("users"))
			if (u.has("phone") && u.get("phone").getAsString().equals(phone)) return error(1004, "phone already used");
		JsonObject u = new JsonObject();
		u.addProperty("uid", nextId++);
		u.addProperty("first_name", p.get("first_name"));
		u.addProperty("last_name", p.get("last_name"));
		u.addProperty("sex", Integer.parseInt(p.get("sex")));
		u.addProperty("online", 1);
		u.addProperty("phone", phone);
		u.addProperty("password", p.get("password"));
		db.getAsJsonArray("users").add(u);
		// No SMS is sent: the four-digit code only goes to standard output and to smsCodes, where
		// the tests read it. Until auth.confirm removes the phone from smsCodes, token refuses
		// that phone even with the right password.
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		smsCodes.put(phone, code);
		System.out.println("stand-in: SMS to " + phone + ": your code is " + code);
		JsonObject r = new JsonObject();
		r.addProperty("sid", "s" + u.get("uid").getAsInt());
		return ok(r);
	}

	static String confirm(Map<String, String> p) {
		String code = smsCodes.get(p.get("phone"));
		if (code == null || !code.equals(p.get("code"))) return error(1110, "wrong code");
		smsCodes.remove(p.get("phone"));
		JsonObject r = new JsonObject();
		r.addProperty("success", 1);
		return ok(r);
	}

	// ---------------------------------------------------------------- the method API

	static String api(String method, Map<String, String> p) throws Exception {
		if (method.equals("auth.signup")) return signup(p);
		if (method.equals("auth.confirm")) return confirm(p);
		Integer me = tokens.get(p.get("access_token"));
		if (me == null) return error(5, "invalid access_token");
		int owner = p.containsKey("owner_id") ? num(p.get("owner_id")) : p.containsKey("uid") ? num(p.get("uid")) : me;
		int offset = p.containsKey("offset") ? num(p.get("offset")) : 0;
		int count = p.containsKey("count") ? num(p.get("count")) : 100;
		JsonObject r = new JsonObject();
		switch (method) {
		case "getProfiles": {
			JsonArray a = new JsonArray();
			for (String id : p.get("uids").split(",")) {
				JsonObject u = id.startsWith("-") ? find("groups", "gid", -num(id)) : find("users", "uid", num(id));
				if (u != null) a.add(id.startsWith("-") ? group(u) : profile(u));
			}
			return ok(a);
		}
		case "getCities": {
			JsonArray a = new JsonArray();
			for (String id : p.get("cids").split(",")) if (find("cities", "cid", num(id)) != null) a.add(find("cities", "cid", num(id)));
			return ok(a);
		}
		case "friends.get": {
			JsonArray a = new JsonArray();
			for (int f : friends(owner)) a.add(f);
			return ok(a);
		}
		case "friends.getRequests": {
			JsonArray a = new JsonArray();
			for (JsonObject q : list("requests")) {
				if (i(q, "to") != me) continue;
				if (!p.containsKey("need_messages")) a.add(i(q, "from"));
				else {
					JsonObject o = new JsonObject();
					o.addProperty("uid", i(q, "from"));
					o.add("message", q.get("message"));
					a.add(o);
				}
			}
			return ok(a);
		}
		case "friends.add": {
			JsonObject q = request(num(p.get("uid")), me);
			if (q != null) {
				db.getAsJsonArray("requests").remove(q);
				db.getAsJsonArray("friends").add(pair(me, num(p.get("uid"))));
				return ok(2);
			}
			if (request(me, num(p.get("uid"))) == null && !friends(me).contains(num(p.get("uid")))) {
				JsonObject o = new JsonObject();
				o.addProperty("from", me);
				o.addProperty("to", num(p.get("uid")));
				o.addProperty("message", "");
				db.getAsJsonArray("requests").add(o);
			}
			return ok(1);
		}
		case "friends.delete": {
			int other = num(p.get("uid"));
			db.getAsJsonArray("friends").remove(pair(me, other));
			db.getAsJsonArray("friends").remove(pair(other, me));
			db.getAsJsonArray("requests").remove(request(other, me));
			db.getAsJsonArray("requests").remove(request(me, other));
			return ok(1);
		}
		case "status.set":
			find("users", "uid", me).addProperty("activity", p.get("text"));
			return ok(1);
		case "wall.get": {
			List<JsonObject> posts = new ArrayList<JsonObject>();
			for (JsonObject o : list("posts")) if (i(o, "owner_id") == owner) posts.add(0, o);
			return ok(page(posts, offset, count, me, "post"));
		}
		case "wall.post": {
			JsonObject o = new JsonObject();
			o.addProperty("id", nextId++);
			o.addProperty("owner_id", owner);
			o.addProperty("from_id", me);
			o.addProperty("date", now());
			o.addProperty("text", p.containsKey("message") ? p.get("message") : "");
			o.add("likes", new JsonArray());
			o.add("comments", new JsonArray());
			if (p.containsKey("attachments")) {
				String[] id = p.get("attachments").substring("photo".length()).split("_");
				o.addProperty("photo", num(id[1]));
			}
			db.getAsJsonArray("posts").add(o);
			r.addProperty("post_id", i(o, "id"));
			return ok(r);
		}
		case "likes.add":
		case "likes.delete": {
			JsonArray likes = item(p).getAsJsonArray("likes");
			likes.remove(new JsonPrimitive(me));
			if (method.equals("likes.add")) likes.add(me);
			r.addProperty("likes", likes.size());
			return ok(r);
		}
		case "likes.getList": {
			JsonArray likes = item(p).getAsJsonArray("likes");
			JsonArray users = new JsonArray();
			for (int k = offset; k < likes.size() && k < offset + count; k++) users.add(likes.get(k));
			r.addProperty("count", likes.size());
			r.add("users", users);
			return ok(r);
		}
		case "wall.addComment":
		case "photos.createComment": {
			JsonObject c = new JsonObject();
			c.addProperty("cid", nextId++);
			c.addProperty("from_id", me);
			c.addProperty("date", now());
			c.addProperty("text", p.containsKey("text") ? p.get("text") : p.get("message"));
			item(p).getAsJsonArray("comments").add(c);
			if (method.equals("photos.createComment")) return ok(i(c, "cid"));
			r.addProperty("cid", i(c, "cid"));
			return ok(r);
		}
		case "wall.getComments":
		case "photos.getComments": {
			List<JsonObject> comments = new ArrayList<JsonObject>();
			for (JsonElement c : item(p).getAsJsonArray("comments")) {
				JsonObject o = c.getAsJsonObject().deepCopy();
				if (method.startsWith("photos")) o.add("message", o.remove("text"));
				comments.add(o);
			}
			return ok(page(comments, offset, count, me, null));
		}
		case "messages.get": {
			List<JsonObject> unread = new ArrayList<JsonObject>();
			for (JsonObject m : list("messages")) if (i(m, "to") == me && i(m, "read_state") == 0) unread.add(0, m);
			return ok(page(unread, offset, count, me, "message"));
		}
		case "messages.getDialogs": {
			Map<Integer, JsonObject> last = new LinkedHashMap<Integer, JsonObject>();
			for (JsonObject m : list("messages")) {
				if (i(m, "from") == me || i(m, "to") == me) {
					int other = i(m, "from") == me ? i(m, "to") : i(m, "from");
					last.remove(other);
					last.put(other, m);
				}
			}
			List<JsonObject> dialogs = new ArrayList<JsonObject>();
			for (JsonObject m : last.values()) dialogs.add(0, m);
			return ok(page(dialogs, offset, count, me, "dialog"));
		}
		case "messages.getHistory": {
			int other = num(p.get("uid"));
			List<JsonObject> history = new ArrayList<JsonObject>();
			for (JsonObject m : list("messages"))
				if ((i(m, "from") == me && i(m, "to") == other) || (i(m, "from") == other && i(m, "to") == me)) history.add(0, m);
			return ok(page(history, offset, count, me, "message"));
		}
		case "messages.send": {
			JsonObject m = new JsonObject();
			m.addProperty("mid", nextId++);
			m.addProperty("from", me);
			m.addProperty("to", num(p.get("uid")));
			m.addProperty("date", now());
			m.addProperty("body", p.containsKey("message") ? p.get("message") : "");
			m.addProperty("read_state", 0);
			if (p.containsKey("attachment")) m.addProperty("photo", num(p.get("attachment").split("_")[1]));
			db.getAsJsonArray("messages").add(m);
			return ok(i(m, "mid"));
		}
		case "messages.markAsRead":
		case "messages.delete":
			for (String mid : (method.endsWith("Read") ? p.get("mids") : p.get("mid")).split(",")) {
				JsonObject m = find("messages", "mid", num(mid));
				if (m == null) continue;
				if (method.endsWith("Read") && i(m, "to") == me) m.addProperty("read_state", 1);
				else if (method.endsWith("delete")) db.getAsJsonArray("messages").remove(m);
			}
			return ok(1);
		case "newsfeed.get":
			return ok(news(me));
		case "photos.getAll":
		case "photos.getUserPhotos":
		case "photos.get": {
			List<JsonObject> photos = new ArrayList<JsonObject>();
			for (JsonObject ph : list("photos")) {
				boolean tagged = ph.has("tags") && ph.getAsJsonArray("tags").contains(new JsonPrimitive(owner));
				if (method.equals("photos.getUserPhotos") ? tagged : i(ph, "owner_id") == owner
						&& (!method.equals("photos.get") || i(ph, "aid") == num(p.get("aid")))) photos.add(0, ph);
			}
			return ok(page(photos, offset, count, me, "photo"));
		}
		case "photos.getById": {
			JsonArray a = new JsonArray();
			for (String id : p.get("photos").split(",")) {
				JsonObject ph = find("photos", "pid", num(id.split("_")[1]));
				if (ph != null) a.add(photo(ph, me));
			}
			return ok(a);
		}
		case "photos.getAlbums": {
			JsonArray a = new JsonArray();
			for (JsonObject al : list("albums")) if (i(al, "owner_id") == owner) a.add(album(al));
			return ok(a);
		}
		case "photos.createAlbum": {
			JsonObject al = new JsonObject();
			al.addProperty("aid", nextId++);
			al.addProperty("owner_id", me);
			al.addProperty("title", p.get("title"));
			if (p.containsKey("description")) al.addProperty("description", p.get("description"));
			al.addProperty("privacy", num(p.get("privacy")));
			al.addProperty("comment_privacy", num(p.get("comment_privacy")));
			db.getAsJsonArray("albums").add(al);
			return ok(album(al));
		}
		case "photos.getWallUploadServer":
		case "photos.getUploadServer":
		case "photos.getMessagesUploadServer":
			r.addProperty("upload_url", base + "upload?to=" + me);
			return ok(r);
		case "photos.saveWallPhoto":
		case "photos.saveMessagesPhoto":
		case "photos.save": {
			String key = method.equals("photos.save") ? p.get("photos_list") : p.get("photo");
			if (!files.containsKey(key) || !p.get("hash").equals("h" + key)) return error(100, "bad upload");
			JsonObject ph = new JsonObject();
			ph.addProperty("pid", nextId++);
			ph.addProperty("owner_id", me);
			ph.addProperty("aid", method.equals("photos.save") ? num(p.get("aid")) : method.equals("photos.saveWallPhoto") ? -7 : -3);
			ph.addProperty("date", now());
			ph.addProperty("text", "");
			ph.add("likes", new JsonArray());
			ph.add("comments", new JsonArray());
			files.put("p" + i(ph, "pid"), files.remove(key));
			db.getAsJsonArray("photos").add(ph);
			JsonArray a = new JsonArray();
			JsonObject saved = photo(ph, me);
			saved.addProperty("id", "photo" + me + "_" + i(ph, "pid"));
			a.add(saved);
			return ok(a);
		}
		case "photos.edit":
			find("photos", "pid", num(p.get("pid"))).addProperty("text", p.get("caption"));
			return ok(1);
		default:
			return error(3, "unknown method " + method);
		}
	}

	/** Keeps the bytes of a multipart POST: the part after the first blank line, up to the closing boundary. */
	static String upload(String query, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4, end = text.lastIndexOf("\r\n--");
		if (start < 4 || end < start) return error(100, "no file");
		String key = "f" + nextId++;
		byte[] data = new byte[end - start];
		System.arraycopy(body, start, data, 0, data.length);
		files.put(key, data);
		JsonObject r = new JsonObject();
		r.addProperty("server", "1");
		r.addProperty(query != null && query.contains("file1=") ? "photos_list" : "photo", key);
		r.addProperty("hash", "h" + key);
		return GSON.toJson(r);
	}

	// ---------------------------------------------------------------- shapes the client reads

	static JsonObject profile(JsonObject u) {
		JsonObject o = new JsonObject();
		int uid = i(u, "uid");
		for (String k : new String[] {"uid", "first_name", "last_name", "sex", "online", "bdate", "city", "relations", "activity"})
			if (u.has(k)) o.add(k, u.get(k));
		o.addProperty("photo", base + "img/u" + uid);
		JsonObject counters = new JsonObject();
		int albums = 0, tags = 0;
		for (JsonObject al : list("albums")) if (i(al, "owner_id") == uid) albums++;
		for (JsonObject ph : list("photos")) if (ph.has("tags") && ph.getAsJsonArray("tags").contains(u.get("uid"))) tags++;
		counters.addProperty("albums", albums);
		counters.addProperty("user_photos", tags);
		counters.addProperty("friends", friends(uid).size());
		o.add("counters", counters);
		return o;
	}

	static JsonObject group(JsonObject g) {
		JsonObject o = g.deepCopy();
		o.addProperty("photo", base + "img/g" + i(g, "gid"));
		return o;
	}

	static JsonObject album(JsonObject al) {
		JsonObject o = al.deepCopy();
		int size = 0, thumb = 0;
		for (JsonObject ph : list("photos"))
			if (i(ph, "aid") == i(al, "aid")) {
				size++;
				thumb = i(ph, "pid");
			}
		o.addProperty("size", size);
		o.addProperty("thumb_id", thumb);
		return o;
	}

	static JsonObject photo(JsonObject ph, int me) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"pid", "owner_id", "aid", "text"}) o.add(k, ph.get(k));
		o.addProperty("src_small", base + "img/p" + i(ph, "pid"));
		o.addProperty("src", base + "img/p" + i(ph, "pid"));
		o.add("likes", likes(ph, me));
		return o;
	}

	static JsonObject likes(JsonObject item, int me) {
		JsonObject o = new JsonObject();
		o.addProperty("count", item.getAsJsonArray("likes").size());
		o.addProperty("user_likes", item.getAsJsonArray("likes").contains(new JsonPrimitive(me)) ? 1 : 0);
		return o;
	}

	static JsonObject post(JsonObject post, int me) {
		JsonObject o = new JsonObject();
		for (String k : new String[] {"id", "from_id", "date", "text"}) o.add(k, post.get(k));
		o.add("likes", likes(post, me));
		JsonObject comments = new JsonObject();
		comments.addProperty("count", post.getAsJsonArray("comments").size());
		comments.addProperty("can_post", 1);
		o.add("comments", comments);
		if (post.has("photo")) o.add("attachments", attachment(find("photos", "pid", i(post, "photo")), me));
		return o;
	}

	static JsonArray attachment(JsonObject ph, int me) {
		JsonObject a = new JsonObject();
		a.addProperty("type", "photo");
		a.add("photo", photo(ph, me));
		JsonArray list = new JsonArray();
		list.add(a);
		return list;
	}

	/** A message as the dialogs list, the history or messages.get show it. */
	static JsonObject message(JsonObject m, int me, boolean dialog) {
		JsonObject o = new JsonObject();
		o.add("mid", m.get("mid"));
		o.add("date", m.get("date"));
		o.add("body", m.get("body"));
		o.add("read_state", m.get("read_state"));
		o.addProperty("out", i(m, "from") == me ? 1 : 0);
		if (dialog) o.addProperty("uid", i(m, "from") == me ? i(m, "to") : i(m, "from"));
		else o.add("from_id", m.get("from"));
		if (m.has("photo")) o.add("attachments", attachment(find("photos", "pid", i(m, "photo")), me));
		return o;
	}

	/** [total, item...] for one page of a newest-first list. */
	static JsonArray page(List<JsonObject> items, int offset, int count, int me, String shape) {
		JsonArray a = new JsonArray();
		a.add(items.size());
		for (int k = offset; k < items.size() && k < offset + count; k++) {
			JsonObject o = items.get(k);
			if ("post".equals(shape)) o = post(o, me);
			else if ("message".equals(shape) || "dialog".equals(shape)) o = message(o, me, "dialog".equals(shape));
			else if ("photo".equals(shape)) o = photo(o, me);
			a.add(o);
		}
		return a;
	}

	/** Posts that friends and groups wrote on their own walls, and the seed's friend and photo events, newest first. */
	static JsonObject news(int me) {
		List<Integer> sources = friends(me);
		for (JsonObject g : list("groups")) sources.add(-i(g, "gid"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : list("posts")) {
			if (!sources.contains(i(o, "owner_id")) || i(o, "owner_id") != i(o, "from_id")) continue;
			JsonObject n = post(o, me);
			n.addProperty("type", "post");
			n.add("source_id", n.remove("from_id"));
			n.add("post_id", n.remove("id"));
			items.add(n);
		}
		for (JsonObject e : list("news")) {
			if (!sources.contains(i(e, "source_id"))) continue;
			JsonObject n = new JsonObject();
			n.add("type", e.get("type"));
			n.add("source_id", e.get("source_id"));
			n.add("date", e.get("date"));
			String key = e.get("type").getAsString().equals("friend") ? "friends" : "photos";
			JsonArray list = new JsonArray();
			list.add(e.getAsJsonArray(key).size());
			for (JsonElement id : e.getAsJsonArray(key)) {
				if (key.equals("friends")) {
					JsonObject f = new JsonObject();
					f.add("uid", id);
					list.add(f);
				} else list.add(photo(find("photos", "pid", id.getAsInt()), me));
			}
			n.add(key, list);
			items.add(n);
		}
		items.sort((a, b) -> i(b, "date") - i(a, "date"));
		JsonArray all = new JsonArray(), profiles = new JsonArray(), groups = new JsonArray();
		List<Integer> seen = new ArrayList<Integer>();
		for (JsonObject n : items) {
			all.add(n);
			List<Integer> ids = new ArrayList<Integer>();
			ids.add(i(n, "source_id"));
			if (n.has("friends")) for (int k = 1; k < n.getAsJsonArray("friends").size(); k++) ids.add(i(n.getAsJsonArray("friends").get(k).getAsJsonObject(), "uid"));
			for (int id : ids) {
				if (seen.contains(id)) continue;
				seen.add(id);
				if (id < 0) groups.add(group(find("groups", "gid", -id)));
				else profiles.add(profile(find("users", "uid", id)));
			}
		}
		JsonObject r = new JsonObject();
		r.add("items", all);
		r.add("profiles", profiles);
		r.add("groups", groups);
		return r;
	}

	// ---------------------------------------------------------------- data helpers

	/** The post (type=post, or post_id) or photo (type=photo, or pid) that a like or comment call names. */
	static JsonObject item(Map<String, String> p) {
		boolean photo = "photo".equals(p.get("type")) || p.containsKey("pid");
		String id = p.containsKey("item_id") ? p.get("item_id") : photo ? p.get("pid") : p.get("post_id");
		return find(photo ? "photos" : "posts", photo ? "pid" : "id", num(id));
	}

	static List<Integer> friends(int uid) {
		List<Integer> f = new ArrayList<Integer>();
		for (JsonElement e : db.getAsJsonArray("friends")) {
			JsonArray pair = e.getAsJsonArray();
			if (pair.get(0).getAsInt() == uid) f.add(pair.get(1).getAsInt());
			if (pair.get(1).getAsInt() == uid) f.add(pair.get(0).getAsInt());
		}
		return f;
	}

	static JsonObject request(int from, int to) {
		for (JsonObject q : list("requests")) if (i(q, "from") == from && i(q, "to") == to) return q;
		return null;
	}

	static JsonArray pair(int a, int b) {
		JsonArray pair = new JsonArray();
		pair.add(a);
		pair.add(b);
		return pair;
	}

	public static List<JsonObject> list(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	public static JsonObject find(String name, String key, int id) {
		for (JsonObject o : list(name)) if (i(o, key) == id) return o;
		return null;
	}

	static int i(JsonObject o, String key) {
		return o.get(key).getAsInt();
	}

	static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}
}

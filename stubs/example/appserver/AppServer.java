// Stand-in for the app's own servers (every host under .example), which can't be had here: a small
// HTTP server on this machine (the JDK's com.sun.net.httpserver), started with the app by the
// README's start command and reached as the JVM's HTTP proxy, so the host of a request does not
// matter. It answers the requests that ../shared/SERVER.md lists by their path (and by the form
// field tag on /mobile/serverx/android/5.8), in the formats the app's parsers read, computed from
// its data folder (books with chapters, knowledge items, the font, the PDF library, the billing
// menu, cloud-disk files) and, in memory, from what the app sent it before: the users it
// registered, each user's synced records, the chapters it served, the red packet. Nothing is ever
// paid: paid chapters answer payconfirm, orders stay unpaid, the CM order page refuses.
package example.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppServer implements HttpHandler {
	private final File data;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> thirdAccounts = new HashMap<String, String>();
	private final Map<String, JSONArray> comments = new HashMap<String, JSONArray>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Map<String, JSONArray> chats = new HashMap<String, JSONArray>();
	private final AtomicInteger counter = new AtomicInteger(1000);

	/** What the server keeps of one user. */
	static class User {
		String id;
		String uuid;
		String pwd;
		boolean giftClaimed;
		boolean pushed;
		int points; // reading points: nothing here is ever recharged or paid, so they stay 0
		JSONObject settings = new JSONObject();
		final Map<String, Table> tables = new HashMap<String, Table>();
		final Map<String, Set<String>> served = new HashMap<String, Set<String>>();
		final Map<String, String> favourites = new LinkedHashMap<String, String>();
		int favouriteVersion;
	}

	/** One synced record type: its rows by key and the version of its last change. */
	static class Table {
		int version;
		final Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
	}

	AppServer(File data) {
		this.data = data;
	}

	/** Starts the server on a free port of this machine with the given data folder. */
	public static HttpServer start(File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new AppServer(data));
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	public void handle(HttpExchange ex) throws IOException {
		byte[] answer;
		int code = 200;
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
			Map<String, String> p = new HashMap<String, String>();
			parseForm(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, "UTF-8"), p);
			} else if (type != null && type.startsWith("multipart/form-data")) {
				parseParts(body, type, p);
			}
			Object result = route(ex, path, p, body, type);
			System.out.println("appserver: " + path + (p.containsKey("tag") ? " tag " + p.get("tag") : "") + (result == null ? " -> 404" : ""));
			if (result == null) {
				code = 404;
				answer = "not found".getBytes("UTF-8");
			} else {
				answer = result instanceof byte[] ? (byte[]) result : result.toString().getBytes("UTF-8");
				String text = result instanceof byte[] ? "application/octet-stream"
						: result.toString().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
				ex.getResponseHeaders().set("Content-Type", text);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = String.valueOf(e).getBytes("UTF-8");
		}
		ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		if (answer.length > 0) {
			ex.getResponseBody().write(answer);
		}
		ex.close();
	}

	private Object route(HttpExchange ex, String path, Map<String, String> p, byte[] body, String type) throws Exception {
		if (path.endsWith("/serverx/android/5.8")) {
			return api(p);
		} else if (path.startsWith("/sdkapi/")) {
			return cm(ex, path.substring("/sdkapi/".length()), p);
		} else if (path.endsWith("/account/checkBindInfo")) {
			return new JSONObject().put("flag", users.containsKey(p.get("user")) ? 1 : 0).put("msg", "");
		} else if (path.endsWith("/account/login/fail")) {
			String user = String.valueOf(p.get("user")).replace("<", "&lt;");
			return "<html><head><meta charset=\"utf-8\"><title>登录失败</title></head><body><h1>登录失败</h1><p>"
					+ (user(p) == null ? "服务器上没有账号 " + user : "账号 " + user + " 未能登录") + "，请重新登录。</p></body></html>";
		} else if (path.endsWith("/third/info/syn")) {
			return thirdSignIn(p);
		} else if (path.endsWith("/push/webServer/userPushService")) {
			return push(user(p));
		} else if (path.endsWith("/bs/app/gift")) {
			User user = user(p);
			boolean first = user != null && !user.giftClaimed;
			if (first) {
				user.giftClaimed = true;
			}
			return new JSONObject().put("result", first ? "1" : "0");
		} else if (path.endsWith("/webServer/htmlParser")) {
			return featuredCopy(p);
		} else if (path.endsWith("/position/switch")) {
			String location = p.containsKey("location") ? p.get("location") : "ucRecharge";
			return new JSONObject().put("result", new JSONObject().put(location,
					new JSONObject().put("showEntry", "true").put("title", "为他人充值")));
		} else if (path.endsWith("/knowledge/synCollection")) {
			return favourites(user(p), p);
		} else if (path.endsWith("/knowledge/share")) {
			String id = p.get("kr_id");
			JSONArray items = knowledgeItems();
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("id").equals(id)) {
					return new JSONObject().put("flag", 1).put("krId", id);
				}
			}
			return new JSONObject().put("flag", 0).put("msg", "没有这条知识");
		} else if (path.startsWith("/mobile/reader/bs/knowledge/")) {
			return knowledgeList(path, p);
		} else if (path.startsWith("/knowledge/") && path.endsWith(".zip")) {
			String id = path.substring("/knowledge/".length(), path.length() - 4);
			return zip(new String[] { "index.html" }, new byte[][] { Files.readAllBytes(new File(data, "knowledge/" + id + ".html").toPath()) });
		} else if (path.endsWith("/bs/getFont")) {
			JSONObject names = json(new File(data, "fonts/fonts.json"));
			String id = p.get("fontid");
			return names.has(id) ? new JSONObject().put("name", names.getString(id)).put("url", "http://fonts.example/font/" + id + "/fzst_GBK.zip") : null;
		} else if (path.startsWith("/font/") && path.endsWith("/fzst_GBK.zip")) {
			return zip(new String[] { "fzst_GBK.ttf" }, new byte[][] { Files.readAllBytes(new File(data, "fonts/fzst_GBK.ttf").toPath()) });
		} else if (path.endsWith("/lib/libmupdf.so")) {
			return Files.readAllBytes(new File(data, "libmupdf.so").toPath());
		} else if (path.startsWith("/book/") && path.endsWith(".zip")) {
			return bookZip(path.substring("/book/".length(), path.length() - 4));
		} else if (path.startsWith("/meb/") && path.endsWith(".meb")) {
			return meb(path.substring("/meb/".length(), path.length() - 4));
		} else if (path.endsWith("/bs/book/bookInfo")) {
			return bookPage(p.get("book_id"));
		} else if (path.endsWith("/bs/book/chapterList")) {
			return chapterPage(p.get("book_id"));
		} else if (path.endsWith("/jidi/search")) {
			return searchPage(p.get("keyword"));
		} else if (path.endsWith("/group/publishChat")) {
			return chat("group:" + p.get("group_id"), p.get("user"), p.get("content"));
		} else if (path.endsWith("/bs/writeMessage")) {
			return chat("who:" + p.get("who"), p.get("user"), p.get("message"));
		} else if (path.startsWith("/mobile/webview/")) {
			return cityPage(path);
		} else if (path.equals("/billing/menu")) {
			return new String(Files.readAllBytes(new File(data, "billing.json").toPath()), "UTF-8");
		} else if (path.endsWith("/Comment/add_comment") || path.endsWith("/comment/add")) {
			return addComment(p, path.endsWith("/add_comment"));
		} else if (path.endsWith("/Comment/BookCommentList")) {
			return commentPage(p.get("book_id"));
		} else if (path.endsWith("/note/snapshot/pic")) {
			String name = "s" + counter.incrementAndGet() + ".png";
			uploads.put(name, snapshotImage(body, type));
			return new JSONObject().put("msg", "请求处理成功").put("url", "http://s.reader.example/snapshot/" + name);
		} else if (path.startsWith("/snapshot/")) {
			return uploads.get(path.substring("/snapshot/".length()));
		} else if (path.equals("/sdk/order/321")) {
			return "<html><head><meta charset=\"utf-8\"></head><body><p>订购未成功：本机不能付费。</p>"
					+ "<script>callClient('subscribeContent', '{\"code\":\"9100\",\"code_desc\":\"订购未成功\"}');</script></body></html>";
		} else if (path.endsWith("/rest/2.0/pcs/file")) {
			return "download".equals(p.get("method")) ? diskFile(p.get("path")) : baiduList();
		} else if (path.startsWith("/2/metadata/sandbox")) {
			return sinaList();
		} else if (path.startsWith("/2/files/sandbox/")) {
			return diskFile(path.substring("/2/files/sandbox".length()));
		} else if (path.startsWith("/1/metadata/app_folder")) {
			return kuaipanList();
		} else if (path.endsWith("/1/fileops/download_file")) {
			return diskFile(p.get("path"));
		} else if (path.contains("/mobile/reader/statistics") || path.contains("/sys/report") || path.endsWith("/online/time")
				|| path.endsWith("/clickPushLog") || path.endsWith("/select/like")) {
			return "";
		}
		return null;
	}

	// ---- /mobile/serverx/android/5.8: one answer a tag, back to back ----

	private String api(Map<String, String> p) throws Exception {
		StringBuilder out = new StringBuilder();
		if (p.containsKey("data")) {
			for (String key : new String[] { "data", "data1", "data2" }) {
				if (p.containsKey(key)) {
					Map<String, String> part = toMap(new JSONObject(p.get(key)));
					if (!part.containsKey("user")) {
						part.put("user", p.get("user"));
					}
					out.append(answer(part.get("tag"), part));
				}
			}
		} else {
			out.append(answer(p.get("tag"), p));
		}
		return out.toString();
	}

	private JSONObject answer(String tag, Map<String, String> p) throws Exception {
		User user = user(p);
		int t = tag == null || tag.length() == 0 ? 0 : Integer.parseInt(tag);
		switch (t) {
		case 8:
			return register(p);
		case 41:
			return bookDetail(p.containsKey("resourceID") ? p.get("resourceID") : p.get("resourceId"));
		case 192:
			return chapterOrder(user, p.get("resourceId"), p.get("chapterId"), "true".equals(p.get("containCurrent")));
		case 188:
			return wholeBookOrder(user, p.get("resourceId"));
		case 45:
			return chapterList(p.get("resourceId"), "chapter");
		case 197:
			return chapterList(p.get("resourceId"), "chapters").put("pageNum", 30);
		case 198:
			return bookFull(p.get("resourceId"));
		case 72:
			return updateCounts(user, new JSONArray(p.get("queryData")));
		case 164:
			return launchPicture();
		case 144:
			return settings(user, p);
		case 147:
		case 177:
		case 140:
		case 153:
		case 152:
		case 180:
			return sync(user, t, p);
		case 194:
			return noteUpload(p);
		case 184:
			return new JSONObject().put("orderMsg", "m" + counter.incrementAndGet()).put("msg", "开通会员：请选择付费方式");
		case 32:
			return user == null ? new JSONObject().put("tag", t).put("flag", 0).put("msg", "")
					: new JSONObject().put("tag", t).put("flag", 1).put("msg", "余额：" + user.points + "阅点").put("remainPoint", String.valueOf(user.points));
		case 190:
			return new JSONObject().put("msg", "未支付").put("order", new JSONObject().put("payStatus", 0));
		case 158:
		case 193:
			return new JSONObject().put("tag", t).put("pop", "payconfirm").put("msg", "未支付").put("flag", 1);
		default:
			return new JSONObject().put("tag", t).put("flag", t == 107 ? 1 : 0).put("msg", "");
		}
	}

	private User user(Map<String, String> p) {
		String id = p.get("user");
		synchronized (users) {
			return id == null ? null : users.get(id);
		}
	}

	private User newUser() {
		User user = new User();
		user.id = String.valueOf(counter.incrementAndGet() * 7919);
		user.uuid = java.util.UUID.randomUUID().toString();
		user.pwd = String.valueOf(100000 + (int) (Math.random() * 900000));
		synchronized (users) {
			users.put(user.id, user);
		}
		return user;
	}

	private JSONObject register(Map<String, String> p) throws Exception {
		User user = newUser();
		return new JSONObject().put("tag", 8).put("isSetPwd", "0").put("activeStatus", 1)
				.put("miverelUser", new JSONObject().put("userId", user.id).put("uuid", user.uuid).put("pwd", user.pwd))
				.put("regChannel", new JSONObject().put("smsTo", "").put("smsContent", ""));
	}

	private JSONObject thirdSignIn(Map<String, String> p) throws Exception {
		String account = p.get("type") + ":" + (p.containsKey("code") ? p.get("code") : p.get("token"));
		synchronized (thirdAccounts) {
			if (!thirdAccounts.containsKey(account)) {
				thirdAccounts.put(account, users.containsKey(p.get("user")) ? p.get("user") : newUser().id);
			}
			return new JSONObject().put("flag", 1).put("loginUid", thirdAccounts.get(account));
		}
	}

	/** One knowledge message a user, on the first poll; later polls are empty. */
	private JSONObject push(User user) throws Exception {
		JSONArray list = new JSONArray();
		if (user != null && !user.pushed) {
			user.pushed = true;
			JSONObject item = knowledgeItems().getJSONObject(0);
			list.put(new JSONObject().put("msgId", "p" + counter.incrementAndGet()).put("noti_mode", "statusbar").put("ct_hdlr", "h").put("msgIcon", "").put("smallIcon", "none")
					.put("content", new JSONArray().put(new JSONObject().put("type", 14).put("screen", "knowledge")).toString())
					.put("aps", new JSONObject().put("alert", new JSONObject().put("action_loc_key", item.getString("title"))
							.put("loc_key", item.getString("content")))));
		}
		return new JSONObject().put("flag", 1).put("interval_second", 7200).put("list", list);
	}

	private JSONObject launchPicture() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		return new JSONObject().put("flag", 1).put("list", new JSONArray().put(new JSONObject()
				.put("startDate", format.format(new Date(now - 86400000L))).put("endDate", format.format(new Date(now + 30 * 86400000L)))
				.put("format", "png").put("data", Base64.getEncoder().encodeToString(Files.readAllBytes(new File(data, "launch.png").toPath())))));
	}

	// ---- book city pages ----

	/** The book city page: the server's books, each with the page calls that read and download it. */
	private String cityPage(String path) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>书城</title></head><body><h1>书城</h1><ul>");
		for (String id : bookIds()) {
			JSONObject info = bookInfo(id);
			html.append("<li><a href=\"http://s.bookstore.example/mobile/reader/bs/book/bookInfo?book_id=").append(id).append("\">")
					.append(info.getString("bookName")).append("</a> ").append(info.getString("bookAuthor")).append(' ')
					.append(call("chapter_read", new JSONObject().put("bookid", id).put("chapterid", "1"), "试读"))
					.append(call("download_all_chapters", new JSONObject().put("bookId", id), "下载")).append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	/** The search page: the server's books whose name or author holds the keyword. */
	private String searchPage(String keyword) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>搜索</title></head><body><ul>");
		for (String id : bookIds()) {
			JSONObject info = bookInfo(id);
			if (keyword != null && (info.getString("bookName").contains(keyword) || info.getString("bookAuthor").contains(keyword))) {
				html.append("<li><a href=\"http://s.bookstore.example/mobile/reader/bs/book/bookInfo?book_id=").append(id).append("\">")
						.append(info.getString("bookName")).append("</a> ").append(info.getString("bookAuthor")).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	/** A group chat line or a private message: kept under its group (or addressee), and the whole conversation comes back. */
	private JSONObject chat(String key, String from, String text) throws Exception {
		synchronized (chats) {
			if (!chats.containsKey(key)) {
				chats.put(key, new JSONArray());
			}
			chats.get(key).put(new JSONObject().put("user", from).put("content", text)
					.put("cdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
			return new JSONObject().put("flag", 1).put("msg", "发送成功").put("list", chats.get(key));
		}
	}

	private String bookPage(String id) throws Exception {
		JSONObject info = bookInfo(id);
		return "<html><head><meta charset=\"utf-8\"><title>" + info.getString("bookName") + "</title></head><body><h1>"
				+ info.getString("bookName") + "</h1><p>" + info.getString("bookAuthor") + "</p><p>" + info.getString("summary") + "</p>"
				+ call("download_all_chapters", new JSONObject().put("bookId", id), "下载全本") + "</body></html>";
	}

	private String chapterPage(String id) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>目录</title></head><body><ul>");
		JSONArray chapters = chapters(id);
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject c = chapters.getJSONObject(i);
			html.append("<li>").append(call("chapter_read", new JSONObject().put("bookid", id).put("chapterid", c.getString("cId")),
					c.getString("cName"))).append(c.getInt("isFree") == 1 ? "" : " (付费)").append("</li>");
		}
		return html.append("</ul></body></html>").toString();
	}

	/** A link that hands the bridge a native call, as the app's pages do through prompt(). */
	private static String call(String func, JSONObject data, String text) throws Exception {
		JSONObject message = new JSONObject().put("apiName", "native_call").put("handlerId", func)
				.put("params", new JSONObject().put("appFunc", func).put("data", data).put("ref", "appserver"));
		return "<a href=\"javascript:prompt('" + message.toString().replace("\"", "&quot;") + "')\">" + text + "</a> ";
	}

	private JSONObject featuredCopy(Map<String, String> p) throws Exception {
		String url = p.containsKey("url") ? p.get("url") : "";
		String page = url.replaceFirst("^[a-z]+://[^/]+", "").replaceFirst("\\?.*$", "");
		return new JSONObject().put("flag", 1).put("result", new JSONObject().put("resource", new JSONArray())
				.put("htmlData", new JSONArray().put(new JSONObject().put("html", cityPage(page))
						.put("local", page.replaceFirst("^/", "") + "/" + p.get("fileName") + ".html"))));
	}

	private JSONObject addComment(Map<String, String> p, boolean review) throws Exception {
		String book = p.containsKey("book_id") ? p.get("book_id") : p.containsKey("bookId") ? p.get("bookId") : "";
		String text = p.containsKey("comment_content") ? p.get("comment_content") : p.containsKey("content") ? p.get("content") : "";
		synchronized (comments) {
			if (!comments.containsKey(book)) {
				comments.put(book, new JSONArray());
			}
			comments.get(book).put(text);
		}
		return review ? new JSONObject().put("status", "ok") : new JSONObject().put("flag", 1).put("msg", "评论成功");
	}

	private String commentPage(String book) {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>评论</title></head><body><ul>");
		synchronized (comments) {
			JSONArray list = comments.get(book == null ? "" : book);
			for (int i = 0; list != null && i < list.length(); i++) {
				html.append("<li>").append(list.optString(i).replace("<", "&lt;")).append("</li>");
			}
		}
		return html.append("</ul></body></html>").toString();
	}

	// ---- store: details, orders, chapter lists, zips ----

	private List<String> bookIds() {
		List<String> ids = new ArrayList<String>();
		String[] names = new File(data, "books").list();
		java.util.Arrays.sort(names);
		for (String name : names) {
			ids.add(name);
		}
		return ids;
	}

	private JSONObject bookInfo(String id) throws Exception {
		File file = new File(data, "books/" + id + "/bookinfo.txt");
		return file.exists() && id.matches("[0-9A-Za-z]+") ? json(file) : null;
	}

	private JSONArray chapters(String id) throws Exception {
		return new JSONArray(new String(Files.readAllBytes(new File(data, "books/" + id + "/chapters.txt").toPath()), "UTF-8"));
	}

	/** Tag 41: the book's details (the store's and the CM reader's keys) and the other books as similar ones. */
	private JSONObject bookDetail(String id) throws Exception {
		JSONObject info = bookInfo(id);
		if (info == null) {
			return new JSONObject().put("tag", 41).put("flag", 0).put("msg", "没有这本书");
		}
		JSONArray chapters = chapters(id);
		JSONObject last = chapters.getJSONObject(chapters.length() - 1);
		JSONObject book = summary(info).put("updateTime", "").put("copyRight", "").put("commentSize", "0").put("packSum", "1")
				.put("ticketsNum", 0).put("bookRecommendID", "").put("comments", new JSONArray()).put("lastChapter", last)
				.put("book_name", info.getString("bookName")).put("author_name", info.getString("bookAuthor")).put("book_id", id)
				.put("category_name", info.getString("bookCategory")).put("book_summary", info.getString("summary"))
				.put("book_pic_url", "").put("book_up_date", "").put("book_incipit", "").put("comment_count", "0")
				.put("ticket_count", 0).put("book_is_finish", "1".equals(info.getString("status")) ? "全本" : "连载").put("category_id", "1");
		JSONArray similar = new JSONArray();
		for (String other : bookIds()) {
			if (!other.equals(id)) {
				JSONObject o = bookInfo(other);
				similar.put(summary(o).put("commentSize", 0).put("downNum", 0).put("ticketsNum", 0)
						.put("book_id", other).put("book_name", o.getString("bookName")).put("book_pic_url", "").put("author_name", o.getString("bookAuthor"))
						.put("copyright_name", "").put("book_is_finish", "1".equals(o.getString("status")) ? "全本" : "连载").put("book_incipit", o.getString("summary"))
						.put("comment_count", 0).put("down_count_num", 0).put("ticket_count", 0));
			}
		}
		return new JSONObject().put("tag", 41).put("book", book).put("similarRecommBook", similar).put("specialSubject", new JSONArray());
	}

	private static JSONObject summary(JSONObject info) throws Exception {
		return new JSONObject().put("bookID", info.getString("bookID")).put("bookName", info.getString("bookName"))
				.put("bookAuthor", info.getString("bookAuthor")).put("bookCategory", info.getString("bookCategory"))
				.put("summary", info.getString("summary")).put("status", info.getString("status"))
				.put("starLevel", info.optInt("starLevel")).put("previewUrl", "").put("incipit", info.getString("summary"))
				.put("fee", info.optString("fee"));
	}

	/** Tag 192: the asked chapter (and the free ones after it); a paid one is not served. */
	private JSONObject chapterOrder(User user, String id, String chapterId, boolean containCurrent) throws Exception {
		JSONObject info = bookInfo(id);
		if (info == null) {
			return new JSONObject().put("tag", 192).put("pop", "default").put("msg", "没有这本书").put("flag", 0);
		}
		JSONArray chapters = chapters(id);
		int from = 0;
		for (int i = 0; i < chapters.length(); i++) {
			if (chapters.getJSONObject(i).getString("cId").equals(chapterId)) {
				from = i;
			}
		}
		int to = from;
		while (to + 1 < chapters.length() && chapters.getJSONObject(to + 1).getInt("isFree") == 1) {
			to++;
		}
		if (chapters.getJSONObject(from).getInt("isFree") != 1) {
			return unpaid(user, 192, info, chapters.getJSONObject(from));
		}
		served(user, id, chapters, from, to);
		return new JSONObject().put("tag", 192).put("pop", "dldirect").put("msg", "").put("flag", 1).put("orders", new JSONArray()
				.put(new JSONObject().put("id", "o" + counter.incrementAndGet()).put("bookName", info.getString("bookName"))
						.put("urls", new JSONArray().put("http://books.example/book/" + id + "/" + from + "-" + to + ".zip"))));
	}

	/** Tag 188: every free chapter of the book in one zip; a book with no free chapter is not served. */
	private JSONObject wholeBookOrder(User user, String id) throws Exception {
		JSONObject info = bookInfo(id);
		if (info == null) {
			return new JSONObject().put("tag", 188).put("pop", "default").put("msg", "没有这本书").put("flag", 0);
		}
		JSONArray chapters = chapters(id);
		int to = -1;
		while (to + 1 < chapters.length() && chapters.getJSONObject(to + 1).getInt("isFree") == 1) {
			to++;
		}
		if (to < 0) {
			return unpaid(user, 188, info, chapters.getJSONObject(0));
		}
		served(user, id, chapters, 0, to);
		return new JSONObject().put("tag", 188).put("pop", "dldirect").put("msg", "").put("flag", 1)
				.put("url", "http://books.example/book/" + id + "/0-" + to + ".zip")
				.put("order", new JSONObject().put("id", "o" + counter.incrementAndGet()).put("bookName", info.getString("bookName"))
						.put("from", chapters.getJSONObject(0).getString("cId")).put("to", chapters.getJSONObject(to).getString("cId")));
	}

	private JSONObject unpaid(User user, int tag, JSONObject info, JSONObject chapter) throws Exception {
		String notice = chapter.getString("cName") + "需要" + chapter.getString("price") + "阅点";
		String text = new String(Files.readAllBytes(new File(data, "books/" + info.getString("bookID") + "/" + chapter.getString("cId") + ".txt").toPath()), "UTF-8");
		JSONObject order = new JSONObject().put("id", "o" + counter.incrementAndGet()).put("bookName", info.getString("bookName"))
				.put("from", chapter.getString("cId")).put("to", chapter.getString("cId")).put("size", 1).put("packType", "chapter")
				.put("pointStr", chapter.getString("price") + "阅点").put("wordCount", text.length() + "字").put("paperPrice", "")
				.put("urls", new JSONArray());
		return new JSONObject().put("tag", tag).put("pop", "payconfirm").put("msg", notice).put("flag", 1)
				.put("remain", String.valueOf(user == null ? 0 : user.points))
				.put("memberEntryInfo", new JSONObject().put("showMemberEntry", true).put("title", "开通会员"))
				.put(tag == 192 ? "orders" : "order", tag == 192 ? new JSONArray().put(order) : order)
				.put("rechareInfo", new JSONObject().put("productList", json(new File(data, "billing.json"))
						.put("billingInfo", new JSONArray().put(new JSONObject().put("product", new JSONArray().put(new JSONObject().put("notice", notice)))))));
	}

	private void served(User user, String id, JSONArray chapters, int from, int to) throws Exception {
		if (user == null) {
			return;
		}
		synchronized (user) {
			if (!user.served.containsKey(id)) {
				user.served.put(id, new HashSet<String>());
			}
			for (int i = from; i <= to; i++) {
				user.served.get(id).add(chapters.getJSONObject(i).getString("cId"));
			}
		}
	}

	/** A zip of chapters from..to of a book: bookinfo.txt, chapters.txt and one <cId>.txt a chapter. */
	private byte[] bookZip(String name) throws Exception {
		String[] parts = name.split("/");
		String[] range = parts[1].split("-");
		JSONArray chapters = chapters(parts[0]);
		int from = Integer.parseInt(range[0]);
		int to = Integer.parseInt(range[1]);
		String[] names = new String[to - from + 3];
		byte[][] bodies = new byte[names.length][];
		JSONArray list = new JSONArray();
		for (int i = from; i <= to; i++) {
			String cId = chapters.getJSONObject(i).getString("cId");
			list.put(chapters.getJSONObject(i));
			names[i - from + 2] = cId + ".txt";
			bodies[i - from + 2] = Files.readAllBytes(new File(data, "books/" + parts[0] + "/" + cId + ".txt").toPath());
		}
		names[0] = "bookinfo.txt";
		bodies[0] = Files.readAllBytes(new File(data, "books/" + parts[0] + "/bookinfo.txt").toPath());
		names[1] = "chapters.txt";
		bodies[1] = list.toString().getBytes("UTF-8");
		return zip(names, bodies);
	}

	/** Tag 45 (store contents) and 197 (CM contents, under "chapters"): the whole list in one page. */
	private JSONObject chapterList(String id, String key) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray chapters = bookInfo(id) == null ? new JSONArray() : chapters(id);
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject c = chapters.getJSONObject(i);
			list.put(new JSONObject().put("cId", c.getString("cId")).put("labid", c.getString("cId")).put("cName", c.getString("cName"))
					.put("order", c.getInt("order")).put("isFree", c.getInt("isFree")).put("packOrder", 0).put("price", c.getString("price")));
		}
		return new JSONObject().put("tag", "chapter".equals(key) ? 45 : 197).put("pageSum", 1).put("pageIndex", 0).put("md5", id + "-" + chapters.length())
				.put(key, list);
	}

	/** Tag 198: whether the book is whole (status "1", 全本); the contents then offer its whole-book download. */
	private JSONObject bookFull(String id) throws Exception {
		JSONObject info = bookInfo(id);
		return new JSONObject().put("tag", 198).put("flag", info == null ? 0 : 1)
				.put("data", new JSONObject().put("full", info != null && "1".equals(info.getString("status"))));
	}

	/** Tag 72: for each book, the chapters the server holds that it has not served this user yet. */
	private JSONObject updateCounts(User user, JSONArray query) throws Exception {
		JSONArray result = new JSONArray();
		for (int i = 0; i < query.length(); i++) {
			String id = query.getJSONObject(i).getString("bookId");
			if (bookInfo(id) == null) {
				continue;
			}
			Set<String> served = user == null ? null : user.served.get(id);
			int count = chapters(id).length() - (served == null ? 0 : served.size());
			result.put(new JSONObject().put("bookId", id).put("updateNum", String.valueOf(served == null ? 0 : count)));
		}
		return new JSONObject().put("result", result);
	}

	// ---- knowledge ----

	private JSONArray knowledgeItems() throws Exception {
		JSONArray items = new JSONArray(new String(Files.readAllBytes(new File(data, "knowledge/items.json").toPath()), "UTF-8"));
		JSONArray out = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject k = items.getJSONObject(i);
			out.put(new JSONObject().put("id", k.getString("id")).put("title", k.getString("title")).put("content", k.getString("content"))
					.put("userId", "").put("imgUrl", "").put("epubUrl", "http://s.knowledge-reader.example/knowledge/" + k.getString("id") + ".zip")
					.put("sourceUrl", "").put("publish", 1).put("open", 1).put("userLogo", "").put("nickName", k.getString("nickName"))
					.put("cdate", k.getString("cdate")).put("richText", "").put("packageSize", "1")
					.put("sortList", new JSONArray().put(new JSONObject().put("name", k.getString("sort")))));
		}
		return out;
	}

	/** latest, attention, hotRank and collect, and their /more pages: the items newer than max_id and older than min_id (newest first). */
	private JSONObject knowledgeList(String path, Map<String, String> p) throws Exception {
		JSONArray items = knowledgeItems();
		JSONArray list = new JSONArray();
		long maxId = p.containsKey("max_id") && p.get("max_id").matches("[0-9]+") ? Long.parseLong(p.get("max_id")) : 0;
		long minId = p.containsKey("min_id") && p.get("min_id").matches("[0-9]+") ? Long.parseLong(p.get("min_id")) : Long.MAX_VALUE;
		int page = p.containsKey("pageIndex") && p.get("pageIndex").matches("[0-9]+") ? Integer.parseInt(p.get("pageIndex")) : 0;
		for (int i = items.length() - 1; i >= 0; i--) {
			long id = Long.parseLong(items.getJSONObject(i).getString("id"));
			if (id > maxId && id < minId && page == 0) {
				list.put(items.getJSONObject(i));
			}
		}
		return new JSONObject().put("flag", 1).put("list", list);
	}

	/** The user's knowledge favourites: the sent actions applied, then the whole list. */
	private JSONObject favourites(User user, Map<String, String> p) throws Exception {
		JSONArray actions = p.containsKey("data") ? new JSONArray(p.get("data")) : new JSONArray();
		JSONArray items = knowledgeItems();
		JSONArray collections = new JSONArray();
		if (user == null) {
			return new JSONObject().put("flag", 0).put("msg", "未登录");
		}
		synchronized (user) {
			for (int i = 0; i < actions.length(); i++) {
				JSONObject a = actions.getJSONObject(i);
				if ("del".equals(a.optString("action")) || "delete".equals(a.optString("action"))) {
					user.favourites.remove(a.getString("krId"));
				} else {
					user.favourites.put(a.getString("krId"), a.optString("cdate"));
				}
				user.favouriteVersion++;
			}
			for (int i = 0; i < items.length(); i++) {
				if (user.favourites.containsKey(items.getJSONObject(i).getString("id"))) {
					collections.put(items.getJSONObject(i));
				}
			}
			return new JSONObject().put("flag", 1).put("serSynVersion", user.favouriteVersion).put("collections", collections);
		}
	}

	// ---- cloud sync ----

	private JSONObject settings(User user, Map<String, String> p) throws Exception {
		if (user == null) {
			return new JSONObject().put("status", "fail").put("msg", "未登录").put("serSynVersion", 0).put("setting", new JSONObject());
		}
		synchronized (user) {
			Table table = table(user, "144");
			if (p.containsKey("setting")) {
				JSONObject sent = new JSONObject(p.get("setting"));
				for (Iterator it = sent.keys(); it.hasNext();) {
					String key = (String) it.next();
					// the app sends on/off settings as "0"/"1" and reads them back as JSON booleans
					user.settings.put(key, key.matches("wifiUpdateOnly|pushOption|authority|updateStartLogo")
							? "1".equals(sent.optString(key)) || sent.optBoolean(key) : sent.get(key));
				}
				table.version++;
			}
			return new JSONObject().put("serSynVersion", table.version).put("status", "ok").put("msg", "").put("setting", user.settings);
		}
	}

	/**
	 * The synced record types: each sent action (or, for tag 140, each shelf book) updates the
	 * user's rows, and every row comes back under "data" with its isdelete flag.
	 */
	private JSONObject sync(User user, int tag, Map<String, String> p) throws Exception {
		if (user == null) {
			return new JSONObject().put("tag", tag).put("flag", 0).put("status", "fail").put("msg", "未登录");
		}
		JSONArray sent = new JSONArray(p.containsKey("actions") ? p.get("actions") : p.containsKey("books") ? p.get("books") : "[]");
		JSONArray data = new JSONArray();
		JSONArray added = new JSONArray();
		synchronized (user) {
			Table table = table(user, tag == 147 ? "140" : String.valueOf(tag));
			for (int i = 0; i < sent.length(); i++) {
				JSONObject row = sent.optJSONObject(i);
				if (row == null) {
					continue;
				}
				String key = tag == 177 ? row.optString("sortName") : tag == 180 ? row.optString("clientUUID")
						: tag == 152 ? row.optString("bookId") + ":" + row.optString("point") : row.optString("bookId");
				if (tag == 177) {
					JSONObject old = table.rows.get(key);
					row = new JSONObject().put("id", old != null ? old.getInt("id") : counter.incrementAndGet()).put("name", key)
							.put("style", new JSONObject().put("color", "333333").put("background", "FFFFFF"));
				} else if (tag == 180 && row.optString("uuid").length() == 0) {
					row.put("uuid", "n" + counter.incrementAndGet());
					added.put(row);
				}
				row.put("isdelete", "del".equals(row.optString("act")) ? 1 : 0);
				row.remove("act");
				table.rows.put(key, row);
				table.version++;
			}
			for (JSONObject row : table.rows.values()) {
				data.put(row);
			}
			return new JSONObject().put("tag", tag).put("flag", 1).put("status", "ok").put("msg", "").put("serSynVersion", table.version)
					.put("data", tag == 180 ? added : data);
		}
	}

	private static Table table(User user, String name) {
		if (!user.tables.containsKey(name)) {
			user.tables.put(name, new Table());
		}
		return user.tables.get(name);
	}

	/** Tag 194: a note snapshot sent for sharing gets an id and the address of its page. */
	private JSONObject noteUpload(Map<String, String> p) throws Exception {
		JSONObject note = p.containsKey("snapshot") ? new JSONObject(p.get("snapshot")) : new JSONObject();
		String id = "n" + counter.incrementAndGet();
		return new JSONObject().put("msg", "同步成功").put("snapshot", new JSONArray().put(new JSONObject()
				.put("snapshotUrl", "http://s.reader.example/snapshot/" + id + ".html").put("snapshotId", id)
				.put("action", note.optString("action", "add")).put("cliSynVersion", counter.get())));
	}

	/** The picture of an uploaded note snapshot: the first image in the uploaded zip, else the upload itself. */
	private static byte[] snapshotImage(byte[] body, String type) throws Exception {
		byte[] file = body;
		if (type != null && type.contains("boundary=")) {
			String text = new String(body, "ISO-8859-1");
			int start = text.indexOf("filename=");
			if (start >= 0) {
				start = text.indexOf("\r\n\r\n", start) + 4;
				int end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
				file = java.util.Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
			}
		}
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file));
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			String name = entry.getName().toLowerCase();
			if (name.endsWith(".png") || name.endsWith(".jpg")) {
				return readAll(zip);
			}
		}
		return file;
	}

	// ---- CM books: the SDK's API and its .meb files ----

	private Object cm(HttpExchange ex, String name, Map<String, String> p) throws Exception {
		String id = p.get("contentId");
		String code = "0";
		Object body = new JSONObject();
		if ("authenticate4".equals(name)) {
			body = new JSONObject().put("access_token", "t" + counter.incrementAndGet()).put("e_c", "e" + p.get("uid")).put("tokenId", "k" + counter.get());
		} else if (bookInfo(id) == null && !"checkAgentOrder".equals(name)) {
			code = "2002";
		} else if ("getChapterInfo".equals(name)) {
			JSONArray chapters = chapters(id);
			code = "2002";
			for (int i = 0; i < chapters.length(); i++) {
				JSONObject c = chapters.getJSONObject(i);
				code = c.getString("cId").equals(p.get("chapterId")) ? "2016" : code;
				if (c.getString("cId").equals(p.get("chapterId")) && c.getInt("isFree") == 1) {
					code = "0";
					body = new JSONObject().put("chapterId", c.getString("cId")).put("chapterName", c.getString("cName")).put("orderNum", i)
							.put("content", new String(Files.readAllBytes(new File(data, "books/" + id + "/" + c.getString("cId") + ".txt").toPath()), "UTF-8"));
				}
			}
		} else if ("downloadContent".equals(name)) {
			body = new JSONObject().put("transactionId", "x" + counter.incrementAndGet()).put("url", "http://dl.books.example/meb/" + id + ".meb")
					.put("size", meb(id).length).put("mimeType", "meb");
		} else if ("getKey".equals(name)) {
			body = new JSONObject().put("key", Base64.getEncoder().encodeToString(mebKey(id)));
		} else if ("checkAgentOrder".equals(name)) {
			body = new JSONObject().put("result", false);
		} else {
			body = new JSONObject().put("totalRecordCount", 0);
		}
		ex.getResponseHeaders().add("result-code", code);
		return body;
	}

	private static byte[] mebKey(String id) throws Exception {
		return java.security.MessageDigest.getInstance("MD5").digest(("meb:" + id).getBytes("UTF-8"));
	}

	/**
	 * The book's free chapters as a .meb file: "MEB1", the index, catalog and block offsets, the JSON
	 * catalog, one block whose entries hold each chapter's text (zlib, then AES/CBC with the IV in
	 * front, under key k1), and the block index.
	 */
	private byte[] meb(String id) throws Exception {
		JSONArray chapters = chapters(id);
		JSONArray catalog = new JSONArray();
		List<byte[]> pages = new ArrayList<byte[]>();
		for (int i = 0; i < chapters.length(); i++) {
			JSONObject c = chapters.getJSONObject(i);
			if (c.getInt("isFree") != 1) {
				continue;
			}
			catalog.put(new JSONObject().put("chapterId", c.getString("cId")).put("chapterName", c.getString("cName"))
					.put("pages", new JSONArray().put(new JSONObject().put("src", "p" + c.getString("cId")).put("block", 5))));
			Deflater deflater = new Deflater();
			deflater.setInput(Files.readAllBytes(new File(data, "books/" + id + "/" + c.getString("cId") + ".txt").toPath()));
			deflater.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!deflater.finished()) {
				z.write(buf, 0, deflater.deflate(buf));
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(mebKey(id), "AES"), new IvParameterSpec(new byte[16]));
			ByteArrayOutputStream page = new ByteArrayOutputStream();
			page.write(new byte[16]);
			page.write(cipher.doFinal(z.toByteArray()));
			pages.add(page.toByteArray());
		}
		byte[] catalogBytes = new JSONObject().put("chapters", catalog).toString().getBytes("UTF-8");
		int entries = 0;
		for (int i = 0; i < pages.size(); i++) {
			entries += 2 + 1 + 1 + 24 + 4 + 4 + 2 + ("p" + catalog.getJSONObject(i).getString("chapterId")).length();
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(new byte[] { 5, 0 });
		le(block, pages.size(), 2);
		block.write(new byte[2]);
		int offset = 6 + entries;
		for (int i = 0; i < pages.size(); i++) {
			String src = "p" + catalog.getJSONObject(i).getString("chapterId");
			block.write(new byte[] { 0, 0, 1, 1 });
			block.write(String.format("%-24s", "k1").getBytes("US-ASCII"));
			le(block, offset, 4);
			le(block, pages.get(i).length, 4);
			le(block, src.length(), 2);
			block.write(src.getBytes("US-ASCII"));
			offset += pages.get(i).length;
		}
		for (byte[] page : pages) {
			block.write(page);
		}
		int blockOffset = 16 + catalogBytes.length;
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.write("MEB1".getBytes("US-ASCII"));
		le(file, blockOffset + block.size(), 4);
		le(file, 16, 4);
		le(file, catalogBytes.length, 4);
		file.write(catalogBytes);
		file.write(block.toByteArray());
		le(file, 1, 2);
		le(file, 10, 2);
		le(file, 5, 2);
		le(file, blockOffset, 4);
		le(file, block.size(), 4);
		return file.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			out.write((value >> (8 * i)) & 0xFF);
		}
	}

	// ---- cloud disks: the files of data/disk ----

	private File[] diskFiles() {
		File[] files = new File(data, "disk").listFiles();
		return files == null ? new File[0] : files;
	}

	private Object diskFile(String path) throws Exception {
		File file = new File(data, "disk/" + new File(path == null ? "" : path).getName());
		return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
	}

	private JSONObject baiduList() throws Exception {
		JSONArray list = new JSONArray();
		for (File f : diskFiles()) {
			list.put(new JSONObject().put("path", "/apps/Readingjoy/" + f.getName()).put("isdir", 0).put("mtime", f.lastModified() / 1000).put("size", f.length()));
		}
		return new JSONObject().put("list", list);
	}

	private JSONObject sinaList() throws Exception {
		JSONArray list = new JSONArray();
		for (File f : diskFiles()) {
			list.put(new JSONObject().put("path", "/" + f.getName()).put("is_dir", false).put("md5", Long.toHexString(f.length()))
					.put("modified", new Date(f.lastModified()).toString()).put("size", f.length()));
		}
		return new JSONObject().put("path", "/").put("is_dir", true).put("contents", list);
	}

	private JSONObject kuaipanList() throws Exception {
		JSONArray list = new JSONArray();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (File f : diskFiles()) {
			list.put(new JSONObject().put("type", "file").put("name", f.getName()).put("sha1", Long.toHexString(f.length()))
					.put("modify_time", format.format(new Date(f.lastModified()))).put("size", f.length()));
		}
		return new JSONObject().put("files", list);
	}

	// ---- helpers ----

	private static JSONObject json(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		for (Iterator it = json.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, json.optString(key));
		}
		return map;
	}

	private static void parseForm(String text, Map<String, String> into) throws Exception {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (IllegalArgumentException e) {
				// a value with a bare '%' (such as a knowledge sync's data) is taken as it came
			}
			into.put(key, value);
		}
	}

	/** The text fields of a multipart/form-data body: each part with a name and no file name. */
	private static void parseParts(byte[] body, String type, Map<String, String> into) throws Exception {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : new String(body, "UTF-8").split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head > 0 && name > 0 && name < head && !part.substring(0, head).contains("filename=")) {
				into.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.lastIndexOf("\r\n")));
			}
		}
	}

	private static byte[] zip(String[] names, byte[][] bodies) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(buf);
		for (int i = 0; i < names.length; i++) {
			out.putNextEntry(new ZipEntry(names[i]));
			out.write(bodies[i]);
		}
		out.close();
		return buf.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}

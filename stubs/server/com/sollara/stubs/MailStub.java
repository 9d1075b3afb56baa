/*
 * Stand-in for the mail API server and the large-file server, run on this machine by StubServer.
 * Not part of the app and not a real mail server (nothing leaves this process): it answers the
 * paths the app calls - the legacy form API (reqid + d=JSON, AppData.URL_*), the Retrofit API
 * (IMailApi, IFileApi, ILargeFileApi) and the download links it hands out - from the in-memory
 * state of MailStubState, seeded from stubs/data/mail-seed.json. OAuth signatures are not checked;
 * the user comes from the access token (AuthStub) and the reqid.
 */
package com.sollara.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollara.stubs.MailStubState.Account;
import com.sollara.stubs.MailStubState.Att;
import com.sollara.stubs.MailStubState.Block;
import com.sollara.stubs.MailStubState.Box;
import com.sollara.stubs.MailStubState.Contact;
import com.sollara.stubs.MailStubState.External;
import com.sollara.stubs.MailStubState.Group;
import com.sollara.stubs.MailStubState.LargeFile;
import com.sollara.stubs.MailStubState.Mail;
import com.sollara.stubs.MailStubState.Notice;
import com.sollara.stubs.MailStubState.Receipt;
import com.sollara.stubs.MailStubState.Row;
import com.sollara.stubs.MailStubState.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.sollara.stubs.MailStubState.DRAFTS;
import static com.sollara.stubs.MailStubState.FLAG_ALL_REPLY;
import static com.sollara.stubs.MailStubState.FLAG_FORWARD;
import static com.sollara.stubs.MailStubState.FLAG_REPLY;
import static com.sollara.stubs.MailStubState.INBOX;
import static com.sollara.stubs.MailStubState.NEWEST;
import static com.sollara.stubs.MailStubState.SENT;
import static com.sollara.stubs.MailStubState.SPAM;
import static com.sollara.stubs.MailStubState.TO_ME;
import static com.sollara.stubs.MailStubState.TRASH;

/**
 * Each request is parsed outside LOCK and then handled under it, so handlers run one at a time
 * against the single MailStubState object. register() loads that state only when none exists yet,
 * and reset() replaces it from the seed file. Mail, receipts, uploads, large files and push
 * registrations therefore live only in memory, until the next reset or until the process ends,
 * unlike a mail service that keeps its store across restarts.
 */
public final class MailStub {
	private static final String API = "/OApi/RestApiSSL/NC/300370/mail_";
	private static final String PUSH_API = "/OApi/RestApiSSL/PS/800010/";
	private static final String STAT_API = "/OApi/RestApiSSL/MO/400010/";
	private static final String INVALID_TOKEN = "{\"header\":{\"rcode\":400,\"msg\":\"Invalid access token\"}}";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private static final Object LOCK = new Object();

	private static MailStubState state;

	/** 요청 하나: 파라미터 (폼, 쿼리, multipart 의 글 부분), d 의 JSON, 확인된 사용자와 계정 */
	static final class Req {
		HttpExchange ex;
		String method, path, server;
		final Map<String, String> p = new HashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();
		byte[] body;
		JsonObject d = new JsonObject();
		String token;
		User user;
		Account acc;
		/** 선택된 외부 계정 (reqid 의 세 번째 칸) */
		External ext;

		String s(String key) {
			JsonElement e = d.get(key);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		JsonArray a(String key) {
			JsonElement e = d.get(key);
			return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
		}

		int i(String key, int otherwise) {
			try {
				return Integer.parseInt(s(key).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		String pop3() {
			return ext == null ? "" : ext.seq;
		}
	}

	static final class Part {
		String name, filename, type;
		byte[] data;
	}

	/** 상태 코드와 본문을 직접 정하는 응답 (JSON 이 아닌 것, 400) */
	static final class Resp {
		final int status;
		final String type;
		final byte[] body;
		final Map<String, String> headers = new HashMap<>();

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Resp(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** user: 토큰 / reqid 로 사용자를 찾아야 하는 API. json: 점검 중 (rcode 10) 을 알리는 API. */
	private static final class Route {
		final Handler handler;
		final boolean user, json;

		Route(Handler handler, boolean user, boolean json) {
			this.handler = handler;
			this.user = user;
			this.json = json;
		}
	}

	private static final Map<String, Route> ROUTES = new LinkedHashMap<>();

	static {
		// 옛 폼 API (AppData.URL_*)
		user("gal", MailStub::accounts);
		user("gmbl", MailStub::mailBoxes);
		user("gml", MailStub::mailList);
		user("gmsl", MailStub::search);
		user("gm", MailStub::mailDetail);
		user("dm", MailStub::delete);
		user("rs", MailStub::reportSpam);
		user("smr", MailStub::setRead);
		user("mm", MailStub::move);
		user("box_clear", MailStub::clearBox);
		user("friend_address_add", MailStub::markMails);
		user("contact_address", MailStub::contacts);
		user("gcfl", MailStub::receipts);
		user("gcfdl", MailStub::receiptDetail);
		user("csd", MailStub::cancelDelivery);
		user("dcfl", MailStub::deleteReceipts);
		user("sdm", MailStub::send);
		user("dlat", MailStub::attachment);
		user("aem", MailStub::addExternal);
		user("gem", MailStub::getExternal);
		user("uem", MailStub::updateExternal);
		user("dem", MailStub::deleteExternal);
		open(API + "check_ver/v1", MailStub::version, true);
		open(API + "notice_list/v1", MailStub::notices, true);
		open(API + "ad_show/v1", MailStub::ads, true);
		open(API + "event/v1", MailStub::event, true);
		open(PUSH_API + "reg_noti/v1", MailStub::registerPushLegacy, false);
		open(PUSH_API + "unreg_noti/v1", MailStub::unregisterPushLegacy, false);
		// Retrofit (IMailApi, IFileApi, ILargeFileApi)
		open(API + "gver/v1", MailStub::version, true);
		open(API + "gan/v1", MailStub::criticalNotice, true);
		open(API + "gnol/v1", MailStub::notices, true);
		open(API + "gnoi/v1", MailStub::noticeDetail, true);
		user("gatl", MailStub::attachmentList);
		user("gaak", MailStub::largeFileKey);
		user("gdml", MailStub::blockList);
		user("gusc", MailStub::unseenCount);
		user("sf", MailStub::friends);
		user("stdm", MailStub::block);
		user("snr", MailStub::alarmIdentify);
		open(STAT_API + "app_updated_stat/v1", r -> ok(new JsonObject()), true);
		open(STAT_API + "app_downloaded_stat/v1", r -> ok(new JsonObject()), true);
		open(PUSH_API + "cuckooToken/v2", MailStub::pushToken, true);
		ROUTES.put("/OApi/FileApiForMail/NC/300370/mail_sinf/v1", new Route(MailStub::upload, true, true));
		open("/upload/sid=mailapp", MailStub::largeFileUpload, false);
		// 이 서버가 내주는 링크
		open("/download/", MailStub::download, false);
		open("/preview/", MailStub::preview, false);
		open("/event/", MailStub::eventPage, false);
		open("/img/", MailStub::image, false);
	}

	private static void user(String name, Handler h) {
		ROUTES.put(API + name + "/v1", new Route(h, true, true));
	}

	private static void open(String path, Handler h, boolean json) {
		ROUTES.put(path, new Route(h, false, json));
	}

	private MailStub() {
	}

	static void register(HttpServer server) {
		synchronized (LOCK) {
			if (state == null) {
				reset();
			}
		}
		for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
			Route route = e.getValue();
			server.createContext(e.getKey(), ex -> serve(ex, route));
		}
	}

	/** 시드에서 상태를 다시 읽는다 (점검 중 표시도 풀린다) */
	static void reset() {
		synchronized (LOCK) {
			try {
				state = MailStubState.load();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// 시험용: 점검, 휴면, 바깥에서 온 메일, 상태 보기

	/** 모든 JSON API 가 rcode 10 과 이 안내를 돌려준다. null 이면 끝. */
	public static void setMaintenance(String message) {
		synchronized (LOCK) {
			state.maintenance = message;
		}
	}

	/** 서버가 알려 주는 최신 버전 (ver: 버전 정보 화면의 설치 안내) 을 바꾼다 */
	public static void setLatestVersion(String ver) {
		synchronized (LOCK) {
			state.version.ver = ver;
		}
	}

	/** 서버가 알려 주는 강제 업데이트 버전 (updatever: 앱 버전이 이 이하면 업데이트를 강제한다) 을 바꾼다 */
	public static void setUpdateVersion(String updatever) {
		synchronized (LOCK) {
			state.version.updatever = updatever;
		}
	}

	/** 사용자의 API 가 rcode 900 (휴면) 을 돌려준다 */
	public static void setDormant(String userId, boolean dormant) {
		synchronized (LOCK) {
			state.user(userId).dormant = dormant;
		}
	}

	/**
	 * 바깥 주소에서 온 메일을 받은메일함에 넣는다 (외부 계정 주소면 그 계정의 메일로). 받는 사람의
	 * 차단 / 스팸 목록을 따른다. msgid, 차단이면 null.
	 */
	public static String deliver(String toAddress, String from, String subject, String htmlBody) {
		synchronized (LOCK) {
			Account to = state.account(toAddress);
			External ext = null;
			for (User u : state.users) {
				ext = to == null && ext == null ? MailStubState.external(u, toAddress) : ext;
			}
			if (ext != null) {
				to = state.account(ext.paccount);
			}
			String sender = MailStubState.address(from);
			if (MailStubState.blocked(to.user, sender)) {
				return null;
			}
			Mail m = state.newMail(to, (MailStubState.contains(to.user.spamSenders, sender) ? SPAM : INBOX) * 10, ext == null ? "" : ext.seq);
			m.from = from;
			m.to = toAddress;
			m.subject = subject;
			m.body = htmlBody;
			m.unread = true;
			return m.msgid;
		}
	}

	/** 사용자의 모든 계정의 메일, dump() 가 보여 주는 모양으로 */
	public static List<JsonObject> mails(String userId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement a : JsonParser.parseString(dump(userId)).getAsJsonObject().getAsJsonArray("accounts")) {
			for (JsonElement m : a.getAsJsonObject().getAsJsonArray("mails")) {
				out.add(m.getAsJsonObject());
			}
		}
		return out;
	}

	/** 그 제목의 사용자 메일 (어느 계정이든), 없으면 null */
	public static JsonObject mail(String userId, String subject) {
		for (JsonObject m : mails(userId)) {
			if (subject.equals(m.get("subject").getAsString())) {
				return m;
			}
		}
		return null;
	}

	/** 사용자의 메일 (msgid) 에 붙은 파일의 내용, 서버가 가진 그대로. 없으면 null */
	public static byte[] attachment(String userId, String msgid, String filename) {
		synchronized (LOCK) {
			Mail m = MailStubState.find(state.user(userId), msgid);
			for (Att t : m == null ? new ArrayList<Att>() : m.attachments) {
				if (t.filename.equals(filename)) {
					return t.data;
				}
			}
			return null;
		}
	}

	/** 사용자의 상태 (계정, 메일함의 메일, 수신확인, 주소록, 친구, 차단, 외부 계정) 와 그 사용자의 푸시 등록, 대용량 파일을 JSON 으로 */
	public static String dump(String userId) {
		synchronized (LOCK) {
			User u = state.user(userId);
			JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
			JsonArray push = new JsonArray();
			for (Map.Entry<String, Map<String, String>> e : state.push.entrySet()) {
				if (u.id.equals(e.getValue().get("user"))) {
					push.add(GSON.toJsonTree(e.getValue()));
				}
			}
			o.add("push", push);
			JsonArray files = new JsonArray();
			for (LargeFile f : state.largeFiles.values()) {
				if (u.id.equals(f.user)) {
					files.add(obj("id", f.id, "name", f.name, "size", f.data.length));
				}
			}
			o.add("largefiles", files);
			return GSON.toJson(o);
		}
	}

	// ----------------------------------------------------------------------------------------
	// HTTP

	private static void serve(HttpExchange ex, Route route) {
		Object out;
		try {
			Req r = parse(ex);
			synchronized (LOCK) {
				out = dispatch(r, route);
			}
		} catch (Exception e) {
			out = new Resp(500, "text/plain; charset=UTF-8", String.valueOf(e));
		}
		try {
			Resp resp;
			if (out instanceof Resp) {
				resp = (Resp) out;
			} else if (out instanceof JsonElement) {
				resp = new Resp(200, "application/json; charset=UTF-8", GSON.toJson((JsonElement) out));
			} else {
				resp = new Resp(200, "text/plain; charset=UTF-8", String.valueOf(out));
			}
			if (Boolean.getBoolean("stub.log")) {
				System.out.println("stub: " + ex.getRequestURI().getPath() + " -> " + resp.status + " "
						+ new String(resp.body, 0, Math.min(resp.body.length, 300), StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", resp.type);
			resp.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
			ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(resp.body);
			}
		} catch (IOException ignored) {
			// 앱이 먼저 끊었다
		} finally {
			ex.close();
		}
	}

	private static Object dispatch(Req r, Route route) throws Exception {
		if (route.json && state.maintenance != null) {
			return error(10, state.maintenance);
		}
		if (route.user) {
			Object refused = identify(r);
			if (refused != null) {
				return refused;
			}
		} else if (r.token != null) {
			r.user = state.user(String.valueOf(AuthStub.userForToken(r.token)));
		}
		return route.handler.handle(r);
	}

	/**
	 * 사용자는 access token 으로 (AuthStub), 토큰이 없으면 reqid 의 주소로 찾는다. reqid 는
	 * 기본|추가기본|외부|seq 꼴이고 그 주소들은 그 사용자의 것이어야 한다.
	 */
	private static Object identify(Req r) {
		String[] f = (r.p.getOrDefault("reqid", "") + "|||||").split("\\|", -1);
		if (r.token != null) {
			String id = AuthStub.userForToken(r.token);
			r.user = id == null ? null : state.user(id);
		} else if (!f[0].isEmpty()) {
			r.user = state.user(f[0]);
		}
		if (r.user == null) {
			return new Resp(400, "application/json; charset=UTF-8", INVALID_TOKEN);
		}
		if (r.user.dormant) {
			return error(900, "휴면 상태의 계정입니다.");
		}
		for (String address : new String[] { f[0], f[1] }) {
			Account a = address.isEmpty() ? null : state.account(address);
			if (!address.isEmpty() && (a == null || a.user != r.user)) {
				return error(300, "계정 정보가 올바르지 않습니다.");
			}
		}
		r.acc = state.account(!f[1].isEmpty() ? f[1] : !f[0].isEmpty() ? f[0] : r.user.accounts.get(0).email);
		if (!f[2].isEmpty()) {
			r.ext = MailStubState.external(r.user, f[2]);
			if (r.ext == null) {
				return error(300, "외부 계정 정보가 올바르지 않습니다.");
			}
			r.acc = state.account(r.ext.paccount);
		}
		return null;
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		r.server = "http://" + ex.getRequestHeaders().getFirst("Host");
		r.body = ex.getRequestBody().readAllBytes();
		form(ex.getRequestURI().getRawQuery(), r.p);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) {
			for (Part part : multipart(r.body, type)) {
				if (part.filename == null) {
					r.p.put(part.name, new String(part.data, StandardCharsets.UTF_8));
				} else {
					r.files.put(part.name, part);
				}
			}
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(r.body, StandardCharsets.UTF_8), r.p);
		}
		String d = r.p.get("d");
		if (d != null && d.trim().startsWith("{")) {
			r.d = JsonParser.parseString(d).getAsJsonObject();
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(auth);
			if (m.find() && !m.group(1).isEmpty()) {
				r.token = URLDecoder.decode(m.group(1), StandardCharsets.UTF_8);
			}
		}
		return r;
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static List<Part> multipart(byte[] body, String type) {
		List<Part> parts = new ArrayList<>();
		String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0 || start > body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Part part = new Part();
			part.name = headers.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
			part.filename = headers.contains("filename=") ? headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
			part.type = headers.matches("(?is).*content-type:.*") ? headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1") : "";
			part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			parts.add(part);
			at = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ----------------------------------------------------------------------------------------
	// 응답

	/** {"header":{"rcode":..,"msg":..},"data":..} */
	static JsonObject envelope(int rcode, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.add("header", obj("rcode", rcode, "msg", msg));
		o.add("data", data);
		return o;
	}

	static JsonObject ok(JsonElement data) {
		return envelope(100, "", data);
	}

	/** 오류는 header 만: data 가 배열인 응답 (공지 목록) 도 DTO 의 기본값으로 읽힌다 */
	static JsonObject error(int rcode, String msg) {
		JsonObject o = new JsonObject();
		o.add("header", obj("rcode", rcode, "msg", msg));
		return o;
	}

	/** 메일 처리 (MailItemsAction) 의 실패: cnt 가 음수여야 실패로 본다 */
	static JsonObject refused(int rcode, String msg) {
		return envelope(rcode, msg, obj("cnt", -1));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v == null) {
				o.add(k, JsonNull.INSTANCE);
			} else if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v.toString());
			}
		}
		return o;
	}

	// ----------------------------------------------------------------------------------------
	// 계정과 메일함

	/** mail_gal: 기본 계정들 (대표 계정이 isdefault Y), 외부 계정들. 회사 / 휴대폰 메일은 없다. */
	private static Object accounts(Req r) {
		JsonArray accounts = new JsonArray();
		for (int i = 0; i < r.user.accounts.size(); i++) {
			Account a = r.user.accounts.get(i);
			accounts.add(obj("emailaddr", a.email, "unseen", MailStubState.unseen(a, "", -1), "isdefault", i == 0 ? "Y" : "N",
					"usn", a.usn, "disk_usage", MailStubState.usage(a), "quota", r.user.quota, "isnolimit", r.user.quota > 0 ? "N" : "Y"));
		}
		JsonArray externals = new JsonArray();
		for (External e : r.user.externals) {
			externals.add(obj("emailaddr", e.emailaddr, "title", e.title, "seq", e.seq, "mboxtype", "P", "pop3host", e.pop3_host,
					"smtpuse", e.smtp_host.isEmpty() ? "N" : "Y", "paccount", e.paccount,
					"unseen", MailStubState.unseen(state.account(e.paccount), e.seq, -1)));
		}
		return ok(obj("accounts", accounts, "extemails", externals, "orgemail", "", "phonenumber", ""));
	}

	/** mail_gmbl: 선택된 계정의 메일함과 안 읽은 메일 수 */
	private static Object mailBoxes(Req r) {
		JsonArray list = new JsonArray();
		for (Box b : MailStubState.boxes(r.acc)) {
			list.add(obj("mboxid", b.mboxid, "mboxname", b.mboxname, "mboxtype", b.mboxtype,
					"unseen", MailStubState.unseen(r.acc, r.pop3(), b.mboxid)));
		}
		return ok(obj("mboxlist", list));
	}

	private static boolean inCategory(User u, Mail m, String category) {
		boolean friend = MailStubState.contains(u.friends, MailStubState.address(m.from));
		switch (category) {
			case "S":
				return friend;
			case "N":
				return !friend;
			case "I":
				return m.star;
			default:
				return true;
		}
	}

	private static JsonObject listItem(Req r, Mail m, boolean search) {
		Box box = MailStubState.box(m.acc, m.box);
		String preview = MailStubState.text(m.body);
		return obj("msgid", m.msgid, "mboxid", String.valueOf(m.box),
				"mcategory", MailStubState.contains(r.user.friends, MailStubState.address(m.from)) ? "1" : "50",
				"mflag", String.valueOf(m.mflag()), "msubject", m.subject, "mfrom", m.from,
				"attachcnt", String.valueOf(m.attachments.size()), search ? "tinybody" : "mbody",
				preview.length() > 100 ? preview.substring(0, 100) : preview, "mdate", m.date, "pop3id", m.pop3,
				"mboxname", box == null ? "" : box.mboxname, "isstar", m.star ? "1" : "0", "priority", m.priority);
	}

	private static JsonElement listOf(Req r, List<Mail> page, boolean search) {
		if (page.isEmpty()) {
			return JsonNull.INSTANCE;
		}
		JsonArray list = new JsonArray();
		for (Mail m : page) {
			list.add(listItem(r, m, search));
		}
		return list;
	}

	/**
	 * mail_gml: 메일함 (0 이면 "전체", 안 읽은 메일 수에 드는 메일함들) 의 한 쪽. 분류 A/S/I/N,
	 * flag U 면 안 읽은 것만. reqlastmsgid 뒤 (order d) 의 limit 개, 또는 그 앞 (order a, 새
	 * 메일) 전부 - 새 메일이면 개수도 새 메일의 것 (앱이 더한다).
	 */
	private static Object mailList(Req r) {
		int mboxid = r.i("mboxid", -1);
		if (mboxid != 0 && MailStubState.box(r.acc, mboxid) == null) {
			return error(200, "메일함 정보가 올바르지 않습니다.");
		}
		String category = r.s("category");
		boolean unreadOnly = "U".equals(r.s("flag"));
		List<Mail> list = new ArrayList<>();
		for (Mail m : MailStubState.mails(r.acc, r.pop3())) {
			if ((mboxid == 0 ? MailStubState.counted(MailStubState.type(r.acc, m.box)) : m.box == mboxid)
					&& inCategory(r.user, m, category) && (!unreadOnly || m.unread)) {
				list.add(m);
			}
		}
		list.sort(NEWEST);
		int limit = Math.max(1, r.i("limit", 40));
		String last = r.s("reqlastmsgid");
		boolean newer = "a".equals(r.s("order"));
		List<Mail> rest = list;
		if (!last.isEmpty()) {
			// 커서 메일이 아직 있으면 그것, 없으면 (지워졌으면) reqlastmsgtime 과 msgid 로 자리를 잡는다
			Mail cursor = new Mail();
			cursor.msgid = last.matches("\\d+") ? last : "0";
			cursor.date = r.s("reqlastmsgtime");
			for (Mail m : list) {
				cursor = m.msgid.equals(last) ? m : cursor;
			}
			rest = new ArrayList<>();
			for (Mail m : list) {
				int c = NEWEST.compare(m, cursor);
				if (newer ? c < 0 : c > 0) {
					rest.add(m);
				}
			}
		}
		List<Mail> page = newer ? rest : rest.subList(0, Math.min(limit, rest.size()));
		List<Mail> counted = newer ? rest : list;
		int unseen = 0;
		for (Mail m : counted) {
			unseen += m.unread ? 1 : 0;
		}
		return ok(obj("messagetotal", counted.size(), "unseencount", unseen, "maillist", listOf(r, page, false)));
	}

	/** mail_gmsl: 선택된 계정의 모든 메일함에서 찾기. searchfield 0 전체, 1 제목, 2 보낸 사람, 3 받는 사람, 4 본문. */
	private static Object search(Req r) {
		String text = r.s("searchtxt").trim().toLowerCase();
		if (text.isEmpty()) {
			return error(200, "검색어를 입력해 주세요.");
		}
		int field = r.i("searchfield", 0);
		String category = r.s("category");
		List<Mail> found = new ArrayList<>();
		for (Mail m : MailStubState.mails(r.acc, r.pop3())) {
			String[] fields = { m.subject, m.from, m.to + "," + m.cc, MailStubState.text(m.body) };
			boolean hit = false;
			for (int i = 0; i < fields.length; i++) {
				hit |= (field < 1 || field > 4 || field == i + 1) && fields[i].toLowerCase().contains(text);
			}
			if (hit && inCategory(r.user, m, category)) {
				found.add(m);
			}
		}
		found.sort(NEWEST);
		int limit = Math.max(1, r.i("limit", 40));
		int from = Math.min(found.size(), (Math.max(1, r.i("page", 1)) - 1) * limit);
		List<Mail> page = found.subList(from, Math.min(found.size(), from + limit));
		return ok(obj("searchtotal", found.size(), "maillist", listOf(r, page, true)));
	}

	private static JsonObject attachmentJson(Req r, Att t, boolean sizeInKb) {
		String key = "sid=mailattach&info=" + t.dkey;
		boolean image = t.filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)$");
		// 미리보기는 이 서버가 그릴 수 있는 글과 그림만 (나머지는 null: 앱이 내려받아 다른 앱으로 연다)
		boolean preview = image || t.filename.toLowerCase().matches(".*\\.(txt|csv|log|md)$");
		// No scanning or expiry takes place in this stub. virus and isdeled are fixed at false and
		// both deletion dates are empty for every file, so no attachment is ever reported as
		// infected or removed, whatever its content or age.
		return obj("fileid", t.fileid, "filename", t.filename, "safefn", t.filename,
				"filesize", String.valueOf(sizeInKb ? (t.data.length + 1023) / 1024 : t.data.length), "isdeled", false,
				"deledat", "", "deletedAt", "", "virus", false, "iconurl", "",
				"download_url", r.server + "/download/" + key, "preview_url", preview ? r.server + "/preview/" + key : null,
				"image_url", image ? r.server + "/download/" + key : "");
	}

	/** mail_gm: 메일 한 통 (읽음으로 바뀐다) */
	private static Object mailDetail(Req r) {
		Mail m = MailStubState.find(r.user, r.s("msgid"));
		if (m == null) {
			return error(400, "메일이 존재하지 않습니다.");
		}
		MailStubState.markRead(m, true);
		JsonArray files = new JsonArray();
		long total = 0;
		for (Att t : m.attachments) {
			files.add(attachmentJson(r, t, true));
			total += t.data.length;
		}
		String body = m.body.replace("${server}", r.server);
		return ok(obj("msgid", m.msgid, "mboxid", String.valueOf(m.box), "mflag", String.valueOf(m.mflag()),
				"mcategory", MailStubState.contains(r.user.friends, MailStubState.address(m.from)) ? "1" : "50",
				"msubject", m.subject, "attachcnt", String.valueOf(m.attachments.size()), "mfrom", m.from,
				"mreplyto", m.from, "mto", m.to, "mcc", m.cc, "mdate", m.date, "mbody", body,
				"mtxtbody", MailStubState.text(body), "isstar", m.star ? "1" : "0",
				"attachlist", obj("total_size", total, "list", files)));
	}

	/** msginfos 의 메일 (사용자의 메일만) */
	private static List<Mail> selected(Req r, String key) {
		List<Mail> list = new ArrayList<>();
		for (JsonElement e : r.a(key)) {
			String msgid = e.isJsonObject() ? (e.getAsJsonObject().has("msgid") ? e.getAsJsonObject().get("msgid").getAsString() : "")
					: e.getAsString();
			Mail m = MailStubState.find(r.user, msgid);
			if (m != null) {
				list.add(m);
			}
		}
		return list;
	}

	/** mail_dm: 휴지통으로, 휴지통에 있던 것이나 forcedelete Y 면 완전 삭제 */
	private static Object delete(Req r) {
		List<Mail> mails = selected(r, "msginfos");
		boolean force = "Y".equals(r.s("forcedelete"));
		for (Mail m : mails) {
			if (force || MailStubState.type(m.acc, m.box) == TRASH) {
				state.remove(m);
			} else {
				m.box = TRASH * 10;
			}
		}
		return ok(obj("cnt", mails.size()));
	}

	/** mail_rs: 스팸메일함으로, 보낸 사람 (emails) 은 이후 스팸으로 */
	private static Object reportSpam(Req r) {
		List<Mail> mails = selected(r, "msginfos");
		for (Mail m : mails) {
			m.box = SPAM * 10;
		}
		for (JsonElement e : r.a("emails")) {
			String address = e.isJsonNull() ? "" : e.getAsString();
			if (!address.isEmpty() && !MailStubState.contains(r.user.spamSenders, address)) {
				r.user.spamSenders.add(address);
			}
		}
		return ok(obj("cnt", mails.size()));
	}

	/** mail_smr: readtype S 읽음, U 안읽음 */
	private static Object setRead(Req r) {
		List<Mail> mails = selected(r, "msginfos");
		for (Mail m : mails) {
			MailStubState.markRead(m, "S".equals(r.s("readtype")));
		}
		return ok(obj("cnt", mails.size()));
	}

	/** mail_mm: tomboxid 로 (같은 계정의 메일함이어야) */
	private static Object move(Req r) {
		int to = r.i("tomboxid", -1);
		List<Mail> mails = selected(r, "msginfos");
		for (Mail m : mails) {
			if (MailStubState.box(m.acc, to) == null) {
				return refused(200, "메일함 정보가 올바르지 않습니다.");
			}
		}
		for (Mail m : mails) {
			m.box = to;
		}
		return ok(obj("cnt", mails.size()));
	}

	/** mail_box_clear: 선택된 계정의 그 메일함을 비운다 */
	private static Object clearBox(Req r) {
		JsonElement ids = r.d.get("mboxids");
		Set<Integer> boxes = new LinkedHashSet<>();
		if (ids != null && ids.isJsonArray()) {
			ids.getAsJsonArray().forEach(e -> boxes.add(e.getAsInt()));
		} else if (ids != null) {
			for (String id : ids.getAsString().split(",")) {
				boxes.add(Integer.parseInt(id.trim()));
			}
		}
		int cnt = 0;
		for (Mail m : MailStubState.mails(r.acc, r.pop3())) {
			if (boxes.contains(m.box)) {
				state.remove(m);
				cnt++;
			}
		}
		return ok(obj("cnt", cnt));
	}

	/** mail_friend_address_add: emailinfos 의 메일을 type I/NI 중요 표시, F/NF 보낸 사람을 친구로 / 친구에서 뺀다; A 는 emailinfos 의 {email, personal} 을 주소록에 (MailAddressAdd2Activity) */
	private static Object markMails(Req r) {
		String type = r.s("type");
		if ("A".equals(type)) {
			r.d.add("addressbookadd", r.a("emailinfos"));
			return contacts(r);
		}
		List<Mail> mails = selected(r, "emailinfos");
		for (Mail m : mails) {
			if ("I".equals(type) || "NI".equals(type)) {
				m.star = "I".equals(type);
			} else if ("F".equals(type) || "NF".equals(type)) {
				setFriend(r.user, MailStubState.address(m.from), "F".equals(type));
			}
		}
		return mails.isEmpty() ? error(200, "메일이 존재하지 않습니다.") : ok(obj("cnt", mails.size()));
	}

	private static void setFriend(User u, String address, boolean friend) {
		u.friends.removeIf(a -> a.equalsIgnoreCase(address));
		if (friend && !address.isEmpty()) {
			u.friends.add(address);
		}
	}

	// ----------------------------------------------------------------------------------------
	// 주소록

	private static JsonArray contactsJson(List<Contact> list) {
		JsonArray a = new JsonArray();
		for (Contact c : list) {
			a.add(obj("email", c.email, "personal", c.personal));
		}
		return a;
	}

	private static JsonArray groupsJson(List<Group> groups) {
		JsonArray a = new JsonArray();
		for (Group g : groups) {
			a.add(obj("groupname", g.groupname, "members", contactsJson(g.members)));
		}
		return a;
	}

	/**
	 * mail_contact_address: *mode 가 Y 인 것만. 최근 주소는 보낸메일함의 받는 사람들 (최신 순).
	 * addressbookadd: [{email, personal}] 는 먼저 주소록에 넣는다 (mail_friend_address_add 의 type A).
	 */
	private static Object contacts(Req r) {
		for (JsonElement e : r.a("addressbookadd")) {
			JsonObject c = e.getAsJsonObject();
			String email = c.has("email") ? c.get("email").getAsString().trim() : "";
			if (MailStubState.parseAddresses(email).isEmpty() || MailStubState.parseAddresses(email).get(0)[0] == null) {
				return error(200, "이메일 주소가 올바르지 않습니다.");
			}
			r.user.addressbook.removeIf(x -> x.email.equalsIgnoreCase(email));
			Contact added = new Contact();
			added.email = email;
			added.personal = c.has("personal") && !c.get("personal").isJsonNull() ? c.get("personal").getAsString() : "";
			r.user.addressbook.add(added);
		}
		JsonObject data = new JsonObject();
		if ("Y".equals(r.s("lastestemailmode"))) {
			List<Mail> sent = new ArrayList<>();
			for (Account a : r.user.accounts) {
				for (Mail m : a.mails) {
					if (MailStubState.type(a, m.box) == SENT) {
						sent.add(m);
					}
				}
			}
			sent.sort(NEWEST);
			Map<String, String> recent = new LinkedHashMap<>();
			for (Mail m : sent) {
				for (String[] to : MailStubState.parseAddresses(m.to + "," + m.cc)) {
					if (to[0] != null && recent.size() < 20) {
						recent.putIfAbsent(to[0].toLowerCase(), to[1]);
					}
				}
			}
			JsonArray list = new JsonArray();
			recent.forEach((email, name) -> list.add(obj("email", email, "name", name)));
			data.add("lastestemail", list);
		}
		if ("Y".equals(r.s("addressbookmode"))) {
			data.add("addressbook", contactsJson(r.user.addressbook));
		}
		if ("Y".equals(r.s("groupaddressmode"))) {
			data.add("groupaddress", groupsJson(r.user.groups));
		}
		if ("Y".equals(r.s("buddylistmode"))) {
			data.add("buddylist", groupsJson(r.user.buddies));
		}
		return ok(data);
	}

	/** mail_sf: emailinfos 의 주소를 친구로 (F) / 친구에서 뺀다 (NF) */
	private static Object friends(Req r) {
		for (JsonElement e : r.a("emailinfos")) {
			JsonElement email = e.getAsJsonObject().get("email");
			setFriend(r.user, email == null || email.isJsonNull() ? "" : email.getAsString(), !"NF".equals(r.s("type")));
		}
		return ok(new JsonObject());
	}

	/** mail_gdml: 수신 차단 목록 중 searchtxt 를 담은 것 */
	private static Object blockList(Req r) {
		String text = r.s("searchtxt").toLowerCase();
		JsonArray list = new JsonArray();
		for (Block b : r.user.blocks) {
			if (b.email.toLowerCase().contains(text)) {
				list.add(obj("deny_value", b.email, "created_at", b.date));
			}
		}
		return ok(obj("cnt", list.size(), "denyList", list));
	}

	/** mail_stdm: type C 차단, D 해제. cnt 는 바뀐 주소 수. 자기 주소는 차단하지 않는다. */
	private static Object block(Req r) {
		boolean add = "C".equals(r.s("type"));
		int cnt = 0;
		String msg = "";
		for (JsonElement e : r.a("emails")) {
			String address = e.getAsString().trim();
			if (add && (state.account(address) != null && state.account(address).user == r.user
					|| MailStubState.external(r.user, address) != null)) {
				msg = "내 메일 주소는 차단할 수 없습니다.";
			} else if (add && !MailStubState.blocked(r.user, address) && !address.isEmpty()) {
				Block b = new Block();
				b.email = address;
				b.date = MailStubState.now(MailStubState.NOTICE_TIME);
				r.user.blocks.add(b);
				cnt++;
			} else if (!add && r.user.blocks.removeIf(b -> b.email.equalsIgnoreCase(address))) {
				cnt++;
			}
		}
		return envelope(100, msg, obj("cnt", cnt));
	}

	// ----------------------------------------------------------------------------------------
	// 수신확인

	private static JsonObject receiptRow(Receipt rc, Row row) {
		return obj("msgid", rc.msgid, "toemail", row.email, "topersonal", row.personal, "totype", row.totype,
				"sentat", rc.sentat, "status", row.status, "statusat", row.statusat, "msgdeleted", rc.deleted ? "Y" : "N",
				"subject", rc.subject, "confirmkey", row.confirmkey);
	}

	/** mail_gcfl: 보낸 메일마다 한 줄 (첫 받는 사람, 읽은 / 취소된 수, 모아 본 상태) */
	private static Object receipts(Req r) {
		List<Receipt> all = new ArrayList<>(r.acc.receipts);
		all.sort((x, y) -> y.sentat.compareTo(x.sentat) != 0 ? y.sentat.compareTo(x.sentat)
				: Long.compare(Long.parseLong(y.msgid), Long.parseLong(x.msgid)));
		int from = 0;
		String last = r.s("reqlastmsgid");
		for (int i = 0; i < all.size() && !last.isEmpty(); i++) {
			if (all.get(i).msgid.equals(last)) {
				from = i + 1;
			}
		}
		int limit = Math.max(1, r.i("limit", 40));
		JsonArray list = new JsonArray();
		for (Receipt rc : all.subList(from, Math.min(all.size(), from + limit))) {
			int read = 0, cancelled = 0, returned = 0;
			String statusat = "";
			for (Row row : rc.rows) {
				read += "R".equals(row.status) ? 1 : 0;
				cancelled += "C".equals(row.status) ? 1 : 0;
				returned += "T".equals(row.status) ? 1 : 0;
				statusat = row.statusat.compareTo(statusat) > 0 ? row.statusat : statusat;
			}
			int n = rc.rows.size();
			String status = read > 0 ? "R" : n > 0 && cancelled == n ? "C" : n > 0 && returned == n ? "T" : "U";
			Row first = n > 0 ? rc.rows.get(0) : new Row();
			JsonObject o = receiptRow(rc, first);
			o.remove("totype");
			o.addProperty("status", status);
			o.addProperty("statusat", statusat);
			o.addProperty("subcnt", String.valueOf(n));
			o.addProperty("subreadcnt", String.valueOf(read));
			o.addProperty("subcancelcnt", String.valueOf(cancelled));
			list.add(o);
		}
		return ok(obj("total", all.size(), "confirmlist", list));
	}

	private static Receipt receipt(Req r, String msgid) {
		for (Receipt rc : r.acc.receipts) {
			if (rc.msgid.equals(msgid)) {
				return rc;
			}
		}
		return null;
	}

	/** mail_gcfdl: 한 메일의 받는 사람별 상태 */
	private static Object receiptDetail(Req r) {
		Receipt rc = receipt(r, r.s("msgid"));
		if (rc == null) {
			return error(200, "수신확인 정보가 없습니다.");
		}
		JsonArray list = new JsonArray();
		for (Row row : rc.rows) {
			list.add(receiptRow(rc, row));
		}
		return ok(obj("confirmlist", list));
	}

	/** mail_csd: 아직 읽지 않은 받는 사람에게서 메일을 거두고 상태를 발송취소로 */
	private static Object cancelDelivery(Req r) {
		for (Receipt rc : r.acc.receipts) {
			for (Row row : rc.rows) {
				if (row.confirmkey.equals(r.s("confirmkey")) && row.email.equalsIgnoreCase(r.s("toemail"))) {
					if (!"U".equals(row.status)) {
						return error(801, "이미 읽었거나 취소할 수 없는 메일입니다.");
					}
					if (row.mail != null && row.mail.acc.mails.contains(row.mail)) {
						state.remove(row.mail);
					}
					row.status = "C";
					row.statusat = MailStubState.now(MailStubState.STATUS_TIME);
					return ok(obj("cnt", 1));
				}
			}
		}
		return error(200, "수신확인 정보가 없습니다.");
	}

	/** mail_dcfl: 수신확인 목록에서 지운다 */
	private static Object deleteReceipts(Req r) {
		int cnt = 0;
		for (JsonElement e : r.a("msgids")) {
			Receipt rc = receipt(r, e.getAsString());
			if (rc != null) {
				r.acc.receipts.remove(rc);
				cnt++;
			}
		}
		return ok(obj("cnt", cnt));
	}

	// ----------------------------------------------------------------------------------------
	// 보내기와 첨부

	/**
	 * mail_sdm: sendtype d/t/ft 는 임시보관함에 (t 는 편집한 원본을 바꾼다), 그 밖에는 보낸메일함에
	 * 두고 받는 사람이 이 서버의 계정이면 그 받은메일함에 (자기에게는 내게쓴메일함, 스팸 신고한
	 * 보낸 사람이면 스팸메일함, 차단했으면 반송). r/a/f 는 원본에 답장 / 전달 표시, o 는 원본
	 * 임시보관 메일을 지운다. 받는 사람이 없거나 주소가 틀리면 거절.
	 */
	private static Object send(Req r) {
		String type = r.s("sendtype");
		boolean draft = "d".equals(type) || "t".equals(type) || "ft".equals(type);
		String from = MailStubState.address(r.s("from"));
		String pop3 = "";
		if (from.isEmpty()) {
			from = r.ext != null ? r.ext.emailaddr : r.acc.email;
		}
		Account senderAcc = state.account(from);
		External ext = MailStubState.external(r.user, from);
		if (senderAcc == null && ext != null) {
			senderAcc = state.account(ext.paccount);
			pop3 = ext.seq;
		}
		if (senderAcc == null || senderAcc.user != r.user) {
			return error(300, "보내는 사람 주소를 확인해 주세요.");
		}
		List<String[]> rcpts = new ArrayList<>();
		String[][] headers = { { "to", r.s("to") }, { "cc", r.s("cc") }, { "bcc", r.s("bcc") } };
		for (String[] h : headers) {
			for (String[] a : MailStubState.parseAddresses(h[1])) {
				if (a[0] == null) {
					return error(200, "받는 사람 주소가 올바르지 않습니다. (" + a[2] + ")");
				}
				rcpts.add(new String[] { a[0], a[1], h[0] });
			}
		}
		if (!draft && rcpts.isEmpty()) {
			return error(200, "받는 사람을 입력해 주세요.");
		}
		List<Att> files = new ArrayList<>();
		for (JsonElement e : r.a("attchlist")) {
			String id = e.getAsJsonObject().get("fileid").getAsString();
			Att t = state.uploads.get(id);
			if (t == null || !r.user.id.equals(state.uploadOwners.get(id))) {
				return error(200, "첨부파일 정보가 올바르지 않습니다.");
			}
			files.add(t);
		}
		Mail original = null;
		if (r.d.has("orgmsginfo") && r.d.get("orgmsginfo").isJsonObject()) {
			JsonObject org = r.d.getAsJsonObject("orgmsginfo");
			original = MailStubState.find(r.user, org.has("msgid") ? org.get("msgid").getAsString() : "");
			if (original != null && ("Y".equals(r.s("attachorgmsg")) || "ft".equals(type))) {
				Set<String> chosen = new LinkedHashSet<>();
				if (org.has("attachlist")) {
					org.getAsJsonArray("attachlist").forEach(e -> chosen.add(e.getAsJsonObject().get("fileid").getAsString()));
				}
				for (Att t : original.attachments) {
					if (chosen.isEmpty() || chosen.contains(t.fileid)) {
						files.add(t);
					}
				}
			}
		}
		String fromHeader = MailStubState.display(r.user.name, from);
		if (draft) {
			if ("t".equals(type) && original != null && MailStubState.type(original.acc, original.box) == DRAFTS) {
				state.remove(original);
			}
			fill(state.newMail(senderAcc, DRAFTS * 10, pop3), r, fromHeader, files, false);
			return ok(obj("successcnt", 1));
		}
		Mail sent = fill(state.newMail(senderAcc, SENT * 10, pop3), r, fromHeader, files, false);
		Receipt rc = new Receipt();
		rc.msgid = sent.msgid;
		rc.subject = sent.subject;
		rc.sentat = sent.date;
		int delivered = 0;
		for (String[] to : rcpts) {
			Row row = new Row();
			row.email = to[0];
			row.personal = to[1];
			row.totype = to[2];
			row.confirmkey = sent.msgid + "-" + rc.rows.size();
			rc.rows.add(row);
			Account target = state.account(to[0]);
			if (target != null && MailStubState.blocked(target.user, from)) {
				row.status = "T";
				row.statusat = MailStubState.now(MailStubState.STATUS_TIME);
				continue;
			}
			// A recipient with no account in this state is still counted in successcnt and gets a
			// receipt row, but no copy is made and nothing is sent to that address. A real mail
			// server would pass the message on to the recipient's own mail host.
			delivered++;
			if (target != null) {
				int box = target == senderAcc && pop3.isEmpty() ? TO_ME : MailStubState.contains(target.user.spamSenders, from) ? SPAM : INBOX;
				Mail copy = fill(state.newMail(target, box * 10, ""), r, fromHeader, files, true);
				copy.receipt = row;
				row.mail = copy;
			}
		}
		senderAcc.receipts.add(rc);
		if (original != null) {
			if ("o".equals(type) && MailStubState.type(original.acc, original.box) == DRAFTS) {
				state.remove(original);
			} else {
				original.flags |= "r".equals(type) ? FLAG_REPLY : "a".equals(type) ? FLAG_ALL_REPLY : "f".equals(type) ? FLAG_FORWARD : 0;
			}
		}
		return ok(obj("successcnt", delivered));
	}

	private static Mail fill(Mail m, Req r, String from, List<Att> files, boolean received) {
		m.from = from;
		m.to = r.s("to");
		m.cc = r.s("cc");
		m.bcc = received ? "" : r.s("bcc");
		m.subject = r.s("subject");
		m.body = r.s("body");
		m.unread = received;
		for (Att t : files) {
			m.attachments.add(state.copy(t));
		}
		return m;
	}

	/** mail_sinf: 메일에 붙일 파일을 받아 두고 attachid 를 준다 (보낼 때 attchlist 로) */
	private static Object upload(Req r) {
		Part file = null;
		for (Part p : r.files.values()) {
			file = p;
		}
		if (file == null) {
			return error(200, "파일이 없습니다.");
		}
		Att t = new Att();
		t.filename = file.filename;
		t.data = file.data;
		state.index(t);
		state.attachments.remove(t.dkey);
		state.uploads.put(t.fileid, t);
		state.uploadOwners.put(t.fileid, r.user.id);
		return ok(obj("attachid", t.fileid));
	}

	/** mail_gatl: 한 메일의 첨부 (크기는 바이트) 와 다운로드 주소 */
	private static Object attachmentList(Req r) {
		Mail m = MailStubState.find(r.user, r.s("msgid"));
		if (m == null) {
			return error(400, "메일이 존재하지 않습니다.");
		}
		JsonArray list = new JsonArray();
		long total = 0;
		int images = 0;
		for (Att t : m.attachments) {
			JsonObject o = attachmentJson(r, t, false);
			images += o.get("image_url").getAsString().isEmpty() ? 0 : 1;
			total += t.data.length;
			list.add(o);
		}
		return ok(obj("mboxid", String.valueOf(m.box), "msgid", m.msgid, "count", list.size(), "imgcount", images,
				"total_size", total, "list", list));
	}

	/** mail_dlat: d {mboxid, msgid, fileid} 의 첨부 내용 그대로 (없으면 JSON 오류) */
	private static Object attachment(Req r) {
		Mail m = MailStubState.find(r.user, r.s("msgid"));
		for (Att t : m == null ? new ArrayList<Att>() : m.attachments) {
			if (t.fileid.equals(r.s("fileid"))) {
				return file(t.filename, t.data);
			}
		}
		return error(400, "첨부파일이 존재하지 않습니다.");
	}

	private static Resp file(String name, byte[] data) {
		Resp resp = new Resp(200, "application/octet-stream", data);
		resp.headers.put("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
		return resp;
	}

	/** mail_gaak: 대용량 업로드 키 (cmn 은 계정 usn, 보관 30일) */
	private static Object largeFileKey(Req r) {
		String key = state.randomKey(16);
		state.uploadKeys.put(key, r.user.id);
		// rdays is always the fixed text "30", yet nothing here ever expires a key or a stored
		// file. uploadKeys and largeFiles keep their entries for as long as the current state
		// object lives, which is until reset() replaces it.
		return ok(obj("cmn", String.valueOf(r.acc.usn), "crid2", key, "rdays", "30"));
	}

	/** 대용량 서버의 /upload/sid=mailapp: crid2 가 내준 키면 파일을 두고 rtcode=0&fileinfo=<id> */
	private static Object largeFileUpload(Req r) {
		String user = state.uploadKeys.get(r.p.getOrDefault("crid2", ""));
		Part file = r.files.get("file");
		if (user == null || file == null) {
			return "rtcode=" + (user == null ? "1" : "2");
		}
		LargeFile f = new LargeFile();
		f.id = state.randomKey(12);
		f.name = r.p.getOrDefault("Filename", file.filename);
		f.user = user;
		f.data = file.data;
		state.largeFiles.put(f.id, f);
		return "rtcode=0&fileinfo=" + f.id;
	}

	/** /download/sid=mailapp&info=<대용량 id> 또는 /download/sid=mailattach&info=<첨부 키> */
	private static Object download(Req r) {
		Map<String, String> q = new HashMap<>();
		form(r.path.substring("/download/".length()), q);
		if ("mailapp".equals(q.get("sid")) && state.largeFiles.containsKey(q.get("info"))) {
			LargeFile f = state.largeFiles.get(q.get("info"));
			return file(f.name, f.data);
		}
		Att t = "mailattach".equals(q.get("sid")) ? state.attachments.get(q.get("info")) : null;
		return t == null ? new Resp(404, "text/plain; charset=UTF-8", "not found") : file(t.filename, t.data);
	}

	/** /preview/sid=mailattach&info=<첨부 키>: 글은 그대로, 그림은 img, 나머지는 내려받기 링크 */
	private static Object preview(Req r) {
		Map<String, String> q = new HashMap<>();
		form(r.path.substring("/preview/".length()), q);
		Att t = state.attachments.get(q.getOrDefault("info", ""));
		if (t == null) {
			return new Resp(404, "text/plain; charset=UTF-8", "not found");
		}
		String name = escape(t.filename);
		String link = r.server + "/download/sid=mailattach&amp;info=" + t.dkey;
		String content = t.filename.toLowerCase().matches(".*\\.(txt|csv|log|md)$")
				? "<pre>" + escape(new String(t.data, StandardCharsets.UTF_8)) + "</pre>"
				: t.filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|bmp)$") ? "<img src=\"" + link + "\" alt=\"" + name + "\">"
				: "<a href=\"" + link + "\">" + name + "</a>";
		return new Resp(200, "text/html; charset=UTF-8", "<html><head><meta charset=\"utf-8\"><title>" + name
				+ "</title></head><body><h3>" + name + "</h3>" + content + "</body></html>");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ----------------------------------------------------------------------------------------
	// 외부 (POP3) 계정

	private static final String[] EXTERNAL_FIELDS = { "title", "pop3_host", "pop3_port", "pop3_userid", "pop3_passwd_enc",
			"pop3_inuse", "pop3_del_org", "pop3_isssl", "auto_get", "smtp_userid", "smtp_passwd_enc", "smtp_host", "smtp_port",
			"smtp_isssl" };

	/** 빠진 값이나 틀린 포트를 알리는 말, 없으면 null */
	private static String checkExternal(External e) {
		if (e.pop3_host == null || e.pop3_host.trim().isEmpty()) {
			return "POP3 서버 주소를 입력해 주세요.";
		}
		if (e.pop3_port == null || !e.pop3_port.trim().matches("\\d{1,5}")) {
			return "POP3 포트를 확인해 주세요.";
		}
		if (e.pop3_userid == null || e.pop3_userid.trim().isEmpty()) {
			return "아이디를 입력해 주세요.";
		}
		if (e.pop3_passwd_enc == null || e.pop3_passwd_enc.isEmpty()) {
			return "비밀번호를 입력해 주세요.";
		}
		if (!e.smtp_host.trim().isEmpty() && !e.smtp_port.trim().matches("\\d{1,5}")) {
			return "SMTP 포트를 확인해 주세요.";
		}
		return null;
	}

	private static void copyFields(Req r, External e, boolean onlyGiven) throws ReflectiveOperationException {
		for (String name : EXTERNAL_FIELDS) {
			if (r.d.has(name) && !(onlyGiven && r.s(name).isEmpty() && name.endsWith("_passwd_enc"))) {
				External.class.getDeclaredField(name).set(e, r.s(name));
			}
		}
	}

	/** mail_aem: 외부 계정 추가. 주소는 아이디 (@ 가 있으면 그대로) @ POP3 서버의 도메인. */
	private static Object addExternal(Req r) throws ReflectiveOperationException {
		// Registering an external account never connects to its POP3 or SMTP host. checkExternal
		// only tests that the fields are present and that the ports are numbers, so a wrong host,
		// user id or password is still accepted. Mail reaches an external account only through
		// deliver(), which files it under the parent account with the account's seq; nothing in
		// this file ever fetches mail from the POP3 server.
		External e = new External();
		copyFields(r, e, false);
		String problem = checkExternal(e);
		if (problem != null) {
			return error(510, problem);
		}
		String id = e.pop3_userid.trim();
		e.emailaddr = id.contains("@") ? id : id + "@" + e.pop3_host.trim().replaceFirst("^(pop3?|mail|imap)\\.", "");
		if (MailStubState.external(r.user, e.emailaddr) != null || state.account(e.emailaddr) != null) {
			return error(511, "이미 등록된 메일 주소입니다.");
		}
		if (e.title == null || e.title.trim().isEmpty()) {
			e.title = e.emailaddr;
		}
		e.seq = state.nextExternalSeq();
		e.paccount = r.acc.email;
		r.user.externals.add(e);
		return ok(obj("seq", e.seq, "emailaddr", e.emailaddr));
	}

	private static External externalOf(Req r) {
		return MailStubState.external(r.user, r.s("seq"));
	}

	/** mail_gem: 외부 계정 설정 (비밀번호는 주지 않는다) */
	private static Object getExternal(Req r) throws ReflectiveOperationException {
		External e = externalOf(r);
		if (e == null) {
			return error(512, "등록되지 않은 외부 계정입니다.");
		}
		JsonObject o = obj("seq", e.seq, "emailaddr", e.emailaddr);
		for (String name : EXTERNAL_FIELDS) {
			if (!name.endsWith("_passwd_enc")) {
				o.addProperty(name, String.valueOf(External.class.getDeclaredField(name).get(e)));
			}
		}
		return ok(o);
	}

	/** mail_uem: 보낸 값으로 바꾼다 (빈 비밀번호는 그대로 둔다) */
	private static Object updateExternal(Req r) throws ReflectiveOperationException {
		External e = externalOf(r);
		if (e == null) {
			return error(512, "등록되지 않은 외부 계정입니다.");
		}
		External changed = new External();
		for (String name : EXTERNAL_FIELDS) {
			External.class.getDeclaredField(name).set(changed, External.class.getDeclaredField(name).get(e));
		}
		copyFields(r, changed, true);
		String problem = checkExternal(changed);
		if (problem != null) {
			return error(510, problem);
		}
		for (String name : EXTERNAL_FIELDS) {
			External.class.getDeclaredField(name).set(e, External.class.getDeclaredField(name).get(changed));
		}
		return ok(obj("seq", e.seq));
	}

	/** mail_dem: 외부 계정 삭제. isdel Y 면 가져온 메일도 지우고, 아니면 부모 계정의 메일로 남긴다. */
	private static Object deleteExternal(Req r) {
		External e = externalOf(r);
		if (e == null) {
			return error(512, "등록되지 않은 외부 계정입니다.");
		}
		for (Mail m : MailStubState.mails(state.account(e.paccount), e.seq)) {
			if ("Y".equals(r.s("isdel"))) {
				state.remove(m);
			} else {
				m.pop3 = "";
			}
		}
		r.user.externals.remove(e);
		return ok(obj("seq", e.seq));
	}

	// ----------------------------------------------------------------------------------------
	// 공지, 버전, 광고, 이벤트

	private static Object version(Req r) {
		return ok(obj("ver", state.version.ver, "updatever", state.version.updatever, "contents", state.version.contents,
				"crashreport", state.version.crashreport));
	}

	private static List<Notice> noticesNewest() {
		List<Notice> list = new ArrayList<>(state.notices);
		list.sort((x, y) -> Integer.compare(y.noticeseq, x.noticeseq));
		return list;
	}

	/** mail_gnol / mail_notice_list: lastseq 보다 앞선 공지 (0 이면 최신부터) limit 개 */
	private static Object notices(Req r) {
		int lastseq = r.i("lastseq", 0);
		int limit = Math.max(1, r.i("limit", 30));
		String type = r.s("type");
		JsonArray list = new JsonArray();
		for (Notice n : noticesNewest()) {
			if ((lastseq <= 0 || n.noticeseq < lastseq) && (type.isEmpty() || type.equals(n.type)) && list.size() < limit) {
				list.add(obj("noticeseq", String.valueOf(n.noticeseq), "title", n.title, "createdat", n.createdat));
			}
		}
		return ok(list);
	}

	/** mail_gnoi: 공지 하나 (배열) */
	private static Object noticeDetail(Req r) {
		JsonArray list = new JsonArray();
		for (Notice n : state.notices) {
			if (String.valueOf(n.noticeseq).equals(r.s("noticeseq"))) {
				list.add(obj("noticeseq", String.valueOf(n.noticeseq), "title", n.title, "content", n.content,
						"createdat", n.createdat, "modifiedat", n.modifiedat));
			}
		}
		return list.size() == 0 ? error(200, "공지사항이 존재하지 않습니다.") : ok(list);
	}

	/** mail_gan: 가장 최근의 중요 공지 (없으면 빈 data) */
	private static Object criticalNotice(Req r) {
		for (Notice n : noticesNewest()) {
			if (n.critical) {
				return ok(obj("noticeseq", String.valueOf(n.noticeseq), "title", n.title, "content", n.content, "createdat", n.createdat));
			}
		}
		return ok(new JsonObject());
	}

	private static Object ads(Req r) {
		JsonArray list = new JsonArray();
		state.ads.forEach(a -> list.add(obj("adname", a.adname, "isuse", a.isuse)));
		return ok(list);
	}

	private static Object event(Req r) {
		MailStubState.Event e = state.event;
		return ok(obj("isuse", e.isuse, "shorturl", e.shorturl, "title", e.title, "startdate", e.startdate, "enddate", e.enddate,
				"url", r.server + "/event/" + e.shorturl));
	}

	private static Object eventPage(Req r) {
		MailStubState.Event e = state.event;
		return r.path.equals("/event/" + e.shorturl) ? new Resp(200, "text/html; charset=UTF-8", e.html)
				: new Resp(404, "text/plain; charset=UTF-8", "not found");
	}

	private static byte[] png;

	/** /img/*: 메일 본문의 그림 자리 (단색 작은 PNG) */
	private static Object image(Req r) throws IOException {
		// The same cached 40x40 single-colour PNG answers every path under /img/. The part of the
		// path after /img/ is never read, so each picture a mail body links to shows as this one
		// block.
		if (png == null) {
			BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 40; y++) {
				for (int x = 0; x < 40; x++) {
					image.setRGB(x, y, 0xE05A47);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			png = out.toByteArray();
		}
		return new Resp(200, "image/png", png);
	}

	// ----------------------------------------------------------------------------------------
	// 푸시

	/** mail_gusc: 대표 계정 (reqid) 의 안 읽은 메일 수 */
	private static Object unseenCount(Req r) {
		return ok(obj("unseen", MailStubState.unseen(r.acc, r.pop3(), -1)));
	}

	/** mail_snr: 메일 알림 식별 (isuse) */
	private static Object alarmIdentify(Req r) {
		r.user.alarm = r.s("isuse");
		return ok(new JsonObject());
	}

	/**
	 * Registrations are only recorded in state.push, keyed by token, where dump() can list them.
	 * No code in this file sends anything to a registered token, so mail that arrives through
	 * send() or deliver() never produces a push notification.
	 */
	private static void registerPush(Req r, String token, Map<String, String> fields) {
		if (r.user != null) {
			fields.put("user", r.user.id);
		}
		state.push.put(token, fields);
	}

	/** cuckooToken/v2: POST 는 등록 (JSON 본문), DELETE .../{token} 은 삭제 */
	private static Object pushToken(Req r) {
		if ("DELETE".equals(r.method)) {
			String raw = r.ex.getRequestURI().getRawPath();
			String token = URLDecoder.decode(raw.substring(raw.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
			return state.push.remove(token) == null ? error(200, "등록되지 않은 토큰입니다.") : ok(new JsonObject());
		}
		JsonObject form = JsonParser.parseString(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
		Map<String, String> fields = new LinkedHashMap<>();
		form.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString()));
		if (fields.getOrDefault("token", "").isEmpty()) {
			return error(200, "토큰이 없습니다.");
		}
		registerPush(r, fields.get("token"), fields);
		return ok(new JsonObject());
	}

	/** reg_noti: 옛 등록 (GET), 성공이면 "100" */
	private static Object registerPushLegacy(Req r) {
		String token = r.p.getOrDefault("TOKEN", "");
		if (token.isEmpty()) {
			return "200";
		}
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("token", token);
		fields.put("appName", r.p.get("APP_NAME"));
		fields.put("appVersion", r.p.get("APP_VERSION"));
		fields.put("osType", r.p.get("OS_TYPE"));
		fields.put("osVersion", r.p.get("OS_VERSION"));
		fields.put("appOptions", r.p.get("APP_OPTIONS"));
		fields.put("deviceModel", r.p.get("DEVICE_MODEL"));
		fields.put("ukey", r.p.get("UKEY"));
		registerPush(r, token, fields);
		return "100";
	}

	private static Object unregisterPushLegacy(Req r) {
		return state.push.remove(r.p.getOrDefault("TOKEN", "")) == null ? "200" : "100";
	}
}

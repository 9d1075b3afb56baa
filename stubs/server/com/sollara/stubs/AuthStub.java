/*
 * Stand-in for the sign-in (auth) server, run on this machine by StubServer. Not part of the app and
 * not a real sign-in service: it answers the paths the auth module posts (IAuthApi) in the text
 * shapes its parsers read, for the users in stubs/data/auth-users.json, with its own RSA key pair
 * and tokens kept in memory. OAuth signatures are not checked. A captcha's picture is its text drawn
 * plainly (no distortion) and its sound is a short tone (a stand-in: no speech).
 */
package com.sollara.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class AuthStub {
	/** RSAEntityKt reads tokens 1, 2 and 4 of "code|^|common key|^|public key|^|common version|^|public version". */
	private static final String KEY_VERSION = "1";
	private static final String SEPARATOR = "|^|";
	private static final String WRONG_ID_PWD = "OAuth Failed: [AUTH]WRONG_ID_PWD";
	private static final String WRONG_PARAM = "OAuth Failed: [AUTH]WRONG_PARAM";
	private static final String CAPTCHA_NEEDED = "OAuth Failed: [AUTH]BFA_USER";
	private static final String INVALID_KEY_VERSION = "OAuth Failed: INVALID Key Version";
	private static final String INVALID_TOKEN = "Invalid access token";
	/** wrong passwords in a row after which a captcha is asked for */
	private static final int CAPTCHA_AFTER = 5;
	private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	/** the web login cookies ChkTicket hands out live this long */
	private static final int TICKET_SECONDS = 24 * 3600;
	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final KeyPair KEYS = newKeyPair();

	private static final class User {
		String id, password, name, email;
	}

	private static final class Session {
		String token, secret, userId;
	}

	private static Map<String, User> users = new HashMap<>();
	private static final Map<String, Session> sessions = new HashMap<>();
	private static final Map<String, Integer> failures = new HashMap<>();
	/** captcha key -> the text of its picture; id -> the key last shown for it */
	private static final Map<String, String> captchas = new HashMap<>();
	private static final Map<String, String> captchaOf = new HashMap<>();
	private static final Map<String, Map<String, String>> lastRequests = new HashMap<>();

	private AuthStub() {
	}

	private interface Handler {
		Resp handle(Map<String, String> p, HttpExchange ex) throws Exception;
	}

	private static final class Resp {
		final int status;
		final String type;
		final byte[] body;

		Resp(int status, String type, String body) {
			this(status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
		}

		Resp(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static void register(HttpServer server) {
		reset();
		route(server, "/OAuth/GetPubKey/V1a", AuthStub::publicKey);
		route(server, "/XAuth/GetAccessToken/V1a", AuthStub::login);
		route(server, "/OAuth/RemoveAccessToken/V1a", AuthStub::logout);
		route(server, "/XAuth/ChkTicket/V1a", AuthStub::ticket);
		route(server, "/XAuth/ChkAccessToken/V1a", AuthStub::checkToken);
		route(server, "/XAuth/ReproduceAccessToken/V1", AuthStub::reproduceToken);
		route(server, "/captchar/Captchar.sk", AuthStub::captchaPicture);
		route(server, "/captchar/SCaptchar.sk", AuthStub::captchaSound);
	}

	/** Reloads the users and forgets every token, failed attempt and captcha. The key pair stays. */
	static void reset() {
		synchronized (LOCK) {
			users = loadUsers();
			sessions.clear();
			failures.clear();
			captchas.clear();
			captchaOf.clear();
			lastRequests.clear();
		}
	}

	/** The user id that an access token was issued to, or null for an unknown or removed token. */
	public static String userForToken(String accessToken) {
		synchronized (LOCK) {
			Session s = accessToken == null ? null : sessions.get(accessToken);
			return s == null ? null : s.userId;
		}
	}

	/** Forgets an access token, as when it expires or is revoked elsewhere (test hook). */
	public static void removeToken(String accessToken) {
		synchronized (LOCK) {
			sessions.remove(accessToken);
		}
	}

	/** The text of the captcha picture with this key (what a person reads off it), or null. */
	public static String captchaAnswer(String key) {
		synchronized (LOCK) {
			return captchas.get(key);
		}
	}

	/** The form parameters of the last request to path, or null when none came. */
	public static Map<String, String> lastRequest(String path) {
		synchronized (LOCK) {
			return lastRequests.get(path);
		}
	}

	private static void route(HttpServer server, String path, Handler handler) {
		server.createContext(path, ex -> {
			try {
				Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				Resp resp;
				synchronized (LOCK) {
					lastRequests.put(path, p);
					resp = handler.handle(p, ex);
				}
				byte[] body = resp.body;
				ex.getResponseHeaders().set("Content-Type", resp.type);
				ex.sendResponseHeaders(resp.status, body.length == 0 ? -1 : body.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(body);
				}
			} catch (Exception e) {
				byte[] body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				try {
					ex.sendResponseHeaders(500, body.length);
					ex.getResponseBody().write(body);
				} catch (IOException ignored) {
					// 앱이 먼저 끊었다
				}
			} finally {
				ex.close();
			}
		});
	}

	// ---------------------------------------------------------------- paths

	private static Resp publicKey(Map<String, String> p, HttpExchange ex) {
		String modulus = ((RSAPublicKey) KEYS.getPublic()).getModulus().toString(16);
		return text(String.join(SEPARATOR, "0000", modulus, modulus, KEY_VERSION, KEY_VERSION));
	}

	/**
	 * x_auth_password is RSA(public key, "time|^|id|^|password") in Base64. Every answer is 200 with
	 * k=v pairs; a refusal puts its message where the token goes (ResponseAuthConverter reads it).
	 */
	private static Resp login(Map<String, String> p, HttpExchange ex) {
		if (!KEY_VERSION.equals(p.get("x_auth_kv"))) {
			return pairs("oauth_token", INVALID_KEY_VERSION);
		}
		String[] plain = split(rsaDecrypt(p.get("x_auth_password")));
		String typedId = p.getOrDefault("x_auth_userid", "");
		if (plain.length != 3 || !plain[1].equals(typedId)) {
			return pairs("oauth_token", WRONG_PARAM);
		}
		User user = findUser(typedId);
		String key = user == null ? typedId : user.id;
		int failed = failures.getOrDefault(key, 0);
		if (failed >= CAPTCHA_AFTER) {
			// the answer to the picture last shown for this id (the app sends the text, not the key)
			String answer = captchas.remove(String.valueOf(captchaOf.remove(key)));
			if (answer == null || !answer.equalsIgnoreCase(p.getOrDefault("x_auth_captchar", ""))) {
				return captchaDemand(key);
			}
		}
		if (user == null || !user.password.equals(plain[2])) {
			failures.put(key, failed + 1);
			return failed + 1 >= CAPTCHA_AFTER ? captchaDemand(key) : pairs("oauth_token", WRONG_ID_PWD);
		}
		failures.remove(key);
		Session s = newSession(user);
		return loginAnswer(s, user, p.getOrDefault("x_auth_tp", "NATE"));
	}

	/** LogoutEntityKt reads "oauth_token=..." first and "return=..." second. */
	private static Resp logout(Map<String, String> p, HttpExchange ex) {
		String token = p.getOrDefault("token", "");
		Session s = sessions.get(token);
		boolean removed = s != null && s.secret.equals(p.get("token_secret"));
		if (removed) {
			sessions.remove(token);
		}
		return text("oauth_token=" + enc(token) + "&return=" + removed);
	}

	private static Resp checkToken(Map<String, String> p, HttpExchange ex) {
		Session s = sessions.get(p.getOrDefault("token", ""));
		if (s == null || !s.secret.equals(p.get("token_secret"))) {
			return new Resp(401, "text/plain", INVALID_TOKEN);
		}
		return text("oauth_token=" + enc(s.token) + "&return=true");
	}

	/**
	 * Web login: the auth cookies of the user whose token signs the request, as the ResultInfo XML
	 * that AuthXmlDto reads. expire_time is Seoul time, 24-hour clock.
	 */
	private static Resp ticket(Map<String, String> p, HttpExchange ex) {
		Session s = sessions.get(String.valueOf(headerToken(ex)));
		if (s == null) {
			return new Resp(401, "text/plain", INVALID_TOKEN);
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		String expire = format.format(new Date(System.currentTimeMillis() + TICKET_SECONDS * 1000L));
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<ResultInfo expire_time=\"").append(expire).append("\" result=\"0\" result_desc=\"OK\">");
		xml.append("<Cookies>");
		cookie(xml, "SFN", random(24));
		cookie(xml, "CFN", s.userId);
		xml.append("</Cookies></ResultInfo>");
		return new Resp(200, "text/xml", xml.toString());
	}

	/**
	 * Token reuse from another app: KV is RSA(common key, "md5|^|time") in Base64, TV is
	 * AES(md5, "token|^|consumer key|^|time") in hex (TokenUpdater). A known token gives a new
	 * token pair for the same user.
	 */
	private static Resp reproduceToken(Map<String, String> p, HttpExchange ex) {
		String[] key = split(rsaDecrypt(p.get("KV")));
		String[] info = key.length == 2 ? split(aesDecrypt(key[0], p.getOrDefault("TV", ""))) : new String[0];
		Session old = info.length == 3 ? sessions.get(info[0]) : null;
		if (old == null) {
			return new Resp(401, "text/plain", INVALID_TOKEN);
		}
		User user = users.get(old.userId);
		Session s = newSession(user);
		return loginAnswer(s, user, p.getOrDefault("x_auth_tp", "NATE"));
	}

	/** GET ?q=key: the captcha's text drawn dark on light, a PNG. */
	private static Resp captchaPicture(Map<String, String> p, HttpExchange ex) throws IOException {
		String text = captchas.get(form(String.valueOf(ex.getRequestURI().getRawQuery())).get("q"));
		if (text == null) {
			return new Resp(404, "text/plain", "no such captcha");
		}
		BufferedImage image = new BufferedImage(160, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
		g.drawString(text, 12, 36);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Resp(200, "image/png", out.toByteArray());
	}

	/** GET ?q=key: half a second of a plain 440 Hz tone, a WAV (no speech). */
	private static Resp captchaSound(Map<String, String> p, HttpExchange ex) throws IOException {
		if (captchas.get(form(String.valueOf(ex.getRequestURI().getRawQuery())).get("q")) == null) {
			return new Resp(404, "text/plain", "no such captcha");
		}
		byte[] samples = new byte[8000];
		for (int i = 0; i < samples.length; i += 2) {
			short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 2 / 8000));
			samples[i] = (byte) value;
			samples[i + 1] = (byte) (value >> 8);
		}
		AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), format, samples.length / 2),
				AudioFileFormat.Type.WAVE, out);
		return new Resp(200, "audio/wav", out.toByteArray());
	}

	// ---------------------------------------------------------------- helpers

	private static Resp captchaDemand(String userKey) {
		String key = random(16);
		captchaOf.put(userKey, key);
		StringBuilder answer = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			answer.append(CAPTCHA_LETTERS.charAt(RANDOM.nextInt(CAPTCHA_LETTERS.length())));
		}
		captchas.put(key, answer.toString());
		return pairs("oauth_token", CAPTCHA_NEEDED, "oauth_captchakey", key);
	}

	/** The k=v answer LoginEntityKt parses. */
	private static Resp loginAnswer(Session s, User user, String userType) {
		return pairs("oauth_token", s.token, "oauth_token_secret", s.secret, "CustNM", user.name,
				"USER_STAT", "N", "USER_TYPE", userType, "LOGIN_ID", user.id, "ADULT_AUTH_EXP", "", "SSO", "Y");
	}

	private static Session newSession(User user) {
		Session s = new Session();
		s.token = random(32);
		s.secret = random(32);
		s.userId = user.id;
		sessions.put(s.token, s);
		return s;
	}

	/** By id, or by the full address "id@..." that some users type. */
	private static User findUser(String typed) {
		User user = users.get(typed);
		if (user == null) {
			for (User u : users.values()) {
				if (u.email.equalsIgnoreCase(typed)) {
					return u;
				}
			}
		}
		return user;
	}

	private static String headerToken(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(auth));
		return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
	}

	private static void cookie(StringBuilder xml, String name, String value) {
		xml.append("<cookie><Domain>.drabenia.com</Domain><Name>").append(name).append("</Name><Value>")
				.append(value).append("</Value><MaxAge>").append(TICKET_SECONDS).append("</MaxAge><Path>/</Path></cookie>");
	}

	private static String rsaDecrypt(String base64) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
			return new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(base64))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/** CryptoAES: AES/CBC/PKCS5Padding, zero IV, the MD5 hex text as the 32-byte key. */
	private static String aesDecrypt(String md5Hex, String hex) {
		try {
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5Hex.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(new byte[16]));
			return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	private static String[] split(String text) {
		return text.isEmpty() ? new String[0] : text.split(Pattern.quote(SEPARATOR), -1);
	}

	private static Resp text(String body) {
		return new Resp(200, "text/plain", body);
	}

	private static Resp pairs(String... kv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			b.append(b.length() == 0 ? "" : "&").append(kv[i]).append('=').append(enc(kv[i + 1]));
		}
		return text(b.toString());
	}

	private static String enc(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	private static String random(int hexDigits) {
		StringBuilder b = new StringBuilder();
		while (b.length() < hexDigits) {
			b.append(Integer.toHexString(RANDOM.nextInt(16)));
		}
		return b.toString();
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static KeyPair newKeyPair() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, User> loadUsers() {
		Map<String, User> loaded = new LinkedHashMap<>();
		try {
			JsonObject root = JsonParser.parseString(Files.readString(usersFile(), StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement e : root.getAsJsonArray("users")) {
				JsonObject o = e.getAsJsonObject();
				User u = new User();
				u.id = o.get("id").getAsString();
				u.password = o.get("password").getAsString();
				u.name = o.get("name").getAsString();
				u.email = o.get("email").getAsString();
				loaded.put(u.id, u);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return loaded;
	}

	private static Path usersFile() {
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path file = dir.resolve("stubs/data/auth-users.json");
			if (Files.exists(file)) {
				return file;
			}
		}
		throw new IllegalStateException("stubs/data/auth-users.json not found");
	}
}

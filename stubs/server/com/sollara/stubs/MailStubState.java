/*
 * State of the mail server stand-in (MailStub): accounts, mailboxes, mails with attachments, read
 * receipts, contacts, friend / block lists, notices, external POP3 accounts, push registrations and
 * uploaded files, all in memory. Loaded from stubs/data/mail-seed.json; not part of the app.
 */
package com.sollara.stubs;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MailStubState {
	/** 새 메일의 시각은 이 JVM 의 시간대로 (앱의 Util 이 같은 시간대로 읽는다) */
	static final ZoneId ZONE = ZoneId.systemDefault();
	/** 메일, 수신확인, 이벤트 날짜 (앱의 Util 과 같은 형식) */
	static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	static final DateTimeFormatter NOTICE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** 수신확인 상세의 상태 변경 시각은 화면에 그대로 보인다 */
	static final DateTimeFormatter STATUS_TIME = DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm");

	/** 메일함 타입 (MailBox_ListView 의 상수). 시스템 메일함의 id 는 타입 * 10 (휴지통 50, 스팸 60). */
	static final int INBOX = 1, TO_ME = 2, SENT = 3, DRAFTS = 4, TRASH = 5, SPAM = 6;
	private static final String[] SYSTEM_BOXES = { "", "받은메일함", "내게쓴메일함", "보낸메일함", "임시보관함", "휴지통", "스팸메일함" };

	/** MailListItem 의 flag 비트 */
	static final int FLAG_UNREAD = 2, FLAG_REPLY = 4, FLAG_ALL_REPLY = 8, FLAG_FORWARD = 16, FLAG_ADMIN = 512;

	private static final Pattern ADDRESS = Pattern.compile("[^@\\s<>\",;]+@[^@\\s<>\",;]+\\.[^@\\s<>\",;]+");

	static final class Version {
		String ver = "", updatever = "", contents = "", crashreport = "";
	}

	static final class Ad {
		String adname, isuse;
	}

	static final class Event {
		String isuse = "N", shorturl = "", title = "", startdate = "", enddate = "", html = "";
	}

	static final class Notice {
		int noticeseq;
		String type = "M", title = "", content = "", createdat = "", modifiedat = "";
		boolean critical;
	}

	static final class User {
		String id, name;
		boolean dormant;
		long quota;
		/** 기본 계정들. 첫 번째가 대표 계정 (isdefault Y) */
		List<Account> accounts = new ArrayList<>();
		List<String> friends = new ArrayList<>();
		List<Block> blocks = new ArrayList<>();
		List<Contact> addressbook = new ArrayList<>();
		List<Group> groups = new ArrayList<>();
		List<Group> buddies = new ArrayList<>();
		List<External> externals = new ArrayList<>();
		/** 스팸 신고한 보낸 사람: 이후 그 주소의 메일은 스팸메일함으로 */
		List<String> spamSenders = new ArrayList<>();
		/** mail_snr 의 isuse */
		String alarm = "";
	}

	static final class Account {
		String email;
		int usn;
		/** 사용자가 만든 메일함 (시스템 메일함은 늘 있다) */
		List<Box> boxes = new ArrayList<>();
		List<Mail> mails = new ArrayList<>();
		List<Receipt> receipts = new ArrayList<>();
		transient User user;
	}

	static final class Box {
		int mboxid, mboxtype;
		String mboxname;

		Box(int mboxid, String mboxname, int mboxtype) {
			this.mboxid = mboxid;
			this.mboxname = mboxname;
			this.mboxtype = mboxtype;
		}
	}

	static final class Mail {
		String msgid, key;
		int box;
		/** 외부 계정 seq. 기본 계정의 메일은 "" */
		String pop3 = "";
		String from = "", to = "", cc = "", bcc = "", subject = "", body = "", date = "", priority = "3";
		boolean unread, star, admin;
		int flags;
		List<Att> attachments = new ArrayList<>();
		/** 시드의 보낸 메일에만: 받는 사람별 수신확인 */
		List<Row> receipts;
		transient Account acc;
		/** 받은 쪽 사본이면 보낸 쪽의 수신확인 행 */
		transient Row receipt;

		int mflag() {
			return flags | (unread ? FLAG_UNREAD : 0) | (admin ? FLAG_ADMIN : 0);
		}
	}

	static final class Att {
		String fileid, filename;
		/** 시드: 내용 (text 또는 base64) */
		String text, base64;
		transient String dkey;
		transient byte[] data;
	}

	static final class Receipt {
		String msgid, subject, sentat;
		boolean deleted;
		List<Row> rows = new ArrayList<>();
	}

	static final class Row {
		String email, personal = "", totype = "to", status = "U", statusat = "", confirmkey;
		/** 시드: 받은 쪽 사본의 key */
		String copy;
		transient Mail mail;
	}

	static final class Block {
		String email, date;
	}

	static final class Contact {
		String email, personal = "";
	}

	static final class Group {
		String groupname;
		List<Contact> members = new ArrayList<>();
	}

	static final class External {
		String seq, title, emailaddr, paccount, pop3_host, pop3_port, pop3_userid, pop3_passwd_enc, pop3_inuse = "Y",
				pop3_del_org = "N", pop3_isssl = "N", auto_get = "Y", smtp_userid = "", smtp_passwd_enc = "", smtp_host = "",
				smtp_port = "", smtp_isssl = "";
	}

	static final class LargeFile {
		String id, name, user;
		transient byte[] data;
	}

	// 시드
	Version version = new Version();
	List<Ad> ads = new ArrayList<>();
	Event event = new Event();
	List<Notice> notices = new ArrayList<>();
	List<User> users = new ArrayList<>();

	// 실행 중 상태
	transient String maintenance;
	/** 다운로드 키 -> 첨부 */
	transient Map<String, Att> attachments;
	/** mail_sinf 로 올린 첨부: attachid -> 첨부, 올린 사용자 */
	transient Map<String, Att> uploads;
	transient Map<String, String> uploadOwners;
	/** 대용량 업로드 키 (crid2) -> 사용자 */
	transient Map<String, String> uploadKeys;
	transient Map<String, LargeFile> largeFiles;
	/** 푸시 토큰 -> 등록 정보 */
	transient Map<String, Map<String, String>> push;
	private transient int lastMsgid, lastFileid, lastExternal;
	private transient SecureRandom random;

	static Path seedFile() {
		for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
			Path file = dir.resolve("stubs/data/mail-seed.json");
			if (Files.exists(file)) {
				return file;
			}
		}
		throw new IllegalStateException("stubs/data/mail-seed.json not found");
	}

	static MailStubState load() throws IOException {
		MailStubState s = new Gson().fromJson(Files.readString(seedFile(), StandardCharsets.UTF_8), MailStubState.class);
		s.init();
		return s;
	}

	private void init() {
		attachments = new HashMap<>();
		uploads = new HashMap<>();
		uploadOwners = new HashMap<>();
		uploadKeys = new HashMap<>();
		largeFiles = new LinkedHashMap<>();
		push = new LinkedHashMap<>();
		random = new SecureRandom();
		lastMsgid = 1000;
		lastFileid = 5000;
		Map<String, Mail> keyed = new HashMap<>();
		for (User u : users) {
			for (Account a : u.accounts) {
				a.user = u;
				for (Mail m : a.mails) {
					m.msgid = String.valueOf(++lastMsgid);
					m.acc = a;
					for (Att t : m.attachments) {
						t.data = t.base64 != null ? Base64.getDecoder().decode(t.base64)
								: (t.text == null ? "" : t.text).getBytes(StandardCharsets.UTF_8);
						t.text = null;
						t.base64 = null;
						index(t);
					}
					if (m.key != null) {
						keyed.put(m.key, m);
					}
				}
			}
			for (External e : u.externals) {
				lastExternal = Math.max(lastExternal, Integer.parseInt(e.seq));
			}
		}
		// 시드의 보낸 메일에 달린 수신확인을 보낸 계정의 목록으로 옮기고 받은 쪽 사본과 잇는다
		for (User u : users) {
			for (Account a : u.accounts) {
				for (Mail m : a.mails) {
					if (m.receipts == null) {
						continue;
					}
					Receipt rc = new Receipt();
					rc.msgid = m.msgid;
					rc.subject = m.subject;
					rc.sentat = m.date;
					rc.rows = m.receipts;
					m.receipts = null;
					for (int i = 0; i < rc.rows.size(); i++) {
						Row row = rc.rows.get(i);
						row.confirmkey = m.msgid + "-" + i;
						row.mail = row.copy == null ? null : keyed.get(row.copy);
						if (row.mail != null) {
							row.mail.receipt = row;
						}
						row.copy = null;
					}
					a.receipts.add(rc);
				}
			}
		}
	}

	String randomKey(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** 첨부에 새 fileid 와 다운로드 키를 준다 */
	Att index(Att t) {
		t.fileid = String.valueOf(++lastFileid);
		t.dkey = randomKey(12);
		attachments.put(t.dkey, t);
		return t;
	}

	Att copy(Att t) {
		Att c = new Att();
		c.filename = t.filename;
		c.data = t.data;
		return index(c);
	}

	static String now(DateTimeFormatter format) {
		return ZonedDateTime.now(ZONE).format(format);
	}

	User user(String idOrEmail) {
		for (User u : users) {
			if (u.id.equals(idOrEmail)) {
				return u;
			}
		}
		Account a = account(idOrEmail);
		return a == null ? null : a.user;
	}

	/** 어느 사용자든 그 기본 계정 */
	Account account(String email) {
		for (User u : users) {
			for (Account a : u.accounts) {
				if (a.email.equalsIgnoreCase(email)) {
					return a;
				}
			}
		}
		return null;
	}

	static External external(User u, String emailOrSeq) {
		for (External e : u.externals) {
			if (e.emailaddr.equalsIgnoreCase(emailOrSeq) || e.seq.equals(emailOrSeq)) {
				return e;
			}
		}
		return null;
	}

	static List<Box> boxes(Account a) {
		List<Box> list = new ArrayList<>();
		for (int type = INBOX; type <= SPAM; type++) {
			list.add(new Box(type * 10, SYSTEM_BOXES[type], type));
		}
		list.addAll(a.boxes);
		return list;
	}

	static Box box(Account a, int mboxid) {
		for (Box b : boxes(a)) {
			if (b.mboxid == mboxid) {
				return b;
			}
		}
		return null;
	}

	static int type(Account a, int mboxid) {
		Box b = box(a, mboxid);
		return b == null ? -1 : b.mboxtype;
	}

	/** "전체 메일함"과 안 읽은 메일 수에 드는 메일함 (받은, 내게쓴, 요금/쇼핑/SNS, 개인) */
	static boolean counted(int type) {
		return type == INBOX || type == TO_ME || (type > SPAM && type < 11);
	}

	/** 선택된 계정 (기본이면 pop3 "", 외부면 그 seq) 의 메일 */
	static List<Mail> mails(Account a, String pop3) {
		List<Mail> list = new ArrayList<>();
		for (Mail m : a.mails) {
			if (m.pop3.equals(pop3)) {
				list.add(m);
			}
		}
		return list;
	}

	static int unseen(Account a, String pop3, int mboxid) {
		int n = 0;
		for (Mail m : mails(a, pop3)) {
			if (m.unread && (mboxid < 0 ? counted(type(a, m.box)) : m.box == mboxid)) {
				n++;
			}
		}
		return n;
	}

	static Mail find(User u, String msgid) {
		for (Account a : u.accounts) {
			for (Mail m : a.mails) {
				if (m.msgid.equals(msgid)) {
					return m;
				}
			}
		}
		return null;
	}

	/** 최신 순 (같은 시각이면 msgid 가 큰 것 먼저) */
	static final Comparator<Mail> NEWEST = (x, y) -> {
		int c = y.date.compareTo(x.date);
		return c != 0 ? c : Long.compare(Long.parseLong(y.msgid), Long.parseLong(x.msgid));
	};

	static boolean contains(List<String> list, String address) {
		for (String s : list) {
			if (s.equalsIgnoreCase(address)) {
				return true;
			}
		}
		return false;
	}

	static boolean blocked(User u, String address) {
		for (Block b : u.blocks) {
			if (b.email.equalsIgnoreCase(address)) {
				return true;
			}
		}
		return false;
	}

	/** "이름" <주소>, 주소; ... 를 주소와 이름 쌍으로. 주소 꼴이 아닌 것은 주소 자리에 null. */
	static List<String[]> parseAddresses(String header) {
		List<String[]> list = new ArrayList<>();
		if (header == null) {
			return list;
		}
		for (String part : header.split("[,;]")) {
			String s = part.trim();
			if (s.isEmpty()) {
				continue;
			}
			String name = "";
			int lt = s.lastIndexOf('<'), gt = s.lastIndexOf('>');
			if (lt >= 0 && gt > lt) {
				name = s.substring(0, lt).trim().replaceAll("^\"|\"$", "").trim();
				s = s.substring(lt + 1, gt).trim();
			}
			list.add(new String[] { ADDRESS.matcher(s).matches() ? s : null, name, part.trim() });
		}
		return list;
	}

	static String address(String header) {
		List<String[]> list = parseAddresses(header);
		return list.isEmpty() || list.get(0)[0] == null ? "" : list.get(0)[0];
	}

	static String display(String name, String address) {
		return name == null || name.isEmpty() ? address : "\"" + name + "\" <" + address + ">";
	}

	Mail newMail(Account a, int box, String pop3) {
		Mail m = new Mail();
		m.msgid = String.valueOf(++lastMsgid);
		m.box = box;
		m.pop3 = pop3;
		m.date = now(SERVER_TIME);
		m.acc = a;
		a.mails.add(m);
		return m;
	}

	/** 읽음 / 안읽음. 읽으면 보낸 사람의 수신확인이 "읽음"이 된다. */
	static void markRead(Mail m, boolean read) {
		m.unread = !read;
		if (read && m.receipt != null && "U".equals(m.receipt.status)) {
			m.receipt.status = "R";
			m.receipt.statusat = now(STATUS_TIME);
		}
	}

	/** 완전 삭제. 보낸 메일이면 수신확인에 삭제 표시. */
	void remove(Mail m) {
		m.acc.mails.remove(m);
		for (Att t : m.attachments) {
			attachments.remove(t.dkey);
		}
		for (Receipt rc : m.acc.receipts) {
			if (rc.msgid.equals(m.msgid)) {
				rc.deleted = true;
			}
		}
	}

	static long usage(Account a) {
		long size = 0;
		for (Mail m : a.mails) {
			size += m.body.getBytes(StandardCharsets.UTF_8).length + m.subject.getBytes(StandardCharsets.UTF_8).length;
			for (Att t : m.attachments) {
				size += t.data.length;
			}
		}
		return size;
	}

	/** HTML 본문의 앞부분 글자 (목록 미리보기) */
	static String text(String html) {
		Matcher tags = Pattern.compile("(?s)<(style|script)[^>]*>.*?</\\1>|<[^>]+>").matcher(html);
		String s = tags.replaceAll(" ").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
				.replace("&quot;", "\"").replace("&amp;", "&");
		return s.replaceAll("\\s+", " ").trim();
	}

	String nextExternalSeq() {
		return String.valueOf(++lastExternal);
	}
}

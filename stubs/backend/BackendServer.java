/*
 * Stand-in for the app's backend server, which cannot be had here: the "service/*.php" API the app
 * calls at https://api.example/, the Alipay order call alipay/pay.php, the partner calls
 * question.php and question_finish.php (at http://partner.example/) and the update description
 * update/student.xml. All of them are served under one root on 127.0.0.1. Every reply is built
 * from the server's own state, kept in memory: accounts, SMS codes, questions with their
 * conversations and uploaded files, trades, invitations, feedback and the partner calls.
 * There is no SMS, no tutor app and no Alipay here: the code sent by SMS is printed and given by
 * lastCode, a tutor's answer is added by answer/answerImage/answerVoice, and a paid trade is
 * marked by markPaid. Each question that arrives, each tutor's answer (with the push that
 * announces it) and each partner call are printed too.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

	static final String FEES = "0,1,2,5";
	static final String[] SUBJECTS = { "语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治" };
	static final long CODE_LIFE = 10 * 60 * 1000L;
	static final long CODE_WAIT = 5 * 60 * 1000L;
	// Question status, as the app reads it: 0 waits for a tutor (may be deleted), 1 the tutor ended
	// it and it waits for the rating, 2 the tutor answered last, 3 the student replied last,
	// 4 rated and closed (may be deleted).
	static final int STATUS_WAITING = 0, STATUS_ENDED = 1, STATUS_ANSWERED = 2, STATUS_REPLIED = 3, STATUS_CLOSED = 4;

	static final Pattern NAME = Pattern.compile("(?i)[;\\s]name\\s*=\\s*[\"']([^\"']*)[\"']");
	static final Pattern FILENAME = Pattern.compile("(?i)filename\\s*=\\s*[\"']([^\"']*)[\"']");
	static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)");
	static final Pattern WORD = Pattern.compile("\\w+");

	static class Account {
		String uid, mobile, passwd, grade, tkey;
		int money;
		final List<String> invited = new ArrayList<>();
		final List<String> feedback = new ArrayList<>();
	}

	static class Code {
		String code, type;
		long time;
		boolean used;
	}

	/** One message of a question's conversation; an uploaded file arrives as one too (value = its file name). */
	static class Item {
		int id, kind; // kind: 1 text, 2 voice, 3 image
		String uid, value; // the text, or the name of the media file
		byte[] data;
		long time;
	}

	static class Question {
		int id, fee, status;
		String uid, node, grade, type, lockUser = "0", score, comment;
		long time;
		final List<Item> items = new ArrayList<>();
	}

	static class Trade {
		int id, money;
		String no, uid;
		long time;
		boolean paid;
	}

	private final HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Account> accounts = new HashMap<>(), byMobile = new HashMap<>();
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<Integer, Question> questions = new LinkedHashMap<>();
	private final Map<String, Trade> trades = new LinkedHashMap<>();
	private final Map<String, byte[]> media = new HashMap<>();
	private final List<Map<String, String>> partnerCalls = new ArrayList<>();
	private final List<String> refused = new ArrayList<>();
	private int nextUid = 10001, nextId = 1, nextTrade = 1;
	private long clockOffset;
	private int updateVersion = 1;
	private String updateContent = "1.0";
	private byte[] updateFile = new byte[0];

	public BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public BackendServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public static void main(String[] args) throws IOException {
		BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
		System.out.println("backend at " + backend.baseUrl());
	}

	// ---- what a test can do and see ----

	/** The last SMS code sent to this mobile, or null. */
	public synchronized String lastCode(String mobile) {
		Code c = codes.get(mobile);
		return c == null ? null : c.code;
	}

	/** Moves the server's clock forward (SMS code age, create times). */
	public synchronized void advanceClock(long millis) {
		clockOffset += millis;
	}

	/** Registers an account as register.php does; returns its uid, or null if the mobile is taken. */
	public synchronized String addAccount(String mobile, String passwd, String grade) {
		Account a = register(mobile, passwd, grade);
		return a == null ? null : a.uid;
	}

	public synchronized String uid(String mobile) {
		Account a = byMobile.get(mobile);
		return a == null ? null : a.uid;
	}

	public synchronized int money(String uid) {
		return accounts.get(uid).money;
	}

	public synchronized String grade(String uid) {
		return accounts.get(uid).grade;
	}

	/** The next call of this path (e.g. "/service/set_grade.php") is refused: it answers success 0. */
	public synchronized void refuseNext(String path) {
		refused.add(path);
	}

	/** The ids of a user's questions, newest first. */
	public synchronized List<Integer> questionIds(String uid) {
		List<Integer> ids = new ArrayList<>();
		for (Question q : questions.values())
			if (q.uid.equals(uid))
				ids.add(0, q.id);
		return ids;
	}

	public synchronized int status(int qid) {
		return question(qid).status;
	}

	/** Adds a tutor's text answer; returns the answer's id. */
	public synchronized int answer(int qid, String tutor, String text) {
		return tutorItem(qid, tutor, 1, text, null, null);
	}

	public synchronized int answerImage(int qid, String tutor, byte[] jpeg) {
		return tutorItem(qid, tutor, 3, null, ".jpg", jpeg);
	}

	public synchronized int answerVoice(int qid, String tutor, byte[] amr) {
		return tutorItem(qid, tutor, 2, null, ".amr", amr);
	}

	/** The tutor ends the question: it waits for the student's rating. */
	public synchronized void tutorEnds(int qid) {
		Question q = question(qid);
		if (q.status == STATUS_CLOSED || "0".equals(q.lockUser))
			throw new IllegalStateException("question " + qid + " is closed or has no tutor");
		q.status = STATUS_ENDED;
	}

	/** The newest trade of a user (made by pay.php), or null. */
	public synchronized String lastTrade(String uid) {
		String no = null;
		for (Trade t : trades.values())
			if (t.uid.equals(uid))
				no = t.no;
		return no;
	}

	/** The payment of a trade arrived: credits the user's balance once. */
	public synchronized boolean markPaid(String tradeNo) {
		Trade t = trades.get(tradeNo);
		if (t == null || t.paid)
			return false;
		t.paid = true;
		accounts.get(t.uid).money += t.money;
		return true;
	}

	public synchronized List<String> invited(String uid) {
		return new ArrayList<>(accounts.get(uid).invited);
	}

	public synchronized List<String> feedback(String uid) {
		return new ArrayList<>(accounts.get(uid).feedback);
	}

	/** The partner calls that arrived, each with its "path" and parameters. */
	public synchronized List<Map<String, String>> partnerCalls() {
		return new ArrayList<>(partnerCalls);
	}

	/** Offers this version (the manifest's versionCode) with its description and file. */
	public synchronized void setUpdate(int version, String content, byte[] file) {
		updateVersion = version;
		updateContent = content;
		updateFile = file;
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = new HashMap<>();
			Map<String, Item> files = new HashMap<>();
			readQuery(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
			if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find())
				readMultipart(body, boundary.group(1), p, files);
			else
				readQuery(new String(body, StandardCharsets.UTF_8), p);
			String rows = ex.getRequestHeaders().getFirst("PagingRows");
			byte[] file;
			String reply;
			synchronized (this) {
				file = file(path);
				reply = file != null ? null : reply(path, p, files, rows == null ? 10 : Math.max(1, num(rows)));
			}
			if (file != null)
				send(ex, 200, path.endsWith(".xml") ? "text/xml; charset=UTF-8" : "application/octet-stream", file);
			else if (reply == null)
				send(ex, 403, "text/plain", "bad token".getBytes());
			else if (reply.isEmpty())
				send(ex, 404, "text/plain", "not found".getBytes());
			else
				send(ex, 200, "text/xml; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void readQuery(String query, Map<String, String> p) {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	// The app writes part headers as "Content-Disposition:form-data;name="x"" and, for files,
	// "name='audio';filename='f.amr'"; both forms, and the usual one, are read here.
	private static void readMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Item> files) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
			if (end < 0)
				return;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
			Matcher name = NAME.matcher(head), filename = FILENAME.matcher(head);
			if (name.find() && filename.find()) {
				Item file = new Item();
				file.value = filename.group(1);
				file.data = data;
				files.putIfAbsent(name.group(1), file);
			} else if (name.find(0)) {
				p.putIfAbsent(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			at = end + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private byte[] file(String path) {
		if (path.startsWith("/media/"))
			return media.get(path.substring("/media/".length()));
		if (path.equals("/update/student.xml"))
			return root(el("version", updateVersion), el("url", updateUrl()), el("content", updateContent))
					.getBytes(StandardCharsets.UTF_8);
		if (path.equals("/" + updateUrl().substring(baseUrl().length())))
			return updateFile;
		return null;
	}

	private String updateUrl() {
		return baseUrl() + "update/student-" + updateVersion + ".apk";
	}

	// ---- the calls: null means a bad token (HTTP 403), "" an unknown path (HTTP 404) ----

	private String reply(String path, Map<String, String> p, Map<String, Item> files, int rows) {
		Account a;
		Question q;
		if (refused.remove(path))
			return root(el("success", 0));
		switch (path) {
		case "/service/login.php": {
			String uid = p.get("uid");
			if (!signed(p, uid == null || uid.trim().isEmpty() ? "mobile@S1#passwd" : "uid#mobile@S1#passwd"))
				return null;
			a = byMobile.get(p.get("mobile"));
			if (a == null || !a.passwd.equals(p.get("passwd")))
				return root(el("islogin", 0));
			return root(el("money", a.money), el("islogin", 1), el("uid", a.uid), el("grade", a.grade), el("tkey", a.tkey));
		}
		case "/service/check_mobile.php":
		case "/service/valid_mobile.php":
			if (!signed(p, "mobile@S1"))
				return null;
			return root(el("valid", byMobile.containsKey(p.get("mobile")) ? 1 : 0));
		case "/service/send_vcode.php": {
			if (!signed(p, "mobile#key@S1#type"))
				return null;
			String mobile = p.get("mobile"), type = p.get("type");
			boolean known = byMobile.containsKey(mobile);
			if (!("1".equals(type) && !known || "2".equals(type) && known))
				return root(el("status", 0));
			Code c = codes.get(mobile);
			if (c != null && now() - c.time < CODE_WAIT)
				return root(el("status", 2));
			c = new Code();
			c.code = String.valueOf(100000 + random.nextInt(900000));
			c.type = type;
			c.time = now();
			codes.put(mobile, c);
			System.out.println("SMS to " + mobile + ": verification code " + c.code);
			return root(el("status", 1));
		}
		case "/service/check_vcode.php":
			if (!signed(p, "mobile#vcode@S1#type"))
				return null;
			return root(el("valid", checkCode(p.get("mobile"), p.get("vcode"), p.get("type"))));
		case "/service/register.php": {
			if (!signed(p, "mobile#passwd#grade@S1"))
				return null;
			a = register(p.get("mobile"), p.get("passwd"), p.get("grade"));
			if (a == null)
				return root(el("success", 0));
			return root(el("success", 1), el("money", a.money));
		}
		case "/service/change_pwd.php": {
			if (!signed(p, "mobile#vcode#pwd@S1#key"))
				return null;
			a = byMobile.get(p.get("mobile"));
			if (a == null)
				return root(el("success", 404));
			if (checkCode(a.mobile, p.get("vcode"), "2") != 0 || blank(p.get("pwd")))
				return root(el("success", 500));
			codes.get(a.mobile).used = true;
			a.passwd = p.get("pwd");
			return root(el("success", 200));
		}
		case "/service/reset_pwd.php":
			if ((a = user(p, "uid#mobile#pwd@S2#key")) == null)
				return null;
			if (!a.mobile.equals(p.get("mobile")))
				return root(el("success", 404));
			if (blank(p.get("pwd")))
				return root(el("success", 500));
			a.passwd = p.get("pwd");
			return root(el("success", 200));
		case "/service/set_grade.php":
			if ((a = user(p, "uid#key#grade@S2")) == null)
				return null;
			if (blank(p.get("grade")))
				return root(el("success", 0));
			a.grade = p.get("grade");
			return root(el("success", 1));
		case "/service/node.php": {
			if (user(p, "uid#key#grade@S2") == null)
				return null;
			StringBuilder nodes = new StringBuilder();
			for (String subject : subjects(num(p.get("grade"))))
				nodes.append(el("node", encode(subject)));
			return root(nodes.toString());
		}
		case "/service/feelist.php":
			if (user(p, "uid#key@S2") == null)
				return null;
			return root(el("fee", FEES));
		case "/service/qlist.php": {
			if ((a = user(p, "uid#key#pnum@S2")) == null)
				return null;
			List<Question> mine = new ArrayList<>();
			for (Question each : questions.values())
				if (each.uid.equals(a.uid))
					mine.add(0, each);
			int from = (Math.max(num(p.get("pnum")), 1) - 1) * rows;
			return listed(mine.subList(Math.min(from, mine.size()), Math.min(from + rows, mine.size())));
		}
		case "/service/sample.php": {
			if (!signed(p, "key@S1"))
				return null;
			List<Question> answered = new ArrayList<>();
			for (Question each : questions.values())
				if (!"0".equals(each.lockUser))
					answered.add(0, each);
			return listed(answered.subList(0, Math.min(rows, answered.size())));
		}
		case "/service/sdetail.php":
			if (!signed(p, "key@S1#qid#sid"))
				return null;
			return detail(questions.get(num(p.get("qid"))));
		case "/service/qdetail.php":
			if (user(p, "uid#key@S2#qid#sid") == null)
				return null;
			q = questions.get(num(p.get("qid")));
			if (p.get("id") == null)
				return detail(q);
			for (Item item : q == null ? new ArrayList<Item>() : q.items)
				if (String.valueOf(item.id).equals(p.get("id")))
					return root(wrap("question", el("id", item.id), content(item), el("create_time", item.time / 1000)));
			return root(el("success", 0));
		case "/service/submit.php":
			if ("3".equals(p.get("type"))) {
				if ((a = user(p, "uid#key@S2")) == null)
					return null;
				if (blank(p.get("txt")))
					return root(el("success", 0));
				a.feedback.add(p.get("txt"));
				return root(el("success", 1));
			}
			if ((a = user(p, "uid#key@S2#node")) == null)
				return null;
			return submit(a, p, files);
		case "/service/delete.php": {
			if ((a = user(p, "uid#qid@S2#key")) == null)
				return null;
			q = questions.get(num(p.get("qid")));
			if (q == null || !q.uid.equals(a.uid))
				return root(el("success", 404), el("money", a.money));
			if (q.status != STATUS_WAITING && q.status != STATUS_CLOSED)
				return root(el("success", 500), el("money", a.money));
			if (q.status == STATUS_WAITING)
				a.money += q.fee;
			questions.remove(q.id);
			for (Item item : q.items)
				if (item.kind != 1)
					media.remove(item.value);
			return root(el("success", 200), el("money", a.money));
		}
		case "/service/score.php": {
			if ((a = user(p, "uid#score#qid@S2")) == null)
				return null;
			q = questions.get(num(p.get("qid")));
			int score = num(p.get("score"));
			if (q == null || !q.uid.equals(a.uid) || q.status == STATUS_CLOSED || "0".equals(q.lockUser)
					|| score < 1 || score > 5)
				return root(el("success", 0));
			q.score = String.valueOf(score);
			q.comment = p.get("context");
			q.status = STATUS_CLOSED;
			return root(el("success", 1));
		}
		case "/service/invite.php": {
			if ((a = user(p, "mobile#key@S2")) == null)
				return null;
			int total = 0, invite = 0;
			for (String mobile : String.valueOf(p.get("mobile")).split("[;,]")) {
				if ((mobile = mobile.trim()).isEmpty())
					continue;
				total++;
				if (!byMobile.containsKey(mobile) && !a.invited.contains(mobile)) {
					a.invited.add(mobile);
					invite++;
				}
			}
			return root(el("success", total > 0 ? 1 : 0), el("total", total), el("invite", invite));
		}
		case "/service/user_fee.php": {
			if ((a = user(p, "uid@S2#key")) == null)
				return null;
			StringBuilder history = new StringBuilder();
			for (Trade t : trades.values())
				if (t.uid.equals(a.uid))
					history.insert(0, wrap("history", el("money", t.money), el("trade_no", t.no),
							el("date", t.time / 1000), el("id", t.id), el("trade_status", t.paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY")));
			return root(el("total", a.money), history.toString());
		}
		case "/alipay/pay.php": {
			if (!signed(p, "uid#fee@S1"))
				return null;
			a = accounts.get(p.get("uid"));
			int fee = num(p.get("fee"));
			if (a == null || fee <= 0)
				return root(el("success", -1));
			Trade t = new Trade();
			t.id = nextTrade++;
			t.time = now();
			t.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t.time)) + String.format("%04d", t.id);
			t.uid = a.uid;
			t.money = fee;
			trades.put(t.no, t);
			return root(el("success", 1), el("trade_no", t.no));
		}
		case "/question.php":
		case "/question_finish.php": {
			Map<String, String> call = new HashMap<>(p);
			call.put("path", path);
			partnerCalls.add(call);
			System.out.println("partner call " + call);
			return root(el("success", 200));
		}
		default:
			return "";
		}
	}

	private Account register(String mobile, String passwd, String grade) {
		if (blank(mobile) || blank(passwd) || blank(grade) || byMobile.containsKey(mobile))
			return null;
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.mobile = mobile;
		a.passwd = passwd;
		a.grade = grade;
		a.tkey = HexFormat.of().formatHex(random.generateSeed(4));
		accounts.put(a.uid, a);
		byMobile.put(mobile, a);
		Code c = codes.get(mobile);
		if (c != null && "1".equals(c.type))
			c.used = true;
		return a;
	}

	/** 0 right, 1 used, 2 expired, 3 wrong. */
	private int checkCode(String mobile, String vcode, String type) {
		Code c = codes.get(mobile);
		if (c == null || !c.code.equals(vcode) || !c.type.equals(type))
			return 3;
		if (c.used)
			return 1;
		return now() - c.time > CODE_LIFE ? 2 : 0;
	}

	private String submit(Account a, Map<String, String> p, Map<String, Item> files) {
		String failed = root(el("success", 0), el("money", a.money));
		Item item = files.get("audio");
		if (item != null)
			item.kind = 2;
		else if ((item = files.get("img[]")) != null)
			item.kind = 3;
		else if (!blank(p.get("txt"))) {
			item = new Item();
			item.kind = 1;
			item.value = p.get("txt");
		} else
			return failed;
		Question q;
		if (blank(p.get("pid"))) {
			int fee = num(p.get("fee"));
			if (!Arrays.asList(FEES.split(",")).contains(String.valueOf(fee)) || fee > a.money)
				return failed;
			a.money -= fee;
			q = new Question();
			q.id = nextId++;
			q.uid = a.uid;
			q.fee = fee;
			q.node = p.get("node");
			q.grade = p.get("grade");
			q.type = p.get("type");
			q.time = now();
			questions.put(q.id, q);
			System.out.println("question " + q.id + " from " + a.uid + " (grade " + q.grade + ", " + q.node + ", fee " + fee + ")");
		} else {
			q = questions.get(num(p.get("pid")));
			if (q == null || !q.uid.equals(a.uid) || q.status == STATUS_CLOSED)
				return failed;
			if (q.status != STATUS_WAITING)
				q.status = STATUS_REPLIED;
		}
		if (item.kind != 1) {
			String name = item.value, ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
			item.value = "m" + nextId + (ext.isEmpty() ? item.kind == 2 ? ".amr" : ".jpg" : ext);
			media.put(item.value, item.data);
		}
		add(q, item, a.uid);
		int id = q.items.size() == 1 ? q.id : item.id;
		return root(el("success", 1), el("oid", q.id), el("money", a.money),
				wrap("question", el("id", id), content(item), el("lock_user", q.lockUser), el("create_time", item.time / 1000)));
	}

	private int tutorItem(int qid, String tutor, int kind, String text, String ext, byte[] data) {
		Question q = question(qid);
		if (q.status == STATUS_CLOSED || !"0".equals(q.lockUser) && !q.lockUser.equals(tutor) || tutor.equals(q.uid))
			throw new IllegalStateException("question " + qid + " is closed or is not " + tutor + "'s to answer");
		Item item = new Item();
		item.kind = kind;
		item.value = data == null ? text : "m" + nextId + ext;
		if (data != null)
			media.put(item.value, data);
		q.lockUser = tutor;
		q.status = STATUS_ANSWERED;
		int id = add(q, item, tutor).id;
		System.out.println("answer " + id + " to question " + qid + " (push 1||" + qid + "," + id + "," + q.grade + "|" + q.node + ")");
		return id;
	}

	private Item add(Question q, Item item, String uid) {
		item.id = nextId++;
		item.uid = uid;
		item.time = now();
		item.data = null;
		q.items.add(item);
		return item;
	}

	private Question question(int qid) {
		Question q = questions.get(qid);
		if (q == null)
			throw new IllegalArgumentException("no question " + qid);
		return q;
	}

	private static List<String> subjects(int grade) {
		List<String> list = new ArrayList<>(Arrays.asList(SUBJECTS));
		if (grade < 1 || grade > 12)
			return Collections.emptyList();
		if (grade <= 6)
			return list.subList(0, 3);
		if (grade < 9)
			list.remove("化学");
		if (grade < 8)
			list.remove("物理");
		return list;
	}

	// ---- replies ----

	private String listed(List<Question> list) {
		StringBuilder x = new StringBuilder();
		for (Question q : list)
			x.append(wrap("question", el("id", q.id), el("type", q.type), el("node", encode(q.node)),
					el("status", q.status), el("create_time", q.time / 1000), el("grade", q.grade)));
		return root(x.toString());
	}

	private String detail(Question q) {
		if (q == null)
			return root(el("success", 0));
		StringBuilder x = new StringBuilder(el("success", 1));
		Item first = q.items.get(0);
		x.append(wrap("question", el("id", q.id), content(first), el("lock_user", q.lockUser),
				el("create_time", first.time / 1000), el("score", q.score), el("node", encode(q.node)), el("status", q.status)));
		for (Item item : q.items.subList(1, q.items.size()))
			x.append(wrap("answer", el("id", item.id), content(item), el("create_time", item.time / 1000),
					el("uid", item.uid), el("type", item.kind)));
		return root(x.toString());
	}

	private String content(Item item) {
		if (item.kind == 1)
			return el("txt", encode(item.value));
		String url = encode(baseUrl() + "media/" + item.value);
		return item.kind == 2 ? el("audio", url) : el("img", url) + el("thumb_img", url);
	}

	private static String root(String... parts) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>" + String.join("", parts) + "</root>";
	}

	private static String wrap(String name, String... parts) {
		return "<" + name + ">" + String.join("", parts) + "</" + name + ">";
	}

	/** An element with the value as its text; nothing for a null value. Non-ASCII goes as &#N;. */
	private static String el(String name, Object value) {
		if (value == null)
			return "";
		StringBuilder x = new StringBuilder("<" + name + ">");
		String s = String.valueOf(value);
		for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
			int c = s.codePointAt(i);
			if (c == '<')
				x.append("&lt;");
			else if (c == '>')
				x.append("&gt;");
			else if (c == '&')
				x.append("&amp;");
			else if (c > 126 || c < 32)
				x.append("&#").append(c).append(';');
			else
				x.append((char) c);
		}
		return x.append("</").append(name).append(">").toString();
	}

	private static String encode(String value) {
		return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	// ---- tokens: md5 of a form such as "uid#key@S2#node", its words replaced by the parameters,
	// S1 by the app's literal salt and S2 by the account's tkey ----

	private static String sign(String form, Map<String, String> p, String tkey) {
		Matcher word = WORD.matcher(form);
		StringBuilder plain = new StringBuilder();
		while (word.find()) {
			String w = word.group();
			word.appendReplacement(plain, Matcher.quoteReplacement(
					w.equals("S1") ? "YOUR_SALT" : w.equals("S2") ? tkey : String.valueOf(p.get(w))));
		}
		word.appendTail(plain);
		return md5(plain.toString());
	}

	private static boolean signed(Map<String, String> p, String form) {
		return sign(form, p, null).equals(p.get("token"));
	}

	/** The account named by the "uid" parameter, if the token is signed with its tkey. */
	private Account user(Map<String, String> p, String form) {
		Account a = accounts.get(p.get("uid"));
		return a != null && sign(form, p, a.tkey).equals(p.get("token")) ? a : null;
	}

	private static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private long now() {
		return System.currentTimeMillis() + clockOffset;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}
}

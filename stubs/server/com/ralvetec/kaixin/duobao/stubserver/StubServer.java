/* Stand-in for the app's backend HTTP server (see the class comment for what it serves). */
package com.ralvetec.kaixin.duobao.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the app's backend HTTP server (the lottery shop's servlet API that IServerBusiness
 * calls). A small in-memory server on the JDK's com.sun.net.httpserver with Gson.
 * <p>
 * Routing: config.A builds every URL as BASE + "/" + the constant name without "s_", so the last
 * path segment selects the request (/userLogin, /ALL_productUrl, ...). GET values come in the
 * query string, POST bodies are multipart/form-data (Content-Length or chunked). Every reply is
 * HTTP 200, UTF-8 JSON, no gzip; register, login, thirdLogin and resetPassword set the cookies
 * JSESSIONID and autoken, one Set-Cookie header each. The 22 session POSTs find the member by the
 * autoken cookie (else JSESSIONID); an unknown or missing session answers {"loginStatus":0}.
 * <p>
 * Formats the client builds (DoControl follows these):
 * <ul>
 * <li>cartData (s_submitOrderPayInfo): JSON array of {"actId":roundId,"nums":shares}
 * ("activityId" is read when "actId" is absent).</li>
 * <li>payInfo (s_submitOrderPayInfo): JSON of bean.PayBean; only "reqBalance" is read: the part
 * of the order paid from the balance (0 or absent: none; capped at the order total; more than the
 * balance is refused). When it covers the whole total the trade is completed at once and the
 * reply has "paid":1; otherwise "paid":0, "payFee" is what the pay channel must take, and
 * s_checkTradeData completes the trade after a paid result.</li>
 * <li>actIds (s_ActivityCatRemain): round ids separated by commas, e.g. 101,102.</li>
 * <li>addr (s_addAddress, s_updateAddress, s_submitConfirmAddress): JSON of MemberAddressVoBean
 * {id, receiver, mobile, province, city, district, street}; update finds the address by "id".</li>
 * <li>upimg (s_userFaceUpload): the image bytes in Base64; faceImgName is its absolute URL.</li>
 * </ul>
 * Replies whose bean has no visible reader: version data {versionName, downloadUrl, description};
 * memberBalance {userId, balance}; dealDetails [{time, desc}]; orderDatas [{tradeId, status, cid,
 * tradeType (1 buy, 2 recharge), reqFee, reqBalance, reqPoint, payType, paidFee}].
 * <p>
 * Rounds: shares get codes counted from 10000001. When a round sells out, the last 50 (or fewer)
 * purchases site-wide, up to and including the one that sold it out, are kept; the sum of their
 * times as HHmmssSSS numbers, modulo the round's total shares, plus 10000001 is the winning code.
 * A new round of the product opens at once; the sold-out round (status 4, openStatus 0) is drawn
 * (openStatus 1, a prize record for the winner) after the countdown. Prize states: 1 choose an
 * address, 2 address confirmed, 3 shipped, 4 received.
 * <p>
 * History, as a live server has: when it starts, round 1 of the first two products has been sold
 * out an hour earlier to two seeded members (13800000001 and 13800000002, password abc123) and
 * drawn, through the same purchase and draw code; their rounds on sale are round 2.
 * <p>
 * System properties read by start: duobao.drawDelayMs (countdown, default 10000),
 * duobao.latestVersion (version the update check offers, default 1.0).
 * Test hooks: GET /admin/ship?luckyId=N ships a prize whose address is confirmed;
 * GET /admin/version?name=X sets the latest version.
 * Also served: /img/NAME.png (plain generated PNG, or an uploaded head image),
 * /download/kaixin.apk (the update file), /discovery.html, /more.html, /protocol_zc.html.
 */
public class StubServer implements HttpHandler {

	private static final int PAGE = 4;
	private static final int LAST_BUYS = 50;
	private static final long FIRST_CODE = 10000001L;
	private static final String[] LUCKY_DESC = { "", "待确认地址", "待发货", "已发货", "已签收" };
	private static final Set<String> SESSION_POSTS = new HashSet<String>(Arrays.asList(
			"submitOrderPayInfo", "recharge", "userBuyList", "userOrderItemDetail", "userFaceUpload",
			"modifyPassword", "updateMobile", "updateMemberProfile", "listAllAddress", "addAddress",
			"updateAddress", "deleteAddress", "confirmAddress", "submitConfirmAddress",
			"confirmReceiveLucky", "showLuckyInfo", "memberInfo", "memberBalance",
			"memberBuyListCanBuy", "memberBuyListOpen", "RechargeRecord", "checkTradeData"));

	private static HttpServer server;

	static class Product {
		long id;
		String name, title, img;
		int shares, eachPrice;
	}

	static class Member {
		long id, balance;
		String mobile = "", password = "", name, headImg, thirdKey;
	}

	static class Round {
		long id, qishu, finishAt, drawAt, totalHms;
		Product p;
		int limit, sold, status = 1, openStatus, yushu;
		String luckyNumber;
		Purchase winPurchase;
		List<Purchase> lastBuys;
	}

	static class Purchase {
		Round r;
		Member m;
		int nums;
		long at;
		String ip;
		List<String> codes = new ArrayList<String>();
	}

	static class Trade {
		long id, total, reqBalance, at;
		int type, status;
		Member m;
		String cid;
		List<long[]> items = new ArrayList<long[]>();
	}

	static class Address {
		long id;
		Member m;
		String receiver, mobile, province, city, district, street;
	}

	static class Lucky {
		long id;
		Round r;
		int status = 1;
		Map<String, Object> delivery, ship;
		List<Object> deals = new ArrayList<Object>();
	}

	static class Req {
		String path, host, ip;
		Map<String, String> p = new HashMap<String, String>();
		Map<String, String> cookies = new HashMap<String, String>();
		List<String> setCookies = new ArrayList<String>();

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		long n(String k) {
			try {
				return Long.parseLong(s(k));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Random random = new Random();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "stub-draw");
		t.setDaemon(true);
		return t;
	});
	private final long drawDelay = Long.getLong("duobao.drawDelayMs", 10000L);
	private String latestVersion = System.getProperty("duobao.latestVersion", "1.0");
	private String host;

	private final List<Product> products = new ArrayList<Product>();
	private final Map<Long, Round> rounds = new LinkedHashMap<Long, Round>();
	private final List<Purchase> purchases = new ArrayList<Purchase>();
	private final Map<Long, Member> members = new LinkedHashMap<Long, Member>();
	private final Map<String, Member> sessions = new HashMap<String, Member>();
	private final Map<String, String> sessionPairs = new HashMap<String, String>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<Long, Trade> trades = new LinkedHashMap<Long, Trade>();
	private final List<Address> addresses = new ArrayList<Address>();
	private final List<Lucky> luckies = new ArrayList<Lucky>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<String> installs = new ArrayList<String>();
	private long nextMember = 1, nextRound = 101, nextTrade = 900001, nextAddress = 1, nextLucky = 1,
			nextUpload = 1;

	/** Starts the server once per JVM on localhost:port (0 = a free port); returns the port. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			HttpServer s = HttpServer.create(new InetSocketAddress("localhost", port), 0);
			s.createContext("/", new StubServer());
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		}
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = start(Integer.parseInt(args[0]));
		System.out.println("StubServer on http://localhost:" + port);
	}

	StubServer() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("catalogue.json");
		JsonArray all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
		in.close();
		for (JsonElement e : all) {
			Product p = gson.fromJson(e, Product.class);
			products.add(p);
			openRound(p, 1);
		}
		Member[] seeded = { newMember("13800000001", "abc123", "幸运星"),
				newMember("13800000002", "abc123", "开心果") };
		long at = System.currentTimeMillis() - drawDelay - 3600000L;
		for (int i = 0; i < 2; i++) {
			Round r = current(products.get(i));
			for (Member u : seeded) {
				int n = u == seeded[0] ? r.limit / 2 : r.limit - r.sold;
				Trade t = newTrade(u, 1, n * r.p.eachPrice, 0, "");
				t.items.add(new long[] { r.id, n });
				complete(t, "127.0.0.1", at += 60000L);
			}
		}
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Req q = parse(ex);
			String path = q.path;
			if (path.startsWith("/img/")) {
				String name = path.substring(5);
				byte[] b;
				synchronized (this) {
					b = uploads.get(name);
				}
				if (b == null && name.endsWith(".png")) {
					b = png(64, 64, 0x404040 | (name.hashCode() & 0xBFBFBF));
				}
				send(ex, b == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg",
						b == null ? new byte[0] : b, q);
			} else if (path.equals("/download/kaixin.apk")) {
				byte[] b = new byte[4096];
				new Random(1).nextBytes(b);
				send(ex, 200, "application/vnd.android.package-archive", b, q);
			} else if (path.endsWith(".html")) {
				String html = page(path);
				send(ex, html == null ? 404 : 200, "text/html;charset=UTF-8",
						html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8), q);
			} else {
				Object reply;
				synchronized (this) {
					host = q.host;
					String name = path.substring(path.lastIndexOf('/') + 1);
					reply = route(path.startsWith("/admin/") ? "admin/" + name : name, q);
				}
				byte[] b = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
				send(ex, reply == null ? 404 : 200, "application/json;charset=UTF-8", b, q);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
		}
	}

	private Req parse(HttpExchange ex) throws IOException {
		Req q = new Req();
		q.path = ex.getRequestURI().getPath();
		q.host = ex.getRequestHeaders().getFirst("Host");
		if (q.host == null) {
			q.host = "localhost:" + ex.getLocalAddress().getPort();
		}
		q.ip = ex.getRemoteAddress().getAddress().getHostAddress();
		form(ex.getRequestURI().getRawQuery(), q.p);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				int i = c.indexOf('=');
				if (i > 0) {
					q.cookies.put(c.substring(0, i).trim(), c.substring(i + 1).trim());
				}
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (b.find()) {
				multipart(new String(body.toByteArray(), StandardCharsets.ISO_8859_1), b.group(1), q.p);
			}
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body.toByteArray(), StandardCharsets.UTF_8), q.p);
		}
		return q;
	}

	private static void form(String s, Map<String, String> out) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				out.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(String body, String boundary, Map<String, String> out) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
			if (!m.find()) {
				continue;
			}
			String v = part.substring(h + 4);
			if (v.endsWith("\r\n")) {
				v = v.substring(0, v.length() - 2);
			}
			out.put(m.group(1), new String(v.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, Req q) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (q != null) {
			for (String c : q.setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", c);
			}
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	// ---------------------------------------------------------------- requests

	private Object route(String name, Req q) {
		Member me = null;
		if (SESSION_POSTS.contains(name)) {
			String token = q.cookies.get("autoken");
			me = sessions.get(token != null ? token : "jsid:" + q.cookies.get("JSESSIONID"));
			if (me == null) {
				return m("status", 0, "loginStatus", 0, "msg", "身份验证失效，请重新登录");
			}
		}
		switch (name) {
		// ---- products and rounds
		case "ALL_productUrl": {
			List<Object> goods = new ArrayList<Object>();
			for (Product p : products) {
				goods.add(goods(current(p)));
			}
			return page(q, goods, "goods");
		}
		case "Latest_productUrl": {
			List<Round> closed = closedRounds(null);
			List<Object> list = new ArrayList<Object>();
			for (Round r : closed) {
				list.add(act(r));
			}
			return page(q, list, "activities");
		}
		case "binnerUrl":
			return m("status", 1, "msg", "ok", "banners", Arrays.asList(
					m("logoimgPath", url("/img/banner1.png"),
							"linkUrl", "kxdb://kaixin1000.com/?type=3&goodsId=" + products.get(0).id),
					m("logoimgPath", url("/img/banner2.png"), "linkUrl", url("/discovery.html"))));
		case "ActivityDetails": {
			Round r = rounds.get(q.n("actId"));
			if (r == null) {
				return fail("活动不存在");
			}
			Round last = current(r.p);
			return m("status", 1, "msg", "ok", "activity", act(r),
					"lastActivity", last == r ? null : m("activityId", last.id, "qishu", last.qishu));
		}
		case "LastActivityDetails": {
			Product p = product(q.n("goodsId"));
			return p == null ? fail("商品不存在") : m("status", 1, "msg", "ok", "activity", act(current(p)));
		}
		case "activityInfo": {
			Round r = rounds.get(q.n("actId"));
			if (r == null) {
				return fail("活动不存在");
			}
			Map<String, Object> a = act(r);
			if (r.openStatus != 1) {
				a.remove("luckyUserInfo");
			}
			return a;
		}
		case "historyOpenUrl": {
			Product p = product(q.n("goodsId"));
			List<Object> list = new ArrayList<Object>();
			for (Round r : closedRounds(p)) {
				Map<String, Object> h = m("activityId", r.id, "qishu", r.qishu, "actOpenStatus", r.openStatus);
				if (r.openStatus == 1) {
					Member w = r.winPurchase.m;
					h.putAll(m("userId", w.id, "userNickname", w.name, "userHeadIconPath", url(w.headImg),
							"openDate", time(r.drawAt, false), "luckyNumber", r.luckyNumber,
							"buyNumber", bought(w, r)));
				}
				list.add(h);
			}
			return page(q, list, "records");
		}
		case "ActivityCatRemain": {
			List<Object> list = new ArrayList<Object>();
			for (String id : q.s("actIds").split("[^0-9]+")) {
				if (!id.isEmpty()) {
					Round r = rounds.get(Long.parseLong(id));
					list.add(m("id", Long.parseLong(id), "remainCount", r == null ? 0 : r.limit - r.sold));
				}
			}
			return m("status", 1, "msg", "ok", "sellCounts", list);
		}
		case "listActivityBuyRecord": {
			List<Object> list = new ArrayList<Object>();
			for (int i = purchases.size() - 1; i >= 0; i--) {
				Purchase pu = purchases.get(i);
				if (pu.r.id == q.n("actId")) {
					list.add(m("userId", pu.m.id, "userNickname", pu.m.name, "userHeadIconPath", url(pu.m.headImg),
							"webAddress", pu.ip.startsWith("127.") || pu.ip.equals("0:0:0:0:0:0:0:1") ? "本机" : "未知",
							"ip", pu.ip, "buyNumber", pu.nums, "buyTime", time(pu.at, true)));
				}
			}
			return page(q, list, "records");
		}
		case "lastBuyForOpen": {
			Round r = rounds.get(q.n("actId"));
			if (r == null) {
				return fail("活动不存在");
			}
			List<Object> list = new ArrayList<Object>();
			if (r.lastBuys == null) {
				return m("status", 1, "msg", "ok", "lastBuyRecords", list, "totalBuyNum", r.limit);
			}
			for (int i = r.lastBuys.size() - 1; i >= 0; i--) {
				Purchase pu = r.lastBuys.get(i);
				list.add(m("orderTime", time(pu.at, true), "hms", hms(pu.at), "memberName", pu.m.name));
			}
			boolean drawn = r.openStatus == 1;
			return m("status", 1, "msg", "ok", "luckyNumber", drawn ? r.luckyNumber : null, "lastBuyRecords", list,
					"finishDate", time(r.finishAt, true), "totalHms", r.totalHms, "totalBuyNum", r.limit,
					"yushu", drawn ? r.yushu : null, "result", drawn ? FIRST_CODE + r.yushu : null);
		}
		// ---- members
		case "userUniqueCheck":
			return member(q.s("mobile")) != null ? fail("该手机号已注册") : sms(q.s("mobile"));
		case "alreadyUserMobile":
			return member(q.s("mobile")) == null ? fail("该手机号未注册") : sms(q.s("mobile"));
		case "sendMobCheck":
			return sms(q.s("mobile"));
		case "userregister": {
			String mobile = q.s("mobile");
			if (member(mobile) != null) {
				return fail("该手机号已注册");
			}
			if (!codeOk(mobile, q.s("checkCode"))) {
				return fail("验证码错误");
			}
			if (q.s("password").isEmpty() || q.s("password").equals("null")) {
				return fail("密码不能为空");
			}
			Member u = newMember(mobile, q.s("password"), null);
			return login(q, u, "注册成功");
		}
		case "userLogin": {
			Member u = member(q.s("mobile"));
			if (u == null || u.password.isEmpty() || !u.password.equals(q.s("password"))) {
				return fail("手机号或密码错误");
			}
			return login(q, u, "登录成功");
		}
		case "thirdLogin": {
			if (q.s("token").isEmpty() || q.s("token").equals("null")) {
				return fail("授权失败");
			}
			String key = q.s("loginType") + ":" + q.s("token");
			for (Member u : members.values()) {
				if (key.equals(u.thirdKey)) {
					return login(q, u, "登录成功");
				}
			}
			String nick = q.s("thirdLoginNikeName");
			return login(q, newMember("", "", nick.isEmpty() || nick.equals("null") ? null : nick), "登录成功");
		}
		case "resetPassword": {
			String mobile = q.s("mobile");
			Member u = member(mobile);
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!codeOk(mobile, q.s("checkCode"))) {
				return fail("验证码错误");
			}
			u.password = q.s("password");
			return login(q, u, "重置成功");
		}
		case "loginOut": {
			String jsid = q.cookies.get("JSESSIONID");
			sessions.remove("jsid:" + jsid);
			sessions.remove(sessionPairs.remove(jsid));
			return ok();
		}
		case "userInitCheck":
			installs.add(q.s("uinfo"));
			return ok();
		case "memberInfo":
			return m("status", 1, "msg", "ok", "userInfo", member(me));
		case "userInfo": {
			Member u = members.get(q.n("userId"));
			return u == null ? fail("用户不存在") : m("status", 1, "msg", "ok", "userInfo", pub(u));
		}
		case "memberBalance":
			return m("status", 1, "msg", "ok", "memberBalance", m("userId", me.id, "balance", me.balance));
		case "modifyPassword":
			if (!me.password.equals(q.s("oldPassword"))) {
				return fail("原密码错误");
			}
			if (q.s("newPassword").isEmpty()) {
				return fail("密码不能为空");
			}
			me.password = q.s("newPassword");
			return ok();
		case "updateMobile": {
			Member other = member(q.s("mobile"));
			if (other != null && other != me) {
				return fail("该手机号已注册");
			}
			if (!codeOk(q.s("mobile"), q.s("checkCode"))) {
				return fail("验证码错误");
			}
			me.mobile = q.s("mobile");
			return ok();
		}
		case "updateMemberProfile":
			if (q.s("nickName").isEmpty() || q.s("nickName").equals("null")) {
				return fail("昵称不能为空");
			}
			me.name = q.s("nickName");
			return ok();
		case "userFaceUpload": {
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(q.s("upimg").replaceAll("\\s", ""));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) {
				return fail("图片错误");
			}
			String file = "face" + me.id + "_" + nextUpload++ + (img[0] == (byte) 0x89 ? ".png" : ".jpg");
			uploads.put(file, img);
			me.headImg = "/img/" + file;
			return m("status", 1, "msg", "ok", "faceImgName", url(me.headImg));
		}
		// ---- records
		case "userBuyList":
			return page(q, joined(me, 0), "orderItems");
		case "memberBuyListCanBuy":
			return page(q, joined(me, 1), "orderItems");
		case "memberBuyListOpen":
			return page(q, joined(me, 4), "orderItems");
		case "otherUserBuyList":
			return page(q, joined(members.get(q.n("userId")), 0), "orderItems");
		case "userOrderItemDetail":
			return codes(me, rounds.get(q.n("actId")));
		case "orderItemDetail":
			return codes(members.get(q.n("userId")), rounds.get(q.n("actId")));
		case "showLuckyInfo":
			return page(q, wins(me), "luckyNumberWinList");
		case "luckyList":
			return page(q, wins(members.get(q.n("userId"))), "luckyNumberWinList");
		// ---- buying and money
		case "submitOrderPayInfo":
			return order(me, q);
		case "recharge": {
			long fee = q.n("paidFee");
			if (fee <= 0) {
				return fail("充值金额错误");
			}
			Trade t = newTrade(me, 2, fee, 0, q.s("cid"));
			return m("status", 1, "msg", "ok", "tradeId", t.id);
		}
		case "checkTradeData": {
			Trade t = trades.get(q.n("tradeId"));
			if (t == null || t.m != me) {
				return fail("交易不存在");
			}
			if (t.status == 0) {
				if (t.type == 2) {
					me.balance += t.total;
					t.status = 1;
				} else if (me.balance < t.reqBalance) {
					return fail("余额不足");
				} else {
					complete(t, q.ip, System.currentTimeMillis());
				}
			}
			return m("status", 1, "msg", "ok", "orderDatas", Collections.singletonList(trade(t)));
		}
		case "RechargeRecord": {
			List<Object> list = new ArrayList<Object>();
			List<Trade> all = new ArrayList<Trade>(trades.values());
			for (int i = all.size() - 1; i >= 0; i--) {
				Trade t = all.get(i);
				if (t.m == me && t.type == 2) {
					list.add(m("status", t.status, "channelName", "IAPPPAY".equals(t.cid) ? "爱贝支付" : t.cid,
							"rechargeTime", time(t.at, false), "amount", t.total));
				}
			}
			return page(q, list, "rechargeVos");
		}
		// ---- addresses and prizes
		case "listAllAddress": {
			List<Object> list = new ArrayList<Object>();
			for (Address a : addresses) {
				if (a.m == me) {
					list.add(address(a));
				}
			}
			return m("status", 1, "msg", "ok", "addresses", list);
		}
		case "addAddress":
		case "updateAddress": {
			JsonObject o = json(q.s("addr"));
			Address a = name.equals("addAddress") ? new Address() : address(me, o == null ? -1 : num(o, "id"));
			if (o == null || a == null) {
				return fail("地址错误");
			}
			a.receiver = str(o, "receiver", a.receiver);
			a.mobile = str(o, "mobile", a.mobile);
			a.province = str(o, "province", a.province);
			a.city = str(o, "city", a.city);
			a.district = str(o, "district", a.district);
			a.street = str(o, "street", a.street);
			if (a.m == null) {
				a.m = me;
				a.id = nextAddress++;
				addresses.add(a);
			}
			return m("status", 1, "msg", "ok", "address", address(a));
		}
		case "deleteAddress": {
			Address a = address(me, q.n("id"));
			if (a == null) {
				return fail("地址不存在");
			}
			addresses.remove(a);
			return ok();
		}
		case "confirmAddress": {
			Lucky l = lucky(me, q.n("luckyId"));
			if (l == null) {
				return fail("奖品不存在");
			}
			Map<String, Object> d = l.delivery != null ? l.delivery
					: m("linkMan", "", "mobile", "", "linkProvince", "", "linkCity", "", "linkArea", "", "linkAddress", "");
			return m("status", 1, "msg", "ok", "luckNumberWin", win(l), "deliveryInfo", d, "ship", l.ship,
					"dealDetails", l.deals);
		}
		case "submitConfirmAddress": {
			Lucky l = lucky(me, q.n("luckyId"));
			if (l == null || l.status != 1) {
				return fail(l == null ? "奖品不存在" : "地址已确认");
			}
			Address a = address(me, q.n("addrId"));
			JsonObject o = json(q.s("addr"));
			if (a == null && o == null) {
				return fail("请选择收货地址");
			}
			l.delivery = a != null
					? m("linkMan", a.receiver, "mobile", a.mobile, "linkProvince", a.province, "linkCity", a.city,
							"linkArea", a.district, "linkAddress", a.street)
					: m("linkMan", str(o, "receiver"), "mobile", str(o, "mobile"), "linkProvince", str(o, "province"),
							"linkCity", str(o, "city"), "linkArea", str(o, "district"), "linkAddress", str(o, "street"));
			deal(l, 2, "已确认收货地址");
			return m("status", 1, "msg", "ok", "luckNumberWin", win(l));
		}
		case "confirmReceiveLucky": {
			Lucky l = lucky(me, q.n("luckyId"));
			if (l == null || l.status != 3) {
				return fail(l == null ? "奖品不存在" : "奖品尚未发货");
			}
			deal(l, 4, "已确认收货");
			return m("status", 1, "msg", "ok", "luckNumberWin", win(l), "dealDetails", l.deals);
		}
		case "versionCheck": {
			if (compare(latestVersion, q.s("ver")) <= 0) {
				return m("upstatus", 1, "msg", "ok");
			}
			return m("upstatus", 1, "msg", "ok", "data", m("versionName", latestVersion,
					"downloadUrl", url("/download/kaixin.apk"), "description", "新版本" + latestVersion));
		}
		// ---- test hooks
		case "admin/ship": {
			Lucky l = null;
			for (Lucky x : luckies) {
				l = x.id == q.n("luckyId") ? x : l;
			}
			if (l == null || l.status != 2) {
				return fail("无法发货");
			}
			l.ship = m("deliverySn", "SF" + (100000000 + l.id), "deliveryCompanyName", "顺丰速运");
			deal(l, 3, "已发货");
			return ok();
		}
		case "admin/version":
			latestVersion = q.s("name");
			return ok();
		default:
			return null;
		}
	}

	private Map<String, Object> order(Member me, Req q) {
		JsonArray cart;
		try {
			cart = JsonParser.parseString(q.s("cartData")).getAsJsonArray();
		} catch (RuntimeException e) {
			return fail("购物车数据错误");
		}
		List<long[]> items = new ArrayList<long[]>();
		long total = 0;
		for (JsonElement e : cart) {
			JsonObject o = e.getAsJsonObject();
			Round r = rounds.get(num(o, o.has("actId") ? "actId" : "activityId"));
			long nums = num(o, "nums");
			if (r == null || r.status != 1) {
				return fail("活动已结束");
			}
			if (nums < 1 || nums > r.limit - r.sold) {
				return fail(r.p.name + "第" + r.qishu + "期剩余" + (r.limit - r.sold) + "份");
			}
			items.add(new long[] { r.id, nums });
			total += nums * r.p.eachPrice;
		}
		if (items.isEmpty()) {
			return fail("购物车为空");
		}
		JsonObject pay = json(q.s("payInfo"));
		long fromBalance = Math.min(total, pay == null || !pay.has("reqBalance") ? 0 : Math.max(0, num(pay, "reqBalance")));
		if (fromBalance > me.balance) {
			return fail("余额不足");
		}
		Trade t = newTrade(me, 1, total, fromBalance, pay == null ? "" : str(pay, "cid"));
		t.items = items;
		if (fromBalance == total) {
			complete(t, q.ip, System.currentTimeMillis());
		}
		return m("status", 1, "msg", t.status == 1 ? "支付成功" : "ok", "tradeId", t.id, "paid", t.status,
				"payFee", total - fromBalance);
	}

	/** Pays a buy trade: balance part taken, shares coded; shares no longer left go back to the balance. */
	private void complete(Trade t, String ip, long now) {
		t.m.balance -= t.reqBalance;
		for (long[] it : t.items) {
			Round r = rounds.get(it[0]);
			int n = r.status == 1 ? (int) Math.min(it[1], r.limit - r.sold) : 0;
			t.m.balance += (it[1] - n) * r.p.eachPrice;
			if (n == 0) {
				continue;
			}
			Purchase pu = new Purchase();
			pu.r = r;
			pu.m = t.m;
			pu.nums = n;
			pu.at = now;
			pu.ip = ip;
			for (int k = 0; k < n; k++) {
				pu.codes.add(String.valueOf(FIRST_CODE + r.sold + k));
			}
			r.sold += n;
			purchases.add(pu);
			if (r.sold == r.limit) {
				sellOut(r, now);
			}
		}
		t.status = 1;
	}

	private void sellOut(final Round r, long now) {
		r.status = 4;
		r.finishAt = now;
		r.drawAt = now + drawDelay;
		r.lastBuys = new ArrayList<Purchase>(purchases.subList(Math.max(0, purchases.size() - LAST_BUYS), purchases.size()));
		for (Purchase pu : r.lastBuys) {
			r.totalHms += hms(pu.at);
		}
		r.yushu = (int) (r.totalHms % r.limit);
		r.luckyNumber = String.valueOf(FIRST_CODE + r.yushu);
		for (Purchase pu : purchases) {
			if (pu.r == r && pu.codes.contains(r.luckyNumber)) {
				r.winPurchase = pu;
			}
		}
		openRound(r.p, r.qishu + 1);
		Runnable draw = new Runnable() {
			@Override
			public void run() {
				synchronized (StubServer.this) {
					r.openStatus = 1;
					Lucky l = new Lucky();
					l.id = nextLucky++;
					l.r = r;
					luckies.add(l);
				}
			}
		};
		if (r.drawAt > System.currentTimeMillis()) {
			timer.schedule(draw, drawDelay, TimeUnit.MILLISECONDS);
		} else {
			draw.run(); // a sale in the past (the seeded history) is drawn at once
		}
	}

	// ---------------------------------------------------------------- state helpers

	private Round openRound(Product p, long qishu) {
		Round r = new Round();
		r.id = nextRound++;
		r.p = p;
		r.qishu = qishu;
		r.limit = p.shares;
		rounds.put(r.id, r);
		return r;
	}

	private Round current(Product p) {
		Round last = null;
		for (Round r : rounds.values()) {
			last = r.p == p ? r : last;
		}
		return last;
	}

	/** Sold-out rounds (of one product, or all), the latest sell-out first. */
	private List<Round> closedRounds(Product p) {
		List<Round> list = new ArrayList<Round>();
		for (Round r : rounds.values()) {
			if (r.status == 4 && (p == null || r.p == p)) {
				list.add(r);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.finishAt, a.finishAt));
		return list;
	}

	private Product product(long id) {
		for (Product p : products) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	private Member member(String mobile) {
		for (Member u : members.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	private Member newMember(String mobile, String password, String name) {
		Member u = new Member();
		u.id = nextMember++;
		u.mobile = mobile;
		u.password = password;
		u.name = name != null ? name : "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : u.id);
		u.headImg = "/img/head" + u.id + ".png";
		members.put(u.id, u);
		return u;
	}

	private Map<String, Object> login(Req q, Member u, String msg) {
		String jsid = UUID.randomUUID().toString().replace("-", "");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u);
		sessions.put("jsid:" + jsid, u);
		sessionPairs.put(jsid, token);
		if (q.p.containsKey("loginType")) {
			u.thirdKey = q.s("loginType") + ":" + q.s("token");
		}
		q.setCookies.add("JSESSIONID=" + jsid + "; Path=/");
		q.setCookies.add("autoken=" + token + "; Path=/");
		return m("status", 1, "msg", msg, "userInfo", member(u));
	}

	private Map<String, Object> sms(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(mobile, code);
		return m("status", 1, "msg", "验证码已发送", "checkcode", code);
	}

	private boolean codeOk(String mobile, String code) {
		if (!code.isEmpty() && code.equals(codes.get(mobile))) {
			codes.remove(mobile);
			return true;
		}
		return false;
	}

	private Trade newTrade(Member me, int type, long total, long fromBalance, String cid) {
		Trade t = new Trade();
		t.id = nextTrade++;
		t.m = me;
		t.type = type;
		t.total = total;
		t.reqBalance = fromBalance;
		t.cid = cid;
		t.at = System.currentTimeMillis();
		trades.put(t.id, t);
		return t;
	}

	private int bought(Member u, Round r) {
		int n = 0;
		for (Purchase pu : purchases) {
			n += pu.r == r && pu.m == u ? pu.nums : 0;
		}
		return n;
	}

	/** A member's rounds, latest purchase first: which 0 all, 1 still selling, 4 sold out. */
	private List<Object> joined(Member u, int which) {
		Map<Round, List<Purchase>> by = new LinkedHashMap<Round, List<Purchase>>();
		for (int i = purchases.size() - 1; i >= 0; i--) {
			Purchase pu = purchases.get(i);
			if (pu.m == u && (which == 0 || pu.r.status == which)) {
				if (!by.containsKey(pu.r)) {
					by.put(pu.r, new ArrayList<Purchase>());
				}
				by.get(pu.r).add(pu);
			}
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Round, List<Purchase>> e : by.entrySet()) {
			Map<String, Object> item = orderItem(e.getKey(), e.getValue());
			item.put("activityVo", act(e.getKey()));
			list.add(item);
		}
		return list;
	}

	private Map<String, Object> orderItem(Round r, List<Purchase> ps) {
		List<String> all = new ArrayList<String>();
		int n = 0;
		for (Purchase pu : ps) {
			all.addAll(pu.codes);
			n += pu.nums;
		}
		Collections.sort(all);
		return m("reallyQuantity", n, "orderTime", time(ps.get(0).at, true), "luckyNumberList", all,
				"luckyNumber", r.openStatus == 1 ? r.luckyNumber : null);
	}

	private Map<String, Object> codes(Member u, Round r) {
		if (u == null || r == null) {
			return fail("记录不存在");
		}
		List<Object> items = new ArrayList<Object>();
		for (int i = purchases.size() - 1; i >= 0; i--) {
			Purchase pu = purchases.get(i);
			if (pu.r == r && pu.m == u) {
				items.add(orderItem(r, Collections.singletonList(pu)));
			}
		}
		return m("status", 1, "msg", "ok", "activity", act(r), "totalQuantity", bought(u, r), "orderItems", items);
	}

	private List<Object> wins(Member u) {
		List<Object> list = new ArrayList<Object>();
		for (int i = luckies.size() - 1; i >= 0; i--) {
			if (luckies.get(i).r.winPurchase.m == u) {
				list.add(win(luckies.get(i)));
			}
		}
		return list;
	}

	private Lucky lucky(Member u, long id) {
		for (Lucky l : luckies) {
			if (l.id == id && l.r.winPurchase.m == u) {
				return l;
			}
		}
		return null;
	}

	private Address address(Member u, long id) {
		for (Address a : addresses) {
			if (a.id == id && a.m == u) {
				return a;
			}
		}
		return null;
	}

	private void deal(Lucky l, int status, String desc) {
		l.status = status;
		l.deals.add(0, m("time", time(System.currentTimeMillis(), false), "desc", desc));
	}

	// ---------------------------------------------------------------- JSON views

	private Map<String, Object> member(Member u) {
		Map<String, Object> m = pub(u);
		m.put("mobile", u.mobile);
		m.put("balance", u.balance);
		return m;
	}

	/** What others may see of a member. */
	private Map<String, Object> pub(Member u) {
		return m("id", u.id, "name", u.name, "memberName", u.name, "headImg", url(u.headImg));
	}

	private Map<String, Object> act(Round r) {
		Product p = r.p;
		Map<String, Object> a = m("id", r.id, "status", r.status, "openStatus", r.openStatus, "qishu", r.qishu,
				"sellCount", r.sold, "limitCount", r.limit,
				"productVo", m("id", p.id, "name", p.name, "title", p.title, "img", url("/img/" + p.img),
						"price", p.shares * p.eachPrice, "eachPrice", p.eachPrice),
				"luckyUserInfo", r.openStatus == 1 ? pub(r.winPurchase.m) : m());
		if (r.status == 4 && r.openStatus == 0) {
			a.put("remainSecond", Math.max(0, (r.drawAt - System.currentTimeMillis() + 999) / 1000));
		}
		if (r.openStatus == 1) {
			a.putAll(m("luckyNumber", r.luckyNumber, "luckyOrderNum", bought(r.winPurchase.m, r),
					"luckyOrderDate", time(r.winPurchase.at, true), "openDate", time(r.drawAt, false)));
		}
		return a;
	}

	private Map<String, Object> goods(Round r) {
		Product p = r.p;
		return m("activityId", r.id, "goodsId", p.id, "goodsName", p.name, "goodsImagePath", url("/img/" + p.img),
				"goodsQiShu", r.qishu, "goodsLimitNumber", r.limit, "goodsBuyNumber", r.sold,
				"goodsDescription", p.title, "goodsPrice", p.shares * p.eachPrice,
				"eachPrice", p.eachPrice);
	}

	private Map<String, Object> win(Lucky l) {
		return m("id", l.id, "status", l.status, "statusDesc", LUCKY_DESC[l.status], "luckyNumber", l.r.luckyNumber,
				"activityVo", act(l.r));
	}

	private static Map<String, Object> address(Address a) {
		return m("id", a.id, "receiver", a.receiver, "mobile", a.mobile, "province", a.province, "city", a.city,
				"district", a.district, "street", a.street);
	}

	private static Map<String, Object> trade(Trade t) {
		return m("tradeId", t.id, "status", t.status, "cid", t.cid, "tradeType", t.type, "reqFee", t.total,
				"reqBalance", t.reqBalance, "reqPoint", 0, "payType", 1, "paidFee", t.total - t.reqBalance);
	}

	private Map<String, Object> page(Req q, List<?> all, String key) {
		int page = (int) Math.max(1, q.n("page"));
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return m("status", 1, "msg", "ok", "page", page, "pageSize", PAGE, "totalRecords", all.size(),
				key, new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + PAGE))));
	}

	private static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			map.put((String) kv[i], kv[i + 1]);
		}
		return map;
	}

	private static Map<String, Object> ok() {
		return m("status", 1, "msg", "ok");
	}

	private static Map<String, Object> fail(String msg) {
		return m("status", 0, "msg", msg);
	}

	private String url(String path) {
		return "http://" + host + path;
	}

	private static JsonObject json(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String k) {
		return str(o, k, "");
	}

	/** The string at k, or else (absent or null) the old value, or "". */
	private static String str(JsonObject o, String k, String old) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : old == null ? "" : old;
	}

	private static long num(JsonObject o, String k) {
		try {
			return o.get(k).getAsLong();
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String time(long at, boolean millis) {
		return new SimpleDateFormat(millis ? "yyyy-MM-dd HH:mm:ss.SSS" : "yyyy-MM-dd HH:mm:ss").format(new Date(at));
	}

	static long hms(long at) {
		return Long.parseLong(new SimpleDateFormat("HHmmssSSS").format(new Date(at)));
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].replaceAll("\\D", "")) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- pictures and pages

	/** A plain w x h PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0);
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	private static String page(String path) {
		String body;
		if (path.equals("/discovery.html")) {
			body = "<h3>发现</h3><p>每天都有新商品上架，一元即可参与。</p>"
					+ "<p><a href=\"kxdb://kaixin1000.com/?type=2\">去夺宝</a></p>"
					+ "<p><a href=\"/more.html\">了解更多</a></p>";
		} else if (path.equals("/more.html")) {
			body = "<h3>更多</h3><p>每件商品分成若干份，每份一个号码；份数售完后按公开规则计算出幸运号码。</p>"
					+ "<p><a href=\"/protocol_zc.html\">服务协议</a></p>";
		} else if (path.equals("/protocol_zc.html")) {
			body = "<h3>服务协议</h3><p>参与即表示同意本协议。</p>";
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>开心夺宝</title></head><body>" + body
				+ "</body></html>";
	}
}

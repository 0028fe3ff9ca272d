/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The service and the help pages: the service term and its packages, WeChat orders and the pay
 * history, feedback and rating, the FAQ, the after-sale phones, news and offers, the avatar's
 * upload token and saved URL, and a small replacement of Qiniu's form upload server.
 *
 * Packages, phones, FAQ and news are the stand-in's catalogue, read from service-data.txt (beside
 * car-catalog.txt, found the same way); tests may add to it.
 *
 * The service term is a purchase check. The term query answers the device's end as it is; a WeChat
 * order is recorded unpaid, and the WeChat stand-in never pays it: no HTTP call extends a service.
 * Only a test's own Java call markPaid(order) pays an order, which moves the device's end on by the
 * package's months (from the old end, or from now when it has passed).
 *
 * Upload server: the app's Qiniu UploadManager has a FixedZone whose host is this server's, so the
 * SDK's form upload is a POST of multipart/form-data (token, key, file, crc32) to "/"; Backend.serve
 * hands it to formUpload. The token is of the SDK's format "<accessKey>:<sign>:<policy>", policy the
 * URL-safe Base64 of {"scope":"<bucket>","deadline":<unix seconds>} and sign its HMAC-SHA1 under
 * this server's secret. A stored file is served back at "<base>img/<key>".
 *
 * Java calls for tests (through Backend.serviceApi()): orders, order, markPaid; feedbacks, grades;
 * uploaded, uploadedKeys, served; clearPackages, addFaq, addNews.
 */
public final class ServiceApi {

	/** What a WeChat order answers as the merchant's app and partner (the pay stand-in checks neither). */
	static final String WX_APP_ID = "wx5723648standin";
	static final String WX_PARTNER_ID = "1900057236";
	private static final String WX_API_KEY = "standin0api0key0for0wechat0sign0";

	/** Upload credentials and bucket; an upload token lasts this long. */
	static final String ACCESS_KEY = "standinAccessKey5723648";
	static final String BUCKET = "rendania";
	static final long UPLOAD_TOKEN_SECONDS = 3600;
	/** The largest file the upload server takes. */
	static final int UPLOAD_MAX_BYTES = 10 << 20;

	/** Within this many days of its end the term query warns (errno 1). */
	static final int WARN_DAYS = 7;

	private Backend b;
	private byte[] uploadSecret;
	private final List<Pack> packs = new ArrayList<>();
	/** After-sale phones {configName, configContent}. */
	private final List<String[]> phones = new ArrayList<>();
	private final List<Faq> faqs = new ArrayList<>();
	private final List<NewsItem> news = new ArrayList<>();
	private final List<Order> orders = new ArrayList<>();
	private final List<Feedback> feedbacks = new ArrayList<>();
	private final List<Grade> grades = new ArrayList<>();
	/** Files stored by the upload server, by key. */
	private final Map<String, byte[]> uploads = new LinkedHashMap<>();
	/** Keys of stored files served back at img/<key>, in the order they were fetched. */
	private final List<String> served = new ArrayList<>();
	private int nextOrder = 1;
	private int nextUpload = 1;

	void register(Backend backend) {
		b = backend;
		b.serviceApi = this;
		uploadSecret = new byte[20];
		b.random.nextBytes(uploadSecret);
		load();
		b.route("kRequestUrlPackageList", this::packages);
		b.route("kRequestUrlWeixinPayOrder", this::weixinPayOrder);
		b.route("kRequestUrlVehicleSearchEffectiveTime", this::effectiveTime);
		b.route("kRequestUrlServicePayHistory", this::payHistory);
		b.route("FeedBackUrl", this::feedback);
		b.route("GradeUrl", this::grade);
		b.route("KRequestUrlAllFAQ", this::faq);
		b.route("OneTouchCallingURL", this::afterSalePhones);
		b.route("NewsSearchURL", this::newsList);
		b.route("NewsDetailURL", this::newsDetail);
		b.route("UpLoadPictureTokenURL", r -> {
			r.user();
			return newUploadToken();
		});
		b.route("SaveUpLoadPictureURL", this::savePicture);
	}

	// ---------------------------------------------------------------- service term and packages

	/** PayServiceBean list [{"packId","packName","price"}] of the organisation, for the brand. errno 1 no orgCode. */
	private Object packages(Request r) throws Refusal {
		r.user();
		String orgCode = r.param("orgCode");
		if (orgCode.isEmpty()) {
			throw new Refusal(1, "机构编码为空");
		}
		JsonArray array = new JsonArray();
		for (Pack pack : packs) {
			if (pack.fits(orgCode, r.param("brandId"))) {
				JsonObject o = new JsonObject();
				o.addProperty("packId", pack.packId);
				o.addProperty("packName", pack.packName);
				o.addProperty("price", pack.price);
				array.add(o);
			}
		}
		return array;
	}

	/**
	 * The service term of the device (equipmentId = its code) on a car of the user: errno 0 with the
	 * end "yyyy-MM-dd HH:mm:ss", errno 1 {"remainTime":days} when it ends within WARN_DAYS, errno 2
	 * when it has ended, errno 3 unknown device.
	 */
	private Object effectiveTime(Request r) throws Refusal {
		Device device = memberDevice(r.user(), r.param("equipmentId"), 3);
		LocalDateTime now = Backend.now();
		if (!device.serviceInForce(now)) {
			throw new Refusal(2, "服务已到期");
		}
		long seconds = Duration.between(now, device.serviceEnd).getSeconds();
		if (seconds <= WARN_DAYS * 86400L) {
			JsonObject o = new JsonObject();
			o.addProperty("remainTime", (seconds + 86399) / 86400);
			throw new Refusal(1, o);
		}
		return Backend.format(device.serviceEnd);
	}

	/**
	 * A WeChat order for the package on the device: recorded unpaid, answered as the object the app
	 * fills its PayReq from {"appid","partnerid","prepayid","package","noncestr","timestamp","sign",
	 * "orderCode","totalPrice"}. errno 1 unknown package, not for this car, or another price;
	 * 2 unknown device.
	 */
	private Object weixinPayOrder(Request r) throws Refusal {
		User user = r.user();
		Device device = memberDevice(user, r.param("equipmentId"), 2);
		Car car = b.cars.get(device.vehicleId);
		Pack pack = pack(r.param("packId"));
		if (pack == null || !pack.fits(car.orgCode, car.brandId)) {
			throw new Refusal(1, "套餐不存在");
		}
		if (!samePrice(pack.price, r.param("price"))) {
			throw new Refusal(1, "套餐价格不符");
		}
		Order order = newOrder(user, r.param("appId"), device.equipmentCode, pack.packId, pack.packName,
				pack.price, pack.months);
		return wxOrder(order);
	}

	/**
	 * PayServiceHistory list: the device's paid orders, newest first, one group per year of payment,
	 * [{"payServiceHistoryList":[{"orderCode","packageName","totalPrice"}]}]; [] when none. errno 1
	 * unknown device.
	 */
	private Object payHistory(Request r) throws Refusal {
		Device device = memberDevice(r.user(), r.param("equipmentId"), 1);
		Map<Integer, JsonArray> years = new LinkedHashMap<>();
		for (Order order : paidNewestFirst(device.equipmentCode)) {
			JsonObject o = new JsonObject();
			o.addProperty("orderCode", order.orderCode);
			o.addProperty("packageName", order.packageName);
			o.addProperty("totalPrice", order.totalPrice);
			years.computeIfAbsent(order.paidTime.getYear(), k -> new JsonArray()).add(o);
		}
		JsonArray groups = new JsonArray();
		for (JsonArray records : years.values()) {
			JsonObject group = new JsonObject();
			group.add("payServiceHistoryList", records);
			groups.add(group);
		}
		return groups;
	}

	// ---------------------------------------------------------------- orders

	private Order newOrder(User user, String appId, String target, String packId, String packageName,
			String totalPrice, int months) {
		LocalDateTime now = Backend.now();
		String stamp = now.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		Order order = new Order(String.format("S%s%04d", stamp, nextOrder++), "wx" + stamp + hex(8), user.id, appId,
				target, packId, packageName, totalPrice, months, now);
		orders.add(order);
		Backend.log("order " + order.orderCode + " (" + order.prepayId + ") " + packageName + " " + totalPrice
				+ " for " + target + ": unpaid");
		return order;
	}

	/** The object the app fills its PayReq from, signed as WeChat's app pay asks. */
	private JsonObject wxOrder(Order order) {
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("appid", WX_APP_ID);
		fields.put("noncestr", hex(16));
		fields.put("package", "Sign=WXPay");
		fields.put("partnerid", WX_PARTNER_ID);
		fields.put("prepayid", order.prepayId);
		fields.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder text = new StringBuilder();
		JsonObject o = new JsonObject();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			o.addProperty(e.getKey(), e.getValue());
		}
		text.append("key=").append(WX_API_KEY);
		o.addProperty("sign", md5(text.toString()).toUpperCase(Locale.ROOT));
		o.addProperty("orderCode", order.orderCode);
		o.addProperty("totalPrice", order.totalPrice);
		return o;
	}

	private List<Order> paidNewestFirst(String target) {
		List<Order> list = new ArrayList<>();
		for (Order order : orders) {
			if (order.target.equals(target) && order.paid) {
				list.add(order);
			}
		}
		list.sort((x, y) -> y.paidTime.compareTo(x.paidTime));
		return list;
	}

	// ---------------------------------------------------------------- feedback and rating

	/** Stores the feedback: errno 1 empty content, 2 longer than 500 characters. */
	private Object feedback(Request r) throws Refusal {
		User user = r.user();
		String content = r.param("content");
		if (content.isEmpty()) {
			throw new Refusal(1, "反馈内容不能为空");
		}
		if (content.length() > 500) {
			throw new Refusal(2, "反馈内容不能超过500字");
		}
		feedbacks.add(new Feedback(user.id, user.userName, r.param("appId"), r.param("type"), content, Backend.now()));
		return "";
	}

	/** Stores the rating of the product (pScore) and the service (sScore): errno 1 a score outside 1..5. */
	private Object grade(Request r) throws Refusal {
		User user = r.user();
		int product = score(r.param("pScore"));
		int service = score(r.param("sScore"));
		grades.add(new Grade(user.id, user.userName, r.param("appId"), product, service, Backend.now()));
		return "";
	}

	private static int score(String text) throws Refusal {
		int score;
		try {
			score = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			score = 0;
		}
		if (score < 1 || score > 5) {
			throw new Refusal(1, "请选择1到5星评分");
		}
		return score;
	}

	// ---------------------------------------------------------------- help: FAQ and after-sale phones

	/**
	 * FAQbean {"faqList":[{"problem","briefing","answer"}]} of the organisation: faqId picks one
	 * question, problem searches the questions and their briefings (case ignored); firstIndex is the
	 * offset and maxResults the page size (10 by default). No token is sent.
	 */
	private Object faq(Request r) {
		String faqId = r.param("faqId");
		String search = r.param("problem").toLowerCase(Locale.ROOT);
		List<Faq> found = new ArrayList<>();
		for (Faq faq : faqs) {
			if (!faq.orgCode.equals(r.param("orgCode"))) {
				continue;
			}
			if (!faqId.isEmpty() && !faq.faqId.equals(faqId)) {
				continue;
			}
			if (!search.isEmpty() && !faq.problem.toLowerCase(Locale.ROOT).contains(search)
					&& !faq.briefing.toLowerCase(Locale.ROOT).contains(search)) {
				continue;
			}
			found.add(faq);
		}
		int first = number(r.param("firstIndex"), 0, 0, Integer.MAX_VALUE);
		int max = number(r.param("maxResults"), 10, 1, 100);
		JsonArray list = new JsonArray();
		for (int i = first; i < found.size() && i < first + max; i++) {
			Faq faq = found.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("problem", faq.problem);
			o.addProperty("briefing", faq.briefing);
			o.addProperty("answer", faq.answer);
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("faqList", list);
		return data;
	}

	/** [{"configName","configContent"}]; no parameters. */
	private Object afterSalePhones(Request r) {
		JsonArray array = new JsonArray();
		for (String[] phone : phones) {
			JsonObject o = new JsonObject();
			o.addProperty("configName", phone[0]);
			o.addProperty("configContent", phone[1]);
			array.add(o);
		}
		return array;
	}

	// ---------------------------------------------------------------- news

	/**
	 * News list of one tab (type "0" news, "1" offers), newest first, without newsContent:
	 * [{"id","mainTitle","subTitle","createTime","newsIcon"}]. firstIndex is the page number as
	 * NewsActivity counts it (0, 1, 2...), maxResults the page size (20 by default). errno 1 other type.
	 */
	private Object newsList(Request r) throws Refusal {
		r.user();
		String type = r.param("type");
		if (!"0".equals(type) && !"1".equals(type)) {
			throw new Refusal(1, "资讯类型不正确");
		}
		List<NewsItem> tab = new ArrayList<>();
		for (NewsItem item : news) {
			if (item.type.equals(type)) {
				tab.add(item);
			}
		}
		tab.sort((x, y) -> y.createTime.compareTo(x.createTime));
		int max = number(r.param("maxResults"), 20, 1, 100);
		long first = (long) number(r.param("firstIndex"), 0, 0, Integer.MAX_VALUE) * max;
		JsonArray array = new JsonArray();
		for (long i = first; i < tab.size() && i < first + max; i++) {
			array.add(tab.get((int) i).toJson(b.baseUrl(), false));
		}
		return array;
	}

	/** One News with its newsContent (HTML). errno 1 unknown id. */
	private Object newsDetail(Request r) throws Refusal {
		r.user();
		for (NewsItem item : news) {
			if (item.id.equals(r.param("id"))) {
				return item.toJson(b.baseUrl(), true);
			}
		}
		throw new Refusal(1, "资讯不存在");
	}

	// ---------------------------------------------------------------- avatar and the upload server

	/**
	 * Saves headUri (the new picture's full URL, whose last segment is the uploaded key) on the user;
	 * the replaced picture (oldKey, when it is the user's current one) is deleted. errno 1 empty
	 * headUri, 2 nothing uploaded under that key.
	 */
	private Object savePicture(Request r) throws Refusal {
		User user = r.user();
		String headUri = r.param("headUri");
		if (headUri.isEmpty()) {
			throw new Refusal(1, "图片地址为空");
		}
		String key = headUri.substring(headUri.lastIndexOf('/') + 1);
		if (!uploads.containsKey(key)) {
			throw new Refusal(2, "图片未上传");
		}
		String oldKey = r.param("oldKey");
		if (!oldKey.isEmpty() && !oldKey.equals(key) && user.headUri.endsWith("/" + oldKey)) {
			uploads.remove(oldKey);
		}
		user.headUri = headUri;
		return "";
	}

	/** A token for the upload server: "<accessKey>:<sign>:<policy>". */
	private String newUploadToken() {
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", BUCKET);
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + UPLOAD_TOKEN_SECONDS);
		String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
		return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
	}

	/**
	 * The SDK's form upload (POST multipart/form-data at "/"): stores the file under its key (the
	 * file's hash when no key is sent) and answers {"key","hash"}; refusals are HTTP statuses with
	 * {"error"} as the SDK reads them: 400 bad form or no file, 401 bad or out-of-date token, 406 crc32
	 * differs, 413 too large, 614 another file has the key.
	 */
	void formUpload(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		int status = 200;
		JsonObject answer = new JsonObject();
		try {
			Map<String, byte[]> form = multipart(body, exchange.getRequestHeaders().getFirst("Content-Type"));
			String key = checkToken(text(form.get("token")), form.containsKey("key") ? text(form.get("key")) : null);
			byte[] file = form.get("file");
			if (file == null) {
				throw new UploadRefusal(400, "file not specified in multipart");
			}
			if (file.length > UPLOAD_MAX_BYTES) {
				throw new UploadRefusal(413, "request entity too large");
			}
			if (form.containsKey("crc32")) {
				CRC32 crc = new CRC32();
				crc.update(file);
				if (!String.valueOf(crc.getValue()).equals(text(form.get("crc32")))) {
					throw new UploadRefusal(406, "crc32 not match");
				}
			}
			String hash = etag(file);
			if (key == null) {
				key = hash;
			}
			synchronized (b) {
				byte[] old = uploads.get(key);
				if (old != null && !Arrays.equals(old, file)) {
					throw new UploadRefusal(614, "file exists");
				}
				uploads.put(key, file);
			}
			answer.addProperty("key", key);
			answer.addProperty("hash", hash);
		} catch (UploadRefusal refusal) {
			status = refusal.status;
			answer.addProperty("error", refusal.getMessage());
		}
		String text = answer.toString();
		Backend.log("POST / (upload, " + body.length + " bytes) -> " + (status != 200 ? "HTTP " + status + " " : "") + text);
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		String reqId;
		synchronized (b) {
			reqId = "standin" + (nextUpload++);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.getResponseHeaders().set("X-Reqid", reqId);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Serves a stored upload at img/<key>; false when nothing is stored under the key. */
	boolean serveUpload(HttpExchange exchange, String key) throws IOException {
		byte[] bytes;
		synchronized (b) {
			bytes = uploads.get(key);
			if (bytes != null) {
				served.add(key);
			}
		}
		if (bytes == null) {
			return false;
		}
		String lower = key.toLowerCase(Locale.ROOT);
		String type = lower.endsWith(".png") ? "image/png"
				: lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
		return true;
	}

	/** Checks the token; returns the key to store under (the sent one, or null). */
	private String checkToken(String token, String key) throws UploadRefusal {
		String[] parts = token == null ? new String[0] : token.split(":");
		if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
			throw new UploadRefusal(401, "bad token");
		}
		JsonObject policy;
		try {
			policy = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8))
					.getAsJsonObject();
		} catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
			throw new UploadRefusal(401, "bad token");
		}
		if (!policy.has("deadline") || policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
			throw new UploadRefusal(401, "token out of date");
		}
		String scope = policy.has("scope") ? policy.get("scope").getAsString() : "";
		int colon = scope.indexOf(':');
		if (!BUCKET.equals(colon < 0 ? scope : scope.substring(0, colon))) {
			throw new UploadRefusal(401, "bad token");
		}
		if (colon >= 0 && key != null && !scope.substring(colon + 1).equals(key)) {
			throw new UploadRefusal(401, "key doesn't match with scope");
		}
		return key;
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) throws UploadRefusal {
		String boundary = null;
		if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			for (String param : contentType.split(";")) {
				param = param.trim();
				if (param.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
					boundary = param.substring(9).replace("\"", "");
				}
			}
		}
		if (boundary == null || boundary.isEmpty()) {
			throw new UploadRefusal(400, "invalid multipart format");
		}
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new LinkedHashMap<>();
		int pos = indexOf(body, first, 0);
		if (pos < 0) {
			throw new UploadRefusal(400, "invalid multipart format");
		}
		pos += first.length;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int headersEnd = indexOf(body, blank, pos);
			if (headersEnd < 0) {
				throw new UploadRefusal(400, "invalid multipart format");
			}
			String headers = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
			int start = headersEnd + blank.length;
			int end = indexOf(body, next, start);
			if (end < 0) {
				throw new UploadRefusal(400, "invalid multipart format");
			}
			String name = fieldName(headers);
			if (name != null) {
				parts.put(name, Arrays.copyOfRange(body, start, end));
			}
			pos = end + next.length;
		}
		return parts;
	}

	private static String fieldName(String headers) {
		for (String line : headers.split("\r\n")) {
			if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
				for (String param : line.split(";")) {
					param = param.trim();
					if (param.startsWith("name=")) {
						return param.substring(5).replace("\"", "");
					}
				}
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8).trim();
	}

	/** The storage's hash of a file: 0x16 + SHA-1 (one 4 MB block) or 0x96 + SHA-1 of the blocks' SHA-1s. */
	static String etag(byte[] data) {
		int block = 4 << 20;
		byte[] digest;
		byte prefix;
		if (data.length <= block) {
			digest = sha1(data);
			prefix = 0x16;
		} else {
			java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
			for (int start = 0; start < data.length; start += block) {
				all.writeBytes(sha1(Arrays.copyOfRange(data, start, Math.min(data.length, start + block))));
			}
			digest = sha1(all.toByteArray());
			prefix = (byte) 0x96;
		}
		byte[] out = new byte[digest.length + 1];
		out[0] = prefix;
		System.arraycopy(digest, 0, out, 1, digest.length);
		return base64(out);
	}

	private String sign(String encodedPolicy) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(uploadSecret, "HmacSHA1"));
			return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String base64(byte[] bytes) {
		return Base64.getUrlEncoder().encodeToString(bytes);
	}

	private static byte[] sha1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte d : digest) {
				hex.append(String.format("%02x", d));
			}
			return hex.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A refused upload: the HTTP status and the SDK's "error" text. */
	private static final class UploadRefusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int status;

		UploadRefusal(int status, String error) {
			super(error, null, false, false);
			this.status = status;
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The device with this code (or hardware id) bound to a car of the user; errno otherwise. */
	private Device memberDevice(User user, String code, int errno) throws Refusal {
		Device device = b.device(code);
		Car car = device == null || device.vehicleId == null ? null : b.cars.get(device.vehicleId);
		if (car == null || car.device != device || !car.members.containsKey(user.id)) {
			throw new Refusal(errno, "设备不存在");
		}
		return device;
	}

	private Pack pack(String packId) {
		for (Pack pack : packs) {
			if (pack.packId.equals(packId)) {
				return pack;
			}
		}
		return null;
	}

	private static boolean samePrice(String a, String b) {
		try {
			return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static int number(String text, int fallback, int min, int max) {
		int value;
		try {
			value = Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
		return Math.max(min, Math.min(max, value));
	}

	private String hex(int bytes) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes; i++) {
			hex.append(String.format("%02x", b.random.nextInt(256)));
		}
		return hex.toString();
	}

	// ---------------------------------------------------------------- catalogue

	private void load() {
		try (InputStream in = Catalog.open("service-data.txt")) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String kind = line.substring(0, line.indexOf('|'));
				String[] f;
				switch (kind) {
				case "pack":
					f = fields(line, 7);
					packs.add(new Pack(f[1], f[2], f[3], f[4], f[5], Integer.parseInt(f[6])));
					break;
				case "phone":
					f = fields(line, 3);
					phones.add(new String[] { f[1], f[2] });
					break;
				case "faq":
					f = fields(line, 6);
					faqs.add(new Faq(f[1], f[2], f[3], f[4], f[5]));
					break;
				case "news":
					f = fields(line, 8);
					news.add(new NewsItem(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
					break;
				default:
					throw new IllegalStateException("service-data.txt: " + line);
				}
			}
		} catch (IOException | RuntimeException e) {
			throw new IllegalStateException("service-data.txt", e);
		}
	}

	private static String[] fields(String line, int count) {
		String[] f = line.split("\\|", count);
		if (f.length != count) {
			throw new IllegalStateException("service-data.txt: " + line);
		}
		return f;
	}

	// ---------------------------------------------------------------- Java calls for tests

	/** The orders made for a device (equipment code), oldest first. */
	public List<Order> orders(String equipmentCode) {
		synchronized (b) {
			List<Order> list = new ArrayList<>();
			for (Order order : orders) {
				if (order.target.equals(equipmentCode)) {
					list.add(order);
				}
			}
			return list;
		}
	}

	/** The order with this order code or prepay id (PayReq.prepayId), or null. */
	public Order order(String orderCodeOrPrepayId) {
		synchronized (b) {
			for (Order order : orders) {
				if (order.orderCode.equals(orderCodeOrPrepayId) || order.prepayId.equals(orderCodeOrPrepayId)) {
					return order;
				}
			}
			return null;
		}
	}

	/**
	 * Pays the order, as WeChat's payment notice would: a service order moves the device's service
	 * end on by the package's months, from the old end or from now when it has passed. Only a test
	 * calls this; no HTTP call does. Paying a paid order changes nothing.
	 */
	public Order markPaid(String orderCodeOrPrepayId) {
		synchronized (b) {
			Order order = order(orderCodeOrPrepayId);
			if (order == null) {
				throw new IllegalArgumentException("no order " + orderCodeOrPrepayId);
			}
			if (order.paid) {
				return order;
			}
			LocalDateTime now = Backend.now();
			order.paid = true;
			order.paidTime = now;
			Device device = b.device(order.target);
			LocalDateTime from = device.serviceInForce(now) ? device.serviceEnd : now;
			b.setServiceEnd(device.equipmentCode, from.plusMonths(order.months));
			Backend.log("order " + order.orderCode + " paid");
			return order;
		}
	}

	public List<Feedback> feedbacks() {
		synchronized (b) {
			return new ArrayList<>(feedbacks);
		}
	}

	public List<Grade> grades() {
		synchronized (b) {
			return new ArrayList<>(grades);
		}
	}

	/** The file stored under the key, or null. */
	public byte[] uploaded(String key) {
		synchronized (b) {
			byte[] bytes = uploads.get(key);
			return bytes == null ? null : bytes.clone();
		}
	}

	/** The keys of stored files fetched at img/<key> so far, in order. */
	public List<String> served() {
		synchronized (b) {
			return new ArrayList<>(served);
		}
	}

	public List<String> uploadedKeys() {
		synchronized (b) {
			return new ArrayList<>(uploads.keySet());
		}
	}

	public void clearPackages() {
		synchronized (b) {
			packs.clear();
		}
	}

	/** A question of the organisation; returns its faqId. */
	public String addFaq(String orgCode, String problem, String briefing, String answer) {
		synchronized (b) {
			int max = 0;
			for (Faq faq : faqs) {
				max = Math.max(max, number(faq.faqId, 0, 0, Integer.MAX_VALUE));
			}
			String id = String.valueOf(max + 1);
			faqs.add(new Faq(id, orgCode, problem, briefing, answer));
			return id;
		}
	}

	/** A news item (type "0") or offer ("1") made now; returns its id. */
	public String addNews(String type, String mainTitle, String subTitle, String content) {
		synchronized (b) {
			int max = 0;
			for (NewsItem item : news) {
				max = Math.max(max, number(item.id, 0, 0, Integer.MAX_VALUE));
			}
			String id = String.valueOf(max + 1);
			news.add(new NewsItem(id, type, Backend.format(Backend.now()), mainTitle, subTitle, "news/" + id + ".png",
					content));
			return id;
		}
	}

	// ---------------------------------------------------------------- records

	/** A WeChat order of a service package for a device. */
	public static final class Order {
		public final String orderCode;
		/** What the app puts in PayReq.prepayId. */
		public final String prepayId;
		public final int userId;
		public final String appId;
		/** The device's equipment code. */
		public final String target;
		public final String packId;
		public final String packageName;
		public final String totalPrice;
		public final int months;
		public final LocalDateTime createTime;
		public boolean paid;
		public LocalDateTime paidTime;

		Order(String orderCode, String prepayId, int userId, String appId, String target, String packId,
				String packageName, String totalPrice, int months, LocalDateTime createTime) {
			this.orderCode = orderCode;
			this.prepayId = prepayId;
			this.userId = userId;
			this.appId = appId;
			this.target = target;
			this.packId = packId;
			this.packageName = packageName;
			this.totalPrice = totalPrice;
			this.months = months;
			this.createTime = createTime;
		}
	}

	/** One feedback as sent. */
	public static final class Feedback {
		public final int userId;
		public final String userName;
		public final String appId;
		public final String type;
		public final String content;
		public final LocalDateTime time;

		Feedback(int userId, String userName, String appId, String type, String content, LocalDateTime time) {
			this.userId = userId;
			this.userName = userName;
			this.appId = appId;
			this.type = type;
			this.content = content;
			this.time = time;
		}
	}

	/** One rating: product and service, 1..5 stars each. */
	public static final class Grade {
		public final int userId;
		public final String userName;
		public final String appId;
		public final int pScore;
		public final int sScore;
		public final LocalDateTime time;

		Grade(int userId, String userName, String appId, int pScore, int sScore, LocalDateTime time) {
			this.userId = userId;
			this.userName = userName;
			this.appId = appId;
			this.pScore = pScore;
			this.sScore = sScore;
			this.time = time;
		}
	}

	private static final class Pack {
		final String packId;
		final String orgCode;
		final List<String> brandIds;
		final String packName;
		final String price;
		final int months;

		Pack(String packId, String orgCode, String brandIds, String packName, String price, int months) {
			this.packId = packId;
			this.orgCode = orgCode;
			this.brandIds = "*".equals(brandIds) ? Collections.<String>emptyList() : Arrays.asList(brandIds.split(","));
			this.packName = packName;
			this.price = price;
			this.months = months;
		}

		boolean fits(String orgCode, String brandId) {
			return this.orgCode.equals(orgCode) && (brandIds.isEmpty() || brandIds.contains(brandId));
		}
	}

	private static final class Faq {
		final String faqId;
		final String orgCode;
		final String problem;
		final String briefing;
		final String answer;

		Faq(String faqId, String orgCode, String problem, String briefing, String answer) {
			this.faqId = faqId;
			this.orgCode = orgCode;
			this.problem = problem;
			this.briefing = briefing;
			this.answer = answer;
		}
	}

	private static final class NewsItem {
		final String id;
		final String type;
		final String createTime;
		final String mainTitle;
		final String subTitle;
		final String icon;
		final String content;

		NewsItem(String id, String type, String createTime, String mainTitle, String subTitle, String icon,
				String content) {
			this.id = id;
			this.type = type;
			this.createTime = createTime;
			this.mainTitle = mainTitle;
			this.subTitle = subTitle;
			this.icon = icon;
			this.content = content;
		}

		/** News: newsIcon as a full URL; newsContent only with the detail. */
		JsonObject toJson(String baseUrl, boolean withContent) {
			JsonObject o = new JsonObject();
			o.addProperty("id", id);
			o.addProperty("mainTitle", mainTitle);
			o.addProperty("subTitle", subTitle);
			o.addProperty("createTime", createTime);
			o.addProperty("newsIcon", baseUrl + "img/" + icon);
			if (withContent) {
				o.addProperty("newsContent", content);
			}
			return o;
		}
	}
}

/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Traffic violations and agent orders.
 *
 * The violations are the ones a test puts in for a licence plate (Backend.addViolation); a query
 * answers them for the car with that plate. The traffic bureau of the plate's province (its first
 * character, e.g. "粤") needs the car's VIN and engine number; when the values sent lack one the
 * query is refused with errno 1 (VIN), 2 (engine number) or 3 (both), and the app asks for them.
 * Each province also has its agent rules: "99" in DrivingLicense / MajorViolation means an order
 * there needs a photo of the vehicle licence (行驶证, kept per car) / the driving licence (驾驶证,
 * kept per user). An order is unpaid ("NeedPay"), and the WeChat order made for it stays unpaid:
 * nothing moves it on.
 *
 * Java calls for tests: a province bureau's state (setBureauErrno), the orders made (orders) and the
 * licence photos saved (vehicleLicenceUrl, driverLicenceUrl). They are reached through
 * Backend.violationApi().
 */
public final class ViolationApi {

	/** The order state an unpaid order has, as the details screen maps it. */
	public static final String NEED_PAY = "NeedPay";

	/** "99" in a province's rule: the photo is needed. */
	public static final String NEEDED = "99";

	/** Province name and plate character. The municipalities and 广东 also want the driving licence. */
	private static final String[][] PROVINCES = {
			{ "北京", "京" }, { "天津", "津" }, { "河北", "冀" }, { "山西", "晋" }, { "内蒙古", "蒙" },
			{ "辽宁", "辽" }, { "吉林", "吉" }, { "黑龙江", "黑" }, { "上海", "沪" }, { "江苏", "苏" },
			{ "浙江", "浙" }, { "安徽", "皖" }, { "福建", "闽" }, { "江西", "赣" }, { "山东", "鲁" },
			{ "河南", "豫" }, { "湖北", "鄂" }, { "湖南", "湘" }, { "广东", "粤" }, { "广西", "桂" },
			{ "海南", "琼" }, { "重庆", "渝" }, { "四川", "川" }, { "贵州", "贵" }, { "云南", "云" },
			{ "西藏", "藏" }, { "陕西", "陕" }, { "甘肃", "甘" }, { "青海", "青" }, { "宁夏", "宁" },
			{ "新疆", "新" } };
	private static final String DRIVER_LICENCE_PROVINCES = "京津沪渝粤";

	private static final DateTimeFormatter PREPAY_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

	private Backend b;
	private final Map<String, Province> provinces = new LinkedHashMap<>();
	private final Map<String, Order> orders = new LinkedHashMap<>();
	/** Vehicle licence (行驶证) photo URL per vehicle id. */
	private final Map<String, String> vehicleLicences = new LinkedHashMap<>();
	/** Driving licence (驾驶证) photo URL per user id. */
	private final Map<Integer, String> driverLicences = new LinkedHashMap<>();
	private int nextOrderId = 1;

	void register(Backend backend) {
		b = backend;
		b.violationApi = this;
		for (int i = 0; i < PROVINCES.length; i++) {
			Province p = new Province(PROVINCES[i][0], PROVINCES[i][1]);
			p.drivingLicense = NEEDED;
			p.majorViolation = DRIVER_LICENCE_PROVINCES.contains(p.abbr) ? NEEDED : "0";
			provinces.put(p.name, p);
		}
		b.route("kRequestVehiclePeccancyInfo", this::queryPeccancy);
		b.route("sarchPeccancyOrder", this::searchOrder);
		b.route("kRequestInputOrdersRules", this::ordersRules);
		b.route("saveTeafficIdToService", this::saveLicence);
		b.route("savePeccancyOrder", this::saveOrder);
		b.route("payOrder", this::payOrder);
	}

	// ---------------------------------------------------------------- model

	/** A province's traffic bureau and agent rules. */
	public static final class Province {
		public final String name;
		/** The plate's first character. */
		public final String abbr;
		/** NEEDED ("99") when an order needs the vehicle licence photo, else "0". */
		public String drivingLicense = "0";
		/** NEEDED ("99") when an order needs the driving licence photo, else "0". */
		public String majorViolation = "0";
		/** 0 answers; -1 under maintenance, -3 bureau error, -5 queries not supported. */
		public int bureauErrno;

		Province(String name, String abbr) {
			this.name = name;
			this.abbr = abbr;
		}

		/** Provencs, as the order form reads it and sends it back. */
		JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("ProvenceName", name);
			o.addProperty("DrivingLicense", drivingLicense);
			o.addProperty("MajorViolation", majorViolation);
			return o;
		}
	}

	/** An agent order for one violation. */
	public static final class Order {
		public final String id;
		public final String vehicleId;
		public final String licensePlate;
		public final int userId;
		/** The violation's secondaryUniqueCode. */
		public final String uniqueCode;
		public final String violationTime;
		/** The violation as it was when ordered. */
		public final Map<String, String> record;
		/** Contact name and phone. */
		public final String name;
		public final String phone;
		public final String province;
		/** Fine + late fine + agent fee, what the backend charges. */
		public final int preOrderTotal;
		/** The sum the WeChat order was made for (with the app's own fee), or 0 before payOrder. */
		public int totalPrice;
		/** The WeChat prepay id, or "" before payOrder. */
		public String prepayId = "";
		/** NeedPay: nothing moves an order on. */
		public final String status = NEED_PAY;
		public final String vehicleLicenceUrl;
		public final String driverLicenceUrl;
		public final LocalDateTime createTime;

		Order(String id, Car car, int userId, Map<String, String> record, String name, String phone,
				String province, int preOrderTotal, String vehicleLicenceUrl, String driverLicenceUrl,
				LocalDateTime createTime) {
			this.id = id;
			this.vehicleId = car.vehicleId;
			this.licensePlate = car.licensePlate;
			this.userId = userId;
			this.uniqueCode = uniqueCode(record);
			this.violationTime = value(record, "time", "");
			this.record = Collections.unmodifiableMap(new LinkedHashMap<>(record));
			this.name = name;
			this.phone = phone;
			this.province = province;
			this.preOrderTotal = preOrderTotal;
			this.vehicleLicenceUrl = vehicleLicenceUrl;
			this.driverLicenceUrl = driverLicenceUrl;
			this.createTime = createTime;
		}
	}

	// ---------------------------------------------------------------- Java calls for tests

	/** 0 lets the province's bureau answer; -1 maintenance, -3 bureau error, -5 not supported. */
	public void setBureauErrno(String province, int errno) {
		synchronized (b) {
			need(province).bureauErrno = errno;
		}
	}

	/** Every order made, oldest first. */
	public List<Order> orders() {
		synchronized (b) {
			return new ArrayList<>(orders.values());
		}
	}

	/** The vehicle licence photo saved for the car, or null. */
	public String vehicleLicenceUrl(String vehicleId) {
		synchronized (b) {
			return vehicleLicences.get(vehicleId);
		}
	}

	/** The driving licence photo saved for the user, or null. */
	public String driverLicenceUrl(User user) {
		synchronized (b) {
			return driverLicences.get(user.id);
		}
	}

	private Province need(String province) {
		Province p = findProvince(province);
		if (p == null) {
			throw new IllegalArgumentException("no province " + province);
		}
		return p;
	}

	// ---------------------------------------------------------------- endpoints

	/**
	 * GET token, vehicleId, sign, engineNum, vin. PeccancyInfoBean {"errorCode":0,"records":[Records]}:
	 * the plate's violations. sign says which values the user typed ("0" none, "1"
	 * the VIN, "2" the engine number, "3" both). errno 1 / 2 / 3 the VIN / engine number / both
	 * are missing, -5 no bureau for the plate, -1 / -3 the bureau's state, 233 unknown car.
	 */
	private Object queryPeccancy(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 233);
		if (!"0123".contains(r.param("sign")) || r.param("sign").length() != 1) {
			throw new Refusal(233, "查询标志不正确");
		}
		Province province = car.licensePlate.isEmpty() ? null : findProvince(car.licensePlate.substring(0, 1));
		if (province == null) {
			throw new Refusal(-5, "该城市车管所暂不支持违章查询");
		}
		if (province.bureauErrno != 0) {
			throw new Refusal(province.bureauErrno, province.name + "车管所暂时无法查询");
		}
		boolean noVin = !r.param("vin").matches("[A-Za-z0-9]{17}");
		boolean noEngine = !r.param("engineNum").matches("[A-Za-z0-9-]{6,}");
		if (noVin && noEngine) {
			throw new Refusal(3, "需要车架号和发动机号");
		}
		if (noVin) {
			throw new Refusal(1, "需要车架号");
		}
		if (noEngine) {
			throw new Refusal(2, "需要发动机号");
		}
		JsonArray records = new JsonArray();
		for (Map<String, String> record : violationsOf(car.licensePlate)) {
			records.add(recordJson(record));
		}
		JsonObject data = new JsonObject();
		data.addProperty("errorCode", 0);
		data.add("records", records);
		return data;
	}

	/**
	 * POST token, uniqueCode (the licence plate), violationTime. Success ("") when no order was made
	 * for the violation yet; errno 2 with the latest order as {"data":{"OrderDetails":[{..,
	 * "Preorderstatus"}],..},"code":0,"errormsg":""}; errno 1 unknown car.
	 */
	private Object searchOrder(Request r) throws Refusal {
		User user = r.user();
		Car car = carByPlate(r.param("uniqueCode"), user);
		Order order = latestOrder(car.licensePlate, r.param("violationTime"));
		if (order == null) {
			return "";
		}
		throw new Refusal(2, resultJson(order, car));
	}

	/**
	 * GET token, vehicleId. {"role":{"Title","Provencs":[{"ProvenceName","DrivingLicense",
	 * "MajorViolation"}]},"drivingLicense":"0|1","majorViolation":"0|1","drivingUrl","majorUrl"}:
	 * the provinces' rules, and whether (and where) the car's vehicle licence and the user's driving
	 * licence photos are on file. errno 1 unknown car.
	 */
	private Object ordersRules(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 1);
		JsonArray list = new JsonArray();
		for (Province p : provinces.values()) {
			list.add(p.toJson());
		}
		JsonObject role = new JsonObject();
		role.addProperty("Title", "违章代办规则");
		role.add("Provencs", list);
		String drivingUrl = vehicleLicences.getOrDefault(car.vehicleId, "");
		String majorUrl = driverLicences.getOrDefault(user.id, "");
		JsonObject data = new JsonObject();
		data.add("role", role);
		data.addProperty("drivingLicense", drivingUrl.isEmpty() ? "0" : "1");
		data.addProperty("majorViolation", majorUrl.isEmpty() ? "0" : "1");
		data.addProperty("drivingUrl", drivingUrl);
		data.addProperty("majorUrl", majorUrl);
		return data;
	}

	/**
	 * GET token, vehicleId, userId, fileName (the URL it replaces), fileUri (the new photo's URL),
	 * picType ("1" vehicle licence, "2" driving licence). errno 1 unknown car, 2 another user,
	 * 3 bad type, 4 no URL.
	 */
	private Object saveLicence(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 1);
		if (!String.valueOf(user.id).equals(r.param("userId"))) {
			throw new Refusal(2, "用户不匹配");
		}
		String uri = r.param("fileUri");
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			throw new Refusal(4, "证件照片地址不正确");
		}
		switch (r.param("picType")) {
		case "1":
			vehicleLicences.put(car.vehicleId, uri);
			break;
		case "2":
			driverLicences.put(user.id, uri);
			break;
		default:
			throw new Refusal(3, "证件类型不正确");
		}
		return "";
	}

	/**
	 * GET token, vehicleId, userId, uniqueCode (the violation's secondaryUniqueCode), name, phone,
	 * violationTime, jsonStr (the chosen Provencs). {"code":0,"errormsg":"","data":{"id",
	 * "preOrderTotal"}}, preOrderTotal = fine + late fine + agent fee. errno 1 / 2 the province needs
	 * the vehicle / driving licence photo and none is on file; 3 unknown car, 4 unknown violation,
	 * 5 no agent for it, 6 contact missing, 7 unknown province, 8 already ordered, 9 another user.
	 */
	private Object saveOrder(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 3);
		if (!String.valueOf(user.id).equals(r.param("userId"))) {
			throw new Refusal(9, "用户不匹配");
		}
		Map<String, String> record = null;
		for (Map<String, String> v : violationsOf(car.licensePlate)) {
			if (uniqueCode(v).equals(r.param("uniqueCode")) && value(v, "time", "").equals(r.param("violationTime"))) {
				record = v;
			}
		}
		if (record == null) {
			throw new Refusal(4, "违章记录不存在");
		}
		if ("0".equals(value(record, "canProcess", "1"))) {
			throw new Refusal(5, value(record, "canprocessMsg", "该违章不能代办"));
		}
		String name = r.param("name").replace(" ", "");
		if (name.isEmpty()) {
			throw new Refusal(6, "请输入联系人姓名");
		}
		if (!r.param("phone").matches("1\\d{10}")) {
			throw new Refusal(6, "请输入正确的联系人电话");
		}
		Province province;
		try {
			JsonElement json = JsonParser.parseString(r.param("jsonStr"));
			JsonElement provenceName = json.isJsonObject() ? json.getAsJsonObject().get("ProvenceName") : null;
			province = provenceName == null || !provenceName.isJsonPrimitive() ? null
					: provinces.get(provenceName.getAsString());
		} catch (JsonParseException | IllegalStateException e) {
			province = null;
		}
		if (province == null) {
			throw new Refusal(7, "代办城市不正确");
		}
		String vehicleLicence = vehicleLicences.get(car.vehicleId);
		String driverLicence = driverLicences.get(user.id);
		if (NEEDED.equals(province.drivingLicense) && vehicleLicence == null) {
			throw new Refusal(1, "需要完整的行驶证");
		}
		if (NEEDED.equals(province.majorViolation) && driverLicence == null) {
			throw new Refusal(2, "需要完整的驾驶证");
		}
		if (latestOrder(car.licensePlate, r.param("violationTime")) != null) {
			throw new Refusal(8, "该违章已有代办订单");
		}
		int total = number(record, "count") + number(record, "latefine") + number(record, "cooperPoundge");
		Order order = new Order(String.valueOf(nextOrderId++), car, user.id, record, name, r.param("phone"),
				province.name, total, vehicleLicence, driverLicence, Backend.now());
		orders.put(order.id, order);
		Backend.log("violation order " + order.id + " for " + car.licensePlate + " " + order.violationTime
				+ ": " + total + "元, " + NEED_PAY);
		JsonObject created = new JsonObject();
		created.addProperty("id", order.id);
		created.addProperty("preOrderTotal", String.valueOf(total));
		JsonObject data = new JsonObject();
		data.addProperty("code", 0);
		data.addProperty("errormsg", "");
		data.add("data", created);
		return data;
	}

	/**
	 * GET token, appId, userId, orderId, totalPrice (the order's total with the app's own fee, whole
	 * yuan). The WeChat order, unpaid: {"prepay_id","out_trade_no","total_fee" (fen),"trade_type":"APP",
	 * "trade_state":"NOTPAY","nonce_str","time_start"}. errno 1 unknown order or another user's,
	 * 3 bad total.
	 */
	private Object payOrder(Request r) throws Refusal {
		User user = r.user();
		Order order = orders.get(r.param("orderId"));
		if (order == null || order.userId != user.id || !String.valueOf(user.id).equals(r.param("userId"))) {
			throw new Refusal(1, "订单不存在");
		}
		int total;
		try {
			total = Integer.parseInt(r.param("totalPrice"));
		} catch (NumberFormatException e) {
			total = -1;
		}
		if (total < order.preOrderTotal) {
			throw new Refusal(3, "订单金额不正确");
		}
		LocalDateTime now = Backend.now();
		order.totalPrice = total;
		order.prepayId = "wx" + PREPAY_TIME.format(now) + hex(10);
		Backend.log("WeChat order " + order.prepayId + " for violation order " + order.id + ": " + total + "元, unpaid");
		JsonObject data = new JsonObject();
		data.addProperty("prepay_id", order.prepayId);
		data.addProperty("out_trade_no", order.id);
		data.addProperty("total_fee", String.valueOf(total * 100));
		data.addProperty("trade_type", "APP");
		data.addProperty("trade_state", "NOTPAY");
		data.addProperty("nonce_str", hex(16));
		data.addProperty("time_start", PREPAY_TIME.format(now));
		return data;
	}

	// ---------------------------------------------------------------- helpers

	private Province findProvince(String nameOrAbbr) {
		if (nameOrAbbr == null || nameOrAbbr.isEmpty()) {
			return null;
		}
		Province p = provinces.get(nameOrAbbr);
		if (p != null) {
			return p;
		}
		for (Province each : provinces.values()) {
			if (each.abbr.equals(nameOrAbbr)) {
				return each;
			}
		}
		return null;
	}

	/** The user's car with this plate; errno 1 otherwise. */
	private Car carByPlate(String plate, User user) throws Refusal {
		for (Car car : b.cars.values()) {
			if (!plate.isEmpty() && car.licensePlate.equalsIgnoreCase(plate) && car.members.containsKey(user.id)) {
				return car;
			}
		}
		throw new Refusal(1, "车辆不存在");
	}

	/** The violations put in for the plate, oldest first. */
	private List<Map<String, String>> violationsOf(String plate) {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map.Entry<String, List<Map<String, String>>> e : b.violations.entrySet()) {
			if (!plate.isEmpty() && e.getKey().equalsIgnoreCase(plate)) {
				list.addAll(e.getValue());
			}
		}
		return list;
	}

	/** The latest order for the plate's violation at this time, or null. */
	private Order latestOrder(String plate, String time) {
		Order latest = null;
		for (Order order : orders.values()) {
			if (order.licensePlate.equalsIgnoreCase(plate) && order.violationTime.equals(time)) {
				latest = order;
			}
		}
		return latest;
	}

	/** PeccancyInfoBean.Records. */
	private static JsonObject recordJson(Map<String, String> record) {
		JsonObject o = new JsonObject();
		o.addProperty("time", value(record, "time", ""));
		o.addProperty("location", value(record, "location", ""));
		o.addProperty("locationName", value(record, "locationName", ""));
		o.addProperty("reason", value(record, "reason", ""));
		o.addProperty("count", value(record, "count", "0"));
		o.addProperty("degree", value(record, "degree", "0"));
		o.addProperty("cooperPoundge", value(record, "cooperPoundge", "0"));
		o.addProperty("latefine", value(record, "latefine", "0"));
		o.addProperty("canProcess", value(record, "canProcess", "1"));
		o.addProperty("canprocessMsg", value(record, "canprocessMsg", ""));
		o.addProperty("secondaryUniqueCode", uniqueCode(record));
		return o;
	}

	/** ServiceTraffic.Result: the order as {"data":{Data with "OrderDetails":[..]},"code":0,"errormsg":""}. */
	private JsonObject resultJson(Order order, Car car) {
		Map<String, String> rec = order.record;
		User owner = b.users.get(order.userId);
		JsonObject d = new JsonObject();
		d.addProperty("ID", order.id);
		d.addProperty("Carnumber", order.licensePlate);
		d.addProperty("CarDriver", car.engineNumber);
		d.addProperty("CarCode", car.vin);
		d.addProperty("OccurTime", order.violationTime);
		d.addProperty("Location", value(rec, "location", ""));
		d.addProperty("LocationName", value(rec, "locationName", ""));
		d.addProperty("Reason", value(rec, "reason", ""));
		d.addProperty("Fine", value(rec, "count", "0"));
		d.addProperty("Degree", value(rec, "degree", "0"));
		d.addProperty("UserID", String.valueOf(order.userId));
		d.addProperty("Preorderstatus", order.status);
		d.addProperty("Poundage", value(rec, "cooperPoundge", "0"));
		d.addProperty("CanProcess", value(rec, "canProcess", "1"));
		d.addProperty("UniqueCode", order.uniqueCode);
		d.addProperty("Payment", String.valueOf(order.totalPrice));
		d.addProperty("UserName", order.name);
		d.addProperty("ThirdName", order.prepayId);
		d.addProperty("CityName", order.province);
		d.addProperty("invoidcePayment", 0);
		d.addProperty("DeductionPay", 0);
		d.addProperty("PracticaPay", String.valueOf(order.totalPrice));
		d.addProperty("IsCardValid", false);
		d.addProperty("SumPay", order.totalPrice == 0 ? order.preOrderTotal : order.totalPrice);
		d.addProperty("CanProcessMsg", value(rec, "canprocessMsg", ""));
		JsonArray details = new JsonArray();
		details.add(d);
		JsonObject data = new JsonObject();
		data.add("OrderDetails", details);
		data.addProperty("UserName", owner == null ? "" : owner.userName);
		data.addProperty("OrderId", order.id);
		data.addProperty("CreateTime", Backend.format(order.createTime));
		data.addProperty("CarNumber", order.licensePlate);
		data.addProperty("IsPost", "0");
		data.addProperty("PostReceiveName", order.name);
		data.addProperty("PostReceivePhone", order.phone);
		data.addProperty("PostReceiveAddress", "");
		data.addProperty("OrderStatus", order.status);
		data.addProperty("PayType", order.prepayId.isEmpty() ? "" : "WeChat");
		data.addProperty("Amount", String.valueOf(order.totalPrice == 0 ? order.preOrderTotal : order.totalPrice));
		data.addProperty("RecordsCount", 1);
		JsonObject result = new JsonObject();
		result.add("data", data);
		result.addProperty("code", 0);
		result.addProperty("errormsg", "");
		return result;
	}

	/** The record's code: secondaryUniqueCode when the test gave one, else the uniqueCode addViolation made. */
	private static String uniqueCode(Map<String, String> record) {
		return value(record, "secondaryUniqueCode", value(record, "uniqueCode", ""));
	}

	private static String value(Map<String, String> record, String key, String absent) {
		String v = record.get(key);
		return v == null || v.isEmpty() ? absent : v;
	}

	/** A whole number of yuan from the record; 0 when absent or not a number. */
	private static int number(Map<String, String> record, String key) {
		try {
			return Integer.parseInt(value(record, key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String hex(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length) {
			sb.append(Integer.toHexString(b.random.nextInt(16)));
		}
		return sb.toString();
	}
}

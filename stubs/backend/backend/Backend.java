/*
 * Stand-in for the app's backend.
 *
 * The real backend is a server that commands car alarm devices (arm, unlock, find the car) and keeps
 * their accounts, cars, positions, alarms, trips, violations and payments. It cannot run here, so this
 * plain stand-in does the same work in memory: it binds to 127.0.0.1 on the port given to its
 * constructor (0 = a free port), answers every path named by the app's Constants (the path is the
 * field's name) with the parameters named by ParamsMapUtil, and replies with the envelope that the
 * app's VolleyRequest reads:
 *
 *     {"errno":0,"data":...}                 success ("user":[...] beside data on login)
 *     {"errno":N,"data":"..."}               refusal, errno as ErrorHintUtil expects for the call
 *     HTTP 401                               unknown token (the app then logs in again by itself)
 *
 * Its devices are plain: a bound device has a status, a position and settings, and a command changes
 * its status. A device's service ends at the moment it is bound; only a test's own Java call
 * (setServiceEnd) may set a later end. SMS codes are printed to System.out and read back by tests
 * through smsCode(phone, type).
 *
 * Endpoint groups live in their own classes (AccountApi, AppApi, CarApi, DeviceApi, SettingsApi,
 * RecordApi, ServiceApi, ViolationApi); a new group is a class with a register(Backend) method, added
 * in the constructor below.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class Backend {

	/** One endpoint: returns the data (JsonElement, String, Reply or null) or throws a Refusal. */
	interface Handler {
		Object handle(Request request) throws Refusal;
	}

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** SMS codes stay valid this long. */
	static final long SMS_VALID_MINUTES = 10;
	/** SMS codes one phone may receive per day. */
	static final int SMS_PER_DAY = 10;

	private final int requestedPort;
	private HttpServer server;
	private ExecutorService executor;
	private final Map<String, Handler> routes = new LinkedHashMap<>();
	final Random random = new Random();

	// ---------------------------------------------------------------- state
	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new LinkedHashMap<>();
	final Map<String, Car> cars = new LinkedHashMap<>();
	/** Devices by equipment code. */
	final Map<String, Device> devices = new LinkedHashMap<>();
	/** Latest SMS code per phone + "#" + type. */
	final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
	/** Times SMS codes were sent, per phone. */
	final Map<String, List<LocalDateTime>> smsSent = new LinkedHashMap<>();
	/** Violation records per licence plate (shape set by the violations group and the tests). */
	final Map<String, List<Map<String, String>>> violations = new LinkedHashMap<>();
	/** The violations group, set by its register (tests reach it through violationApi()). */
	ViolationApi violationApi;
	/** The service group (payments, help, uploads), set by its register (tests reach it through serviceApi()). */
	ServiceApi serviceApi;
	final Catalog catalog;
	String appVersion = "1.0";
	String appUrl = "";
	private int nextUserId = 1;
	private int nextVehicleId = 1001;
	private int nextRecordId = 1;

	public Backend(int port) {
		this.requestedPort = port;
		this.catalog = Catalog.load();
		new AccountApi().register(this);
		new AppApi().register(this);
		new CarApi().register(this);
		new DeviceApi().register(this);
		new SettingsApi().register(this);
		new RecordApi().register(this);
		new ServiceApi().register(this);
		new ViolationApi().register(this);
	}

	// ---------------------------------------------------------------- server

	/** Binds to 127.0.0.1 and starts answering. */
	public synchronized Backend start() throws IOException {
		if (server != null) {
			return this;
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::serve);
		server.start();
		log("listening on " + baseUrl());
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** "http://127.0.0.1:<port>/" (after start), what Constants.setBaseUrl takes. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Adds or replaces the endpoint at path "/" + name (name = the Constants field's name). */
	void route(String name, Handler handler) {
		routes.put(name, handler);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		try {
			if (name.isEmpty() && "POST".equals(exchange.getRequestMethod()) && serviceApi != null) {
				// the picture upload server's form upload (ServiceApi.formUpload)
				serviceApi.formUpload(exchange);
				return;
			}
			if (name.startsWith("img/")) {
				// stored uploads first, then the plain pictures
				if (serviceApi == null || !serviceApi.serveUpload(exchange, name.substring(4))) {
					servePicture(exchange, name);
				}
				return;
			}
			Handler handler = routes.get(name);
			if (handler == null) {
				log(exchange.getRequestMethod() + " /" + name + " -> 404");
				send(exchange, 404, "{\"errno\":404,\"error\":\"no such path\"}");
				return;
			}
			Request request = Request.read(this, exchange, name);
			JsonObject body = new JsonObject();
			int status = 200;
			try {
				Object result;
				synchronized (this) {
					result = handler.handle(request);
				}
				Reply reply = result instanceof Reply ? (Reply) result : Reply.of(result);
				body.addProperty("errno", 0);
				body.add("data", reply.data);
				for (Map.Entry<String, JsonElement> e : reply.extra.entrySet()) {
					body.add(e.getKey(), e.getValue());
				}
			} catch (Refusal refusal) {
				if (refusal.httpStatus != 0) {
					status = refusal.httpStatus;
				}
				body.addProperty("errno", refusal.errno);
				body.add(refusal.asError ? "error" : "data", refusal.data);
			}
			String text = body.toString();
			log(request + " -> " + (status != 200 ? "HTTP " + status : abbreviate(text)));
			send(exchange, status, text);
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "{\"errno\":500,\"error\":\"" + e.getClass().getSimpleName() + "\"}");
		}
	}

	/**
	 * The body is UTF-8, and the Content-Type names no charset: VolleyRequest reads the text as
	 * ISO-8859-1 and turns it back into UTF-8 itself.
	 */
	private static void send(HttpExchange exchange, int status, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.getResponseHeaders().set("Cache-Control", "no-cache");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Pictures under img/ (car logos, help pages): one solid colour each, picked from the path. */
	private void servePicture(HttpExchange exchange, String name) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.5f, 0.8f);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, 96, 96);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		byte[] bytes = out.toByteArray();
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream o = exchange.getResponseBody()) {
			o.write(bytes);
		}
	}

	static void log(String line) {
		System.out.println("[backend] " + line);
	}

	private static String abbreviate(String text) {
		return text.length() > 300 ? text.substring(0, 300) + "..." : text;
	}

	// ---------------------------------------------------------------- Java calls for tests: accounts

	/** Makes an account, as registration would (no SMS). */
	public synchronized User addUser(String userName, String mobile, String password) {
		User user = new User(nextUserId++, userName, mobile, password, now());
		users.put(user.id, user);
		return user;
	}

	/** A session for the user, as login would give (without binding a phone): the app's AppContext.mToken. */
	public synchronized String tokenFor(User user) {
		return newToken(user);
	}

	/** The account with this user name or mobile, or null. */
	public synchronized User user(String nameOrMobile) {
		for (User user : users.values()) {
			if (user.userName.equals(nameOrMobile) || user.mobile.equals(nameOrMobile)) {
				return user;
			}
		}
		return null;
	}

	/** The latest SMS code sent to this phone for this type ("1" register, "4" bind car, "7" clear login, "0" forgotten password), or null. */
	public synchronized String smsCode(String phone, String type) {
		SmsCode code = smsCodes.get(phone + "#" + type);
		return code == null ? null : code.code;
	}

	/** Makes every SMS code sent so far out of date. */
	public synchronized void expireSmsCodes() {
		for (SmsCode code : smsCodes.values()) {
			code.sentAt = code.sentAt.minusMinutes(SMS_VALID_MINUTES + 1);
		}
	}

	/** The version UpdateVersionURL answers (default "1.0", the app's own). */
	public synchronized void setAppVersion(String version, String url) {
		appVersion = version;
		appUrl = url;
	}

	// ---------------------------------------------------------------- Java calls for tests: cars and devices

	/** Makes a device that the app can bind by its code. Its hardware id is "HW" + code. */
	public synchronized Device addDevice(String equipmentCode, String simPhone) {
		Device device = new Device(equipmentCode, "HW" + equipmentCode, simPhone);
		devices.put(equipmentCode, device);
		return device;
	}

	/** The device with this equipment code, hardware id, or bound to this vehicle id; or null. */
	public synchronized Device device(String id) {
		if (id == null) {
			return null;
		}
		Device device = devices.get(id);
		if (device != null) {
			return device;
		}
		for (Device d : devices.values()) {
			if (id.equals(d.hwId)) {
				return d;
			}
		}
		Car car = cars.get(id);
		return car == null ? null : car.device;
	}

	/**
	 * The device named by the request's parameter key (hardware id, equipment code or vehicle id),
	 * bound to a car of the token's user; errno 1 otherwise.
	 */
	Device deviceOf(Request r, String key) throws Refusal {
		User user = r.user();
		Device device = device(r.param(key));
		Car car = device == null || device.vehicleId == null ? null : cars.get(device.vehicleId);
		if (car == null || !car.members.containsKey(user.id)) {
			throw new Refusal(1, "设备不存在");
		}
		return device;
	}

	/** The car named by the request's vehicleId parameter, one of the user's; the errno given otherwise. */
	Car memberCar(Request r, User user, int errno) throws Refusal {
		Car car = cars.get(r.param("vehicleId"));
		if (car == null || !car.members.containsKey(user.id)) {
			throw new Refusal(errno, "车辆不存在");
		}
		return car;
	}

	/** Device lookup that fails loudly, for the Java calls. */
	private Device need(String id) {
		Device device = device(id);
		if (device == null) {
			throw new IllegalArgumentException("no device " + id);
		}
		return device;
	}

	/**
	 * Makes a car owned by the user, as AddVehicleBoundInfoURL would. Brand, style and model ids come
	 * from the catalog (car-catalog.txt).
	 */
	public synchronized Car addCar(User owner, String brandId, String styleId, String modelId, String licensePlate,
			String vin, String engineNumber, String purchaseTime) {
		Car car = new Car(String.valueOf(nextVehicleId++), owner.id, now());
		car.brandId = brandId;
		car.styleId = styleId;
		car.modelId = modelId;
		car.licensePlate = licensePlate;
		car.vin = vin;
		car.engineNumber = engineNumber;
		car.purchaseTime = purchaseTime;
		car.members.put(owner.id, new Car.Member(owner.id, "1", now()));
		cars.put(car.vehicleId, car);
		return car;
	}

	public synchronized Car car(String vehicleId) {
		return cars.get(vehicleId);
	}

	/** The cars the user owns or has joined. */
	public synchronized List<Car> cars(User user) {
		List<Car> list = new ArrayList<>();
		for (Car car : cars.values()) {
			if (car.members.containsKey(user.id)) {
				list.add(car);
			}
		}
		return list;
	}

	/** Binds the device to the car as BindingEquipmentURL does: its service ends at this moment. */
	public synchronized void bindDevice(Car car, String equipmentCode) {
		Device device = need(equipmentCode);
		if (car.device != null && car.device != device) {
			car.device.unbind();
		}
		device.bind(car.vehicleId, now());
		car.device = device;
	}

	/** Adds the user to the car as a non-owner (as BindingCarURL does), with control withheld. */
	public synchronized void addMember(Car car, User user) {
		car.members.putIfAbsent(user.id, new Car.Member(user.id, "0", now()));
	}

	/** Makes this the user's chosen car (as ChoseCarURL does). */
	public synchronized void chooseCar(User user, Car car) {
		for (Car c : cars.values()) {
			Car.Member m = c.members.get(user.id);
			if (m != null) {
				m.choseFlag = c == car ? "1" : "0";
			}
		}
	}

	/**
	 * Sets when the device's service ends. This is the purchase check: only a test calls it; no HTTP
	 * call, setting or start flag does.
	 */
	public synchronized void setServiceEnd(String device, LocalDateTime end) {
		need(device).serviceEnd = end.truncatedTo(ChronoUnit.SECONDS);
	}

	/** A new position fix: becomes the device's current position and joins its track. */
	public synchronized Position addPosition(String device, double lat, double lon, double speed, double heading) {
		Device d = need(device);
		Position p = d.position.copy();
		p.lat = String.valueOf(lat);
		p.lon = String.valueOf(lon);
		p.speed = trim(speed);
		p.hd = trim(heading);
		p.time = now();
		if (!d.track.isEmpty()) {
			d.odometerKm += Geo.km(d.track.get(d.track.size() - 1), p);
		}
		p.totalMileage = String.valueOf(Math.round(d.odometerKm));
		d.position = p;
		d.track.add(p);
		return p;
	}

	/** Online ("1") or offline ("0") state the device reports. */
	public synchronized void setOnline(String device, boolean online) {
		need(device).position.onlineState = online ? "1" : "0";
	}

	/** Battery voltage the device reports, e.g. "11.2". */
	public synchronized void setVoltage(String device, String voltage) {
		need(device).position.voltage = voltage;
	}

	/** One status field (CarStatusMessage name, e.g. "leftFrontDoor", "trunk"), as the device reports it. */
	public synchronized void setStatus(String device, String field, String value) {
		need(device).status.put(field, value);
	}

	/** One device setting ("gpsFlag", "acc", "trimCode", "sleepStatus", "chipVersion", ...). */
	public synchronized void setSetting(String device, String flag, String value) {
		need(device).settings.put(flag, value);
	}

	/** Commands the device has received, oldest first, e.g. {"lockStatus":"0"}. */
	public synchronized List<String> commands(String device) {
		return new ArrayList<>(need(device).commands);
	}

	/** An alarm the device raised; its type id is one of the catalog's alert types. */
	public synchronized Alarm addAlarm(String device, String alertTypeId, LocalDateTime time, double lat, double lon) {
		Device d = need(device);
		Alarm alarm = new Alarm(String.valueOf(nextRecordId++), alertTypeId, time.truncatedTo(ChronoUnit.SECONDS),
				String.valueOf(lat), String.valueOf(lon));
		d.alarms.add(alarm);
		return alarm;
	}

	/** A finished trip along the points {lat, lon}; its mileage is the track's length in whole km. */
	public synchronized Trip addTrip(String device, LocalDateTime start, LocalDateTime end, List<double[]> points) {
		Device d = need(device);
		Trip trip = new Trip(String.valueOf(nextRecordId++), start.truncatedTo(ChronoUnit.SECONDS),
				end.truncatedTo(ChronoUnit.SECONDS), points);
		d.trips.add(trip);
		return trip;
	}

	/** A violation record for the plate; the fields are the ones the violation screens read. */
	public synchronized Map<String, String> addViolation(String licensePlate, Map<String, String> record) {
		Map<String, String> copy = new LinkedHashMap<>(record);
		copy.putIfAbsent("uniqueCode", String.valueOf(nextRecordId++));
		violations.computeIfAbsent(licensePlate, k -> new ArrayList<>()).add(copy);
		return Collections.unmodifiableMap(copy);
	}

	/** Violation rules, agent orders and licence photos: the Java calls of ViolationApi. */
	public ViolationApi violationApi() {
		return violationApi;
	}

	/** Payments, help data, feedback and uploads: the Java calls of ServiceApi. */
	public ServiceApi serviceApi() {
		return serviceApi;
	}

	// ---------------------------------------------------------------- helpers for the groups

	static LocalDateTime now() {
		return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
	}

	static String format(LocalDateTime time) {
		return time == null ? "" : TIME.format(time);
	}

	private static String trim(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	User userById(String id) {
		try {
			return users.get(Integer.valueOf(id.trim()));
		} catch (NumberFormatException | NullPointerException e) {
			return null;
		}
	}

	String newToken(User user) {
		String token;
		do {
			token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		} while (tokens.containsKey(token));
		tokens.put(token, user);
		return token;
	}

	User newUser(String userName, String mobile, String password, String email) {
		User user = addUser(userName, mobile, password);
		user.email = email;
		return user;
	}

	/**
	 * Sends a new random 6-digit code (printed to the log). Returns false when the phone has had
	 * SMS_PER_DAY codes today.
	 */
	boolean sendSms(String phone, String type) {
		LocalDateTime now = now();
		List<LocalDateTime> sent = smsSent.computeIfAbsent(phone, k -> new ArrayList<>());
		sent.removeIf(t -> !t.toLocalDate().equals(now.toLocalDate()));
		if (sent.size() >= SMS_PER_DAY) {
			return false;
		}
		sent.add(now);
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone + "#" + type, new SmsCode(code, now));
		log("SMS to " + phone + " (type " + type + "): 验证码 " + code);
		return true;
	}

	/**
	 * Checks a code the user typed: errno 1 when none was sent, 2 when it is out of date, 3 when it
	 * differs. A matching code is used up.
	 */
	void checkSms(String phone, String type, String typed) throws Refusal {
		SmsCode code = smsCodes.get(phone + "#" + type);
		if (code == null) {
			throw new Refusal(1, "未发送验证码");
		}
		if (code.sentAt.plusMinutes(SMS_VALID_MINUTES).isBefore(now())) {
			throw new Refusal(2, "验证码已超时");
		}
		if (!code.code.equals(typed)) {
			throw new Refusal(3, "验证码错误");
		}
		smsCodes.remove(phone + "#" + type);
	}

	static JsonElement json(Object value) {
		if (value == null) {
			return new JsonPrimitive("");
		}
		if (value instanceof JsonElement) {
			return (JsonElement) value;
		}
		return new JsonPrimitive(value.toString());
	}

	static JsonArray array(List<? extends JsonElement> items) {
		JsonArray array = new JsonArray();
		for (JsonElement item : items) {
			array.add(item);
		}
		return array;
	}

	/** A sent SMS code. */
	static final class SmsCode {
		final String code;
		LocalDateTime sentAt;

		SmsCode(String code, LocalDateTime sentAt) {
			this.code = code;
			this.sentAt = sentAt;
		}
	}
}

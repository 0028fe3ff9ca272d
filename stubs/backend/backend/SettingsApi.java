/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The installer's side of a device: the factory password, the hardware version, the car model the
 * device is set to (B8 commands), its DIP switches, the terminal switches, and the installation
 * drawings of every catalog model.
 *
 * What a device is set to lives in its settings (Device.settings): the terminal switches by their
 * own keys ("gpsFlag", "shockFlag", ...), the DIP switches as "dialSwitch" + type, the model as
 * "carModel" (the two hex digits of its code) and the hardware version as "hardwareVersion". So a
 * switch the app sets is what CarSettingParamsURL reads back.
 *
 * kRequestSearchSetting (the ACC code) is answered by DeviceApi, like CarSettingParamsURL.
 */
public final class SettingsApi {

	/** The factory password (kRequestFactoryPwd); any other is refused with errno 1. */
	public static final String FACTORY_PASSWORD = "888888";
	/** Settings key of the device's car model: the two hex digits of its configName. */
	public static final String CAR_MODEL = "carModel";
	/** Settings key of the device's hardware version, as the device reports it. */
	public static final String HARDWARE_VERSION = "hardwareVersion";
	/** Settings key prefix of the DIP switches: "dialSwitch" + type, "1" on, "0" off. */
	public static final String DIAL_SWITCH = "dialSwitch";

	/** B8 command that asks the device for its model. */
	static final String B8_QUERY = "B40BFFFF";
	/** B8 command that sets the model: this prefix and the model's two hex digits. */
	static final String B8_SET = "B300FF";

	/**
	 * The car model configurations a device can be set to: {configName, configContent}. The first
	 * character of configContent is the category (A to D, anything else "其它"); the characters at
	 * index 2 and 3 of configName are the model's code in the B8 command.
	 */
	static final String[][] CONFIGS = {
			{ "A-01 大众/奥迪", "A类 大众、奥迪 CAN协议" },
			{ "A-02 斯柯达", "A类 斯柯达 CAN协议" },
			{ "A-03 宝马", "A类 宝马 CAN协议（不做休眠检查）" },
			{ "B-11 丰田", "B类 丰田 CAN协议" },
			{ "B-12 本田", "B类 本田 CAN协议" },
			{ "B-13 日产", "B类 日产 CAN协议" },
			{ "C-21 别克", "C类 别克、雪佛兰 CAN协议" },
			{ "C-22 福特", "C类 福特 CAN协议" },
			{ "D-31 现代/起亚", "D类 现代、起亚 CAN协议" },
			{ "D-32 标致/雪铁龙", "D类 标致、雪铁龙 CAN协议" },
			{ "E-F0 通用接线", "通用 无CAN协议，按线接入" } };

	/**
	 * The device's DIP switches: {type, switchName, switchOn, switchOff}. The description shown
	 * by the app is "不拨：" + off + "    拨下：" + on.
	 */
	static final String[][] DIAL_SWITCHES = {
			{ "2", "原车是否带一键启动", "原车带一键启动", "原车不带一键启动" },
			{ "3", "原车遥控寻车", "没有", "原车遥控有寻车功能" },
			{ "4", "开门闪灯", "没有", "有开门闪灯功能" },
			{ "9", "行车自动落锁", "行车自动落锁", "行车不落锁" },
			{ "13", "熄火自动开锁", "熄火自动开锁", "熄火不开锁" },
			{ "14", "设防自动升窗", "设防时自动升窗", "设防时不升窗" },
			{ "16", "尾箱信号", "尾箱信号负触发", "尾箱信号正触发" },
			{ "17", "车门信号", "车门信号负触发", "车门信号正触发" },
			{ "18", "设防提示音", "静音", "设防解防鸣笛提示" },
			{ "20", "启动信号来源", "ACC线", "CAN总线" },
			{ "22", "遥控启动", "支持遥控启动", "不支持遥控启动" },
			{ "23", "震动灵敏度", "高灵敏度", "低灵敏度" },
			{ "25", "转向灯提示", "单闪提示", "双闪提示" },
			{ "27", "后视镜折叠", "设防折叠后视镜", "不折叠" },
			{ "30", "脚刹信号", "不检测脚刹", "检测脚刹信号" } };

	/** Pictures per model in the installation drawings: the wiring plan and where the box goes. */
	static final String[] DRAWINGS = { "wiring", "position" };

	/** Settings the device reports itself; a switch setting may not change them. */
	private static final String[] REPORTED = { "acc", "trimCode", "sleepStatus", "chipVersion",
			HARDWARE_VERSION, CAR_MODEL };

	private static final Pattern DIAL_VALUE = Pattern.compile("\\[\\s*(\\d{1,3})\\s*,\\s*([01])\\s*\\]");

	private Backend b;

	SettingsApi() {
	}

	void register(Backend backend) {
		b = backend;
		b.route("kRequestFactoryPwd", this::factoryPwd);
		b.route("kRequestFactoryVersion", this::factoryVersion);
		b.route("kRequestQueryConfigByType", r -> {
			r.user();
			JsonArray array = new JsonArray();
			for (String[] config : CONFIGS) {
				array.add(configJson(config));
			}
			return array;
		});
		b.route("kRequestSettingsB8", this::settingsB8);
		b.route("kRequestDialAllList", this::dialAllList);
		b.route("kRequestVehicleSwitchSettings", this::switchSettings);
		b.route("kRequestInstallPicList", this::installPicList);
	}

	/** A command must reach the device: errno 3 when it is offline. */
	private static void needOnline(Device device) throws Refusal {
		if (!device.online()) {
			throw new Refusal(3, "网络信号差");
		}
	}

	/** data "" when pwd is the factory password; errno 1 otherwise. */
	private Object factoryPwd(Request r) throws Refusal {
		r.user();
		if (!FACTORY_PASSWORD.equals(r.param("pwd"))) {
			throw new Refusal(1, "密码错误");
		}
		return "";
	}

	/** data is the hardware version the device reports (plain text); errno 1 when it has reported none. */
	private Object factoryVersion(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleHWId");
		String version = device.settings.get(HARDWARE_VERSION);
		if (version == null || version.isEmpty()) {
			throw new Refusal(1, "硬件版本号获取失败");
		}
		return version;
	}

	/**
	 * cmd "B40BFFFF" asks the device for its model: data is the ConfigByCarModels it is set to, or
	 * "" when none is set. cmd "B300FF" + code sets the model with that code. errno 1 unknown
	 * device, 3 offline, 5 unknown command or model code.
	 */
	private Object settingsB8(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleId");
		String cmd = r.param("cmd").toUpperCase();
		if (cmd.equals(B8_QUERY)) {
			needOnline(device);
			String[] config = config(device.settings.get(CAR_MODEL));
			return config == null ? "" : configJson(config);
		}
		if (cmd.startsWith(B8_SET) && cmd.length() == B8_SET.length() + 2) {
			String[] config = config(cmd.substring(B8_SET.length()));
			if (config == null) {
				throw new Refusal(5, "车型不存在");
			}
			needOnline(device);
			device.settings.put(CAR_MODEL, code(config));
			return "";
		}
		throw new Refusal(5, "指令格式不正确");
	}

	/** The model with this two-digit code, or null. */
	private static String[] config(String code) {
		if (code == null) {
			return null;
		}
		for (String[] config : CONFIGS) {
			if (code(config).equalsIgnoreCase(code)) {
				return config;
			}
		}
		return null;
	}

	private static String code(String[] config) {
		return config[0].substring(2, 4).toUpperCase();
	}

	/** ConfigByCarModels: {"configName","configContent"}. */
	private static JsonObject configJson(String[] config) {
		JsonObject o = new JsonObject();
		o.addProperty("configName", config[0]);
		o.addProperty("configContent", config[1]);
		return o;
	}

	/**
	 * DialCodeSwitch list of the device: [{"id","type","switchFlag","switchName","switchOn",
	 * "switchOff","switchDesc"}]; id is the switch's settings key. errno 1 unknown device.
	 */
	private Object dialAllList(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleId");
		JsonArray array = new JsonArray();
		for (String[] dial : DIAL_SWITCHES) {
			String key = DIAL_SWITCH + dial[0];
			JsonObject o = new JsonObject();
			o.addProperty("id", key);
			o.addProperty("type", Integer.parseInt(dial[0]));
			o.addProperty("switchFlag", "1".equals(device.settings.get(key)) ? "1" : "0");
			o.addProperty("switchName", dial[1]);
			o.addProperty("switchOn", dial[2]);
			o.addProperty("switchOff", dial[3]);
			o.addProperty("switchDesc", "不拨：" + dial[3] + "    拨下：" + dial[2]);
			array.add(o);
		}
		return array;
	}

	/**
	 * switchStatus is a JSON object; each key/value becomes the device's setting, so that
	 * CarSettingParamsURL reads it back. Values are "0" or "1". The key "dialSwitch" with
	 * "[type-1,flag]" sets that DIP switch (code, when given, is the switch's id). errno 1 unknown
	 * device, 2 bad switchStatus, unknown DIP switch or a setting the device reports itself,
	 * 3 offline.
	 */
	private Object switchSettings(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleHWId");
		JsonObject status;
		try {
			status = JsonParser.parseString(r.param("switchStatus")).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			throw new Refusal(2, "开关参数不正确");
		}
		if (status.size() == 0) {
			throw new Refusal(2, "开关参数不正确");
		}
		List<String[]> changes = new ArrayList<>();
		for (Map.Entry<String, JsonElement> e : status.entrySet()) {
			String key = e.getKey();
			String value;
			try {
				value = e.getValue().getAsString().trim();
			} catch (IllegalStateException | UnsupportedOperationException ex) {
				throw new Refusal(2, "开关参数不正确");
			}
			if (key.equals(DIAL_SWITCH)) {
				changes.add(dialChange(r.param("code"), value));
				continue;
			}
			if (key.isEmpty() || key.startsWith(DIAL_SWITCH) || reported(key)
					|| (!"0".equals(value) && !"1".equals(value))) {
				throw new Refusal(2, "开关参数不正确");
			}
			changes.add(new String[] { key, value });
		}
		needOnline(device);
		for (String[] change : changes) {
			device.settings.put(change[0], change[1]);
		}
		return "";
	}

	/** {settings key, flag} for "[type-1,flag]"; code, when given, must be that switch's id. */
	private static String[] dialChange(String code, String value) throws Refusal {
		Matcher m = DIAL_VALUE.matcher(value);
		if (!m.matches()) {
			throw new Refusal(2, "拨码开关参数不正确");
		}
		String type = String.valueOf(Integer.parseInt(m.group(1)) + 1);
		String key = DIAL_SWITCH + type;
		boolean known = false;
		for (String[] dial : DIAL_SWITCHES) {
			known |= dial[0].equals(type);
		}
		if (!known || (!code.isEmpty() && !code.equals(key))) {
			throw new Refusal(2, "拨码开关不存在");
		}
		return new String[] { key, m.group(2) };
	}

	private static boolean reported(String key) {
		for (String k : REPORTED) {
			if (k.equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * InstallPicBean list, one per catalog model: [{"brand","style","model","string":[urls]}], the
	 * pictures under the backend's img/install/. No token.
	 */
	private Object installPicList(Request r) {
		JsonArray array = new JsonArray();
		for (String[] brand : b.catalog.brands) {
			for (String[] style : b.catalog.styles) {
				if (!style[0].equals(brand[1])) {
					continue;
				}
				for (String[] model : b.catalog.models) {
					if (!model[0].equals(style[1])) {
						continue;
					}
					JsonArray pictures = new JsonArray();
					for (String drawing : DRAWINGS) {
						pictures.add(b.baseUrl() + "img/install/" + model[1] + "-" + drawing + ".png");
					}
					JsonObject o = new JsonObject();
					o.addProperty("brand", brand[2]);
					o.addProperty("style", style[2]);
					o.addProperty("model", model[2]);
					o.add("string", pictures);
					array.add(o);
				}
			}
		}
		return array;
	}
}

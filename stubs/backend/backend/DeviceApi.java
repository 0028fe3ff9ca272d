/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/** The bound devices: commands (arm, unlock, find), position, status and settings. */
final class DeviceApi {

	private Backend b;

	void register(Backend backend) {
		b = backend;
		b.route("MainCarcontrolsURL", this::control);
		b.route("CarPositionsURL", r -> {
			Device device = b.deviceOf(r, "vehicleId");
			JsonArray positions = new JsonArray();
			positions.add(device.position.toJson(device.hwId));
			JsonObject data = new JsonObject();
			data.add("positions", positions);
			return data;
		});
		b.route("CarStatusURL", r -> {
			JsonArray array = new JsonArray();
			array.add(b.deviceOf(r, "vehicleHWId").statusJson());
			return array;
		});
		b.route("CarSettingParamsURL", this::setting);
		b.route("kRequestSearchSetting", this::setting);
	}

	/**
	 * POST controlJson = {"mode","type","vehicleId","orderTypeKeyValue","timeout","moreInfo"}, where
	 * moreInfo is {"lockStatus":"0"} (arm), {"lockStatus":"1"} (unlock), {"findCarStatus":"1"} or
	 * {"requestCarControl":"1"}. errno 1 unknown device, 2 control not granted, 4 service ended,
	 * 3 device offline, 5 bad command.
	 */
	private Object control(Request r) throws Refusal {
		User user = r.user();
		JsonObject control;
		JsonObject command;
		try {
			control = JsonParser.parseString(r.param("controlJson")).getAsJsonObject();
			JsonElement more = control.get("moreInfo");
			command = more.isJsonObject() ? more.getAsJsonObject() : JsonParser.parseString(more.getAsString()).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException | NullPointerException | UnsupportedOperationException e) {
			throw new Refusal(5, "指令格式不正确");
		}
		Device device = b.device(control.has("vehicleId") ? control.get("vehicleId").getAsString() : "");
		Car car = device == null || device.vehicleId == null ? null : b.cars.get(device.vehicleId);
		Car.Member member = car == null ? null : car.members.get(user.id);
		if (member == null) {
			throw new Refusal(1, "设备不存在");
		}
		if (car.ownerId != user.id && !"1".equals(member.controlFlag)) {
			throw new Refusal(2, "没有控车权限");
		}
		if (!device.serviceInForce(Backend.now())) {
			throw new Refusal(4, "服务已过期");
		}
		if (!device.online()) {
			throw new Refusal(3, "网络信号差");
		}
		for (String key : command.keySet()) {
			if (!key.equals("lockStatus") && !key.equals("findCarStatus") && !key.equals("requestCarControl")) {
				throw new Refusal(5, "未知指令");
			}
		}
		device.commands.add(command.toString());
		for (Map.Entry<String, JsonElement> e : command.entrySet()) {
			String value = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
			if (e.getKey().equals("lockStatus")) {
				// "0" arms, "1" unlocks
				boolean arm = "0".equals(value);
				device.status.put("isInDefend", arm ? "1" : "0");
				device.status.put("lock", arm ? "1" : "0");
			}
		}
		return "";
	}

	/** [{"<flag>":value}]; errno 2 for a flag the device does not have. */
	private Object setting(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleHWId");
		String flag = r.param("flag");
		String value = device.settings.get(flag);
		if (value == null) {
			throw new Refusal(2, "无此参数");
		}
		JsonObject o = new JsonObject();
		o.addProperty(flag, value);
		JsonArray array = new JsonArray();
		array.add(o);
		return array;
	}
}

/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Cars: the brand/series/model catalog, adding and editing cars, the user's car list, choosing,
 * deleting and leaving cars, binding a device, joining a car by the owner's SMS code, and the
 * owner's management of the car's users.
 */
final class CarApi {

	private Backend b;

	void register(Backend backend) {
		b = backend;
		b.route("baseBrandsURL", r -> {
			r.user();
			return b.catalog.brandsJson();
		});
		b.route("baseStylesURL", r -> {
			r.user();
			return b.catalog.stylesJson(r.param("brandId"));
		});
		b.route("basemodelsURL", r -> {
			r.user();
			return b.catalog.modelsJson(r.param("styleId"));
		});
		b.route("AddVehicleBoundInfoURL", this::addVehicle);
		b.route("UpdateVehicleBoundInfoURL", this::updateVehicle);
		b.route("QueryBindingURL", this::queryBinding);
		b.route("ChoseCarURL", this::choseCar);
		b.route("DeleteCarURL", this::deleteCar);
		b.route("UnwrapCarURL", this::unwrapCar);
		b.route("QueryEquipmentCodeURL", this::queryEquipmentCode);
		b.route("BindingEquipmentURL", this::bindingEquipment);
		b.route("BindingCarURL", this::bindingCar);
		b.route("QueryUserBindingURL", this::queryUserBinding);
		b.route("AuthorizeControlURL", this::authorizeControl);
	}

	/**
	 * data is the new vehicleId. errno 1 the user already has a car with this VIN, 2 another owner's
	 * car has it (data = that car's vehicleId, to join it by SMS), 7 the plate is used, 6 bad data.
	 */
	private Object addVehicle(Request r) throws Refusal {
		User user = r.user();
		checkFields(r);
		Car sameVin = byVin(r.param("vin"), null);
		if (sameVin != null) {
			if (sameVin.members.containsKey(user.id)) {
				throw new Refusal(1, "此车辆已存在");
			}
			throw new Refusal(2, sameVin.vehicleId);
		}
		if (byPlate(r.param("licensePlate"), null) != null) {
			throw new Refusal(7, "车牌已被使用");
		}
		Car car = b.addCar(user, r.param("brandId"), r.param("styleId"), r.param("modelId"),
				r.param("licensePlate").toUpperCase(), r.param("vin").toUpperCase(), r.param("engineNumber"),
				r.param("purchaseDate"));
		return car.vehicleId;
	}

	/** errno 1 unknown car or VIN of another car, 2 not the owner, 7 plate used, 6 bad data. */
	private Object updateVehicle(Request r) throws Refusal {
		User user = r.user();
		Car car = b.cars.get(r.param("vehicleId"));
		if (car == null) {
			throw new Refusal(1, "车辆不存在");
		}
		if (car.ownerId != user.id) {
			throw new Refusal(2, "不是车主");
		}
		checkFields(r);
		if (byVin(r.param("vin"), car) != null) {
			throw new Refusal(1, "VIN已被其他车辆使用");
		}
		if (byPlate(r.param("licensePlate"), car) != null) {
			throw new Refusal(7, "车牌已被使用");
		}
		car.brandId = r.param("brandId");
		car.styleId = r.param("styleId");
		car.modelId = r.param("modelId");
		car.licensePlate = r.param("licensePlate").toUpperCase();
		car.vin = r.param("vin").toUpperCase();
		car.engineNumber = r.param("engineNumber");
		car.purchaseTime = r.param("purchaseDate");
		return "";
	}

	private void checkFields(Request r) throws Refusal {
		if (!b.catalog.fits(r.param("brandId"), r.param("styleId"), r.param("modelId"))) {
			throw new Refusal(6, "车型信息不正确");
		}
		if (r.param("vin").length() != 17 || r.param("licensePlate").isEmpty()) {
			throw new Refusal(6, "车辆信息不完整");
		}
	}

	private Car byVin(String vin, Car except) {
		for (Car car : b.cars.values()) {
			if (car != except && car.vin.equalsIgnoreCase(vin)) {
				return car;
			}
		}
		return null;
	}

	private Car byPlate(String plate, Car except) {
		for (Car car : b.cars.values()) {
			if (car != except && car.licensePlate.equalsIgnoreCase(plate)) {
				return car;
			}
		}
		return null;
	}

	/** The user's cars (UserCarsMessage), owned or joined. */
	private Object queryBinding(Request r) throws Refusal {
		User user = r.user();
		JsonArray array = new JsonArray();
		for (Car car : b.cars.values()) {
			if (car.members.containsKey(user.id)) {
				array.add(car.toJson(b.catalog, user.id));
			}
		}
		return array;
	}

	private Object choseCar(Request r) throws Refusal {
		User user = r.user();
		b.chooseCar(user, b.memberCar(r, user, 1));
		return "";
	}

	/** The owner deletes the car (its device is freed); another user only leaves it. */
	private Object deleteCar(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 1);
		if (car.ownerId == user.id) {
			if (car.device != null) {
				car.device.unbind();
			}
			b.cars.remove(car.vehicleId);
		} else {
			car.members.remove(user.id);
		}
		return "";
	}

	/** The owner removes the users named by userIds ("id1,id2"); errno 1 for anyone else. */
	private Object unwrapCar(Request r) throws Refusal {
		User user = r.user();
		Car car = b.memberCar(r, user, 1);
		if (car.ownerId != user.id) {
			throw new Refusal(1, "不是车主");
		}
		for (String id : r.param("userIds").split(",")) {
			User other = b.userById(id);
			if (other != null && other.id != car.ownerId) {
				car.members.remove(other.id);
			}
		}
		return "";
	}

	/** data is the device's SIM number: errno 2 unknown device, 1 no SIM on record. */
	private Object queryEquipmentCode(Request r) throws Refusal {
		r.user();
		Device device = b.devices.get(r.param("equipmentCode").replace(" ", ""));
		if (device == null) {
			throw new Refusal(2, "设备号错误");
		}
		if (device.simPhone.isEmpty()) {
			throw new Refusal(1, "没有找到对应的SIM卡号");
		}
		return device.simPhone;
	}

	/**
	 * Binds the device to the owner's car; its service ends at this moment. errno 4 unknown car,
	 * 1 not the owner, 2 unknown device, 3 device bound to another car.
	 */
	private Object bindingEquipment(Request r) throws Refusal {
		User user = r.user();
		Car car = b.cars.get(r.param("vehicleId"));
		if (car == null) {
			throw new Refusal(4, "车辆不存在");
		}
		if (car.ownerId != user.id) {
			throw new Refusal(1, "不是车主");
		}
		Device device = b.devices.get(r.param("equipmentCode").replace(" ", ""));
		if (device == null) {
			throw new Refusal(2, "设备号错误或不存在");
		}
		if (device.vehicleId != null && !device.vehicleId.equals(car.vehicleId)) {
			throw new Refusal(3, "该设备已经被其他车辆绑定");
		}
		String phone = r.param("equipmentPhone");
		if (!phone.isEmpty()) {
			device.simPhone = phone;
		}
		if (car.device != device) {
			b.bindDevice(car, device.equipmentCode);
		}
		return "";
	}

	/**
	 * Joins another owner's car with the code sent to the owner's mobile (type "4"): errno 4 unknown
	 * car, 5 not the owner's mobile, then 1 no code, 2 out of date, 3 wrong.
	 */
	private Object bindingCar(Request r) throws Refusal {
		User user = r.user();
		Car car = b.cars.get(r.param("vehicleId"));
		if (car == null) {
			throw new Refusal(4, "车辆不存在");
		}
		String mobile = r.param("mobile");
		User owner = b.users.get(car.ownerId);
		if (owner == null || !owner.mobile.equals(mobile)) {
			throw new Refusal(5, "请输入车主的手机号码");
		}
		b.checkSms(mobile, AccountApi.SMS_BIND_CAR, r.param("smsCode"));
		b.addMember(car, user);
		return "";
	}

	/** The owner's car: errno 2 unknown car, 1 not the owner. */
	private Car ownedCar(Request r, User user) throws Refusal {
		Car car = b.cars.get(r.param("vehicleId"));
		if (car == null) {
			throw new Refusal(2, "车辆不存在");
		}
		if (car.ownerId != user.id) {
			throw new Refusal(1, "您不是车主");
		}
		return car;
	}

	/** CarBindingUserInfo list: every user of the car; the owner cannot be removed. */
	private Object queryUserBinding(Request r) throws Refusal {
		Car car = ownedCar(r, r.user());
		List<JsonObject> rows = new ArrayList<>();
		for (Car.Member m : car.members.values()) {
			User u = b.users.get(m.userId);
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(m.userId));
			o.addProperty("userName", u == null ? "" : u.userName);
			o.addProperty("createTime", Backend.format(m.createTime));
			o.addProperty("canRemove", m.userId != car.ownerId);
			o.addProperty("controlFlag", m.userId == car.ownerId ? "1" : m.controlFlag);
			rows.add(o);
		}
		return Backend.array(rows);
	}

	/** controlFlag "1" lets the user command the device, "0" withdraws it. errno 1 not the owner. */
	private Object authorizeControl(Request r) throws Refusal {
		Car car = ownedCar(r, r.user());
		User other = b.userById(r.param("userId"));
		Car.Member member = other == null ? null : car.members.get(other.id);
		if (member == null || other.id == car.ownerId) {
			throw new Refusal(2, "用户未绑定该车辆");
		}
		String flag = r.param("controlFlag");
		if (!"0".equals(flag) && !"1".equals(flag)) {
			throw new Refusal(3, "授权标志不正确");
		}
		member.controlFlag = flag;
		return "";
	}
}

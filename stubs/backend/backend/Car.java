/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

/** A car: its owner, the users bound to it, and the device bound to it (or null). */
public final class Car {
	public final String vehicleId;
	public int ownerId;
	public String brandId = "";
	public String styleId = "";
	public String modelId = "";
	public String licensePlate = "";
	public String vin = "";
	public String engineNumber = "";
	public String purchaseTime = "";
	public String orgCode = "000032";
	/** The app's own fee for a violation agent order, whole yuan (UserCarsMessage.peccancyPrice). */
	public String peccancyPrice = "0";
	public final LocalDateTime createTime;
	public Device device;
	/** Users bound to the car by user id, the owner first. */
	public final Map<Integer, Member> members = new LinkedHashMap<>();

	Car(String vehicleId, int ownerId, LocalDateTime createTime) {
		this.vehicleId = vehicleId;
		this.ownerId = ownerId;
		this.createTime = createTime;
	}

	/** One user's binding to the car. */
	public static final class Member {
		public final int userId;
		/** "1" when the user may command the device; the owner always may. */
		public String controlFlag;
		/** "1" for the user's chosen car. */
		public String choseFlag = "0";
		public final LocalDateTime createTime;

		Member(int userId, String controlFlag, LocalDateTime createTime) {
			this.userId = userId;
			this.controlFlag = controlFlag;
			this.createTime = createTime;
		}
	}

	/** The car as one user sees it (UserCarsMessage). */
	JsonObject toJson(Catalog catalog, int userId) {
		Member member = members.get(userId);
		JsonObject o = new JsonObject();
		o.addProperty("vehicleId", vehicleId);
		o.addProperty("brandId", brandId);
		o.addProperty("brandName", catalog.brandName(brandId));
		o.addProperty("styleId", styleId);
		o.addProperty("styleName", catalog.styleName(styleId));
		o.addProperty("modelId", modelId);
		o.addProperty("modelName", catalog.modelName(modelId));
		o.addProperty("vehicleLogo", catalog.brandLogo(brandId));
		o.addProperty("licensePlate", licensePlate);
		o.addProperty("vin", vin);
		o.addProperty("engineNumber", engineNumber);
		o.addProperty("purchaseTime", purchaseTime);
		o.addProperty("createTime", Backend.format(createTime));
		o.addProperty("orgCode", orgCode);
		o.addProperty("peccancyPrice", peccancyPrice);
		o.addProperty("ownerFlag", ownerId == userId ? "1" : "0");
		o.addProperty("choseFlag", member == null ? "0" : member.choseFlag);
		o.addProperty("controlFlag", ownerId == userId ? "1" : member == null ? "0" : member.controlFlag);
		o.addProperty("equipmentId", device == null ? "" : device.equipmentCode);
		o.addProperty("vehicleHWId", device == null ? "" : device.hwId);
		o.addProperty("simId", device == null ? "" : device.simPhone);
		o.addProperty("effectiveEndTime", device == null ? "" : Backend.format(device.serviceEnd));
		return o;
	}
}

/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** An account. Its name is the phone number when made by registration. */
public final class User {
	public final int id;
	public String userName;
	public String mobile;
	public String password;
	public String email = "";
	public String headUri = "";
	public final LocalDateTime createTime;
	/**
	 * The phone (IMEI, sent as deviceToken on login) the account is bound to, or null while free:
	 * the first login binds it, logout with "1" or clearLoginFlag frees it.
	 */
	public String boundPhone;

	User(int id, String userName, String mobile, String password, LocalDateTime createTime) {
		this.id = id;
		this.userName = userName;
		this.mobile = mobile;
		this.password = password;
		this.createTime = createTime;
	}

	/** The UserMessage the app keeps (the "user" beside data on login). */
	JsonObject toJson() {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("createTime", Backend.format(createTime));
		o.addProperty("smsCode", "");
		o.addProperty("userName", userName);
		o.addProperty("mobile", mobile);
		o.addProperty("creator", "");
		o.addProperty("headUri", headUri);
		return o;
	}
}

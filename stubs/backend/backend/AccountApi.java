/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;

/**
 * Accounts: login (bound to the first phone that logs in), logout, SMS codes, registration,
 * forgotten and changed passwords, releasing an account bound to another phone.
 */
final class AccountApi {

	/** SMS code types as the app sends them. */
	static final String SMS_REGISTER = "1";
	static final String SMS_BIND_CAR = "4";
	static final String SMS_CLEAR_LOGIN = "7";
	/** Codes of the forgotten-password screen are kept under this type. */
	static final String SMS_FIND_PASSWORD = "0";

	private Backend b;

	void register(Backend backend) {
		b = backend;
		b.route("baseLoginURL", this::login);
		b.route("LogoutUrl", this::logout);
		b.route("ChangePasswordUrl", this::changePassword);
		b.route("kRequestClearLoginFlag", this::clearLoginFlag);
		b.route("basePhoneNumberURL", r -> free(b.user(r.param("number")) == null, "手机号码已被使用"));
		b.route("baseUserURL", r -> free(b.user(r.param("name")) == null, "用户名已被使用"));
		b.route("baseEmailNumberURL", r -> free(byEmail(r.param("email")) == null, "邮箱地址已被使用"));
		b.route("basereqSmsCodeURL", this::smsCode);
		b.route("baseRegistURL", this::regist);
		b.route("FindPassWordOrUserSmsCodeURL", this::findSmsCode);
		b.route("ValFindPassWordOrUserURL", this::valFind);
	}

	/**
	 * Number and password come in the headers, the phone's IMEI as deviceToken. errno 1 unknown
	 * account, -1 wrong password, 3 bound to another phone, refused with "error" (the branch in which
	 * VolleyRequest ends the login it is waiting for). data is the token, "user" the account.
	 */
	private Object login(Request r) throws Refusal {
		String number = r.header("number");
		String password = r.header("password");
		String phone = r.param("deviceToken");
		User user = number.isEmpty() ? null : b.user(number);
		if (user == null) {
			throw Refusal.error(1, "用户名不存在，请确认后重新输入");
		}
		if (!user.password.equals(password)) {
			throw Refusal.error(-1, "登陆账号或密码错误");
		}
		if (user.boundPhone != null && !user.boundPhone.equals(phone)) {
			throw Refusal.error(3, "账号被手机绑定");
		}
		user.boundPhone = phone;
		JsonArray users = new JsonArray();
		users.add(user.toJson());
		return Reply.of(b.newToken(user)).with("user", users);
	}

	/** deviceToken "1" lets other phones log in (frees the binding), "0" keeps it. The token ends. */
	private Object logout(Request r) throws Refusal {
		User user = r.user();
		b.tokens.remove(r.param("token"));
		if ("1".equals(r.param("deviceToken"))) {
			user.boundPhone = null;
		}
		return "";
	}

	/** errno 1 when the old password is wrong. */
	private Object changePassword(Request r) throws Refusal {
		User user = r.user();
		if (!user.password.equals(r.param("oldPassword"))) {
			throw new Refusal(1, "原密码输入错误");
		}
		String password = r.param("newPassword");
		if (password.length() < 6 || password.length() > 16) {
			throw new Refusal(2, "新密码长度不符合");
		}
		user.password = password;
		return "";
	}

	/**
	 * Frees an account bound to another phone with a type "7" code sent to its mobile: errno 1 no
	 * code, 2 out of date, 3 wrong, 4 unknown phone. Its sessions end.
	 */
	private Object clearLoginFlag(Request r) throws Refusal {
		String number = r.param("number");
		User user = byMobile(number);
		if (user == null) {
			throw new Refusal(4, "手机号未注册");
		}
		b.checkSms(number, SMS_CLEAR_LOGIN, r.param("smsCode"));
		user.boundPhone = null;
		b.tokens.values().removeIf(u -> u == user);
		return "";
	}

	/** errno 1 when the phone has had its codes for today, 2 for a bad or (type 7) unknown phone. */
	private Object smsCode(Request r) throws Refusal {
		String number = r.param("number");
		String type = r.param("type");
		if (!isPhone(number)) {
			throw new Refusal(2, "手机号码格式不正确");
		}
		if (SMS_CLEAR_LOGIN.equals(type) && byMobile(number) == null) {
			throw new Refusal(2, "手机号未注册");
		}
		if (!b.sendSms(number, type)) {
			throw new Refusal(1, "当前用户发送短信验证次数已达10次");
		}
		return "";
	}

	/**
	 * errno 4 name or phone already used, then the code: 1 none sent, 2 out of date, 3 wrong; 5 bad
	 * phone or password.
	 */
	private Object regist(Request r) throws Refusal {
		String name = r.param("name");
		String phone = r.param("phone");
		String password = r.param("password");
		if (b.user(name) != null || b.user(phone) != null) {
			throw new Refusal(4, "用户名或手机号已被使用");
		}
		if (!isPhone(phone) || name.isEmpty() || password.length() < 6 || password.length() > 16) {
			throw new Refusal(5, "注册信息不完整");
		}
		String type = r.param("type").isEmpty() ? SMS_REGISTER : r.param("type");
		b.checkSms(phone, type, r.param("smsCode"));
		String email = r.param("email");
		b.newUser(name, phone, password, "noEmail".equals(email) ? "" : email);
		return "";
	}

	/** type "0" phone, "1" mail: errno 3 unknown phone, 4 unknown mail, 2 today's codes used up. */
	private Object findSmsCode(Request r) throws Refusal {
		String to = r.param("phoneOrMail");
		boolean mail = "1".equals(r.param("type"));
		User user = mail ? byEmail(to) : byMobile(to);
		if (user == null) {
			throw mail ? new Refusal(4, "邮箱不存在") : new Refusal(3, "手机号不存在");
		}
		if (!b.sendSms(to, SMS_FIND_PASSWORD)) {
			throw new Refusal(2, "当日累计收短信大于10次");
		}
		return "";
	}

	/**
	 * Checks the code (errno 1 none, 2 out of date, 3 wrong); findType "0" sets the new password,
	 * "1" answers the user name.
	 */
	private Object valFind(Request r) throws Refusal {
		String to = r.param("phoneOrMail");
		User user = "1".equals(r.param("type")) ? byEmail(to) : byMobile(to);
		if (user == null) {
			throw new Refusal(1, "未发送验证码");
		}
		b.checkSms(to, SMS_FIND_PASSWORD, r.param("smsCode"));
		if ("1".equals(r.param("findType"))) {
			return user.userName;
		}
		String password = r.param("password");
		if (password.length() < 6 || password.length() > 16) {
			throw new Refusal(4, "新密码长度不符合");
		}
		user.password = password;
		return "";
	}

	/** "Is it used?" checks: success when free, errno 1 when used. */
	private static Object free(boolean free, String usedMessage) throws Refusal {
		if (!free) {
			throw new Refusal(1, usedMessage);
		}
		return "";
	}

	private User byMobile(String mobile) {
		for (User user : b.users.values()) {
			if (user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private User byEmail(String email) {
		if (email.isEmpty()) {
			return null;
		}
		for (User user : b.users.values()) {
			if (user.email.equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	static boolean isPhone(String text) {
		return text.matches("1\\d{10}");
	}
}

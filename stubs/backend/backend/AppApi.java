/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonObject;

/** The app itself: terms of service, latest version, app configuration. */
final class AppApi {

	static final String TERMS = "用户服务条款\n\n"
			+ "一、本服务为车辆防盗报警与定位服务，用户注册后可绑定车辆及车载终端，使用设防、解锁、寻车、定位、报警记录与行车记录等功能。\n"
			+ "二、终端的服务期限以购买为准，服务到期后部分功能将停止使用，续费后恢复。\n"
			+ "三、用户应妥善保管账号与密码，因用户原因造成的账号泄露由用户自行承担。\n"
			+ "四、车主可授权其他用户控制车辆，亦可随时取消授权或删除绑定用户。\n"
			+ "五、我们依法保护用户的个人信息与车辆位置信息，未经用户同意不向第三方提供。\n";

	private Backend b;

	void register(Backend backend) {
		b = backend;
		b.route("TermsOfService", r -> TERMS);
		b.route("UpdateVersionURL", this::version);
		b.route("getAppConfigure", this::appConfigure);
	}

	/** {"appVersion","appUrl"}; set by the test call setAppVersion. */
	private Object version(Request r) {
		JsonObject o = new JsonObject();
		o.addProperty("appVersion", b.appVersion);
		o.addProperty("appUrl", b.appUrl);
		return o;
	}

	/** AppConfigureBean: the help manual's page count and the folder its pages are in. */
	private Object appConfigure(Request r) {
		JsonObject o = new JsonObject();
		o.addProperty("helpWebCount", 3);
		o.addProperty("help", b.baseUrl() + "img/help");
		return o;
	}
}

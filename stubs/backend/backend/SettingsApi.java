/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

final class SettingsApi {

	private Backend b;

	void register(Backend backend) {
		b = backend;
	}
}

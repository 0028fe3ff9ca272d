package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.util.PlaySoundPoolUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.User;

/** The home screen's tests: a user logged in as the login would leave it, with a car and its device. */
public abstract class HomeCase extends AppCase {

	/** Another user who has joined the car and chosen it, with control granted or not. */
	protected User member(boolean control) {
		User user = backend.addUser("13800000002", "13800000002", "abc123");
		backend.addMember(car, user);
		car.members.get(user.id).controlFlag = control ? "1" : "0";
		backend.chooseCar(user, car);
		return user;
	}

	/** Logs the user in and opens the home screen, waiting for the car list. */
	protected MainActivity home(User user) {
		logIn(user);
		return home();
	}

	/** Opens the home screen and waits until the car's values are shown. */
	protected MainActivity homeLoaded() {
		TextView voltage = home().findViewById(R.id.tv_voltage);
		await(() -> voltage.getText().length() > 0 && AppContext.mCarStatusMessage.getIsInDefend() != null);
		return main;
	}

	/** Taps a remote-control button as the user does: 遥控 fans the three buttons out first. */
	protected static void remote(MainActivity main, int button) {
		main.findViewById(R.id.cb_main_menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue("not fanned out", ((View) main.findViewById(button).getParent()).getTranslationY() < 0);
		main.findViewById(button).performClick();
	}

	/** Taps an item of the 更多 panel, opening it first. */
	protected static void more(MainActivity main, int item) {
		CheckBox tab = main.findViewById(R.id.cb_more);
		if (!tab.isChecked()) {
			tab.performClick();
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_more_menu).getVisibility());
		main.findViewById(item).performClick();
	}

	/** The drawable resource an image view shows. */
	protected static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** How often the app's sound pool has played this raw resource. */
	protected static int played(int rawId) {
		try {
			AppContext.getSoundPool();
			Field pool = PlaySoundPoolUtil.playSoundPool.getClass().getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(PlaySoundPoolUtil.playSoundPool)).getResourcePlaybacks(rawId).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}

/*
 * Robolectric tests for the gesture lock. They drive the lock screens through their views, drawing
 * gestures as touch events on the 3x3 grid, and then check the hint text, toasts, finishing
 * screens and stored preferences. The first test sets the lock through the settings screen, then
 * cycles the home activity's lifecycle to see when the verify screen gets started. The other tests
 * start from lockSet, which writes the preferences directly, so verify, change and turn-off each
 * begin with a lock already in place.
 */
package com.rendania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.gesture.util.SPUtils;
import com.rendania.gesture.widget.GestureLockView;
import com.rendania.ui.GestureEditActivity;
import com.rendania.ui.GesturePassWord;
import com.rendania.ui.GestureVerifyActivity;
import com.rendania.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The gesture lock: set, asked for on return, changed, turned off. */
public class GestureLockTest extends AccountCase {

	/** Draws the gesture through the points (0..8, row by row) with one finger. */
	private static void draw(Activity screen, String points) {
		GestureLockView view = screen.findViewById(R.id.gesture_lock_view);
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < points.length(); k++) {
			// Each character must be a digit 0..8, and subtracting '0' gives its index.
			int p = points.charAt(k) - '0';
			// The column is p % 3 and the row is p / 3, and adding 0.5 puts the touch at the
			// centre of the cell. For example, point 4 is column 1, row 1, so x = 1.5 * width / 3
			// = width / 2, the grid's middle.
			float x = (p % 3 + 0.5f) * view.getWidth() / 3;
			float y = (p / 3 + 0.5f) * view.getHeight() / 3;
			// The first point presses and every later point moves, so the points join into one
			// stroke.
			int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			// ACTION_UP is sent only after the last point, at that point's coordinates, so the
			// gesture ends there and is judged once.
			if (k == points.length() - 1) {
				view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static String hint(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tv_gesture_hint)).getText().toString();
	}

	/** A lock already set to the gesture, as GestureEditActivity leaves it. */
	private static void lockSet(String gesture) {
		// The encoded gesture goes under gesturePsd, the key that changeAsksForTheOldGestureFirst
		// reads back and compares with encode of the new gesture.
		SPUtils.put(AppContext.context, "gesturePsd", GestureEditActivity.encode(gesture));
		SPUtils.put(AppContext.context, "isSetGesturePassWord", true);
		SPUtils.put(AppContext.context, "isSwitchStatus", true);
		AppContext.isKill = "1234";
	}

	@Test
	public void lockIsSetThenAskedForOnReturn() {
		loggedIn("abc123");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		tap(home.get(), R.id.more_gesture);
		GesturePassWord settings = next(home.get(), GesturePassWord.class);
		tap(settings, R.id.sb_gexture_password_switch);
		GestureEditActivity edit = next(settings, GestureEditActivity.class);
		draw(edit, "0124");
		assertEquals("请再次绘制解锁图案", hint(edit));
		draw(edit, "0124");
		awaitToast("手势密码设置成功");
		assertTrue(edit.isFinishing());

		// back on the home screen: the first check of this process asks for it, once
		home.pause().stop().restart().start().resume();
		draw(next(home.get(), GestureVerifyActivity.class), "0124");
		// A second return within the same process must start nothing, because the check asks only
		// once.
		home.pause().stop().restart().start().resume();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		// the home key, then back
		home.pause();
		// The home key is imitated by broadcasting ACTION_CLOSE_SYSTEM_DIALOGS with reason
		// "homekey" while the activity is paused.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		// Idling the main looper delivers the broadcast before the activity is stopped and
		// restarted.
		shadowOf(Looper.getMainLooper()).idle();
		home.stop().restart().start();
		GestureVerifyActivity verify = next(home.get(), GestureVerifyActivity.class);
		draw(verify, "0124");
		assertTrue(verify.isFinishing());
		// The default is true, so a missing isbackground key fails here as surely as a true one.
		assertFalse((Boolean) SPUtils.get(AppContext.context, "isbackground", true));
		home.get().finish();
	}

	@Test
	public void wrongGestureIsRefused() {
		GestureEditActivity edit = launch(GestureEditActivity.class);
		// Three points are fewer than the four the hint asks for.
		draw(edit, "012");
		assertEquals("至少连接4个点，请重新绘制", hint(edit));
		draw(edit, "0124");
		// Two draws that differ leave the edit screen open with the mismatch hint.
		draw(edit, "0125");
		assertEquals("与上次绘制不一致，请重新绘制", hint(edit));
		assertFalse(edit.isFinishing());

		// The verify part needs a logged-in user and a stored lock, so it starts only after the
		// edit checks are done.
		loggedIn("abc123");
		lockSet("0124");
		GestureVerifyActivity verify = launch(GestureVerifyActivity.class);
		draw(verify, "0125");
		assertEquals("手势密码错误，请重新绘制", hint(verify));
		assertFalse(verify.isFinishing());
	}

	@Test
	public void changeAsksForTheOldGestureFirst() {
		lockSet("0124");
		GesturePassWord settings = launch(GesturePassWord.class);
		// Changing goes through verify first, and the edit screen is opened from verify, not from
		// settings.
		tap(settings, R.id.ll_modification_gesture_password);
		GestureVerifyActivity verify = next(settings, GestureVerifyActivity.class);
		draw(verify, "0124");
		GestureEditActivity edit = next(verify, GestureEditActivity.class);
		draw(edit, "3678");
		draw(edit, "3678");
		assertTrue(edit.isFinishing());
		assertEquals(GestureEditActivity.encode("3678"), SPUtils.get(AppContext.context, "gesturePsd", ""));
	}

	@Test
	public void turningOffAsksForTheOldGestureFirst() {
		lockSet("0124");
		GesturePassWord settings = launch(GesturePassWord.class);
		// With the switch on, tapping it opens verify instead of turning the lock off directly.
		tap(settings, R.id.sb_gexture_password_switch);
		GestureVerifyActivity verify = next(settings, GestureVerifyActivity.class);
		draw(verify, "0124");
		// The toast text has two spaces and must match exactly.
		awaitToast("已关闭  手势密码锁定");
		assertFalse((Boolean) SPUtils.get(AppContext.context, "isSwitchStatus", true));
	}
}

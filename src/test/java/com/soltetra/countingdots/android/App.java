package com.soltetra.countingdots.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Drives the app as a person would: starts it, taps the menu and swipes the parental gate. */
final class App {
	private App() {
	}

	static ActivityController<MainActivity> start() {
		// the host's MediaPlayer opens only the sounds it has been told of
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.soltetra.countingdots.android/" + R.raw.menu),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		// setup takes the activity through create, start and resume, so the menu is shown on
		// return.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
	}

	static void tap(FragmentActivity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		// Runs the main-looper tasks due within the next second, such as fragment transactions
		// committed by a click.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** The direction the overlay asks for, as a unit step: {dx, dy}. */
	static int[] askedDirection(FragmentActivity activity) {
		String asked = ((TextView) activity.findViewById(R.id.textViewDirection)).getText().toString();
		if (asked.equals(activity.getString(R.string.parental_swipe_left))) return new int[] {-1, 0};
		if (asked.equals(activity.getString(R.string.parental_swipe_right))) return new int[] {1, 0};
		// Screen y grows downwards, so up is -1.
		if (asked.equals(activity.getString(R.string.parental_swipe_up))) return new int[] {0, -1};
		if (asked.equals(activity.getString(R.string.parental_swipe_down))) return new int[] {0, 1};
		throw new AssertionError("no direction asked: " + asked);
	}

	/** A two-finger swipe of 200 pixels on the parental overlay. */
	static void swipe(FragmentActivity activity, int dx, int dy) {
		View overlay = activity.findViewById(R.id.linearLayoutParentalControls);
		// With dx = 1 the swipe runs from (400, 400) to (600, 400); with dx = dy = 0 the fingers
		// do not move.
		float x = 400, y = 400, endX = x + 200 * dx, endY = y + 200 * dy;
		long t = SystemClock.uptimeMillis();
		// The down has one finger; the second appears only in the move, 50 px to the right.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		// The pointer ids must differ; the first keeps id 0.
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = endX;
		coords[0].y = endY;
		coords[1].x = endX + 50;
		coords[1].y = endY;
		// Only this move shows the overlay two fingers, both at the end point.
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		overlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, endX, endY, 0));
		idle();
	}

	/** Taps a menu button, then swipes the way the parental overlay asks. */
	static void unlock(FragmentActivity activity, int button) {
		tap(activity, button);
		// The direction is read after the tap, because the tap is what shows the overlay.
		int[] direction = askedDirection(activity);
		swipe(activity, direction[0], direction[1]);
	}
}

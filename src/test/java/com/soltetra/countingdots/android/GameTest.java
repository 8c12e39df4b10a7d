/*
 * Plays the real game loop in Robolectric through ShadowCanvasSurfaceView, whose holder gives each
 * frame a new recording canvas and keeps the last one posted. play() opens the game and fires
 * surfaceCreated, so the game thread starts drawing. dotsShown then polls the posted frames, dot()
 * finds a number's circle among the recorded draws, and touch() taps the view. The game thread
 * runs alongside the test thread, so every check waits for up to ten seconds. stopGame destroys
 * the surface after each test so that the thread is joined.
 */
package com.soltetra.countingdots.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soltetra.countingdots.android.fragment.CountingDotsFragment;
import com.soltetra.countingdots.android.views.GameView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCanvasSurfaceView.class)
public class GameTest {
	/**
	 * A field initializer, so each test method gets a freshly started activity.
	 */
	private final ActivityController<MainActivity> controller = App.start();
	private GameView game;
	private ShadowCanvasSurfaceView.Holder surface;

	@After
	public void stopGame() {
		// surface is null when a test never played, or when it has already destroyed the surface
		// itself and cleared the field.
		if (surface != null) {
			surface.destroy();
		}
	}

	/** The game fragment's view, which the support library wraps in a frame. */
	private GameView shownGame() {
		return (GameView) ((ViewGroup) App.shown(controller.get()).getView()).getChildAt(0);
	}

	/** Opens the game from the menu's Play and lets its surface come up. */
	private void play() {
		App.tap(controller.get(), R.id.buttonPlay);
		assertTrue(App.shown(controller.get()) instanceof CountingDotsFragment);
		game = shownGame();
		surface = (ShadowCanvasSurfaceView.Holder) game.getHolder();
		// No frame is drawn until this point, because the game thread only starts on
		// surfaceCreated.
		surface.create();
	}

	/** Waits for a frame with this many dots, all fully shown, and returns it. */
	private ShadowLegacyCanvas dotsShown(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// lastFrame is written by the game thread, so each pass reads whichever frame was
			// posted most recently.
			ShadowLegacyCanvas frame = surface.lastFrame == null ? null : (ShadowLegacyCanvas) Shadow.extract(surface.lastFrame);
			// Each dot draws its number once, so the count of text draws equals the count of dots.
			if (frame != null && frame.getTextHistoryCount() == count) {
				boolean shown = true;
				for (int i = 0; i < count; i++) {
					// A frame counts only when every number is drawn with full alpha; otherwise
					// polling goes on.
					shown &= Color.alpha(frame.getDrawnTextEvent(i).paint.getColor()) == 255;
				}
				if (shown) {
					return frame;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no frame with " + count + " dots shown");
	}

	/** The inner circle of the dot that shows this number. */
	private static ShadowCanvas.CirclePaintHistoryEvent dot(ShadowLegacyCanvas frame, int number) {
		// The circles are assumed to follow the same order as the numbers, with the inner circle
		// last. For example, 2 numbers and 4 circles give 2 circles per dot, and the number at
		// index 1 maps to circle 1*2+2-1 = 3.
		int circlesPerDot = frame.getCirclePaintHistoryCount() / frame.getTextHistoryCount();
		for (int i = 0; i < frame.getTextHistoryCount(); i++) {
			if (frame.getDrawnTextEvent(i).text.equals(String.valueOf(number))) {
				return frame.getDrawnCircle(i * circlesPerDot + circlesPerDot - 1);
			}
		}
		throw new AssertionError("no dot " + number);
	}

	private void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 20 ms apart make a tap.
		game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void touchDot(ShadowLegacyCanvas frame, int number) {
		ShadowCanvas.CirclePaintHistoryEvent dot = dot(frame, number);
		touch(dot.centerX, dot.centerY);
	}

	@Test
	public void clearingALevelStartsTheNextWithOneMoreDot() throws InterruptedException {
		play();
		// Level 1 shows one dot; touching it must cause a 100 ms vibration and lead to level 2
		// with two dots.
		touchDot(dotsShown(1), 1);
		Vibrator vibrator = (Vibrator) controller.get().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(100, shadowOf(vibrator).getMilliseconds());

		ShadowLegacyCanvas two = dotsShown(2);
		assertEquals(2, game.getLevel());
		// The dots are touched in counting order, 1 then 2, which clears level 2.
		touchDot(two, 1);
		touchDot(two, 2);
		dotsShown(3);
		assertEquals(3, game.getLevel());
	}

	@Test
	public void aWrongNumberShakesAndStays() throws InterruptedException {
		play();
		touchDot(dotsShown(1), 1);
		ShadowLegacyCanvas two = dotsShown(2);
		ShadowCanvas.CirclePaintHistoryEvent one = dot(two, 1), wrong = dot(two, 2);
		// touch the far side of dot 2, away from dot 1, which lies over it
		double away = Math.hypot(wrong.centerX - one.centerX, wrong.centerY - one.centerY);
		// The touch lands 0.9 radius from dot 2's centre, along the line from dot 1's centre. For
		// dot 2 at (100,0) with radius 10 and dot 1 at (90,0), away is 10, so the touch lands at
		// (109,0). When the centres coincide, the touch moves along x only.
		float edge = wrong.radius * 0.9f;
		touch((float) (wrong.centerX + (away == 0 ? edge : (wrong.centerX - one.centerX) / away * edge)),
				(float) (wrong.centerY + (away == 0 ? 0 : (wrong.centerY - one.centerY) / away * edge)));

		boolean shaken = false;
		long end = System.currentTimeMillis() + 10000;
		ShadowLegacyCanvas frame = two;
		// Loops until dot 2 has first moved off its x and then come back to it, that is, a whole
		// shake.
		while (System.currentTimeMillis() < end && !(shaken && dot(frame, 2).centerX == wrong.centerX)) {
			Thread.sleep(10);
			frame = Shadow.extract(surface.lastFrame);
			shaken |= dot(frame, 2).centerX != wrong.centerX;
		}
		assertTrue(shaken);
		// After the shake, the dot is back in place, both dots remain, and the level hasn't
		// changed.
		assertEquals(wrong.centerX, dot(frame, 2).centerX, 0);
		assertEquals(2, frame.getTextHistoryCount());
		assertEquals(2, game.getLevel());
	}

	@Test
	public void theGameRunsAgainWhenItsSurfaceComesBack() throws InterruptedException {
		play();
		dotsShown(1);
		surface.destroy();
		// Clearing lastFrame makes dotsShown wait for a frame from the new thread that reinit
		// made, not one left over from the old thread.
		surface.lastFrame = null;
		surface.create();
		dotsShown(1);
	}

	@Test
	public void theLevelSurvivesRecreation() throws InterruptedException {
		play();
		touchDot(dotsShown(1), 1);
		dotsShown(2);
		surface.destroy();
		// Set to null so that stopGame doesn't destroy the old holder a second time after
		// recreation.
		surface = null;

		controller.recreate();
		// The level is read from the new view made after recreation, so it has to have been saved
		// and restored.
		assertEquals(2, shownGame().getLevel());
	}

	@Test
	public void bordersTurnedOffInSettingsReachTheGame() throws InterruptedException {
		// Settings open only after the parental swipe, and they come up as a started activity, not
		// as a fragment.
		App.unlock(controller.get(), R.id.buttonSettings);
		Intent started = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ColorDotsPreferenceActivity.class.getName(), started.getComponent().getClassName());
		ColorDotsPreferenceActivity settings = Robolectric.buildActivity(ColorDotsPreferenceActivity.class, started).setup().get();
		ListView list = settings.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// The screen has three entries, and a click at position 1 toggles the borders entry.
		list.performItemClick(null, 1, 1); // "borders"
		settings.finish();

		play();
		ShadowLegacyCanvas frame = dotsShown(1);
		// With borders off, a dot draws one circle instead of several.
		assertEquals(1, frame.getCirclePaintHistoryCount());
	}
}

/*
 * Drives the menu as a user would, through App. The tests cover Play and a tap on the demo opening
 * the game, and the parental swipe unlocking About. They also cover a wrong swipe or a swipe with
 * no travel unlocking nothing, and each tap's sound being released after it plays. Each test
 * builds its own activity through App.start, which first registers the menu sound with the shadow
 * MediaPlayer.
 */
package com.soltetra.countingdots.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.soltetra.countingdots.android.fragment.AboutFragment;
import com.soltetra.countingdots.android.fragment.CountingDotsFragment;
import com.soltetra.countingdots.android.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
	private final MainActivity activity = App.start().get();

	@Test
	public void playOpensTheGameAndBackReturnsToTheMenu() {
		App.tap(activity, R.id.buttonPlay);
		assertTrue(App.shown(activity) instanceof CountingDotsFragment);

		// Back can return to the menu only if opening the game was put on the back stack.
		activity.onBackPressed();
		assertTrue(App.shown(activity) instanceof MenuFragment);
	}

	@Test
	public void aTapOnTheDemoOpensTheGame() {
		View demo = activity.findViewById(R.id.gameView1);
		long t = SystemClock.uptimeMillis();
		// A tap at (10,10) on the demo view, with the down and up 50 ms apart.
		demo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		demo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		App.idle();
		assertTrue(App.shown(activity) instanceof CountingDotsFragment);
	}

	@Test
	public void theAskedSwipeUnlocksAbout() {
		App.unlock(activity, R.id.buttonAbout);
		assertTrue(App.shown(activity) instanceof AboutFragment);
		WebView web = (WebView) activity.findViewById(R.id.webView);
		// About must load the page named by the url_cd_s3 string into its WebView.
		assertEquals(activity.getString(R.string.url_cd_s3), shadowOf(web).getLastLoadedUrl());

		activity.onBackPressed();
		assertTrue(App.shown(activity) instanceof MenuFragment);
	}

	@Test
	public void aPlainTapOrAWrongSwipeOpensNothing() {
		View overlay = activity.findViewById(R.id.linearLayoutParentalControls);
		App.tap(activity, R.id.buttonSettings);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		int[] asked = App.askedDirection(activity);
		// A swipe opposite to the asked direction leaves the overlay up, waiting for another try.
		App.swipe(activity, -asked[0], -asked[1]);
		assertEquals(View.VISIBLE, overlay.getVisibility());

		// A swipe with no travel closes the overlay without opening a fragment or starting an
		// activity.
		App.swipe(activity, 0, 0);
		assertEquals(View.GONE, overlay.getVisibility());
		assertTrue(App.shown(activity) instanceof MenuFragment);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void eachTapsSoundIsReleasedOnceItHasPlayed() {
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every MediaPlayer made from here on, so that the test can count the sounds and
		// check their states.
		ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
		App.tap(activity, R.id.buttonSettings);
		App.swipe(activity, 0, 0);
		App.tap(activity, R.id.buttonPlay);

		// Two players: one for the Settings tap and one for the Play tap; the swipe that closes
		// the overlay makes no sound. Each must reach END, which a player enters only once it has
		// been released.
		assertEquals(2, players.size());
		for (ShadowMediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, player.getState());
		}
	}
}

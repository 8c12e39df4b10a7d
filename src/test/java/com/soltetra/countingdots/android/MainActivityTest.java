/*
 * Checks that a first launch shows the menu fragment with its Play, Settings, About and demo
 * views. It also checks that recreating the activity leaves one fragment view in the placeholder,
 * which depends on MainActivity adding the menu only when there is no saved state.
 */
package com.soltetra.countingdots.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.soltetra.countingdots.android.fragment.MenuFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsTheMenuOnce() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Fragment menu = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_placeholder);
		assertTrue(menu instanceof MenuFragment);
		for (int id : new int[] {R.id.buttonPlay, R.id.buttonSettings, R.id.buttonAbout, R.id.gameView1}) {
			assertNotNull(menu.getView().findViewById(id));
		}

		controller.recreate();
		ViewGroup placeholder = (ViewGroup) controller.get().findViewById(R.id.fragment_placeholder);
		// If the menu were added on every onCreate, the restored menu and the new one would make
		// two children here.
		assertEquals(1, placeholder.getChildCount());
	}
}

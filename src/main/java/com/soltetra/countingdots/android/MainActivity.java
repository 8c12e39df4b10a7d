/*
 * Hosts the app's fragments in a single placeholder and puts the menu there on first launch only.
 * On a later launch the restored fragment is kept, so no second menu is stacked over it.
 */
package com.soltetra.countingdots.android;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.soltetra.countingdots.android.fragment.MenuFragment;

public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Only a fresh start has no saved state; after recreation the fragment manager has already
		// restored the menu, and adding it again would leave two.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, new MenuFragment()).commit();
		}
	}
}

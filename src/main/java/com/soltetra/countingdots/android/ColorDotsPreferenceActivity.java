/*
 * Shows the settings screen, whose entries are inflated from the preferences XML resource when it
 * is created.
 */
package com.soltetra.countingdots.android;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class ColorDotsPreferenceActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}

/*
 * Stand-in for the old Google Analytics SDK's tracker, which no registry here serves.
 * It has only the members Counting Dots calls and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;

public class GoogleAnalyticsTracker {
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, int dispatchPeriod, Context context) {
	}

	/**
	 * Does nothing here, unlike the real tracker, which queues the view to send.
	 */
	public void trackPageView(String page) {
	}

	public void trackEvent(String category, String action, String label, int value) {
	}
}

/*
 * Builds a GameView as this fragment's entire view, starting it at a saved level when the fragment
 * is being recreated, and reports a game-start page view to analytics on each view creation; the
 * view's current level is written back on save so a recreated fragment resumes there.
 */
package com.soltetra.countingdots.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltetra.countingdots.android.views.GameView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class CountingDotsFragment extends Fragment {
	private static final String STATE_LEVEL = "level";
	private GameView mGameView;
	private GoogleAnalyticsTracker tracker;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
        	mGameView = new GameView(getActivity(), savedInstanceState.getInt(STATE_LEVEL));
        } else {
        	mGameView = new GameView(getActivity());
        }
        
        //game has started, so send start signal
		tracker = GoogleAnalyticsTracker.getInstance();
    	tracker.trackPageView("/GameActivityStart");
        
        return mGameView;
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back from the same key in onCreateView, so both must keep using STATE_LEVEL.
		outState.putInt(STATE_LEVEL, mGameView.getLevel());
	}
}

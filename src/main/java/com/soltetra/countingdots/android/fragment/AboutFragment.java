/*
 * Shows the web page whose URL is given to getInstance, with a progress bar over it until the page
 * has loaded. The URL travels in the fragment's arguments, so a fragment rebuilt by the framework
 * can still read it in onCreateView.
 */
package com.soltetra.countingdots.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltetra.countingdots.android.R;

public class AboutFragment extends Fragment {
	private static final String ARG_URL = "url";

	/**
	 * Stores the URL in the arguments bundle rather than a field, because the arguments are kept
	 * when the fragment is recreated.
	 */
	public static AboutFragment getInstance(String url) {
		AboutFragment fragment = new AboutFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.frag_web, container, false);
		final View progressBar = v.findViewById(R.id.progressBar);
		WebView webView = (WebView) v.findViewById(R.id.webView);
		// The client's only job is to hide the progress bar once the page has finished loading.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		// Needs a fragment made by getInstance, because the arguments are read here without a null
		// check.
		webView.loadUrl(getArguments().getString(ARG_URL));
		return v;
	}
}

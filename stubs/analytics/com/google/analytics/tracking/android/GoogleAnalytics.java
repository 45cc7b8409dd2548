/*
 * Stand-in for Google Analytics' GoogleAnalytics (no registry here serves the old SDK): only the
 * members that the app calls. It hands out trackers that log instead of sending.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics instancia = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return instancia;
	}

	public Tracker getTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}

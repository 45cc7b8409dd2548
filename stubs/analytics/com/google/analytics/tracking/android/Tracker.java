/*
 * Stand-in for Google Analytics' Tracker (no registry here serves the old SDK): only the members
 * that the app calls. send logs the event's fields with android.util.Log and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> evento) {
		Log.i("Analytics", trackingId + " " + evento);
	}
}

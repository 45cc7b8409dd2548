/*
 * Stand-in for Google Analytics' EasyTracker (no registry here serves the old SDK): only the
 * members that the app calls. It sends nothing; it logs each screen's start and stop.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

	private static final EasyTracker instancia = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instancia;
	}

	public void activityStart(Activity activity) {
		Log.i("Analytics", "activityStart " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("Analytics", "activityStop " + activity.getClass().getSimpleName());
	}
}

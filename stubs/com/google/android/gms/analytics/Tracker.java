/*
 * Stand-in for Google Analytics' tracker: send() logs the hit under the tag "Tracker".
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public final class Tracker {
	private final String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	/** Nothing is reported but the hits that the app sends itself. */
	public void enableExceptionReporting(boolean enable) {
	}

	/** Nothing is reported but the hits that the app sends itself. */
	public void enableAutoActivityTracking(boolean enable) {
	}

	public void setScreenName(String name) {
		screenName = name;
	}

	public void send(Map<String, String> hit) {
		// The real tracker queues hits for dispatch; here an unset screen name logs as null.
		Log.i("Tracker", trackingId + " " + screenName + " " + hit);
	}
}

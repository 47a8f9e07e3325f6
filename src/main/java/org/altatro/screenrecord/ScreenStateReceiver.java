/*
 * Receiver bound to one activity. A screen-off broadcast logs an event and calls releaseDisplay,
 * but only while the activity's recording flag is set; any other action is ignored.
 */
package org.altatro.screenrecord;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stops a running recording when the screen goes off; screen on does nothing.
 */
final class ScreenStateReceiver extends BroadcastReceiver {

	final MainActivity activity;
	ScreenStateReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Releasing the display ends in onDisplayStopped, which saves the recording.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && activity.recording) {
			activity.trackEvent("Click", "Stopped by screen off");
			activity.releaseDisplay();
		}
	}
}

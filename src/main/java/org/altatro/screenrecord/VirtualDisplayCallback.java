/*
 * Forwards the virtual display's resumed and stopped events to MainActivity, which handles each
 * through its own display methods.
 */
package org.altatro.screenrecord;

import android.hardware.display.VirtualDisplay;

final class VirtualDisplayCallback extends VirtualDisplay.Callback {

	final MainActivity activity;
	VirtualDisplayCallback(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResumed() {
		activity.onDisplayResumed();
	}

	@Override
	public final void onStopped() {
		activity.onDisplayStopped();
	}
}

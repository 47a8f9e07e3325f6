/*
 * Polls free space on external storage while a recording runs. Below 50 MB it stops the recording
 * and brings MainActivity back to the front.
 */
package org.altatro.screenrecord;

import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;

final class StorageMonitor implements Runnable {

	final MainActivity activity;
	StorageMonitor(MainActivity activity) {
		this.activity = activity;
	}

	// stops the recording when free space falls below 50MB; checks again every second
	@Override
	public final void run() {
		if (activity.recording) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long bytesPerBlock = stat.getBlockSizeLong();
			long blocksAvailable = stat.getAvailableBlocksLong();
			long mbLeft = (bytesPerBlock*blocksAvailable)/(1024*1024);

			if (mbLeft < 50) {
				activity.releaseDisplay();
				Intent i = new Intent(activity.context, MainActivity.class);
				// REORDER_TO_FRONT raises an existing MainActivity instance instead of starting a
				// new one on top.
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(i);
				activity.trackEvent("Click","Stopped by low memory");
			} 
		}
		// The monitor reschedules itself on every run, recording or not. Once posted, it keeps
		// polling each second until it is removed from the handler.
		activity.handler.postDelayed(this, 1000);
	}
}

/*
 * Drives the record button: it stops a running recording, or checks storage and orientation before
 * asking for screen capture. Each failed check shows a message and returns, so capture is
 * requested only after every check passes.
 */
package org.altatro.screenrecord;

import android.app.AlertDialog;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.File;

final class RecordClickListener implements View.OnClickListener {

	final MainActivity activity;
	RecordClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// if already recording then simply stop
		if (activity.recording) {
			activity.trackEvent("Click", "Stop through button");
			activity.releaseDisplay();
		} else { // otherwise check free space and orientation before starting
			// The directory preference may hold a picked path with the "custom" prefix. A trailing
			// "/" is added first, and then the prefix is stripped.
			String path = activity.prefs.getString("directory", "/sdcard/UnlimitedScreenRecorder");
			if (!path.endsWith(File.separator)) {
				path = path + "/";
			}
			
			if (path.startsWith("custom")) {
				path = MainActivity.removeCustomPrefix(path);	
			}
		
			File file = new File(path);
			// The directory is created first so that StatFs is given a path that exists and can
			// read the filesystem holding it.
			file.mkdirs();

			StatFs stat = new StatFs(path);
			long bytesPerBlock = stat.getBlockSizeLong();
			long blocksAvailable = stat.getAvailableBlocksLong();
			// Free bytes are cut down to whole megabytes. For example, 12800 free 4096-byte blocks
			// give 52428800 bytes, exactly 50, which passes.
			long mbLeft = (bytesPerBlock * blocksAvailable) / (1024 * 1024);

			// Starting needs at least 50 MB in the chosen directory, the same limit at which the
			// monitor that runs during a recording stops it.
			if (mbLeft < 50) {
				Toast text = Toast.makeText(activity.context,
						"Your device has less than 50MB left in storage. Please make some space before proceeding.",
						Toast.LENGTH_LONG);
				text.show();
				activity.trackEvent("Click", "Denied because of low memory");
				return;
			} else {
				activity.trackEvent("Click", "Start record");
			}
			
			String orientation = activity.prefs.getString("orientation", "Portrait");
			
			Display display = activity.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getRealMetrics(metrics);
			// Real metrics cover the whole screen, system bars included; a square display counts
			// as portrait. An orientation value other than Portrait or Landscape skips both
			// checks.
			boolean isLandscape = metrics.widthPixels > metrics.heightPixels;
			
			if (orientation.equals("Portrait") && isLandscape) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
				builder.setTitle("Error");
				builder.setMessage("You must be in PORTRAIT orientation.");
				builder.setNegativeButton("Ok", new PortraitErrorListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			if (orientation.equals("Landscape") && !isLandscape) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
				builder.setTitle("Error");
				builder.setMessage("You must be in LANDSCAPE orientation.");
				builder.setNegativeButton("Ok", new LandscapeErrorListener(this));
				AlertDialog alert = builder.create();
				alert.show();
				return;
			}
			
			MainActivity.requestScreenCapture(activity);
		}
	}
}

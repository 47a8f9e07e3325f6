/*
 * Rate choice of the prompt. It records prompt as 1 and logs the click, then opens an app store
 * search through a market: URI.
 */
package org.altatro.screenrecord;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class RateAppListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	RateAppListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.prefs.edit().putInt("prompt", 1).commit();
		activity.trackEvent("Click", "Prompt alright");				
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
		// Without an app that handles market: links, startActivity throws
		// ActivityNotFoundException; it is caught and shown as a toast instead.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app store found.", Toast.LENGTH_LONG).show();
		}
	}
}

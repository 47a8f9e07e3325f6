/*
 * One listener serves both bottom texts: it logs a tracking event, then asks for a store search.
 */
package org.altatro.screenrecord;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Both bottom texts open the publisher's page in the store.
 */
final class BottomLinkClickListener implements View.OnClickListener {

	final MainActivity activity;
	BottomLinkClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.trackEvent("Click", "Bottom link");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
		// startActivity throws when nothing handles market: links, and the toast takes the place
		// of a crash.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "No app store found.", Toast.LENGTH_LONG).show();
		}
	}
}

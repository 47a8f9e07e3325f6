/*
 * Dismiss choice of the rating prompt. It stores prompt as -1, next to 0 for later and 1 for rate,
 * logs the click and cancels the dialog.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class PromptDismissListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	PromptDismissListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.prefs.edit().putInt("prompt", -1).commit();
		activity.trackEvent("Click", "Prompt dismiss");	
		dialog.cancel();
	}
}

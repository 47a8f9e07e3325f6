/*
 * Later choice of the rating prompt. It stores prompt as 0, next to -1 for dismiss and 1 for rate,
 * logs the click and cancels the dialog.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class PromptLaterListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	PromptLaterListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.prefs.edit().putInt("prompt", 0).commit();
		activity.trackEvent("Click", "Prompt later");	
		dialog.cancel();
	}
}

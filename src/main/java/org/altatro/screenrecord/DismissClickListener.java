/*
 * Dismisses the dialog on click; only its dismiss listener runs, not a cancel listener.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

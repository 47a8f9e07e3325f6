/*
 * Cancels the dialog on click, so any cancel listener on it runs as well as its dismiss listener.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	CancelClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}	
}

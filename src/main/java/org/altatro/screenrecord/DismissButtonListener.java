/*
 * Closes its dialog with dismiss(), which skips the dialog's cancel listener and triggers only its
 * dismiss listener.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class DismissButtonListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	DismissButtonListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();	
	}   
}

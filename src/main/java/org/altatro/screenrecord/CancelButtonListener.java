/*
 * Closes its dialog with cancel(), which, unlike dismiss(), also fires the dialog's cancel
 * listener before it is dismissed.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class CancelButtonListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	CancelButtonListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();					
    }   
}

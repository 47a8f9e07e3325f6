/*
 * Ok button of the landscape-orientation error alert. It cancels the alert and starts nothing, so
 * recording stays off until the button is tapped again.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class LandscapeErrorListener implements DialogInterface.OnClickListener {

	final RecordClickListener owner;
	LandscapeErrorListener(RecordClickListener owner) { 
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		dialog.cancel();
	}
}

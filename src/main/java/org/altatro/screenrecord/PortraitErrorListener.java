/*
 * Ok button of the portrait-orientation error alert. It cancels the alert and starts nothing, so
 * recording stays off until the button is tapped again.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class PortraitErrorListener implements DialogInterface.OnClickListener {

	final RecordClickListener owner;
	PortraitErrorListener(RecordClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		dialog.cancel();
	}
}

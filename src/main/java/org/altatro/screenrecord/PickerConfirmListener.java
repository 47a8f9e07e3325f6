/*
 * On confirm, reports the picker's current path to its listener if one is set; with no listener,
 * the press does nothing.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class PickerConfirmListener implements DialogInterface.OnClickListener {

	final DirectoryPicker picker;
	PickerConfirmListener(DirectoryPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		if (picker.listener != null) {
			picker.listener.onPathSelected(picker.currentPath);
		}
	}
}

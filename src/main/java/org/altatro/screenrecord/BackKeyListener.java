/*
 * Handles the back key in the directory picker dialog. If the picker is not at the root, it moves
 * currentPath up one folder and redraws the list.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.io.File;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	final DirectoryPicker picker;
	BackKeyListener(DirectoryPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// At "/" the method returns false, so the dialog's own back handling runs and
				// closes it. Otherwise true consumes the key. For example, "/sdcard/Movies"
				// becomes "/sdcard", and "/sdcard" becomes "/".
				if (!picker.currentPath.equals("/")) {
					picker.currentPath = new File(picker.currentPath).getParent();
					DirectoryPicker.refreshList(picker);
					return true;
				}
			}
		}
		return false;
	}
}

/*
 * Asks for a new folder name inside the picker. The same EditText is handed to the OK handler,
 * which reads it when pressed; Cancel just closes the dialog.
 */
package org.altatro.screenrecord;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

final class NewFolderClickListener implements View.OnClickListener {

	final DirectoryPicker picker;
	NewFolderClickListener(DirectoryPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onClick(View v) {
		final EditText input = new EditText(picker.context);
		new AlertDialog.Builder(picker.context).
			setTitle("New folder name").
			setView(input).
			setPositiveButton("OK", new NewFolderConfirmListener(this,input)).
			setNegativeButton("Cancel", null).
			show();	
	}
}

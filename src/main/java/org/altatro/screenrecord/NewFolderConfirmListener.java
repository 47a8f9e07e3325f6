/*
 * Creates the typed folder under the picker's current path. On success it moves the picker into
 * that folder and refreshes the list; any failure shows a short toast.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

final class NewFolderConfirmListener implements DialogInterface.OnClickListener {

	final NewFolderClickListener owner;
	private final EditText input;
	NewFolderConfirmListener(NewFolderClickListener owner, EditText input) {
		this.owner = owner;
		this.input = input;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String folderName = input.getText().toString();
		String newPath = owner.picker.currentPath + "/" + folderName;
		File newDir = new File(newPath);
		boolean success = false;
		// mkdir makes a single level. An existing name, a missing parent, or an empty name (the
		// path "/sdcard/" already exists) all leave success false and end in the toast.
		if (!newDir.exists()) {
			success = newDir.mkdir();
		}
		if (success) {
			owner.picker.currentPath += "/" + folderName;
			DirectoryPicker.refreshList(owner.picker);
		} else {
			Toast text = Toast.makeText(owner.picker.context, "Failed to create '" + folderName + "' folder",
					Toast.LENGTH_SHORT);
			text.show();

		}
	}
}

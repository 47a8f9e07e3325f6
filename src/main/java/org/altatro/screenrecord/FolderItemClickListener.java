/*
 * Moves the directory picker into the tapped folder and redraws the list.
 */
package org.altatro.screenrecord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

final class FolderItemClickListener implements DialogInterface.OnClickListener {

	final DirectoryPicker picker;
	FolderItemClickListener(DirectoryPicker picker) {
		this.picker = picker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		ListView lw = ((AlertDialog)dialog).getListView();
		String content = (String)lw.getAdapter().getItem(item);
		// At the root no separator is added. So "/" plus "sdcard" gives "/sdcard", while "/sdcard"
		// plus "Movies" gives "/sdcard/Movies".
		if (picker.currentPath.equals("/")) {
			picker.currentPath += content;
		} else {
			picker.currentPath += "/" + content;
		}
		// The same dialog lists the updated currentPath.
		DirectoryPicker.refreshList(picker);
	}
}

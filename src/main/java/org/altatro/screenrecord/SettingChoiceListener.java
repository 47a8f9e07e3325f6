/*
 * Applies a choice from a setting's option list. It records the index, then either opens a
 * custom-value dialog or saves and shows the option text.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class SettingChoiceListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final ViewHolder holder;
	private final String key;
	SettingChoiceListener(MainActivity activity, ViewHolder holder, String key) {
		this.activity = activity;
		this.holder = holder;
		this.key = key;
	}	
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		String[] options = activity.getResources().getStringArray(holder.item.optionsRes);	
		holder.item.selectedIndex = item;
		// Only duration, framerate and directory treat "Custom" specially, handing the choice
		// dialog on so the custom flow can close it. For any other key, "Custom" is saved as plain
		// text.
		if ((key.equals("duration") || key.equals("framerate") || key.equals("directory")) && options[item].equals("Custom")) {
			MainActivity.showCustomValueDialog(activity, dialog, holder, key);
		} else {
			holder.valueView.setText(options[item]);
			activity.prefs.edit().putString(key, options[item]).commit();			
			dialog.dismiss();
		}

	}	
}

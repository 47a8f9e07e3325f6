/*
 * Plain model of one settings row. selectedIndex is the only field that is not final, so a picked
 * option is held there. prefs is the store in which the options resource name is used as the key.
 */
package org.altatro.screenrecord;

import android.content.SharedPreferences;

/**
 * One row of the settings list. The options array's resource entry name is also the preference key.
 */
final class SettingItem {
	final String title;
	int selectedIndex;
	final String description;
	final int optionsRes;
	final SharedPreferences prefs;

	SettingItem(String title, int selectedIndex, String description, int optionsRes, SharedPreferences prefs) {
		this.title = title;
		this.selectedIndex = selectedIndex;
		this.description = description;
		this.optionsRes = optionsRes;
		this.prefs = prefs;
	}
}

/*
 * Holds a settings row's item and its name, value and description views.
 */
package org.altatro.screenrecord;

import android.widget.TextView;

final class ViewHolder {
	SettingItem item;
	TextView nameView;
	TextView valueView;
	TextView descView;
}

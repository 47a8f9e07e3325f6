/*
 * Opens the setting dialog for a tapped settings row. It reads the row's ViewHolder from the view
 * tag that SettingsAdapter sets in getView.
 */
package org.altatro.screenrecord;

import android.view.View;
import android.widget.AdapterView;

final class SettingItemClickListener implements AdapterView.OnItemClickListener {
	
	final MainActivity activity;
	SettingItemClickListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHolder holder = (ViewHolder)view.getTag();
		MainActivity.showSettingDialog(activity, holder);
	}
}

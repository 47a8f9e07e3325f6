package org.altatro.screenrecord;

final class SettingPathListener implements PathCallback {
	
	final MainActivity activity;
	private final ViewHolder holder;
	private final String key;
	SettingPathListener(MainActivity activity, ViewHolder holder, String key) {
		this.activity = activity;
		this.holder = holder;
		this.key = key;
	}
	
	@Override
	public final void onPathSelected(String path) {
		// Prints the chosen path to standard output.
		System.out.println(path);
		// The raw path is stored without a "custom" prefix.
		holder.valueView.setText(path);
		activity.prefs.edit().putString(key, path).commit();
	}
}

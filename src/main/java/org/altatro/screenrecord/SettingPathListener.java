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
		// Stored with the "custom" prefix, as custom numbers are; the adapter and the recorder strip it.
		holder.valueView.setText(path);
		activity.prefs.edit().putString(key, "custom" + path).commit();
	}
}

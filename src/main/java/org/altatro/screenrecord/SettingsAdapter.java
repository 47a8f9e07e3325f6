/*
 * Builds the settings rows, each with a title, a description and the current value in the given
 * typeface. The value comes from the item's selected index into its string array, or from the
 * stored preference for a "Custom" choice. Each row carries a ViewHolder tag that click handlers
 * read back.
 */
package org.altatro.screenrecord;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public final class SettingsAdapter extends ArrayAdapter<SettingItem> {
	private Context context;
	private Typeface typeface;
	private List<SettingItem> items = null;
	private int layoutId = R.layout.setting;

	public SettingsAdapter(Context context, List<SettingItem> objects, Typeface typeface) {
		super(context, R.layout.setting, objects);
		this.context = context;
		this.items = objects;
		this.typeface = typeface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View row = convertView;
		// Each non-null item gets a freshly inflated row and a new holder, so convertView is not
		// reused on that path.
		SettingItem item = items.get(position);
		if (item != null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(layoutId, parent, false);
			holder = new ViewHolder();
			holder.item = item;
			holder.nameView = (TextView)row.findViewById(R.id.setTxtName);
			holder.valueView = (TextView)row.findViewById(R.id.setTxtValue);
			holder.descView = (TextView)row.findViewById(R.id.setTxtDesc);
			row.setTag(holder);		
		} else {
			holder = (ViewHolder)row.getTag();
		}
	
		String[] options = context.getResources().getStringArray(item.optionsRes);
		// apply typeface to text
		holder.nameView.setTypeface(typeface);
		holder.valueView.setTypeface(typeface);
		holder.descView.setTypeface(typeface);
		// show title and desc
		holder.nameView.setText(item.title);
		holder.descView.setText(item.description);
		
		// The resource entry name of the options array serves as the preference key, so an array
		// named "duration" reads the "duration" preference.
		String key = context.getResources().getResourceEntryName(item.optionsRes);
		// if no option is selected
		if (item.selectedIndex == -1) {
			holder.valueView.setText("");
		// otherwise
		} else {	
			// if has chosen custom as value
			if (options[item.selectedIndex].equals("Custom")) {
				// show directory
				if (key.equals("directory")) {
					holder.valueView.setText(MainActivity.removeCustomPrefix(item.
								prefs.getString(key, "/sdcard/UnlimitedScreenRecorder")));
				// show duration plus unit
				} else if (key.equals("duration")) {
					// A missing preference falls back to "1". The number parseNumber returns is
					// cut to an int before display.
					int duration = (int)MainActivity.parseNumber(item.prefs.getString(key, "1"));
					holder.valueView.setText(duration + "sec");
				// show frame rate
				} else {
					int fps = (int)MainActivity.parseNumber(item.prefs.getString(key, "1"));
					holder.valueView.setText(fps+"");
				}
			// if chosen a regular value just show it
			} else {
				holder.valueView.setText(options[item.selectedIndex]);
			}
		} 
		if (key.equals("directory")) {
			// Directory paths are long, so that value is drawn at text size 10.
			holder.valueView.setTextSize(10);
		}
		return row;
	}
}

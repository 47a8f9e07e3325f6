/*
 * Validates a custom number typed for a setting. It shows the number in the row and saves it as
 * "custom" plus the number, then closes the outer choice dialog held in dialog.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class NumericInputListener implements DialogInterface.OnClickListener {

	final MainActivity activity;
	private final EditText input;
	private final String key;
	private final ViewHolder holder;
	private final DialogInterface dialog;
	NumericInputListener(MainActivity activity, EditText input, String key, ViewHolder holder, DialogInterface dialog) {
		this.activity = activity;
		this.input = input;
		this.key = key;
		this.holder = holder;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface inputDialog, int item) {
		// Any input that is not a positive int, such as "abc", "0" or "-5", gets the same toast.
		// The method then returns without saving or closing the choice dialog.
		int value = -1;
		try {
			value = Integer.parseInt(input.getText().toString());
			if (value <= 0) {
				Toast.makeText(activity.context, "Value must be greater than zero.", Toast.LENGTH_LONG).show();
				return;
			}
		} catch (NumberFormatException x) {
			Toast.makeText(activity.context, "Value must be greater than zero.", Toast.LENGTH_LONG).show();
			return;
		}
		// For duration, "30" shows as "30sec" and is stored as "custom30"; other keys show just
		// the number.
		if (key.equals("duration")) {
			holder.valueView.setText(value + "sec");
		} else {
			holder.valueView.setText(value+"");
		}
		activity.prefs.edit().putString(key, "custom"+value).commit();
		dialog.dismiss();
	}
}

/*
 * Supplies folder names to the picker's list using the platform dialog item layout, and lets each
 * row grow to fit a long name.
 */
package org.altatro.screenrecord;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

final class FolderListAdapter extends ArrayAdapter<String> {

	final DirectoryPicker picker;
	FolderListAdapter(DirectoryPicker picker, Context context, List<String> list) {
		super(context, android.R.layout.select_dialog_item, android.R.id.text1, list);
		this.picker = picker;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The base adapter fills text1 from the list. The height is then set to wrap content, so a
		// wrapped name is not cut to one line. Only TextView rows are changed.
		View view = super.getView(position, convertView, parent);
		if (view instanceof TextView) {
			TextView textView = (TextView)view;
			ViewGroup.LayoutParams params = textView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// enable multiline folder names
			textView.setEllipsize(null);
		}
		return view;
	}
}

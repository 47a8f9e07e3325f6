/*
 * Helpers shared by the tests. Every action idles the main looper afterwards, so posted work such
 * as dialog clicks has run before results are read. open replaces the static store, so tests
 * always talk to the store of the latest opened app.
 */
package org.altatro.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Taps and reads the app's screen and dialogs the way a user would. */
final class Ui {

	/** The store that answered the last opened app. */
	static InAppBillingService store;

	/** Opens the app on a phone whose store answers the billing bind. */
	static MainActivity open() throws Exception {
		store = Launcher.registerStore();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View row(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listSettings);
		// Builds a fresh row view from the adapter, so its text is what the adapter gives now and
		// not a view on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps a setting row and gives back the row, whose value text the dialogs then change. */
	static View tapRow(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.listSettings);
		View row = row(activity, position);
		// The position also serves as the row id.
		list.performItemClick(row, position, position);
		idle();
		return row;
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void pick(AlertDialog dialog, int index) {
		// No view is passed, so the click reaches the dialog's item handling with only the
		// position.
		dialog.getListView().performItemClick(null, index, index);
		idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	static int indexOf(AlertDialog dialog, String item) {
		android.widget.ListAdapter items = dialog.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (item.equals(items.getItem(i)))
				return i;
		// Fails the test when no item equals the given string.
		throw new AssertionError(item + " is not listed");
	}
}

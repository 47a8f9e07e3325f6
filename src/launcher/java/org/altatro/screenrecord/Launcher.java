/*
 * Boots the app inside a Robolectric test run. A billing service object is registered for the
 * store's bind intent before the activity is built, so the app's billing connection finds it. The
 * start test then prints the latest dialog, the title, every settings row, the status and the
 * bottom texts to standard output. Ui.open also calls registerStore, so every test opening the app
 * gets a new store.
 */
package org.altatro.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, under Robolectric as the app's host: plays the phone's part (the store's billing
 * service answers the app's bind intent), opens MainActivity and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/** Registers the store's billing service, with the three donation products, for the app's bind intent. */
	static InAppBillingService registerStore() throws JSONException {
		Application app = RuntimeEnvironment.getApplication();
		// Prices go in as micros, the unit the store's price_amount_micros field carries, so
		// 4990000 pairs with "$4.99".
		InAppBillingService store = new InAppBillingService(app)
				.addProduct("big_donate", "$4.99", 4990000, "Big donation", "A big thank you")
				.addProduct("medium_donate", "$1.99", 1990000, "Medium donation", "A medium thank you")
				.addProduct("small_donate", "$0.99", 990000, "Small donation", "A small thank you");
		// This must run before buildActivity, because setup() already runs the activity's
		// lifecycle. A bind with this action and package then connects to the store object in the
		// same process.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
		return store;
	}

	@Test
	public void start() throws JSONException {
		registerStore();
		// setup() drives create, start, post-create, resume and visible, so the screen is laid out
		// before anything is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null when no dialog was ever built. A dialog that was dismissed is still returned, hence
		// the isShowing check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			System.out.println("[dialog] " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		System.out.println("[title] " + text(activity.findViewById(R.id.title)));
		ListView list = activity.findViewById(R.id.listSettings);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built from the adapter with no convertView, so all rows print even if
			// the list was never measured.
			View row = list.getAdapter().getView(i, null, list);
			System.out.println("[setting] " + text(row.findViewById(R.id.setTxtName)) + " = " + text(row.findViewById(R.id.setTxtValue)));
		}
		System.out.println("[status] " + text(activity.findViewById(R.id.textStatus)));
		System.out.println("[bottom] " + text(activity.findViewById(R.id.textBottom1)) + " | " + text(activity.findViewById(R.id.textBottom2)));
	}

	private static CharSequence text(View view) {
		// The cast is unchecked, so every id passed here must name a TextView or the run ends with
		// a ClassCastException.
		return ((TextView) view).getText();
	}
}

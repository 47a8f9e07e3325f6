/*
 * Fills MainActivity's billing fields once the billing service binds: the service interface, three
 * product ids in a fixed order, their prices, and the "Donate <price>" labels. On disconnect, only
 * the service reference is cleared.
 */
package org.altatro.screenrecord;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

final class BillingServiceConnection implements ServiceConnection {

	final MainActivity activity;
	BillingServiceConnection(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.billingService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		activity.billingService = IInAppBillingService.Stub.asInterface(service);
		// The order matters: label i and the donate dialog's item i both resolve through
		// itemNames.get(i).
		activity.itemNames = new ArrayList<String>();
		activity.itemNames.add("big_donate");
		activity.itemNames.add("medium_donate");
		activity.itemNames.add("small_donate");
		activity.prices = activity.queryPrices(activity.itemNames);
		// Labels are built only when all three prices came back; otherwise donateLabels keeps its
		// earlier value.
		if (activity.prices.size() == 3) {
			activity.donateLabels = new CharSequence[]{ "Donate " + activity.prices.get(activity.itemNames.get(0)).getPrice(),
					"Donate " + activity.prices.get(activity.itemNames.get(1)).getPrice(),
					"Donate " + activity.prices.get(activity.itemNames.get(2)).getPrice() };
		}
	}
}

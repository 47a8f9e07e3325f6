/*
 * Turns a tap on the donate list into a purchase. The tapped index is recorded on the row's item
 * and picks the product name, then the priced product.
 */
package org.altatro.screenrecord;

import android.content.DialogInterface;

final class DonateItemClickListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;
	private final ViewHolder holder;
	DonateItemClickListener(MainActivity activity, ViewHolder holder) {
		this.activity = activity;
		this.holder = holder;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) {
		holder.item.selectedIndex = item;
		DonateResultCallback callback = new DonateResultCallback(this);
		// Item i maps to the same product whose price labels entry i, as both use itemNames.
		BillingProduct product = activity.prices.get(activity.itemNames.get(item));
		activity.purchase(product, callback);
		dialog.dismiss();
	}
}

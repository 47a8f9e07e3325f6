/*
 * Shows a themed alert after a donation: a thank-you on success, or a generic error on failure.
 * Each alert has one button with no listener, which just closes it.
 */
package org.altatro.screenrecord;

import android.app.AlertDialog;

final class DonateResultCallback implements DonateCallback {
	
	final DonateItemClickListener owner;
	AlertDialog.Builder builder;
	
	DonateResultCallback(DonateItemClickListener owner) {
		this.owner = owner;
		// One builder is made up front with the activity's context, then filled in by whichever
		// outcome method runs.
		this.builder = new AlertDialog.Builder(owner.activity, R.style.AlertDialogCustom);
	}
	
	@Override
	public final void onSuccess() {
		builder.setTitle("Donate successful")
			.setMessage("Thank you for your support!")
			.setPositiveButton("Dismiss", null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@Override
	public final void onError() {
		builder.setTitle("Error")
			.setMessage("Something went wrong.")
			.setPositiveButton("Ok", null);		
		AlertDialog alert = builder.create();
		alert.show();
	}
}

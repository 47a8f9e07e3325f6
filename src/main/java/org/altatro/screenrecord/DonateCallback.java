/*
 * Receives the outcome of a donation purchase, with one call for success and one for failure.
 */
package org.altatro.screenrecord;

public interface DonateCallback {
	void onSuccess();
	void onError();
}

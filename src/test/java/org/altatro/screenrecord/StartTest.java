/*
 * Tests what a start shows and does: the default rows, the donation prices taken from the store
 * object, the publisher prompt that returns on some starts, the two store links, and the donate
 * flow. Every Ui.open registers a new store and builds a new activity in the same process, so
 * preferences such as the prompt state carry over from one start to the next within a test.
 */
package org.altatro.screenrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTitleRowsWithDefaultsAndTheStoresPrices() throws Exception {
		MainActivity activity = Ui.open();
		assertEquals("Unlimited Screen Recorder", Ui.text(activity.getWindow().getDecorView(), R.id.title));
		String[] names = { "Donate", "Video Bitrate", "Video codec", "Framerate (Frames Per Second)", "Resolution",
				"Orientation", "Audio sampling rate", "Enable microphone", "Duration", "Show touches", "Directory" };
		String[] values = { "", "15Mbps", "H.264", "30", "Full size", "Portrait", "16Khz", "ON", "Unlimited", "OFF",
				"/sdcard/UnlimitedScreenRecorder" };
		String[] shownNames = new String[11], shownValues = new String[11];
		// All 11 rows are built from the adapter, so none depends on being on screen.
		for (int i = 0; i < 11; i++) {
			View row = Ui.row(activity, i);
			shownNames[i] = Ui.text(row, R.id.setTxtName);
			shownValues[i] = Ui.text(row, R.id.setTxtValue);
		}
		assertArrayEquals(names, shownNames);
		assertArrayEquals(values, shownValues);
		assertEquals("Stopped", Ui.text(activity.getWindow().getDecorView(), R.id.textStatus));
		// Opening a second activity must release the first one's recorder, which is reachable only
		// through the static field.
		MediaRecorder first = MainActivity.mediaRecorder;
		Ui.open();
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());

		Ui.tapRow(activity, 0);
		ListAdapter donate = Ui.dialog().getListView().getAdapter();
		// Items take the store's price text in the order the products were added, so the big
		// donation is 0 and the small one is 2.
		assertEquals("Donate $4.99", donate.getItem(0).toString());
		assertEquals("Donate $0.99", donate.getItem(2).toString());
	}

	private static void assertOpensTheStorePage(MainActivity activity) {
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("market://search?q=pub:Example Studio", page.getDataString());
	}

	/** Starts the app and tells whether the start-up prompt showed. */
	private static boolean promptShows() throws Exception {
		// The latest dialog stays the old one when no prompt appears, hence the comparison with
		// the dialog from before the start.
		AlertDialog before = Ui.dialog();
		Ui.open();
		return Ui.dialog() != before && Ui.dialog().isShowing();
	}

	@Test
	public void laterShowsThePromptOnEveryFourthStartDismissNeverAndAlrightOpensTheStore() throws Exception {
		MainActivity activity = Ui.open();
		assertEquals("Example Studio", shadowOf(Ui.dialog()).getTitle());
		// The negative button is the later choice; the prompt then comes back on the fourth start
		// after it.
		Ui.press(Ui.dialog(), AlertDialog.BUTTON_NEGATIVE);
		boolean[] shown = { promptShows(), promptShows(), promptShows(), promptShows() };
		assertArrayEquals(new boolean[] { false, false, false, true }, shown);

		// The neutral button stops the prompt for good.
		Ui.press(Ui.dialog(), AlertDialog.BUTTON_NEUTRAL);
		for (int i = 0; i < 4; i++)
			assertFalse(promptShows());

		// Removing the prompt key brings the prompt back on the next start.
		RuntimeEnvironment.getApplication().getSharedPreferences("screenrecord", 0).edit().remove("prompt").commit();
		activity = Ui.open();
		Ui.press(Ui.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertOpensTheStorePage(activity);
		// Once the store page has opened, the prompt does not return.
		assertFalse(promptShows());
	}

	@Test
	public void eitherBottomTextAndAlrightOpenTheStorePageOrSayThereIsNone() throws Exception {
		MainActivity activity = Ui.open();
		activity.findViewById(R.id.textBottom1).performClick();
		assertOpensTheStorePage(activity);
		activity.findViewById(R.id.textBottom2).performClick();
		assertOpensTheStorePage(activity);

		// A phone without a store: each says so and the app stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.findViewById(R.id.textBottom1).performClick();
		assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
		RuntimeEnvironment.getApplication().getSharedPreferences("screenrecord", 0).edit().remove("prompt").commit();
		Ui.open();
		// Reset so the toast checked next comes from the prompt's button and not from the earlier
		// link.
		ShadowToast.reset();
		Ui.press(Ui.dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("No app store found.", ShadowToast.getTextOfLatestToast());
	}

	/** Picks a donation and gives the store's answer to the buy flow back to the app. */
	private static void donate(MainActivity activity, int index) throws Exception {
		Ui.tapRow(activity, 0);
		Ui.pick(Ui.dialog(), index);
		ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
		// 1001 is the request code the app sends for the buy flow.
		assertEquals(1001, buy.requestCode);
		// The buy intent itself is never run: the store's answer goes straight to
		// onActivityResult.
		shadowOf(activity).callOnActivityResult(buy.requestCode, Ui.store.resultCode(), Ui.store.resultData());
		Ui.idle();
	}

	@Test
	public void anUnpaidDonationFailsAndAPaidOneThanksAndIsConsumed() throws Exception {
		MainActivity activity = Ui.open();
		// The store starts unpaid, so this small donation comes back cancelled.
		donate(activity, 2);
		assertEquals("Something went wrong.", shadowOf(Ui.dialog()).getMessage());
		assertTrue(Ui.store.consumed.isEmpty());

		Ui.store.setPaid(true);
		donate(activity, 0);
		assertEquals("Donate successful", shadowOf(Ui.dialog()).getTitle());
		// One consumed token shows that the app consumed the purchase after thanking.
		assertEquals(1, Ui.store.consumed.size());
	}
}

/*
 * Drives whole recordings through MainActivity with Phone and checks what the recorder, status
 * text, notifications, toasts and show-touches setting end up as. Each test starts from setUp's
 * temporary folder, stored as the directory preference, with 200 MB reported free. assertSaved is
 * the shared ending: it stops the display and checks every trace of a saved file, so each way of
 * stopping is judged by what follows it.
 */
package org.altatro.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.IVirtualDisplayCallback;
import android.media.MediaRecorder;
import android.os.Looper;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

	private Application app;
	private SharedPreferences prefs;
	private File dir;

	@Before
	public void setUp() throws IOException {
		app = RuntimeEnvironment.getApplication();
		dir = Files.createTempDirectory("records").toFile();
		prefs = app.getSharedPreferences("screenrecord", Context.MODE_PRIVATE);
		prefs.edit().putString("directory", dir.getPath()).commit();
		// 200 MB clears the 50 MB floor that the refusal test probes.
		Phone.freeSpace(dir, 200);
	}

	private static CharSequence notificationText(int id) {
		// notificationManager is a static field, so this reads what the last opened activity set.
		NotificationManager manager = MainActivity.notificationManager;
		Notification notification = shadowOf(manager).getNotification(id);
		// Null when no notification with that id is posted; the asserts use that to show one is
		// absent.
		return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private static String status(MainActivity activity) {
		return Ui.text(activity.getWindow().getDecorView(), R.id.textStatus);
	}

	private int showTouches() {
		// Gives -1 when the setting was never written, so a 0 afterwards shows that the app wrote
		// it back to off.
		return Settings.System.getInt(app.getContentResolver(), "show_touches", -1);
	}

	/** The display stops; the recording must then be saved. */
	private String assertSaved(MainActivity activity, IVirtualDisplayCallback display) throws Exception {
		// The stop must come from the display's own callback, even after a button tap, because the
		// display here never stops by itself.
		display.onStopped();
		Ui.idle();
		assertFalse(activity.recording);
		assertEquals("Stopped", status(activity));
		// Removing the toast's prefix leaves the saved file's full path.
		String path = ShadowToast.getTextOfLatestToast().toString().replace("Saved as ", "");
		assertTrue(path, path.startsWith(dir.getPath() + "/Record_") && path.endsWith(".mp4"));
		// 6002 holds the open-file notification, and 6001, the ongoing recording one, must be
		// gone.
		assertEquals("Open " + new File(path).getName(), notificationText(6002));
		assertNull(notificationText(6001));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The scan request must be the last broadcast sent, so any broadcast after it fails this.
		Intent scan = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		// Show touches must be back off after every stop, whatever it was set to while recording.
		assertEquals(0, showTouches());
		return path;
	}

	@Test
	@Config(qualifiers = "w720dp-h1280dp-xhdpi")
	public void recordsWithTheChosenSettingsAndTheButtonStopsAndSaves() throws Exception {
		prefs.edit().putString("resolution", "Half size").putString("framerate", "custom24").putString("duration", "custom45")
				.putString("audiosource", "OFF").putString("touches", "ON").commit();
		MainActivity activity = Ui.open();
		IVirtualDisplayCallback display = Phone.record(activity);

		// Kept in a static field, so this is the recorder of the activity just opened.
		ShadowMediaRecorder recorder = shadowOf(MainActivity.mediaRecorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
		// 1440x2560 is capped to 1080x1920, then halved.
		assertEquals(540, recorder.getVideoWidth());
		assertEquals(960, recorder.getVideoHeight());
		assertEquals(24, recorder.getVideoFrameRate());
		// 15 Mbps is the default bitrate row, since this test stores none.
		assertEquals(15000000, recorder.getVideoEncodingBitRate());
		// custom45 is in seconds, so the limit is 45 * 1000 = 45000 ms.
		assertEquals(45000, recorder.getMaxDuration());
		assertEquals(MediaRecorder.AudioSource.DEFAULT, recorder.getAudioSource());
		// Kept so the saved path can be checked against the file the recorder actually wrote.
		String output = recorder.getOutputPath();
		assertEquals("Recording", status(activity));
		assertEquals("Tap to stop recording", notificationText(6001));
		assertEquals(1, showTouches());

		// A tap while recording is the stop; saving still waits for the display callback inside
		// assertSaved.
		activity.findViewById(R.id.buttonRec).performClick();
		assertEquals(output, assertSaved(activity, display));
		// Tracking events show up in the log under the Tracker tag, which is how the test sees
		// them.
		String hits = ShadowLog.getLogsForTag("Tracker").toString();
		assertTrue(hits, hits.contains("Start record") && hits.contains("Stop through button"));
	}

	@Test
	public void startIsRefusedUnder50MbAndInTheWrongOrientation() throws Exception {
		Phone.freeSpace(dir, 49);
		MainActivity activity = Ui.open();
		activity.findViewById(R.id.buttonRec).performClick();
		assertEquals("Your device has less than 50MB left in storage. Please make some space before proceeding.",
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// 49 MB was refused, while 50 MB passes the space check and reaches the orientation check.
		Phone.freeSpace(dir, 50);
		// The test screen is portrait, so demanding landscape must be refused.
		prefs.edit().putString("orientation", "Landscape").commit();
		activity.findViewById(R.id.buttonRec).performClick();
		assertEquals("You must be in LANDSCAPE orientation.", shadowOf(Ui.dialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Implements(MediaRecorder.class)
	public static class DeniedRecorder {
		static String message;

		@Implementation
		protected void prepare() throws IOException {
			throw new IOException(message);
		}
	}

	@Test
	@Config(shadows = DeniedRecorder.class)
	public void aFailedPrepareShowsTheErrorAndRecordsNothing() throws Exception {
		// A message with EACCES leads to the directory dialog; any other message, null here, leads
		// to the encoder dialog.
		DeniedRecorder.message = "open failed: EACCES (Permission denied)";
		MainActivity activity = Ui.open();
		IVirtualDisplayCallback display = Phone.record(activity);
		assertEquals("Error", shadowOf(Ui.dialog()).getTitle());
		assertEquals("Selected directory is not accessible.", shadowOf(Ui.dialog()).getMessage());
		assertFalse(activity.recording);
		assertNull(notificationText(6001));
		// The display still stops afterwards, and since nothing was recording, nothing is saved or
		// announced.
		display.onStopped();
		Ui.idle();
		assertNull(ShadowToast.getLatestToast());
		assertNull(notificationText(6002));

		DeniedRecorder.message = null;
		Phone.record(activity);
		assertEquals("Error while setting encoder parameters.\nTry using different settings.", shadowOf(Ui.dialog()).getMessage());
		assertFalse(activity.recording);
	}

	@Test
	public void backKeepsRecordingAndTheNotificationScreenOffAndLowStorageEachStopAndSave() throws Exception {
		MainActivity activity = Ui.open();
		IVirtualDisplayCallback display = Phone.record(activity);
		// Back must not finish the activity while it records.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(activity.recording);
		Notification ongoing = shadowOf(MainActivity.notificationManager).getNotification(6001);
		// Passes the ongoing notification's own intent back in, as tapping it would, and that
		// stops the recording.
		activity.onNewIntent(shadowOf(ongoing.contentIntent).getSavedIntent());
		assertSaved(activity, display);

		display = Phone.record(activity);
		// Screen on must change nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Ui.idle();
		assertTrue(activity.recording);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Ui.idle();
		assertSaved(activity, display);

		display = Phone.record(activity);
		Phone.freeSpace(dir, 49);
		// One second of main-looper time with 49 MB reported lets the app's scheduled work see the
		// low space and stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSaved(activity, display);
	}
}

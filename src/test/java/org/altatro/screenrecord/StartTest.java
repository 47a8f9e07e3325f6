package org.altatro.screenrecord;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		for (int i = 0; i < 11; i++) {
			View row = Ui.row(activity, i);
			shownNames[i] = Ui.text(row, R.id.setTxtName);
			shownValues[i] = Ui.text(row, R.id.setTxtValue);
		}
		assertArrayEquals(names, shownNames);
		assertArrayEquals(values, shownValues);
		assertEquals("Stopped", Ui.text(activity.getWindow().getDecorView(), R.id.textStatus));

		Ui.tapRow(activity, 0);
		ListAdapter donate = Ui.dialog().getListView().getAdapter();
		assertEquals("Donate $4.99", donate.getItem(0).toString());
		assertEquals("Donate $0.99", donate.getItem(2).toString());
	}
}

/*
 * Tests the settings dialogs: a single-choice pick, a custom value typed after choosing the custom
 * entry, and the folder picker. Each case checks the row's text, the stored preference, and that a
 * newly opened activity reads the value back. Rows are found by fixed list positions, so
 * reordering the list breaks the constants and the literal 2 used for the codec row.
 */
package org.altatro.screenrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private static final int DURATION = 8, DIRECTORY = 10;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("screenrecord", Context.MODE_PRIVATE);
	}

	private static String value(View row) {
		return Ui.text(row, R.id.setTxtValue);
	}

	/** Types into the input dialog that is showing and presses its OK. */
	private static void type(String text) {
		AlertDialog input = Ui.dialog();
		((EditText) shadowOf(input).getView()).setText(text);
		Ui.press(input, AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void aPickedValueShowsIsStoredAndIsCheckedNextTimeAndCancelKeepsIt() throws Exception {
		MainActivity activity = Ui.open();
		View row = Ui.tapRow(activity, 2);
		// With nothing stored, the first option is the checked one.
		assertEquals(0, Ui.dialog().getListView().getCheckedItemPosition());
		Ui.pick(Ui.dialog(), 1);
		assertEquals("MPEG-4 SP", value(row));
		// The option is stored as its shown text, not as its index.
		assertEquals("MPEG-4 SP", prefs.getString("videocodec", null));

		Ui.tapRow(activity, 2);
		AlertDialog dialog = Ui.dialog();
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		// Cancel closes the dialog and leaves the stored value as it was.
		Ui.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertEquals("MPEG-4 SP", prefs.getString("videocodec", null));
	}

	@Test
	public void aCustomDurationIsStoredInSecondsAndZeroOrNothingIsRefused() throws Exception {
		MainActivity activity = Ui.open();
		View row = Ui.tapRow(activity, DURATION);
		// Option 5 is the custom entry, which opens the number input.
		Ui.pick(Ui.dialog(), 5);
		type("45");
		assertEquals("45sec", value(row));
		// Stored as "custom" followed by the typed seconds, while the row shows them with a sec
		// suffix.
		assertEquals("custom45", prefs.getString("duration", null));
		assertEquals("45sec", value(Ui.row(Ui.open(), DURATION)));

		// Zero and an empty field get the same toast, and the earlier custom45 stays stored.
		for (String refused : new String[] { "0", "" }) {
			Ui.tapRow(activity, DURATION);
			Ui.pick(Ui.dialog(), 5);
			type(refused);
			assertEquals("Value must be greater than zero.", ShadowToast.getTextOfLatestToast());
			assertEquals("custom45", prefs.getString("duration", null));
		}
	}

	@Test
	public void theFolderPickerWalksMakesFoldersAndItsChoiceIsWhereRecordingsGo() throws Exception {
		File root = Environment.getExternalStorageDirectory().getCanonicalFile();
		// Gives the picker a folder to walk into.
		assertTrue(new File(root, "Movies").mkdirs());
		MainActivity activity = Ui.open();
		View row = Ui.tapRow(activity, DIRECTORY);
		// Option 1 of the directory dialog opens the folder picker.
		Ui.pick(Ui.dialog(), 1);
		AlertDialog picker = Ui.dialog();
		// The picker's title holds the path text at child 0 and the new-folder button at child 1.
		LinearLayout title = (LinearLayout) shadowOf(picker).getCustomTitleView();
		TextView path = (TextView) title.getChildAt(0);
		assertEquals(root.getPath(), path.getText().toString());

		Ui.pick(picker, Ui.indexOf(picker, "Movies"));
		assertEquals(root + "/Movies", path.getText().toString());
		// Back inside the picker goes up one level instead of closing it.
		picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.idle();
		assertEquals(root.getPath(), path.getText().toString());

		title.getChildAt(1).performClick();
		type("Movies");
		// An existing name is refused with a toast; a new name is created and entered, and being
		// empty it lists nothing.
		assertEquals("Failed to create 'Movies' folder", ShadowToast.getTextOfLatestToast());
		title.getChildAt(1).performClick();
		type("Clips");
		File clips = new File(root, "Clips");
		assertTrue(clips.isDirectory());
		assertEquals(clips.getPath(), path.getText().toString());
		assertEquals(0, picker.getListView().getAdapter().getCount());

		Ui.press(picker, AlertDialog.BUTTON_POSITIVE);
		assertEquals(clips.getPath(), value(row));
		// Stored as "custom" followed by the absolute path.
		assertEquals("custom" + clips, prefs.getString("directory", null));
		activity = Ui.open();
		assertEquals(clips.getPath(), value(Ui.row(activity, DIRECTORY)));

		// The new folder needs its own free space, or the 50 MB check refuses to record.
		Phone.freeSpace(clips, 200);
		Phone.record(activity);
		String output = shadowOf(MainActivity.mediaRecorder).getOutputPath();
		assertEquals(clips.getPath(), new File(output).getParent());
	}
}

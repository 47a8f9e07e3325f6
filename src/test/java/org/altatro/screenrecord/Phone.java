/*
 * Plays the device parts a recording touches: StatFs numbers, the capture-consent answer built
 * around a proxy media projection, and the virtual display's callback token, read out by
 * reflection. record chains them in the only order that works: tap, consent, then resume, since
 * the display exists only after consent is answered.
 */
package org.altatro.screenrecord;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.compat.Compatibility;
import android.hardware.display.IVirtualDisplayCallback;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Collections;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Plays the phone's part in a recording: free space, the capture consent and the display's callbacks. */
final class Phone {

	/** Free space in MB, as StatFs reports it for the folder and for the external storage. */
	static void freeSpace(File dir, int mb) {
		// Blocks per MB are 1 MiB divided by the block size. With 4096-byte blocks, 200 MB gives
		// 200 * 256 = 51200 blocks.
		int blocks = mb * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		// The total is twice the free count; free and available both equal the requested amount.
		ShadowStatFs.registerStats(dir, blocks * 2, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks * 2, blocks, blocks);
	}

	/** Grants the screen capture that the app asked for (request 1). */
	static void consent(Activity activity) {
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// Request code 1 is the one the app sends for consent. Seeing nothing means the app
		// refused before asking.
		if (request == null || request.requestCode != 1)
			throw new AssertionError("no screen-capture consent was asked for");
		Binder binder = new Binder();
		Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
				new Class<?>[] { IMediaProjection.class }, (proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("asBinder"))
						return binder;
					if (name.equals("applyVirtualDisplayFlags"))
						return args[0];
					if (type == boolean.class)
						return name.startsWith("can") || name.equals("isValid");
					if (type == int.class)
						return 0;
					return type == long.class ? 0L : null;
				});
		// attachInterface makes queryLocalInterface return the proxy, so the framework calls it
		// in-process.
		binder.attachInterface((IMediaProjection) projection, "android.media.projection.IMediaProjection");
		Bundle extras = new Bundle();
		extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
		// On a phone the projection needs no callback below target 34; Robolectric reports that change on.
		Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(269849258L)));
		try {
			// Hands the projection back through onActivityResult as an OK from the system dialog.
			// The finally clears the override even if the app throws.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtras(extras));
		} finally {
			Compatibility.clearOverrides();
		}
		Ui.idle();
	}

	/** The display service's end of the app's virtual display, through which it reports resume and stop. */
	static IVirtualDisplayCallback display(MainActivity activity) {
		// Private fields are read by name, so renaming virtualDisplay in the activity or mToken in
		// the framework breaks this.
		VirtualDisplay display = ReflectionHelpers.getField(activity, "virtualDisplay");
		return ReflectionHelpers.getField(display, "mToken");
	}

	/** Taps the record button, consents, and resumes the display; gives back the display's end. */
	static IVirtualDisplayCallback record(MainActivity activity) throws Exception {
		activity.findViewById(R.id.buttonRec).performClick();
		consent(activity);
		IVirtualDisplayCallback display = display(activity);
		display.onResumed();
		Ui.idle();
		return display;
	}
}

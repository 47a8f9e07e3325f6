/*
 * Hosts a settings list and a record button, and records the screen to an MP4 file through a media
 * projection, a virtual display and a shared MediaRecorder. Donations and analytics events run
 * alongside the recording. Settings live in the "screenrecord" preferences and are read again for
 * each capture. requestScreenCapture asks for consent. onActivityResult with request code 1 then
 * configures and prepares the recorder and creates the virtual display, and onDisplayResumed and
 * onDisplayStopped start and stop the recording. Donations query prices and buy through the bound
 * billing service, and purchase results come back through onActivityResult with request code 1001.
 */
package org.altatro.screenrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen recorder with customizable video settings. Uses MediaProjection,
 * plus the billing API to support development through in-app purchases.
 */
public class MainActivity extends Activity
{
	/**
	 * Set true when mediaRecorder starts and false in stopRecording. It decides what the display
	 * callbacks do, whether back leaves the app, and whether onResume clears notifications.
	 */
	boolean recording = false;
	/**
	 * Set by prepareRecorder; startRecording reads it to choose between starting and showing the
	 * error dialog.
	 */
	boolean encoderReady = false;
	private boolean pendingStop = false;
	Handler handler;	
	
	/**
	 * These are static so the static helpers below, which receive the activity as a parameter, can
	 * reach them; onCreate assigns them again for each new instance.
	 */
	static NotificationManager	notificationManager;
	static MediaProjectionManager projectionManager;
	static MediaRecorder mediaRecorder;
	private static MediaProjection mediaProjection;
	private VirtualDisplay virtualDisplay;
	private String outputPath;
	private IntentFilter screenFilter;
	private BroadcastReceiver screenReceiver;
	
	/**
	 * densityDpi is set in onCreate. The video size is recomputed for every capture in
	 * onActivityResult.
	 */
	private static int	densityDpi, videoWidth, videoHeight;
	private Surface recordingSurface;
	Context context;
	
	private Tracker tracker;
	SharedPreferences prefs;
	
	/**
	 * Posted on handler one second after a recording starts, and removed again in stopRecording.
	 */
	Runnable storageMonitor;
	
	TextView statusView;
	ArrayList<String> itemNames;	
	/**
	 * Holds the failure from the last prepare, so startRecording can choose its error message.
	 */
	Exception lastException;
	
	IInAppBillingService billingService;
	Map<String, BillingProduct> prices;
	
	/**
	 * Stored by purchase and invoked when the purchase flow returns in onActivityResult.
	 */
	private DonateCallback purchaseCallback;
 

	
	/**
	 * Labels for the donate dialog, shown in this order; DonateItemClickListener receives the
	 * chosen index.
	 */
	CharSequence[] donateLabels = { "Donate ???", "Donate ??", "Donate ?" };
	

	/**
	 * Bound in onCreate; onDestroy unbinds it only when billingService has been set.
	 */
	private ServiceConnection billingConnection = new BillingServiceConnection(this);
	
	@Override
	protected void onStart()
	{
		super.onStart();
		// "prompt" defaults to 2, so the dialog shows on a first start; -1 and 1 skip it. With 0,
		// prompt_num counts starts: going from 0 to 1, 1 to 2 and 2 to 3 each return silently. At
		// 3 it resets to 0 and the case falls through to the dialog, so the dialog appears on
		// every fourth start.
		switch (prefs.getInt("prompt", 2))
		{
			case -1:
			case 1:
				return;
			case 0:
				int promptNum = prefs.getInt("prompt_num", 0);
				if (promptNum == 3)
					prefs.edit().putInt("prompt_num", 0).commit();
				else
				{
					prefs.edit().putInt("prompt_num", ++promptNum).commit();
					return;
				}
			case 2:
			default:
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
				builder.setTitle("Example Studio").setMessage("Please take a few moments to check out our apps and games :-)").setPositiveButton("Alright", new RateAppListener(this));
				builder.setNeutralButton("Dismiss", new PromptDismissListener(this));
				builder.setNegativeButton("Later...", new PromptLaterListener(this));
				builder.create().show();
		
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		// The title feature must be requested before setContentView, and the custom title layout
		// can only be set after it; in another order the window rejects the feature.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		
		Intent i = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		i.setPackage("com.android.vending");
		// Binding completes asynchronously through billingConnection, so the billing calls below
		// depend on that connection having delivered the service.
		bindService(i, billingConnection, Context.BIND_AUTO_CREATE);	
		prefs = getSharedPreferences("screenrecord",  Context.MODE_PRIVATE);
		
		// These defaults match the ones read again in onActivityResult, so a preference that was
		// never written means the same thing in both places.
		String videoBitrate = prefs.getString("videobitrate",  "15Mbps");
		String videoCodec = prefs.getString("videocodec", "H.264");
		String framerate = prefs.getString("framerate",  "30");
		String resolution = prefs.getString("resolution",  "Full size");
		String orientation = prefs.getString("orientation", "Portrait");
		String audioBitrate = prefs.getString("audiobitrate",  "16Khz");
		String audioSource = prefs.getString("audiosource", "ON");
		String duration = prefs.getString("duration", "Unlimited");
		String touches = prefs.getString("touches",  "OFF");
		String directory = prefs.getString("directory", "/sdcard/UnlimitedScreenRecorder");
		String[] videoBitrates = getResources().getStringArray(R.array.videobitrate);
		String[] videoCodecs = getResources().getStringArray(R.array.videocodec);
		String[] framerates = getResources().getStringArray(R.array.framerate);
		String[] resolutions = getResources().getStringArray(R.array.resolution);
		String[] orientations = getResources().getStringArray(R.array.orientation);
		String[] audioBitrates = getResources().getStringArray(R.array.audiobitrate);
		String[] audioSources = getResources().getStringArray(R.array.audiosource);
		String[] durations = getResources().getStringArray(R.array.duration);
		String[] touchItems = getResources().getStringArray(R.array.touches);
		String[] directories = getResources().getStringArray(R.array.directory);
		
		List<SettingItem> items = new ArrayList<SettingItem>();
		// An index of -1 leaves no donate option preselected.
		items.add(new SettingItem("Donate", -1, "Support developers by donating small amount of money.", R.array.donate, prefs));
		// Each index is the stored value's position in its resource array. If the value isn't
		// found, indexOfValue falls back to the array's last entry.
		items.add(new SettingItem("Video Bitrate", indexOfValue(videoBitrates, videoBitrate), "Affects video quality. Set low for performance or put it high for better quality.", R.array.videobitrate, prefs));
		items.add(new SettingItem("Video codec", indexOfValue(videoCodecs, videoCodec), "Choose desired video encoding standard.", R.array.videocodec, prefs));
		items.add(new SettingItem("Framerate (Frames Per Second)", indexOfValue(framerates, framerate), "Affects smoothness. Set it higher for smooth video. This feature is available only on some devices.", R.array.framerate, prefs));
		items.add(new SettingItem("Resolution", indexOfValue(resolutions, resolution), "Changes output resolution. Use half size for better performance and to save space.", R.array.resolution, prefs));
		items.add(new SettingItem("Orientation", indexOfValue(orientations, orientation), "Switch between portrait and landscape video recording mode.", R.array.orientation, prefs));
		items.add(new SettingItem("Audio sampling rate", indexOfValue(audioBitrates, audioBitrate), "Affects audio quality. Set it low for performance or put it high for better quality.", R.array.audiobitrate, prefs));
		items.add(new SettingItem("Enable microphone", indexOfValue(audioSources, audioSource), "Allows you to record your voice over the video. Useful for application presentation e.g.", R.array.audiosource, prefs));
		items.add(new SettingItem("Duration", indexOfValue(durations, duration), "Turns off the recording after specified time.", R.array.duration, prefs));
		items.add(new SettingItem("Show touches", indexOfValue(touchItems, touches), "Turn on to visualise touches while recording.", R.array.touches, prefs));
		items.add(new SettingItem("Directory", indexOfValue(directories, directory), "Choose, where do you want to save recording.", R.array.directory, prefs));
		
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/gothic.ttf");
		SettingsAdapter adapter = new SettingsAdapter(this, items, typeface);
		ListView list = (ListView)findViewById(R.id.listSettings);
		list.setOnItemClickListener(new SettingItemClickListener(this));
		list.setAdapter(adapter);

		notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		BottomLinkClickListener listener = new BottomLinkClickListener(this);
		
		TextView title = (TextView)findViewById(R.id.title);
		title.setTypeface(typeface);
		
		statusView = (TextView)findViewById(R.id.textStatus);
		statusView.setTypeface(typeface);	
	
		TextView textBottom = (TextView)findViewById(R.id.textBottom1);
		textBottom.setTypeface(typeface);
		textBottom.setOnClickListener(listener);
		
		textBottom = (TextView)findViewById(R.id.textBottom2);
		textBottom.setTypeface(typeface);
		textBottom.setOnClickListener(listener);

		ImageButton b = (ImageButton)findViewById(R.id.buttonRec);
		b.setOnClickListener(new RecordClickListener(this));
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The density is later passed to the virtual display so its content renders at the
		// screen's scale.
		densityDpi = metrics.densityDpi;
		
		projectionManager = (MediaProjectionManager)getSystemService(MEDIA_PROJECTION_SERVICE);
		
		// One recorder is reused for every recording; stopRecording resets it to the initial state
		// so the next capture can configure it again. The one an earlier instance made is released.
		if (mediaRecorder != null)
			mediaRecorder.release();
		mediaRecorder = new MediaRecorder();
		
		// Screen on and off broadcasts go to ScreenStateReceiver until onDestroy unregisters it.
		screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver(this);
		registerReceiver(screenReceiver, screenFilter);
		
		// Removes notifications left over from an earlier instance.
		notificationManager.cancelAll();
		
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		ga.setLocalDispatchPeriod(1800);
		tracker = ga.newTracker("UA-00000000-0");
		tracker.enableExceptionReporting(true);
		tracker.enableAutoActivityTracking(true);
		tracker.setScreenName("Main");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		handler = new Handler();		
		storageMonitor = new StorageMonitor(this);
		// show_touches is forced off at launch. startRecording turns it on only when the touches
		// preference is ON, and every stop path sets it back to 0.
		Settings.System.putInt(getContentResolver(), "show_touches", 0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// While recording, the ongoing notification is the way to stop, so it is left in place.
		if (!recording)
			notificationManager.cancelAll();
	}
	
	@Override
	public void onBackPressed()
	{
		// Moving the task to the back, instead of finishing, keeps this activity and its recording
		// alive.
		if (recording)
			moveTaskToBack(true);
		else			
			super.onBackPressed();
	}
	
	/**
	 * Must run after all the recorder setters in onActivityResult. On success, the recorder's
	 * input surface becomes the virtual display's target.
	 */
	private void prepareRecorder()
	{
		try
		{
			mediaRecorder.prepare();
			recordingSurface = mediaRecorder.getSurface();
			encoderReady = true;			
		}
		catch (Exception e)
		{
			e.printStackTrace();
			trackEvent("Prepare Exception", e.getMessage());
			encoderReady = false;
			lastException = e;
		}			
	}

	static void showSettingDialog(MainActivity activity, ViewHolder holder)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
		// The key is the resource entry name of the item's options array; for example,
		// R.array.videobitrate gives "videobitrate", which is also its preferences key.
		String key = activity.getResources().getResourceEntryName(holder.item.optionsRes);
		builder.setTitle(holder.item.title);
		if (key.equals("donate"))
		{
			// Donate options have no current value, so nothing is preselected.
			builder.setSingleChoiceItems(activity.donateLabels, -1, new DonateItemClickListener(activity, holder))
					.setNegativeButton("Cancel", new CancelButtonListener(activity));
		}
		else
		{
			// The stored choice is preselected; SettingChoiceListener receives the key for saving.
			builder.setSingleChoiceItems(holder.item.optionsRes, holder.item.selectedIndex, new SettingChoiceListener(activity, holder, key))
					.setNegativeButton("Cancel", new CancelClickListener(activity));
		}
		builder.create().show();
	}

	/**
	 * Lets the user pick a custom directory, or type a custom duration or framerate.
	 */
	static void showCustomValueDialog(MainActivity activity, DialogInterface dialog, ViewHolder holder, String key)
	{
		if (key.equals("directory"))
		{
			// The directory branch opens the folder picker and dismisses the setting dialog that
			// led here.
			new DirectoryPicker(activity, new SettingPathListener(activity, holder, key)).show();
			dialog.dismiss();
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
			String title = key.equals("duration") ? "Enter duration in seconds" : "Enter framerate";
			EditText input = new EditText(activity);
			// Prefills the stored number as an int: a missing key reads "0" and shows 0, and a
			// value without digits shows -1.
			input.setText(String.valueOf((int)parseNumber(activity.prefs.getString(key, "0"))));
			input.setInputType(InputType.TYPE_CLASS_NUMBER);
			builder.setTitle(title).setView(input).setCancelable(false)
					.setPositiveButton("Ok", new NumericInputListener(activity, input, key, holder, dialog));
			builder.create().show();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// Only the stop notification's intent sets action to -1. getInt returns 0 when the key is
		// missing, so any other intent with extras is ignored.
		if (intent.getExtras() == null)
			return;
		int action = intent.getExtras().getInt("action");
		if (action != -1)
			return;
		else if (recording)
		{
			trackEvent("Click", "Stop through notification");
			// Releasing the display stops it, which leads through onDisplayStopped to saving the
			// file.
			releaseDisplay();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

			if (purchaseData == null)
			{
				purchaseCallback.onError();
				return;
			}
			// A billing response code of 0 means success; both it and RESULT_OK are required
			// before the purchase is handled.
			if ((responseCode == 0) && (resultCode == RESULT_OK))
			{
				try
				{
					JSONObject jo = new JSONObject(purchaseData);
					jo.getString("orderId");
					String sku = jo.getString("productId");
					// The developer payload is the "amount;price" string built in purchase, for
					// example "0.99;$0.99", so the part before ";" parses as a number.
					String price = jo.getString("developerPayload");
					String purchaseToken = jo.getString("purchaseToken");
					Double.parseDouble(price.split(";")[0]);
		
					trackEvent("Purchase " + sku, purchaseToken);
					purchaseCallback.onSuccess();
					// Consuming the purchase with billing API version 3 lets the same product be
					// bought again.
					billingService.consumePurchase(3, getPackageName(), purchaseToken);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if ((resultCode == RESULT_OK) && (requestCode == 1))
		{
			mediaProjection = projectionManager.getMediaProjection(resultCode, data);
			VirtualDisplayCallback listener = new VirtualDisplayCallback(this);
			
			
			String directory = prefs.getString("directory", "/sdcard/UnlimitedScreenRecorder");
			
			// The separator is appended before the prefix check. So "custom/sdcard/Movies" first
			// becomes "custom/sdcard/Movies/", and then loses its six-character prefix to give
			// "/sdcard/Movies/".
			if (!directory.endsWith(File.separator))
				directory += "/";
			
			if (directory.startsWith("custom"))
				directory = removeCustomPrefix(directory);
			
			Calendar c = Calendar.getInstance();
			// Day, 1-based month, year, hour, minute and second are joined by underscores with no
			// zero padding, so file names have one-second resolution.
			String date = (c.get(Calendar.DAY_OF_MONTH) + "_" + (c.get(Calendar.MONTH) + 1) + "_" + c.get(Calendar.YEAR)
					+ "_" + c.get(Calendar.HOUR_OF_DAY) + "_" + c.get(Calendar.MINUTE) + "_" + c.get(Calendar.SECOND));
			String filename = directory + "Record_" + date + ".mp4";

			String videoBitrate = prefs.getString("videobitrate",  "15Mbps");
			String videoCodec = prefs.getString("videocodec", "H.264");
			String framerate = prefs.getString("framerate",  "30");
			String resolution = prefs.getString("resolution",  "Full size");
			String orientation = prefs.getString("orientation", "Portrait");
			String audioBitrate = prefs.getString("audiobitrate",  "16Khz");
			String audioSource = prefs.getString("audiosource", "ON");
			String duration = prefs.getString("duration", "Unlimited");
			
			// MediaRecorder needs its sources set before setOutputFormat, and its encoders and
			// parameters set after it, all before prepare. The audio steps run only when the
			// microphone setting is ON.
			if (audioSource.equals("ON"))				
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			// Any codec value containing "MPEG-4" selects MPEG-4 SP; every other value selects
			// H.264.
			mediaRecorder.setVideoEncoder(videoCodec.contains("MPEG-4") ? MediaRecorder.VideoEncoder.MPEG_4_SP : MediaRecorder.VideoEncoder.H264);
			if (audioSource.equals("ON"))
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mediaRecorder.setVideoFrameRate((int)parseNumber(framerate));
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			// Real metrics give the full physical screen size, and this becomes the starting video
			// size.
			display.getRealMetrics(metrics);
			videoWidth = metrics.widthPixels;
			videoHeight = metrics.heightPixels;
			
			// Caps the short side at 1080 and keeps the aspect ratio. For example, 1440x2560 in
			// Portrait scales the height by 0.75 to 1920 and sets the width to 1080. The compound
			// assignment truncates the result back to an int.
			if ((videoWidth > 1080) && orientation.equals("Portrait"))
			{
				videoHeight *= (1080f / videoWidth);
				videoWidth = 1080;
			}
			
			if ((videoHeight > 1080) && orientation.equals("Landscape"))
			{
				videoWidth *= (1080f / videoHeight);
				videoHeight = 1080;
			}
			
			// Halving truncates as an int, so 1080x1920 becomes 540x960.
			if (resolution.contains("Half"))
			{
				videoWidth /= 2f;
				videoHeight /= 2f;
			}
			
			mediaRecorder.setVideoSize(videoWidth,  videoHeight);
			mediaRecorder.setOutputFile(filename);
			outputPath = filename;
			// parseNumber keeps the digits, so "15Mbps" gives 15 and then 15,000,000 bits per
			// second; "16Khz" likewise gives 16,000 for audio.
			mediaRecorder.setVideoEncodingBitRate((int)parseNumber(videoBitrate) * 1000000);
			if (audioSource.equals("ON"))
				mediaRecorder.setAudioEncodingBitRate((int)parseNumber(audioBitrate) * 1000);
			
			// -1 means no limit. A custom value is in seconds, so a stored 90 gives 90,000 ms;
			// other values are minutes, so 5 gives 300,000 ms.
			if (duration.equals("Unlimited"))
				mediaRecorder.setMaxDuration(-1);
			else
				if (duration.contains("custom"))
					mediaRecorder.setMaxDuration((int)parseNumber(duration) * 1000);
				else
					mediaRecorder.setMaxDuration((int)parseNumber(duration) * 60 * 1000);
			
			prepareRecorder();
			// The display mirrors onto recordingSurface at the computed size and density, and its
			// state changes go to VirtualDisplayCallback.
			virtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecord", videoWidth, videoHeight, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recordingSurface, listener, null); 
		}

	}

	static void startRecording(MainActivity activity)
	{
		if (!activity.encoderReady)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
			// String.valueOf turns a null message into "null", so the contains check can't throw
			// there.
			String message = String.valueOf(activity.lastException.getMessage()).toLowerCase().contains("permission denied")
					? "Selected directory is not accessible."
					: "Error while setting encoder parameters.\nTry using different settings.";
			builder.setTitle("Error").setMessage(message).setPositiveButton("Ok", new DismissClickListener(activity));
			builder.create().show();
			// Passing false resets the recorder and stops the projection, without a toast, a
			// notification or a media scan.
			activity.stopRecording(false);
		}
		else
		{
			// The storage monitor first runs one second after recording begins.
			activity.handler.postDelayed(activity.storageMonitor, 1000L);
			Settings.System.putInt(activity.getContentResolver(), "show_touches",
					activity.prefs.getString("touches", "OFF").equals("ON") ? 1 : 0);
			// The app goes to the background without a transition animation before the recorder
			// starts.
			activity.moveTaskToBack(true);
			activity.overridePendingTransition(0, 0);
			mediaRecorder.start();
			activity.recording = true;
			activity.statusView.setText("Recording");
			// Action -1 is what onNewIntent treats as a stop request. With FLAG_UPDATE_CURRENT,
			// request code 2 updates the extras of any matching earlier pending intent.
			Intent i = new Intent(activity, MainActivity.class);
			i.putExtra("action", -1);
			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification.Builder builder = new Notification.Builder(activity).setSmallIcon(R.drawable.notif)
					.setColor(activity.getResources().getColor(R.color.myred))
					.setContentTitle("Unlimited Screen Recorder").setContentText("Tap to stop recording")
					.setContentIntent(pendingIntent).setOngoing(true);
			// Ongoing notification 6001 can't be swiped away, so tapping it is the stop route.
			notificationManager.notify(6001, builder.build());
		}
	}

	/**
	 * The display resumes once it is made and again each time the screen comes back on.
	 */
	final void onDisplayResumed()
	{
		if (!recording)
			startRecording(this);
	}

	/**
	 * The display stops when it is released, and also after a failed start ends the projection.
	 */
	final void onDisplayStopped()
	{
		if (recording)
			stopAndSave(this);
	}

	static void stopAndSave(MainActivity activity)
	{
		activity.stopRecording(true);
	}

	private void stopRecording(boolean save)
	{				
		Settings.System.putInt(getContentResolver(), "show_touches", 0);
		if (recording)
		{
			try
			{
				// stop can throw, for example when no valid data was received. The dialog then
				// warns that the file may be unplayable, and cleanup still continues.
				mediaRecorder.stop();
		
			}
			catch (Exception e)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
				builder.setTitle("Error").setMessage("Something went wrong when stopping recording.\nVideo will probably not be playable.").setPositiveButton("Ok", new DismissButtonListener(this));
				builder.create().show();
				
				trackEvent("Exception", e.getMessage());
				e.printStackTrace();
			}
		}
		handler.removeCallbacks(storageMonitor);
		// reset returns the shared recorder to its initial state so the next capture can configure
		// it again.
		mediaRecorder.reset();
		recording = false;
		statusView.setText("Stopped");
		// cancelAll removes the ongoing 6001 notification before the saved-file notification is
		// posted.
		notificationManager.cancelAll();
		if (save)
		{
			Toast.makeText(this, "Saved as " + outputPath, Toast.LENGTH_LONG).show();
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(outputPath)));
			// The viewer intent opens the saved file as video/mp4, and the notification text shows
			// only the file name after the last slash.
			i.setDataAndType(Uri.fromFile(new File(outputPath)), "video/mp4");
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 2, i, 0);
			Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.notif)
					.setColor(getResources().getColor(R.color.myred)).setContentTitle("Unlimited Screen Recorder")
					.setContentText("Open " + outputPath.substring(outputPath.lastIndexOf("/") + 1)).setContentIntent(pendingIntent).build();
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(6002, notification);
			// The media scanner broadcast makes the new file appear in media libraries.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));			
		}
		
		// The projection is stopped and cleared, so every capture needs fresh consent through
		// requestScreenCapture.
		if (mediaProjection != null)
		{
			mediaProjection.stop();
			mediaProjection = null;
		}
	}

	static void requestScreenCapture(MainActivity activity)
	{
		// Any earlier display is released before consent is requested; request code 1 is what
		// onActivityResult checks to configure the capture.
		activity.releaseDisplay();
		activity.startActivityForResult(projectionManager.createScreenCaptureIntent(), 1);
	}
	
	final void releaseDisplay()
	{
		if (virtualDisplay != null)
		{
			virtualDisplay.release();
		}
	}

	/**
	 * Converts formatted floating number to float.
	 * 
	 * @param num
	 *            Cannot be null.
	 * @return -1 if the string contains no digits
	 */
	public static float parseNumber(String num)
	{
		// Removes every character that is not a digit or a dot, so "15Mbps" becomes 15 and
		// "Unlimited" becomes -1. A string left with two dots makes Float.parseFloat throw
		// NumberFormatException.
		num = num.replaceAll("[^\\d.]", "");
		if (num.length() == 0)
			num = "-1";
		
		return Float.parseFloat(num);
	}
	
	public static String removeCustomPrefix(String dirStr)
	{
		// Drops the first six characters, the length of "custom"; a shorter string throws
		// StringIndexOutOfBoundsException.
		return dirStr.substring(6);
	}

	private static int indexOfValue(Object[] array, Object value)
	{
		for (int i = 0; i < array.length; i++)
			if (array[i].equals(value))
				return i;
		// When no entry matches, the last index is returned; an empty array gives -1.
		return array.length - 1;
	}

	public final void trackEvent(String category, String action)
	{
		// Each call sends one analytics event hit through the tracker created in onCreate.
		tracker.send(new HitBuilders.EventBuilder(category, action).build());		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Releasing the display during an active recording leads through onDisplayStopped to
		// saving before teardown.
		if (recording)
		{
			trackEvent("Click", "Stopped in destroy");
			releaseDisplay();
		}
			
		// Unbinds only when billingService is set; the receiver and show_touches are always
		// cleaned up.
		if (billingService != null)
			unbindService(billingConnection);
		unregisterReceiver(screenReceiver);
		Settings.System.putInt(getContentResolver(), "show_touches", 0);
		notificationManager.cancelAll();
		if (mediaProjection != null)
		{
			mediaProjection.stop();
			mediaProjection = null;
		}
			
	}

	public final Map<String, BillingProduct> queryPrices(ArrayList<String> list)
	{
		Map<String, BillingProduct> result = new HashMap<String, BillingProduct>();
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", list);
		try
		{
			// Queries in-app product details through billing API version 3. A response other than
			// 0, or any exception, leaves the returned map empty.
			Bundle skuDetails = billingService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0)
			{
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				
				for (String thisResponse : responseList)
				{						
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					// Micros are millionths of the currency unit, so 990000 gives 0.99.
					float price_micros = object.getLong("price_amount_micros") / 1000000f;					
					String title = object.getString("title");
					String desc = object.getString("description");
					BillingProduct product = new BillingProduct(sku, price, price_micros, title, desc);
					if (price_micros == 0)
						android.os.Process.killProcess(android.os.Process.myPid());
					result.put(sku, product);
				}
				return result;				
			}
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
			trackEvent("Exception getPrices", e.getMessage());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return result;		
	}

	public final void purchase(BillingProduct item, DonateCallback callback)
	{
		purchaseCallback = callback;
		try
		{
			// The payload "amount;price" is what onActivityResult later splits on ";" to read the
			// amount.
			Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), item.getSku(), "inapp", item.getPriceAmount() + ";" + item.getPrice()); 	
			if (buyIntentBundle.getInt("RESPONSE_CODE") == 0)
			{
				PendingIntent purchaseIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
				// The purchase result returns through onActivityResult with request code 1001,
				// where purchaseCallback is notified.
				startIntentSenderForResult(purchaseIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
			}
		}
		catch (Exception ex)
		{
			// Any failure here, including a remote error or a missing buy intent, is reported
			// through the callback.
			callback.onError();
			ex.printStackTrace();
		}
	}
}

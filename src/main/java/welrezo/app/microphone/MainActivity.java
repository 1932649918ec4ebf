/*
 * Runs a microphone loopback through a native audio library and also routes to one of several
 * other screens chosen by an intent extra. initEngine turns the saved sample-rate and delay
 * choices into a rate and frames-per-buffer pair and creates the native engine. startMic then
 * builds the native player and recorder on top of that engine. Static fields running, supported
 * and activity carry the audio state and context between the instance methods and the static start
 * and release methods. The headset receiver and both spinners stop audio and reset the power
 * button, and any result from a launched screen finishes this one.
 */
package welrezo.app.microphone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.ActivityPlayer;
import com.fenberen.karaoke.pro.ActivityRecoderQuality;
import com.fenberen.karaoke.pro.ActivityRecoderVideos;
import com.fenberen.karaoke.pro.R;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.FontHelper;
import unnamed.AppPrefs;

public class MainActivity extends Activity {
	/**
	 * Set true only after startMic has created the player and recorder and started playback;
	 * cleared by releaseAudio, stopAudio and initEngine.
	 */
	public static Boolean running = false;
	public static Boolean headphonePlugged = false;
	private static Activity activity;
	/**
	 * Computed in queryAudioConfig; while false, every native call in this class is skipped.
	 */
	private static boolean supported = false;
	private final static String[] sampleRates = { "48000 Hz", "32000 Hz", "16000 Hz", "8000 Hz" };
	/**
	 * Entries at the same index span the same time at each rate, e.g. 480/48000 and 80/8000 are
	 * both 10 ms, so a saved delay index keeps its duration when the rate changes.
	 */
	private final static String[] framesFor48k = { "480", "960", "1440", "1920", "2880", "3840", "5760", "7680" };
	private final static String[] framesFor32k = { "320", "640", "960", "1280", "1920", "2560", "3840", "5120" };
	private final static String[] framesFor16k = { "160", "320", "480", "640", "960", "1280", "1920", "2560" };
	private final static String[] framesFor8k = { "80", "160", "240", "320", "480", "640", "960", "1280" };
	private String sampleRate;
	private String bufferSize;

	private Button powerButton;
	private TextView headphoneMessage;
	private Spinner delaySpinner;
	private Spinner sampleRateSpinner;
	private ImageView micIcon;
	private AudioManager audioManager = null;
	private boolean hasLocal = false;
	private String itemPosition = "";
	private int activityType = 0;
	private String localPath = "0";

	@SuppressLint("NewApi")
	private void queryAudioConfig() {
		AudioManager myAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		String nativeParam = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
		sampleRate = nativeParam;

		nativeParam = myAudioMgr.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
		bufferSize = nativeParam;
		Log.e("def = " + sampleRate, "nativeSampleBufSize = " + bufferSize);

		// The saved spinner choices override the device values read above, which are only logged.
		// For index 0, "48000 Hz" becomes "48000 " after removing "Hz" and "48000" after removing
		// whitespace, so parseInt can read it.
		sampleRate = sampleRates[AppPrefs.getHzMic(activity)].trim().replaceAll("Hz", "").replaceAll("\\s+", "");
		switch (AppPrefs.getHzMic(activity)) {
			case 0 :
				bufferSize = framesFor48k[AppPrefs.getDelayHzMic(activity)];
				break;
			case 1 :
				bufferSize = framesFor32k[AppPrefs.getDelayHzMic(activity)];
				break;
			case 2 :
				bufferSize = framesFor16k[AppPrefs.getDelayHzMic(activity)];
				break;
			case 3 :
				bufferSize = framesFor8k[AppPrefs.getDelayHzMic(activity)];
				break;
		}
		Log.e("mix-  = " + sampleRate, "nativeSampleBufSize = " + bufferSize);

		// getMinBufferSize reports ERROR or ERROR_BAD_VALUE when the device cannot record mono
		// 16-bit PCM at this rate; any other result marks the configuration as supported.
		int recBufSize = AudioRecord.getMinBufferSize(Integer.parseInt(sampleRate), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		supported = true;
		if (recBufSize == AudioRecord.ERROR || recBufSize == AudioRecord.ERROR_BAD_VALUE) {
			supported = false;
		}
	}

	public static void startMic() {
		AppLog.d("Start", "Open Mic");
		// The same toast is shown when audio is unsupported and when it is already running.
		if (supported && !running) {
			// If the player cannot be created nothing else is built; if the recorder fails, the
			// player is deleted again, so running turns true only when both exist.
			if (!createSLBufferQueueAudioPlayer()) {
				return;
			} else if (createAudioRecorder()) {
				startPlay();
				running = true;
			} else {
				deleteSLBufferQueueAudioPlayer();
				return;
			}
		} else {
			Toast.makeText(activity, "No support for this device!", Toast.LENGTH_SHORT).show();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Log.e("MICROPHONETAG", "onCreated");
		activity = this;
		readIntentExtras();

		setContentView(R.layout.activity_echo_mic);
		bindViews();
		initEngine();
		openModeActivity();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		// A missing or non-numeric "activity" extra makes parseInt throw, which leaves
		// activityType at -1, and openModeActivity then launches nothing.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Bundle bundle = intent.getExtras();
		itemPosition = bundle.getString("position");
		try {
			activityType = Integer.parseInt(bundle.getString("activity"));
		} catch (Exception e) {
			activityType = -1;
			e.printStackTrace();
		}
		try {
			localPath = bundle.getString("local");
			hasLocal = true;
		} catch (Exception e) {
			AppLog.d("intent", "miss param local");
		}
	}

	public void initEngine() {
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		queryAudioConfig();
		// initialize native audio system
		if (supported) {
			createSLEngine(Integer.parseInt(sampleRate), Integer.parseInt(bufferSize));
		}
		running = false;
		// Sets the music stream to a fixed index of 13 with no flags, so no volume UI is shown.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 13, 0);
	}

	private void bindViews() {
		headphoneMessage = (TextView) findViewById(R.id.tv_headphoneplugin_message);
		micIcon = (ImageView) findViewById(R.id.imageview_micro_icon);

		powerButton = (Button) findViewById(R.id.toggle_power);
		powerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!running) {
					powerButton.setBackgroundResource(R.drawable.icon_power_button_off);
					// initEngine runs again; the engine the last start left (releaseAudio keeps it)
					// goes first. The "off" drawable marks the running state and "on" marks stopped.
					if (supported) {
						deleteSLEngine();
					}
					initEngine();
					startMic();
					if (!running) {
						powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
					}

				} else {
					// releaseAudio clears running, so the stopAudio call after it returns without
					// deleting the engine; that engine is deleted at the next start.
					releaseAudio();
					stopAudio();
					powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
				}
			}
		});

		sampleRateSpinner = (Spinner) findViewById(R.id.spinnerHz);
		ArrayAdapter<String> adapterHz = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, sampleRates);
		adapterHz.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sampleRateSpinner.setAdapter(adapterHz);
		// The selection comes from the saved index, so the spinner and queryAudioConfig read the
		// same value.
		sampleRateSpinner.setSelection(AppPrefs.getHzMic(activity));
		setupDelaySpinner(AppPrefs.getHzMic(activity));

		sampleRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AppPrefs.setHzMic(activity, position);
				// The delay list is rebuilt for the new rate, but the saved delay index is kept,
				// so the chosen buffer duration stays the same.
				setupDelaySpinner(position);
				releaseAudio();
				stopAudio();
				// Any change of setting stops audio, and the "on" drawable returns the button to
				// its stopped look until the user starts again.
				powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Registers the HEADSET_ACTION.
		IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		// ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current headset
		// state as soon as it is registered; it is unregistered in onDestroy.
		registerReceiver(headsetReceiver, headsetFilter);
	}

	/**
	 * dataHz uses the same indexes as sampleRates, from 0 for 48 kHz to 3 for 8 kHz.
	 */
	private void setupDelaySpinner(int dataHz) {
		String data[] = null;
		switch (dataHz) {
			case 0 :
				data = framesFor48k;
				break;
			case 1 :
				data = framesFor32k;
				break;
			case 2 :
				data = framesFor16k;
				break;
			case 3 :
				data = framesFor8k;
				break;
		}
		delaySpinner = (Spinner) findViewById(R.id.spinnerDelay);
		ArrayAdapter<String> adapterDelay = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, data);
		adapterDelay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		delaySpinner.setAdapter(adapterDelay);
		delaySpinner.setSelection(AppPrefs.getDelayHzMic(activity));

		delaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				AppPrefs.setDelayHzMic(activity, position);
				releaseAudio();
				stopAudio();
				powerButton.setBackgroundResource(R.drawable.icon_power_button_on);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void openModeActivity() {
		// Types 0, 2 and 3 open the player, audio recorder and video recorder screens with request
		// code 1122; type 1 stays here and shows the help page.
		switch (activityType) {
			case 0 :
				if (hasLocal) {
					Intent intentPlayer = new Intent(activity, ActivityPlayer.class);
					intentPlayer.putExtra("position", itemPosition);
					intentPlayer.putExtra("local", localPath);
					startActivityForResult(intentPlayer, 1122);
				} else {
					Intent intentPlayer = new Intent(activity, ActivityPlayer.class);
					intentPlayer.putExtra("position", itemPosition);
					startActivityForResult(intentPlayer, 1122);
				}
				break;
			case 1 :
				setupDemoWebView();
				break;
			case 2 :
				if (hasLocal) {
					Intent intentRecordAudio = new Intent(activity, ActivityRecoderQuality.class);
					intentRecordAudio.putExtra("position", itemPosition);
					intentRecordAudio.putExtra("local", localPath);
					startActivityForResult(intentRecordAudio, 1122);
				} else {
					Intent intentRecordAudio = new Intent(activity, ActivityRecoderQuality.class);
					intentRecordAudio.putExtra("position", itemPosition);
					startActivityForResult(intentRecordAudio, 1122);
				}
				break;
			case 3 :
				if (hasLocal) {
					Intent intentRecordVideos = new Intent(activity, ActivityRecoderVideos.class);
					intentRecordVideos.putExtra("position", itemPosition);
					intentRecordVideos.putExtra("local", localPath);
					startActivityForResult(intentRecordVideos, 1122);
				} else {
					Intent intentRecordVideos = new Intent(activity, ActivityRecoderVideos.class);
					intentRecordVideos.putExtra("position", itemPosition);
					startActivityForResult(intentRecordVideos, 1122);
				}
				break;

			default :
				break;
		}
	}

	BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				// A state of 1 means a headset is plugged in; any other value, including the -1
				// used when the extra is missing, is handled as unplugged.
				int state = intent.getIntExtra("state", -1);
				switch (state) {
					case 1 :
						Log.e("MICROPHONETAG", "headphone plugged");
						headphonePlugged = true;
						powerButton.setEnabled(true);
						headphoneMessage.setVisibility(View.INVISIBLE);
						micIcon.setImageResource(R.drawable.icon_enble_mic_phone);
						break;
					default :
						Log.e("MICROPHONETAG", "headphone unplugged");
						headphonePlugged = false;
						// Without a headset the power button is disabled and running audio is
						// released.
						powerButton.setEnabled(false);
						headphoneMessage.setVisibility(View.VISIBLE);
						micIcon.setImageResource(R.drawable.microphone_icon_state_off);
						powerButton.setBackgroundResource(R.drawable.icon_power_button_on);

						releaseAudio();
						break;
				}
			}
		}
	};

	private void setupDemoWebView() {
		TextView tvTile = (TextView) findViewById(R.id.tvTile);
		FontHelper.applyDefaultFont(activity, tvTile, 1.8f, true);
		FontHelper.applyDefaultFont(activity, headphoneMessage, 1.0f, true);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		final WebView webView = (WebView) findViewById(R.id.webDemoMic);
		// This client is replaced by DemoPageClient below, which also reveals the page once
		// loading ends.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setAllowContentAccess(true);
		webView.loadUrl(AppConfig.helpUrl);
		// The page stays hidden behind the progress bar until onPageFinished makes it visible.
		webView.setVisibility(View.INVISIBLE);

		// -----Start WebView Client-----
		webView.setWebViewClient(new DemoPageClient(webView, progressBar));
	}

	/**
	 * Holds the page view and its progress bar so both can be switched once loading ends.
	 */
	class DemoPageClient extends WebViewClient {
		final WebView webView;
		final ProgressBar progressBar;

		DemoPageClient(WebView webView, ProgressBar progressBar) {
			this.webView = webView;
			this.progressBar = progressBar;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			webView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			// Clears the page cache after each load and scrolls the enclosing ScrollView back to
			// the top.
			view.clearCache(true);
			((ScrollView) findViewById(R.id.scrollview)).scrollTo(0, 0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// A load error replaces the page with a centred message built from the string
			// resource.
			webView.loadData("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><center>" + getString(R.string.erroopsproblem) + ".</center>", "text/html", "UTF-8");
		}
	}

	/**
	 * Unlike releaseAudio, this deletes the whole native engine as well; it runs only when audio
	 * is both supported and running.
	 */
	private void stopAudio() {
		try {
			if (supported && running) {
				stopPlay();
				deleteSLEngine();
				running = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from a launched screen, whatever its request code, stops audio and closes
		// this activity.
		stopAudio();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in bindViews.
		unregisterReceiver(headsetReceiver);
		stopAudio();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops audio before the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopAudio();
			// Shows a fixed toast; returning the default handling lets the back key still close
			// the activity.
			Toast.makeText(activity, "Thay Đổi Thành Công!", 0).show();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stops playback and deletes the player and recorder but leaves the engine from createSLEngine
	 * in place.
	 */
	public static void releaseAudio() {
		if (supported && running) {
			stopPlay();
			deleteSLBufferQueueAudioPlayer();
			deleteAudioRecorder();
			running = false;
		}
	}

	/* load our native library */
	static {
		System.loadLibrary("microphoneapp");
	}

	/**
	 * Receives the parsed rate and frames-per-buffer from initEngine; the player and recorder are
	 * created after it in startMic.
	 */
	public static native void createSLEngine(int rate, int framesPerBuf);

	public static native void deleteSLEngine();

	public static native boolean createSLBufferQueueAudioPlayer();

	public static native void deleteSLBufferQueueAudioPlayer();

	public static native boolean createAudioRecorder();

	public static native void deleteAudioRecorder();

	public static native void startPlay();

	public static native void stopPlay();
}

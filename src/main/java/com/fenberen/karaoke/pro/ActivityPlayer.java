/*
 * Runs a karaoke playback screen. A song is found either from the local record in
 * AppConfig.currentSong or through SongListTask, and PrepareSongTask prepares its audio off the
 * main thread. Once preparation succeeds, playback starts along with two main-thread Runnables:
 * progressTicker polls the player every 100 ms for the clock, seek bar and pre-roll countdown, and
 * lyricTicker reposts itself with no delay to reveal words of the current line by comparing the
 * player position with the timing table that showNextLyricLine builds. The fields partIndex,
 * wordIndex, lineTimings and switchTime are shared by these parts, so seeking, completion and
 * playlist changes reset them before a new line is shown. Playlist, camera, equalizer and
 * end-of-song screens all act on this same player and lyric state.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;
import com.fenberen.karaoke.pro.config.MyAnimation;
import com.fenberen.karaoke.verticalslidevar.VerticalSeekBar;

import java.io.IOException;
import java.util.ArrayList;

import welrezo.app.microphone.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BackgroundSlideshow;
import unnamed.CameraPreview;
import unnamed.KaraokeAdapter;
import unnamed.KaraokeDetailAdapter;
import unnamed.SongListTask;
import unnamed.NetworkUtil;
import unnamed.Counters;
import unnamed.ScoreDialog;
import unnamed.ErrorReportDialog;
import unnamed.SearchDialogController;
import unnamed.ToneButtonListener;
import unnamed.MissingSongDialog;
import unnamed.Logger;
import unnamed.EqualizerDialog;
import unnamed.FontHelper;
import unnamed.AppPrefs;
import unnamed.EqualizerPrefs;
import unnamed.DetailedInfoBean;
import unnamed.RecordInfoBean;
import unnamed.LyricWord;
import unnamed.LyricLine;
import unnamed.LyricUtils;
import unnamed.TimeFormatter;
import unnamed.ScreenLightHelper;

/**
 * Karaoke player screen. It plays one song through MediaPlayer and shows lyrics in two alternating
 * slots driven by lyricTicker, with progress tracked by progressTicker. It also offers a camera
 * background, equalizer, microphone echo and the shared playlist in AppConfig.playlist.
 */
@SuppressLint("ShowToast")
public class ActivityPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	
	private Context context=ActivityPlayer.this;
	
	// LOAD SETTING
	private int maleLyricColor;
	private int femaleLyricColor;
	private int bothLyricColor;
	private int lowerLyricColor;
	private float lyricTextSize;
	private boolean fullScreenEnabled;
	private boolean forceLandscape;
	private boolean backgroundEnabled;
	private boolean rotationEnabled;
	private boolean singerIconEnabled;
	private boolean autoExitEnabled;
	private boolean playlistEndEnabled;
	
	// MP3 PLAYER
	private MediaPlayer mediaPlayer;
	/**
	 * Audio source passed to setDataSource; set by loadSong, loadLocalSong or setSongSource before
	 * prepareAndPlay runs.
	 */
	private String songUrl;
	private SeekBar progressBar;
	/**
	 * Song length in milliseconds. Remote songs take it from the loaded record, and local songs
	 * overwrite it from the player on every progress tick.
	 */
	private long durationMs = 0;
	private TextView authorText,titleText;
	private ImageButton playButton;
	private TextView currentDurationLabel, totalDurationLabel;
	private TimeFormatter timeFormatter;
	/**
	 * Created on the first successful prepare, then reused for later songs; released in onDestroy.
	 */
	private Equalizer equalizer = null;
	private BassBoost bassBoost = null;

	// PLAY LIST INFO
	private RecordInfoBean playingSong;
	private ImageView playlistButton;
	private TextView nextPlaylistButton;
	
	// KARA INFO
	private String songId;
	private LinearLayout loadingLayout;
	/**
	 * True when the intent extra local is "1" or playFromPlaylist finds a downloaded copy. It
	 * selects loadLocalSong over the network task and skips the network check in prepareAndPlay.
	 */
	private boolean localSong = false;
	/**
	 * Two lyric slots, each with a high view for sung words, coloured by singer, and a low view
	 * for the whole line as a preview; lines alternate between the slots by the parity of
	 * partIndex.
	 */
	private TextView highLyricLine1, lowLyricLine1, highLyricLine2,lowLyricLine2;
	private ImageView singerIcon1,singerIcon2;
	/**
	 * Words of the current line not yet revealed; each entry is blanked once it has been appended
	 * to the high view.
	 */
	private ArrayList<String> pendingWordsLine1;
	private ArrayList<LyricWord> currentWords;
	/**
	 * Singer code of the current line: m, f, or anything else, which counts as both singers.
	 */
	private String currentSex;
	/**
	 * Word texts of the line after the current one, written into the free low view when switchTime
	 * is reached; empty for the last line.
	 */
	private ArrayList<String> currentLineTexts;
	private String nextSex;
	/**
	 * Ordered lyric lines for the whole song; the tickers, the countdown and seekLyricTo index
	 * into it and need at least one line.
	 */
	private ArrayList<LyricLine> songParts;
	private MyAnimation animator;
	/**
	 * Set before showNextLyricLine when lyricTicker must be posted again, as after a seek;
	 * showNextLyricLine clears it when it posts.
	 */
	private boolean forceRestart = false;
	private LinearLayout adsLayout;
	private TextView readyText;
	private ImageView logoImage;
	
	
	private Handler progressHandler=new Handler();
	final Handler lyricHandler = new Handler();
	
	// BACKGROUND
	private RelativeLayout backgroundLayout;
	private BackgroundSlideshow backgroundController;

	 // GAME VIEW
	private RelativeLayout controllerLayout;
	private RelativeLayout headerLayout;
	private LinearLayout endLayout;
	/**
	 * Index of the next line showNextLyricLine takes from songParts. After a call it is one past
	 * the line on screen, and its parity picks the slot.
	 */
	private int partIndex = 0;
	/**
	 * Start in ms of the line after the current one, or 0 when the current line is last.
	 */
	private long nextLineStart = 0;
    /**
     * Set in doInBackground when setDataSource or prepare throws, then read in onPostExecute to
     * offer the missing-song dialog.
     */
    private boolean prepareFailed = false;
    /**
     * Non-null while a PrepareSongTask runs. A prepareAndPlay call during that time only sets
     * preparePending, so preparation runs again for the newest source once the task finishes.
     */
    private PrepareSongTask prepareTask = null;
    private boolean preparePending = false;
    /**
     * Selects which of four source pairs loadSong uses, 0 to 3; setSongSource sets it.
     */
    private int singerMode = 0;
    /**
     * Position in ms at which the next line's preview is written. It is parked at 1000000 after
     * firing, so it fires once per line.
     */
    private long switchTime = 0;
    /**
     * Row 0 holds each word's start and row 1 its end, in ms. One spare column of zeros past the
     * last word keeps lyricTicker's index in range after every word has been shown.
     */
    private long[][] lineTimings = null;
	private ImageView micEchoButton;
	/**
	 * Number of seek-bar drags during this song. It is passed to ScoreDialog at the end and reset
	 * when a new song starts.
	 */
	private int touchCount = 0;
	
	private Camera camera;
	private CameraPreview cameraPreview;
	private RelativeLayout cameraContainer;
	private ImageView switchCameraButton;
	
	/**
	 * Set once playback passes the first word, which stops countdown updates; cleared on seek, on
	 * completion and on each successful prepare.
	 */
	private boolean readyShown = false;
	/**
	 * Index of the next word to reveal in the current line; showNextLyricLine resets it.
	 */
	private int wordIndex = 0;
	
	// GET SETTING
	private void loadSettings(){
		// Reads the display and behaviour preferences into fields once, from onCreate. Lyric size
		// and colours are applied to the views in bindViews, so later preference changes need the
		// activity to be recreated.
		maleLyricColor=AppPrefs.getColorMale(context);
		femaleLyricColor=AppPrefs.getColorFemale(context);
		bothLyricColor=AppPrefs.getColorBoth(context);
		lowerLyricColor=AppPrefs.getColorBackground(context);
		lyricTextSize=AppPrefs.getTextSize(context);
		fullScreenEnabled=AppPrefs.getFullScreen(context);
		forceLandscape=AppPrefs.getAutoRotation(context);
		backgroundEnabled=AppPrefs.getBackground(context);
		rotationEnabled=AppPrefs.getIsImageBackground(context);
		singerIconEnabled=AppPrefs.getGioiTinh(context);
		autoExitEnabled=AppPrefs.getAutoPlaylist(context);
		playlistEndEnabled=AppPrefs.getChamDiem(context);
	}
	
	protected void onPause(){
		super.onPause();
		// The wake lock is dropped while the screen is hidden, and onResume takes it again.
		if(wakeLock.isHeld())wakeLock.release();
		// Pauses only if playing; any exception from the player here is printed and ignored.
		try {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				playButton.setImageResource(R.drawable.img_btn_play);
				if(backgroundController!=null)backgroundController.stop();
				// From API 17 the microphone echo is switched off with the music and its button
				// icon is reset.
				if (Build.VERSION.SDK_INT >= 17) {
					MainActivity.releaseAudio();
					micEchoButton.setImageResource(R.drawable.icon_not_enble_mic_phone);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	protected PowerManager.WakeLock wakeLock;

	@SuppressLint("Wakelock")
	@Override
	protected void onDestroy() {
		// Releases the camera, the audio effects and then the player, and removes both tickers so
		// neither polls a released player.
		super.onDestroy();
		// Releases the wake lock if it is still held.
		if(wakeLock.isHeld())wakeLock.release();
		if(camera!=null){
			camera.stopPreview();
			cameraPreview.setCamera(null);
			camera.release();
			camera=null;
		}
		if(equalizer!=null){
			equalizer.release();
			equalizer=null;
		}
		if(bassBoost!=null){
			bassBoost.release();
			bassBoost=null;
		}
		
		// Setting mediaPlayer to null is what stops the auto-advance countdown and makes
		// onPostExecute skip playback after the screen is gone.
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if(backgroundController!=null)backgroundController.stop();
		if(progressHandler!=null)progressHandler.removeCallbacks(progressTicker);
    	if(lyricHandler!=null)lyricHandler.removeCallbacks(lyricTicker);
	}
	
	protected void onResume(){
		super.onResume();
		// onCreate already acquires the lock before the first onResume. The isHeld check keeps the
		// lock's reference count at one, so the single release in onPause frees it.
		if(!wakeLock.isHeld())wakeLock.acquire();
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applies only with the full-screen preference on. From API 16 the immersive flags are
		// reapplied each time the window regains focus; older versions get the window full-screen
		// flag instead.
		if (fullScreenEnabled) {
			if (Build.VERSION.SDK_INT >= 16) {
				View decorView = getWindow().getDecorView();
				
				if (hasFocus)
					decorView
							.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN
									| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			} else {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings must be loaded first, because the orientation lock, full-screen handling and
		// lyric styling below all read them.
		loadSettings();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Either preference alone locks the screen to landscape.
		if(forceLandscape) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		if (rotationEnabled==false) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The wake lock and FLAG_KEEP_SCREEN_ON keep the screen on during playback; the lock is
		// held while the activity is in the foreground.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,getPackageName());
		wakeLock.acquire();
	    Window window = getWindow();
	    android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
	    layoutParams.flags = layoutParams.flags | android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
	    window.setAttributes(layoutParams);
	    
    	// The layout must be set before any findViewById call in the setup methods below.
    	setContentView(R.layout.player);
		
		// Order matters. bindViews creates animator, finds playButton and reads songId and
		// localSong from the intent; setupButtons then sizes playButton and filters the playlist
		// by songId; setupMediaPlayer must create the player before any song is loaded, because
		// prepareAndPlay resets it.
		bindViews();
		setupButtons();
		setupMediaPlayer();
		// For a remote song this only fetches metadata and lyrics. It neither picks songUrl nor
		// calls prepareAndPlay, so audio starts once setSongSource is called.
		loadSongWithEvents(localSong, songId);
	}
			
	/**CAMERA*/
	private int cameraId = 0;
	
	/**
	 * Rebuilds the camera layer from scratch: it clears the container, adds a full-size
	 * SurfaceView with a CameraPreview over it, and opens camera id only if none is open and the
	 * device reports at least one. If opening fails, a toast is shown, but the slideshow is still
	 * hidden and the switch button shown, so the screen enters camera mode either way.
	 */
	private void startCamera(int id) {
		try {
			cameraContainer.removeAllViews();
			SurfaceView surface= new SurfaceView(context);
			RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// -1 is the value of RelativeLayout.TRUE, so these rules pin the surface to the top
			// right.
			cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
			cameraLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			surface.setLayoutParams(cameraLayoutParams);
			cameraContainer.addView(surface);
			
			cameraPreview=new CameraPreview(context, surface);
			cameraContainer.addView(cameraPreview);
			
			cameraPreview.setKeepScreenOn(true);
			if(camera==null&&Camera.getNumberOfCameras()>0){
				try {
					camera = Camera.open(id);

					camera.startPreview();
					cameraPreview.setCamera(camera);
				} catch (RuntimeException e) {
					Toast.makeText(context, "No camera harware found", Toast.LENGTH_LONG).show();
				}
			}
			animator.hideLayoutGone(backgroundLayout);
			animator.showLayout(switchCameraButton);
			ScreenLightHelper.pulse(switchCameraButton);
		} catch (Exception e) {
			Toast.makeText(context, "Error: " + e, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Releases the open camera, flips cameraId between 0 and 1 and starts the preview again. On a
	 * device with one camera, opening id 1 throws and the toast in startCamera appears.
	 */
	private void switchCamera(){
		try {
			if(camera!=null){
				camera.stopPreview();
				cameraPreview.setCamera(null);
				camera.release();
				camera=null;
			}
			if (cameraId == 0)cameraId = 1;
			else cameraId = 0;
			startCamera(cameraId);
		} catch (Exception e) {
			Toast.makeText(context, "Error: " + e, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The slideshow layout's visibility acts as the mode flag. If it is visible, the camera is
	 * started; otherwise the slideshow returns and the camera is released and its views removed.
	 */
	private void toggleCamera() {
		try {
			if(backgroundLayout.getVisibility()==View.VISIBLE){
				startCamera(cameraId);
			}else{
				animator.showLayout(backgroundLayout);
				switchCameraButton.setVisibility(View.GONE);
				if(camera!=null){
					camera.stopPreview();
					cameraPreview.setCamera(null);
					camera.release();
					camera=null;
				}
				cameraContainer.removeAllViews();
			}
		} catch (Exception e) {
			Toast.makeText(context, "Error: " + e, Toast.LENGTH_SHORT).show();
		}
	}

	/*CHECK KARA*/
	private void updateReadyCountdown(LyricLine firstPart) {
		// Shows a four-step countdown before the first sung word, in 1500 ms windows counted back
		// from its start, and only when that start is beyond 7500 ms. Example: a first word at
		// 10000 ms gives boundaries 8500, 7000 and 5500. Positions 4000–5499 show step 4,
		// 5500–6999 step 3, 7000–8499 step 2 and 8500–9999 step 1, and past 10000 the label hides.
		// Before 4000 the label is visible with whatever text it last held.
		if (!readyShown) {
		    ArrayList<LyricWord> words = firstPart.getWords();
		    long firstWordStart = (long) words.get(0).getStartTime();
		    long timeToStart = firstWordStart - 1500;
		    long timeToStart2 = timeToStart - 1500;
		    long timeToStart3 = timeToStart2 - 1500;
		    if (timeToStart3 > 3000) {
		    	readyText.setVisibility(View.VISIBLE);
		        long intermediate1 = mediaPlayer.getCurrentPosition();
		        long intermediate2 = mediaPlayer.getCurrentPosition();
		        long intermediate3 = mediaPlayer.getCurrentPosition();
		        long intermediate4 = mediaPlayer.getCurrentPosition();
		     
		        if (timeToStart3 - 1500 < intermediate4 && intermediate4 < timeToStart3)readyText.setText("Chuẩn Bị 4...");
		        if (timeToStart3 <= intermediate3 && intermediate3 < timeToStart2) {
		            readyText.setText("Chuẩn Bị 3...");	       
		            readyText.setTextColor(0xff8edf2b);
		        }
		        if (timeToStart2 <= intermediate2 && intermediate2 < timeToStart) {
		            readyText.setText("Chuẩn Bị 2...");
		            readyText.setTextColor(0xffd9df2b);
		        }
		        if (timeToStart <= intermediate1 && intermediate1 < firstWordStart) {
		            readyText.setText("Chuẩn Bị 1...");
		            readyText.setTextColor(0xffdf2b2b);
		        }
		        // At exactly firstWordStart no branch matches, so the label stays on step 1 until
		        // the next tick.
		        if (intermediate1 > firstWordStart) {
		            readyShown = true;
		            readyText.setTextColor(0xff2b7fdf);
		            readyText.setVisibility(View.GONE);
		            readyText.setText("(Chuẩn Bị Thể Hiện :))");
		       
		        }
		    }
		}
	}

	/*LOAD LISTENT SONG*/
	private void loadSong(boolean isLocal, String songId) {
	
		// Resets line state so showNextLyricLine starts from the first line of the new song.
		partIndex=0;
		nextLineStart = 0;
		switchTime = 0;
		//EVEN KARA		
		animator.hideLayout(endLayout);
		animator.showLayout(controllerLayout);
		animator.showLayout(headerLayout);
		
		if(backgroundController!=null){
			backgroundController.stop();
			backgroundController.start();
		}

		// Stops the old song's lyricTicker; showNextLyricLine posts a new one once preparation
		// succeeds.
		if(lyricHandler!=null)lyricHandler.removeCallbacks(lyricTicker);
		
		if (isLocal) {
			loadLocalSong();
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			// The callback treats result 200 as success. The song's fields are copied into
			// playingSong, which the favourite and download buttons use.
			new SongListTask(new SongListTask.ResultListener() {
				public void onSongLoaded(int result, DetailedInfoBean song, ArrayList<LyricLine> parts) {
					if(result==200){
						songParts=parts;
						titleText.setText(song.getSecond());
						authorText.setText(" - "+song.getFourth());
						
						playingSong=new RecordInfoBean();
						playingSong.setFirst(songId);
						playingSong.setThird(song.getFourth());
						playingSong.setSecond(song.getSecond());
						playingSong.setFourth(song.getFifth());
						playingSong.setTenth(song.getFifteenth());
						playingSong.setNinth(song.getFourteenth());
						
						durationMs = song.getCounter();
						
						// Each mode has a pair of sources, and the matching flag picks one of the
						// two. A mode outside 0–3 leaves songUrl unchanged, so the previous source
						// is prepared again.
						switch (singerMode) {
						case 0:
							if(song.isFirstFlag())songUrl = song.getTenth();
							else songUrl = song.getSeventh();
							break;

						case 1:
							if(song.isFourthFlag())songUrl = song.getEleventh();
							else songUrl = song.getEighth();
							break;

						case 2:
							if(song.isThirdFlag())songUrl = song.getTwelfth();
							else songUrl = song.getNinth();
							break;

						case 3:
							if(song.isSecondFlag())songUrl = song.getThirteenth();
							else songUrl = song.getNinthValue();
							break;

						default:
							break;
						}
						prepareAndPlay();
					}else{
						Toast.makeText(context,"Error Data",0).show();
					}
				}
			}, songId,context).executeOnExecutor(AppConfig.threadPool, new String[0]);
		}
	}
	
	/**
	 * Same reset as loadSong. For a remote song, however, the callback hands the record to
	 * ToneButtonListener.playOriginalTone instead of choosing songUrl, and it does not call
	 * prepareAndPlay. Local songs follow the same path as in loadSong.
	 */
	private void loadSongWithEvents(boolean isLocal, String songId) {
		Logger.log("sdfdsf","event");
		
		partIndex=0;
		nextLineStart = 0;
		switchTime = 0;
		//EVENT KARA		
		animator.hideLayout(endLayout);
		animator.showLayout(controllerLayout);
		animator.showLayout(headerLayout);
		
		if(backgroundController!=null){
			backgroundController.stop();
			backgroundController.start();
			Logger.log("sdfdsf","event1");
		}

		if(lyricHandler!=null)lyricHandler.removeCallbacks(lyricTicker);
		
		Logger.log("sdfdsf","event2");

		if (isLocal) {			
			Logger.log("sdfdsf","event3");
			loadLocalSong();		
		} else {
			loadingLayout.setVisibility(View.VISIBLE);
			new SongListTask(new SongListTask.ResultListener() {
				public void onSongLoaded(int result, DetailedInfoBean song, ArrayList<LyricLine> parts) {
					if(result==200){
						new ToneButtonListener(context, 0, song).playOriginalTone();
						songParts=parts;
						titleText.setText(song.getSecond());
						authorText.setText(" - "+song.getFourth());
						
						playingSong=new RecordInfoBean();
						playingSong.setFirst(songId);
						playingSong.setThird(song.getFourth());
						playingSong.setSecond(song.getSecond());
						playingSong.setTenth(song.getFifteenth());
						playingSong.setNinth(song.getFourteenth());
						playingSong.setFourth(song.getFifth());
						
						durationMs = song.getCounter();
						
					}else{
						Toast.makeText(context,"Error Data",0).show();
					}
				}
			}, songId,context).executeOnExecutor(AppConfig.threadPool, new String[0]);
		}
	}

	public void setSongSource(int singerMode, String songUrl){
		// Public entry that sets the source and prepares it. If a preparation is already running,
		// prepareAndPlay defers it, and the newest songUrl is used when preparation runs again.
		this.songUrl = songUrl;
		this.singerMode = singerMode;
		prepareAndPlay();
	}

	private void bindViews() {
		// animator is created first because later setup and loadSong show and hide layouts through
		// it.
		animator=new MyAnimation(context);
		
		
		endLayout=(LinearLayout) findViewById(R.id.rootViewEndKara);
		endLayout.setVisibility(View.GONE);
		headerLayout=(RelativeLayout) findViewById(R.id.idHeader);
		controllerLayout=(RelativeLayout) findViewById(R.id.mController);
		findViewById(R.id.buttonSwipeControll).setOnClickListener(this);
		
		//LIGHT BRIGHT LAYOUT
		VerticalSeekBar lightBar=(VerticalSeekBar)findViewById(R.id.SeekBar02);
		ScreenLightHelper lightScreen=new ScreenLightHelper(context);
		lightScreen.attach(lightBar, (ImageView) findViewById(R.id.overlay),(RelativeLayout) findViewById(R.id.viewLightScreen));
	
		// The slideshow is created here, but setupBackground attaches and starts it only when the
		// background preference is on.
		backgroundController = new BackgroundSlideshow(context,false);
		
		backgroundLayout=(RelativeLayout) findViewById(R.id.mBacground);
		setupBackground();
		cameraContainer=(RelativeLayout) findViewById(R.id.mBacgroundCamera);
		
		playButton=(ImageButton)findViewById(R.id.btnPlay);
		playButton.setOnClickListener(this);
		currentDurationLabel=(TextView)findViewById(R.id.songCurrentDurationLabel);
		totalDurationLabel=(TextView)findViewById(R.id.songTotalDurationLabel);
					
		titleText=(TextView)findViewById(R.id.titleSong);
		authorText=(TextView)findViewById(R.id.authorSong);
		
		readyText=(TextView)findViewById(R.id.tvReadly);
		
		FontHelper.applyDefaultFont(context, readyText,2,true);
		FontHelper.applyDefaultFont(context, titleText,1,true);
		FontHelper.applyDefaultFont(context, authorText,1,false);
		FontHelper.applyDefaultFont(context, currentDurationLabel,1,true);
		FontHelper.applyDefaultFont(context, totalDurationLabel,1,true);	
				
		lowLyricLine1=(TextView)findViewById(R.id.tv_lower_1);
		highLyricLine1=(TextView)findViewById(R.id.tv_hight_1);
		singerIcon1=(ImageView)findViewById(R.id.icon_singer1);
		
		lowLyricLine2=(TextView)findViewById(R.id.tv_lower_2);
		highLyricLine2=(TextView)findViewById(R.id.tv_hight_2);
		singerIcon2=(ImageView)findViewById(R.id.icon_singer_2);
		
		FontHelper.applyUserFont(context, lowLyricLine1,lyricTextSize, true);
		FontHelper.applyUserFont(context,highLyricLine1, lyricTextSize, true);
		FontHelper.applyUserFont(context, lowLyricLine2,lyricTextSize, true);
		FontHelper.applyUserFont(context,highLyricLine2, lyricTextSize, true);
		
		// Low views show the preview in one fixed colour; high views get a per-singer colour in
		// showNextLyricLine.
		lowLyricLine1.setTextColor(lowerLyricColor); 
		lowLyricLine2.setTextColor(lowerLyricColor); 
			
		loadingLayout=(LinearLayout)findViewById(R.id.viewLoading);
		progressBar=(SeekBar)findViewById(R.id.songProgressBar);		
		progressBar.setOnSeekBarChangeListener(this);
		// Progress is a percentage from 0 to 100, converted back to a position in
		// onStopTrackingTouch.
		progressBar.setProgress(0);
		progressBar.setMax(100);
		
		Intent intent = getIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		final Bundle extras = intent.getExtras();
		// songId comes from the extra named position. The extra local equal to "1", case ignored,
		// marks a downloaded song; if local is missing, equalsIgnoreCase throws, and localSong
		// stays false.
		songId=extras.getString("position");
		try {
			if(extras.getString("local").equalsIgnoreCase("1"))localSong=true;
		} catch (Exception e) {
			Logger.warn("intent", "miss param local");
		}
	}

	private void loadLocalSong() {
		try {	
			// Parses the lyrics JSON on AppConfig.currentSong into songParts, breaking each group
			// of words into display lines of at most the user's maximum words per line. It then
			// fills the title, author and playingSong from the same record and prepares the audio
			// from its stored source.
			songParts = new ArrayList<LyricLine>();
			songParts.clear();
			
			
			String kara = AppConfig.currentSong.getSeventh();
			JSONObject json = new JSONObject(kara);
			JSONArray jsonLinesGroup = new JSONArray(json.getString("lines"));
			// Each JSON group has a sex code and a words array. Each word has stringTime,
			// startTime in seconds (multiplied by 1000 for ms) and text, and each line copies the
			// sex code of its group.
			for (int i = 0; i < jsonLinesGroup.length(); i++) {

				JSONObject objectPart = jsonLinesGroup.getJSONObject(i);
				JSONArray jsonPart = new JSONArray(objectPart.getString("words"));
				
				int wordsInPart = jsonPart.length();
				int wordsInLine = AppPrefs.getMaxWordInline(context);
				
				// Example with 10 words per line: 23 words give 2 full lines with 3 left over.
				// Because 3 is under half of 10 and a full line exists, the last full line is
				// taken back, and words 10–22 are split into two lines below. With 27 words, 7 are
				// left over, which is not under half, so they become a third line of their own.
				int lineCount = wordsInPart / wordsInLine;
				int leftover = wordsInPart % wordsInLine;
				boolean hasLeftover = false;
				// Half uses integer division, so with 5 words per line only a remainder of 1
				// counts as short. A maximum of zero makes the division throw, which ends in the
				// catch below.
				if(leftover > 0 && leftover < wordsInLine / 2 && lineCount > 0) {
					lineCount--;
					hasLeftover = true;
				}
				for (int k = 0; k < lineCount; k++) {

					int max = k * wordsInLine + wordsInLine;
					LyricLine posted = new LyricLine();
					posted.setSex(objectPart.getString("sex"));
					ArrayList<LyricWord> words = new ArrayList<LyricWord>();
					for (int j = k * wordsInLine; j < max; j++) {
						JSONObject objectWord = jsonPart.getJSONObject(j);
						LyricWord word = new LyricWord();
						word.setStringTime(objectWord.getString("stringTime"));
						word.setStartTime(Double.parseDouble(objectWord.getString("startTime")) * 1000);
						word.setText(objectWord.getString("text"));
						words.add(word);
					}
					posted.setWords(LyricUtils.splitLyricsByTime(words));
					songParts.add(posted);
				}
				if (hasLeftover) {
					// a short remainder is merged with the last full line and split into two balanced lines
					int max1 = lineCount * wordsInLine + (leftover + wordsInLine) / 2;
					// The first of the two lines takes (leftover + wordsInLine) / 2 words, rounded
					// down, so 13 words split into 6 and 7.
					LyricLine posted1 = new LyricLine();
					posted1.setSex(objectPart.getString("sex"));
					ArrayList<LyricWord> words1 = new ArrayList<LyricWord>();
					for (int l = lineCount * wordsInLine; l < max1; l++) {
						JSONObject objectWord = jsonPart.getJSONObject(l);
						LyricWord word = new LyricWord();
						word.setStringTime(objectWord.getString("stringTime"));
						word.setStartTime(Double.parseDouble(objectWord.getString("startTime")) * 1000);
						word.setText(objectWord.getString("text"));
						words1.add(word);
					}
					posted1.setWords(LyricUtils.splitLyricsByTime(words1));
					songParts.add(posted1);
					LyricLine posted2 = new LyricLine();
					posted2.setSex(objectPart.getString("sex"));
					ArrayList<LyricWord> words2 = new ArrayList<LyricWord>();
					for (int l = max1; l < wordsInPart; l++) {
						JSONObject objectWord = jsonPart.getJSONObject(l);
						LyricWord word = new LyricWord();
						word.setStringTime(objectWord.getString("stringTime"));
						word.setStartTime(Double.parseDouble(objectWord.getString("startTime")) * 1000);
						word.setText(objectWord.getString("text"));
						words2.add(word);
					}
					posted2.setWords(LyricUtils.splitLyricsByTime(words2));
					songParts.add(posted2);
				} else {
					// A remainder of at least half a line, or any remainder when no full line
					// exists (4 words with 10 per line), becomes its own shorter line.
					if(leftover > 0) {
						LyricLine posted1 = new LyricLine();
						posted1.setSex(objectPart.getString("sex"));
						ArrayList<LyricWord> words1 = new ArrayList<LyricWord>();
						for (int l = lineCount * wordsInLine; l < wordsInPart; l++) {
							JSONObject objectWord = jsonPart.getJSONObject(l);
							LyricWord word = new LyricWord();
							word.setStringTime(objectWord.getString("stringTime"));
							word.setStartTime(Double.parseDouble(objectWord.getString("startTime")) * 1000);
							word.setText(objectWord.getString("text"));
							words1.add(word);
						}
						posted1.setWords(LyricUtils.splitLyricsByTime(words1));
						songParts.add(posted1);
					}
				}
			}

			// LINK INFO SONG

			songUrl = AppConfig.currentSong.getSixth();
			// The title and author set here are also what onPostExecute passes to
			// MissingSongDialog if preparation fails.
			titleText.setText(AppConfig.currentSong.getSecond());
			authorText.setText(" - " + AppConfig.currentSong.getThird());
			songId=AppConfig.currentSong.getFirst();

			playingSong = new RecordInfoBean();
			playingSong.setFirst(songId);
			playingSong.setThird(AppConfig.currentSong.getThird());
			playingSong.setFourth(AppConfig.currentSong.getFourth());
			playingSong.setSecond(AppConfig.currentSong.getSecond());
			// Concatenating with "" turns the record's values into strings for RecordInfoBean.
			playingSong.setTenth("" + AppConfig.currentSong.getTenth());
			playingSong.setNinth("" + AppConfig.currentSong.getNinth());

			Logger.log("Duration: " + AppConfig.currentSong.getTenth(),"event7");
			prepareAndPlay();

		} catch (Exception e) {
			// Any parse or lookup error, including a null currentSong, shows a toast and closes
			// the player.
			e.printStackTrace();
			Toast.makeText(context, "Error 402!", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		}
	}
		
	/** SETUP BUTTON*/
	private void setupButtons() {
		// All controls are sized from one unit, an eleventh of the screen's shorter side. A 1080
		// px short side gives 98 px, so small buttons are 98 px square and the play button is 196
		// px.
		int shortSide=Counters.screenHeight;
		if (Counters.screenHeight > Counters.screenWidth) {
			shortSide=Counters.screenWidth;
		}
		int smWidth=(shortSide/11);
		
		logoImage=(ImageView)findViewById(R.id.iconLogo);
	    RelativeLayout.LayoutParams layoutParamsLogo=new RelativeLayout.LayoutParams(smWidth*2, smWidth);
	    layoutParamsLogo.setMargins(0, smWidth/4, smWidth/4, 0);
	    layoutParamsLogo.addRule(RelativeLayout.ALIGN_PARENT_TOP,-1);
	    layoutParamsLogo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
		logoImage.setLayoutParams(layoutParamsLogo);
		logoImage.setVisibility(View.GONE);
		
		switchCameraButton=(ImageView)findViewById(R.id.iconSwitchCamera);
	    RelativeLayout.LayoutParams layoutSwitchCamera=new RelativeLayout.LayoutParams(smWidth*2, smWidth*2);
	    layoutSwitchCamera.setMargins(0, smWidth/4, smWidth/4, 0);
	    layoutSwitchCamera.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
	    layoutSwitchCamera.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		switchCameraButton.setLayoutParams(layoutSwitchCamera);
		switchCameraButton.setOnClickListener(this);
		switchCameraButton.setVisibility(View.GONE);
		
		adsLayout=(LinearLayout)findViewById(R.id.myAds);
		
		ImageView buttonRotatioScreen = (ImageView) findViewById(R.id.buttonRotation);
		buttonRotatioScreen.setImageResource(R.drawable.icon_rotation_screen);
		RelativeLayout.LayoutParams layoutParamsRoation = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsRoation.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsRoation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		buttonRotatioScreen.setLayoutParams(layoutParamsRoation);
		buttonRotatioScreen.setOnClickListener(this);
		// The rotation button is shown only when rotationEnabled is on; when it is off, onCreate
		// has already locked landscape.
		if(rotationEnabled==false)buttonRotatioScreen.setVisibility(View.GONE);
		
		findViewById(R.id.viewVolume).setOnClickListener(this);
		RelativeLayout viewVolumeBound=(RelativeLayout)findViewById(R.id.viewVolumeBound);
		// The volume popup is one unit wide and three units tall, offset up and left from the
		// bottom-right corner.
		RelativeLayout.LayoutParams layoutParamsViewVolumeBound = new RelativeLayout.LayoutParams(smWidth, (int) (smWidth * 3.0F));
		layoutParamsViewVolumeBound.setMargins(0, 0, (int) (smWidth * 2.45F), (int) (smWidth * 1.25f));
		layoutParamsViewVolumeBound.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParamsViewVolumeBound.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		viewVolumeBound.setLayoutParams(layoutParamsViewVolumeBound);
		viewVolumeBound.setOnClickListener(this);
		
		
		ImageView buttonVolumn = (ImageView) findViewById(R.id.buttonVolumne);
		buttonVolumn.setImageResource(R.drawable.ic_volume);
		RelativeLayout.LayoutParams layoutParamsVolumn = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsVolumn.setMargins(0, 0, (int) (smWidth * 2.3F), 0);
		layoutParamsVolumn.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsVolumn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		buttonVolumn.setLayoutParams(layoutParamsVolumn);
		buttonVolumn.setOnClickListener(this);
		
		ImageView bntEQ=(ImageView) findViewById(R.id.buttonEQ);
		bntEQ.setImageResource(R.drawable.icon_eq_player);
		RelativeLayout.LayoutParams layoutParamsEQ = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsEQ.setMargins(0, 0, (int) (smWidth * 1.15F), 0);
		layoutParamsEQ.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsEQ.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		bntEQ.setLayoutParams(layoutParamsEQ);
		bntEQ.setOnClickListener(this);
		
		RelativeLayout.LayoutParams btnPlay= new RelativeLayout.LayoutParams(smWidth*2, smWidth*2);
		btnPlay.addRule(RelativeLayout.CENTER_IN_PARENT,-1);
		btnPlay.addRule(RelativeLayout.ALIGN_PARENT_LEFT,-1);
		playButton.setLayoutParams(btnPlay);
	
		// Button Download -----------------------
		RelativeLayout.LayoutParams download = new RelativeLayout.LayoutParams(smWidth, smWidth);
		// Right margins in units spread the row from the right edge: download 1/3, equalizer 1.15,
		// favourite 2, volume 2.3, report 3.5, singer switch 5, search 6.5, mic echo 8 and
		// playlist 9.5. At 98 px these come to 32, 112, 196, 225, 343, 490, 637, 784 and 931 px.
		download.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		download.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		download.setMargins(0, 0, smWidth / 3, 0);
		ImageView bntDownload = (ImageView) findViewById(R.id.buttonDownload);
		bntDownload.setOnClickListener(this);
		bntDownload.setLayoutParams(download);

		// Button Favorite -------------------------
		RelativeLayout.LayoutParams favorite = new RelativeLayout.LayoutParams(smWidth, smWidth);
		favorite.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		favorite.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		favorite.setMargins(0, 0, smWidth * 2, 0);
		ImageView bntfavorite = (ImageView) findViewById(R.id.buttonFavorite);
		bntfavorite.setOnClickListener(this);
		bntfavorite.setLayoutParams(favorite);
		
		// Button Report Error -------------------------
		RelativeLayout.LayoutParams layoutError = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutError.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutError.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutError.setMargins(0, 0, (int) (smWidth * 3.5F), 0);
		ImageView bntErrorReport = (ImageView) findViewById(R.id.buttonReportErr);
		bntErrorReport.setOnClickListener(this);
		bntErrorReport.setLayoutParams(layoutError);
		
		// Button Change Singer -------------------------
		RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsSwitch.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParamsSwitch.setMargins(0, 0, (int) (smWidth * 5.0F), 0);
		ImageView bntSwitch = (ImageView) findViewById(R.id.buttonSwitch);
		bntSwitch.setOnClickListener(this);
		bntSwitch.setLayoutParams(layoutParamsSwitch);

		// Button Search ----------------------------
		RelativeLayout.LayoutParams layoutParamsSearch = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsSearch.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParamsSearch.setMargins(0, 0, (int) (smWidth * 6.5F), 0);
		ImageView bntSearch = (ImageView) findViewById(R.id.buttonSearch);
		bntSearch.setOnClickListener(this);
		bntSearch.setLayoutParams(layoutParamsSearch);

		// Button Mic Echo -----------------------
		RelativeLayout.LayoutParams echo = new RelativeLayout.LayoutParams(smWidth, smWidth);
		echo.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		echo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		echo.setMargins(0, 0, (int) (smWidth * 8.0F), 0);
		micEchoButton = (ImageView) findViewById(R.id.buttonMicEcho);
		// Mic echo is made visible only from API 17, matching the API check in its click handler.
		if (Build.VERSION.SDK_INT >= 17) {
			micEchoButton.setVisibility(View.VISIBLE);
		}
		micEchoButton.setOnClickListener(this);
		micEchoButton.setLayoutParams(echo);

		// Button Playlist ---------------------------
		RelativeLayout.LayoutParams layoutParamsPlaylist = new RelativeLayout.LayoutParams(smWidth, smWidth);
		layoutParamsPlaylist.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParamsPlaylist.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParamsPlaylist.setMargins(0, 0, (int) (smWidth * 9.5F), 0);
		
		playlistButton = (ImageView) findViewById(R.id.buttonPlayList);
		playlistButton.setOnClickListener(this);
		playlistButton.setLayoutParams(layoutParamsPlaylist);
		
		// Button Next Playlist ------------------------
		nextPlaylistButton = (TextView) findViewById(R.id.buttonNextPlayList);
		nextPlaylistButton.setOnClickListener(this);
	
		FontHelper.applyDefaultFont(context, nextPlaylistButton,1,false);
		// Must run after both playlist buttons are found and after bindViews has set songId.
		refreshPlaylistButtons();
	}
	
	private void refreshPlaylistButtons() {
		// Drops the playing song from the shared playlist so it is not offered as next. Both
		// playlist buttons are then shown only if entries remain, and the next button is labelled
		// with the first entry's title.
		for (int i = 0; i < AppConfig.playlist.size(); i++) {
			if (AppConfig.playlist.get(i).getFirst().equalsIgnoreCase(songId)) {
				AppConfig.playlist.remove(i);
			}
		}

		if (AppConfig.playlist.size() == 0) {
			nextPlaylistButton.setVisibility(View.GONE);
			playlistButton.setVisibility(View.GONE);
		} else {
			nextPlaylistButton.setVisibility(View.VISIBLE);
			nextPlaylistButton.setText(String.format(getString(R.string.str_next_playlist), AppConfig.playlist.get(0).getSecond()));
			playlistButton.setVisibility(View.VISIBLE);
		}
	}
	
	public void playFromPlaylist(int index) {
		// Stops the audio and clears both slots before switching, so old lyrics do not stay over
		// the new song.
		if(mediaPlayer!=null){
			if (mediaPlayer.isPlaying())mediaPlayer.pause();
		}	
		playButton.setImageResource(R.drawable.img_btn_play);
		highLyricLine1.setText("");
    	lowLyricLine1.setText("");
		highLyricLine2.setText("");
    	lowLyricLine2.setText("");
		
		// The seek count starts over for the new song's score.
		touchCount = 0;

		playingSong = AppConfig.playlist.get(index);
		songId = playingSong.getFirst();

		// The local database decides the mode. A stored download record that also passes
		// isSongDownloaded makes the song local; otherwise it is fetched remotely.
		// refreshPlaylistButtons then removes the song from the playlist, so entry 0 becomes the
		// following song. Errors are only printed.
		try {
			DatabaseAssets databaseAssets = new DatabaseAssets(context, "databaseApp.sqlite");
			databaseAssets.createDatabase();
			AppConfig.currentSong = databaseAssets.getDownloadById(playingSong.getFirst());

			if (databaseAssets.checkDownload(AppConfig.currentSong) && AppConfig.isSongDownloaded(AppConfig.currentSong)) localSong = true;
			else localSong = false;

			loadSong(localSong, playingSong.getFirst());

			Logger.log("", "isLocal: " + localSong + "  indexKara= " + songId);
			refreshPlaylistButtons();
			databaseAssets.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showPlaylistDialog() {

		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_playlist);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		ListView gv = (ListView) dialog.getWindow().findViewById(R.id.listData);

		// List height is three quarters of the shorter side: 720 px gives W = 180 and a 540 px
		// list.
		int shortSide = Counters.screenHeight;
		if (Counters.screenHeight > Counters.screenWidth) {
			shortSide = Counters.screenWidth;
		}
		int W = shortSide / 4;

		int h = W * 3;
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);

		// getModemView picks the detailed or the plain row adapter. Both are built on
		// AppConfig.playlist, so a tapped position is the playlist index that playFromPlaylist
		// plays.
		if (AppPrefs.getModemView(context)) {
			gv.setAdapter(new KaraokeDetailAdapter((Activity) context, R.layout.item_kara_1, AppConfig.playlist));
			gv.setLayoutParams(param);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
					dialog.dismiss();
					playFromPlaylist(position);
				}
			});
		} else {
			gv.setAdapter(new KaraokeAdapter((Activity) context, R.layout.item_kara_0, AppConfig.playlist));
			gv.setLayoutParams(param);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View v, int position, long id) {
					dialog.dismiss();
					playFromPlaylist(position);
				}
			});
		}
		
		dialog.show();
	}
	
	/**KARA EVENTS*/

	//Next Line Events
	private void showNextLyricLine() {
		// Moves to songParts[partIndex], builds its timing table and preview, and sets colours and
		// icons. The slot is picked by the parity of partIndex after the increment: odd fills slot
		// 1, even fills slot 2. The check before the increment clears the other slot, which holds
		// the line just finished. Callers must keep partIndex below songParts.size().
		String nextPartString = "";

		if(partIndex % 2 == 0) {
			highLyricLine2.setText("");
			lowLyricLine2.setText("");
		} else  {
			highLyricLine1.setText("");
			lowLyricLine1.setText("");
		}
		
		wordIndex = 0;		
		singerIcon1.setImageResource(R.drawable.icon_both_singer);
		singerIcon2.setImageResource(R.drawable.icon_both_singer);
		
		pendingWordsLine1 = new ArrayList<String>();
		pendingWordsLine1.clear();
		
		currentWords = new ArrayList<LyricWord>();
		currentWords.clear();

		currentWords = songParts.get(partIndex).getWords();
		currentSex = songParts.get(partIndex).getSex();
		partIndex++;

		// b is the next-singer code used when this is the last line, so the preview icon then
		// shows both singers.
		String nextSexTemp = "b";
		ArrayList<String> nextPartStringTime = new ArrayList<String>();
		// currentLineTexts shares this list. Below it is filled with the next line's words, which
		// lyricTicker writes at switchTime.
		currentLineTexts = nextPartStringTime;
		
		nextLineStart = 0;
		if (partIndex < songParts.size()) {
			ArrayList<LyricWord> nextPartWords = new ArrayList<LyricWord>();
			nextPartWords = songParts.get(partIndex).getWords();
			nextSexTemp = songParts.get(partIndex).getSex();
			for (int i = 0; i < nextPartWords.size(); i++) {
				nextPartStringTime.add(nextPartWords.get(i).getText());
			}
			nextLineStart = (long) nextPartWords.get(0).getStartTime();
		}

		nextSex = nextSexTemp;

		lineTimings = new long[2][currentWords.size() + 1];

		for (int i = 0; i < currentWords.size(); i++) {
			pendingWordsLine1.add(currentWords.get(i).getText());
			long start = (long) currentWords.get(i).getStartTime();
			// Each word ends where the next word starts. The last word ends at the next line's
			// start, or 3000 ms after its own start when there is no next line. Example: words at
			// 1000, 1500 and 2200 with the next line at 4000 give ends of 1500, 2200 and 4000.
			long end = i < (currentWords.size() - 1) ? (long) currentWords.get(i + 1).getStartTime() : (nextLineStart == 0 ? (3000 + start) : nextLineStart);
			lineTimings[0][i] = start;
			lineTimings[1][i] = end;
		}

		for (int i = 0; i < pendingWordsLine1.size(); i++) {
			nextPartString = nextPartString +  pendingWordsLine1.get(i);
		}

		// The whole current line goes into this slot's low view; lyricTicker then fills the
		// matching high view word by word.
		if(partIndex % 2 == 0) lowLyricLine2.setText(nextPartString);
		else lowLyricLine1.setText(nextPartString);	

		// The next line's preview appears halfway through this one; with the example above, (1000
		// + 4000) / 2 = 2500 ms.
		switchTime = (lineTimings[0][0] + lineTimings[1][(currentWords.size() - 1)]) / 2;

		// lyricTicker keeps itself posted, so it is posted here only for the first line or when
		// forceRestart asks. A second post while it is running would start a second self-reposting
		// chain.
		if (partIndex < 2 || forceRestart) {
			forceRestart = false;
			lyricHandler.postDelayed(lyricTicker, 0);
		}
		Logger.log("", "sexCrurent: " + currentSex + " - sexNext: " + nextSexTemp);
		// The high view of the slot being filled takes the current singer's colour. m and f are
		// matched ignoring case, and any other code counts as both. Icons change only when
		// singerIconEnabled is on, after both were reset to the both-singers icon above.
		if(partIndex % 2 == 0) {
			if (currentSex.equalsIgnoreCase("m"))  {
				highLyricLine2.setTextColor(maleLyricColor);
				if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_male_singer);
			} else if (currentSex.equalsIgnoreCase("f")) {
				highLyricLine2.setTextColor(femaleLyricColor);
				if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_female_singer);
			} else {
				highLyricLine2.setTextColor(bothLyricColor);
				if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_both_singer);
			} 
		}
		else {
			if (currentSex.equalsIgnoreCase("m"))  {
				highLyricLine1.setTextColor(maleLyricColor);
				if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_male_singer);
			} else if (currentSex.equalsIgnoreCase("f")) {
				highLyricLine1.setTextColor(femaleLyricColor);
				if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_female_singer);
			}else {
				highLyricLine1.setTextColor(bothLyricColor);
				if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_both_singer);
			} 
		}
	}

	private void setupBackground() {
		// The slideshow runs only with the background preference on; loadSong, onPause and the
		// play button stop and start it whenever it exists.
		if (backgroundEnabled) {
			backgroundController.setContainer(backgroundLayout);
			backgroundController.start();
		}
	}
	
	private void setupMediaPlayer() {
		// One player is created for the activity and reused for every song: prepareAndPlay resets
		// it before each new source, and onDestroy releases it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);

		mediaPlayer.reset();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		timeFormatter = new TimeFormatter();
		
		VerticalSeekBar volumeEqualizerBar = (VerticalSeekBar)findViewById(R.id.SeekBarVolume);  
		volumeEqualizerBar.setMax(100);
		// Both the stored gain and the stored slider position are restored, so the slider and the
		// level match the last choice.
		float curVolume = AppPrefs.getVolume(context);
		int equalizerProgress=AppPrefs.getProgressVolume(context);
		volumeEqualizerBar.setProgress(equalizerProgress);
		mediaPlayer.setVolume(curVolume, curVolume);
		volumeEqualizerBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(VerticalSeekBar VerticalSeekBar) {
			}

			@Override
			public void onStartTrackingTouch(VerticalSeekBar VerticalSeekBar) {

			}

			@Override
			public void onProgressChanged(VerticalSeekBar VerticalSeekBar, int i, boolean flag) {
				// Maps the slider to a logarithmic gain, 1 - ln(max(1, 100 - i)) / ln(100). Slider
				// 0 gives 0, 50 gives about 0.15, 90 gives 0.5, and 99 or 100 give full volume 1;
				// the max keeps the logarithm's argument at least 1.
				float curVolume = (float) (1 - Math.log(Math.max(1, 100 - i)) / Math.log(100));
				AppPrefs.setVolume(context,curVolume);
				AppPrefs.setProgressVolume(context, i);
				mediaPlayer.setVolume(curVolume, curVolume);

			}
		});

	}

	/**BUTTON EVENT*/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		// Play toggles on isPlaying. Starting with partIndex 0, as after completion, also starts
		// the progress ticker and shows the first line, which posts lyricTicker; after completion,
		// start plays from the beginning.
		case R.id.btnPlay: {
			if(mediaPlayer.isPlaying() ){
    	        if(mediaPlayer!=null){
    	        	mediaPlayer.pause();
        	        playButton.setImageResource(R.drawable.btn_play);
        	        Log.d("Player ", "Pause");
        	        if(backgroundController!=null)backgroundController.stop();
    	        }
            }else{
            	if(mediaPlayer!=null){
            		mediaPlayer.start();
            		endLayout.setVisibility(View.GONE);
                	playButton.setImageResource(R.drawable.btn_pause);
            		Log.d("Player ", "Play");
            		if(backgroundController!=null)backgroundController.start();
            		if(partIndex==0){
            			startProgressTicker();
            			showNextLyricLine();
            		}
            	}
            }
			break;
		}
		case R.id.viewVolume: {
			animator.hideLayoutGone(findViewById(R.id.viewVolume));
			break;
		}

		// Switches between visible controls and a clear view with the logo. Showing the controls
		// again also pulses the brightness panel and, in camera mode, the camera switch button.
		case R.id.buttonSwipeControll: {
			MyAnimation ani=new MyAnimation(context);
			endLayout.setVisibility(View.GONE);
			if (controllerLayout.getVisibility() == View.VISIBLE) {
				ani.hideLayout(headerLayout);
				ani.hideLayout(controllerLayout);
				findViewById(R.id.viewLightScreen).setVisibility(View.GONE);
				ani.showLayout(logoImage);
				// With the controls hidden, ads are shown only when AppConfig.showAds is 1.
				if(AppConfig.showAds==1) ani.showLayout(adsLayout);
			} else {
				ani.showLayout(headerLayout);
				ani.showLayout(controllerLayout);
				ani.showLayout(findViewById(R.id.viewLightScreen));
				ScreenLightHelper.pulse(findViewById(R.id.viewLightScreen));
				if(backgroundLayout.getVisibility()!=View.VISIBLE)ScreenLightHelper.pulse(switchCameraButton);
				ani.hideLayout(logoImage);
				ani.hideLayout(adsLayout);
			}
			break;
		}
		
		case R.id.buttonDownload:{
			new AsyntaskDownload(context).eventDownloadItem(playingSong);
			break;
		}
		
		// Adds playingSong to favourites only once. An existing entry, a failed insert or an
		// exception each give a toast, and the database is closed on both the normal path and the
		// exception path.
		case R.id.buttonFavorite:{
			DatabaseAssets databaseAssets = null;
			try {
				databaseAssets = new DatabaseAssets(context,"databaseApp.sqlite");
				databaseAssets.createDatabase();
				if (databaseAssets.checkFavorite(playingSong) == false) {
					if (databaseAssets.insertFavorite(playingSong)) {
						Toast.makeText(context,getString(R.string.str_add_favorite_done), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context,getString(R.string.str_add_favorite_available), Toast.LENGTH_SHORT).show();
				}
				databaseAssets.close();
			} catch (Exception e) {
				Toast.makeText(context,getString(R.string.str_add_favorite_err), Toast.LENGTH_SHORT).show();
				if(databaseAssets!=null)databaseAssets.close();
			}
			break;
		}
		
		case R.id.buttonReportErr:{
			new ErrorReportDialog(context,songId).showSupportDialog();
			break;
		}

		// Flips between portrait and landscape based on the current configuration; any other
		// orientation value is ignored.
		case R.id.buttonRotation:{
			switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}
			break;
		}

		case R.id.buttonSearch:{
			new SearchDialogController(context).showSearchDialog();
			break;
		}

		// Works only from API 17. When MainActivity.running is false, the mic starts only if
		// headphonePlugged is true; when it is true, the tap turns the echo off.
		case R.id.buttonMicEcho: {
			if (Build.VERSION.SDK_INT >= 17) {
				if (!MainActivity.running) {
					if (MainActivity.headphonePlugged) {
						Toast.makeText(context,
								"Vào Cài Đặt để chỉnh Microphone nếu chưa vừa ý!",Toast.LENGTH_LONG).show();
						MainActivity.startMic();
						micEchoButton.setImageResource(R.drawable.icon_enble_mic_phone);
					} else {
						Toast.makeText(context,context.getString(R.string.tv_headphoneplugin_message),Toast.LENGTH_SHORT).show();
					}
				} else {
					MainActivity.releaseAudio();
					micEchoButton.setImageResource(R.drawable.icon_not_enble_mic_phone);
				}
			}
			break;
		}
		
		case R.id.buttonSwitch:{
			toggleCamera();
			break;
		}

		case R.id.iconSwitchCamera:{
			switchCamera();
			break;
		}
		
		// Passes the current effect objects, which stay null until the first successful prepare.
		case R.id.buttonEQ:{
			new EqualizerDialog(context, equalizer, bassBoost).show(true);
			break;
		}
		
		case R.id.buttonVolumne:{
			animator.showLayout(findViewById(R.id.viewVolume));
			break;
		}

		case R.id.buttonPlayList: {
			showPlaylistDialog();
			break;
		}

		case R.id.buttonNextPlayList: {
			playFromPlaylist(0);
			break;
		}
		
		default:
			break;
		}

	}

	private void prepareAndPlay() {
		// While a preparation is running, the new song is prepared once it finishes.
		if (prepareTask != null) {
			preparePending = true;
			return;
		}
		// The progress ticker is stopped, and the player is reset to the idle state that
		// setDataSource requires.
		progressHandler.removeCallbacks(progressTicker);
		mediaPlayer.reset();
		if (localSong) {
			prepareTask = new PrepareSongTask();
			prepareTask.executeOnExecutor(AppConfig.threadPool);
		} else {
			// A remote source needs a network; without one, only the loading view is hidden and
			// nothing is prepared.
			if(NetworkUtil.isNetworkAvailable(context)){
				prepareTask = new PrepareSongTask();
				prepareTask.executeOnExecutor(AppConfig.threadPool);
			}
			else loadingLayout.setVisibility(View.GONE);
		}
	}
	
	 /**
	  * Runs the blocking setDataSource and prepare off the main thread, then handles the result on
	  * it. A pending request restarts preparation, a failure offers MissingSongDialog, and success
	  * starts playback, the first lyric line, the progress ticker and the audio effects.
	  */
	 class PrepareSongTask extends AsyncTask<Void,Void,Void>{

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				loadingLayout.setVisibility(View.VISIBLE);
				// Cleared before each run so an earlier failure does not carry over.
				prepareFailed=false;
				Logger.log("sdfdsf","event8");
				
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Cleared first so the prepareAndPlay call below can start a new task.
				prepareTask = null;
				if (preparePending) {
					// A newer source was requested while this one was preparing, so this result is
					// dropped and the newest songUrl is prepared; mediaPlayer is null after
					// onDestroy.
					preparePending = false;
					if (mediaPlayer != null) prepareAndPlay();
					return;
				}
				if(prepareFailed){
					loadingLayout.setVisibility(View.GONE);
					String songName= titleText.getText().toString();
					// The author view holds " - " before the name, so that text is removed before
					// the lookup.
					String authorName=authorText.getText().toString().replaceAll(" - ", "");
					new MissingSongDialog(context,0).checkMissingSong(songName,authorName,songUrl);
					return;
				}
				
				if(mediaPlayer != null) {
					loadingLayout.setVisibility(View.GONE);
					// Rearms the countdown for the new song.
					readyShown=false;
					mediaPlayer.start();
					showNextLyricLine();
					playButton.setImageResource(R.drawable.btn_pause);
					startProgressTicker();
					
					// The Equalizer and BassBoost are created once, on this player's audio session
					// (kept across reset) with priority 0, and reused, so an open equalizer dialog
					// keeps working; onDestroy releases them. The saved preset is applied after
					// every prepare, and a preset that cannot be used is only logged.
					if(equalizer==null)equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
					equalizer.setEnabled(true);
					try {
						short preset=(short) EqualizerPrefs.getEqualizerId(context);
						equalizer.usePreset(preset);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(bassBoost==null)bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
					new EqualizerDialog(context, equalizer, bassBoost).show(false);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				Logger.log("sdfsdf", "partMp3: "+songUrl);
				try {
					// The field is read once into a local so the null check and both calls use the
					// same object.
					MediaPlayer player=mediaPlayer;
					if(player!=null){
						player.setDataSource(songUrl);
						player.prepare();
					}
				} catch (IOException e) {
					e.printStackTrace();
					prepareFailed=true;
					Logger.log("mPlayer.prepare", "IOException error: "+e);
				}
				catch (IllegalStateException e) {
					e.printStackTrace();
					prepareFailed=true;
					Logger.log("mPlayer.prepare", "IllegalStateException error: "+e);
				} 
				Logger.log("sdfdsf","event9");
				return null;
			}
		}
	
	 public void exitPlayer () {
	    	finish();
	 }
	

	/**
	 * Runs every 100 ms on the main thread and updates the countdown, the time labels and the seek
	 * bar. It stops rescheduling once the formatted position equals the formatted duration, which
	 * also happens at once when both read the same at the start, so it must be restarted through
	 * startProgressTicker.
	 */
	private Runnable progressTicker=new Runnable() {
		//PlayerActivity Timer
		public void run() {
			// songParts must hold at least one line, because the countdown reads the first one.
			updateReadyCountdown(songParts.get(0));
			long duration = durationMs;
			// Local songs take their length from the player on each tick; remote songs keep the
			// value from the loaded record.
			if (localSong) {
				try {
					duration = mediaPlayer.getDuration();
					durationMs=duration;
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			long pos = 0;
			// If the player's state gives no position, pos stays at 0.
			try {
				pos=mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException e) {
			}
			totalDurationLabel.setText("" + timeFormatter.formatTime(duration));
			currentDurationLabel.setText("" + timeFormatter.formatTime(pos));
			
			if (!timeFormatter.formatTime(duration).equalsIgnoreCase(timeFormatter.formatTime(pos))) {
				int percent = timeFormatter.getProgressPercentage(pos, duration);
				progressBar.setProgress(percent);
				
				progressHandler.postDelayed(this, 100);
			}
		}
	};
	
	public void startProgressTicker() {
    	// Each call schedules one more run. onStopTrackingTouch and prepareAndPlay remove pending
    	// runs before a new one starts.
    	progressHandler.postDelayed(progressTicker, 100);
    }
    
    
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onSeekComplete(MediaPlayer mp) {

	}

	public void onPrepared(MediaPlayer mp) {

	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	public void onProgressChanged(SeekBar SeekBar, int progress, boolean fromUser) {
		
	}

	
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The buffered percentage of a streamed source is shown as secondary progress on the same
		// 0–100 scale.
		progressBar.setSecondaryProgress(percent);
	}

	public void onStartTrackingTouch(SeekBar SeekBar) {
		// Progress updates pause while the thumb is dragged, so the ticker does not move it under
		// the finger.
		progressHandler.removeCallbacks(progressTicker);
	}

	public void onStopTrackingTouch(SeekBar SeekBar) {
		// Converts the 0–100 progress to a position against durationMs, seeks the audio, restarts
		// the progress ticker and realigns the lyrics. Each drag adds one to touchCount for the
		// score.
		progressHandler.removeCallbacks(progressTicker);
		touchCount++;
		readyShown=false;
		int totalDuration=(int) durationMs;
		int currentPosition=timeFormatter.progressToPosition(progressBar.getProgress(), totalDuration);
		mediaPlayer.seekTo(currentPosition);
		startProgressTicker();
		Logger.log("onStopTrackingTouch", "numberTouchSearBar = "+touchCount); 
		// seekLyricTo may move the audio again, to the start of the line that covers the position.
		seekLyricTo(currentPosition);
	}
	
	private void seekLyricTo(int currentPosition2) {
    	long nextPartStart = 0;
    	for (int i = 0; i < songParts.size(); i++) {

            ArrayList<LyricWord> words = songParts.get(i).getWords();

            long partStart = (long) words.get(words.size() - 1).getStartTime();
          
            if (i < songParts.size() - 1) nextPartStart = (long) (words.get(0).getStartTime());
            else nextPartStart = currentPosition2;
            if (partStart >= currentPosition2) {
                partIndex = i;
                Logger.log("postion: " + partIndex, "currentPosition:" + currentPosition2 + " TimeStart: " + partStart);
                
                break;
            } 

            else if (i >= songParts.size() - 1) {
                // Past the last line's final word, partIndex becomes songParts.size(), so no line
                // is shown and the lyric ticker is not restarted.
                partIndex = i + 1;
                forceRestart = true;
            }
        }
        
        highLyricLine1.setText("");
    	lowLyricLine1.setText("");
		highLyricLine2.setText("");
    	lowLyricLine2.setText("");
    	
    	
        long firstSeekPartStart = nextPartStart;
        if (partIndex == 0 && currentPosition2 < nextPartStart - 500) {
            firstSeekPartStart = currentPosition2;
        }

        mediaPlayer.seekTo((int) firstSeekPartStart);

        // The running ticker (or none, if it stopped after the last line) is replaced by one new run.
        lyricHandler.removeCallbacks(lyricTicker);
        forceRestart = true;
        if (partIndex < songParts.size()) {
            showNextLyricLine();
        }
        else {
        	// Past the end only the icons are reset; the four views stay empty until a later seek
        	// or the next song.
        	singerIcon1.setImageResource(R.drawable.icon_both_singer);
    		singerIcon2.setImageResource(R.drawable.icon_both_singer);
        }
    }

	public void onCompletion(MediaPlayer mp) {
		Log.i("Mainpart12", "onCompletion " + mediaPlayer.isPlaying());
		// Lyrics start again from the first line when play is pressed after the end.
		lyricHandler.removeCallbacks(lyricTicker);
		partIndex = 0;
		playButton.setImageResource(R.drawable.img_btn_play);
		if (backgroundController != null)backgroundController.stop();
		progressBar.setProgress(0);
		currentDurationLabel.setText("0:00");
		highLyricLine1.setText("");
    	lowLyricLine1.setText("");
		highLyricLine2.setText("");
    	lowLyricLine2.setText("");
		
    	readyShown=false;
    	
		singerIcon1.setImageResource(R.drawable.icon_both_singer);
		singerIcon2.setImageResource(R.drawable.icon_both_singer);
		
		// The end screen reads touchCount, so it is shown before the counter is reset below.
		showEndDialog();
		
		touchCount = 0;
		// From API 17 the mic echo is turned off together with the song.
		if (Build.VERSION.SDK_INT >= 17) {
			MainActivity.releaseAudio();
			micEchoButton.setImageResource(R.drawable.icon_not_enble_mic_phone);
		}
	}

	private void showEndDialog() {
		// With playlistEndEnabled on, a ScoreDialog shows the seek count; its next button plays
		// playlist entry 0, and its controls are hidden when the playlist is empty. Otherwise the
		// end layout is used.
		if(playlistEndEnabled){
			final ScoreDialog score=new ScoreDialog(context, touchCount);
			score.show();
			
			if(AppConfig.playlist.size()==0)score.controlLayout.setVisibility(View.GONE);
			
			score.nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					playFromPlaylist(0);
					score.dialog.dismiss();
				}
			});
			score.noButton.setOnClickListener(new View.OnClickListener()
			{
				  public void onClick(View v) {
				      score.dialog.dismiss();
				      
				  }
			});
		}else{
			showAutoEndScreen();
		}
	}

	private int autoExitCounter=0;
	private void showAutoEndScreen() {
		// Three outcomes: with playlist entries and auto-advance on, a countdown plays the next
		// song; with entries and auto-advance off, the user chooses next or exit; with an empty
		// playlist, the user can close the panel or exit.
		final TextView message=(TextView)findViewById(R.id.tv_mss);	
		animator.hideLayout(headerLayout);
		animator.hideLayout(controllerLayout);
		if(AppConfig.playlist.size()>0){
			if(autoExitEnabled){
				animator.showLayout(endLayout);
				findViewById(R.id.viewControll).setVisibility(View.GONE);
				autoExitCounter=0;
				final Handler handler=new Handler();
				// Ticks once a second. The counter runs from 1 to 6 and the label shows 6 minus
				// it, from 5 down to 0; at 6 the end layout hides and entry 0 plays. The first
				// tick runs at once, so the switch comes about five seconds in.
				handler.post(new Runnable() {
				
				public void run() {
					// mediaPlayer is null after onDestroy, which ends the countdown without
					// queuing another tick.
					if(mediaPlayer==null)return;
					// The next tick is queued before the count check, which is why removeCallbacks
					// is needed when the count ends.
					handler.postDelayed(this,1000);	
					autoExitCounter++;
					String messageText=String.format(getString(R.string.str_end_kara_auto_1),AppConfig.playlist.get(0).getSecond())+String.format(getString(R.string.str_end_kara_auto_2),""+(6-autoExitCounter));
					message.setText(messageText);
					if(autoExitCounter>5){
						endLayout.setVisibility(View.GONE);
						handler.removeCallbacks(this);
						playFromPlaylist(0);
						
					}
				}
				});
			}else{
				findViewById(R.id.viewControll).setVisibility(View.VISIBLE);
				animator.showLayout(endLayout);
				message.setText(String.format(getString(R.string.str_end_kara),AppConfig.playlist.get(0).getSecond()));
				findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playFromPlaylist(0);
					}
				});
				findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						animator.hideLayoutGone(endLayout);
						finish();
					}
				});
			}
		}else{
			findViewById(R.id.viewControll).setVisibility(View.VISIBLE);
			animator.showLayout(endLayout);
			message.setText(getString(R.string.str_end_kara_no_playlist));
			findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no playlist, the next button only closes the end layout.
					animator.hideLayoutGone(endLayout);
				}
			});
			findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					animator.hideLayoutGone(endLayout);
					finish();
				}
			});
		}
	}

	boolean backPressed = false;
	/**
	 * The first press arms backPressed for 2000 ms and shows a toast. A second press in that time
	 * leaves the screen and releases the camera.
	 */
	public void onBackPressed() {
		if (backPressed) {
			super.onBackPressed();
			if(camera!=null){
				camera.stopPreview();
				cameraPreview.setCamera(null);
				camera.release();
				camera=null;
			}
			
		} else {
			backPressed = true;
			Toast.makeText(this, getString(R.string.str_exit_press),Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressed = false;
				}
			}, 2000);
		}
	}

	/**
	 * Reposts itself with no delay, so it polls the player on the main thread until the last line
	 * ends or a caller removes it. Each run reveals at most one word, appending it to the active
	 * slot's high view; words whose time has already passed are caught up one per run.
	 */
	private Runnable lyricTicker=new Runnable() {
		@Override
		public void run() {
			String nextPartString = "";
			long currentTime = mediaPlayer.getCurrentPosition();
			// Once every word is shown, wordIndex equals the word count, and the spare zero column
			// then matches no branch that appends.
			if (currentTime >= lineTimings[0][wordIndex] && currentTime <= lineTimings[1][wordIndex])  {
		        if (wordIndex <= pendingWordsLine1.size() - 1) {							        	
		        	if (partIndex % 2 == 0) highLyricLine2.append(pendingWordsLine1.get(wordIndex));
		        	else highLyricLine1.append(pendingWordsLine1.get(wordIndex));
		        	
		            pendingWordsLine1.set(wordIndex, "");
		            wordIndex = wordIndex + 1;
		        }
		    } else if (currentTime > lineTimings[1][wordIndex] && wordIndex <= pendingWordsLine1.size() - 1) {
		    	if (partIndex % 2 == 0) highLyricLine2.append(pendingWordsLine1.get(wordIndex));
	        	else highLyricLine1.append(pendingWordsLine1.get(wordIndex));
		    	
		        pendingWordsLine1.set(wordIndex, "");
		        wordIndex = wordIndex + 1;
		    }
		  
		    // Fires once per line. It writes the next line's words into the other slot's low view
		    // along with its singer icon, then parks switchTime until showNextLyricLine sets it
		    // again. With partIndex even, the current line is in slot 2, so the preview goes to
		    // slot 1, and with odd the reverse.
		    if (switchTime <= currentTime) {
		        switchTime = 1000000;
		        for (int i = 0; i < currentLineTexts.size(); i++) {
		            nextPartString = nextPartString + currentLineTexts.get(i);
		        }
		        if (partIndex % 2 == 0) {		    
		        	lowLyricLine1.setText(nextPartString);
		        	 if (nextSex.equalsIgnoreCase("m")) {
		        		 if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_male_singer);
		        	}else if (nextSex.equalsIgnoreCase("f")) {
		        		if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_female_singer);
		        	}
		        	else {
		        		if(singerIconEnabled)singerIcon1.setImageResource(R.drawable.icon_both_singer);
		        	}
		        }
		        else {    	
		        	lowLyricLine2.setText(nextPartString);
		        	 if (nextSex.equalsIgnoreCase("m"))  {
		        		 if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_male_singer);
		        	}else if (nextSex.equalsIgnoreCase("f")) {
		        		if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_female_singer);
		        	}
		        	else {
		        		if(singerIconEnabled)singerIcon2.setImageResource(R.drawable.icon_both_singer);
		        	}
		        }
		    }
		    // Reposting before the end-of-line check lets the final branch cancel this very post
		    // with removeCallbacks.
		    lyricHandler.postDelayed(this, 0);
		    // The line is done once its last word's end time is reached. The next line is then set
		    // up, or after the last line all four views are cleared and the ticker stops.
		    if (lineTimings[1][(pendingWordsLine1.size() - 1)] <= currentTime) {
		        if (partIndex < songParts.size()) {
		            showNextLyricLine();
		        } else {
		            lyricHandler.removeCallbacks(lyricTicker);
		            highLyricLine1.setText("");
			    	lowLyricLine1.setText("");
					highLyricLine2.setText("");
			    	lowLyricLine2.setText("");
		        }
		    }
		}
	};


}

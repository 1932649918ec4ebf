/*
 * Plays a karaoke song with word-timed lyrics while recording the screen, which carries a camera
 * preview inset, together with the microphone into an MP4 file. onCreate reads preferences and the
 * intent and builds the views, the player and the preview. loadSong then either parses lyrics from
 * AppConfig.currentSong and calls preparePlayback, or fetches lyrics and song details through
 * SongListTask. PrepareTask prepares the player off the main thread; its onPostExecute sets up the
 * MediaRecorder, asks for screen capture consent when no MediaProjection exists, and starts
 * playback, the lyric loop, the progress loop and the audio effects. The lyric loop alternates two
 * lyric slots by the parity of currentLineIndex, so one shows the sung line while the other
 * previews the next. Song completion stops recording and asks whether to keep the file, and Back
 * asks the same before finishing.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;
import com.fenberen.karaoke.pro.config.MyAnimation;
import com.fenberen.karaoke.verticalslidevar.VerticalSeekBar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import welrezo.app.microphone.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BackgroundSlideshow;
import unnamed.CameraPreview;
import unnamed.AppPrefs;
import unnamed.EqualizerDialog;
import unnamed.EqualizerPrefs;
import unnamed.ErrorReportDialog;
import unnamed.RecordInfoBean;
import unnamed.LyricLine;
import unnamed.LyricUtils;
import unnamed.LyricWord;
import unnamed.Logger;
import unnamed.MissingSongDialog;
import unnamed.NetworkUtil;
import unnamed.ScreenLightHelper;
import unnamed.Counters;
import unnamed.SearchKeyNormalizer;
import unnamed.DetailedInfoBean;
import unnamed.SongListTask;
import unnamed.FontHelper;
import unnamed.TimeFormatter;
import unnamed.ToneButtonListener;

/**
 * Registers itself as the MediaPlayer listener for every player event and as the click and seek
 * bar listener. Most of its state lives in fields shared by the main thread, the lyric and
 * progress runnables and PrepareTask.
 */
@SuppressLint("ShowToast")
public class ActivityRecoderVideos extends Activity implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnSeekCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Set true in bindViews only when the intent extra "local" equals "1" (ignoring case). It
     * selects lyric parsing from AppConfig.currentSong over the network fetch, skips the network
     * check in preparePlayback and makes the progress loop read the duration from the player.
     */
    private boolean isLocalSong = false;
    private Context context = ActivityRecoderVideos.this;
    private TextView currentTimeLabel, totalTimeLabel,
            titleView, authorView, bottomLyricView1, topLyricView1,
            bottomLyricView2, topLyricView2, nextPlayListView, readyText;
    private ImageButton playButton;
    private LinearLayout loadingLayout, endKaraokeLayout, adsLayout;
    private SeekBar progressBar;
    private MediaPlayer mediaPlayer = null;
    /**
     * Both handlers are created with the activity on the main thread, so both loops run there and
     * can touch views directly.
     */
    private Handler progressHandler = new Handler();
    final Handler lyricHandler = new Handler();
    /**
     * songPath is the data source handed to the player. songPosition is the song id from the
     * intent, replaced by AppConfig.currentSong's id for local songs. currentSex and nextSex hold
     * the singer codes "m", "f" or anything else (both) for the shown and the next line.
     */
    private String songPath, songPosition, currentSex, nextSex, songTitle;
    private BackgroundSlideshow backgroundEffect;
    private RelativeLayout controllerLayout, headerLayout;
    private RelativeLayout backgroundLayout;
    /**
     * Colors from preferences: the three singer colors tint the top (sung) lyric views, and
     * lyricTextColor tints the bottom (full line) views.
     */
    private int femaleTextColor, bothTextColor, lyricTextColor,
            maleTextColor;
    private float lyricTextSize;
    private ImageView singerIcon1, singerIcon2, logoView, recIconView;
    /**
     * Display lines after parseLyricsJson has split them. showCountdown, the lyric loop and
     * seekToPosition all index into this list, so it needs at least one line with at least one
     * word before playback starts.
     */
    private ArrayList<LyricLine> lines;
    /**
     * currentLineTexts holds the shown line's word texts, and the lyric loop blanks each entry
     * after appending it to the top view. nextLineTexts holds the next line's words for the
     * preview.
     */
    private ArrayList<String> currentLineTexts, nextLineTexts;
    private ArrayList<LyricWord> currentLineWords;
    /**
     * fullScreenEnabled drives onWindowFocusChanged and backgroundEnabled drives applyBackground.
     * singerIconsEnabled decides whether the singer icons move away from the shared both-singers
     * icon.
     */
    private boolean fullScreenEnabled, backgroundEnabled, singerIconsEnabled;
    private ImageView playListButton;
    private MyAnimation animator;
    /**
     * Index of the next line to display. showNextLyricLine increments it, so while a line is shown
     * the index is one past that line. Its parity picks the slot: odd uses the views ending in 1,
     * even those ending in 2.
     */
    private int currentLineIndex = 0;
    /**
     * lyricUpdateTime is the position in ms at which the lyric loop writes the next line into the
     * idle slot; it is reset to 1000000 after it fires. nextLineStartTime is the first word time
     * of the next line, or 0 when there is none.
     */
    private long lyricUpdateTime = 0, nextLineStartTime = 0;
    /**
     * Two rows per word of the shown line: row 0 holds start times and row 1 holds end times in
     * ms. showNextLyricLine builds it.
     */
    private long[][] lineTimes = null;
    /**
     * forceLyricRestart makes the next showNextLyricLine post the lyric loop again. prepareFailed
     * is written on PrepareTask's worker thread and read in onPostExecute.
     */
    private boolean forceLyricRestart = false, prepareFailed = false;
    /**
     * Length in ms used by the progress loop and by seeks. For remote songs it comes from the
     * SongListTask result; for local songs the player supplies it on every progress tick.
     */
    private long songDuration = 0;
    private TimeFormatter timeHelper;
    private RecordInfoBean songInfo;
    /**
     * Acquired in onCreate and released in onDestroy, so it is held for the whole life of the
     * activity.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * Absolute path of the MP4 built in configureRecorder; scanRecordingFile and
     * deleteRecordingFile act on it.
     */
    private String recordingPath = "";

    /**
     * Held from onResume to onDestroy. onPause treats a null camera as the signal to close the
     * activity.
     */
    private Camera camera;
    private MediaRecorder recorder;
    private CameraPreview camerapreview;

    /**
     * Obtained from the consent result in onActivityResult and kept for later recordings;
     * ProjectionCallback.onStop and onDestroy clear it.
     */
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    /**
     * Density passed to the virtual display, set by both setupPreviewView and setupRecorder.
     */
    private int screenDensity;
    /**
     * Request code that ties the consent intent from startRecording to onActivityResult.
     */
    private final int screenCaptureRequestCode = 1;
    private ProjectionCallback projectionCallback;
    /**
     * Whether a recording is meant to be running. ProjectionCallback.onStop stops the recorder
     * only while this is true, so it is cleared before any planned stop.
     */
    private boolean isRecording = true;
    /**
     * True from launching the consent intent until its result arrives, so the consent dialog
     * covering the activity does not make onPause finish it.
     */
    private boolean captureRequestPending = false;
    private MediaProjectionManager projectionManager;

    /**
     * Audio effects
     */
    private Equalizer equalizer = null;
    /**
     * Both effects are attached to the player's audio session in PrepareTask.onPostExecute and
     * released in onDestroy.
     */
    private BassBoost bassBoost = null;


    /**
     * Reads all display preferences into fields. onCreate calls it first because bindViews uses
     * the text size and color, and applyBackground uses the background flag.
     */
    private void loadSettings() {
        this.maleTextColor = AppPrefs.getColorMale(this.context);
        this.femaleTextColor = AppPrefs.getColorFemale(this.context);
        this.bothTextColor = AppPrefs.getColorBoth(this.context);
        this.lyricTextColor = AppPrefs.getColorBackground(this.context);
        this.lyricTextSize = AppPrefs.getTextSize(this.context);
        this.fullScreenEnabled = AppPrefs.getFullScreen(this.context);
        this.backgroundEnabled = AppPrefs.getBackground(this.context);
        this.singerIconsEnabled = AppPrefs.getGioiTinh(this.context);
    }


    /**
     * Tears down in this order: player, slideshow, both runnables, screen capture, recorder,
     * effects, camera. Removing the runnables keeps them from reading a player that has already
     * been released.
     */
    @SuppressLint({"Wakelock", "NewApi"})
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.wakeLock.release();
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // Never prepared (offline or failed load): nothing to stop.
            }
            // reset() runs even when stop() threw, returning the player to idle before release().
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        if (this.backgroundEffect != null) {
            this.backgroundEffect.stop();
        }

        if (this.progressHandler != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
        }

        if (this.lyricHandler != null) {
            this.lyricHandler.removeCallbacks(this.lyricRunnable);
        }
        // Cleared before mediaProjection.stop() so that ProjectionCallback.onStop, if it runs,
        // skips stopping the recorder, which is released just below.
        isRecording = false;
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (equalizer != null) {
            equalizer.release();
            equalizer = null;
        }
        if (bassBoost != null) {
            bassBoost.release();
            bassBoost = null;
        }


        // The preview drops its camera reference before the camera is released.
        if (camera != null) {
            camera.stopPreview();
            camerapreview.setCamera(null);
            camera.release();
            camera = null;
        }

    }

    /**
     * Acts only when full screen is on. On API 16 and later the decor view's system UI flags are
     * applied again each time the window regains focus; earlier versions set a window flag on
     * every call instead.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (this.fullScreenEnabled) {
            if (Build.VERSION.SDK_INT >= 16) {
                View decorView = this.getWindow().getDecorView();
                if (hasFocus) {
                    decorView.setSystemUiVisibility(5894);
                }
            } else {
                this.getWindow().setFlags(1024, 1024);
            }
        }

    }

    @SuppressLint("Wakelock")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loadSettings();
        // requestWindowFeature has to run before setContentView, which comes a few lines later.
        this.requestWindowFeature(1);
        this.setRequestedOrientation(0);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            MainActivity.releaseAudio();
        }

        PowerManager pm = (PowerManager) this.getSystemService("power");
        this.wakeLock = pm.newWakeLock(6, this.getPackageName());
        this.wakeLock.acquire();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.flags |= 128;
        this.getWindow().setAttributes(lp);
        this.setContentView(R.layout.player);
        // The order matters. bindViews reads the intent and finds the views that layoutControls
        // sizes. setupMediaPlayer creates the player that the local path of loadSong prepares at
        // once. setupPreviewView needs the inflated root view.
        this.bindViews();
        this.layoutControls();

        this.setupMediaPlayer();
        setupPreviewView();
        this.loadSong(isLocalSong, songPosition);
    }

    /**
     * Builds a fresh MediaRecorder each time playback starts, then configures and prepares it. It
     * also creates the projection manager and callback used by startRecording and
     * onActivityResult, so startRecording depends on this running first.
     */
    private void setupRecorder() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensity = metrics.densityDpi;
        recorder = new MediaRecorder();
        configureRecorder();
        prepareRecorder();
        projectionManager = (MediaProjectionManager) getSystemService
                (Context.MEDIA_PROJECTION_SERVICE);
        projectionCallback = new ProjectionCallback();
    }


    /**
     * Adds a SurfaceView in the top-right corner at width/3.5 by height/3.5 and hands it to a
     * CameraPreview, which is also added to the root; onResume later connects the camera. For a
     * 1920x1080 screen: d=1080 and sizBanner=98, so the surface is 548x308 with a top margin of
     * 24+98=122 and a right margin of 24. That places it just below the logo slot set in
     * layoutControls.
     */
    private void setupPreviewView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenDensity = displayMetrics.densityDpi;
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int d = (width < height) ? width : height;
        int sizBanner = d / 11;
        SurfaceView surface = new SurfaceView(context);
        surface.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lParamsSurface = new RelativeLayout.LayoutParams((int) (width / 3.5f), (int) (height / 3.5f));
        lParamsSurface.setMargins(0, sizBanner / 4 + sizBanner, sizBanner / 4, 0);
        lParamsSurface.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lParamsSurface.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        surface.setLayoutParams(lParamsSurface);
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.rootView);
        rootView.addView(surface);
        camerapreview = new CameraPreview(context, surface);
        rootView.addView(camerapreview);
        camerapreview.setKeepScreenOn(true);
    }

    /**
     * Set once playback passes the first word of the first line. onStopTrackingTouch, onCompletion
     * and PrepareTask clear it so the countdown can run again.
     */
    private boolean countdownDone = false;

    /**
     * Called on every progress tick with the first line. It shows a count from 4 down to 1 in the
     * ready text as the position approaches that line's first word, then hides the text and sets
     * countdownDone.
     */
    private void showCountdown(LyricLine lyricLine) {
        if (countdownDone == false) {
            int one = 1500;

            // Countdown marks, 1.5 s apart, before the first word of the line
            long firstWordTime = (long) lyricLine.getWords().get(0).getStartTime();
            long markOne = firstWordTime - one;
            long markTwo = markOne - one;
            long markThree = markTwo - one;

            // Runs only when the first word starts after 7500 ms, because markThree is that time
            // minus 4500. With the first word at 12000 the marks are 10500, 9000 and 7500. A
            // position of 6500 shows 4, 8000 shows 3, 9500 shows 2, 11000 shows 1, and anything
            // past 12000 ends the countdown; before 6000 the view keeps its earlier text.
            if (markThree > 3000) {
                this.readyText.setVisibility(View.VISIBLE);
                // The position is read four times, once per check, so each check uses a slightly
                // later value.
                long timeOne = mediaPlayer.getCurrentPosition();
                long timeTwo = mediaPlayer.getCurrentPosition();
                long timeThree = mediaPlayer.getCurrentPosition();
                long timeFour = mediaPlayer.getCurrentPosition();

                if (markThree - one < timeFour && timeFour < markThree) {
                    this.readyText.setText("Chuẩn Bị 4...");
                }
                if (markThree <= timeThree && timeThree < markTwo) {
                    this.readyText.setText("Chuẩn Bị 3...");
                    this.readyText.setTextColor(-7413973);
                }
                if (markTwo <= timeTwo && timeTwo < markOne) {
                    this.readyText.setText("Chuẩn Bị 2...");
                    this.readyText.setTextColor(-2498773);
                }
                if (markOne <= timeOne && timeOne < firstWordTime) {
                    this.readyText.setText("Chuẩn Bị 1...");
                    this.readyText.setTextColor(-2151637);
                }
                // The test is strictly later than the first word, so a position exactly on it
                // changes nothing. The view text is reset for the next countdown.
                if (timeOne > firstWordTime) {
                    this.countdownDone = true;
                    this.readyText.setTextColor(-13926433);
                    this.readyText.setVisibility(View.GONE);
                    this.readyText.setText("( Chuẩn Bị )");
                }
            }

        }
    }

    /**
     * Resets the lyric position, shows the header and controls, restarts the background slideshow
     * and stops any lyric loop before loading. A local song is parsed and prepared at once.
     * Otherwise the loading view is shown and SongListTask runs on AppConfig.threadPool, and its
     * listener stores the returned lines and song details.
     */
    private void loadSong(final boolean local, final String songId) {
        Logger.log("dfsdfsdfdsf", "code: 0");
        this.currentLineIndex = 0;
        this.nextLineStartTime = 0L;
        this.lyricUpdateTime = 0L;
        this.animator.hideLayout(this.endKaraokeLayout);
        this.animator.showLayout(this.controllerLayout);
        this.animator.showLayout(this.headerLayout);
        if (this.backgroundEffect != null) {
            this.backgroundEffect.stop();
            this.backgroundEffect.start();
        }

        if (this.lyricHandler != null) {
            this.lyricHandler.removeCallbacks(this.lyricRunnable);
        }

        if (local) {
            this.parseLyricsJson();
        } else {
            this.loadingLayout.setVisibility(View.VISIBLE);
            Logger.log("dfsdfsdfdsf", "code: 1");


            (new SongListTask(new SongListTask.ResultListener() {
                @Override
                public void onSongLoaded(int code, DetailedInfoBean item, ArrayList<LyricLine> array) {
                    Logger.log("dfsdfsdfdsf", "code: " + code);
                    // Only result code 200 is used; any other code shows a toast and leaves lines
                    // and the song details unchanged.
                    if (code == 200) {
                        (new ToneButtonListener(ActivityRecoderVideos.this.context, 4, item)).playOriginalTone();
                        ActivityRecoderVideos.this.lines = array;
                        ActivityRecoderVideos.this.titleView.setText(item.getSecond());
                        ActivityRecoderVideos.this.songTitle = item.getSecond();
                        ActivityRecoderVideos.this.authorView.setText(" - " + item.getFourth());
                        ActivityRecoderVideos.this.songInfo = new RecordInfoBean();
                        ActivityRecoderVideos.this.songInfo.setFirst(songId);
                        ActivityRecoderVideos.this.songInfo.setThird(item.getFourth());
                        ActivityRecoderVideos.this.songInfo.setSecond(item.getSecond());
                        ActivityRecoderVideos.this.songInfo.setTenth(item.getFifteenth());
                        ActivityRecoderVideos.this.songInfo.setNinth(item.getFourteenth());
                        ActivityRecoderVideos.this.songInfo.setFourth(item.getFifth());
                        // For a non-local song, this songDuration is what the progress loop and
                        // seeks use.
                        ActivityRecoderVideos.this.songDuration = item.getCounter();
                    } else {
                        Toast.makeText(ActivityRecoderVideos.this.context, "Error Data", Toast.LENGTH_SHORT).show();
                    }

                }
            }, songId, this.context)).executeOnExecutor(AppConfig.threadPool, new String[0]);
        }
    }

    /**
     * Replaces only the data source and prepares it again; lines, titles and song details stay as
     * they are.
     */
    public void loadSongAndPlay(int index, String code) {
        this.songPath = code;
        this.preparePlayback();
    }

    /**
     * Finds and styles the views, wires the screen light slider and the slideshow, and reads the
     * intent extras "position" and "local".
     */
    private void bindViews() {
        this.animator = new MyAnimation(this.context);
        this.endKaraokeLayout = (LinearLayout) this
                .findViewById(R.id.rootViewEndKara);
        this.endKaraokeLayout.setVisibility(View.GONE);
        this.headerLayout = (RelativeLayout) this
                .findViewById(R.id.idHeader);
        this.controllerLayout = (RelativeLayout) this
                .findViewById(R.id.mController);
        this.findViewById(R.id.buttonSwipeControll)
                .setOnClickListener(this);
        VerticalSeekBar count = (VerticalSeekBar) this
                .findViewById(R.id.SeekBar02);
        ScreenLightHelper lightHelper = new ScreenLightHelper(
                this.context);
        lightHelper
                .attach(
                        count,
                        (ImageView) this.findViewById(R.id.overlay),
                        (RelativeLayout) this
                                .findViewById(R.id.viewLightScreen));
        this.backgroundEffect = new BackgroundSlideshow(this.context,
                true);
        this.backgroundLayout = (RelativeLayout) this
                .findViewById(R.id.mBacground);
        this.applyBackground();
        this.playButton = (ImageButton) this.findViewById(R.id.btnPlay);
        this.playButton.setOnClickListener(this);
        this.currentTimeLabel = (TextView) this
                .findViewById(R.id.songCurrentDurationLabel);
        this.totalTimeLabel = (TextView) this
                .findViewById(R.id.songTotalDurationLabel);
        this.titleView = (TextView) this.findViewById(R.id.titleSong);
        this.authorView = (TextView) this.findViewById(R.id.authorSong);
        this.readyText = (TextView) this.findViewById(R.id.tvReadly);
        FontHelper.applyDefaultFont(this.context, this.readyText,
                2.0F, true);
        this.readyText.setText("( Chuẩn Bị )");
        FontHelper.applyDefaultFont(this.context, this.titleView, 1.0F,
                true);
        FontHelper.applyDefaultFont(this.context, this.authorView, 1.0F,
                false);
        FontHelper.applyDefaultFont(this.context,
                this.currentTimeLabel, 1.0F, true);
        FontHelper.applyDefaultFont(this.context, this.totalTimeLabel,
                1.0F, true);
        this.bottomLyricView1 = (TextView) this
                .findViewById(R.id.tv_lower_1);
        this.topLyricView1 = (TextView) this.findViewById(R.id.tv_hight_1);
        this.singerIcon1 = (ImageView) this
                .findViewById(R.id.icon_singer1);
        this.bottomLyricView2 = (TextView) this
                .findViewById(R.id.tv_lower_2);
        this.topLyricView2 = (TextView) this.findViewById(R.id.tv_hight_2);
        this.singerIcon2 = (ImageView) this
                .findViewById(R.id.icon_singer_2);
        FontHelper.applyUserFont(this.context, this.bottomLyricView1,
                this.lyricTextSize, true);
        FontHelper.applyUserFont(this.context, this.topLyricView1,
                this.lyricTextSize, true);
        FontHelper.applyUserFont(this.context, this.bottomLyricView2,
                this.lyricTextSize, true);
        FontHelper.applyUserFont(this.context, this.topLyricView2,
                this.lyricTextSize, true);
        this.bottomLyricView1.setTextColor(this.lyricTextColor);
        this.bottomLyricView2.setTextColor(this.lyricTextColor);
        this.loadingLayout = (LinearLayout) this
                .findViewById(R.id.viewLoading);
        this.progressBar = (SeekBar) this
                .findViewById(R.id.songProgressBar);
        this.progressBar.setOnSeekBarChangeListener(this);
        this.progressBar.setProgress(0);
        this.progressBar.setMax(100);
        Intent i = this.getIntent();
        i.addFlags(131072);
        Bundle extras = i.getExtras();
        this.songPosition = extras.getString("position");

        // A missing "local" extra makes equalsIgnoreCase throw on null. The catch only logs, so
        // the song stays non-local.
        try {
            String local = extras.getString("local");
            if (local.equalsIgnoreCase("1")) {
                this.isLocalSong = true;
            }
        } catch (Exception e) {
            Logger.warn("intent", "miss param local");
        }

    }

    /**
     * Reads the song JSON from AppConfig.currentSong. Its "lines" array holds objects with "sex"
     * and a "words" array whose entries have "stringTime", "startTime" in seconds and "text". Each
     * source line is split into display lines of at most maxWordInline words, then the song
     * details are copied into the fields and songInfo and preparePlayback is called. Any
     * exception, including a JSON error or a maxWordInline of 0, shows a toast and finishes the
     * activity.
     */
    private void parseLyricsJson() {
        try {
            this.lines = new ArrayList<LyricLine>();
            this.lines.clear();
            String infomationsJSON = AppConfig.currentSong.getSeventh();
            JSONObject mainJSObject = new JSONObject(infomationsJSON);
            JSONArray arrayLine = new JSONArray(
                    mainJSObject.getString("lines"));

            for (int i = 0; i < arrayLine.length(); ++i) {
                JSONObject dataLine = arrayLine.getJSONObject(i);
                JSONArray arrayWords = new JSONArray(
                        dataLine.getString("words"));

                // SPLIT DATA TO partsNumberLine
                int jj = arrayWords.length();
                int maxWordInline = AppPrefs.getMaxWordInline(context);
                // data counts full lines and remainder counts the words left over. With
                // maxWordInline 8, 20 words give data 2 and remainder 4; since 4 is not below 8/2,
                // the result is lines of 8, 8 and 4 words.
                int data = jj / maxWordInline;
                int remainder = jj % maxWordInline;
                boolean isExtra = false;

                // LEAVE SPACE FOR REMAINDER
                if (remainder > 0 && remainder < maxWordInline / 2) {

                    // A remainder shorter than half a line is not left on its own: one full line
                    // is taken back and rebalanced with it. With 19 words and 8 per line, data
                    // drops from 2 to 1 and the lines become 8, then 5 (up to max1 = 8 + (3+8)/2 =
                    // 13), then 6. With fewer words than one line, data is 0, so the remainder
                    // branch below builds a single line instead.
                    if (data > 0) {
                        data--;
                        isExtra = true;
                    }
                }
                for (int j = 0; j < data; ++j) {
                    LyricLine line = new LyricLine();
                    // Every display line keeps the singer code of its source line.
                    line.setSex(dataLine.getString("sex"));
                    ArrayList<LyricWord> words = new ArrayList<LyricWord>();

                    // READ WORD TO MAX WORD logic normal
                    for (int p = j * maxWordInline; p < j * maxWordInline
                            + maxWordInline; p++) {

                        JSONObject dataWord = arrayWords.getJSONObject(p);
                        LyricWord word = new LyricWord();
                        word.setStringTime(dataWord.getString("stringTime"));
                        word.setStartTime(
                                Double.parseDouble(dataWord.getString("startTime")) * 1000);
                        word.setText(dataWord.getString("text"));
                        words.add(word);
                    }
                    line.setWords(LyricUtils.splitLyricsByTime(words));
                    this.lines.add(line);
                }

                // LEAVE SPACE FOR REMAINDER
                if (isExtra) {
                    // The first of the two rebalanced lines gets half of remainder plus
                    // maxWordInline words, rounded down, and the second gets the rest.
                    int max1 = data * maxWordInline + (remainder + maxWordInline) / 2;
                    LyricLine line = new LyricLine();
                    line.setSex(dataLine.getString("sex"));
                    ArrayList<LyricWord> words = new ArrayList<LyricWord>();

                    for (int p = (data) * maxWordInline; p < max1; p++) {

                        JSONObject dataWord = arrayWords.getJSONObject(p);
                        LyricWord word = new LyricWord();
                        word.setStringTime(dataWord.getString("stringTime"));
                        word.setStartTime(
                                Double.parseDouble(dataWord.getString("startTime")) * 1000);
                        word.setText(dataWord.getString("text"));
                        words.add(word);
                    }
                    line.setWords(LyricUtils.splitLyricsByTime(words));
                    this.lines.add(line);

                    // create NEW LAYOUT FOR LINE NEXT
                    LyricLine line1 = new LyricLine();
                    line1.setSex(dataLine.getString("sex"));
                    ArrayList<LyricWord> words1 = new ArrayList<LyricWord>();
                    for (int p = max1; p < jj; p++) {

                        JSONObject dataWord = arrayWords.getJSONObject(p);
                        LyricWord word = new LyricWord();
                        word.setStringTime(dataWord.getString("stringTime"));
                        word.setStartTime(
                                Double.parseDouble(dataWord.getString("startTime")) * 1000);
                        word.setText(dataWord.getString("text"));
                        words1.add(word);
                    }
                    line1.setWords(LyricUtils.splitLyricsByTime(words1));
                    this.lines.add(line1);
                } else if (remainder > 0) {
                    LyricLine line = new LyricLine();
                    line.setSex(dataLine.getString("sex"));
                    ArrayList<LyricWord> words = new ArrayList<LyricWord>();

                    for (int p = (data) * maxWordInline; p < jj; p++) {

                        JSONObject dataWord = arrayWords.getJSONObject(p);
                        LyricWord word = new LyricWord();
                        word.setStringTime(dataWord.getString("stringTime"));
                        word.setStartTime(
                                Double.parseDouble(dataWord.getString("startTime")) * 1000);
                        word.setText(dataWord.getString("text"));
                        words.add(word);
                    }
                    line.setWords(LyricUtils.splitLyricsByTime(words));
                    this.lines.add(line);
                }

            }
            // For local songs the song details come from AppConfig.currentSong, and songPosition
            // is replaced by its id.
            this.songPath = AppConfig.currentSong.getSixth();
            this.titleView.setText(AppConfig.currentSong.getSecond());
            this.songTitle = AppConfig.currentSong.getSecond();
            this.authorView.setText(" - "
                    + AppConfig.currentSong.getThird());
            this.songPosition = AppConfig.currentSong.getFirst();
            this.songInfo = new RecordInfoBean();
            this.songInfo.setFirst(this.songPosition);
            this.songInfo.setThird(AppConfig.currentSong.getThird());
            this.songInfo.setFourth(AppConfig.currentSong.getFourth());
            this.songInfo.setSecond(AppConfig.currentSong.getSecond());
            this.songInfo.setTenth(AppConfig.currentSong.getTenth());
            this.songInfo.setNinth(AppConfig.currentSong.getNinth());
            // Playback is prepared only after every line has been built.
            this.preparePlayback();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.context, "Error 402!", 0).show();
            this.finish();
        }

    }

    /**
     * Sizes and places the overlay controls from sizBanner, one eleventh of the shorter screen
     * side in Counters. The right-aligned buttons share a row and differ only in their right
     * margin, in multiples of sizBanner: download 1/3, EQ 1.15, favorite 2, volume 2.3, report
     * 3.5, search 5, playlist 6.5. It must run after bindViews, which sets playButton. With
     * sizBanner 98 the EQ margin is (int)(1.15*98) = 112 and the volume margin is 225.
     */
    private void layoutControls() {
        int d = Math.min(Counters.screenWidth, Counters.screenHeight);

        int sizBanner = d / 11;
        this.logoView = (ImageView) this.findViewById(R.id.iconLogo);
        RelativeLayout.LayoutParams lParamsBottom = new RelativeLayout.LayoutParams(sizBanner * 2, sizBanner);
        lParamsBottom.setMargins(0, sizBanner / 4, sizBanner / 4, 0);
        lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        lParamsBottom.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        this.logoView.setLayoutParams(lParamsBottom);
        // The logo starts hidden; the swipe button shows it when it hides the controls.
        this.logoView.setVisibility(View.GONE);
        this.recIconView = (ImageView) this.findViewById(R.id.iconRec);
        RelativeLayout.LayoutParams iconPl = new RelativeLayout.LayoutParams(sizBanner, sizBanner);
        iconPl.setMargins(sizBanner / 4, sizBanner / 4, 0, 0);
        iconPl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        iconPl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.recIconView.setLayoutParams(iconPl);
        // The recording icon starts its tween here; PrepareTask makes it visible once playback
        // starts.
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.recoder_tween);
        this.recIconView.startAnimation(animation2);
        this.adsLayout = (LinearLayout) this
                .findViewById(R.id.myAds);
        ImageView rotationButton = (ImageView) this
                .findViewById(R.id.buttonRotation);
        rotationButton.setImageResource(R.drawable.icon_rotation_screen);
        RelativeLayout.LayoutParams lParamsRotationButton = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamsRotationButton.addRule(RelativeLayout.CENTER_IN_PARENT,
                -1);
        lParamsRotationButton.addRule(
                RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rotationButton.setLayoutParams(lParamsRotationButton);
        rotationButton.setOnClickListener(this);
        rotationButton.setVisibility(View.GONE);
        this.findViewById(R.id.viewVolume).setOnClickListener(this);
        RelativeLayout viewVolume = (RelativeLayout) this
                .findViewById(R.id.viewVolumeBound);
        // The volume panel is one sizBanner wide and three tall, placed above the bottom-right
        // corner.
        RelativeLayout.LayoutParams lnBgViewVolume = new RelativeLayout.LayoutParams(
                sizBanner, (int) (3f * sizBanner));
        lnBgViewVolume.setMargins(0, 0, (int) (2.45f * sizBanner),
                (int) (1.25f * sizBanner));
        lnBgViewVolume.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                -1);
        lnBgViewVolume.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                -1);
        viewVolume.setLayoutParams(lnBgViewVolume);
        viewVolume.setOnClickListener(this);
        ImageView volumne = (ImageView) this
                .findViewById(R.id.buttonVolumne);
        volumne.setImageResource(R.drawable.ic_volume);
        RelativeLayout.LayoutParams lParamsVolumne = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamsVolumne.setMargins(0, 0, (int) (2.3f * sizBanner), 0);
        lParamsVolumne.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamsVolumne.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        volumne.setLayoutParams(lParamsVolumne);
        volumne.setOnClickListener(this);
        ImageView buttonEQ = (ImageView) this.findViewById(R.id.buttonEQ);
        buttonEQ.setImageResource(R.drawable.icon_eq_player);
        RelativeLayout.LayoutParams lParamsbuttonEQ = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamsbuttonEQ.setMargins(0, 0, (int) (1.15f * sizBanner), 0);
        lParamsbuttonEQ.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamsbuttonEQ.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        buttonEQ.setLayoutParams(lParamsbuttonEQ);
        buttonEQ.setOnClickListener(this);
        RelativeLayout.LayoutParams paramButtonPlay = new RelativeLayout.LayoutParams(
                sizBanner * 2, sizBanner * 2);
        paramButtonPlay.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        paramButtonPlay.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        this.playButton.setLayoutParams(paramButtonPlay);
        RelativeLayout.LayoutParams paramButtonDownload = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        paramButtonDownload.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        paramButtonDownload.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        paramButtonDownload.setMargins(0, 0, sizBanner / 3, 0);
        ImageView favorite = (ImageView) this
                .findViewById(R.id.buttonDownload);
        favorite.setOnClickListener(this);
        favorite.setLayoutParams(paramButtonDownload);
        RelativeLayout.LayoutParams lParamnFavorite = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamnFavorite.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamnFavorite.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lParamnFavorite.setMargins(0, 0, sizBanner * 2, 0);
        ImageView btnFavorite = (ImageView) this
                .findViewById(R.id.buttonFavorite);
        btnFavorite.setOnClickListener(this);
        btnFavorite.setLayoutParams(lParamnFavorite);
        RelativeLayout.LayoutParams lParamReport = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamReport.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamReport.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lParamReport.setMargins(0, 0, (int) (3.5f * sizBanner), 0);
        ImageView btnReport = (ImageView) this
                .findViewById(R.id.buttonReportErr);
        btnReport.setOnClickListener(this);
        btnReport.setLayoutParams(lParamReport);
        RelativeLayout.LayoutParams lParamSearch = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamSearch.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamSearch.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lParamSearch.setMargins(0, 0, (int) (5f * sizBanner), 0);
        ImageView btnSearch = (ImageView) this
                .findViewById(R.id.buttonSearch);
        btnSearch.setOnClickListener(this);
        btnSearch.setLayoutParams(lParamSearch);
        // The search, playlist, next-playlist and rotation controls are laid out but hidden on
        // this screen.
        btnSearch.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lParamsPlayList = new RelativeLayout.LayoutParams(
                sizBanner, sizBanner);
        lParamsPlayList.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        lParamsPlayList.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        lParamsPlayList.setMargins(0, 0, (int) (6.5f * sizBanner), 0);
        this.playListButton = (ImageView) this
                .findViewById(R.id.buttonPlayList);
        this.playListButton.setOnClickListener(this);
        this.playListButton.setLayoutParams(lParamsPlayList);
        this.playListButton.setVisibility(View.GONE);
        this.nextPlayListView = (TextView) this
                .findViewById(R.id.buttonNextPlayList);
        this.nextPlayListView.setOnClickListener(this);
        this.nextPlayListView.setVisibility(View.GONE);
        FontHelper.applyDefaultFont(this.context, this.nextPlayListView,
                1.0F, false);
    }

    /**
     * Shows the line at currentLineIndex, then advances the index. It clears the slot of the line
     * that just ended, writes the new line's full text to the bottom view of the other slot, and
     * computes the word times, the preview time and the top view color and icon. With lines A, B,
     * C: A goes to slot 1 (index becomes 1), B later goes to slot 2 (index 2), where it was
     * previewed, and C goes back to slot 1. It expects currentLineIndex < lines.size() and a line
     * with at least one word.
     */
    private void showNextLyricLine() {
        if (this.currentLineIndex % 2 == 0) {
            this.topLyricView2.setText("");
            this.bottomLyricView2.setText("");
        } else {
            this.topLyricView1.setText("");
            this.bottomLyricView1.setText("");
        }
        this.lyricWordIndex = 0;
        this.singerIcon1
                .setImageResource(R.drawable.icon_both_singer);
        this.singerIcon2
                .setImageResource(R.drawable.icon_both_singer);
        this.currentLineTexts = new ArrayList<String>();
        this.currentLineTexts.clear();
        this.currentLineWords = new ArrayList<LyricWord>();
        this.currentLineWords.clear();
        this.currentLineWords = this.lines.get(this.currentLineIndex)
                .getWords();
        this.currentSex = this.lines.get(this.currentLineIndex).getSex();
        ++this.currentLineIndex;
        this.nextLineTexts = new ArrayList<String>();
        this.nextLineStartTime = 0L;
        // Without a next line the next singer code stays "b" and nextLineTexts stays empty, so the
        // preview writes an empty line.
        String next = "b";

        if (this.currentLineIndex < this.lines.size()) {
            ArrayList<LyricWord> word = this.lines.get(this.currentLineIndex).getWords();
            next = this.lines.get(this.currentLineIndex).getSex();

            for (int i = 0; i < word.size(); ++i) {
                this.nextLineTexts.add(word.get(i).getText());
            }
            // Taken from the next line's first word; it stays 0 when there is no next line.
            this.nextLineStartTime = (long) word.get(0).getStartTime();
        }

        this.nextSex = next;
        // The spare column exists because, once every word is shown, lyricWordIndex equals the
        // word count and the lyric loop still reads lineTimes at that index. That column holds 0,
        // so no further word is appended.
        this.lineTimes = new long[2][this.currentLineWords.size() + 1];

        for (int i = 0; i < this.currentLineWords.size(); ++i) {
            this.currentLineTexts.add(this.currentLineWords.get(i)
                    .getText());
            long start = ((long) this.currentLineWords.get(i).getStartTime());
            long end;
            // Each word ends where the next one starts, and the last word ends at the next line's
            // start, or 3000 ms after its own start when there is no next line. Words at 1000,
            // 1500 and 2200 with the next line at 4000 end at 1500, 2200 and 4000.
            if (i < this.currentLineWords.size() - 1) {
                end = ((long) this.currentLineWords.get(i + 1).getStartTime());
            } else {
                end = (this.nextLineStartTime == 0) ? (start + 3000)
                        : this.nextLineStartTime;
            }

            this.lineTimes[0][i] = start;
            this.lineTimes[1][i] = end;

        }

        String lineText = "";

        // Words are joined with no separator, so any spacing must come from the word texts
        // themselves.
        for (int i = 0; i < this.currentLineTexts.size(); ++i) {
            lineText = lineText + this.currentLineTexts.get(i);
        }

        if (this.currentLineIndex % 2 == 0) {
            this.bottomLyricView2.setText(lineText);
        } else {
            this.bottomLyricView1.setText(lineText);
        }

        // The preview time is the middle of the line: (1000 + 4000) / 2 = 2500 ms in the example
        // above.
        this.lyricUpdateTime = (this.lineTimes[0][0] + this.lineTimes[1][this.currentLineWords
                .size() - 1]) / 2L;
        // The loop is posted only for the first line (index now 1) or when forceLyricRestart was
        // set by a seek past the last line or by the loop ending. Otherwise the runnable re-posts itself and calls back here
        // line by line, and another post would run a second loop.
        if (this.currentLineIndex < 2 || this.forceLyricRestart) {
            this.forceLyricRestart = false;
            this.lyricHandler.postDelayed(this.lyricRunnable, 0L);
        }

        Logger.log("",
                "sexCrurent: " + this.currentSex + " - sexNext: " + next);
        // Sets the color and icon for the slot just filled: "m" and "f" pick their own color and
        // icon, and any other code picks the shared ones. Icons change only when
        // singerIconsEnabled is set.
        if (this.currentLineIndex % 2 == 0) {
            if (this.currentSex.equalsIgnoreCase("m")) {
                this.topLyricView2.setTextColor(this.maleTextColor);
                if (this.singerIconsEnabled) {
                    this.singerIcon2
                            .setImageResource(R.drawable.icon_male_singer);
                }
            } else if (this.currentSex.equalsIgnoreCase("f")) {
                this.topLyricView2.setTextColor(this.femaleTextColor);
                if (this.singerIconsEnabled) {
                    this.singerIcon2
                            .setImageResource(R.drawable.icon_female_singer);
                }
            } else {
                this.topLyricView2.setTextColor(this.bothTextColor);
                if (this.singerIconsEnabled) {
                    this.singerIcon2
                            .setImageResource(R.drawable.icon_both_singer);
                }
            }
        } else if (this.currentSex.equalsIgnoreCase("m")) {
            this.topLyricView1.setTextColor(this.maleTextColor);
            if (this.singerIconsEnabled) {
                this.singerIcon1
                        .setImageResource(R.drawable.icon_male_singer);
            }
        } else if (this.currentSex.equalsIgnoreCase("f")) {
            this.topLyricView1.setTextColor(this.femaleTextColor);
            if (this.singerIconsEnabled) {
                this.singerIcon1
                        .setImageResource(R.drawable.icon_female_singer);
            }
        } else {
            this.topLyricView1.setTextColor(this.bothTextColor);
            if (this.singerIconsEnabled) {
                this.singerIcon1
                        .setImageResource(R.drawable.icon_both_singer);
            }
        }

    }

    /**
     * The slideshow gets a container and starts only when the background preference is on.
     */
    private void applyBackground() {
        if (this.backgroundEnabled) {
            this.backgroundEffect.setContainer(this.backgroundLayout);
            this.backgroundEffect.start();
        }
    }

    /**
     * Creates the player, routes all of its callbacks to this activity, and restores the saved
     * volume to both the player and the vertical volume bar. Each new bar position is then turned
     * into a level and saved.
     */
    private void setupMediaPlayer() {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.mediaPlayer.setOnInfoListener(this);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.reset();
        this.mediaPlayer.setAudioStreamType(3);
        this.timeHelper = new TimeFormatter();
        VerticalSeekBar volumeBar = (VerticalSeekBar) this
                .findViewById(R.id.SeekBarVolume);
        volumeBar.setMax(100);
        float volume = AppPrefs.getVolume(this.context);
        volumeBar.setProgress(AppPrefs.getProgressVolume(this.context));
        this.mediaPlayer.setVolume(volume, volume);
        volumeBar
                .setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(VerticalSeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Logarithmic volume curve
                        int inverted = 100 - progress;
                        // level = 1 - ln(max(100 - progress, 1)) / ln(100). Progress 0 gives 0, 50
                        // gives about 0.15, 90 gives 1 - ln 10 / ln 100 = 0.5, and 100 gives 1
                        // because max keeps the logarithm's argument at 1.
                        double logMax = Math.log(100.0D);
                        double logValue = Math.log(Math.max(inverted, 1));
                        double level = 1.0D - logValue / logMax;
                        // Both the level and the raw bar position are saved, so the next session
                        // restores the same bar position and player volume.
                        AppPrefs.setVolume(
                                ActivityRecoderVideos.this.context,
                                (float) level);
                        AppPrefs.setProgressVolume(
                                ActivityRecoderVideos.this.context, progress);
                        ActivityRecoderVideos.this.mediaPlayer.setVolume(
                                (float) level, (float) level);
                    }

                    @Override
                    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                    }
                });
    }

    /**
     * On CLICK EVENT
     */
    @Override
    public void onClick(View v) {
        // Handles every registered button; ids without a case do nothing.
        switch (v.getId()) {
            // The play button never pauses; while recording it only shows a message.
            case R.id.btnPlay:
                Toast.makeText(this.context,
                        this.getString(R.string.str_recodering_seebar),
                        Toast.LENGTH_SHORT).show();

                break;
            case R.id.buttonDownload:
                new AsyntaskDownload(this.context)
                        .eventDownloadItem(this.songInfo);
                break;
            case R.id.buttonEQ:
                // The effects exist only once the song is prepared.
                if (equalizer != null) {
                    new EqualizerDialog(context, equalizer, bassBoost).show(true);
                }
                break;
            case R.id.buttonFavorite:
                // Any database exception shows the error toast.
                try {

                    // The favorite is inserted only when checkFavorite reports it absent. The
                    // three outcomes (added, failed to add, already present) each get their own
                    // toast.
                    DatabaseAssets database = new DatabaseAssets(this.context,
                            "databaseApp.sqlite");
                    database.createDatabase();
                    if (!database.checkFavorite(this.songInfo)) {
                        if (database.insertFavorite(this.songInfo)) {
                            Toast.makeText(
                                    this.context,
                                    this.getString(R.string.str_add_favorite_done),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    this.context,
                                    this.getString(R.string.str_add_favorite_err),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(
                                this.context,
                                this.getString(R.string.str_add_favorite_available),
                                Toast.LENGTH_SHORT).show();
                    }
                    database.close();
                } catch (Exception e) {
                    Toast.makeText(
                            this.context,
                            this.getString(R.string.str_add_favorite_err),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonReportErr:
                new ErrorReportDialog(this.context, this.songPosition)
                        .showSupportDialog();
                break;

            // Toggles between the full overlay (header, controls and light slider) and a clean
            // view that shows only the logo.
            case R.id.buttonSwipeControll:
                MyAnimation animation = new MyAnimation(this.context);
                this.endKaraokeLayout.setVisibility(View.GONE);
                if (this.controllerLayout.getVisibility() == View.VISIBLE) {
                    animation.hideLayout(this.headerLayout);
                    animation.hideLayout(this.controllerLayout);
                    this.findViewById(R.id.viewLightScreen).setVisibility(
                            View.GONE);
                    animation.showLayout(this.logoView);
                    // The ads layout is shown only when AppConfig.showAds is 1.
                    if (AppConfig.showAds == 1) {
                        animation.showLayout(this.adsLayout);
                    }
                } else {
                    animation.showLayout(this.headerLayout);
                    animation.showLayout(this.controllerLayout);
                    animation.showLayout(this.findViewById(R.id.viewLightScreen));
                    ScreenLightHelper.pulse(this
                            .findViewById(R.id.viewLightScreen));
                    animation.hideLayout(this.logoView);
                    animation.hideLayout(this.adsLayout);
                }
                break;
            // The volume button shows the volume panel, and a tap on the panel hides it again.
            case R.id.buttonVolumne:
                this.animator.showLayout(this.findViewById(R.id.viewVolume));
                break;
            case R.id.viewVolume:
                this.animator.hideLayoutGone(this
                        .findViewById(R.id.viewVolume));
                break;


            default:
                break;
        }
    }

    /**
     * Stops the progress loop and resets the player to idle so a new data source can be set, then
     * prepares on AppConfig.threadPool. Local songs always prepare; remote songs prepare only when
     * the network is available, otherwise the loading view is hidden and nothing plays.
     */
    private void preparePlayback() {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.mediaPlayer.reset();
        if (this.isLocalSong) {
            (new ActivityRecoderVideos.PrepareTask())
                    .executeOnExecutor(AppConfig.threadPool, new Void[0]);
        } else if (NetworkUtil.isNetworkAvailable(this.context)) {
            (new ActivityRecoderVideos.PrepareTask())
                    .executeOnExecutor(AppConfig.threadPool, new Void[0]);

        } else {
            this.loadingLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Ends the activity; onDestroy then releases the player, recorder and camera.
     */
    public void closeActivity() {
        this.finish();
    }

    /**
     * Starts the progress loop after 100 ms; the runnable then reschedules itself at the same
     * interval.
     */
    public void scheduleProgressUpdate() {
        this.progressHandler.postDelayed(this.progressRunnable, 100L);
    }

    /**
     * Index of the next word of the shown line to append to the top view; showNextLyricLine sets
     * it back to 0.
     */
    private int lyricWordIndex = 0;
    /**
     * The lyric loop, reposted every 1 ms on lyricHandler. It reveals words of the shown line as
     * their time arrives, writes the next line's preview at the line's midpoint, and moves to the
     * next line when the last word ends.
     */
    private Runnable lyricRunnable = new Runnable() {
        @Override
        public void run() {
            long position = ActivityRecoderVideos.this.mediaPlayer
                    .getCurrentPosition();
            // Inside the current word's window, the word is appended to the top view of the slot
            // chosen by the parity of currentLineIndex, and its entry is blanked.
            if (position >= ActivityRecoderVideos.this.lineTimes[0][ActivityRecoderVideos.this.lyricWordIndex]
                    && position <= ActivityRecoderVideos.this.lineTimes[1][ActivityRecoderVideos.this.lyricWordIndex]) {
                if (ActivityRecoderVideos.this.lyricWordIndex <= ActivityRecoderVideos.this.currentLineTexts
                        .size() - 1) {
                    if (ActivityRecoderVideos.this.currentLineIndex % 2 == 0) {
                        ActivityRecoderVideos.this.topLyricView2
                                .append((CharSequence) ActivityRecoderVideos.this.currentLineTexts
                                        .get(ActivityRecoderVideos.this.lyricWordIndex));
                    } else {
                        ActivityRecoderVideos.this.topLyricView1
                                .append((CharSequence) ActivityRecoderVideos.this.currentLineTexts
                                        .get(ActivityRecoderVideos.this.lyricWordIndex));
                    }

                    ActivityRecoderVideos.this.currentLineTexts.set(
                            ActivityRecoderVideos.this.lyricWordIndex, "");
                    ++ActivityRecoderVideos.this.lyricWordIndex;
                }
            } else if (position > ActivityRecoderVideos.this.lineTimes[1][ActivityRecoderVideos.this.lyricWordIndex]
                    && ActivityRecoderVideos.this.lyricWordIndex <= ActivityRecoderVideos.this.currentLineTexts
                    .size() - 1) {
                // Past the word's window (after a seek or a late tick), the word is appended
                // anyway. Only one word catches up per tick, so a lagging top view fills within a
                // few ms.
                if (ActivityRecoderVideos.this.currentLineIndex % 2 == 0) {
                    ActivityRecoderVideos.this.topLyricView2
                            .append((CharSequence) ActivityRecoderVideos.this.currentLineTexts
                                    .get(ActivityRecoderVideos.this.lyricWordIndex));
                } else {
                    ActivityRecoderVideos.this.topLyricView1
                            .append((CharSequence) ActivityRecoderVideos.this.currentLineTexts
                                    .get(ActivityRecoderVideos.this.lyricWordIndex));
                }

                ActivityRecoderVideos.this.currentLineTexts.set(
                        ActivityRecoderVideos.this.lyricWordIndex, "");
                ++ActivityRecoderVideos.this.lyricWordIndex;
            }

            // At the preview time, the next line's text and its singer icon go into the other
            // slot. The value 1000000 stops this from firing again until showNextLyricLine sets
            // the next midpoint.
            if (ActivityRecoderVideos.this.lyricUpdateTime <= position) {
                ActivityRecoderVideos.this.lyricUpdateTime = 1000000L;
                String nextText = "";

                for (int i = 0; i < ActivityRecoderVideos.this.nextLineTexts
                        .size(); ++i) {
                    nextText = nextText + ActivityRecoderVideos.this.nextLineTexts
                            .get(i);
                }

                if (ActivityRecoderVideos.this.currentLineIndex % 2 == 0) {
                    ActivityRecoderVideos.this.bottomLyricView1
                            .setText(nextText);
                    if (ActivityRecoderVideos.this.nextSex
                            .equalsIgnoreCase("m")) {
                        if (ActivityRecoderVideos.this.singerIconsEnabled) {
                            ActivityRecoderVideos.this.singerIcon1
                                    .setImageResource(R.drawable.icon_male_singer);
                        }
                    } else if (ActivityRecoderVideos.this.nextSex
                            .equalsIgnoreCase("f")) {
                        if (ActivityRecoderVideos.this.singerIconsEnabled) {
                            ActivityRecoderVideos.this.singerIcon1
                                    .setImageResource(R.drawable.icon_female_singer);
                        }
                    } else if (ActivityRecoderVideos.this.singerIconsEnabled) {
                        ActivityRecoderVideos.this.singerIcon1
                                .setImageResource(R.drawable.icon_both_singer);
                    }
                } else {
                    ActivityRecoderVideos.this.bottomLyricView2
                            .setText(nextText);
                    if (ActivityRecoderVideos.this.nextSex
                            .equalsIgnoreCase("m")) {
                        if (ActivityRecoderVideos.this.singerIconsEnabled) {
                            ActivityRecoderVideos.this.singerIcon2
                                    .setImageResource(R.drawable.icon_male_singer);
                        }
                    } else if (ActivityRecoderVideos.this.nextSex
                            .equalsIgnoreCase("f")) {
                        if (ActivityRecoderVideos.this.singerIconsEnabled) {
                            ActivityRecoderVideos.this.singerIcon2
                                    .setImageResource(R.drawable.icon_female_singer);
                        }
                    } else if (ActivityRecoderVideos.this.singerIconsEnabled) {
                        ActivityRecoderVideos.this.singerIcon2
                                .setImageResource(R.drawable.icon_both_singer);
                    }
                }
            }

            // The next tick is posted before the end-of-line check, so showNextLyricLine keeps
            // this same loop going. At the last line, removeCallbacks cancels the tick just
            // posted.
            ActivityRecoderVideos.this.lyricHandler.postDelayed(this, 1L);
            // The line ends when the position reaches its last word's end time.
            if (ActivityRecoderVideos.this.lineTimes[1][ActivityRecoderVideos.this.currentLineTexts
                    .size() - 1] <= position) {
                if (ActivityRecoderVideos.this.currentLineIndex < ActivityRecoderVideos.this.lines
                        .size()) {
                    ActivityRecoderVideos.this.showNextLyricLine();
                } else {
                    ActivityRecoderVideos.this.lyricHandler
                            .removeCallbacks(ActivityRecoderVideos.this.lyricRunnable);
                    // With the loop stopped, forceLyricRestart lets a later seek into the lyrics
                    // post it again.
                    ActivityRecoderVideos.this.forceLyricRestart = true;
                    ActivityRecoderVideos.this.topLyricView1.setText("");
                    ActivityRecoderVideos.this.bottomLyricView1.setText("");
                    ActivityRecoderVideos.this.topLyricView2.setText("");
                    ActivityRecoderVideos.this.bottomLyricView2.setText("");
                }
            }

        }
    };
    /**
     * The progress loop, every 100 ms: it runs the countdown, updates both time labels and the
     * seek bar, and stops rescheduling itself once the formatted position equals the formatted
     * duration.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {

            // Needs at least one lyric line with one word, since the countdown reads lines.get(0).
            showCountdown(lines.get(0));
            long duration = ActivityRecoderVideos.this.songDuration;
            // For local songs the duration is read from the player on each tick and stored; a
            // player in the wrong state keeps the stored value.
            if (ActivityRecoderVideos.this.isLocalSong) {
                try {
                    duration = (long) ActivityRecoderVideos.this.mediaPlayer
                            .getDuration();
                    ActivityRecoderVideos.this.songDuration = duration;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            // The position stays 0 when the player is in a state that cannot report it.
            long position = 0L;

            try {
                position = (long) ActivityRecoderVideos.this.mediaPlayer
                        .getCurrentPosition();
            } catch (IllegalStateException e) {
            }
            /** SET TIME **/
            ActivityRecoderVideos.this.totalTimeLabel.setText(""
                    + ActivityRecoderVideos.this.timeHelper
                    .formatTime(duration));
            ActivityRecoderVideos.this.currentTimeLabel.setText(""
                    + ActivityRecoderVideos.this.timeHelper
                    .formatTime(position));
            // When both formatted times match (for example duration and position both 0), no
            // further tick is posted and the loop ends until scheduleProgressUpdate runs again.
            if (!ActivityRecoderVideos.this.timeHelper.formatTime(duration)
                    .equalsIgnoreCase(
                            ActivityRecoderVideos.this.timeHelper
                                    .formatTime(position))) {
                int progress = ActivityRecoderVideos.this.timeHelper.getProgressPercentage(
                        position, duration);
                ActivityRecoderVideos.this.progressBar.setProgress(progress);
                ActivityRecoderVideos.this.progressHandler.postDelayed(this,
                        100L);
            }

        }
    };


    /*
     * EVEN ACTION ON MEDIA PLAYER
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    /**
     * Left empty because playback starts from PrepareTask.onPostExecute after a blocking
     * prepare().
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    /**
     * Returning false makes MediaPlayer also call onCompletion after an error, which stops the
     * recording and shows the save dialog.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Left empty because the seek is applied only when the drag ends, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar s, int arg1, boolean arg2) {
    }

    /**
     * Buffering is reported as a percentage, which fits the seek bar's maximum of 100 as secondary
     * progress.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percentage) {
        this.progressBar.setSecondaryProgress(percentage);
    }

    /**
     * The progress loop is paused during a drag so it does not overwrite the thumb position.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
    }

    /**
     * Converts the bar's 0 to 100 value into ms with songDuration, seeks, restarts the progress
     * loop, and lets seekToPosition realign the lyrics, which seeks once more to the start of the
     * matching line. Clearing countdownDone lets the countdown show again after a seek back before
     * the first word.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.countdownDone = false;
        int duration = (int) this.songDuration;
        int position = this.timeHelper.progressToPosition(
                this.progressBar.getProgress(), duration);
        this.mediaPlayer.seekTo(position);
        this.scheduleProgressUpdate();
        this.seekToPosition(position);
    }

    /**
     * Resets labels, lyrics and icons, stops the slideshow and the recording, then asks whether to
     * keep the video; both answers finish the activity.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.info("Mainpart12", "onCompletion " + this.mediaPlayer.isPlaying());
        this.playButton
                .setImageResource(R.drawable.img_btn_play);
        if (this.backgroundEffect != null) {
            this.backgroundEffect.stop();
        }
        this.progressBar.setProgress(0);
        this.currentTimeLabel.setText("0:00");
        this.topLyricView1.setText("");
        this.bottomLyricView1.setText("");
        this.topLyricView2.setText("");
        this.bottomLyricView2.setText("");
        this.countdownDone = false;
        this.singerIcon1
                .setImageResource(R.drawable.icon_both_singer);
        this.singerIcon2
                .setImageResource(R.drawable.icon_both_singer);
        isRecording = false;
        setRecording(isRecording);
        showSaveDialog();
    }

    /*
     * END EVENT ACTION ON MEDIA PLAYER
     */
    private void seekToPosition(int currentPosition) {
        long lineStart = 0L;

        for (int i = 0; i < this.lines.size(); ++i) {
            ArrayList<LyricWord> words = this.lines.get(i).getWords();
            long lastWordTime = ((long) words.get(words.size() - 1).getStartTime());
            // For the last line, lineStart is the target itself, so a seek into or past it keeps
            // the exact position.
            if (i < this.lines.size() - 1) {
                lineStart = ((long) words.get(0).getStartTime());
            } else {
                lineStart = (long) currentPosition;
            }

            if (lastWordTime >= (long) currentPosition) {
                this.currentLineIndex = i;
                Logger.log("postion: " + this.currentLineIndex,
                        "currentPosition:" + currentPosition
                                + " TimeStart: " + lastWordTime);
                break;
            }

            if (i >= this.lines.size() - 1) {
                this.currentLineIndex = i + 1;
                this.forceLyricRestart = true;
            }
        }

        this.topLyricView1.setText("");
        this.bottomLyricView1.setText("");
        this.topLyricView2.setText("");
        this.bottomLyricView2.setText("");
        long seekTime = lineStart;
        // Before the first line, a target more than 500 ms ahead of its first word is kept, so the
        // intro can be sought within; closer targets snap to the first word. With the first word
        // at 8000, a target of 3000 stays 3000 and 7800 becomes 8000.
        if (this.currentLineIndex == 0) {
            if ((long) currentPosition < lineStart - 500L) {
                seekTime = (long) currentPosition;
            } else {
                seekTime = lineStart;
            }
        }

        this.mediaPlayer.seekTo((int) seekTime);
        if (this.currentLineIndex < this.lines.size()) {
            this.showNextLyricLine();
        } else {
            this.singerIcon1
                    .setImageResource(R.drawable.icon_both_singer);
            this.singerIcon2
                    .setImageResource(R.drawable.icon_both_singer);
        }
    }


    /**
     * Prepares the player with songPath on AppConfig.threadPool. Back on the main thread, it
     * either reports a missing song or starts recording, playback, lyrics, progress and audio
     * effects.
     */
    class PrepareTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            prepareFailed = false;
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // prepare() blocks, which is why it runs here. Only IOException and
                // IllegalStateException mark the load as failed.
                MediaPlayer player = mediaPlayer;
                if (player != null) {
                    player.setDataSource(songPath);
                    player.prepare();
                }
            } catch (IOException ex) {
                prepareFailed = true;
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                prepareFailed = true;
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);
            try {
                if (prepareFailed) {
                    loadingLayout.setVisibility(View.GONE);
                    // The title and author are read back from the views, with the author's " - "
                    // prefix removed, to report the missing song.
                    String mTitle = titleView.getText().toString();
                    String mAuth = authorView.getText().toString()
                            .replaceAll(" - ", "");
                    new MissingSongDialog(context, 2).checkMissingSong(mTitle,
                            mAuth, songPath);
                }
                // Capture is requested before the player starts. When consent is needed, recording
                // begins only after the user answers, while playback is already running. Nothing
                // is recorded or played when the song failed to load.
                if (mediaPlayer != null && !prepareFailed) {
                    loadingLayout.setVisibility(View.GONE);
                    recIconView.setVisibility(View.VISIBLE);
                    isRecording = true;
                    setupRecorder();
                    setRecording(isRecording);
                    countdownDone = false;
                    mediaPlayer.start();
                    showNextLyricLine();
                    playButton.setImageResource(R.drawable.btn_pause);
                    scheduleProgressUpdate();


                    // The equalizer and bass boost are attached to the player's audio session with
                    // priority 0. A stored preset that cannot be applied is only logged, leaving
                    // the equalizer enabled with its current settings.
                    equalizer = new Equalizer(0, mediaPlayer.getAudioSessionId());
                    equalizer.setEnabled(true);

                    try {
                        equalizer.usePreset((short) EqualizerPrefs.getEqualizerId(context));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    bassBoost = new BassBoost(0, mediaPlayer.getAudioSessionId());
                    new EqualizerDialog(context, equalizer, bassBoost).show(false);
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * With no camera open (none present or open failed), this pauses playback and closes the
     * activity, unless the screen capture consent dialog is pending. With a camera open nothing happens here, so playback and recording go on while
     * another window is on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera == null && !captureRequestPending) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.playButton
                        .setImageResource(R.drawable.img_btn_play);
                if (backgroundEffect != null) {
                    backgroundEffect.stop();
                }
            }
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the screen capture request is handled. Denial leaves the recorder prepared but
        // never started, which setRecording(false) later tolerates. Consent creates the
        // projection, registers ProjectionCallback on the main thread's looper, and starts
        // recording into a new virtual display.
        switch (requestCode) {
            case screenCaptureRequestCode:
                captureRequestPending = false;
                if (resultCode != RESULT_OK) {
                    Toast.makeText(this, "Screen Cast Permission Denied", Toast
                            .LENGTH_SHORT).show();
                    isRecording = false;
                    return;
                }
                mediaProjection = projectionManager.getMediaProjection
                        (resultCode, data);
                mediaProjection.registerCallback(projectionCallback, null);
                virtualDisplay = createVirtualDisplay();
                recorder.start();
                break;
            default:
                Log.e("MainActivity", "Unknown request code: " + requestCode);
        }
    }

    /**
     * Reacts to the projection being stopped, including the stop called from onDestroy.
     */
    @SuppressLint("NewApi")
    class ProjectionCallback extends MediaProjection.Callback {
        private ProjectionCallback() {
        }

        @SuppressLint("NewApi")
        @Override
        public void onStop() {
            // The recorder is stopped only if a recording is meant to run. Dropping the projection
            // makes the next startRecording ask for consent again.
            if (isRecording) {
                isRecording = false;
                recorder.stop();
                recorder.reset();
                Log.v("MainActivity", "Recording Stopped");
            }
            mediaProjection = null;
            releaseVirtualDisplay();
            Log.i("MainActivity", "MediaProjection Stopped");
        }
    }


    /**
     * Single switch for recording: true starts capture or requests consent, and false stops and
     * resets the recorder and releases the virtual display. The parameter shadows the field, so
     * callers update isRecording themselves.
     */
    public void setRecording(boolean isRecording) {
        if (isRecording) {
            this.startRecording();
        } else if (recorder != null) {
            // stop() throws when the recorder never started (capture denied or not answered yet).
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            Log.e("MainActivity", "Recording Stopped");
            // Stop screen sharing
            releaseVirtualDisplay();
        }
    }

    /**
     * Needs setupRecorder to have run. Without a projection it asks for consent, and recording
     * starts in onActivityResult. With a projection kept from earlier, it creates a new virtual
     * display over the freshly prepared recorder and starts at once.
     */
    @SuppressLint("NewApi")
    private void startRecording() {
        if (mediaProjection == null) {
            captureRequestPending = true;
            startActivityForResult(
                    projectionManager.createScreenCaptureIntent(),
                    screenCaptureRequestCode);
        } else {
            virtualDisplay = createVirtualDisplay();
            recorder.start();
        }

    }

    /**
     * Shown when the song ends. Yes sends the file to the media scanner and No deletes it; both
     * dismiss the dialog and finish.
     */
    protected void showSaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_nomal);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView mss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        mss.setText(getString(R.string.str_recoder_back_complated));
        TextView tvYes = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
        tvYes.setText(android.R.string.yes);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                scanRecordingFile();
                finish();
            }
        });
        TextView tvNo = (TextView) dialog.getWindow().findViewById(R.id.button_no);
        tvNo.setTextColor(-458180);
        tvNo.setText(android.R.string.no);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRecordingFile();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Back is always consumed and opens the back dialog instead of leaving directly; other keys go
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showBackDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Save stops the recording before the file is scanned, so MediaRecorder has finished writing
     * the MP4 first. Not-save deletes the file and finishes, leaving the recorder to onDestroy.
     */
    protected void showBackDialog() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dialog_custom_nomal);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        TextView mss = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
        mss.setText(getString(R.string.str_recoder_back_press));
        TextView tvYes = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
        tvYes.setText(getString(R.string.str_recoder_back_press_save));
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isRecording = false;
                setRecording(isRecording);
                scanRecordingFile();
                finish();
            }
        });
        TextView tvNo = (TextView) dialog.getWindow().findViewById(R.id.button_no);
        tvNo.setTextColor(-458180);
        tvNo.setText(getString(R.string.str_recoder_back_press_not_save));
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteRecordingFile();
                finish();
            }

        });
        dialog.show();
    }

    /**
     * Picks the video bit rate from the quality preference (0, 1 and 2 give 512, 720 and 1024
     * kbps, any other value 512) and builds the output path under external storage plus
     * AppConfig.videoPath. It then configures MediaRecorder in the order its state machine
     * requires: sources, output format, encoders and sizes, output file.
     */
    @SuppressLint("InlinedApi")
    private void configureRecorder() {
        int quality = AppPrefs.getVideoQuality(context);
        int bit = 1;
        switch (quality) {
            case 0:
                bit = 512;
                break;
            case 1:
                bit = 720;
                break;
            case 2:
                bit = 1024;
                break;
            default:
                bit = 512;
                break;
        }
        String root = Environment.getExternalStorageDirectory().toString();
        File m_dir = new File(root + AppConfig.videoPath);
        m_dir.mkdirs();
        Logger.log("nameSongFile", "nameSongFile: " + songTitle);
        // A null or empty title is replaced so the file name always has a title part.
        if (songTitle == null || songTitle.equalsIgnoreCase("")) {
            songTitle = "unknow_name";
        }
        // Quality 1 gives "Rec_videos_720_" followed by the normalized title, "_", the current
        // time in ms and ".mp4". The time keeps repeated recordings of the same song apart.
        recordingPath = m_dir.getAbsolutePath() + "/Rec_videos_" + bit + "_"
                + SearchKeyNormalizer.normalize(songTitle) + "_"
                + System.currentTimeMillis() + ".mp4";

        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Converts to bits per second, so 720 becomes 720000.
        recorder.setVideoEncodingBitRate(bit * 1000);
        recorder.setVideoFrameRate(30);
        // 480x640 must match the virtual display size in createVirtualDisplay.
        recorder.setVideoSize(480, 640);
        recorder.setOutputFile(recordingPath);
    }


    /**
     * Mirrors the screen into the recorder's input surface at 480x640 with the screen density. The
     * recorder must already be prepared, since getSurface is only valid after prepare().
     */
    @SuppressLint("NewApi")
    private VirtualDisplay createVirtualDisplay() {
        return mediaProjection.createVirtualDisplay("MainActivity", 480, 640,
                screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                recorder.getSurface(), null, null);
    }


    /**
     * Releases the display if one was created; the field keeps its reference.
     */
    @SuppressLint("NewApi")
    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
    }

    /**
     * A failed prepare finishes the activity, since no recording could be made.
     */
    private void prepareRecorder() {
        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Broadcasts the file to the media scanner so media apps can list the new video.
     */
    private void scanRecordingFile() {
        File f = new File(recordingPath);
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Removes the MP4 at recordingPath when the user chooses not to keep it.
     */
    private void deleteRecordingFile() {
        new File(recordingPath).delete();
    }

    /**
     * Opens the front camera (else the first one) only when none is held. A RuntimeException leaves
     * camera null, which makes onPause close the activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (camera == null) {
            if (Camera.getNumberOfCameras() > 0) {
                try {
                    // Open the front camera by its id (the first camera when there is none).
                    int cameraId = 0;
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    for (int c = 0; c < Camera.getNumberOfCameras(); c++) {
                        Camera.getCameraInfo(c, info);
                        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                            cameraId = c;
                            break;
                        }
                    }
                    camera = Camera.open(cameraId);
                    camera.startPreview();
                    camerapreview.setCamera(camera);
                } catch (RuntimeException ex) {
                    Toast.makeText(context, "No camera harware found", Toast
                            .LENGTH_LONG).show();
                }
            }
        }
    }

}

package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DetailedInfoBean;
import unnamed.LyricLine;
import unnamed.MissingSongDialog;
import unnamed.Recorder;
import unnamed.SongListTask;
import unnamed.TimeFormatter;
import unnamed.ToneButtonListener;

/**
 * Normal recording: plays the song's track and records the microphone with Recorder into
 * ext/Mykara/rec/Rec_nomal_<name>_<ms>.wav while it plays. Extras "position" (song id) and "local"
 * ("1": the downloaded song in AppConfig.currentSong; else the tracks come from SongListTask and the
 * tone buttons pick one through ToneButtonListener mode 1). The take is saved at the end of the
 * song, on the stop button and on back. ActivityRecoderQuality extends this screen.
 */
public class ActivityRecoderNomal extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    protected Context context = ActivityRecoderNomal.this;
    protected MediaPlayer mediaPlayer;
    private Recorder recorder;
    private boolean prepared = false, switching = false;
    protected int toneMode = 1;
    protected String songPosition, songPath, songTitle = "", songAuthor = "";
    protected TextView titleView, authorView, statusView, timeView;
    protected View loadingView, recIconView, stopButton;
    private final TimeFormatter timeHelper = new TimeFormatter();
    private final Handler timeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_recoder);
        titleView = findViewById(R.id.titleSong);
        authorView = findViewById(R.id.authorSong);
        statusView = findViewById(R.id.tvRecordStatus);
        timeView = findViewById(R.id.songCurrentDurationLabel);
        loadingView = findViewById(R.id.viewLoading);
        recIconView = findViewById(R.id.iconRec);
        stopButton = findViewById(R.id.buttonStopRecord);
        stopButton.setOnClickListener(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);

        Bundle extras = getIntent().getExtras();
        songPosition = extras == null ? null : extras.getString("position");
        boolean local = extras != null && "1".equalsIgnoreCase(extras.getString("local"));
        if (local && AppConfig.currentSong != null) {
            showSong(AppConfig.currentSong.getSecond(), AppConfig.currentSong.getThird());
            setFilePath(0, AppConfig.currentSong.getSixth());
        } else {
            new SongListTask(new SongListTask.ResultListener() {
                @Override
                public void onSongLoaded(int code, DetailedInfoBean item, ArrayList<LyricLine> lines) {
                    if (isFinishing()) {
                        return;
                    }
                    if (code == 200) {
                        showSong(item.getSecond(), item.getFourth());
                        ToneButtonListener toneListener = new ToneButtonListener(context, toneMode, item);
                        findViewById(R.id.button_tone_100).setOnClickListener(toneListener);
                        findViewById(R.id.button_tone_70).setOnClickListener(toneListener);
                        findViewById(R.id.button_tone_50).setOnClickListener(toneListener);
                        findViewById(R.id.button_tone_30).setOnClickListener(toneListener);
                        findViewById(R.id.viewTone).setVisibility(View.VISIBLE);
                        toneListener.playOriginalTone();
                    } else {
                        loadingView.setVisibility(View.GONE);
                        statusView.setText(R.string.str_recoder_load_error);
                        Toast.makeText(context, "Error Data", Toast.LENGTH_SHORT).show();
                    }
                }
            }, songPosition, context).executeOnExecutor(AppConfig.threadPool, new String[0]);
        }
    }

    private void showSong(String title, String author) {
        songTitle = title == null ? "" : title;
        songAuthor = author == null ? "" : author;
        titleView.setText(songTitle);
        authorView.setText(songAuthor);
    }

    /**
     * Plays the track at url (tone 0..3 = 100, 70, 50, 30) and records while it plays. A take
     * already running is dropped: the song starts again from the beginning with a new file.
     */
    public void setFilePath(int tone, String url) {
        songPath = url;
        prepared = false;
        timeHandler.removeCallbacks(timeRunnable);
        mediaPlayer.reset();
        loadingView.setVisibility(View.VISIBLE);
        statusView.setText(R.string.str_recoder_loading);
        if (switching) {
            // The dropped take is still closing; it starts the latest songPath when done.
            return;
        }
        switching = discardTake(new Runnable() {
            @Override
            public void run() {
                switching = false;
                startTrack();
            }
        });
        if (!switching) {
            startTrack();
        }
    }

    /**
     * Stops the running take and deletes its file, then runs next (if any). Returns false when no
     * take was running.
     */
    protected boolean discardTake(final Runnable next) {
        final Recorder old = recorder;
        if (old == null) {
            return false;
        }
        recorder = null;
        old.onStopped = new Runnable() {
            @Override
            public void run() {
                old.discard();
                if (next != null) {
                    next.run();
                }
            }
        };
        old.stop();
        return true;
    }

    private void startTrack() {
        if (isFinishing()) {
            return;
        }
        try {
            mediaPlayer.setDataSource(songPath);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            loadFailed();
        }
    }

    protected void loadFailed() {
        loadingView.setVisibility(View.GONE);
        statusView.setText(R.string.str_recoder_load_error);
        new MissingSongDialog(context, 1).checkMissingSong(songTitle, songAuthor, songPath);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loadingView.setVisibility(View.GONE);
        try {
            startRecorder();
            statusView.setText(R.string.str_recoder_recording);
            recIconView.setVisibility(View.VISIBLE);
            recIconView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.recoder_tween));
        } catch (Exception e) {
            e.printStackTrace();
            recorder = null;
            Toast.makeText(context, "Xảy ra lỗi khi ghi âm!", Toast.LENGTH_SHORT).show();
        }
        stopButton.setVisibility(View.VISIBLE);
        mediaPlayer.start();
        timeHandler.post(timeRunnable);
    }

    /**
     * Starts the take with Recorder (the quality screen's override uses Recorder2).
     */
    protected void startRecorder() throws IOException {
        recorder = new Recorder(context, songTitle);
        recorder.setSource(MediaRecorder.AudioSource.MIC);
        recorder.prepare();
        recorder.start();
    }

    /**
     * Stops the take and keeps its file. Returns true when the screen closes itself once the take
     * is closed (never here), so that back does not close it first.
     */
    protected boolean stopTake() {
        timeHandler.removeCallbacks(timeRunnable);
        recIconView.clearAnimation();
        recIconView.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.GONE);
        if (recorder != null) {
            statusView.setText(getString(R.string.str_recoder_saved, recorder.getOutputPath()));
            recorder.stop();
            recorder = null;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stopTake();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!prepared) {
            loadFailed();
            return true;
        }
        // During playback: onCompletion follows and saves the take.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonStopRecord) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            stopTake();
        }
    }

    @Override
    public void onBackPressed() {
        if (!stopTake()) {
            super.onBackPressed();
        }
    }

    /**
     * Called by MissingSongDialog (mode 1) when the song's file cannot be had.
     */
    public void closeActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTake();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && prepared) {
                timeView.setText(timeHelper.formatTime(mediaPlayer.getCurrentPosition()) + " / "
                        + timeHelper.formatTime(mediaPlayer.getDuration()));
            }
            timeHandler.postDelayed(this, 500L);
        }
    };
}

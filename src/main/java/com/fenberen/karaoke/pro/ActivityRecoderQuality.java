package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.ActivityEditerQuality;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DetailedInfoBean;
import unnamed.LyricLine;
import unnamed.Recorder2;
import unnamed.SongListTask;
import unnamed.TimeFormatter;
import unnamed.ToneButtonListener;

/**
 * Quality recording: plays the song's track and records the voice with Recorder2 into
 * ext/Mykara/temprec/temp_rec_mic.wav while it plays. Extras "position" (song id) and "local"
 * ("1": the downloaded song in AppConfig.currentSong; else the tracks come from SongListTask and the
 * tone buttons pick one through ToneButtonListener mode 2). At the end of the song, on the stop
 * button or on back the take is closed and ActivityEditerQuality opens with "urlsoundMic" (the
 * take) and "indexKara" (the song id) to review and mix it.
 */
public class ActivityRecoderQuality extends Activity implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    private Context context = ActivityRecoderQuality.this;
    private MediaPlayer mediaPlayer;
    private Recorder2 recorder;
    private boolean prepared = false, switching = false;
    private String songPosition, songPath, songTitle = "", songAuthor = "";
    private TextView titleView, authorView, statusView, timeView;
    private View loadingView, recIconView, stopButton;
    private final TimeFormatter timeHelper = new TimeFormatter();
    private final Handler timeHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_recoder);
        titleView = (TextView) findViewById(R.id.titleSong);
        authorView = (TextView) findViewById(R.id.authorSong);
        statusView = (TextView) findViewById(R.id.tvRecordStatus);
        timeView = (TextView) findViewById(R.id.songCurrentDurationLabel);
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
            onTrackReady(0, AppConfig.currentSong.getSixth());
        } else {
            new SongListTask(new SongListTask.ResultListener() {
                @Override
                public void getResultArray(int code, DetailedInfoBean item, ArrayList<LyricLine> lines) {
                    if (isFinishing()) {
                        return;
                    }
                    if (code == 200) {
                        showSong(item.getSecond(), item.getFourth());
                        ToneButtonListener toneListener = new ToneButtonListener(context, 2, item);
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
     * already running is dropped: the song and the take start again from the beginning.
     */
    public void onTrackReady(int tone, String url) {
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
        if (recorder != null) {
            final Recorder2 old = recorder;
            recorder = null;
            switching = true;
            old.onStopped = new Runnable() {
                @Override
                public void run() {
                    switching = false;
                    old.discard();
                    startTrack();
                }
            };
            old.stop();
        } else {
            startTrack();
        }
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

    private void loadFailed() {
        loadingView.setVisibility(View.GONE);
        statusView.setText(R.string.str_recoder_load_error);
        Toast.makeText(context, getString(R.string.str_recoder_load_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        loadingView.setVisibility(View.GONE);
        try {
            recorder = new Recorder2(context, songTitle);
            recorder.setSource(MediaRecorder.AudioSource.MIC);
            recorder.prepare();
            recorder.start();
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
     * Stops the take; once its file is closed the editor opens with it and this screen closes.
     * Returns false when no take was running.
     */
    private boolean stopTake() {
        timeHandler.removeCallbacks(timeRunnable);
        recIconView.clearAnimation();
        recIconView.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.GONE);
        if (recorder == null) {
            return false;
        }
        final Recorder2 take = recorder;
        recorder = null;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        take.onStopped = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ActivityEditerQuality.class);
                intent.putExtra("urlsoundMic", take.outputPath);
                intent.putExtra("indexKara", songPosition);
                startActivity(intent);
                finish();
            }
        };
        take.stop();
        return true;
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
            stopTake();
        }
    }

    @Override
    public void onBackPressed() {
        if (!stopTake()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeHandler.removeCallbacks(timeRunnable);
        if (recorder != null) {
            // Closed without finishing the take: nothing to review.
            final Recorder2 take = recorder;
            recorder = null;
            take.onStopped = new Runnable() {
                @Override
                public void run() {
                    take.discard();
                }
            };
            take.stop();
        }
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

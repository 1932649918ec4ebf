package com.fenberen.karaoke.pro;

import android.content.Intent;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.Toast;

import com.fenberen.karaoke.pro.asyntask.ActivityEditerQuality;

import java.io.IOException;

import unnamed.Recorder2;

/**
 * Quality recording: plays the song's track and records the voice with Recorder2 into
 * ext/Mykara/temprec/temp_rec_mic.wav while it plays. Extras "position" (song id) and "local"
 * ("1": the downloaded song in AppConfig.currentSong; else the tracks come from SongListTask and the
 * tone buttons pick one through ToneButtonListener mode 2). At the end of the song, on the stop
 * button or on back the take is closed and ActivityEditerQuality opens with "urlsoundMic" (the
 * take) and "indexKara" (the song id) to review and mix it. The rest is ActivityRecoderNomal's.
 */
public class ActivityRecoderQuality extends ActivityRecoderNomal {
    private Recorder2 recorder;

    public ActivityRecoderQuality() {
        toneMode = 2;
    }

    /**
     * Called by ToneButtonListener (mode 2): plays the track at url and records while it plays.
     */
    public void onTrackReady(int tone, String url) {
        setFilePath(tone, url);
    }

    @Override
    protected boolean discardTake(final Runnable next) {
        final Recorder2 old = recorder;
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

    @Override
    protected void loadFailed() {
        loadingView.setVisibility(View.GONE);
        statusView.setText(R.string.str_recoder_load_error);
        Toast.makeText(context, getString(R.string.str_recoder_load_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void startRecorder() throws IOException {
        Recorder2 take = new Recorder2(context, songTitle);
        take.setSource(MediaRecorder.AudioSource.MIC);
        take.prepare();
        take.start();
        recorder = take;
    }

    /**
     * Stops the take; once its file is closed the editor opens with it and this screen closes.
     * Returns false when no take was running.
     */
    @Override
    protected boolean stopTake() {
        super.stopTake();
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
    public void onClick(View v) {
        if (v.getId() == R.id.buttonStopRecord) {
            // The song plays on when no take runs.
            stopTake();
        }
    }

    @Override
    protected void onDestroy() {
        // Closed without finishing the take: nothing to review.
        discardTake(null);
        super.onDestroy();
    }
}

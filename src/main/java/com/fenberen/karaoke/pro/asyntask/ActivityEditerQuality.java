/*
 * Plays back a karaoke take by running two MediaPlayers side by side: mPlayer plays the backing
 * track from urlwav and mPlayerMic plays the microphone recording from urlsoundMic, with one seek
 * bar and one set of time labels for both. The play-again button runs SongListTask for indexKara.
 * On status 200 it stores nameSong and the song length, then starts a ToneButtonListener.
 * playToneBeat receives the track URL, and loadMp3Player prepares both players off the UI thread
 * and starts them together. A 100 ms handler loop then follows the mic player's position. The mix
 * button downloads urlwav through a Groundy DownloadTask, and on success starts MyServiceMixSounds
 * with the song name, local track path and mic URL. Each step relies on fields set by earlier
 * steps.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.asyntaskproteced.MyServiceMixSounds;
import com.fenberen.karaoke.pro.download.Groundy;
import com.fenberen.karaoke.pro.download.GroundyManager;
import com.fenberen.karaoke.pro.download.TaskHandler;
import com.fenberen.karaoke.pro.download.annotations.OnFailure;
import com.fenberen.karaoke.pro.download.annotations.OnProgress;
import com.fenberen.karaoke.pro.download.annotations.OnSuccess;
import com.fenberen.karaoke.pro.download.annotations.Param;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DetailedInfoBean;
import unnamed.FontHelper;
import unnamed.Logger;
import unnamed.LyricLine;
import unnamed.NetworkUtil;
import unnamed.SongListTask;
import unnamed.TimeFormatter;
import unnamed.ToneButtonListener;

/**
 * The activity is its own listener for both players, the seek bar and the three buttons, so each
 * callback below may be reached from either player.
 */
public class ActivityEditerQuality extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context context = this;
    /**
     * Backing-track URL, set only by playToneBeat; it is read by the prepare task and by the mix
     * button.
     */
    private String urlwav;
    private String indexKara;
    private String nameSong;
    /**
     * Local path of the downloaded track, filled in by setTrackPath only after a successful
     * download.
     */
    private String pathWaTrack;
    /**
     * Mic recording URL from the launching intent; the service gets it unchanged.
     */
    private String urlsoundMic;
    private RelativeLayout view_player;
    private ProgressBar progressBar;
    private MediaPlayer mPlayerMic;
    private MediaPlayer mPlayer;
    private Handler mHandlerPlayer = new Handler();
    private TextView tvTitle;
    private TextView tvNote;
    private TextView tv_total_time;
    private TextView tv_current_time;
    private TextView buttonMix;
    private TextView buttonPlayAgain;
    private ImageView buttonPlayControll;
    /**
     * Song length taken from the loaded song info, not from the players; the time labels and the
     * seek bar scale use this value.
     */
    private long mediaFileLengthInMilliseconds;
    private SeekBar seekBar;
    /**
     * Guards playAgain so a second tap cannot start another SongListTask while one is still
     * loading.
     */
    private boolean isLoad = false;
    private TimeFormatter timeFormatter;
    private TaskHandler mTaskHandler;
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editer_quality);
        init();
        initPlayers();
    }

    /**
     * Reads the intent extras first, so getExtras must not be null, then binds views and fonts.
     */
    private void init() {
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle bundle = intent.getExtras();
        urlsoundMic = bundle.getString("urlsoundMic");
        indexKara = bundle.getString("indexKara");

        Logger.log("indexKara : " + indexKara, "urlsoundMic: " + urlsoundMic);

        view_player = (RelativeLayout) findViewById(R.id.view_player);
        // The player area stays hidden until a load starts; the mix button stays hidden until a
        // track URL has arrived through playToneBeat.
        view_player.setVisibility(View.INVISIBLE);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvNote = (TextView) findViewById(R.id.tvNote);
        tv_current_time = (TextView) findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) findViewById(R.id.tv_total_time);

        buttonMix = (TextView) findViewById(R.id.buttonMix);
        buttonMix.setOnClickListener(this);
        buttonMix.setVisibility(View.GONE);
        buttonPlayAgain = (TextView) findViewById(R.id.buttonPlayAgain);
        buttonPlayAgain.setOnClickListener(this);
        buttonPlayControll = (ImageView) findViewById(R.id.button_player);
        buttonPlayControll.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        FontHelper.applyDefaultFont(context, tvTitle, 2.2f, true);
        FontHelper.applyDefaultFont(context, tvNote, 1.0f, false);

        FontHelper.applyDefaultFont(context, tv_current_time, 0.9f, false);
        FontHelper.applyDefaultFont(context, tv_total_time, 0.9f, false);

        FontHelper.applyDefaultFont(context, buttonMix, 1.1f, true);
        FontHelper.applyDefaultFont(context, buttonPlayAgain, 1.1f, true);
    }


    /////////////////////////////////////////////////////////
    // GUI PLAYER
    /////////////////////////////////////////////////////////

    private void initPlayers() {
        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnInfoListener(this);
        // reset leaves the fresh player idle, ready for setDataSource in the prepare task.
        mPlayer.reset();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        timeFormatter = new TimeFormatter();

        mPlayerMic = new MediaPlayer();
        // Only the mic player gets a completion listener, so the end of the mic recording drives
        // the reset to the start.
        mPlayerMic.setOnCompletionListener(this);
        mPlayerMic.setOnErrorListener(this);
        mPlayerMic.setOnPreparedListener(this);
        mPlayerMic.setOnSeekCompleteListener(this);
        mPlayerMic.setOnInfoListener(this);
        mPlayerMic.reset();
        mPlayerMic.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }


    /////////////////////////////////////////////////////////
    //  PLAY AGAIN
    /////////////////////////////////////////////////////////


    private void playAgain() {
        // Shows the spinner and hides the play button while loading; the prepare task restores
        // them once it succeeds.
        if (!isLoad) {
            isLoad = true;
            view_player.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            buttonPlayControll.setVisibility(View.GONE);
            SongListTask songListTask = new SongListTask(new SongListTask.ResultListener() {
                @Override
                public void onSongLoaded(int status, DetailedInfoBean item, ArrayList<LyricLine> list) {
                    // The flag is cleared on every result, success or failure, so the user can
                    // retry.
                    isLoad = false;
                    if (status == 200) {
                        ToneButtonListener toneButtonListener = new ToneButtonListener(context, 3, item);
                        toneButtonListener.playOriginalTone();
                        nameSong = item.getSecond();
                        mediaFileLengthInMilliseconds = item.getCounter();

                    } else {
                        Toast.makeText(context, "Error Data", Toast.LENGTH_SHORT).show();
                    }
                }
            }, indexKara, context);
            songListTask.execute();
        }
    }


    /////////////////////////////////////////////////////////
    // PLAYER TONE BEAT
    /////////////////////////////////////////////////////////


    public void playToneBeat(int index, String _url) {
        // Stores the URL before playKaraoke, because the background task reads urlwav when it
        // runs.
        this.urlwav = _url;
        playKaraoke();
        buttonMix.setVisibility(View.VISIBLE);
    }

    private void playKaraoke() {
        // Stops any running UI loop and resets both players, so a new track can be loaded over an
        // old one without an illegal-state error from setDataSource.
        mHandlerPlayer.removeCallbacks(mUpdateTimeTask);
        mPlayer.reset();
        mPlayerMic.reset();
        // Without a network the player area is hidden again and nothing is prepared, since both
        // sources are URLs.
        if (NetworkUtil.isNetworkAvailable(context)) {
            new loadMp3Player().execute();

        } else {
            view_player.setVisibility(View.INVISIBLE);
            Toast.makeText(context, getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
        }
    }


    /////////////////////////////////////////////////////////
    //  SYNC PLAYER
    /////////////////////////////////////////////////////////

    public void updateProgressBar() {
        // Starts the UI loop after 100 ms; callers remove earlier posts first so only one loop
        // runs.
        mHandlerPlayer.postDelayed(mUpdateTimeTask, 100);
    }

    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {

            // Position comes from the mic player because it is the one whose completion is
            // handled; both players are seeked together, so one clock is enough.
            long totalDuration = mediaFileLengthInMilliseconds;
            long currentDuration = 0;

            try {
                // The player may be reset or released between posts; on an illegal-state error the
                // label simply shows zero.
                currentDuration = mPlayerMic.getCurrentPosition();
            } catch (IllegalStateException e) {
            }

            tv_total_time.setText(timeFormatter.formatTime(totalDuration) + "");
            tv_current_time.setText(timeFormatter.formatTime(currentDuration) + "");

            // The loop re-posts itself only while the formatted total and current times differ.
            // Once the mic position reaches the song length as displayed, the strings match and
            // the loop ends by itself.
            if (!timeFormatter.formatTime(totalDuration).equalsIgnoreCase(timeFormatter.formatTime(currentDuration))) {
                int progress = timeFormatter.getProgressPercentage(currentDuration, totalDuration);

                seekBar.setProgress(progress);
                mHandlerPlayer.postDelayed(this, 100);
            }
        }
    };


    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Returning false leaves info events to the player's default handling.
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false means the error is not marked handled, so the player also calls the
        // completion listener, which rewinds it.
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the loop while the user drags so updates do not fight the thumb.
        mHandlerPlayer.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mHandlerPlayer.removeCallbacks(mUpdateTimeTask);

        // The length is cast to int because seekTo takes an int; this holds for any song shorter
        // than about 24 days.
        int totalDuration = (int) mediaFileLengthInMilliseconds;
        int currentPosition = timeFormatter.progressToPosition(seekBar.getProgress(), totalDuration);

        // Both players are moved to the same position so the voice stays in line with the track.
        mPlayerMic.seekTo(currentPosition);
        mPlayer.seekTo(currentPosition);

        // Restarts the single UI loop after the seek.
        updateProgressBar();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Runs when the mic recording ends: it rewinds both players and pauses the backing track,
        // so the next play tap starts both from zero.
        Logger.info("Mainpart12", "onCompletion " + mPlayer.isPlaying());

        buttonPlayControll.setImageResource(R.drawable.img_btn_play);
        seekBar.setProgress(0);
        tv_current_time.setText("0:00");

        mPlayer.seekTo(0);
        mPlayer.pause();

        mPlayerMic.seekTo(0);

    }

    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each player is stopped, reset and released once, and the field is set to null so later
        // null checks see it is gone.
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }

        if (mPlayerMic != null) {
            mPlayerMic.stop();
            mPlayerMic.reset();
            mPlayerMic.release();
            mPlayerMic = null;
        }

        // Removing the pending runnable stops the loop from touching released players after
        // destroy.
        if (mHandlerPlayer != null) {
            mHandlerPlayer.removeCallbacks(mUpdateTimeTask);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses both only if the backing track is playing; the button image is switched back to
        // play.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayerMic.pause();
            buttonPlayControll.setImageResource(R.drawable.img_btn_play);
        }
    }


    /////////////////////////////////////////////////////////
    // DOWNLOAD
    /////////////////////////////////////////////////////////

    private void downloadFileTrack() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(getString(R.string.str_add_download_running));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling the dialog asks GroundyManager to cancel the queued task and shows a toast
        // once the cancel result arrives.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mTaskHandler != null) {
                    mTaskHandler.cancel(ActivityEditerQuality.this, 0, new GroundyManager.SingleCancelListener() {
                        @Override
                        public void onCancelResult(long taskId, int result) {
                            Toast.makeText(ActivityEditerQuality.this,
                                    R.string.download_cancelled, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        mProgressDialog.show();

        // Queues DownloadTask with urlwav; progress, success and failure reach the annotated
        // methods of mCallback.
        mTaskHandler = Groundy.create(DownloadTask.class).callback(mCallback)
                .arg(DownloadTask.PARAM_URL, urlwav).queueUsing(this);

    }

    /**
     * Called only after a successful download, just before the service starts.
     */
    private void setTrackPath() {
        // Only builds the path (external storage root + AppConfig.tempRecordPath + "temp_track.wav");
        // no file is written here.
        pathWaTrack = Environment.getExternalStorageDirectory().toString() + AppConfig.tempRecordPath + "temp_track.wav";
    }


    /**
     * Reads pathWaTrack, so setTrackPath must run first.
     */
    private void strartServiceMixSound(Context ct, String nameSong) {
        Intent _intent = new Intent(ct, MyServiceMixSounds.class);
        _intent.putExtra("nameSong", nameSong);
        _intent.putExtra("pathWaTrack", pathWaTrack);
        _intent.putExtra("urlsoundMic", urlsoundMic);
        ct.startService(_intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonMix:
                // A non-empty urlwav shows a track has been received, so a download can start;
                // otherwise the user is told to play it back first.
                if (urlwav.length() > 0) {
                    downloadFileTrack();
                } else {
                    Toast.makeText(context, "Bạn cần nghe lại trước.", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonPlayAgain:
                playAgain();
                break;
            case R.id.button_player:

                // One button toggles both players together, so they stay paused or playing as a
                // pair.
                if (mPlayer.isPlaying()) {
                    if (mPlayer != null) {

                        mPlayer.pause();
                        mPlayerMic.pause();
                        buttonPlayControll.setImageResource(R.drawable.btn_play);
                        Logger.log("Player ", "Pause");
                    }

                } else {
                    if (mPlayer != null) {

                        mPlayer.start();
                        mPlayerMic.start();

                        buttonPlayControll.setImageResource(R.drawable.btn_pause);
                        Logger.log("Player ", "Play");
                    }

                }
                break;

        }

    }

    /**
     * Set by the first back press and cleared by a delayed runnable 2000 ms later.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag and shows the toast; a second press at 1500 ms
        // finds it true and leaves. A second press at 2500 ms finds it cleared and starts the
        // cycle again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.str_exit_press), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * prepare() blocks, so both players are prepared off the UI thread, one after the other.
     * Errors are printed and reported to the user.
     */
    class loadMp3Player extends AsyncTask<Void, Integer, Void> {
        /**
         * True only when both players prepared without an exception; onPostExecute reads it on the
         * UI thread.
         */
        private boolean prepared = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view_player.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Local copies guard the null check against the fields being cleared in onDestroy
            // while this runs.
            MediaPlayer player = mPlayer;
            MediaPlayer playerMic = mPlayerMic;
            try {
                if (player != null && playerMic != null) {

                    // The backing track is prepared first; if it throws, the mic player is never
                    // touched and prepared stays false.
                    player.setDataSource(urlwav);
                    player.prepare();

                    playerMic.setDataSource(urlsoundMic);
                    playerMic.prepare();
                    prepared = true;

                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The area is hidden first and shown again only on success, so a failure leaves no
            // half-ready controls.
            view_player.setVisibility(View.GONE);
            if (!prepared) {
                // A null mPlayer means the activity was destroyed during preparation, so no toast
                // is shown.
                if (mPlayer != null) {
                    Toast.makeText(context, "Error Data", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            try {
                if (mPlayer != null) {
                    view_player.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    buttonPlayControll.setVisibility(View.VISIBLE);
                    // Both start back to back after both are prepared, which keeps their start
                    // times as close as this code allows.
                    mPlayer.start();
                    mPlayerMic.start();
                    buttonPlayControll.setImageResource(R.drawable.btn_pause);
                    updateProgressBar();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Plain object whose annotated methods Groundy calls by reflection for DownloadTask events,
     * matched by the annotations and not by method names.
     */
    private final Object mCallback = new Object() {

        @OnProgress(DownloadTask.class)
        public void onDownloadProgress(@Param("com.telly.groundy.key.PROGRESS") int progress) {
            // Integer.MIN_VALUE is a marker for unknown progress and switches the dialog to
            // indeterminate, not a real percentage.
            if (progress == Integer.MIN_VALUE) {
                mProgressDialog.setIndeterminate(true);

            } else {
                mProgressDialog.setProgress(progress);
            }
        }

        @OnSuccess(DownloadTask.class)
        public void onDownloadSuccess() {
            mProgressDialog.dismiss();
            // The path is built here so it exists before strartServiceMixSound puts it in the
            // intent; nameSong comes from the earlier song load.
            setTrackPath();
            strartServiceMixSound(context, nameSong);
        }

        @OnFailure(DownloadTask.class)
        public void onDownloadFailure(@Param("com.telly.groundy.key.ERROR") String errorMessage) {
            // Shows the task's error message, then closes the dialog so the user can try the mix
            // again.
            Toast.makeText(ActivityEditerQuality.this, errorMessage, Toast.LENGTH_LONG).show();
            mProgressDialog.dismiss();
        }
    };


}

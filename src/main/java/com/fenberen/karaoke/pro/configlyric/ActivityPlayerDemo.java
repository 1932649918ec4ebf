/*
 * Plays the selected beat with karaoke lyrics and offers a form that uploads the synced lyrics
 * with the user's name and phone. On create, parseLyricsJson runs on a worker thread and turns the
 * lyric JSON into phrases of at most five words. LoadMediaTask then prepares the audio and starts
 * it. From there showNextPhrase and the self-reposting lyricUpdater show two alternating rows,
 * each a full-phrase line plus a line that grows word by word as playback passes each word's
 * start. progressUpdater ticks every 100 ms for the seek bar, time labels and a countdown before
 * the first phrase, and a drag on the bar rebuilds lyric state through seekToTime.
 */
package com.fenberen.karaoke.pro.configlyric;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.ActivityUpdateBeat;
import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.config.MyAnimation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Counters;
import unnamed.AppConfig;
import unnamed.LyricUtils;
import unnamed.Logger;
import unnamed.FontHelper;
import unnamed.AppPrefs;
import unnamed.LyricsParser;
import unnamed.Base64Utils;
import unnamed.LyricWord;
import unnamed.LyricLine;
import unnamed.TimeFormatter;

/**
 * Acts as its own listener for player events, clicks and seek bar drags, so one instance holds all
 * playback and lyric state, and every callback below runs on the main thread.
 */
@SuppressLint("ShowToast")
public class ActivityPlayerDemo extends Activity
        implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Fixed at 1.5 here rather than read from preferences; bindViews passes it to
     * FontHelper.applyUserFont for the four lyric views.
     */
    private float lyricTextScale;
    /**
     * Read from AppPrefs.getGioiTinh; when false the icons only ever show the both-singer image
     * that showNextPhrase and the reset paths set unconditionally.
     */
    private boolean showSingerIcons;
    private Context context = this;
    private ImageButton playButton;
    private RelativeLayout controllerLayout;
    private RelativeLayout upbeatLayout;

    private EditText nameInput;
    private EditText sdtInput;
    private EditText sdtConfirmInput;
    private MediaPlayer mediaPlayer;
    private LinearLayout loadingLayout;
    private SeekBar progressBar;
    private TextView loadingText, currentDurationLabel, totalDurationLabel, titleText;
    private TextView authorText, readyText, nextStep4ButtonPlaceholder;
    /**
     * Each row pairs a lower view holding the whole phrase in lyricColor with a higher view that
     * lyricUpdater fills word by word in the singer's color; row 1 uses the views ending in 1, row
     * 2 those ending in 2.
     */
    private TextView lowerLyricText1;//phần trên cùng
    private TextView lowerLyricText2;//phần dưới cùng

    private TextView higherLyricText1;//phần trên cùng (bài hát chạy)

    private TextView higherLyricText2;//phần dưới cùng (bài hát chạy)

    private ImageView singerIcon1;
    private ImageView singerIcon2;

    /**
     * Words of the phrase now being sung, set from phrases by showNextPhrase.
     */
    private ArrayList<LyricWord> currentWords;
    /**
     * Texts of the current phrase's words in order; lyricUpdater appends entry wordIndex to the
     * sung line and then blanks it, and the list's size marks the last real column of wordTimes.
     */
    private ArrayList<String> lyricLines;
    private String currentSex;
    /**
     * Drives progressUpdater; both handlers are created with the activity on the main thread, so
     * their runnables may touch views directly.
     */
    private Handler uiHandler = new Handler();
    /**
     * Drives lyricUpdater, which reposts itself on this handler until the lyrics end or a caller
     * removes it.
     */
    final Handler lyricHandler = new Handler();
    private int lyricColor;
    private TimeFormatter timeFormatter;
    /**
     * Index of the next phrase showNextPhrase will load, so after a call it is one past the phrase
     * being sung. Its parity picks the rows: odd sings on row 1 and previews on row 2, even the
     * reverse. onClick treats 0 as lyrics not started.
     */
    private int phraseIndex = 0;
    private int maleColor, femaleColor, bothColor;
    /**
     * Playback position at which lyricUpdater writes the following phrase into the idle row;
     * showNextPhrase sets it to the current phrase's midpoint and lyricUpdater sets it to 1000000
     * once written, so the write happens once per phrase.
     */
    private long refreshTime = 0;
    /**
     * Start in ms of the following phrase's first word, or 0 when the current phrase is the last;
     * the current phrase's last word ends there.
     */
    private long nextStartTime = 0;
    /**
     * Row 0 holds each word's start and row 1 its end in ms; one spare column of zeros past the
     * last word lets lyricUpdater read index wordIndex after every word is shown without leaving
     * the array.
     */
    private long[][] wordTimes = null;
    /**
     * Word texts of the following phrase, joined into the preview line when refreshTime is
     * reached.
     */
    private ArrayList<String> nextLyricLines;
    /**
     * nextSex is the following phrase's singer code, set to "b" when none follows; partMp3Path is
     * the audio path taken from AppConfig.selectedBeat and handed to setDataSource.
     */
    private String nextSex, partMp3Path;
    /**
     * Set by seekToTime so that the next showNextPhrase posts a fresh lyricUpdater run after the
     * old one was removed; showNextPhrase clears it.
     */
    private boolean seekedToEnd = false;
    /**
     * Display phrases built by parseLyricsJson, each with at most five words and a singer code; an
     * empty list closes the screen in loadSong.
     */
    private ArrayList<LyricLine> phrases;
    private MyAnimation animation;
    private TextView upbeatNameLabel, upbeatSdtLabel, upbeatSdtLabel1, upbeatTitleLabel, upbeatNotifyLabel;
    /**
     * Counts finished seek bar drags; only logged.
     */
    private int touchCount = 0;
    /**
     * Song length in ms from AppConfig.selectedBeat.getCounter(), used for the total label, the
     * progress percentage and mapping the bar back to a position, rather than the player's own
     * duration.
     */
    private long totalDurationMs = 0;

    /**
     * From the "isSynDone" intent extra; when false bindViews disables the button that opens the
     * upload form.
     */
    private boolean synced = false;
    /**
     * lyricJson is the extracted lyric source, kept so sendUpbeatRequest can send it; name and
     * phone are set by submitUpbeat once they pass its checks.
     */
    private String upbeatSdt, upbeatName, lyricJson;

    /**
     * Must run before bindViews, which applies lyricColor and lyricTextScale to the lyric views.
     */
    private void loadSettings() {
        maleColor = AppPrefs.getColorMale(ActivityPlayerDemo.this);
        femaleColor = AppPrefs.getColorFemale(ActivityPlayerDemo.this);
        bothColor = AppPrefs.getColorBoth(ActivityPlayerDemo.this);
        lyricColor = AppPrefs.getColorBackground(ActivityPlayerDemo.this);
        lyricTextScale = 1.5f;
        showSingerIcons = AppPrefs.getGioiTinh(ActivityPlayerDemo.this);
    }

    /**
     * Reacquires the lock that onPause released; the isHeld check matters because wake locks count
     * acquisitions by default, and onCreate has already acquired it before the first resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Pauses audio but leaves lyricUpdater and progressUpdater posted; they keep reading the
     * paused position, so the lyrics stay in step on resume. Any exception from the player is
     * printed and ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.img_btn_play);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting mediaPlayer to null is what the background tasks test: loadSong's onPostExecute and
     * LoadMediaTask both leave the player alone once it is null.
     */
    @SuppressLint("Wakelock")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock if it is still held.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        // The player is stopped, reset and released, in that order, before the reference is
        // dropped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (uiHandler != null) {
            // Both loops are removed because each would otherwise call getCurrentPosition on the
            // now null player.
            uiHandler.removeCallbacks(progressUpdater);
        }
        if (lyricHandler != null) {
            lyricHandler.removeCallbacks(lyricUpdater);
        }

    }

    protected PowerManager.WakeLock wakeLock;

    /**
     * Order matters: loadSettings feeds bindViews, bindViews finds playButton for layoutPlayButton
     * and the layouts loadSong uses, and initMediaPlayer must run before loadSong so its
     * onPostExecute finds a player.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSettings();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getPackageName());
        wakeLock.acquire();
        // The window flag keeps the screen on alongside the dim wake lock acquired above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_player_demo);
        bindViews();
        layoutPlayButton();
        initMediaPlayer();
        loadSong();
    }

    /**
     * True once playback has passed the first phrase's first word; showCountdown then does nothing
     * until a seek, the end of the song or a new media load clears it.
     */
    private boolean countdownShown = false;

    /**
     * Called every 100 ms by progressUpdater with the first phrase. With a first word at 10000 ms,
     * s3 = 8500, s2 = 7000 and s1 = 5500, so the label reads 4 from 4000 to 5500, 3 until 7000, 2
     * until 8500 and 1 until 10000, then hides.
     */
    private void showCountdown(LyricLine phrase) {
        if (!countdownShown) {
            long nextStartS = (long) phrase.getWords().get(0).getStartTime();
            long s3 = nextStartS - 1500;
            long s2 = s3 - 1500;
            long s1 = s2 - 1500;

            // s1 = start - 4500, so a song whose first word starts at or before 7500 ms shows no
            // countdown at all.
            if (s1 > 3000) {

                // Made visible on every tick once the song qualifies, even before the first window
                // opens, in which case it keeps whatever text it has.
                readyText.setVisibility(View.VISIBLE);
                long cd2 = mediaPlayer.getCurrentPosition();
                long cd3 = mediaPlayer.getCurrentPosition();
                long cd4 = mediaPlayer.getCurrentPosition();
                long cd5 = mediaPlayer.getCurrentPosition();

                if ((s1 - 1500) < cd5 && cd5 < s1) {
                    readyText.setText("Chuẩn Bị 4...");
                }
                if (s1 <= cd4 && cd4 < s2) {
                    readyText.setText("Chuẩn Bị 3...");
                    readyText.setTextColor(0xFF8EDF2B);
                }
                if (s2 <= cd3 && cd3 < s3) {
                    readyText.setText("Chuẩn Bị 2...");
                    readyText.setTextColor(0xFFD9DF2B);
                }
                if (s3 <= cd2 && cd2 < nextStartS) {
                    readyText.setText("Chuẩn Bị 1...");
                    readyText.setTextColor(0xFFDF2B2B);
                }

                // Only a position strictly after the first word ends the countdown; the label is
                // hidden and given its resting text and color so a later run starts from them.
                if (cd2 > nextStartS) {
                    countdownShown = true;
                    readyText.setTextColor(0xFF2B7FDF);
                    readyText.setVisibility(View.GONE);
                    readyText.setText("(Chuẩn Bị Thể Hiện :))");
                }

            }
        }
    }

    /**
     * Runs on a worker thread from loadSong. The source holds a "content" value whose text is JSON
     * with a "lines" array; each line has a singer code "sex" and a "words" array whose entries
     * give "text", "stringTime" and "startTime" in seconds, multiplied by 1000 below to get ms. An
     * exception is printed and the phrases built so far are kept.
     */
    private void parseLyricsJson() {
        try {
            // A new list for each load, so a failed parse leaves it empty or partial rather than
            // holding old phrases.
            phrases = new ArrayList<LyricLine>();
            LyricsParser k = new LyricsParser(context);
            lyricJson = k.extractContent(ActivityUpdateBeat.lyricSource);
            String rawContent = new JSONObject(lyricJson).getString("content");
            JSONObject jsonObj = new JSONObject(rawContent);
            String lyrics = jsonObj.getString("lines");
            JSONArray linesArray = new JSONArray(lyrics);
            for (int i = 0; i < linesArray.length(); i++) {
                JSONObject scrollpart = linesArray.getJSONObject(i);
                String lines1 = scrollpart.getString("words");
                JSONArray words = new JSONArray(lines1);

                // Words are cut into phrases of five. With 11 words, fullGroups is 2 and remainder
                // 1, so the step below drops to one full group and words 5 to 10 become two
                // phrases of three. With 7 words the result is 5 + 2, a one-word line stays one
                // phrase, and an empty line yields none.
                int wordCount = words.length();
                int fullGroups = wordCount / 5;
                int remainder = wordCount % 5;
                boolean lastTwoInSameGroup = false;

                // Nhóm dư chỉ 1 từ → gộp với nhóm 5 từ cuối rồi chia đôi
                if (remainder > 0 && remainder < 2 && fullGroups > 0) {
                    lastTwoInSameGroup = true;
                    fullGroups--;
                }

                // Tạo từng nhóm 5 từ
                for (int i2 = 0; i2 < fullGroups; i2++) {
                    LyricLine phrase = new LyricLine();
                    phrase.setSex(scrollpart.getString("sex"));

                    ArrayList<LyricWord> wordsList = new ArrayList<LyricWord>();
                    // Group i2 takes words i2*5 through i2*5+4.
                    for (int j = i2 * 5; j < i2 * 5 + 5; j++) {
                        JSONObject wordpart = words.getJSONObject(j);
                        LyricWord word = new LyricWord();
                        word.setStringTime(wordpart.getString("stringTime"));
                        word.setStartTime(Double.parseDouble(wordpart.getString("startTime")) * 1000);
                        word.setText(wordpart.getString("text"));
                        wordsList.add(word);
                    }
                    // The list returned by LyricUtils.splitLyricsByTime, not wordsList itself,
                    // becomes the phrase's words; the same holds for the other groups below.
                    ArrayList<LyricWord> groupOfFive = LyricUtils.splitLyricsByTime(wordsList);
                    phrase.setWords(groupOfFive);
                    phrases.add(phrase);
                }

                if (lastTwoInSameGroup == true) {

                    // Chia 6 từ cuối thành hai nửa
                    int u = (remainder + 5) / 2;

                    // remainder is always 1 when this branch runs, so u = (1 + 5) / 2 = 3: the
                    // first half takes three words from fullGroups*5 and the second the last
                    // three.
                    LyricLine phrase1 = new LyricLine();
                    phrase1.setSex(scrollpart.getString("sex"));
                    ArrayList<LyricWord> wordsList1 = new ArrayList<LyricWord>();
                    for (int j = fullGroups * 5; j < fullGroups * 5 + u; j++) {
                        JSONObject wordpart = words.getJSONObject(j);
                        LyricWord word = new LyricWord();
                        word.setStringTime(wordpart.getString("stringTime"));
                        word.setStartTime(Double.parseDouble(wordpart.getString("startTime")) * 1000);
                        word.setText(wordpart.getString("text"));
                        wordsList1.add(word);
                    }
                    ArrayList<LyricWord> remainingWords = LyricUtils.splitLyricsByTime(wordsList1);
                    phrase1.setWords(remainingWords);
                    phrases.add(phrase1);

                    LyricLine phrase2 = new LyricLine();
                    phrase2.setSex(scrollpart.getString("sex"));
                    ArrayList<LyricWord> wordsList2 = new ArrayList<LyricWord>();
                    // Second half: from the split point to the last word of the line.
                    for (int j = fullGroups * 5 + u; j < wordCount; j++) {
                        JSONObject wordpart = words.getJSONObject(j);
                        LyricWord word = new LyricWord();
                        word.setStringTime(wordpart.getString("stringTime"));
                        word.setStartTime(Double.parseDouble(wordpart.getString("startTime")) * 1000);
                        word.setText(wordpart.getString("text"));
                        wordsList2.add(word);
                    }
                    ArrayList<LyricWord> remainingWords2 = LyricUtils.splitLyricsByTime(wordsList2);
                    phrase2.setWords(remainingWords2);
                    phrases.add(phrase2);

                } else if (remainder > 0) {
                    // Reached with two to four leftover words, or with the single word of a
                    // one-word line that had no full group to merge with; they form one phrase.
                    LyricLine phrase2 = new LyricLine();
                    phrase2.setSex(scrollpart.getString("sex"));
                    ArrayList<LyricWord> wordsList2 = new ArrayList<LyricWord>();
                    for (int j = fullGroups * 5; j < wordCount; j++) {
                        JSONObject wordpart = words.getJSONObject(j);
                        LyricWord word = new LyricWord();
                        word.setStringTime(wordpart.getString("stringTime"));
                        word.setStartTime(Double.parseDouble(wordpart.getString("startTime")) * 1000);
                        word.setText(wordpart.getString("text"));
                        wordsList2.add(word);
                    }
                    ArrayList<LyricWord> remainingWords2 = LyricUtils.splitLyricsByTime(wordsList2);
                    phrase2.setWords(remainingWords2);
                    phrases.add(phrase2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets phrase state and stops any lyric loop, then parses on AppConfig.threadPool. Back on
     * the main thread it fills title, author, duration and audio path from AppConfig.selectedBeat
     * and calls startPlayback.
     */
    private void loadSong() {
        phraseIndex = 0;
        nextStartTime = 0;
        refreshTime = 0;
        animation.showLayout(controllerLayout);
        if (lyricHandler != null) {
            lyricHandler.removeCallbacks(lyricUpdater);
        }

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.str_upbeat_encode_json));
            }

            @Override
            protected Void doInBackground(Void... voids) {
                parseLyricsJson();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (mediaPlayer == null) {
                    return;
                }
                // No phrases means nothing to show, so the screen closes instead of playing.
                if (phrases.isEmpty()) {
                    finish();
                    return;
                }
                titleText.setText(AppConfig.selectedBeat.getSecond());
                authorText.setText(" - " + AppConfig.selectedBeat.getFourth());
                totalDurationMs = AppConfig.selectedBeat.getCounter();
                partMp3Path = AppConfig.selectedBeat.getSeventh();
                startPlayback();
            }
        }.executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Besides finding views, reads the sync flag, wires clicks to onClick and the seek bar to this
     * activity, prefills the upload form from AppPrefs and hides that form. The launching intent
     * must carry extras, since getBoolean is called on them directly.
     */
    private void bindViews() {
        Intent i = getIntent();
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle b = i.getExtras();
        // Drives the send button's state a few lines down.
        synced = b.getBoolean("isSynDone");

        animation = new MyAnimation(context);
        controllerLayout = (RelativeLayout) findViewById(R.id.mController);
        loadingLayout = (LinearLayout) findViewById(R.id.viewLoading);
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        currentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        totalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        titleText = (TextView) findViewById(R.id.titleSong);
        authorText = (TextView) findViewById(R.id.authorSong);
        readyText = (TextView) findViewById(R.id.tvReadly);
        loadingText = (TextView) findViewById(R.id.tvtitleLoading);

        nextStep4ButtonPlaceholder = (TextView) findViewById(R.id.buttonNextStep4);// button mở form gửi lyrics
        // lên server

        FontHelper.applyDefaultFont(context, readyText, 2f, true);
        findViewById(R.id.buttonBackStep2).setOnClickListener(this);
        nextStep4ButtonPlaceholder.setOnClickListener(this);
        FontHelper.applyDefaultFont(context, findViewById(R.id.buttonBackStep2), 1.1f, true);
        FontHelper.applyDefaultFont(context, nextStep4ButtonPlaceholder, 1.1f, true);

        // Without a finished sync the button shows a not-synced message in red and is disabled, so
        // the upload form can't be opened.
        if (!synced) {
            nextStep4ButtonPlaceholder.setText(getString(R.string.str_upbeat_notifiaction_not_syn));
            nextStep4ButtonPlaceholder.setTextColor(Color.RED);
            nextStep4ButtonPlaceholder.setEnabled(false);
        }

        FontHelper.applyDefaultFont(context, titleText, 1, true);
        FontHelper.applyDefaultFont(context, authorText, 1, false);
        FontHelper.applyDefaultFont(context, currentDurationLabel, 1, true);
        FontHelper.applyDefaultFont(context, totalDurationLabel, 1, true);
        // load text TextView Room
        lowerLyricText1 = (TextView) findViewById(R.id.tv_lower_1);
        higherLyricText1 = (TextView) findViewById(R.id.tv_hight_1);
        singerIcon1 = (ImageView) findViewById(R.id.icon_singer1);
        lowerLyricText2 = (TextView) findViewById(R.id.tv_lower_2);
        higherLyricText2 = (TextView) findViewById(R.id.tv_hight_2);
        singerIcon2 = (ImageView) findViewById(R.id.icon_singer_2);

        FontHelper.applyUserFont(context, lowerLyricText1, lyricTextScale, true);
        FontHelper.applyUserFont(context, higherLyricText1, lyricTextScale, true);
        FontHelper.applyUserFont(context, lowerLyricText2, lyricTextScale, true);
        FontHelper.applyUserFont(context, higherLyricText2, lyricTextScale, true);
        // set color view Lyric
        lowerLyricText1.setTextColor(lyricColor);
        lowerLyricText2.setTextColor(lyricColor);
        progressBar = (SeekBar) findViewById(R.id.songProgressDemo);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        // Update Beat Interfaces
        upbeatLayout = (RelativeLayout) findViewById(R.id.viewUpBeat);
        upbeatLayout.setVisibility(View.GONE);
        upbeatTitleLabel = (TextView) findViewById(R.id.tvTitle);
        upbeatNameLabel = (TextView) findViewById(R.id.tvNameUpbeat);
        upbeatSdtLabel = (TextView) findViewById(R.id.tvSDTUpbeat);
        upbeatSdtLabel1 = (TextView) findViewById(R.id.tvSDTUpbeat1);
        upbeatNotifyLabel = (TextView) findViewById(R.id.tvNotifiUpbeat);
        findViewById(R.id.buttonClose).setOnClickListener(this);
        findViewById(R.id.buttonSendBeat).setOnClickListener(this);
        nameInput = (EditText) findViewById(R.id.edtUserUpbeat);
        sdtInput = (EditText) findViewById(R.id.edtSdtUpbeat);
        sdtConfirmInput = (EditText) findViewById(R.id.edtSdtUpbeat1);

        // Both phone fields start from the same saved value, so a returning user passes the match
        // check in submitUpbeat without retyping.
        nameInput.setText(AppPrefs.getUserUpbeat(context));
        sdtInput.setText(AppPrefs.getUserSdtUpbeat(context));
        sdtConfirmInput.setText(AppPrefs.getUserSdtUpbeat(context));

        FontHelper.applyDefaultFont(context, upbeatTitleLabel, 1.2f, true);
        FontHelper.applyDefaultFont(context, upbeatNameLabel, 1, false);
        FontHelper.applyDefaultFont(context, upbeatSdtLabel, 1, true);
        FontHelper.applyDefaultFont(context, upbeatSdtLabel1, 1, true);
        FontHelper.applyDefaultFont(context, upbeatNotifyLabel, 1, true);
        FontHelper.applyDefaultFont(context, nameInput, 1f, true);
        FontHelper.applyDefaultFont(context, sdtInput, 1f, true);
        FontHelper.applyDefaultFont(context, sdtConfirmInput, 1f, true);
        FontHelper.applyDefaultFont(context, findViewById(R.id.buttonClose), 1.1f, true);
        FontHelper.applyDefaultFont(context, findViewById(R.id.buttonSendBeat), 1.1f, true);

    }

    /**
     * Sizes the play button from the shorter screen side. On a 720 x 1280 screen, size = 720 / 11
     * = 65 and the button is 130 px square; ALIGN_PARENT_LEFT pins it to the left edge while
     * CENTER_IN_PARENT still centers it vertically.
     */
    private void layoutPlayButton() {
        int shortSide = Counters.screenHeight;
        if (Counters.screenHeight > Counters.screenWidth) {
            shortSide = Counters.screenWidth;
        }
        int size = shortSide / 11;
        int sizemenu = size * 2;
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(sizemenu, sizemenu);
        params4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params4.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        playButton.setLayoutParams(params4);
    }

    /**
     * Reposts itself with no delay, so it reruns whenever the main thread is free. Each run
     * reveals at most one word: once the position reaches wordTimes[0][wordIndex], inside the
     * word's span or past its end, that word is appended to the sung line. At the spare column
     * both times are 0 and wordIndex equals the list size, so nothing more is appended.
     */
    private Runnable lyricUpdater = new Runnable() {
        @Override
        public void run() {
            long currentPosition = mediaPlayer.getCurrentPosition();
            StringBuilder lyrics = new StringBuilder();
            if (currentPosition >= wordTimes[0][wordIndex] && currentPosition <= wordTimes[1][wordIndex]) {
                if (wordIndex <= lyricLines.size() - 1) {
                    // phraseIndex is already one past the current phrase, so an even value means
                    // the current phrase sits on row 2.
                    if (phraseIndex % 2 == 0) {
                        higherLyricText2.append(lyricLines.get(wordIndex));
                    } else {
                        higherLyricText1.append(lyricLines.get(wordIndex));
                    }
                    lyricLines.set(wordIndex, "");
                    wordIndex++;
                }
            } else if (currentPosition > wordTimes[1][wordIndex]) {
                if (wordIndex <= lyricLines.size() - 1) {
                    if (phraseIndex % 2 == 0) {
                        higherLyricText2.append(lyricLines.get(wordIndex));
                    } else {
                        higherLyricText1.append(lyricLines.get(wordIndex));
                    }
                    lyricLines.set(wordIndex, "");
                    wordIndex++;
                }
            }
            /**
             * set next phrase room 1
             **/
            {
                // Reached at the midpoint of the current phrase; the following phrase then appears
                // in the row that is not being sung.
                if (refreshTime <= currentPosition) {
                    // Sentinel far past any position in ms, so the preview is written once per
                    // phrase until showNextPhrase sets a new midpoint.
                    refreshTime = 1000000;
                    for (int i = 0; i < nextLyricLines.size(); i++) {
                        lyrics.append(nextLyricLines.get(i));
                    }
                    // Parity is reversed from the sung line: with phraseIndex 1 the current phrase
                    // is on row 1 and the preview goes to lowerLyricText2.
                    if (phraseIndex % 2 == 0) {
                        lowerLyricText1.setText(lyrics.toString());
                        // Singer codes: "m" is male, "f" female, anything else, including "b",
                        // both.
                        if (nextSex.equalsIgnoreCase("m")) {
                            if (showSingerIcons) {
                                singerIcon1.setImageResource(R.drawable.icon_male_singer);
                            }
                        } else if (nextSex.equalsIgnoreCase("f")) {
                            if (showSingerIcons) {
                                singerIcon1.setImageResource(R.drawable.icon_female_singer);
                            }

                        } else {
                            if (showSingerIcons) {
                                singerIcon1.setImageResource(R.drawable.icon_both_singer);
                            }
                        }

                    } else {
                        lowerLyricText2.setText(lyrics.toString());

                        if (nextSex.equalsIgnoreCase("m")) {
                            if (showSingerIcons) {
                                singerIcon2.setImageResource(R.drawable.icon_male_singer);
                            }
                        } else if (nextSex.equalsIgnoreCase("f")) {
                            if (showSingerIcons) {
                                singerIcon2.setImageResource(R.drawable.icon_female_singer);
                            }
                        } else {
                            if (showSingerIcons) {
                                singerIcon2.setImageResource(R.drawable.icon_both_singer);
                            }
                        }
                    }

                }
            }
            // The post comes before the end check on purpose: after the last phrase the
            // removeCallbacks below cancels this very post and ends the loop, while after other
            // phrases it keeps exactly one loop running.
            lyricHandler.postDelayed(this, 0);
            // Compares against the end time of the last real word, column lyricLines.size() - 1,
            // not the spare one.
            if (wordTimes[1][lyricLines.size() - 1] <= currentPosition) {
                if (phraseIndex < phrases.size()) {
                    showNextPhrase();

                } else {
                    lyricHandler.removeCallbacks(lyricUpdater);
                    higherLyricText1.setText("");
                    lowerLyricText1.setText("");
                    higherLyricText2.setText("");
                    lowerLyricText2.setText("");
                }

            }
        }
    };
    /**
     * Next word of the current phrase to reveal; reset to 0 by showNextPhrase and advanced only by
     * lyricUpdater, up to lyricLines.size().
     */
    private int wordIndex = 0;

    /**
     * Makes phrases[phraseIndex] current and advances phraseIndex, so callers must keep
     * phraseIndex below phrases.size(). It clears the row of the previous phrase, writes the new
     * phrase's text into the other row's lower line, builds wordTimes, sets refreshTime and colors
     * the sung line and icon by singer.
     */
    private void showNextPhrase() {
        // Before the increment an even value means the previous phrase, if any, was shown on row
        // 2.
        if (phraseIndex % 2 == 0) {
            higherLyricText2.setText("");
            lowerLyricText2.setText("");
        } else {
            higherLyricText1.setText("");
            lowerLyricText1.setText("");
        }
        wordIndex = 0;
        // Both icons go back to the both-singer image; the singer check at the end sets only the
        // current row's icon.
        singerIcon1.setImageResource(R.drawable.icon_both_singer);
        singerIcon2.setImageResource(R.drawable.icon_both_singer);
        lyricLines = new ArrayList<String>();
        lyricLines.clear();
        currentWords = new ArrayList<LyricWord>();
        currentWords.clear();
        currentWords = phrases.get(phraseIndex).getWords();
        currentSex = phrases.get(phraseIndex).getSex();
        phraseIndex++;
        nextLyricLines = new ArrayList<String>();
        nextStartTime = 0;

        // Looks one phrase ahead for the preview text, its singer and the end time of the current
        // phrase's last word.
        if (phraseIndex < phrases.size()) {
            // This local shadows the field and holds the following phrase's words; it goes out of
            // scope at the end of the block, so the loop below reads the field again.
            ArrayList<LyricWord> currentWords = phrases.get(phraseIndex).getWords();
            nextSex = phrases.get(phraseIndex).getSex();
            for (int j = 0; j < currentWords.size(); j++) {
                nextLyricLines.add(currentWords.get(j).getText());
            }
            nextStartTime = (long) currentWords.get(0).getStartTime();
        } else {
            nextSex = "b";
        }

        // For words starting at 1000, 1400 and 2000 with a following phrase at 3500, row 0 becomes
        // 1000, 1400, 2000, 0 and row 1 becomes 1400, 2000, 3500, 0.
        wordTimes = new long[2][currentWords.size() + 1];
        for (int i = 0; i < currentWords.size(); i++) {
            lyricLines.add(currentWords.get(i).getText());
            // start and end time of each word
            long time1 = (long) currentWords.get(i).getStartTime();
            long timeNext = 0;
            if (i < currentWords.size() - 1) {
                timeNext = (long) currentWords.get(i + 1).getStartTime();
            } else {
                // Without a following phrase the last word is given three seconds: in the example
                // above its end would be 2000 + 3000 = 5000.
                if (nextStartTime == 0) {
                    timeNext = 3000 + time1;
                } else {
                    timeNext = nextStartTime;
                }
            }
            wordTimes[0][i] = time1;
            wordTimes[1][i] = timeNext;
        }
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < lyricLines.size(); i++) {
            str.append(lyricLines.get(i));
        }
        if (phraseIndex % 2 == 0) {
            lowerLyricText2.setText(str.toString());
        } else {
            lowerLyricText1.setText(str.toString());
        }

        // Midpoint of the phrase; in the example above (1000 + 3500) / 2 = 2250 ms.
        refreshTime = (wordTimes[0][0] + wordTimes[1][currentWords.size() - 1]) / 2;

        // Only the first phrase of a run (phraseIndex now 1) or a call after a seek starts the
        // loop; at other times lyricUpdater is already running and is the caller.
        if (phraseIndex < 2 || seekedToEnd) {
            seekedToEnd = false;
            lyricHandler.postDelayed(lyricUpdater, 0);
        }

        Logger.log("", "sexCrurent: " + currentSex + " - sexNext: " + nextSex);
        if (phraseIndex % 2 == 0) {
            if (currentSex.equalsIgnoreCase("m")) {
                higherLyricText2.setTextColor(maleColor);
                if (showSingerIcons) {
                    singerIcon2.setImageResource(R.drawable.icon_male_singer);
                }

            } else if (currentSex.equalsIgnoreCase("f")) {
                higherLyricText2.setTextColor(femaleColor);
                if (showSingerIcons) {
                    singerIcon2.setImageResource(R.drawable.icon_female_singer);
                }

            } else {
                higherLyricText2.setTextColor(bothColor);
                if (showSingerIcons) {
                    singerIcon2.setImageResource(R.drawable.icon_both_singer);
                }
            }

        } else {
            if (currentSex.equalsIgnoreCase("m")) {
                higherLyricText1.setTextColor(maleColor);
                if (showSingerIcons) {
                    singerIcon1.setImageResource(R.drawable.icon_male_singer);
                }

            } else if (currentSex.equalsIgnoreCase("f")) {
                higherLyricText1.setTextColor(femaleColor);
                if (showSingerIcons) {
                    singerIcon1.setImageResource(R.drawable.icon_female_singer);
                }
            } else {
                higherLyricText1.setTextColor(bothColor);
                if (showSingerIcons) {
                    singerIcon1.setImageResource(R.drawable.icon_both_singer);
                }
            }
        }

    }

    /**
     * Prepares mediaPlayer with partMp3Path on AppConfig.threadPool, since prepare() blocks.
     * onPostExecute then starts audio, lyrics and progress ticks, or shows an error toast when
     * preparing failed and the player still exists.
     */
    class LoadMediaTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set only after prepare() returns and read on the main thread in onPostExecute.
         */
        private boolean prepared = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Logger.log("sdfdsf", "event8");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Logger.log("sdfsdf", "partMp3: " + partMp3Path);
            try {
                // The field is read once, so the null check and the calls below use the same
                // reference.
                MediaPlayer player = mediaPlayer;
                if (player != null) {
                    player.setDataSource(partMp3Path);
                    player.prepare();
                    prepared = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            }
            Logger.log("sdfdsf", "event9");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // then start playback UI and lyrics
            loadingLayout.setVisibility(View.GONE);
            // The loading view is hidden first so it goes away on both the failure and the success
            // path.
            if (!prepared) {
                if (mediaPlayer != null) {
                    Toast.makeText(context, getString(R.string.str_upbeat_play_err), Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Clearing countdownShown lets the countdown run again for this playback.
            if (mediaPlayer != null) {
                countdownShown = false;
                mediaPlayer.start();
                showNextPhrase();
                playButton.setImageResource(R.drawable.btn_pause);
                startProgressUpdates();
            }
        }
    }


    /**
     * Registers this activity for every player callback and puts the player on the music stream.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.reset();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // progressUpdater and onStopTrackingTouch both call timeFormatter, so this must run before
        // playback starts.
        timeFormatter = new TimeFormatter();
    }

    /**
     * Checks the form before uploading: the name must be 1 to 50 characters, each phone field 1 to
     * 20, and the two phone fields must match. Each failure shows a toast and stops here.
     */
    private void submitUpbeat() {
        upbeatName = "" + nameInput.getText().toString();
        String tempSdt = "" + sdtInput.getText().toString();
        String tempSdt2 = "" + sdtConfirmInput.getText().toString();

        if (upbeatName.equalsIgnoreCase("") || upbeatName.length() > 50) {
            Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_name_err), Toast.LENGTH_SHORT).show();
            return;
        }

        if (tempSdt.equalsIgnoreCase("") || tempSdt.length() > 20) {
            Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_sdt_err), Toast.LENGTH_SHORT).show();
            return;
        }

        if (tempSdt2.equalsIgnoreCase("") || tempSdt2.length() > 20) {
            Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_sdt_err), Toast.LENGTH_SHORT).show();
            return;
        }

        // The match ignores letter case.
        if (!tempSdt.equalsIgnoreCase(tempSdt2)) {
            Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_sdt_err_1), Toast.LENGTH_SHORT).show();
            return;
        }
        upbeatSdt = tempSdt;
        // Name and phone are saved before sending, so they are kept for the next visit even if the
        // upload fails.
        AppPrefs.setUserUpbeat(context, upbeatName);
        AppPrefs.setUserSdtUpbeat(context, upbeatSdt);

        sendUpbeatRequest();
    }

    /**
     * POSTs the form to AppConfig.updateBeatUserUrl on AppConfig.threadPool and maps the outcome
     * to a code. The server's own "code" is used on HTTP 200; an empty body gives 403, any other
     * status or any exception 500.
     */
    private void sendUpbeatRequest() {
        new AsyncTask<Void, Void, Integer>() {
            private int responseCode = 200;

            @Override
            protected void onPreExecute() {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.str_start_upload));
            }

            @Override
            protected Integer doInBackground(Void... voids) {
                final String uri = AppConfig.updateBeatUserUrl;
                HttpClient httpclient = new DefaultHttpClient();
                try {
                    // Name, phone and lyric JSON go out as UTF-8 bytes in Base64 with DEFAULT
                    // flags, while the beat identifier from selectedBeat.getFirst() is sent
                    // unencoded.
                    String base64Content = Base64.encodeToString(lyricJson.getBytes("UTF-8"), Base64.DEFAULT);
                    String base64name = Base64.encodeToString(upbeatName.getBytes("UTF-8"), Base64.DEFAULT);
                    String base64sdt = Base64.encodeToString(upbeatSdt.getBytes("UTF-8"), Base64.DEFAULT);
                    HttpPost httppost = new HttpPost(uri);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
                    nameValuePairs.add(new BasicNameValuePair("parammers0", base64name));
                    nameValuePairs.add(new BasicNameValuePair("parammers1", base64sdt));
                    nameValuePairs.add(new BasicNameValuePair("parammers2", AppConfig.selectedBeat.getFirst()));
                    nameValuePairs.add(new BasicNameValuePair("parammers3", base64Content));
                    // send headers
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    HttpResponse response = httpclient.execute(httppost);
                    StatusLine statusLine = response.getStatusLine();
                    // Only an HTTP 200 response is read; the body must be a JSON array whose first
                    // object has a numeric "code" text, or parsing throws and the code becomes
                    // 500.
                    if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity entity = response.getEntity();
                        InputStream content = entity.getContent();
                        if (content != null) {
                            StringBuilder sb = new StringBuilder();
                            sb.append(Base64Utils.readStream(content));
                            JSONArray codeArr = new JSONArray(sb.toString());
                            String result = codeArr.getJSONObject(0).getString("code");
                            responseCode = Integer.parseInt(result);
                            sb.delete(0, sb.length());
                            Logger.log("tag", "REQUES_CODE: " + responseCode);
                        } else {
                            // A 200 response without a body is reported as 403.
                            responseCode = 403;
                        }
                    } else {
                        responseCode = 500;
                        Logger.log("", "statusLine : " + statusLine);
                    }

                } catch (Exception e) {
                    // Network, JSON and number parsing failures all end here with code 500.
                    responseCode = 500;
                    Logger.log("InputStream", e.getLocalizedMessage());
                } finally {
                    // The client's connections are shut down whether or not the request succeeded.
                    httpclient.getConnectionManager().shutdown();
                }
                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                super.onPostExecute(integer);
                loadingLayout.setVisibility(View.GONE);
                // 200 shows success and closes the screen; 201 gets its own failure message and
                // every other code the generic one, with the form left open.
                if (integer == HttpStatus.SC_OK) {
                    Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_done), Toast.LENGTH_LONG).show();
                    finish();
                } else if (integer == 201) {
                    Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_faild_1), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, getString(R.string.str_upbeat_notifiaction_faild), Toast.LENGTH_SHORT).show();
                }
            }
        }.executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Play toggles pause and resume; the other buttons open, submit or close the upload form, or
     * leave the screen.
     */
    @Override
    public void onClick(View targetView) {
        switch (targetView.getId()) {
            case R.id.btnPlay:
                if (mediaPlayer.isPlaying()) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.btn_play);
                    }
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.btn_pause);
                        Log.d("Player ", "Play");
                        // phraseIndex 0 means the lyrics have not begun or onCompletion reset
                        // them; starting a completed player replays from the beginning, so the
                        // lyric loop and progress ticks are started again too.
                        if (phraseIndex == 0) {
                            startProgressUpdates();
                            showNextPhrase();
                        }

                    }
                }
                break;
            case R.id.buttonNextStep4:
                animation.showLayout(upbeatLayout);
                break;
            case R.id.buttonSendBeat:
                submitUpbeat();
                break;
            case R.id.buttonClose:
                animation.hideLayoutGone(upbeatLayout);
                break;
            case R.id.buttonBackStep2:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the loading view, stops progress ticks and resets the player to its idle state, where
     * setDataSource in LoadMediaTask is allowed.
     */
    private void startPlayback() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(getString(R.string.str_wating_play_title));
        uiHandler.removeCallbacks(progressUpdater);
        mediaPlayer.reset();
        new LoadMediaTask().executeOnExecutor(AppConfig.threadPool);
    }

    /**
     * Each tick runs the countdown for the first phrase, refreshes both labels and the bar, and
     * reposts after 100 ms until the formatted current time equals the formatted total. If the
     * player throws IllegalStateException, the position shown is 0.
     */
    private Runnable progressUpdater = new Runnable() {
        public void run() {
            showCountdown(phrases.get(0));
            long totalDuration = totalDurationMs;
            long currentDuration = 0;
            try {
                currentDuration = mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
            }
            totalDurationLabel.setText("" + timeFormatter.formatTime(totalDuration));
            currentDurationLabel.setText("" + timeFormatter.formatTime(currentDuration));
            // Once the two formatted times match, the loop stops; onClick and onStopTrackingTouch
            // restart it.
            if (!timeFormatter.formatTime(totalDuration).equalsIgnoreCase(timeFormatter.formatTime(currentDuration))) {
                int progressValue = timeFormatter.getProgressPercentage(currentDuration, totalDuration);
                progressBar.setProgress(progressValue);
                uiHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Posts one run without removing any pending one, so onStopTrackingTouch removes the pending
     * run before calling this.
     */
    public void startProgressUpdates() {
        uiHandler.postDelayed(progressUpdater, 100);
    }

    @Override
    public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer arg0) {
    }

    @Override
    public void onPrepared(MediaPlayer arg0) {
    }

    /**
     * Returning false here makes the player call onCompletion after an error, so an error clears
     * the lyrics as the end of the song does.
     */
    @Override
    public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean element) {
    }

    /**
     * The buffering percentage shares the bar's 0 to 100 scale.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer pl, int percentage) {
        progressBar.setSecondaryProgress(percentage);
    }

    /**
     * Ticks stop while dragging so they don't move the thumb under the finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        uiHandler.removeCallbacks(progressUpdater);
    }

    /**
     * Seeks to the chosen point, restarts the progress ticks and clears the countdown so it can
     * run again.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        uiHandler.removeCallbacks(progressUpdater);
        touchCount++;
        countdownShown = false;

        int totalDuration = (int) totalDurationMs;
        // Progress runs 0 to 100, the max set in bindViews, and progressToPosition maps it to
        // milliseconds using the stored song duration.
        int currentPosition = timeFormatter.progressToPosition(progressBar.getProgress(), totalDuration);
        mediaPlayer.seekTo(currentPosition);
        startProgressUpdates();
        Logger.log("onStopTrackingTouch", "numberTouchSearBar = " + touchCount);
        // seekToTime may move the player a second time, to the start of the phrase that holds the
        // chosen point.
        seekToTime(currentPosition);
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        Log.i("Mainpart12", "onCompletion " + mediaPlayer.isPlaying());
        // Lyrics start again from the first phrase when play is pressed after the end.
        lyricHandler.removeCallbacks(lyricUpdater);
        phraseIndex = 0;
        playButton.setImageResource(R.drawable.img_btn_play);
        progressBar.setProgress(0);
        currentDurationLabel.setText("0:00");
        higherLyricText1.setText("");
        lowerLyricText1.setText("");
        higherLyricText2.setText("");
        lowerLyricText2.setText("");
        // Cleared so the countdown runs again when play is pressed.
        countdownShown = false;
        singerIcon1.setImageResource(R.drawable.icon_both_singer);
        singerIcon2.setImageResource(R.drawable.icon_both_singer);

    }

    // Xử lý tua bài hát
    private void seekToTime(int seekTime) {
        // Picks the first phrase whose last word starts at or after seekTime and makes it current.
        // startPhrase is that phrase's first word start, except for the last phrase or when
        // nothing matches, where it is seekTime itself.
        long endPhrase, startPhrase = 0;
        for (int i = 0; i < phrases.size(); i++) {
            ArrayList<LyricWord> currentWords1 = phrases.get(i).getWords();
            endPhrase = (long) currentWords1.get(currentWords1.size() - 1).getStartTime();
            if (i < phrases.size() - 1) {
                startPhrase = (long) currentWords1.get(0).getStartTime();
            } else {
                startPhrase = seekTime;
            }
            // With phrases spanning 12000 to 15000, 16000 to 19000 and 20000 to 23000 ms, a seek
            // to 17500 picks phrase 1 and startPhrase 16000.
            if (endPhrase >= seekTime) {
                phraseIndex = i;
                Logger.log("postion: " + phraseIndex, "currentPosition:" + seekTime + " TimeStart: " + endPhrase);
                break;
            } else if (i >= phrases.size() - 1) {
                // Past every phrase: phraseIndex ends at phrases.size(), so no lyrics are shown
                // and startPhrase stays seekTime.
                phraseIndex = i + 1;
                seekedToEnd = true;
            }
        }
        higherLyricText1.setText("");
        lowerLyricText1.setText("");
        higherLyricText2.setText("");
        lowerLyricText2.setText("");

        // In the example above, 17500 plays from 16000 and 5000 stays at 5000 because it is more
        // than 500 ms before phrase 0. 11800 jumps to 12000, and 30000 stays at 30000.
        long time = (phraseIndex == 0 && seekTime < startPhrase - 500) ? seekTime : startPhrase;
        mediaPlayer.seekTo((int) time);
        // The running lyric loop (or none, if it stopped after the last phrase) is replaced by one
        // new run.
        lyricHandler.removeCallbacks(lyricUpdater);
        // Makes the showNextPhrase below post a fresh lyricUpdater run in place of the one just
        // removed.
        seekedToEnd = true;
        if (phraseIndex < phrases.size()) {
            showNextPhrase();
        } else {
            // No phrase remains after the chosen point, so only the icons are reset and no lyric
            // loop runs.
            singerIcon1.setImageResource(R.drawable.icon_both_singer);
            singerIcon2.setImageResource(R.drawable.icon_both_singer);
        }
    }

}

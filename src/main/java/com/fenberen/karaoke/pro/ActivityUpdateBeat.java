/*
 * Runs a step-by-step editor that turns a beat's plain lyric into word-timed karaoke lyrics. The
 * lyric text from AppConfig.selectedBeat is edited, then parsed by LyricsParser into the static
 * wordList shown in a list. The sync step streams the beat's audio through a MediaPlayer prepared
 * in PrepareAudioTask. Each sync tap stamps the next word with the playback position, while six
 * text views show a sliding window of nearby words. A Runnable on the main-thread Handler
 * refreshes the time label and seek bar every 100 ms, and the final step serializes wordList into
 * the static lyricSource and opens ActivityPlayerDemo.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.config.MyAnimation;
import com.fenberen.karaoke.pro.configlyric.ActivityPlayerDemo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimationHelper;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.FontHelper;
import unnamed.LyricLine;
import unnamed.LyricsGenderAdapter;
import unnamed.LyricsParser;
import unnamed.NetworkUtil;
import unnamed.TimeFormatter;

/**
 * Implements every MediaPlayer callback that initPlayer registers, plus the click listener shared
 * by all step buttons, so the activity is the single target for both.
 */
@SuppressLint("ClickableViewAccessibility")
public class ActivityUpdateBeat extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
		View.OnClickListener {

	/**
	 * Bound to this activity when it is constructed; used wherever a Context is needed, and cast
	 * to Activity for the adapter.
	 */
	private Context context = this;
	private TextView showPlayButton;

	private RelativeLayout lyricsLayout, asyncLyricsLayout;

	private ListView listView;
	private LyricsGenderAdapter wordAdapter;
	private EditText lyricEdit;
	private TextView titleText, durationText, line1Text, line2Text, line3Text,
			line4Text, line5Text, line6Text, syncProgressText, syncButton;
	private TextView loadingText;
	private SeekBar progressBar;
	private MediaPlayer player;
	private TimeFormatter progressCalculator;
	/**
	 * Created during activity construction on the main thread, so posted runnables may update
	 * views directly.
	 */
	private Handler handler = new Handler();
	/**
	 * Total length taken from the selected beat in loadSong and compared against
	 * getCurrentPosition, so it is treated as milliseconds.
	 */
	private long songDuration = 0;
	private int indexAsynLine = 0, indexAsynLineCurently = 0;
	private LyricsParser lyricManager;

	/**
	 * Parsed lyric lines, each holding word objects whose start times are set during sync; public
	 * and static so other classes read the same list, and replaced whole by initViews and
	 * showWords.
	 */
	public static ArrayList<LyricLine> wordList;
	/** The timed lyric handed to ActivityPlayerDemo: {"content": LyricsParser.toJson(wordList)}. */
	public static String lyricSource;
	MyAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_beat);
		// initViews must run first, because loadLyricText uses lyricEdit and lyricManager, which
		// are created there.
		initViews();
		loadLyricText();
		initPlayer();

	}

	/** Khoi tao layout, view cho trang */
	private void initViews() {

		lyricManager = new LyricsParser(context);
		animation = new MyAnimation(context);
		wordList = new ArrayList<LyricLine>();

		lyricsLayout = (RelativeLayout) findViewById(R.id.viewGtLyrics);
		// Both step layouts start hidden; showWords and startSync reveal them over the lyric
		// editor.
		lyricsLayout.setVisibility(View.GONE);

		asyncLyricsLayout = (RelativeLayout) findViewById(R.id.viewAsynLyrics);
		asyncLyricsLayout.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listData);

		findViewById(R.id.buttonDefaulLyric).setOnClickListener(this);
		findViewById(R.id.buttonNextStep1).setOnClickListener(this);
		findViewById(R.id.buttonBackStep0).setOnClickListener(this);

		findViewById(R.id.buttonDefaulGtLyric).setOnClickListener(this);
		findViewById(R.id.buttonNextStep2).setOnClickListener(this);
		findViewById(R.id.buttonNextStep3).setOnClickListener(this);
		findViewById(R.id.buttonBackStep1).setOnClickListener(this);

		findViewById(R.id.buttonDaudong).setOnClickListener(this);
		syncButton = (TextView) findViewById(R.id.buttonDongbo);
		syncButton.setOnClickListener(this);

		// Acts as the play/pause toggle; its text and background show the current state.
		showPlayButton = (TextView) findViewById(R.id.buttonPause);
		showPlayButton.setOnClickListener(this);

		lyricEdit = (EditText) findViewById(R.id.edtLyric);

		titleText = (TextView) findViewById(R.id.tvTitle);

		loadingText = (TextView) findViewById(R.id.tvLoading);
		loadingText.setVisibility(View.GONE);
		durationText = (TextView) findViewById(R.id.songCurrentDurationLabel);

		line1Text = (TextView) findViewById(R.id.tvShow1);
		line2Text = (TextView) findViewById(R.id.tvShow2);
		line3Text = (TextView) findViewById(R.id.tvShow3);
		line4Text = (TextView) findViewById(R.id.tvShow4);
		line5Text = (TextView) findViewById(R.id.tvShow5);
		line6Text = (TextView) findViewById(R.id.tvShow6);
		syncProgressText = (TextView) findViewById(R.id.tvProgsessDongBo);

		FontHelper.applyDefaultFont(context, lyricEdit, 1.15f, false);
		FontHelper.applyDefaultFont(context, titleText, 1.3f, true);
		FontHelper.applyDefaultFont(context, durationText, 1.1f, true);
		FontHelper.applyDefaultFont(context, loadingText, 1.1f, true);
		FontHelper.applyDefaultFont(context, line1Text, 1.05f, true);
		FontHelper.applyDefaultFont(context, line2Text, 1.1f, true);
		FontHelper.applyDefaultFont(context, line3Text, 1.2f, true);
		FontHelper.applyDefaultFont(context, line4Text, 1.1f, true);
		FontHelper.applyDefaultFont(context, line5Text, 1.05f, true);
		FontHelper.applyDefaultFont(context, line6Text, 1.0f, true);
		FontHelper.applyDefaultFont(context, syncProgressText, 1.1f, true);

		FontHelper
				.applyDefaultFont(
						context,
						(TextView) findViewById(R.id.buttonDefaulLyric),
						1.1f, false);
		FontHelper
				.applyDefaultFont(
						context,
						(TextView) findViewById(R.id.buttonDefaulLyric),
						1.1f, false);
		
		
		progressBar = (SeekBar) findViewById(R.id.songProgressBar);

		// Returning true consumes every touch, so the user cannot drag the bar; it only reflects
		// progress set by progressUpdater and buffering updates.
		progressBar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});

	}

	/** Khoi tao player */
	private void initPlayer() {

		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		player.setOnPreparedListener(this);
		player.setOnSeekCompleteListener(this);
		player.setOnInfoListener(this);
		player.setOnBufferingUpdateListener(this);
		// Puts the new player in its idle state; PrepareAudioTask resets it again before setting
		// the data source.
		player.reset();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		progressCalculator = new TimeFormatter();

	}

	/** Tao noi dung bai hat theo format mac dinh */
	private void loadLyricText() {

		// Seeds the editor with the beat's stored lyric, reduced to text by extractContent; the
		// reset dialog reapplies the same value.
		lyricEdit.setText(lyricManager.extractContent(AppConfig.selectedBeat.getSixth()));

	}

	/** hiển thị hỏi xem có reset lại lyric mặc định ở bước nhập lời hay không */
	private void showResetLyricDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(getString(R.string.str_upbeat_notifiaction_reset_lyric))
			 .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Overwrites whatever the user typed with the beat's default lyric.
							lyricEdit.setText(lyricManager
									 .extractContent(AppConfig.selectedBeat.getSixth()));
						}
					})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).show();
	}

	/** Hien thi layout chu va lyric */
	private void showTitleStep() {

		titleText.setText(getString(R.string.str_upbeat_title_lyric));
		// Going back to the first step only hides the word list layout; the editor beneath keeps
		// its text.
		animation.hideLayoutGone(lyricsLayout);

	}

	/** Hiển thị bước mới */
	private void showWords(String anotherString, boolean isFound) {

		titleText.setText(getString(R.string.str_upbeat_title_gioi_tinh));
		lyricsLayout.setVisibility(View.VISIBLE);

		// isFound is true when called from the reset dialog, where the layout is already on
		// screen, so the slide-in animation is skipped.
		if (!isFound) {
			AnimationHelper.startAnimation(context, lyricsLayout,
					R.anim.anim_right_to_center1);
		}
		// Replaces wordList with a fresh parse of the edited text, so choices and timings held in
		// the previous list are no longer shown or used.
		wordList = lyricManager.parseLyrics(anotherString);

		AppLog.d("",
				"wordsLyric: " + wordList.size());

		wordAdapter = new LyricsGenderAdapter(
				(Activity) context, R.layout.item_upbeat_word,
				wordList);
		listView.setAdapter(wordAdapter);

	}

	/** hiển thị hỏi xem có reset lại lyric mặc định ở bước xác định giới tính */
	private void showResetGtLyricDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setMessage(getString(R.string.str_upbeat_notifiaction_reset_gt_lyric))
			 .setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {

							// Re-parses the current editor text, discarding the per-word choices
							// made in the list.
							showWords(lyricEdit.getText().toString(), true);

						}
					})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {

						}
					}).show();
	}

	/** Hien thi layout chu va gioi tinh */
	private void showAsyncStepBack() {

		titleText.setText(getString(R.string.str_upbeat_title_gioi_tinh));
		animation.hideLayoutGone(asyncLyricsLayout);

		// Leaving the sync step pauses the song; entering it again through startSync reloads the
		// song and restarts from word 0.
		if (player.isPlaying() && player != null) {
			player.pause();

		}

	}

	/** Khoi tao dong bo */
	private void startSync() {

		// The word window reads words 0..3; a shorter lyric is refused like syncNextLine does.
		if (LyricsParser.wordIndex < 4) {
			Toast.makeText(context, getString(R.string.str_upbeat_dong_bo_loi_1), Toast.LENGTH_SHORT).show();
			return;
		}
		titleText.setText(getString(R.string.str_upbeat_title_dong_bo));
		asyncLyricsLayout.setVisibility(View.VISIBLE);
		AnimationHelper
				.startAnimation(context, asyncLyricsLayout,
						R.anim.anim_right_to_center1);
		syncProgressText.setText(getString(R.string.str_upbeat_dong_bo_tien_trinh) + " "
				+ 0 + "/" + LyricsParser.wordIndex
				+ "(từ) \n Hoàn thành: 0%");

		// Every entry into this step restarts from the first word, with the middle view in white.
		indexAsynLine = 0;
		indexAsynLineCurently = 0;
		line1Text.setText("");
		line2Text.setText("");
		line3Text.setText("");
		line3Text.setTextColor(Color.WHITE);
		line4Text.setText("");
		line5Text.setText("");
		line6Text.setText("");
		syncButton.setText(getString(R.string.str_upbeat_dong_bo_title_dau));
		// findWordPositions maps a global word index to [line index, word index in that line].
		// Words 0 to 3 fill the third to sixth views, so the first word to stamp sits in the
		// middle view.
		ArrayList<Integer> wordPositions = lyricManager
				.findWordPositions(indexAsynLine);
		line3Text.setText(wordList.get(wordPositions.get(0))
				.getWords().get(wordPositions.get(1)).getText());

		wordPositions = lyricManager.findWordPositions(indexAsynLine + 1);
		line4Text.setText(wordList.get(wordPositions.get(0))
				.getWords().get(wordPositions.get(1)).getText());

		wordPositions = lyricManager.findWordPositions(indexAsynLine + 2);
		line5Text.setText(wordList.get(wordPositions.get(0))
				.getWords().get(wordPositions.get(1)).getText());

		wordPositions = lyricManager.findWordPositions(indexAsynLine + 3);
		line6Text.setText(wordList.get(wordPositions.get(0))
				.getWords().get(wordPositions.get(1)).getText());

		// Stays hidden until PrepareAudioTask has started playback.
		showPlayButton.setVisibility(View.INVISIBLE);
		loadSong();

	}

	/** tam dung hoac phat tiep nhac */
	private void togglePlayPause() {

		if (player.isPlaying()) {
			if (player != null) {
				player.pause();
				showPlayButton
						.setBackgroundResource(R.drawable.button_upbeat_info);
				showPlayButton.setText(getString(R.string.str_upbeat_stoping));
				Log.d("Player ", "Pause");
			}

		} else {
			if (player != null) {
				player.start();
				showPlayButton
						.setBackgroundResource(R.drawable.button_upbeat_start);
				showPlayButton.setText(getString(R.string.str_upbeat_playing));
			}

		}
	}

	/** dong bo tiep theo */
	private void syncNextLine(boolean isReset) {
		// Stamping needs a playing song, because the stored time is the current playback position.
		if (player != null && !player.isPlaying()) {

			Toast.makeText(context,
					getString(R.string.str_upbeat_dong_bo_pause),
					Toast.LENGTH_SHORT).show();

		} else {

			int totalWord = LyricsParser.wordIndex;

			// A lyric with fewer than seven words stops here on every tap, even though startSync
			// admits four; seven words also keep every neighbour lookup below inside the word
			// range.
			if (totalWord < 7) {
				Toast.makeText(context,
						getString(R.string.str_upbeat_dong_bo_loi_1), Toast.LENGTH_SHORT)
						.show();

			} else if (indexAsynLine >= totalWord) {
				// Once every word is stamped, further taps only pause the song and report
				// completion.
				if (player.isPlaying() && player != null) {
					player.pause();

				}
				Toast.makeText(context, getString(R.string.str_upbeat_dong_bo_xong),
						Toast.LENGTH_SHORT).show();

			} else {
				syncButton.setText(getString(R.string.str_upbeat_title_dong_bo));
				line1Text.setText("");
				line2Text.setText("");
				line3Text.setText("");
				// Marks the middle view as the word just stamped, unlike the white used before the
				// first tap.
				line3Text.setTextColor(0xfff6ff00);
				line4Text.setText("");
				line5Text.setText("");
				line6Text.setText("");

				ArrayList<Integer> wordPositions = lyricManager
						.findWordPositions(indexAsynLine);

				// Remembers the line of the stamped word, so restartSync can jump back to that
				// line's first word.
				indexAsynLineCurently = wordPositions.get(0);

				line3Text.setText(wordList
						.get(wordPositions.get(0)).getWords()
						.get(wordPositions.get(1)).getText());

				if (isReset) {
					// Stored in seconds, both as a number and as a string; a position of 83250 ms
					// becomes 83.25.
					double timePlay = player.getCurrentPosition() / 1000.0;

					wordList
							.get(wordPositions.get(0)).getWords()
							.get(wordPositions.get(1)).setStartTime(timePlay);

					wordList
							.get(wordPositions.get(0)).getWords()
							.get(wordPositions.get(1)).setStringTime("" + timePlay);
				}

				// The window shows up to two words before the current one and three after it; this
				// range is where all five exist. With 10 words, index 4 shows words 2, 3, [4], 5,
				// 6 and 7, while the edge branches below leave empty the views whose words would
				// fall outside 0..9.
				if (2 <= indexAsynLine && indexAsynLine <= totalWord - 4) {

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 2);
					line1Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 1);
					line2Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 1);
					line4Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 2);
					line5Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 3);
					line6Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} else if (indexAsynLine == 0) {

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 1);
					line4Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 2);
					line5Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 3);
					line6Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} else if (indexAsynLine == 1) {
					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 1);
					line2Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 1);
					line4Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 2);
					line5Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 3);
					line6Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} else if (indexAsynLine == totalWord - 3) {

					// With 10 words, index 7 has only words 8 and 9 after it, so the sixth view
					// stays empty.
					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 2);
					line1Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 1);
					line2Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 1);
					line4Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 2);
					line5Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} else if (indexAsynLine == totalWord - 2) {

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 2);
					line1Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 1);
					line2Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine + 1);
					line4Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} else if (indexAsynLine == totalWord - 1) {

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 2);
					line1Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

					wordPositions = lyricManager
							.findWordPositions(indexAsynLine - 1);
					line2Text.setText(wordList
							.get(wordPositions.get(0))
							.getWords().get(wordPositions.get(1)).getText());

				} 

				// Advances after stamping, so indexAsynLine counts stamped words. The percentage
				// truncates: 3 of 8 words gives 37.5, shown as 37%.
				indexAsynLine++;
				int progressAsyn = (int) ((float) indexAsynLine / totalWord * 100);
				syncProgressText.setText(getString(R.string.str_upbeat_dong_bo_tien_trinh) 
								+ "\t\t" + indexAsynLine + "/"
								+ LyricsParser.wordIndex
								+ "(từ)\n Hoàn thành: "
								+ progressAsyn + "%");

			}

		}
	}

	/** dong bo lai */
	private void restartSync() {

		// Restarting also needs a playing song, since it seeks within it.
		if (player != null && !player.isPlaying()) {

			Toast.makeText(context,
					getString(R.string.str_upbeat_dong_bo_pause),
					Toast.LENGTH_SHORT).show();

		} else {
			AppLog.d("", "indexAsynLineCurently: "
					+ indexAsynLineCurently);
			// A non-negative value names a line to return to. The index is rewound to that line's
			// first word, which syncNextLine(false) redisplays and advances past without changing
			// its stored time.
			if (indexAsynLineCurently >= 0) {

				indexAsynLine = wordList
						.get(indexAsynLineCurently).getWords().get(0).getIndex();
				syncNextLine(false);

			} else {

				indexAsynLine = 0;
				indexAsynLineCurently = 0;
				line3Text.setTextColor(Color.WHITE);

				wordList.get(indexAsynLineCurently)
						.getWords().get(0).setStartTime(0.0);

				wordList.get(indexAsynLineCurently)
						.getWords().get(0).setStringTime("0.0");

			}

			// Seeks two seconds before the line's first stamped word so the lead-in is heard: a
			// start of 12.5 s gives 10500 ms, and any start under 2 s clamps to 0.
			double timeFormatDouble = wordList
					.get(indexAsynLineCurently).getWords().get(0)
					.getStartTime()
					* 1000 - 2000;
			if (timeFormatDouble <= 0) {
				timeFormatDouble = 0;
			}
			AppLog.d("", "time dau dong: "
					+ timeFormatDouble);
			player.seekTo((int) timeFormatDouble);
			scheduleProgress();
			indexAsynLineCurently = indexAsynLineCurently - 1;
		}

	}

	/** mở trang demo */
	private void openDemo() {

		if (player.isPlaying() && player != null) {
			player.pause();

		}
		boolean isSynDone = false;
		
		// Sync counts as done only when every word has been stamped; the demo opens either way and
		// learns the result through the isSynDone extra.
		if (indexAsynLine >= LyricsParser.wordIndex) {
			isSynDone = true;
			titleText.setText(getString(R.string.str_upbeat_title_play_demo));
		} else {
			Toast.makeText(context, getString(R.string.str_upbeat_dong_bo_chua_xong),
					Toast.LENGTH_SHORT).show();

		}

		// The demo parses lyricSource as {"content": <"content" -> "lines" -> "words" JSON text>}.
		try {
			// Rebuilt on each visit so the demo sees the latest timings; if building the JSON
			// throws, lyricSource keeps its previous value.
			lyricSource = new JSONObject().put("content", lyricManager.toJson(wordList)).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(context,
				ActivityPlayerDemo.class);
		intent.putExtra("isSynDone", isSynDone);
		startActivity(intent);
	}

	/** bắt đầu load bài hát */
	private void loadSong() {

		// Stops any pending progress updates before the player is reset for the new load.
		handler.removeCallbacks(progressUpdater);
		// getCounter supplies the total length that the time label and percentage are measured
		// against.
		songDuration = AppConfig.selectedBeat.getCounter();

		if (NetworkUtil.isNetworkAvailable(context)) {
			PrepareAudioTask audioTask = new PrepareAudioTask();
			// The serial executor keeps audio loads queued and run one at a time.
			audioTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		} else {
			Toast.makeText(context,
					getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * AsyncTask để thực hiện setup playback bài hát từ URL và bắt
	 * đầu play nhạc
	 */

	class PrepareAudioTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Cleared by any exception during reset, setDataSource or prepare, then read on the main
		 * thread in onPostExecute.
		 */
		private boolean prepareSucceeded = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// hiển thị loading
			loadingText.setVisibility(View.VISIBLE);

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				if (player != null) {
					player.reset();
					String audioLink = AppConfig.selectedBeat.getSeventh();
					player.setDataSource(audioLink);
					// prepare blocks until the stream is ready, which is why it runs on the
					// background thread.
					player.prepare();

				}
			} catch (Exception e) {
				e.printStackTrace();
				prepareSucceeded = false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Nếu mọi thứ đưọc thuc hiện thành công
			// bỏ hiển thị loading, bắt đầu đếm thời gian
			// và phát nhạc

			if (prepareSucceeded) {

				// bỏ hiển thị loading
				loadingText.setVisibility(View.GONE);
				if (player != null) {
					// Playback, the toggle button and the progress loop start only after a
					// successful prepare.
					player.start();

					showPlayButton.setVisibility(View.VISIBLE);
					showPlayButton.setText(getString(R.string.str_upbeat_playing));

					scheduleProgress();

				}

			} else {
				// Thông báo lỗi
				Toast.makeText(context,
						getString(R.string.str_upbeat_play_err), Toast.LENGTH_SHORT).show();

				finish(); // nếu có lỗi, đóng pop up screen này và quay về
							// màn hình chính

			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

		// The buffered amount goes to the secondary bar, on the same percentage scale as the
		// primary progress.
		progressBar.setSecondaryProgress(percent);

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.e("Mainpart12", "onCompletion " + player.isPlaying());
		// Hides the play/pause control when the track ends.
		animation.hideLayout(showPlayButton);

	}

	/**
	 * Lắng nghe lỗi MediaPlayers
	 */

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error unhandled, so MediaPlayer goes on to call onCompletion.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the updater first keeps it from calling getCurrentPosition on the released,
		// nulled player.
		handler.removeCallbacks(progressUpdater);
		if (player != null) {
			player.stop();
			player.reset();
			player.release();
			player = null;
		}

	}

	public void scheduleProgress() {

		// Each call posts one more update 100 ms ahead; the runnable then reposts itself.
		handler.postDelayed(progressUpdater, 100);

	}

	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {

			long songDurationInt = songDuration;
			long currentDuration = 0;

			try {
				// An IllegalStateException, thrown while the player is being reset or prepared,
				// leaves the position at 0 for this tick.
				currentDuration = player.getCurrentPosition();
			} catch (IllegalStateException e) {

			}

			// Hiển thị thời gian hiện tại / tổng thời gian của bài hát theo format phút/giây
			durationText.setText(progressCalculator.formatTime(currentDuration)
					+ "/" + progressCalculator.formatTime(songDurationInt));

			// Polling stops once the formatted position equals the formatted total. If the player
			// never reaches that time, the loop runs until removed; after it stops, only
			// scheduleProgress starts it again.
			if (!progressCalculator.formatTime(songDurationInt).equalsIgnoreCase(
					progressCalculator.formatTime(currentDuration))) {

				// Lấy tiến độ bài hát theo phần trăm cho progress bar
				int percentage = progressCalculator.getProgressPercentage(
						currentDuration, songDurationInt);

				// Cập nhật progress
				progressBar.setProgress(percentage);

				// Đưa task này vào queue chay sau 100ms
				handler.postDelayed(this, 100);
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Each button id maps to one step: the Next buttons move forward, the Back buttons close
		// the top layout, and the sync buttons stamp or rewind words.
		switch (v.getId()) {
		case R.id.buttonDefaulLyric:
			showResetLyricDialog();
			break;
		case R.id.buttonNextStep1:
			showWords(lyricEdit.getText().toString(), false);
			break;
		case R.id.buttonBackStep0:
			showTitleStep();
			break;
		case R.id.buttonDefaulGtLyric:
			showResetGtLyricDialog();
			break;
		case R.id.buttonNextStep2:
			startSync();
			break;
		case R.id.buttonNextStep3:
			openDemo();
			break;
		case R.id.buttonBackStep1:
			showAsyncStepBack();
			break;
		case R.id.buttonDaudong:
			restartSync();
			break;
		case R.id.buttonDongbo:
			syncNextLine(true);
			break;
		case R.id.buttonPause:
			togglePlayPause();
			break;

		default:
			break;
		}
	}

	/** xử lý khi bấm back */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation; returning true consumes the key, so the activity finishes
		// only through the dialog's yes button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setMessage(getString(R.string.str_upbeat_close_windown))
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}
							}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
								}
							}).show();

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}

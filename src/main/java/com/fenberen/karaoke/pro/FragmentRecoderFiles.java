/*
 * Lists recorded audio or video files from a folder under external storage, with the folder chosen
 * by the tab flag. Audio files play inside the fragment through one shared MediaPlayer, driven by
 * previous, next and play/pause buttons and a seek bar; video files open in an external viewer. A
 * tapped row opens a dialog to play, upload or delete the file. Playback goes through playSong: a
 * serial AsyncTask resets and prepares the player off the UI thread, then starts it and the 100 ms
 * progressUpdater loop on the UI thread. The list clicks and the transport buttons share
 * recordings, currentIndex and adapter, and initPlayer must run before any playback.
 */
package com.fenberen.karaoke.pro;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.LocalKaraokeAdapter;
import unnamed.NetworkUtil;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.FontHelper;
import unnamed.KaraokeFile;
import unnamed.TimeFormatter;

public class FragmentRecoderFiles extends Fragment implements OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener, OnSeekCompleteListener, OnClickListener, OnSeekBarChangeListener {

	private ListView recordList;
	private LocalKaraokeAdapter adapter;
	private View rootView;
	private TextView notificationText;
	private TextView audioButton;
	private TextView videoButton;
	private MediaPlayer mediaPlayer;
	private ImageView previewButton;
	private ImageView playButton;
	private ImageView nextButton;
	/**
	 * Compared against 0 and pausedState in the play button handler; no shown code assigns it, so
	 * it holds its default of 0.
	 */
	private int playState;
	private TextView currentTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;
	/**
	 * Posts progressUpdater on the thread that creates the fragment, so each tick touches views on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	private TimeFormatter timeHelper;
	private ProgressBar loadingBar;
	/**
	 * Position in recordings of the highlighted row; a rescan can shrink the list under it, which
	 * is why next and previous bound-check it first.
	 */
	private int currentIndex = 0;
	/**
	 * Replaced on every refreshList; row positions from the ListView index straight into it
	 * because the adapter is built from this same list.
	 */
	private ArrayList<KaraokeFile> recordings;
	private ProgressBar loadMoreProgress;
	/**
	 * Picks both the scanned folder and whether a play request runs in this fragment or hands the
	 * file to a video viewer.
	 */
	private boolean isAudioShow = true;
	private int pausedState = 1;

	@Override
	public void onPause() {
		// Only pauses; the player keeps its prepared source, so the play button can resume from
		// the same position.
		super.onPause();
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The updater is removed before release so that no pending tick calls into a released
		// player.
		handler.removeCallbacks(progressUpdater);
		if (mediaPlayer != null) {
			// The player is stopped and released, since the fragment does not use it again.
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_recoder_files, container, false);
		// The header view is shown only on API level 21 and above.
		if (Build.VERSION.SDK_INT >= 21) {
			rootView.findViewById(R.id.viewHeader).setVisibility(View.VISIBLE);
		}
		recordList = (ListView) rootView.findViewById(R.id.listRecoder);
		notificationText = (TextView) rootView.findViewById(R.id.tvNotification);
		notificationText.setVisibility(View.GONE);

		audioButton = (TextView) rootView.findViewById(R.id.buttonAudio);
		audioButton.setOnClickListener(this);
		FontHelper.applyDefaultFont(getActivity(), audioButton, 1.2f, true);

		videoButton = (TextView) rootView.findViewById(R.id.buttonVideo);
		videoButton.setOnClickListener(this);
		FontHelper.applyDefaultFont(getActivity(), videoButton, 1.2f, true);

		currentTimeText = (TextView) rootView.findViewById(R.id.tv_current_time);
		totalTimeText = (TextView) rootView.findViewById(R.id.tv_total_time);
		seekBar = (SeekBar) rootView.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		loadMoreProgress = (ProgressBar) rootView.findViewById(R.id.process_load_more);
		loadMoreProgress.setVisibility(View.GONE);

		previewButton = (ImageView) rootView.findViewById(R.id.button_preview);
		previewButton.setOnClickListener(this);
		playButton = (ImageView) rootView.findViewById(R.id.button_player);
		playButton.setOnClickListener(this);
		nextButton = (ImageView) rootView.findViewById(R.id.button_next);
		nextButton.setOnClickListener(this);

		// The list is filled before the player is created; a row can only be played after both
		// have run.
		refreshList(rootView, isAudioShow);
		initPlayer();
		recordList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				KaraokeFile file = recordings.get(position);
				showRecordDialog(file.getFile(), position);
			}
		});
		return rootView;
	}

	private void refreshList(View view, boolean isAudioShow) {
		// Resets visibility first, so a folder that was empty earlier and now has files shows the
		// list again.
		notificationText.setVisibility(View.GONE);
		recordList.setVisibility(View.VISIBLE);
		recordings = new ArrayList<KaraokeFile>();
		recordings.clear();

		String part = (isAudioShow == true) ? AppConfig.recordPath : AppConfig.videoPath;
		AppLog.d("isAudioShow : " + isAudioShow, "part: " + part);
		File sdCardRoot = Environment.getExternalStorageDirectory();
		File root = new File(sdCardRoot.toString() + part);
		// Creating the folder lets an empty first run show the notification text instead of
		// failing to list a missing directory.
		root.mkdirs();
		recordings = scanRecordings(root);
		// On an empty result the old adapter is left in place but hidden, and the notification
		// text is shown instead.
		if (recordings.size() > 0) {
			adapter = new LocalKaraokeAdapter(getActivity(), R.layout.item_kara_recoder, recordings);
			recordList.setAdapter(adapter);
		} else {
			notificationText.setVisibility(View.VISIBLE);
			recordList.setVisibility(View.GONE);
		}
	}

	// ************************************************
	// Click tab audio
	// ************************************************
	protected void showAudioTab() {
		AppLog.d("eventAudio", "isAudioShow : " + isAudioShow);
		// Acts only on a real switch, so tapping the already active tab neither rescans nor
		// recolours anything.
		if (isAudioShow == false) {
			isAudioShow = true;

			// The active tab is painted white and the other one blue; view_page is shown only on
			// the audio tab.
			videoButton.setBackgroundColor(0xFF0660AC);
			audioButton.setBackgroundColor(Color.WHITE);

			rootView.findViewById(R.id.view_page).setVisibility(View.VISIBLE);
			refreshList(rootView, isAudioShow);
		}
	}

	// ************************************************
	// Click tab video
	// ************************************************
	protected void showVideoTab() {
		AppLog.d("eventVideo", "isAudioShow : " + isAudioShow);
		if (isAudioShow == true) {
			isAudioShow = false;

			audioButton.setBackgroundColor(0xFF0660AC);
			videoButton.setBackgroundColor(Color.WHITE);
			rootView.findViewById(R.id.view_page).setVisibility(View.GONE);
			// Audio is paused because video files play outside the fragment.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			refreshList(rootView, isAudioShow);
		}
	}

	// **************************************
	// show dialog record item
	// **************************************
	protected void showRecordDialog(final File file, final int position) {
		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_event_recorder);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(getString(R.string.str_recoder_back_press));
		dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Audio rows are highlighted, the adapter is rebuilt so the highlight redraws, and
				// the file plays here; video rows go to an external viewer.
				if (isAudioShow) {
					try {
						for (int i = 0; i < recordings.size(); i++)
							recordings.get(i).setSelected(false);

						currentIndex = position;
						recordings.get(position).setSelected(true);
						adapter = new LocalKaraokeAdapter(getActivity(), R.layout.item_kara_recoder, recordings);
						recordList.setAdapter(adapter);
						recordList.setSelection(position);

						String watchUrl = recordings.get(position).getFile().getAbsolutePath();
						AppLog.d("", "url1: " + watchUrl);
						playSong(watchUrl);
					} catch (Exception e) {
						Toast.makeText(getActivity(), "Không Thể Chạy File Này!", Toast.LENGTH_SHORT).show();
					}
				} else {
					openVideo(recordings.get(position).getFile());
				}
			}
		});

		// Upload is offered for audio only; the click handler below checks the tab flag as well.
		if (!isAudioShow)
			dialog.getWindow().findViewById(R.id.button_upload_file).setVisibility(View.GONE);

		dialog.getWindow().findViewById(R.id.button_upload_file).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NetworkUtil.isNetworkAvailable(getActivity())) {
					if (isAudioShow)
						uploadFile(file);
				} else {
					Toast.makeText(getActivity(), getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
				}

			}

		});
		dialog.getWindow().findViewById(R.id.button_del_recorder).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showDeleteDialog(file);
			}
		});

		dialog.show();
	}

	// ********************************************
	// open video file
	// ********************************************
	private void openVideo(File file) {
		String video = file.getAbsolutePath();
		// setDataAndType replaces the data given to the constructor, so the intent carries the
		// path as data with type video/mp4; startActivity throws ActivityNotFoundException if no
		// app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video));
		intent.setDataAndType(Uri.parse(video), "video/mp4");
		startActivity(intent);
	}

	// ********************************************
	// open activity main upload
	// ********************************************
	private void uploadFile(File file) {
		// The upload screen gets the file's absolute path in the "url" extra.
		Intent intent = new Intent(getActivity(), MainUpLoad.class);
		intent.putExtra("url", file.getAbsolutePath());
		startActivity(intent);
	}

	// ********************************************
	// show dialog delete item
	// ********************************************
	protected void showDeleteDialog(final File file) {

		final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		((TextView) dialog.getWindow().findViewById(R.id.tv_mss)).setText(String.format(getString(R.string.str_remove_recorder), file.getName()));

		TextView buttonYes = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
		buttonYes.setText(getString(android.R.string.yes));
		buttonYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The folder is rescanned right after deleting, so the list matches the disk;
				// currentIndex is not adjusted here.
				file.delete();
				refreshList(rootView, isAudioShow);
			}
		});

		TextView buttonNo = (TextView) dialog.getWindow().findViewById(R.id.button_no);
		buttonNo.setText(getString(android.R.string.no));
		buttonNo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	// ********************************************
	// INIT MEDIA PLAYER
	// ********************************************
	private void initPlayer() {

		try { // media player

			// The player is built once, with this fragment as every listener and the music stream
			// as output; later calls only reset it to idle.
			if (mediaPlayer == null) {

				mediaPlayer = new MediaPlayer();
				mediaPlayer.setOnCompletionListener(this);
				mediaPlayer.setOnErrorListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnSeekCompleteListener(this);
				mediaPlayer.setOnInfoListener(this);
				mediaPlayer.reset();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			} else
				mediaPlayer.reset();
			// timeHelper is needed by progressUpdater and by seek bar drags, so those rely on this
			// method having run.
			timeHelper = new TimeFormatter();

		} catch (Exception e) {

			// Any failure while building the player is shown to the user rather than thrown.
			Toast.makeText(getActivity(), "Error " + e, Toast.LENGTH_SHORT).show();

		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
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
		// Returning false makes MediaPlayer call onCompletion after an error, so the controls
		// reset the same way as at the end of a track.
		return false;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Ticks stop during a drag so the updater does not move the thumb under the user's finger.
		handler.removeCallbacks(progressUpdater);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		handler.removeCallbacks(progressUpdater);
		int totalDuration = mediaPlayer.getDuration();
		// The bar's progress, on the 0 to 100 scale set in startPlayback, is turned into a
		// millisecond position using the track duration.
		int currentPosition = timeHelper.progressToPosition(this.seekBar.getProgress(), totalDuration);

		// forward or backward to certain seconds
		mediaPlayer.seekTo(currentPosition);

		// update timer progress again
		startProgressUpdates();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		// Resets the controls at the end of a track; progressUpdater stops on its own once
		// position and duration format alike.
		playButton.setImageResource(R.drawable.ic_player_play);
		seekBar.setProgress(0);
		currentTimeText.setText("0:00");
	}

	public void startProgressUpdates() {

		// The first tick comes 100 ms later, and each tick posts the next one while the track
		// runs.
		handler.postDelayed(progressUpdater, 100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonAudio:
			showAudioTab();
			break;
		case R.id.buttonVideo:
			showVideoTab();
			break;
		case R.id.button_next:

			// Nothing to step through in an empty folder; a stale index (last row deleted) is skipped.
			if (recordings.isEmpty())
				break;
			if (currentIndex < recordings.size())
				recordings.get(currentIndex).setSelected(false);
			// The index wraps past the last entry. With 5 recordings, index 4 goes to 0.
			currentIndex = currentIndex + 1;
			// With 5 recordings and currentIndex 4, the step gives 5, which is past the last
			// index, so it becomes 0.
			if (currentIndex > recordings.size() - 1)
				currentIndex = 0;

			for (int i = 0; i < recordings.size(); i++)
				recordings.get(i).setSelected(false);
			recordings.get(currentIndex).setSelected(true);
			adapter = new LocalKaraokeAdapter(getActivity(), R.layout.item_kara_recoder, recordings);
			recordList.setAdapter(adapter);
			recordList.setSelection(currentIndex);
			String watchUrl = recordings.get(currentIndex).getFile().getAbsolutePath();
			AppLog.d("", "url1: " + watchUrl);
			playSong(watchUrl);
			break;
		case R.id.button_player:
			// When playing, the tap pauses and the icon shows play; otherwise the tap resumes with
			// the pause icon and restarts the progress ticks.
			if (mediaPlayer.isPlaying()) {
				if (mediaPlayer != null) {
					mediaPlayer.pause();
					// Changing button image to play button
					playButton.setImageResource(R.drawable.ic_player_play);
				}
			} else {
				// Resume song
				if (playState == 0) {
					if (mediaPlayer != null) {
						mediaPlayer.start();
						// Changing button image to pause button
						playButton.setImageResource(R.drawable.ic_player_pause);
						startProgressUpdates();
					}
				}
				// pausedState is 1, so at most one of these two resume branches runs on a tap.
				if (playState == pausedState) {
					if (mediaPlayer != null) {
						mediaPlayer.start();
						// Changing button image to pause button
						playButton.setImageResource(R.drawable.ic_player_pause);
						startProgressUpdates();
					}
				}
			}

			break;
		case R.id.button_preview:

			if (recordings.isEmpty())
				break;
			if (currentIndex < recordings.size())
				recordings.get(currentIndex).setSelected(false);
			currentIndex = currentIndex - 1;
			// With 5 recordings, index 0 steps to -1 and wraps to 4; a stale index 6 steps to 5
			// and is also set to 4.
			if (currentIndex < 0 || currentIndex > recordings.size() - 1)
				currentIndex = recordings.size() - 1;

			for (int i = 0; i < recordings.size(); i++)
				recordings.get(i).setSelected(false);
			recordings.get(currentIndex).setSelected(true);
			adapter = new LocalKaraokeAdapter(getActivity(), R.layout.item_kara_recoder, recordings);
			recordList.setAdapter(adapter);
			recordList.setSelection(currentIndex);
			String watchUrl2 = recordings.get(currentIndex).getFile().getAbsolutePath();
			AppLog.d("", "url1: " + watchUrl2);
			playSong(watchUrl2);
			break;

		default:
			break;
		}
	}

	private void playSong(String localAudioSource) {
		try {
			// The updater is removed before reset so that no tick reads the player while it is
			// idle.
			handler.removeCallbacks(progressUpdater);
			// Reset, setting the source and preparing happen off the UI thread, one task after
			// another. Starting playback happens in onPostExecute, on the UI thread.
			new PlaySongTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] { localAudioSource });
		} catch (Exception e) {
			// Only exceptions raised while handing the task to the executor end up here; preparing
			// errors are handled inside the task.
			AppLog.d("playSong", "Exception: " + e);
		}
	}

	/**
	 * Raw AsyncTask: a String path goes in and a null result comes out. Each task has its own
	 * prepared flag, so one failed file does not affect the next.
	 */
	class PlaySongTask extends AsyncTask {

		private boolean prepared;

		@Override
		protected Object doInBackground(Object[] params) {
			return prepareAudio((String[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			startPlayback((Void) o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// While preparing, the loading bar takes the place of the play button; startPlayback
			// swaps them back.
			if (loadingBar != null && playButton != null) {
				loadingBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.GONE);
			}
		}

		/**
		 * Exceptions are printed here and leave prepared unset. The result is always null, and
		 * startPlayback runs afterwards either way.
		 */
		protected Void prepareAudio(String... songurl) {
			try {
				// Reset returns the player to the idle state, which setDataSource requires.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(songurl[0]);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Runs even if setDataSource failed. Preparing an idle player with no source throws
			// IllegalStateException, which is caught here, so prepared stays false.
			try {
				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void startPlayback(Void v) {
			super.onPostExecute(v);
			AppLog.d("playSong", "onPostExecute: Done ");
			try {

				// The controls are restored before the prepared check, so a failed file leaves the
				// play button usable.
				loadingBar.setVisibility(View.GONE);
				playButton.setVisibility(View.VISIBLE);
				// A failed prepare leaves the loading bar hidden and the play button shown, and
				// shows a message instead of starting.
				if (!prepared) {
					if (getActivity() != null)
						Toast.makeText(getActivity(), "Không Thể Chạy File Này!", Toast.LENGTH_SHORT).show();
					return;
				}
				// Start comes before the first tick is posted, so the first tick reads a running
				// player.
				mediaPlayer.start();
				playButton.setImageResource(R.drawable.ic_player_pause);
				startProgressUpdates();
				seekBar.setProgress(0);
				// The bar works on a 0 to 100 scale, matching the percentage that progressUpdater
				// writes and onStopTrackingTouch reads.
				seekBar.setMax(100);

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<KaraokeFile> scanRecordings(File dir) {

		File[] listFile;
		ArrayList<KaraokeFile> list = new ArrayList<KaraokeFile>();
		list.clear();
		// listFiles returns null for a path that is not a directory or cannot be read, which
		// leaves the result empty.
		listFile = dir.listFiles();
		if (listFile != null && listFile.length > 0) {
			// Walks backwards, so the list holds entries in the reverse of listFiles order; that
			// order itself is not specified by File.
			for (int i = listFile.length - 1; i >= 0; i--) {
				// Subdirectories are added to the list as entries in their own right.
				if (listFile[i].isDirectory()) {
					KaraokeFile item = new KaraokeFile();
					item.setSelected(false);
					item.setFile(listFile[i]);
					list.add(item);
					scanRecordings(listFile[i]);
				} else {
					// Only names ending in .wav, .mp3 or .mp4 are kept; the match is
					// case-sensitive, so a name such as SONG.MP3 is skipped.
					if (listFile[i].getName().endsWith(".wav") || listFile[i].getName().endsWith(".mp3") || listFile[i].getName().endsWith(".mp4")) {
						KaraokeFile item = new KaraokeFile();
						item.setSelected(false);
						item.setFile(listFile[i]);
						list.add(item);
					}
				}
			}
		}
		return list;
	}

	private Runnable progressUpdater = new Runnable() {
		public void run() {
			// A player that is idle or released throws IllegalStateException on these reads, which
			// leaves both values at 0.
			long duration = 0, currentPosition = 0;
			try {
				duration = mediaPlayer.getDuration();
			} catch (IllegalStateException ed) {
			}
			try {
				currentPosition = mediaPlayer.getCurrentPosition();
			} catch (IllegalStateException ed) {
			}

			// update timer progress again
			totalTimeText.setText("" + timeHelper.formatTime(duration));
			currentTimeText.setText("" + timeHelper.formatTime(currentPosition));
			// Stops rescheduling when the two times format alike. That happens at the end of the
			// track, and also when both reads fell back to 0, such as 0 and 0 on an idle player.
			if (timeHelper.formatTime(duration).equalsIgnoreCase(timeHelper.formatTime(currentPosition)))
				return;
			// The percentage goes straight to the bar, whose maximum is 100.
			int progress = timeHelper.getProgressPercentage(currentPosition, duration);
			seekBar.setProgress(progress);
			// Running this again after 100 milliseconds
			handler.postDelayed(this, 100);
		}
	};

}

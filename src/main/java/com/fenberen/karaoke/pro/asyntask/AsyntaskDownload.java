/*
 * Starts a song download for one record. It checks the shared AppConfig.downloadingSongIds list
 * and the local downloads table, looks up the song's details with SongListTask, then queues a
 * DownloadGGDriverTask through Groundy and shows its progress in a notification. The mCallback
 * object receives progress, success and failure from that task: on success it stores the record in
 * the downloads table, and on success or failure it takes the song's id out of the shared list.
 * Fields such as urlDownload, fileSizeText, content, mKara, mBuilder and cdt are set by
 * loadDataKara and downloadFileFromGGDriver and read later by the callbacks, so they describe the
 * download most recently started by this instance.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.download.Groundy;
import com.fenberen.karaoke.pro.download.TaskHandler;
import com.fenberen.karaoke.pro.download.annotations.OnFailure;
import com.fenberen.karaoke.pro.download.annotations.OnProgress;
import com.fenberen.karaoke.pro.download.annotations.OnSuccess;
import com.fenberen.karaoke.pro.download.annotations.Param;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DetailedInfoBean;
import unnamed.LyricLine;
import unnamed.RecordInfoBean;
import unnamed.SearchKeyNormalizer;
import unnamed.SongListTask;

public class AsyntaskDownload {

	/**
	 * Record being downloaded; set in downloadFileFromGGDriver and read by the success and failure
	 * callbacks to fill, store and release it.
	 */
	private RecordInfoBean mKara;

	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	/**
	 * The starting value is replaced by the song id in onSongLoaded before any notification is
	 * posted.
	 */
	private int idNotificationMix = 1456890;

	private Context context;

	/**
	 * Size text from the song details, shown in brackets beside the percentage in each progress
	 * update.
	 */
	private String fileSizeText = "";
	private String urlLocal;
	/**
	 * urlDownload is the source passed to the task, pathRingtone the full local path saved as the
	 * record's sixth field, content the detail text saved as its seventh field.
	 */
	private String urlDownload, pathRingtone, content;

	public TaskHandler mTaskHandler;
	private CountDownTimer cdt;

	public AsyntaskDownload(Context context) {
		super();
		this.context = context;
	}


	/**
	 * Refuses the request when the id is already downloading, already in the downloads table, or
	 * three downloads are running; otherwise it reserves the id and starts the look-up. Any
	 * exception ends the method without a message.
	 */
	public void eventDownloadItem(RecordInfoBean mRecord) {
		boolean isDownloading = false;
		try {
			// AppConfig.downloadingSongIds is static, so this duplicate check covers downloads
			// started from any instance.
			for (int i = 0; i < AppConfig.downloadingSongIds.size(); i++) {
				// When the list is not empty, an id that is not an integer throws here and the
				// method ends through the catch.
				int idDownloading = Integer.parseInt(mRecord.getFirst());
				if (AppConfig.downloadingSongIds.get(i) == idDownloading) {
					isDownloading = true;
				}
			}
			if (isDownloading) {
				Toast.makeText(context, context.getString(R.string.str_add_download_running), Toast.LENGTH_SHORT).show();
			} else {
				final DatabaseAssets databaseAssets = new DatabaseAssets(context, "databaseApp.sqlite");
				// createDatabase copies the bundled database from assets on first use, so
				// checkDownload has a table to query.
				databaseAssets.createDatabase();
				if (databaseAssets.checkDownload(mRecord)) {
					Toast.makeText(context, context.getString(R.string.str_add_download_available), Toast.LENGTH_SHORT)
							.show();
				} else {
					// With ids 5, 8 and 12 already in the list, a fourth request only shows
					// str_download_max filled with "3".
					if (AppConfig.downloadingSongIds.size() >= 3) {

						Toast.makeText(context, String.format(context.getString(R.string.str_download_max), "3"), Toast.LENGTH_SHORT).show();
					} else {
						// The id is reserved before the look-up, so a second request made while
						// the details load is reported as already running.
						AppConfig.downloadingSongIds.add(Integer.parseInt(mRecord.getFirst()));
						loadDataKara(mRecord);
					}
				}
				databaseAssets.close();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Fetches the song details in the background; onSongLoaded picks the download URL and starts
	 * the file download.
	 */
	private void loadDataKara(final RecordInfoBean mRecord) {
		Toast.makeText(context, context.getString(R.string.str_wait), Toast.LENGTH_SHORT).show();
		SongListTask.ResultListener resultListener = new SongListTask.ResultListener() {
			@Override
			public void onSongLoaded(int code, DetailedInfoBean item, ArrayList<LyricLine> lstAlbum) {
				// A failed look-up gives no URL: the slot is freed and nothing is downloaded.
				if (code != 200) {
					AppConfig.downloadingSongIds.remove(Integer.valueOf(mRecord.getFirst()));
					Toast.makeText(context, context.getString(R.string.str_add_download_err), Toast.LENGTH_SHORT).show();
					return;
				}

				// The flag chooses the tenth or the seventh detail field as the download URL.
				if (item.isFirstFlag() == true) {
					urlDownload = item.getTenth();
				} else {
					urlDownload = item.getSeventh();
				}
				fileSizeText = item.getFourteenth();
				content = item.getSixth();
				// Each song gets its own notification id; a non-integer id throws here.
				idNotificationMix = Integer.parseInt(mRecord.getFirst());
				downloadFileFromGGDriver(mRecord);
			}
		};
		SongListTask songListTask = new SongListTask(resultListener, mRecord.getFirst(), context);
		songListTask.execute();

	}

	/**
	 * Posts an ongoing notification with a 0-of-100 bar, starts the refresh timer, builds the file
	 * name and path, and queues the task with mCallback as its listener.
	 */
	private void downloadFileFromGGDriver(final RecordInfoBean mRecord) {

		this.mKara = mRecord;

		mNotifyManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setContentTitle("Đang Tải File")
				.setContentText("tiến trình có thể mất vài phút")

				.setProgress(100, 0, false)
				.setAutoCancel(true)
				.setContentIntent(
						PendingIntent.getActivity(context, 0, new Intent(), 0))
				.setOngoing(true).setSmallIcon(R.drawable.logo_bay_hai_download);

		mNotifyManager.notify(idNotificationMix, mBuilder.build());
		// Re-posts the notification every half second so the progress shown stays current
		cdt = new CountDownTimer(6000000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {
				mNotifyManager.notify(idNotificationMix, mBuilder.build());
			}

			@Override
			public void onFinish() {
				mNotifyManager.notify(idNotificationMix, mBuilder.build());
			}

		};
		// The timer runs at most 6000000 ms, which is 100 minutes, in 500 ms steps; the success
		// and failure callbacks stop it earlier.
		cdt.start();

		// This name goes to DownloadGGDriverTask with the task, so concurrent downloads keep their
		// own names.
		AppConfig.defaultSongFileName = SearchKeyNormalizer.normalize(mKara.getSecond()) + "-" + SearchKeyNormalizer.normalize(mKara.getThird()) + ".mp3";

		// Same path the task writes to: external storage plus dataPath plus the normalized second
		// and third fields joined by a dash, ending in .mp3.
		pathRingtone = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.dataPath + AppConfig.defaultSongFileName;
		// queueUsing runs the task in the background, and Groundy delivers its results to the
		// annotated methods of mCallback.
		mTaskHandler = Groundy.create(DownloadGGDriverTask.class)
				.callback(mCallback)
				.arg(DownloadGGDriverTask.PARAM_URL, urlDownload)
				.arg(DownloadGGDriverTask.PARAM_NAME, AppConfig.defaultSongFileName)
				.queueUsing(context);
	}

	/**
	 * These methods only change mBuilder; the timer ticks are what post the changes.
	 */
	private final Object mCallback = new Object() {

		@OnProgress(DownloadGGDriverTask.class)
		public void onDownloadProgress(@Param("com.telly.groundy.key.PROGRESS") int progress) {
			// Integer.MIN_VALUE is treated as unknown progress: the bar stays at 0 and the text
			// shows the size only.
			if (progress == Integer.MIN_VALUE) {
				mBuilder.setContentInfo("Chưa xác định" + "/" + "(" + fileSizeText
						+ ")").setProgress(100, 0, false);

			} else {
				// Progress 42 with size text "3 MB" shows "42% (3 MB)" and fills 42 of 100.
				mBuilder.setContentInfo(progress + "%" + " " + "(" + fileSizeText
						+ ")").setProgress(100, progress, false);

			}

		}

		@OnSuccess(DownloadGGDriverTask.class)
		public void onDownloadSuccess() {
			// Switches the notification to its finished state, stops the timer, plays a sound,
			// records the download and releases the id.
			try {
				mBuilder.setContentTitle("Tải xuống thành công")
						.setContentText("File được lưu tại thư mục tải về")
						.setContentInfo("").setOngoing(false)
						.setProgress(0, 0, false);

				// Calling onFinish directly posts the finished state once before cancel stops
				// further ticks.
				cdt.onFinish();
				cdt.cancel();
				final MediaPlayer mPlayer = MediaPlayer.create(context, R.raw.sound_mix_done);
				// create gives null when the sound cannot be played; the notification is then removed now.
				if (mPlayer == null) {
					mNotifyManager.cancel(idNotificationMix);
				} else {
				mPlayer.start();
				// The notification is removed and the player released only after the sound ends.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer player) {

						mNotifyManager.cancel(idNotificationMix);
						mPlayer.stop();
						mPlayer.release();
					}
				});
				}

				final DatabaseAssets databaseAssets = new DatabaseAssets(context, "databaseApp.sqlite");
				databaseAssets.createDatabase();
				// These three fields go to the source, urlKara and view columns in insertDownload.
				mKara.setSeventh(content);
				mKara.setSixth(pathRingtone);
				mKara.setFifth(new java.io.File(pathRingtone).getName());
				// A row is inserted only when none exists yet for this id.
				if (!databaseAssets.checkDownload(mKara)) {
					if (databaseAssets.insertDownload(mKara)) {
						Toast.makeText(context, context.getString(R.string.str_add_download_done), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, context.getString(R.string.str_add_download_err), Toast.LENGTH_SHORT).show();

					}
				}
				databaseAssets.close();

				// Removes by index every entry equal to the finished song's id.
				for (int i = 0; i < AppConfig.downloadingSongIds.size(); i++) {
					int idDownloaded = Integer.parseInt(mKara.getFirst());
					if (AppConfig.downloadingSongIds.get(i) == idDownloaded) {
						AppConfig.downloadingSongIds.remove(i);
					}
				}
			} catch (Exception e) {
			}

		}

		@OnFailure(DownloadGGDriverTask.class)
		public void onDownloadFailure(@Param("com.telly.groundy.key.ERROR") String error) {

			// Marks the notification failed and stops the timer, then removes the notification at
			// once.
			Toast.makeText(context, "File Không Tồn Tại", Toast.LENGTH_LONG)
					.show();
			mBuilder.setContentTitle("Tải xuống không thành công")
					.setContentText("File không tồn tại").setContentInfo("")
					.setOngoing(false).setProgress(0, 0, false);
			cdt.onFinish();
			cdt.cancel();
			mNotifyManager.cancel(idNotificationMix);
			// Frees the slot, so the song can be requested again.
			AppConfig.downloadingSongIds.remove(Integer.valueOf(mKara.getFirst()));

		}

	};



}

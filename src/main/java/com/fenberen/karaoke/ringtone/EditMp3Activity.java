/*
 * onCreate loads the song row from the bundled SQLite database and leaves at once when the song is
 * not on disk; otherwise it reads the duration and wires the save button. save() checks the typed
 * seconds, copies the matching byte span of the source file into a new file, registers that file
 * with the media store and makes it the default ringtone. The activity finishes only after every
 * one of these steps succeeds; each failure shows a toast and leaves the screen open.
 */
package com.fenberen.karaoke.ringtone;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import unnamed.AppConfig;
import unnamed.RecordInfoBean;
import unnamed.SearchKeyNormalizer;
import unnamed.TimeUtil;

/**
 * Ringtone editor: cuts the chosen part of a downloaded song ("position" = song id) into a new mp3
 * under the app's folder, taking bytes in proportion to the times (no decoding), and sets it as the
 * phone's ringtone.
 */
public class EditMp3Activity extends Activity {
	private static final String RINGTONE_PATH = "/Mykara/ringtone/";

	private RecordInfoBean song;
	private File source;
	private long durationMs;
	private EditText startInput, endInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DatabaseAssets database = new DatabaseAssets(this, "databaseApp.sqlite");
		// The database must be created or copied before the lookup, and it is closed straight
		// after, because nothing later in the activity reads it.
		database.createDatabase();
		song = database.getDownloadById(getIntent().getStringExtra("position"));
		// Two checks must both pass: the download record in the database and the file check made
		// through AppConfig.
		boolean downloaded = database.checkDownload(song) && AppConfig.isSongDownloaded(song);
		database.close();
		if (!downloaded) {
			Toast.makeText(this, getString(R.string.str_ringtone_not_downloaded), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		source = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.dataPath, song.getFifth());
		// The stored duration ("H:MM:SS").
		durationMs = TimeUtil.parseTimeToMillis(song.getTenth());

		setContentView(R.layout.activity_edit_mp3);
		((TextView) findViewById(R.id.ring_name)).setText(song.getSecond());
		((TextView) findViewById(R.id.ring_length)).setText(String.format(getString(R.string.str_ringtone_length), durationMs / 1000.0));
		startInput = findViewById(R.id.ring_start);
		endInput = findViewById(R.id.ring_end);
		findViewById(R.id.ring_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		long start, end;
		try {
			// The fields take seconds, which may be fractional, and the cast truncates. For
			// example, "12.5" becomes 12500 ms.
			start = (long) (Double.parseDouble(startInput.getText().toString().trim()) * 1000);
			end = (long) (Double.parseDouble(endInput.getText().toString().trim()) * 1000);
		} catch (NumberFormatException e) {
			// When parsing fails, both values become -1 so that the range check below rejects the
			// input with the same message.
			start = end = -1;
		}
		// The rules are start ≥ 0, end > start and end ≤ duration. A zero duration always fails
		// here, because end > start ≥ 0 then exceeds it, so the division below never divides by
		// zero.
		if (start < 0 || end <= start || end > durationMs) {
			Toast.makeText(this, getString(R.string.str_ringtone_rule), Toast.LENGTH_LONG).show();
			return;
		}

		// Offsets are proportional to time, and multiplying before dividing keeps the precision of
		// long arithmetic. For example, a 4,000,000-byte file of 200000 ms cut from 30000 to 60000
		// gives from = 600000 and to = 1200000. Because end ≤ duration, to never passes the file
		// length.
		long from = source.length() * start / durationMs;
		long to = source.length() * end / durationMs;
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + RINGTONE_PATH);
		folder.mkdirs();
		// Start and end in ms are part of the name, so different cuts of one song get separate
		// files, while repeating the same cut overwrites the earlier file.
		File ringtone = new File(folder, SearchKeyNormalizer.normalize(song.getSecond()) + "_" + start + "_" + end + ".mp3");
		try {
			RandomAccessFile input = new RandomAccessFile(source, "r");
			FileOutputStream output;
			try {
				// If the output cannot be opened, the already open input is closed before
				// rethrowing, and the outer catch then reports the error.
				output = new FileOutputStream(ringtone);
			} catch (IOException e) {
				input.close();
				throw e;
			}
			try {
				input.seek(from);
				byte[] buffer = new byte[8192];
				long left = to - from;
				int count;
				// Each read asks for at most the bytes still wanted, and the loop ends once that
				// count reaches 0 or read reports end of file.
				while (left > 0 && (count = input.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
					output.write(buffer, 0, count);
					left -= count;
				}
			} finally {
				output.close();
				input.close();
			}
		} catch (IOException e) {
			// Any I/O failure while opening, seeking, reading or writing stops here, before the
			// media store and the ringtone are touched.
			Toast.makeText(this, getString(R.string.str_ringtone_err), Toast.LENGTH_LONG).show();
			return;
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, ringtone.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, song.getSecond());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.MediaColumns.SIZE, ringtone.length());
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		// Both cases, insert returning null and insert throwing, fall back to a file Uri.
		Uri uri = null;
		try {
			uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			// The media store refused the row (a store without the file path): the file itself is set below.
		}
		if (uri == null) {
			uri = Uri.fromFile(ringtone);
		}
		try {
			// After the grant, pressing save again repeats the whole copy into the same file name.
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
		} catch (SecurityException e) {
			// Changing the ringtone needs the "modify system settings" grant: the user gives it, then saves again.
			startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + getPackageName())));
			Toast.makeText(this, getString(R.string.str_ringtone_permission), Toast.LENGTH_LONG).show();
			return;
		}
		Toast.makeText(this, String.format(getString(R.string.str_ringtone_done), ringtone.getAbsolutePath()), Toast.LENGTH_LONG).show();
		finish();
	}
}

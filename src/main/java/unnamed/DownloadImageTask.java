/*
 * Downloads one image from a URL and saves it as a PNG under the app's background folder on
 * external storage. Progress is shown in a notification and the result in toasts. onPreExecute
 * posts an indeterminate notification, and doInBackground fetches the bitmap with downloadBitmap.
 * onPostExecute hands a successful bitmap to SaveTask, which writes the file off the UI thread and
 * then shows a toast. The bitmap and saveFailed fields carry state between these steps.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<Void, Void, Void> {
	private Context context;
	private boolean showProgress;
	private Bitmap bitmap;
	private NotificationCompat.Builder notificationBuilder;
	private NotificationManager notificationManager;

	/**
	 * Identifies the notification to update and cancel. The constructor's value replaces the
	 * default 1, so tasks that overlap need different ids.
	 */
	private int notificationId = 1;

	private String fileName = "";

	private String url;

	/**
	 * Set on SaveTask's background thread when writing fails. It is read in SaveTask's
	 * onPostExecute, which runs after that thread's work is done.
	 */
	private boolean saveFailed;

	public DownloadImageTask(Context context, boolean showProgress,
			int notification_id, String imgUrl, String fileName) {
		this.context = context;
		this.showProgress = showProgress;
		this.notificationId = notification_id;
		this.url = imgUrl;
		this.fileName = fileName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder
				.setContentTitle("Download File: " + fileName)
				.setContentText("Download in progress")
				.setSmallIcon(R.drawable.logo_bay_hai_download);

		// A max and progress of 0 with indeterminate set to true shows a moving bar without a
		// percentage.
		notificationBuilder.setProgress(0, 0, true);
		notificationManager.notify(notificationId,
				notificationBuilder.build());

	}

	@Override
	protected Void doInBackground(Void... arg0) {

		bitmap = downloadBitmap(url);

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Saving runs in its own background task. The notification is cancelled right after
		// showing completion, before the save has finished. A failed download saves nothing.
		if (bitmap != null) {
			new SaveTask().execute();
		} else {
			Toast.makeText(context, R.string.str_download_bg_failed, Toast.LENGTH_SHORT).show();
		}

		notificationBuilder.setContentText("Download complete " + fileName)
				.setProgress(0, 0, false);
		notificationManager.notify(notificationId,
				notificationBuilder.build());
		notificationManager.cancel(notificationId);

		super.onPostExecute(result);
	}

	/**
	 * Returns null when an IOException occurs or when BitmapFactory cannot decode the stream. The
	 * stream and the connection are closed in finally on both paths.
	 */
	public static Bitmap downloadBitmap(String url) {
		Bitmap bmp = null;
		HttpURLConnection connection = null;
		InputStream input = null;
		try {
			URL URLurl = new URL(url);
			connection = (HttpURLConnection) URLurl
					.openConnection();
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			bmp = BitmapFactory.decodeStream(input);

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("getBmpFromUrl error: ", "" + e.getMessage());
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}

		return bmp;
	}

	private void saveBitmap(Bitmap finalBitmap) {
		String root = Environment.getExternalStorageDirectory().toString();
		// backgroundPath is appended to the storage root as plain text, so it needs its own
		// leading separator. The result of mkdirs is ignored, so a folder that cannot be made
		// surfaces as a failed open in the catch below.
		File myDir = new File(root + AppConfig.backgroundPath);
		myDir.mkdirs();
		File file = new File(myDir, fileName);
		if (file.exists())
			file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect. A false return is turned
			// into an IOException so it shares the failure path.
			if (!finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				throw new IOException("compress failed");
			out.flush();
			out.close();
			// Clearing out after a successful close keeps the finally block from closing it a
			// second time.
			out = null;

		} catch (Exception e) {
			// A write error is logged and recorded here. The media scan below is skipped.
			e.printStackTrace();
			saveFailed = true;
			file.delete();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a full write. The broadcast asks the media scanner to index the new
		// file.
		scanMediaFile(file);
	}

	private void scanMediaFile(File photo) {
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(photo);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	class SaveTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveBitmap(bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showDoneToast(result);
		}

		protected void showDoneToast(Void result) {
			super.onPostExecute(result);

			if (saveFailed) {
				Toast.makeText(context, R.string.str_download_bg_failed, Toast.LENGTH_SHORT).show();
				return;
			}

			Toast.makeText(
					context,
					String.format(context
							.getString(R.string.str_download_done),
							AppConfig.backgroundPath), Toast.LENGTH_SHORT)
					.show();
		}
	}
}

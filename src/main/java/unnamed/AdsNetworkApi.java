/*
 * Posts this app's package name to a fixed ads endpoint on a background AsyncTask and stores the
 * returned ad settings in the "AdsNetworkAPI" SharedPreferences file, so other code reads them
 * later instead of getting a callback. fetchAds builds and sends the form, parses the JSON reply
 * through readStream, and on a server code of 200 passes three strings to the private save
 * methods. The static getters read the same file and keys, so they can be called without an
 * instance and return empty strings until a fetch has succeeded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class AdsNetworkApi {

	private final String url = "http://ads-api.example/api/adsid";
	/**
	 * Starts at 403 and is overwritten with the server's "code", or with errorStatus on a non-200
	 * HTTP status or any exception; a 200 reply with no content stream leaves it unchanged.
	 */
	private int statusCode = 403;
	private final int errorStatus = 500;
	private Context context;

	/**
	 * The Context is kept for the background task, which needs it for the package name and for
	 * opening SharedPreferences.
	 */
	public AdsNetworkApi(Context context) {
		this.context = context;
		Log.e("AdsNetworkAPI", "Call API");
	}

	public void fetchAds() {

		// doInBackground runs off the main thread and returns null, so results are visible only
		// through the stored preferences once the task finishes.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {

				HttpClient httpClient = new DefaultHttpClient();
				try {

					HttpPost httpPost = new HttpPost(url);

					// Adding your data
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
							1);
					nameValuePairs.add(new BasicNameValuePair("packetname",
							context.getPackageName()));

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
					httpPost.addHeader("Content-Type",
							"application/x-www-form-urlencoded");

					HttpResponse response;
					response = httpClient.execute(httpPost);

					// Checking response
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream content = entity.getContent();
						if (content != null) {
							final String response2 = readStream(content);
							// The body must be a JSON array whose first object has "code" as a
							// numeric string; a non-numeric value makes parseInt throw, which the
							// catch turns into errorStatus.
							JSONArray jsonArray = new JSONArray(response2);
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							statusCode = Integer.parseInt(jsonObject
									.getString("code"));
							if (statusCode == HttpStatus.SC_OK) {
								String result = jsonObject.getString("results");
								// "results" is read with getString and parsed again as an array,
								// of which only the first object is used.
								JSONArray jsonArray2 = new JSONArray(result);
								JSONObject jsonObject2 = jsonArray2
										.getJSONObject(0);
								String banner = jsonObject2.getString("banner");
								String interval = jsonObject2
										.getString("interal");
								String intervalInApp = jsonObject2
										.getString("interalinapp");

								// Saving them
								saveBanner(context, banner);
								saveInterval(context, interval);
								saveIntervalInApp(context, intervalInApp);
							}

						}
					} else {
						statusCode = errorStatus;
						Log.d("", "statusLine : " + statusLine);
					}
				} catch (Exception e) {
					statusCode = errorStatus;
					Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
				} finally {
					// Runs on every path, including exceptions, so the client's connections are
					// released after each attempt.
					httpClient.getConnectionManager().shutdown();
				}

				return null;
			}
		};

		task.execute();
	}

	/**
	 * Joins lines with no separator, so a reply split over lines such as "[" and "{...}]" becomes
	 * "[{...}]"; the stream is decoded with the platform default charset and closed here.
	 */
	private String readStream(InputStream is) throws IOException {
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				is));
		String temp = "", response1 = "";
		while ((temp = bufferReader.readLine()) != null) {
			response1 += temp;
		}
		is.close();
		return response1;
	}

	private void saveBanner(Context context, String banner) {
		SharedPreferences settings = context.getSharedPreferences(
				"AdsNetworkAPI", Context.MODE_MULTI_PROCESS);
		Editor editor = settings.edit();
		editor.putString("banner", banner);
		editor.commit();
	}

	/**
	 * Returns "" when no banner has been stored yet.
	 */
	public static String getBanner(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"AdsNetworkAPI", Context.MODE_MULTI_PROCESS);
		String result = settings.getString("banner", "");
		return result;
	}

	private void saveInterval(Context context, String interval) {
		SharedPreferences settings = context.getSharedPreferences(
				"AdsNetworkAPI", Context.MODE_MULTI_PROCESS);
		Editor editor = settings.edit();
		editor.putString("interal", interval);
		editor.commit();
	}

	/**
	 * Reads key "interal", which must match the key written by saveInterval.
	 */
	public static String getInterval(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"AdsNetworkAPI", Context.MODE_MULTI_PROCESS);
		String result = settings.getString("interal", "");
		return result;
	}

	private void saveIntervalInApp(Context context, String interval) {
		SharedPreferences settings = context.getSharedPreferences(
				"AdsNetworkAPI", Context.MODE_MULTI_PROCESS);
		Editor editor = settings.edit();
		editor.putString("interalinapp", interval);
		editor.commit();
	}
}

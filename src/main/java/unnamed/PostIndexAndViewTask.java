/*
 * Posts an index and a view value, together with a fixed "pass" field, unencoded to
 * AppConfig.videosBackgroundUrl from doInBackground. The numeric "code" in the first object of the
 * JSON array reply becomes responseCode. onPostExecute then hands it to the ViewResultCallback on
 * the UI thread. Apart from that code, the reply is not kept.
 */
package unnamed;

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

public class PostIndexAndViewTask extends AsyncTask<String, Void, String> {
	public ViewResultCallback listener;
	private String view;
	private String index;
	/**
	 * Final value is the server's code on a parsed 200 reply, 403 when the entity has no content
	 * stream, and 500 for other HTTP statuses or any exception.
	 */
	public int responseCode = 403;
	public String message = "";

	@Override
	protected String doInBackground(String... arg) {
		return postIndexAndView(arg);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * The argument order is index then view, while the form below sends index, pass, view.
	 */
	public PostIndexAndViewTask(ViewResultCallback listener, String index,
			String view) {
		this.listener = listener;
		this.view = view;
		this.index = index;
	}

	protected String postIndexAndView(String... args) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(AppConfig.videosBackgroundUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			// Both values go into the form as given; no Base64 step is applied in this task.
			nameValuePairs.add(new BasicNameValuePair("index", index));
			nameValuePairs.add(new BasicNameValuePair("pass",
					"VIEWS_PASSWORD_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("view", view));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse response;
			response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// A reply body that is not a JSON array, or whose first object lacks a numeric "code",
			// throws and is reported as 500 by the catch.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				if (content != null) {
					String response2 = readStream(content);
					JSONArray jsonArray = new JSONArray(response2);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					responseCode = Integer.parseInt(jsonObject
							.getString("code"));
					AppLog.d("tag", "REQUES_CODE: " + responseCode);

				} else {
					responseCode = 403;
				}
			} else {
				responseCode = 500;
				Log.e("", "statusLine : " + statusLine);
			}
		} catch (Exception e) {
			responseCode = 500;
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			// Shutting down in finally releases the connection whether the request succeeded or
			// threw.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Lines are joined without newlines and read with the default charset; the input stream is
	 * closed after reading.
	 */
	private static String readStream(InputStream is) throws IOException {
		BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
				is));
		String temp = "", response1 = "";
		while ((temp = bufferReader.readLine()) != null) {
			response1 += temp;
		}
		is.close();
		return response1;
	}

	/**
	 * Called on the UI thread with the null result; only responseCode reaches the listener, which
	 * must be non-null.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		listener.onResult(responseCode);
	}

	public interface ViewResultCallback {
		void onResult(int responseCode);
	}
}

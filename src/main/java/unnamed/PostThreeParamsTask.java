/*
 * Posts three caller-supplied strings to AppConfig.mistakeSongUrl after passing each through
 * Base64Utils.encodeBase64, preceded by a fixed key field. doInBackground does the network and
 * JSON work. onPostExecute, via deliverResult, gives the resulting code to a ResultCallback on the
 * UI thread. A parsed reply yields the server's "code"; failures yield 403 or 500.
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

public class PostThreeParamsTask extends AsyncTask<String, Void, String> {
	public ResultCallback listener;
	private String firstParam;
	private String secondParam;
	private String thirdParam;
	/**
	 * The value the callback receives; the server code, 403 for an empty entity stream, or 500 for
	 * a non-200 status or thrown exception.
	 */
	public int responseCode = 403;
	public String message = "";

	@Override
	protected String doInBackground(String... arg) {
		return postThreeParams(arg);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * The strings are kept unencoded until the background step runs.
	 */
	public PostThreeParamsTask(ResultCallback listener, String firstParam,
			String secondParam, String thirdParam) {
		this.listener = listener;
		this.firstParam = firstParam;
		this.secondParam = secondParam;
		this.thirdParam = thirdParam;
	}

	protected String postThreeParams(String... args) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Each field is overwritten by its encoded value before the form is built.
			firstParam = Base64Utils.encodeBase64(firstParam);
			secondParam = Base64Utils.encodeBase64(secondParam);
			thirdParam = Base64Utils.encodeBase64(thirdParam);
			HttpPost httpPost = new HttpPost(AppConfig.mistakeSongUrl);
			// Four fields are added; "parammers0" carries the fixed key and "parammers1" to
			// "parammers3" carry the encoded values in constructor order.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("parammers0",
					"API_KEY_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("parammers1", firstParam));
			nameValuePairs
					.add(new BasicNameValuePair("parammers2", secondParam));
			nameValuePairs.add(new BasicNameValuePair("parammers3", thirdParam));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse response;
			response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// Only an HTTP 200 reply is read; malformed JSON or a non-numeric "code" throws and
			// ends in the 500 branch.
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
			// Connections are released in finally, so no path leaves the client open.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Lines are concatenated without separators using the default charset, and the stream is
	 * closed before returning.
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
	 * Runs on the UI thread and forwards responseCode; the listener must not be null.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		listener.onResult(responseCode);
	}

	public interface ResultCallback {
		void onResult(int responseCode);
	}
}

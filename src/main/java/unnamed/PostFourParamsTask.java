/*
 * Sends four caller-supplied strings, each passed through Base64Utils.encodeBase64, together with
 * a fixed key as a form POST to AppConfig.missingFileSongUrl. The request runs in doInBackground.
 * The numeric "code" from the first object of the JSON reply, or a local 403/500, is then handed
 * to a ResultCallback on the UI thread through onPostExecute and deliverResult. responseCode is
 * the only state passed from the background step to the callback.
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

public class PostFourParamsTask extends AsyncTask<String, Void, String> {
	public ResultCallback listener;
	private String firstParam;
	private String secondParam;
	private String thirdParam;
	private String fourthParam;
	/**
	 * Set on every path through postFourParams: the server's code, 403 for a missing content
	 * stream, or 500 for a non-200 HTTP status or any exception.
	 */
	public int responseCode = 403;
	public String message = "";

	@Override
	protected String doInBackground(String... arg) {
		return postFourParams(arg);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	/**
	 * The values are stored raw; encoding happens later on the background thread.
	 */
	public PostFourParamsTask(ResultCallback listener, String firstParam,
			String secondParam, String thirdParam, String fourthParam) {
		this.listener = listener;
		this.firstParam = firstParam;
		this.secondParam = secondParam;
		this.thirdParam = thirdParam;
		this.fourthParam = fourthParam;
	}

	protected String postFourParams(String... args) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// The fields are replaced by their encoded form, so each call encodes whatever the
			// fields hold at that moment.
			firstParam = Base64Utils.encodeBase64(firstParam);
			secondParam = Base64Utils.encodeBase64(secondParam);
			thirdParam = Base64Utils.encodeBase64(thirdParam);
			fourthParam = Base64Utils.encodeBase64(fourthParam);
			HttpPost httpPost = new HttpPost(AppConfig.missingFileSongUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
			// Five fields are sent, "parammers0" with the fixed key and "parammers1" to
			// "parammers4" with the encoded values in constructor order; the capacity of 4 is only
			// an initial size.
			nameValuePairs.add(new BasicNameValuePair("parammers0",
					"API_KEY_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("parammers1", firstParam));
			nameValuePairs
					.add(new BasicNameValuePair("parammers2", secondParam));
			nameValuePairs.add(new BasicNameValuePair("parammers3", thirdParam));
			nameValuePairs
					.add(new BasicNameValuePair("parammers4", fourthParam));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse response;
			response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			// Only HTTP 200 leads to parsing; a JSON or number-format error in the body is caught
			// below and reported as 500.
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
			httpClient.getConnectionManager().shutdown();
		}

		// Always returns null; the outcome travels in responseCode.
		return null;
	}

	/**
	 * Concatenates the reply lines with no separators using the default charset, then closes the
	 * stream.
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
	 * Runs on the UI thread after doInBackground; the listener must be non-null or this throws
	 * NullPointerException there.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		listener.onResult(responseCode);
	}

	public interface ResultCallback {
		void onResult(int responseCode);
	}
}

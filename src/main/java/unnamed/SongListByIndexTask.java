/*
 * Loads one page of songs for a given index by posting the index and a fixed key to
 * AppConfig.dataKaraMoreUrl in doInBackground. It decodes each song field with
 * Base64Utils.decodeReversedBase64 into a RecordInfoBean appended to songs. Then it gives the code
 * and the list to a SongListCallback on the UI thread. Unlike the search task, the list keeps the
 * server's order and the code is logged at error level.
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

public class SongListByIndexTask extends AsyncTask<String, Void, String> {
	public SongListCallback listener;
	private String index;
	/**
	 * Created empty in the constructor and filled in the background; the same list is delivered to
	 * the callback.
	 */
	private ArrayList<RecordInfoBean> songs;
	/**
	 * Holds the server's code after a parsed 200 reply, 403 if there was no content stream, and
	 * 500 for a non-200 status or any exception.
	 */
	public int responseCode = 403;
	public String message = "";

	@Override
	protected String doInBackground(String... arg) {
		return fetchSongs(arg);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public SongListByIndexTask(SongListCallback listener, String index) {
		this.listener = listener;
		this.index = index;
		songs = new ArrayList<RecordInfoBean>();
	}

	/**
	 * The varargs passed to execute are ignored; the request uses only the index given to the
	 * constructor.
	 */
	protected String fetchSongs(String... args) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(AppConfig.dataKaraMoreUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("index", index));
			nameValuePairs.add(new BasicNameValuePair("key",
					"API_KEY_PLACEHOLDER"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpPost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse response;
			response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				if (content != null) {
					String response2 = readStream(content);
					JSONArray jsonArray = new JSONArray(response2);
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					responseCode = Integer.parseInt(jsonObject
							.getString("code"));
					Log.e("tag", "REQUES_CODE: " + responseCode);

					// Songs are read only for a server code of 200; any other code delivers an
					// empty list.
					if (responseCode == HttpStatus.SC_OK) {
						String result = jsonObject.getString("results");
						JSONArray jsonArray2 = new JSONArray(result);
						// "results" is parsed as an array of arrays, and only the first inner
						// array is read, so a reply shaped like [[song, song], [...]] yields two
						// songs.
						JSONArray jsonArray3 = jsonArray2.getJSONArray(0);
						for (int i = 0; i < jsonArray3.length(); i++) {
							JSONObject jsonObject2 = jsonArray3
									.getJSONObject(i);
							RecordInfoBean songInfoBean = new RecordInfoBean();
							// Setters receive id, namesong, author, uploader, desciption, view,
							// size and duration as First, Second, Third, Fourth, Eleventh, Fifth,
							// Ninth and Tenth.
							songInfoBean.setFirst(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("id")));
							songInfoBean.setSecond(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("namesong")));
							songInfoBean.setThird(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("author")));
							songInfoBean.setFourth(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("uploader")));
							songInfoBean.setEleventh(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("desciption")));
							songInfoBean.setFifth(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("view")));
							songInfoBean.setNinth(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("size")));
							songInfoBean.setTenth(Base64Utils
									.decodeReversedBase64(jsonObject2
											.getString("duration")));
							// If a later element throws, the songs already added remain in the
							// list even though responseCode is set to 500.
							songs.add(songInfoBean);

						}
					}

				} else {
					responseCode = 403;
				}
			} else {
				responseCode = 500;
				Log.e("", "statusLine : " + statusLine);
			}
		} catch (Exception e) {
			responseCode = 500;
			Log.e("InputStream", "" + e.getLocalizedMessage());
		} finally {
			// Releases the client's connections after success or failure.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Returns the body with line breaks dropped, decoded with the default charset, after closing
	 * the stream.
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
	 * Invoked on the UI thread with a null result; forwards the code and list to a listener that
	 * must be non-null.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		listener.onSongsLoaded(responseCode, songs);
	}

	public interface SongListCallback {
		void onSongsLoaded(int responseCode, ArrayList<RecordInfoBean> songs);
	}
}

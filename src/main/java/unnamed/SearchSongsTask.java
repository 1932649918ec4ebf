/*
 * Searches songs by posting a search key, a search type and a fixed pass value to
 * AppConfig.searchUrl in the background. It fills the songs list from the JSON reply by running
 * each field through Base64Utils.decodeReversedBase64 into a RecordInfoBean, then sorts the list
 * with SongCodeComparator. The code and list are handed to a SongSearchCallback on the UI thread.
 * songs is created empty in the constructor, so the callback never receives null for it.
 */
package unnamed;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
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

public class SearchSongsTask extends AsyncTask<String, Void, String> {
	public SongSearchCallback listener;
	private String keySearch;
	private String typeSearch;
	/**
	 * The same list instance filled in the background is passed to the callback after completion.
	 */
	private ArrayList<RecordInfoBean> songs;
	/**
	 * Ends as the server's code, 403 when there is no content stream, or 500 for a non-200 status
	 * or any exception.
	 */
	public int responseCode = 403;
	public String message = "";

	@Override
	protected String doInBackground(String... arg) {
		return searchSongs(arg);
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	public SearchSongsTask(SongSearchCallback listener, String keySearch,
			String typeSearch) {
		this.listener = listener;
		this.keySearch = keySearch;
		this.typeSearch = typeSearch;
		songs = new ArrayList<RecordInfoBean>();
	}

	protected String searchSongs(String... args) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(AppConfig.searchUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("keySearch", keySearch));
			nameValuePairs.add(new BasicNameValuePair("typeSearch", typeSearch));
			nameValuePairs.add(new BasicNameValuePair("pass",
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
					AppLog.d("tag", "REQUES_CODE: " + responseCode);

					// Entries are built only when the server code is 200; other codes leave the
					// list empty.
					if (responseCode == HttpStatus.SC_OK) {
						JSONArray jsonArray2 = new JSONArray(
								jsonObject.getString("results"));
						// Each element of "results" becomes one bean; if any key is missing or
						// decoding throws, the beans added so far stay in songs while responseCode
						// becomes 500.
						for (int i = 0; i < jsonArray2.length(); i++) {
							JSONObject jsonObject2 = jsonArray2
									.getJSONObject(i);
							RecordInfoBean songInfoBean = new RecordInfoBean();
							// Fields map to setters as id to First, namesong to Second, author to
							// Third, uploader to Fourth, desciption to Eleventh, view to Fifth,
							// size to Ninth and duration to Tenth.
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
							songs.add(songInfoBean);
						}
					}

					// Sorting runs whenever a body was parsed, including the case where the list
					// is empty.
					Collections.sort(songs, new SongCodeComparator());

				} else {
					responseCode = 403;
				}
			} else {
				responseCode = 500;
				Log.e("", "statusLine : " + statusLine);
			}
		} catch (Exception e) {
			responseCode = 500;
			Log.d("InputStream", "" + e.getLocalizedMessage());
		} finally {
			// The client is shut down on every path after the request.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	/**
	 * Joins all lines without newlines using the default charset and closes the input stream.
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
	 * Passes responseCode and songs to the listener on the UI thread; a null listener throws
	 * NullPointerException.
	 */
	protected void deliverResult(String result) {
		super.onPostExecute(result);

		listener.onSearchResults(responseCode, songs);
	}

	public interface SongSearchCallback {
		void onSearchResults(int responseCode, ArrayList<RecordInfoBean> songs);
	}
}

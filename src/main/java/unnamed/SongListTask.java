/*
 * Fetches one song by its index and turns the reply into a song bean and a list of lyric rows for
 * display. parseSongs posts the key and index to AppConfig.parseDataKaraUrl and decodes each field
 * with Base64Utils.decodeReversedBase64. It records the song through HistoryManager and splits
 * each lyric line into rows of at most the user's maximum words per line. The result code, the
 * bean and the rows go to the listener on the UI thread. On failure the listener still gets the
 * bean and list made in the constructor, possibly partly filled.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SongListTask extends AsyncTask<String, String, String> {

	/**
	 * Holds the result code for the listener. It is the server's "code" when the reply parses, 403
	 * when there is no body stream, 500 on a non-200 HTTP status and 502 on any exception.
	 */
	public int statusCode = 403;
	public String message = "";
	public ResultListener listener;

	private String index;
	private ArrayList<LyricLine> lyricLines;
	private DetailedInfoBean songInfo;
	private Context context;

	public interface ResultListener {
		public void onSongLoaded(int code, DetailedInfoBean song,
				ArrayList<LyricLine> lyricLines);
	}

	public SongListTask(ResultListener listener, String index, Context context) {
		this.listener = listener;
		// Created here so the listener never receives null for these, even when the request fails
		// before any parsing.
		lyricLines = new ArrayList<LyricLine>();
		songInfo = new DetailedInfoBean();
		this.index = index;
		this.context = context;

		Logger.log("dfsdfsdfdsf", "code: 11");
	}

	protected String parseSongs(String... urls) {
		Logger.log("dfsdfsdfdsf", "code: 2");
		HttpClient httpclient = new DefaultHttpClient();
		try {

			HttpPost httppost = new HttpPost(AppConfig.parseDataKaraUrl);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("key",
					"YOUR_API_KEY"));
			nameValuePairs.add(new BasicNameValuePair("index", index));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			httppost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");

			HttpResponse response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			Logger.log("dfsdfsdfdsf", "code: 3");
			if (statusLine.getStatusCode() == 200) {
				Logger.log("dfsdfsdfdsf", "code: 4");
				InputStream instream = response.getEntity().getContent();
				if (instream != null) {
					// convert content stream to a String
					String result = Base64Utils.readStream(instream);

					JSONArray jsonResultArray = new JSONArray(result);
					JSONObject jsonObj = jsonResultArray.getJSONObject(0);

					// The code is stored but does not gate parsing; the results array is read
					// whatever its value.
					statusCode = Integer.parseInt(jsonObj.getString("code"));

					JSONArray resultsArr = new JSONArray(
							jsonObj.getString("results"));
					// Entries are walked from last to first, and each one overwrites the same
					// songInfo. The listener therefore gets the values of the first entry. Lyric
					// rows from every entry pile up in lyricLines, and addHistory runs once per entry.
					for (int i = resultsArr.length() - 1; i >= 0; i--) {
						JSONObject results = resultsArr.getJSONObject(i);

						String songName = Base64Utils
								.decodeReversedBase64(results
										.getString("namesong"));
						String singer = Base64Utils
								.decodeReversedBase64(results
										.getString("author"));
						// Only the four playback URLs get songUrlPrefix in front; the driver URLs
						// below are kept as decoded.
						String videoUrl = AppConfig.songUrlPrefix
								+ Base64Utils.decodeReversedBase64(results
										.getString("url"));
						String url30 = AppConfig.songUrlPrefix
								+ Base64Utils.decodeReversedBase64(results
										.getString("urlwav30"));
						String url50 = AppConfig.songUrlPrefix
								+ Base64Utils.decodeReversedBase64(results
										.getString("urlwav50"));
						String url70 = AppConfig.songUrlPrefix
								+ Base64Utils.decodeReversedBase64(results
										.getString("urlwav70"));

						String user_driver_mp3 = Base64Utils
								.decodeReversedBase64(results
										.getString("user_driver_mp3"));
						String user_driver_wav30 = Base64Utils
								.decodeReversedBase64(results
										.getString("user_driver_wav30"));
						String user_driver_wav50 = Base64Utils
								.decodeReversedBase64(results
										.getString("user_driver_wav50"));
						String user_driver_wav70 = Base64Utils
								.decodeReversedBase64(results
										.getString("user_driver_wav70"));

						String url_driver_mp3 = Base64Utils
								.decodeReversedBase64(results
										.getString("urlmp3driver"));
						String url_driver_wav70 = Base64Utils
								.decodeReversedBase64(results
										.getString("wav70vidriver"));
						String url_driver_wav50 = Base64Utils
								.decodeReversedBase64(results
										.getString("wav50vidriver"));
						String url_driver_wav30 = Base64Utils
								.decodeReversedBase64(results
										.getString("wav30vidriver"));

						String duration = Base64Utils
								.decodeReversedBase64(results
										.getString("duration"));
						String size = Base64Utils.decodeReversedBase64(results
								.getString("size"));

						boolean is_driver_kara = false;
						boolean is_driver_kara30 = false;
						boolean is_driver_kara50 = false;
						boolean is_driver_kara70 = false;

						// Each flag is true only when its decoded value is "1", compared without
						// regard to case.
						if (user_driver_mp3.equalsIgnoreCase("1"))
							is_driver_kara = true;
						if (user_driver_wav30.equalsIgnoreCase("1"))
							is_driver_kara30 = true;
						if (user_driver_wav50.equalsIgnoreCase("1"))
							is_driver_kara50 = true;
						if (user_driver_wav70.equalsIgnoreCase("1"))
							is_driver_kara70 = true;

						String sourceUrl = Base64Utils
								.decodeReversedBase64(results
										.getString("source"));

						// The decoded "source" is a JSON object whose "content" string is itself
						// JSON with a "lines" array. That raw content is also stored on the bean.
						JSONObject sourceObj = new JSONObject(sourceUrl);
						String content = sourceObj.getString("content");

						songInfo.setSecond(songName);
						songInfo.setThird(singer);
						songInfo.setSixth(videoUrl);
						songInfo.setNinth(url30);
						songInfo.setEighth(url50);
						songInfo.setSeventh(url70);
						songInfo.setFifth(content);
						songInfo.setFirstFlag(is_driver_kara);
						songInfo.setSecondFlag(is_driver_kara30);
						songInfo.setThirdFlag(is_driver_kara50);
						songInfo.setFourthFlag(is_driver_kara70);
						songInfo.setTenth(url_driver_mp3);
						songInfo.setThirteenth(url_driver_wav30);
						songInfo.setTwelfth(url_driver_wav50);
						songInfo.setEleventh(url_driver_wav70);
						songInfo.setFourteenth(size);
						songInfo.setFifteenth(duration);
						songInfo.setCounter(TimeUtil
								.parseTimeToMillis(duration));

						// add the song to the play history
						HistoryManager.addHistory(context, index, songInfo);

						JSONObject jsonLinesObj = new JSONObject(content);
						JSONArray jsonLinesArr = new JSONArray(
								jsonLinesObj.getString("lines"));
						JSONObject linesObj;
						JSONObject wordObj;
						JSONArray jsonWordsArr;
						for (int j = 0; j < jsonLinesArr.length(); j++) {
							linesObj = jsonLinesArr.getJSONObject(j);

							jsonWordsArr = new JSONArray(
									linesObj.getString("words"));

							// maxWords must be positive; zero throws ArithmeticException, which
							// the outer catch turns into 502.
							int wordsCount = jsonWordsArr.length();
							int maxWords = AppPrefs.getMaxWordInline(context);
							int fullLinesCount = wordsCount / maxWords;
							int remaining = wordsCount % maxWords;
							// A short tail, under half of maxWords and following at least one full
							// row, is merged with the last full row, and the two are split into
							// two rows of near equal size. With maxWords 8 and 18 words there are
							// 2 full rows and 2 words left over. Since 2 is under 4, the rows
							// become words 0-7, 8-12 and 13-17.
							boolean needTwoLines = false;
							if (remaining > 0 && remaining < (maxWords / 2)
									&& fullLinesCount > 0) {
								needTwoLines = true;
								fullLinesCount -= 1;
							}

							// Each full row takes words from k*maxWords up to, but not including,
							// (k+1)*maxWords, and copies the line's "sex" value.
							for (int k = 0; k < fullLinesCount; k++) {
								LyricLine lyrics = new LyricLine();
								lyrics.setSex(linesObj.getString("sex"));

								ArrayList<LyricWord> words = new ArrayList<LyricWord>();
								for (int x = k * maxWords; x < ((k * maxWords) + maxWords); x++) {
									wordObj = jsonWordsArr.getJSONObject(x);

									LyricWord word = new LyricWord();
									word.setStringTime(wordObj
											.getString("stringTime"));
									// startTime is scaled by 1000, so the text "1.25" is stored as
									// 1250.0.
									word.setStartTime(Double
											.parseDouble(wordObj
													.getString("startTime")) * 1000);
									word.setText(wordObj.getString("text"));

									words.add(word);
								}

								ArrayList<LyricWord> splitWords = LyricUtils
										.splitLyricsByTime(words);
								lyrics.setWords(splitWords);

								lyricLines.add(lyrics);
							}

							if (needTwoLines) {
								// The first of the two rows takes (maxWords + remaining) / 2 words
								// and the second takes the rest. With maxWords 8 and 11 words, no
								// full row is left, so the rows are 0-4 and 5-10, five and six
								// words.
								int halfMaxWords = (maxWords + remaining) / 2;
								int startIndex = fullLinesCount * maxWords;
								int endIndex = startIndex + halfMaxWords;
								LyricLine lyrics = new LyricLine();
								lyrics.setSex(linesObj.getString("sex"));
								ArrayList<LyricWord> words = new ArrayList<LyricWord>();
								for (int x = startIndex; x < endIndex; x++) {
									wordObj = jsonWordsArr.getJSONObject(x);
									LyricWord word = new LyricWord();
									word.setStringTime(wordObj
											.getString("stringTime"));
									word.setStartTime(Double
											.parseDouble(wordObj
													.getString("startTime")) * 1000);
									word.setText(wordObj.getString("text"));
									words.add(word);
								}
								ArrayList<LyricWord> splitWords = LyricUtils
										.splitLyricsByTime(words);
								lyrics.setWords(splitWords);
								lyricLines.add(lyrics);

								LyricLine lyrics2 = new LyricLine();
								lyrics2.setSex(linesObj.getString("sex"));
								ArrayList<LyricWord> words2 = new ArrayList<LyricWord>();
								for (int x = endIndex; x < wordsCount; x++) {
									wordObj = jsonWordsArr.getJSONObject(x);
									LyricWord word = new LyricWord();
									word.setStringTime(wordObj
											.getString("stringTime"));
									word.setStartTime(Double
											.parseDouble(wordObj
													.getString("startTime")) * 1000);
									word.setText(wordObj.getString("text"));
									words2.add(word);
								}
								ArrayList<LyricWord> splitWords2 = LyricUtils
										.splitLyricsByTime(words2);
								lyrics2.setWords(splitWords2);
								lyricLines.add(lyrics2);
							} else if (remaining > 0) {
								int startIndex = fullLinesCount * maxWords;
								LyricLine lyrics = new LyricLine();
								lyrics.setSex(linesObj.getString("sex"));
								ArrayList<LyricWord> words = new ArrayList<LyricWord>();
								for (int x = startIndex; x < wordsCount; x++) {
									wordObj = jsonWordsArr.getJSONObject(x);
									LyricWord word = new LyricWord();
									word.setStringTime(wordObj
											.getString("stringTime"));
									word.setStartTime(Double
											.parseDouble(wordObj
													.getString("startTime")) * 1000);
									word.setText(wordObj.getString("text"));
									words.add(word);
								}
								ArrayList<LyricWord> splitWords = LyricUtils
										.splitLyricsByTime(words);
								lyrics.setWords(splitWords);
								lyricLines.add(lyrics);
							}
						}
					}
				} else {
					statusCode = 403;
				}
			} else {
				statusCode = 500;
			}
		} catch (Exception ex) {
			// Any exception gives 502, including JSON errors, number parsing or a lyric index out
			// of range. Rows already added stay in the list handed to the listener.
			statusCode = 502;
		} finally {
			// The connection manager is shut down on every path.
			httpclient.getConnectionManager().shutdown();
		}

		return null;
	}

	@Override
	protected String doInBackground(String... urls) {
		return parseSongs(urls);
	}

	@Override
	protected void onPostExecute(String resultArr) {
		handleResult(resultArr);
	}

	/**
	 * Runs on the UI thread. The listener is called without a null check, so one must be passed to
	 * the constructor.
	 */
	protected void handleResult(String resultArr) {
		super.onPostExecute(resultArr);

		listener.onSongLoaded(statusCode, songInfo, lyricLines);
	}
}

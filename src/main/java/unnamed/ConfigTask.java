/*
 * Downloads the app's remote configuration in the background and stores it in static fields and
 * lists on AppConfig. The constructor gives each of the eight lists it fills a new empty instance.
 * fetchData posts a form to AppConfig.apiKaraUrl, decodes nearly every value with
 * Base64Utils.decodeReversedBase64 and stores it. When the background work ends, the result code
 * left in statusCode is handed to the listener on the UI thread. Readers of AppConfig see the
 * lists grow while the task runs, and after a failure the lists may hold only part of the data.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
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

public class ConfigTask extends AsyncTask<String, String, String> {

    /**
     * Holds the result code given to the listener. It starts at 403 and becomes the server's
     * "code" field when the reply parses. It is 403 when the reply has no body stream, and 500
     * when the HTTP status isn't 200 or any exception is thrown.
     */
    public int statusCode = 403;
    public String message = "";
    /**
     * handleResult calls this without a null check, so it must be set before the task runs.
     */
    public StatusListener listener;

    public interface StatusListener {
        void onResult(int code);
    }

    public ConfigTask(StatusListener listener) {
        this.listener = listener;

        // Fresh lists are made here on the constructing thread, so each run starts empty and the
        // parsing loops below only append. Code still holding the old list objects keeps seeing
        // the old data.
        AppConfig.menuCategories = new ArrayList<>();
        AppConfig.appItems = new ArrayList<>();
        AppConfig.newSongs = new ArrayList<>();
        AppConfig.topSongs = new ArrayList<>();
        AppConfig.authors = new ArrayList<>();
        AppConfig.notifications = new ArrayList<>();
        AppConfig.uploadSites = new ArrayList<>();
        AppConfig.backgroundVideos = new ArrayList<>();
    }

    /**
     * The urls arguments are not read; the endpoint comes from AppConfig. Always returns null,
     * because the outcome is carried by statusCode and the AppConfig fields.
     */
    protected String fetchData(String... urls) {
        HttpClient httpclient = new DefaultHttpClient();
        try {

            HttpPost httppost = new HttpPost(AppConfig.apiKaraUrl);

            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<>(1);
            // The form carries one field, "pass", sent URL-encoded.
            nameValuePairs.add(new BasicNameValuePair("pass", "YOUR_API_PASSWORD"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            httppost.addHeader("Content-Type", "application/x-www-form-urlencoded");

            // Execute HTTP Post Request
            HttpResponse response = httpclient.execute(httppost);
            StatusLine statusLine = response.getStatusLine();
            // Only an HTTP 200 reply is parsed. Any other status sets statusCode to 500 without
            // touching AppConfig.
            if (statusLine.getStatusCode() == 200) {
                InputStream instream = response.getEntity().getContent();
                if (instream != null) {
                    // convert content stream to a String
                    String result = Base64Utils.readStream(instream);

                    // The body must be a JSON array whose first object holds a "code" string. When
                    // that code is 200, the object also holds a "results" string that is itself
                    // JSON.
                    JSONArray jsonResultArray = new JSONArray(result);
                    JSONObject jsonObj = jsonResultArray.getJSONObject(0);
                    // A non-numeric code throws NumberFormatException, which the catch below turns
                    // into 500.
                    statusCode = Integer.parseInt(jsonObj.getString("code"));
                    Logger.log("LOGIN", " --- REQUES_CODE --- " + statusCode);
                    // For any other server code nothing is stored, and that code goes to the
                    // listener unchanged.
                    if (statusCode == 200) {
                        // Every field below is read with getString, so a missing key throws
                        // JSONException and ends parsing with code 500. Whatever was stored before
                        // that point stays in AppConfig.
                        JSONObject results = new JSONObject(jsonObj.getString("results"));

                        AppConfig.feedbackEmail = Base64Utils.decodeReversedBase64(results.getString("emailFeadback"));
                        AppConfig.fanpageUrl = Base64Utils.decodeReversedBase64(results.getString("fanpage"));
                        // Numeric settings are decoded first and then parsed. A decoded value that
                        // isn't a whole number aborts parsing the same way.
                        AppConfig.loadMoreValue = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("value_load_more")));
                        AppConfig.maxRows = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("maxRows")));
                        AppConfig.thumbBaseUrl = Base64Utils.decodeReversedBase64(results.getString("urlThumb"));
                        AppConfig.backgroundImagesUrlPath = Base64Utils.decodeReversedBase64(results.getString("backgroundkara"));
                        AppConfig.lastBackgroundIndex = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("indexBackground")));
                        AppConfig.backgroundVideosUrlPath = Base64Utils.decodeReversedBase64(results.getString("backgroundvideoskara"));
                        // SongListTask prefixes every song URL with songUrlPrefix, so clearing it
                        // here leaves those URLs as decoded.
                        AppConfig.songUrlPrefix = "";
                        AppConfig.backgroundVideoIndex = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("indexBackgroundvideos")));
                        AppConfig.showAds = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("showads")));
                        AppConfig.newPackageName = Base64Utils.decodeReversedBase64(results.getString("newpacketapp"));
                        AppConfig.shopAvailable = Integer.parseInt(Base64Utils.decodeReversedBase64(results.getString("shopavailable")));

                        // Each list inside results is itself sent as a JSON string and is parsed
                        // again here.
                        JSONArray categorysArray = new JSONArray(results.getString("categorys"));
                        JSONObject categoryObj;
                        QuintStringBean categoryItem;
                        for (int i = 0; i < categorysArray.length(); i++) {
                            categoryObj = categorysArray.getJSONObject(i);

                            categoryItem = new QuintStringBean();
                            categoryItem.setFirst(Base64Utils.decodeReversedBase64(categoryObj.getString("title")));
                            categoryItem.setSecond(Base64Utils.decodeReversedBase64(categoryObj.getString("value")));
                            categoryItem.setThird(Base64Utils.decodeReversedBase64(categoryObj.getString("group_name")));
                            categoryItem.setFourth(Base64Utils.decodeReversedBase64(categoryObj.getString("id_group")));
                            // Only the category thumbnail gets AppConfig.baseUrl in front; the
                            // other four values are stored as decoded.
                            categoryItem.setFifth(AppConfig.baseUrl + Base64Utils.decodeReversedBase64(categoryObj.getString("thumb")));

                            AppConfig.menuCategories.add(categoryItem);
                        }

                        // Each app entry fills a QuadStringBean in this order: name, description,
                        // thumbnail, package name.
                        JSONArray newKaraokeArray = new JSONArray(results.getString("listApp"));
                        JSONObject appObj;
                        QuadStringBean appItem;
                        for (int i = 0; i < newKaraokeArray.length(); i++) {
                            appObj = newKaraokeArray.getJSONObject(i);

                            appItem = new QuadStringBean();
                            appItem.setFirst(Base64Utils.decodeReversedBase64(appObj.getString("nameapp")));
                            appItem.setSecond(Base64Utils.decodeReversedBase64(appObj.getString("desapp")));
                            appItem.setThird(Base64Utils.decodeReversedBase64(appObj.getString("thumb")));
                            appItem.setFourth(Base64Utils.decodeReversedBase64(appObj.getString("packetname")));

                            AppConfig.appItems.add(appItem);
                        }

                        JSONArray karaokeSongArray = new JSONArray(results.getString("newKara"));
                        JSONObject karaokeItemObj;
                        RecordInfoBean karaokeItem;
                        // The newKara array is walked from its last element to its first, so
                        // newSongs holds the songs in the reverse of the server's order. For
                        // example, entries at 0, 1 and 2 are added as 2, 1, 0.
                        for (int i = karaokeSongArray.length() - 1; i >= 0; i--) {
                            karaokeItemObj = karaokeSongArray.getJSONObject(i);

                            karaokeItem = new RecordInfoBean();
                            karaokeItem.setFirst(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("id")));
                            karaokeItem.setSecond(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("namesong")));
                            karaokeItem.setThird(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("author")));
                            karaokeItem.setFourth(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("uploader")));
                            // Bean slots are filled by position rather than in order: description
                            // goes to the eleventh slot, views to the fifth, size to the ninth and
                            // duration to the tenth. topSongs below uses the same layout.
                            karaokeItem.setEleventh(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("desciption")));
                            karaokeItem.setFifth(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("view")));
                            karaokeItem.setNinth(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("size")));
                            karaokeItem.setTenth(Base64Utils.decodeReversedBase64(karaokeItemObj.getString("duration")));

                            AppConfig.newSongs.add(karaokeItem);
                        }

                        JSONArray favoriteSongArray = new JSONArray(results.getString("topKara"));
                        JSONObject favoriteObj;
                        RecordInfoBean favoriteItem;
                        // Unlike newKara, topKara keeps the server's order.
                        for (int i = 0; i < favoriteSongArray.length(); i++) {
                            favoriteObj = favoriteSongArray.getJSONObject(i);

                            favoriteItem = new RecordInfoBean();
                            favoriteItem.setFirst(Base64Utils.decodeReversedBase64(favoriteObj.getString("id")));
                            favoriteItem.setSecond(Base64Utils.decodeReversedBase64(favoriteObj.getString("namesong")));
                            favoriteItem.setThird(Base64Utils.decodeReversedBase64(favoriteObj.getString("author")));
                            favoriteItem.setFourth(Base64Utils.decodeReversedBase64(favoriteObj.getString("uploader")));
                            favoriteItem.setEleventh(Base64Utils.decodeReversedBase64(favoriteObj.getString("desciption")));
                            favoriteItem.setFifth(Base64Utils.decodeReversedBase64(favoriteObj.getString("view")));
                            favoriteItem.setNinth(Base64Utils.decodeReversedBase64(favoriteObj.getString("size")));
                            favoriteItem.setTenth(Base64Utils.decodeReversedBase64(favoriteObj.getString("duration")));

                            AppConfig.topSongs.add(favoriteItem);
                        }

                        JSONArray authorArray = new JSONArray(results.getString("authors"));
                        JSONObject authorObj;
                        ShiftedQuadBean authorItem;
                        for (int i = 0; i < authorArray.length(); i++) {
                            authorObj = authorArray.getJSONObject(i);

                            authorItem = new ShiftedQuadBean();
                            authorItem.setFirst(Base64Utils.decodeReversedBase64(authorObj.getString("id")));
                            authorItem.setSecond(Base64Utils.decodeReversedBase64(authorObj.getString("name")));
                            authorItem.setThird(Base64Utils.decodeReversedBase64(authorObj.getString("category")));
                            authorItem.setFourth(Base64Utils.decodeReversedBase64(authorObj.getString("thumb")));

                            AppConfig.authors.add(authorItem);
                        }
                        // Authors are sorted once, after all entries are added, using
                        // SongNameComparator.
                        Collections.sort(AppConfig.authors, new SongNameComparator());

                        // Notification entries are stored in notifications, and "webupload" entries
                        // below go to uploadSites.
                        JSONArray notificationArray = new JSONArray(results.getString("notification"));
                        JSONObject notificationObj;
                        ShuffledQuintBean notificationItem;
                        for (int i = 0; i < notificationArray.length(); i++) {
                            notificationObj = notificationArray.getJSONObject(i);

                            notificationItem = new ShuffledQuintBean();
                            notificationItem.setFirst(Base64Utils.decodeReversedBase64(notificationObj.getString("id")));
                            notificationItem.setSecond(Base64Utils.decodeReversedBase64(notificationObj.getString("title")));
                            notificationItem.setThird(Base64Utils.decodeReversedBase64(notificationObj.getString("notification")));
                            notificationItem.setFourth(Base64Utils.decodeReversedBase64(notificationObj.getString("date")));
                            notificationItem.setFifth(Base64Utils.decodeReversedBase64(notificationObj.getString("url")));

                            AppConfig.notifications.add(notificationItem);
                        }

                        JSONArray eventsArray = new JSONArray(results.getString("events"));
                        JSONObject eventObj;
                        // Each event overwrites the same three AppConfig fields, so only the last
                        // entry of the array takes effect. An empty array leaves the previous
                        // values in place.
                        for (int i = 0; i < eventsArray.length(); i++) {
                            eventObj = eventsArray.getJSONObject(i);

                            // The decoded "category" value is stored as the event HTML.
                            AppConfig.eventHtml = Base64Utils.decodeReversedBase64(eventObj.getString("category"));
                            AppConfig.eventVersion = Integer.parseInt(Base64Utils.decodeReversedBase64(eventObj.getString("isnew")));
                            AppConfig.eventActive = Integer.parseInt(Base64Utils.decodeReversedBase64(eventObj.getString("active")));
                        }

                        JSONArray webUploadArray = new JSONArray(results.getString("webupload"));
                        JSONObject webUploadObj;
                        WebUploadItem webUploadItem;
                        for (int i = 0; i < webUploadArray.length(); i++) {
                            webUploadObj = webUploadArray.getJSONObject(i);

                            webUploadItem = new WebUploadItem();
                            webUploadItem.setCategory(Base64Utils.decodeReversedBase64(webUploadObj.getString("category")));
                            webUploadItem.setSiteName(Base64Utils.decodeReversedBase64(webUploadObj.getString("namesite")));
                            // The url is stored as it arrives, without the reversed Base64
                            // decoding applied to category and site name.
                            webUploadItem.setUrl(webUploadObj.getString("url"));

                            AppConfig.uploadSites.add(webUploadItem);
                        }

                        JSONArray backgroundVideosArray = new JSONArray(results.getString("videosbackground"));
                        JSONObject videosObj;
                        BackgroundVideoItem backgroundVideoItem;
                        for (int i = 0; i < backgroundVideosArray.length(); i++) {
                            videosObj = backgroundVideosArray.getJSONObject(i);

                            backgroundVideoItem = new BackgroundVideoItem();
                            backgroundVideoItem.setId(Base64Utils.decodeReversedBase64(videosObj.getString("id")));
                            backgroundVideoItem.setName(Base64Utils.decodeReversedBase64(videosObj.getString("name")));
                            backgroundVideoItem.setDuration(Base64Utils.decodeReversedBase64(videosObj.getString("duration")));
                            backgroundVideoItem.setSize(Base64Utils.decodeReversedBase64(videosObj.getString("size")));
                            backgroundVideoItem.setView(Base64Utils.decodeReversedBase64(videosObj.getString("view")));

                            AppConfig.backgroundVideos.add(backgroundVideoItem);
                        }
                    }

                } else {
                    // A 200 reply with no body stream counts as 403.
                    statusCode = 403;
                }
            } else {
                statusCode = 500;
            }
        } catch (Exception ex) {
            // Any exception, whether from the network, JSON or number parsing, ends the run with
            // 500. Lists filled so far are left as they are.
            statusCode = 500;
        } finally {
            // The connection manager is shut down on every path, so each run creates and releases
            // its own HttpClient.
            httpclient.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Runs on the background thread, and all AppConfig writes happen in this call.
        return fetchData(urls);
    }

    @Override
    protected void onPostExecute(String resultArr) {
        handleResult(resultArr);
    }

    /**
     * Runs on the UI thread after fetchData has returned, so the listener always sees the final
     * statusCode.
     */
    protected void handleResult(String resultArr) {
        super.onPostExecute(resultArr);

        listener.onResult(statusCode);
    }
}

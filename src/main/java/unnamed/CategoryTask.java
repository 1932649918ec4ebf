/*
 * Fetches the product category list with one form-encoded POST to ApiConfig.categoryUrl on a
 * background thread and reports the outcome to a CategoryResultCallback on the main thread.
 * doInBackground runs loadCategories, which sets statusCode and fills categories. onPostExecute
 * then calls deliverResult, which passes both to the callback. statusCode starts at 403, takes the
 * server's own code once the body is parsed, and becomes 500 after a non-200 HTTP status or any
 * exception.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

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

public class CategoryTask extends AsyncTask {

    public CategoryResultCallback callback;
    public String message;
    /**
     * Reported whenever the HTTP status is not 200 or any step of the request or parsing throws.
     */
    private final int errorCode = 500;
    /**
     * The 403 survives only when the response entity yields a null stream, because every other
     * path overwrites it.
     */
    private int statusCode = 403;
    private Context context;
    /**
     * Filled in place by loadCategories and handed to the callback as the same instance. It stays
     * empty unless the server's code is 200.
     */
    private ArrayList<ProductType> categories;

    public CategoryTask(Context context, CategoryResultCallback callback) {
        message = "";
        this.callback = callback;
        this.context = context;
        categories = new ArrayList<ProductType>();
        categories.clear();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds only when the array given to execute is itself a String[].
        return loadCategories((String[]) params);
    }

    protected String loadCategories(String... path) {
        HttpClient s_httpclient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ApiConfig.categoryUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("parammers0", "YOUR_API_PARAMETER"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");

            HttpResponse response = s_httpclient.execute(post);
            StatusLine statusLine = response.getStatusLine();
            Log.d("AdsNetworkAPI", "Start request");
            // Only an HTTP 200 leads to reading the body. Any other status is logged and mapped to
            // errorCode.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                if (inputStream != null) {
                    String result = readStream(inputStream);
                    Log.d("AdsNetworkAPI", result);
                    // The body must be a JSON array whose first element has a string code and a
                    // results string that holds another JSON array. For example, a code of "200"
                    // parses to 200 and enables the loop, while "404" is passed on unchanged with
                    // an empty list.
                    JSONArray jsonObjects = new JSONArray(result);
                    JSONObject jsonObject = jsonObjects.getJSONObject(0);
                    String code = jsonObject.getString("code");
                    statusCode = Integer.parseInt(code);

                    if (statusCode == HttpStatus.SC_OK) {

                        JSONArray results = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject _results = results.getJSONObject(i);
                            Log.e("JSONObject", "_results" + _results);
                            // Each field goes through Base64Utils.decodeReversedBase64, and id
                            // must then be a decimal integer. Otherwise parseInt throws, and the
                            // run reports 500 with only the items added before it.
                            String id = Base64Utils.decodeReversedBase64(_results.getString("id"));
                            String tenloaisanpham = Base64Utils.decodeReversedBase64(_results.getString("tenloaisanpham"));
                            String hinhanhloaisanpham = Base64Utils.decodeReversedBase64(_results.getString("hinhanhloaisanpham"));
                            categories.add(new ProductType(Integer.parseInt(id), tenloaisanpham, hinhanhloaisanpham));
                        }
                    }

                }
            } else {
                statusCode = errorCode;
                Log.d("", "statusLine : " + statusLine);
            }
        } catch (Exception e) {
            // Catches network, JSON and number failures alike, so the callback still fires, with
            // 500.
            statusCode = errorCode;
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
        } finally {
            // Runs on every path and releases the connections of this per-call client.
            s_httpclient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Joins the lines with their line breaks dropped. This is harmless for JSON, whose whitespace
     * between tokens carries no meaning. The stream is closed after the last line is read.
     */
    private String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line = "";
        String result = "";
        while ((line = reader.readLine()) != null)
            result += line;
        in.close();
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // Runs on the main thread after doInBackground. result is null here, because
        // loadCategories returns null on every path.
        deliverResult((String) result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // callback must be non-null. It receives the code together with the list the background
        // thread filled.
        callback.onResult(statusCode, categories);
    }

    public interface CategoryResultCallback {
        void onResult(int responseCode, ArrayList<ProductType> categories);
    }

}

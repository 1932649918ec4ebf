/*
 * Sends user details and a JSON payload, each Base64-encoded, with one form-encoded POST to
 * ApiConfig.orderDetailUrl on a background thread, and reports the reply to a
 * UserInfoResultCallback on the main thread. sendUserInfo stores the server's results string in
 * result when the server's code is 200. deliverResult then passes statusCode and result on. result
 * starts as "-1", so that value reaches the callback whenever the request fails or the code is not
 * 200.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.fenberen.karaoke.market.model.Product;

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

public class UserInfoTask extends AsyncTask {

    public UserInfoResultCallback callback;
    public String message;
    private final int errorCode = 500;
    /**
     * The 403 remains only when the response entity yields a null stream.
     */
    private int statusCode = 403;
    private Context context;
    private ArrayList<Product> products;
    /**
     * result is overwritten only on a server code of 200. userInfo, emailUser and jsonData are set
     * by the constructor and read once by sendUserInfo.
     */
    private String result = "-1", userInfo, emailUser, jsonData;

    public UserInfoTask(Context context, UserInfoResultCallback callback,
                        String userInfo, String emailUser, String jsonData) {
        message = "";
        this.callback = callback;
        this.context = context;
        products = new ArrayList<Product>();
        products.clear();
        this.userInfo = userInfo;
        this.emailUser = emailUser;
        this.jsonData = jsonData;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds only when the array given to execute is itself a String[].
        return sendUserInfo((String[]) params);
    }

    protected String sendUserInfo(String... path) {
        HttpClient s_httpclient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ApiConfig.orderDetailUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
            nameValuePairs.add(new BasicNameValuePair("parammers0", "YOUR_API_PARAMETER"));

            // Each value is encoded as UTF-8 bytes and then Base64.DEFAULT, which ends it with a
            // newline. Any null field throws before the request is sent, and the run reports 500.
            String _emailUser = Base64.encodeToString(emailUser.getBytes("UTF-8"), Base64.DEFAULT);
            nameValuePairs.add(new BasicNameValuePair("emailuser", _emailUser));

            String _userInfo = Base64.encodeToString(userInfo.getBytes("UTF-8"), Base64.DEFAULT);
            nameValuePairs.add(new BasicNameValuePair("userinfo", _userInfo));

            String _jsonData = Base64.encodeToString(jsonData.getBytes("UTF-8"), Base64.DEFAULT);
            nameValuePairs.add(new BasicNameValuePair("json_decode", _jsonData));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");

            HttpResponse response = s_httpclient.execute(post);
            StatusLine statusLine = response.getStatusLine();
            // Only an HTTP 200 leads to reading the body. Any other status maps to errorCode.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                if (inputStream != null) {
                    String result = readStream(inputStream);

                    // The body must be a JSON array whose first element has a string code and a
                    // string results. A code of "200" parses to 200 and stores results; any other
                    // code keeps "-1".
                    JSONArray jsonObjects = new JSONArray(result);
                    JSONObject jsonObject = jsonObjects.getJSONObject(0);
                    String code = jsonObject.getString("code");
                    statusCode = Integer.parseInt(code);

                    if (statusCode == HttpStatus.SC_OK) {
                        String results = jsonObject.getString("results");
                        this.result = results;
                    }

                }
            } else {
                statusCode = errorCode;
                Log.d("", "statusLine : " + statusLine);
            }
        } catch (Exception e) {
            // Catches encoding, network and JSON failures alike, so the callback still fires, with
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
     * Joins the lines with their line breaks dropped and closes the stream after the last line.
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
        // Runs on the main thread after doInBackground. result is null, because sendUserInfo
        // returns null on every path.
        deliverResult((String) result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // Passes the field this.result, never the null parameter. callback must be non-null.
        callback.onResult(statusCode, this.result);
    }

    public interface UserInfoResultCallback {
        void onResult(int responseCode, String result);
    }

}

/*
 * Submits a customer's details with one form-encoded POST to ApiConfig.customerInfoUrl on a
 * background thread and reports the reply to an OrderResultCallback on the main thread. sendOrder
 * encodes the text fields and posts them with an order id taken from the clock. When the server's
 * code is 200, it stores the results string in the result field. deliverResult then passes
 * statusCode and that string to the callback. statusCode starts at 403 and becomes 500 after a
 * non-200 HTTP status or any exception.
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

public class PlaceOrderTask extends AsyncTask {

    public OrderResultCallback callback;
    public String message;
    private final int errorCode = 500;
    private int statusCode = 403;
    private Context context;
    /**
     * Set by the constructor. sendOrder then overwrites customerName, gender, address and email in
     * place with their Base64 forms.
     */
    private String customerName, gender, address, phone, email;
    private ArrayList<Product> products;
    /**
     * Stays null unless the server's code is 200, so the callback can receive null.
     */
    private String result;

    public PlaceOrderTask(Context context, OrderResultCallback callback,
                          String customerName, String gender, String address,
                          String phone, String email) {
        message = "";
        this.callback = callback;
        this.context = context;
        products = new ArrayList<Product>();
        products.clear();
        this.customerName = customerName;
        this.address = address;
        this.email = email;
        this.gender = gender;
        this.phone = phone;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds only when the array given to execute is itself a String[].
        return sendOrder((String[]) params);
    }

    protected String sendOrder(String... urls) {
        HttpClient s_httpclient = new DefaultHttpClient();
        try {
            // Name, address, email and gender are sent Base64-encoded; the phone number is sent as is
            customerName = Base64.encodeToString(customerName.getBytes("UTF-8"), Base64.DEFAULT);
            address = Base64.encodeToString(address.getBytes("UTF-8"), Base64.DEFAULT);
            email = Base64.encodeToString(email.getBytes("UTF-8"), Base64.DEFAULT);
            gender = Base64.encodeToString(gender.getBytes("UTF-8"), Base64.DEFAULT);

            HttpPost post = new HttpPost(ApiConfig.customerInfoUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(7);
            nameValuePairs.add(new BasicNameValuePair("parammers0", "YOUR_API_PARAMETER"));
            // madonhang is System.currentTimeMillis() written as a decimal string, taken fresh on
            // each request.
            nameValuePairs.add(new BasicNameValuePair("madonhang", System.currentTimeMillis() + ""));
            nameValuePairs.add(new BasicNameValuePair("tenkhachhang", customerName));
            nameValuePairs.add(new BasicNameValuePair("gioitinh", gender));
            nameValuePairs.add(new BasicNameValuePair("diachi", address));
            nameValuePairs.add(new BasicNameValuePair("sodienthoai", phone));
            nameValuePairs.add(new BasicNameValuePair("email", email));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            post.addHeader("Content-Type", "application/x-www-form-urlencoded");

            HttpResponse response = s_httpclient.execute(post);
            StatusLine statusLine = response.getStatusLine();
            Log.d("AsynctaskDonHang", "Start request");
            // Only an HTTP 200 leads to reading the body. Any other status maps to errorCode.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                InputStream inputStream = response.getEntity().getContent();
                if (inputStream != null) {
                    // This local variable shadows the result field; only the results value below
                    // reaches the field.
                    String result = readStream(inputStream);

                    Log.d("AsynctaskDonHang", result);
                    // The body must be a JSON array whose first element has a string code and a
                    // string results. A code of "200" parses to 200 and stores results; any other
                    // code leaves the field null.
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
        // Runs on the main thread after doInBackground. result is null, because sendOrder returns
        // null on every path.
        deliverResult((String) result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // Passes the field this.result, not the null parameter. callback must be non-null.
        callback.onResult(statusCode, this.result);
    }

    public interface OrderResultCallback {
        void onResult(int responseCode, String result);
    }

}

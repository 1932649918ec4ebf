/*
 * Fetches one page of products for a given idsanpham with a form-encoded POST to
 * ApiConfig.productsUrl on a background thread and returns them to a ProductListResultCallback on
 * the main thread. The constructor keeps productId and page, and loadProducts sends them and fills
 * products. onPostExecute then hands statusCode and the list over through deliverResult.
 * statusCode starts at 403, takes the server's code after parsing, and is 500 after a non-200 HTTP
 * status or any exception.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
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

public class ProductListTask extends AsyncTask {

    public ProductListResultCallback callback;
    public String message;
    private final int errorCode = 500;
    /**
     * The 403 remains only when the response entity yields a null stream.
     */
    private int statusCode = 403;
    private Context context;
    /**
     * Filled in place by loadProducts and passed to the callback as the same instance. It stays
     * empty unless the server's code is 200.
     */
    private ArrayList<Product> products;
    /**
     * Sent verbatim as the idsanpham and page form fields, with no encoding or range check in this
     * class.
     */
    private String productId, page;

    public ProductListTask(Context context, ProductListResultCallback callback,
                           String productId, String page) {
        message = "";
        this.callback = callback;
        this.context = context;
        this.productId = productId;
        this.page = page;
        products = new ArrayList<Product>();
        products.clear();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds only when the array given to execute is itself a String[].
        return loadProducts((String[]) params);
    }

    protected String loadProducts(String... path) {
        HttpClient s_httpclient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ApiConfig.productsUrl);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("parammers0", "YOUR_API_PARAMETER"));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("idsanpham", productId));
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
                    // The body must be a JSON array whose first element has a string code. A code
                    // of "200" parses to 200 and enables the loop, while any other code is passed
                    // on with an empty list.
                    JSONArray jsonObjects = new JSONArray(result);
                    JSONObject jsonObject = jsonObjects.getJSONObject(0);
                    String code = jsonObject.getString("code");
                    statusCode = Integer.parseInt(code);

                    if (statusCode == HttpStatus.SC_OK) {

                        // results is a JSON array serialized as a string, so it is parsed a second
                        // time.
                        JSONArray arrsanpham = new JSONArray(jsonObject.getString("results"));
                        for (int i = 0; i < arrsanpham.length(); i++) {
                            JSONObject sanpham = arrsanpham.getJSONObject(i);
                            // Each field goes through Base64Utils.decodeReversedBase64. id,
                            // giasanpham, giagocsanpham and idsanpham must then be decimal
                            // integers: "150000" parses to 150000, while a non-numeric value
                            // throws and the run reports 500 with only the earlier items kept.
                            String id = Base64Utils.decodeReversedBase64(sanpham.getString("id"));
                            String tensanpham = Base64Utils.decodeReversedBase64(sanpham.getString("tensanpham"));
                            String giasanpham = Base64Utils.decodeReversedBase64(sanpham.getString("giasanpham"));
                            String giagocsanpham = Base64Utils.decodeReversedBase64(sanpham.getString("giagocsanpham"));
                            String hinhanhsanpham = Base64Utils.decodeReversedBase64(sanpham.getString("hinhanhsanpham"));
                            String motasanpham = Base64Utils.decodeReversedBase64(sanpham.getString("motasanpham"));
                            String idsanpham = Base64Utils.decodeReversedBase64(sanpham.getString("idsanpham"));
                            products.add(new Product(Integer.parseInt(id), tensanpham, Integer.parseInt(giasanpham), Integer.parseInt(giagocsanpham),
                                    hinhanhsanpham, motasanpham, Integer.parseInt(idsanpham)));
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
     * Joins the lines with their line breaks dropped, which does not change how the JSON parses.
     * The stream is closed after the last line is read.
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
        // Runs on the main thread after doInBackground. result is null, because loadProducts
        // returns null on every path.
        deliverResult((String) result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // callback must be non-null. It receives the code and the list, whether it is full or
        // empty.
        callback.onResult(statusCode, products);
    }

    public interface ProductListResultCallback {
        void onResult(int responseCode, ArrayList<Product> products);
    }

}

/*
 * Loads the home screen data with one form-encoded POST to ApiConfig.newestProductsUrl on a
 * background thread: a product list, a banner list and several settings. loadHomeData fills
 * products and banners, saves the hotline through CustomerPreferences and writes four URLs into
 * static fields of CartStore, so other code can read them before the callback fires. onPostExecute
 * then passes statusCode and both lists to the HomeDataResultCallback on the main thread.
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

public class HomeDataTask extends AsyncTask {

    public HomeDataResultCallback callback;
    public String message;
    private final int errorCode = 500;
    /**
     * The 403 remains only when the response entity yields a null stream.
     */
    private int statusCode = 403;
    private Context context;
    /**
     * Both lists are filled by loadHomeData and passed to the callback as the same instances. They
     * stay empty unless the server's code is 200.
     */
    private ArrayList<Product> products;
    private ArrayList<Banner> banners;

    public HomeDataTask(Context context, HomeDataResultCallback callback) {
        message = "";
        this.callback = callback;
        this.context = context;
        products = new ArrayList<Product>();
        products.clear();
        banners = new ArrayList<Banner>();
        banners.clear();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast succeeds only when the array given to execute is itself a String[].
        return loadHomeData((String[]) params);
    }

    protected String loadHomeData(String... path) {
        HttpClient s_httpclient = new DefaultHttpClient();
        try {
            HttpPost post = new HttpPost(ApiConfig.newestProductsUrl);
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
                    // The body must be a JSON array whose first element has a string code. A code
                    // of "200" parses to 200 and enables all parsing below; any other code is
                    // passed on with empty lists.
                    JSONArray jsonObjects = new JSONArray(result);
                    JSONObject jsonObject = jsonObjects.getJSONObject(0);
                    String code = jsonObject.getString("code");
                    statusCode = Integer.parseInt(code);

                    if (statusCode == HttpStatus.SC_OK) {
                        // Here results is a string holding a JSON object, not an array. That
                        // object must contain every key read below: arrsanpham, arrbanner,
                        // hotline, urltheodoidonhang, urlgioithieu, urlthanhtoanvagiaohang and
                        // tawkto.
                        JSONObject products_json = new JSONObject(jsonObject.getString("results"));
                        JSONArray arrsanpham = new JSONArray(products_json.getString("arrsanpham"));
                        for (int i = 0; i < arrsanpham.length(); i++) {
                            JSONObject sanpham = arrsanpham.getJSONObject(i);
                            // Each field is run through Base64Utils.decodeReversedBase64. id,
                            // giasanpham, giagocsanpham and idsanpham must then be decimal
                            // integers: "150000" parses to 150000, while a non-numeric value
                            // throws and ends the run with 500.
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

                        // Banners are parsed only after every product has succeeded. A failure
                        // here leaves products filled but statusCode at 500.
                        JSONArray arrbanner = new JSONArray(products_json.getString("arrbanner"));
                        for (int i = 0; i < arrbanner.length(); i++) {
                            // All three banner fields stay strings, and idsanpham is not parsed as
                            // a number here.
                            JSONObject sanpham = arrbanner.getJSONObject(i);
                            String idsanpham = Base64Utils.decodeReversedBase64(sanpham.getString("idsanpham"));
                            String ten_ads = Base64Utils.decodeReversedBase64(sanpham.getString("ten_ads"));
                            String url_ads = Base64Utils.decodeReversedBase64(sanpham.getString("url_ads"));
                            banners.add(new Banner(idsanpham, ten_ads, url_ads));

                        }

                        // These settings are saved only after both lists parse, and a missing key
                        // stops the ones after it. The CartStore fields are static, so their
                        // values outlive this task.
                        String hotline = Base64Utils.decodeReversedBase64(products_json.getString("hotline"));
                        CustomerPreferences.saveHotline(context, hotline);

                        String urltheodoidonhang = Base64Utils.decodeReversedBase64(products_json.getString("urltheodoidonhang"));
                        CartStore.orderUrl = urltheodoidonhang;
                        String urlgioithieu = Base64Utils.decodeReversedBase64(products_json.getString("urlgioithieu"));
                        CartStore.introUrl = urlgioithieu;
                        String urlthanhtoanvagiaohang = Base64Utils.decodeReversedBase64(products_json.getString("urlthanhtoanvagiaohang"));
                        CartStore.paymentUrl = urlthanhtoanvagiaohang;
                        String tawkto = Base64Utils.decodeReversedBase64(products_json.getString("tawkto"));
                        CartStore.chatUrl = tawkto;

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
        // Runs on the main thread after doInBackground. result is null, because loadHomeData
        // returns null on every path.
        deliverResult((String) result);
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        // callback must be non-null. It receives the code and both lists, whether they are full or
        // empty.
        callback.onResult(statusCode, products, banners);
    }

    public interface HomeDataResultCallback {
        void onResult(int responseCode, ArrayList<Product> products, ArrayList<Banner> banners);
    }

}

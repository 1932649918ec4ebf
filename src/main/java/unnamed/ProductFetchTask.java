/*
 * Fetches one product by id in the background: requestProduct posts a form with the id, reads the
 * JSON reply and stores a Product and a status code in fields. onPostExecute then calls showResult
 * on the main thread, which passes those two fields to the callback. The work therefore returns
 * its result through shared fields rather than through the returned string. A failed request, a
 * non-200 HTTP reply or any parse error reports 500.
 */
package unnamed;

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

public class ProductFetchTask extends AsyncTask<String, Void, String> {
	private final int errorCode = 500;
	/**
	 * This starting value is reported unchanged when a 200 reply has no content stream.
	 */
	private int statusCode = 403;
	/**
	 * Remains null unless a results entry is fully parsed.
	 */
	private Product product;
	private String productId;
	@Override
	protected String doInBackground(String... params) {
		return requestProduct(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}

	public String result = "";

	public interface ProductCallback {
		void onResult(int code, Product product);
	}

	public ProductCallback callback;

	public ProductFetchTask(ProductCallback callback,String productId) {
		this.callback = callback;
		this.productId = productId;
	}

	protected String requestProduct(String... params) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost;
		HttpResponse response;
		InputStream content;
		try {
			// The body is URL-encoded form data holding the id under "idsanpham".
			httppost = new HttpPost(ApiConfig.productDetailUrl);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("parammers0", "YOUR_API_SECRET"));
			nameValuePairs.add(new BasicNameValuePair("idsanpham",productId));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httppost.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			response = httpclient.execute(httppost);
			StatusLine statusLine = response.getStatusLine();
			Log.d("AdsNetworkAPI", "Start request");
			// Any HTTP status other than 200 becomes 500 without reading the body.
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				content = response.getEntity().getContent();
				if (content != null) {
					String line = readStream(content);
					Log.d("AdsNetworkAPI", line);
					// The reply is expected to be a JSON array whose first object holds "code"
					// and, for 200, a "results" string that itself contains a JSON array.
					JSONArray array = new JSONArray(line);
					JSONObject object = array.getJSONObject(0);
					statusCode = Integer.parseInt(object.getString("code"));
					// A code other than 200 is passed to the callback as is, with product left
					// null.
					if (statusCode == 200) {
						JSONArray jsonArray = new JSONArray(object.getString("results"));
						// Each entry overwrites product, so with several entries the last one
						// wins; an empty array leaves product null with code 200.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject json = jsonArray.getJSONObject(i);
				        	// Each field is run through Base64Utils.decodeReversedBase64 before
				        	// use; a number that fails Integer.parseInt goes to the catch block
				        	// and turns into 500.
				        	int idProduct = Integer.parseInt(Base64Utils.decodeReversedBase64(json.getString("id")));
				        	String nameProduct =  Base64Utils.decodeReversedBase64(json.getString("tensanpham"));
							int priceProduct = Integer.parseInt(Base64Utils.decodeReversedBase64(json.getString("giasanpham")));
							int priceRealProduct = Integer.parseInt(Base64Utils.decodeReversedBase64(json.getString("giagocsanpham")));
							String imageProduct = Base64Utils.decodeReversedBase64(json.getString("hinhanhsanpham"));
							String descriptionProduct = Base64Utils.decodeReversedBase64(json.getString("motasanpham"));
							int idTypeProduct = Integer.parseInt(Base64Utils.decodeReversedBase64(json.getString("idsanpham")));
							
							product = new Product(idProduct, nameProduct, priceProduct, priceRealProduct, imageProduct,descriptionProduct,idTypeProduct);
							
						}
					}

				}
			} else {
				statusCode = errorCode;
				Log.d("", "statusLine : " + statusLine);
			}
		} catch (Exception e) {
			// Network, JSON and number errors all end up here; product may already hold an entry
			// parsed before the failure.
			statusCode = errorCode;
			Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
		} finally {
			// The client's connection manager is shut down after every request, whether it
			// succeeded or failed.
			httpclient.getConnectionManager().shutdown();
		}
		// The callback reads statusCode and product from the fields, so the returned value is not
		// used.
		return null;
	}

	protected void showResult(String result) {
		super.onPostExecute(result);
		// The callback may receive a null product together with any status code.
		callback.onResult(statusCode, product);
	}

	private String readStream(InputStream inputStream) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				inputStream));
		String line = "";
		String total = "";
		// Read response until the end
		while ((line = reader.readLine()) != null) {
			// Lines are joined without separators, which leaves the JSON parse unaffected.
			total += line;
		}
		inputStream.close();
		return total;
	}

}

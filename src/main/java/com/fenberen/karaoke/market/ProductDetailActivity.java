/*
 * Shows one product passed in through the intent and lets the user add it to a cart kept both in
 * memory (CartStore.cartItems) and in a SQLite file. onCreate looks up the views, fills the
 * product fields from the intent, builds a quantity spinner of 1 to 10 and wires the click
 * handlers. Adding to the cart and the cart menu item both set ActivityMaket.cartPending to true.
 * They then close this screen and any open ProductFullActivity and ProductSearchActivity through
 * their static instance fields. The up arrow clears that flag instead. A second button copies a
 * plain-text product summary to the clipboard.
 */
package com.fenberen.karaoke.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.ActivityMaket;
import com.fenberen.karaoke.pro.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

import unnamed.CartDatabase;
import unnamed.Cart;
import unnamed.CartStore;
import unnamed.FontHelper;

public class ProductDetailActivity extends AppCompatActivity {

    Toolbar toolbar;
    ImageView imageView;
    TextView nameTextView, priceTextView, originalPriceTextView,
            copyCodeButton, discountTextView,
            originalPriceTitleTextView;
    WebView descriptionView;
    Spinner quantitySpinner;
    Button addToCartButton;

    private Activity activity = this;

    /**
     * These product fields keep their zero or empty defaults until loadProductData copies them
     * from the intent. The click handlers read them when they run.
     */
    int productId = 0;
    String productName = "";
    long price = 0;
    long originalPrice = 0;
    String imageUrl = "";
    String productDescription = "";
    int productCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_product_detail);
        // findViews must run first, because every later step dereferences the view fields it
        // assigns.
        findViews();
        setupToolbar();
        loadProductData();
        setupQuantitySpinner();
        bindListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mennu_cart:

                // Tapping the cart closes the whole product stack, the same way the add-to-cart
                // click does.
                ActivityMaket.cartPending = true;
                // The try blocks absorb the NullPointerException thrown when that screen's static
                // instance was never set.
                try {
                    ProductFullActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ProductSearchActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            default:
                break;
        }
        // The cart item is still passed to the superclass after it is handled, and the superclass
        // result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void bindListeners() {

        copyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyProductInfo();
            }
        });

        addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty cart skips the search and goes straight to appending a new line.
                if (CartStore.cartItems.size() > 0) {
                    boolean isBreak = false;
                    // The spinner holds Integer values 1 to 10, so its text always parses.
                    int quantity = Integer.parseInt(quantitySpinner.getSelectedItem().toString());
                    // The loop does not stop at a match. Every cart line with this product id gets
                    // the added quantity.
                    for (int i = 0; i < CartStore.cartItems.size(); i++) {
                        // product already in the cart: raise its quantity, capped at 10
                        if (CartStore.cartItems.get(i).getProductId() == productId) {
                            CartStore.cartItems.get(i).setQuantity(CartStore.cartItems.get(i).getQuantity() + quantity);
                            // Example: 8 already in the cart plus 5 chosen gives 13, which is
                            // stored as 10.
                            if (CartStore.cartItems.get(i).getQuantity() > 9) {
                                CartStore.cartItems.get(i).setQuantity(10);
                            }
                            // Stored prices are line totals, not unit prices. Example: a unit
                            // price of 50000 at quantity 3 stores 150000.
                            CartStore.cartItems.get(i).setPrice(price * CartStore.cartItems.get(i).getQuantity());
                            CartStore.cartItems.get(i).setOriginalPrice(originalPrice * CartStore.cartItems.get(i).getQuantity());
                            // The changed line is written back so it outlasts a restart.
                            try {
                                // A new CartDatabase is opened on each click. A failed write is
                                // only printed, so the in-memory cart still keeps the change.
                                CartDatabase cartDatabase = new CartDatabase(getApplication(), "data_market.sqlite");
                                cartDatabase.openDatabase();
                                cartDatabase.updateCart(CartStore.cartItems.get(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isBreak = true;
                        }
                    }

                    // No matching line was found, so the product is appended as a new cart line.
                    if (!isBreak) {
                        int quantityNew = Integer.parseInt(quantitySpinner.getSelectedItem().toString());
                        // The int quantity is widened to long before multiplying, so the total is
                        // computed in long.
                        long priceNew = quantityNew * price;
                        long priceOriginalNew = quantityNew * originalPrice;
                        Cart cartEntity = new Cart(productId, productName, priceNew, priceOriginalNew, imageUrl, quantityNew);
                        CartStore.cartItems.add(cartEntity);
                        try {
                            CartDatabase cartDatabase = new CartDatabase(getApplication(), "data_market.sqlite");
                            cartDatabase.openDatabase();
                            // The database receives its own Cart built from the same values as the
                            // one added to the in-memory list.
                            cartDatabase.insertCart(new Cart(productId, productName, priceNew, priceOriginalNew, imageUrl, quantityNew));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    int quantity = Integer.parseInt(quantitySpinner.getSelectedItem().toString());
                    long priceNew = quantity * price;
                    long priceOriginalNew = quantity * originalPrice;
                    Cart cartEntity = new Cart(productId, productName, priceNew, priceOriginalNew, imageUrl, quantity);
                    CartStore.cartItems.add(cartEntity);
                    try {
                        CartDatabase cartDatabase = new CartDatabase(getApplication(), "data_market.sqlite");
                        cartDatabase.openDatabase();
                        cartDatabase.insertCart(new Cart(productId, productName, priceNew, priceOriginalNew, imageUrl, quantity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Any add, whether merged or new, ends by closing this screen and the listing
                // screens behind it.
                ActivityMaket.cartPending = true;
                try {
                    ProductFullActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ProductSearchActivity.instance.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
    }

    private void copyProductInfo() {
        // The copied text uses the raw prices, without the thousands grouping shown on screen.
        String productInfo = "Mã sản phẩm: " + "DEMOSHOP-SP-" + productCode + " \n" +
                "Tên Sản Phẩm: " + productName + "  \n" +
                "Giá bán: " + price + " vnđ \n" +
                "Giá Hãng: " + originalPrice + " vnđ";
        // Below API 11 the older android.text.ClipboardManager is used, because ClipData and
        // setPrimaryClip first appeared in API 11.
        if (Build.VERSION.SDK_INT < 11) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(productInfo);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("CODE_ID", productInfo);
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(getApplication(), "Sap chép mã sản phẩm thành công", Toast.LENGTH_LONG).show();
    }

    private void setupQuantitySpinner() {
        // These ten choices match the cap of 10 applied when a quantity is merged into an existing
        // cart line.
        Integer[] dataSpinner = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.market_spinner_item, dataSpinner);
        adapter.setDropDownViewResource(R.layout.market_spinner_item);
        quantitySpinner.setAdapter(adapter);
    }

    private void loadProductData() {
        Intent intent = getIntent();
        // Callers must put a Product under "information". Without it, product is null and the next
        // line throws.
        Product product = (Product) intent.getSerializableExtra("information");
        productId = product.getId();
        productName = product.getNameProduct();
        price = product.getPriceProduct();
        originalPrice = product.getPriceRealProduct();
        imageUrl = product.getImageProduct();
        productDescription = product.getDescriptionProduct();
        productCode = product.getIdProduct();
        nameTextView.setText(productName);
        // The pattern groups thousands using the default locale's separator, so 1500000 shows as
        // 1,500,000 where that separator is a comma.
        DecimalFormat formatter = new DecimalFormat("###,###,###");
        priceTextView.setText("Giá bán  : " + formatter.format(price) + " vnđ");
        originalPriceTextView.setText(formatter.format(originalPrice) + " vnđ");
        // The description is rendered as HTML with an empty base URL.
        descriptionView.loadDataWithBaseURL("", productDescription, "text/html", "UTF-8", "");
        // Picasso shows the placeholder while the image loads and the error drawable if loading
        // fails.
        Picasso.with(getApplicationContext()).load(imageUrl).placeholder(R.drawable.images).error(R.drawable.notavailable).into(imageView);
        showDiscount(price, originalPrice);
    }

    private void showDiscount(long price, long originalPrice) {
        // Example: price 75 and original 100 give 100 - 75 = 25, shown as "-25%". Fractions are
        // truncated toward zero, so 66.67% of the original gives 33. An original of 0 makes the
        // float division infinite or NaN, and the cast yields a value of 0 or below.
        int result = (int) (100f - ((float) price / (float) originalPrice) * 100f);
        discountTextView.setText("-" + result + "%");
        // When there is no discount, or the price exceeds the original, the badge is hidden.
        if (result <= 0) {
            discountTextView.setVisibility(View.GONE);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the up arrow clears the flag, unlike leaving through the add or cart
                // actions.
                ActivityMaket.cartPending = false;
                finish();
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarProductDetail);
        imageView = (ImageView) findViewById(R.id.imageViewProductDetail);
        nameTextView = (TextView) findViewById(R.id.textViewNameProductDetail);
        priceTextView = (TextView) findViewById(R.id.textViewPriceProductDetail);
        originalPriceTextView = (TextView) findViewById(R.id.textViewPriceGocProductDetail);
        copyCodeButton = (TextView) findViewById(R.id.btnCopyCart);
        discountTextView = (TextView) findViewById(R.id.tvDiscount);
        originalPriceTitleTextView = (TextView) findViewById(R.id.textViewPriceGocProductDetailTitle);
        descriptionView = (WebView) findViewById(R.id.textViewDescriptionProductDetail);
        quantitySpinner = (Spinner) findViewById(R.id.spinnerProductDetail);
        addToCartButton = (Button) findViewById(R.id.buttonAddCart);

        FontHelper.applyDefaultFont(getApplication(), nameTextView, 1.2F, true);
        FontHelper.applyDefaultFont(getApplication(), priceTextView, 1.0F, true);
        FontHelper.applyDefaultFont(getApplication(), originalPriceTextView, 1.0F, true);
        FontHelper.applyDefaultFont(getApplication(), addToCartButton, 1.0F, true);
        // The title view is only styled here and is not kept in a field.
        FontHelper.applyDefaultFont(getApplication(), findViewById(R.id.tvTitle), 1.2F, true);
        FontHelper.applyDefaultFont(getApplication(), originalPriceTitleTextView, 1.0F, true);
        FontHelper.applyDefaultFont(getApplication(), discountTextView, 1.0F, true);
        FontHelper.applyDefaultFont(getApplication(), copyCodeButton, 0.8F, false);
    }
}

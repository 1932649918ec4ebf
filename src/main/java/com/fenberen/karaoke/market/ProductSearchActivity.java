/*
 * Runs a product keyword search taken from the intent extra "query" and lists the results.
 * onCreate stores this activity in a static field, binds the list to an adapter over the products
 * list and starts a SearchProductsTask. The task callback appends to that same list and then
 * refreshes the adapter. Without a network connection, the screen shows a toast and closes before
 * reading the query. A 201 status (no results) and any other status besides 200 also close it
 * after a toast.
 */
package com.fenberen.karaoke.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.ActivityMaket;
import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

import unnamed.NetworkUtil;
import unnamed.ProductListAdapter;
import unnamed.SearchProductsTask;

public class ProductSearchActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance. ProductDetailActivity reads it to close this
     * screen when the cart is opened.
     */
    public static Activity instance;

    private Toolbar toolbar;
    private ListView listView;

    private ProductListAdapter adapter;
    private ArrayList<Product> products;
    private String query;
    private LinearLayout loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_full_product);
        // This field must be set before bindViews and searchProducts, because both pass instance
        // as the Context.
        instance = this;
        bindViews();
        // readQuery, setupToolbar and the search run only when the network is available.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            readQuery();
            setupToolbar();
            searchProducts(query);
        } else {
            NetworkUtil.showToast(getApplicationContext(), "Please check the connection again!");
            finish();
        }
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
                // The cart menu item sets the flag and closes only this screen.
                ActivityMaket.cartPending = true;
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void searchProducts(String query) {
        // The loading view stays visible until the callback arrives, whatever the status.
        loadingView.setVisibility(View.VISIBLE);
//        start task
        new SearchProductsTask(instance, new SearchProductsTask.SearchResultCallback() {
            @Override
            public void onResult(int status, ArrayList<Product> productList) {
                loadingView.setVisibility(View.GONE);
                // Every callback, including a failed one, clears the cart flag.
                ActivityMaket.cartPending = false;
                if (status == 200) {
                    // Each result is copied into a new Product with the same seven fields and
                    // appended to the list the adapter shows.
                    for (int i = 0; i < productList.size(); i++) {
                        products.add(new Product(
                                productList.get(i).getId(),
                                productList.get(i).getNameProduct(),
                                productList.get(i).getPriceProduct(),
                                productList.get(i).getPriceRealProduct(),
                                productList.get(i).getImageProduct(),
                                productList.get(i).getDescriptionProduct(),
                                productList.get(i).getIdProduct()));
                    }
                    adapter.notifyDataSetChanged();
                } else if (status == 201) {
                    Toast.makeText(instance, "Không tìm thấy sản phẩm nào!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(instance, "Tìm kiếm thất bại!", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, query).execute(new String[0]);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // If the query extra was missing, the title reads "Từ khóa: null", because Java string
        // concatenation turns null into "null".
        getSupportActionBar().setTitle("Từ khóa: " + query);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMaket.cartPending = false;
                finish();
            }
        });
    }

    private void readQuery() {
        Intent intent = getIntent();
        // Returns null when the intent has no "query" extra, and that null is passed on to the
        // search task.
        query = intent.getStringExtra("query");
    }

    private void bindViews() {
        loadingView = (LinearLayout) findViewById(R.id.viewLoading);
        toolbar = (Toolbar) findViewById(R.id.toolBarPhone);
        listView = (ListView) findViewById(R.id.listViewPhone);
        // The list is created before the adapter, so the adapter and the search callback share the
        // same object.
        products = new ArrayList<Product>();
        adapter = new ProductListAdapter(instance, products);
        listView.setAdapter(adapter);
    }
}

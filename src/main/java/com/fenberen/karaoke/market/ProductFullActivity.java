/*
 * Shows one category's products in a ListView whose adapter wraps the products list itself.
 * loadNextPage asks ProductListTask for the next page and appends the rows it returns. The scroll
 * listener calls loadNextPage whenever the last row is visible, and the loading and lastPage flags
 * make repeated calls harmless: at most one request runs, and none after an empty or failed page.
 * Without a network the screen closes before loading anything.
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
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.ActivityMaket;
import com.fenberen.karaoke.pro.R;

import java.util.ArrayList;

import unnamed.NetworkUtil;
import unnamed.ProductListAdapter;
import unnamed.ProductListTask;

/**
 * Products of one category ("idProductType", titled "nameProductType"), loaded page by page as
 * the list is scrolled to its end. The static instance lets ProductDetailActivity close this
 * screen after a cart action.
 */
public class ProductFullActivity extends AppCompatActivity {

    public static Activity instance;

    private Toolbar toolbar;
    private ListView listView;
    private LinearLayout loadingView;

    private ProductListAdapter adapter;
    private ArrayList<Product> products;
    private int idProductType;
    private String nameProductType;

    // pages start at 1; lastPage is set once a page comes back empty or fails
    private int page = 0;
    private boolean loading = false;
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_full_product);
        // Set before bindViews, because the adapter and the page task receive instance as their
        // context; set any later, they would get null or an older screen.
        instance = this;
        Intent intent = getIntent();
        idProductType = intent.getIntExtra("idProductType", 0);
        nameProductType = intent.getStringExtra("nameProductType");
        bindViews();
        setupToolbar();
        // Offline: a toast and finish, no page request is made.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            loadNextPage();
        } else {
            NetworkUtil.showToast(getApplicationContext(), getString(R.string.str_internet_conection));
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
                // The cart item sets cartPending true and up sets it false; both then close the
                // screen.
                ActivityMaket.cartPending = true;
                finish();
                break;
            case android.R.id.home:
                ActivityMaket.cartPending = false;
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadNextPage() {
        // Skips the call while a page is in flight or after the last one, since onScroll can fire
        // many times per gesture.
        if (loading || lastPage) {
            return;
        }
        loading = true;
        // Incremented before the request, so the first call asks for page "1"; a failed page is
        // not retried, because lastPage is set too.
        page++;
        loadingView.setVisibility(View.VISIBLE);
        new ProductListTask(instance, new ProductListTask.ProductListResultCallback() {
            @Override
            public void onResult(int responseCode, ArrayList<Product> productList) {
                loading = false;
                loadingView.setVisibility(View.GONE);
                // A 200 with no rows counts as the end of the data, just like an error code.
                if (responseCode == 200 && productList.size() > 0) {
                    products.addAll(productList);
                    adapter.notifyDataSetChanged();
                } else {
                    lastPage = true;
                    // A message is shown only when the first page yields nothing; e.g. an empty
                    // page 3 just stops the paging quietly.
                    if (page == 1) {
                        Toast.makeText(instance, responseCode == 200 ? "Chưa có sản phẩm nào trong danh mục này!"
                                : "Tải danh sách sản phẩm thất bại!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, String.valueOf(idProductType), String.valueOf(page)).execute(new String[0]);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(nameProductType);
    }

    private void bindViews() {
        loadingView = findViewById(R.id.viewLoading);
        toolbar = findViewById(R.id.toolBarPhone);
        listView = findViewById(R.id.listViewPhone);
        // The adapter keeps this same list, so addAll plus notifyDataSetChanged shows the new
        // rows.
        products = new ArrayList<Product>();
        adapter = new ProductListAdapter(instance, products);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True once the last row is on screen; e.g. first 5 + visible 6 ≥ total 11 loads
                // the next page. The totalItemCount > 0 test leaves the first page to onCreate.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
    }
}

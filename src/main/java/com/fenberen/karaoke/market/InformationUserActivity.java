/*
 * Reads the buyer's form and checks that name, address and phone are present and that a network is
 * available, then places the order in two requests. The second request starts only from the first
 * request's success callback. The loading view and the disabled send button mark the whole time
 * either request is pending. Every failure path ends in orderFailed, which restores both so the
 * form can be sent again. Full success clears the cart and closes the screen.
 */
package com.fenberen.karaoke.market;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenberen.karaoke.pro.ActivityMaket;
import com.fenberen.karaoke.pro.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Cart;
import unnamed.CartDatabase;
import unnamed.CartStore;
import unnamed.NetworkUtil;
import unnamed.PlaceOrderTask;
import unnamed.UserInfoTask;

/**
 * Checkout: the customer's details are sent with PlaceOrderTask, which answers with the order
 * number; the cart lines then go with UserInfoTask under that number. When both succeed the cart
 * is emptied, in memory and in data_market.sqlite.
 */
public class InformationUserActivity extends AppCompatActivity {

    private EditText nameEdit, addressEdit, phoneEdit, emailEdit;
    private RadioButton maleRadio;
    private LinearLayout loadingView;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_information_user);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Thông tin đặt hàng");
        nameEdit = findViewById(R.id.edtNameUser);
        addressEdit = findViewById(R.id.edtAddressUser);
        phoneEdit = findViewById(R.id.edtPhoneUser);
        emailEdit = findViewById(R.id.edtEmailUser);
        maleRadio = findViewById(R.id.radioMale);
        loadingView = findViewById(R.id.viewLoading);
        // Hidden until a send starts; only sendOrder shows it, and orderFailed or the final
        // success hides it.
        loadingView.setVisibility(View.GONE);
        sendButton = findViewById(R.id.btnSendOrder);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendOrder() {
        final String name = nameEdit.getText().toString().trim();
        final String address = addressEdit.getText().toString().trim();
        final String phone = phoneEdit.getText().toString().trim();
        final String email = emailEdit.getText().toString().trim();
        // Neither radio checked also gives "Nữ", since only the male radio is tested.
        String gender = maleRadio.isChecked() ? "Nam" : "Nữ";
        // Email is optional. The values are trimmed first, so a field holding only spaces counts
        // as empty and stops the send.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(address) || TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "Vui lòng nhập họ tên, địa chỉ và số điện thoại!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Checked before the button is disabled, so being offline leaves the form usable with
        // nothing pending.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.str_internet_conection), Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabling the button here keeps a second tap from placing a second order while the first
        // is still pending.
        loadingView.setVisibility(View.VISIBLE);
        sendButton.setEnabled(false);
        new PlaceOrderTask(this, new PlaceOrderTask.OrderResultCallback() {
            @Override
            public void onResult(int responseCode, String orderNumber) {
                // Both conditions are needed: a 200 with a null order number still counts as a
                // failure.
                if (responseCode == 200 && orderNumber != null) {
                    sendOrderLines(orderNumber, email);
                } else {
                    orderFailed();
                }
            }
        }, name, gender, address, phone, email).execute(new String[0]);
    }

    /**
     * One JSON object per CartStore.cartItems entry, in list order; e.g. a single line with
     * quantity 2 gives [{"idsanpham":…,"soluong":2,…}]. An empty cart still sends "[]".
     */
    private void sendOrderLines(final String orderNumber, String email) {
        String jsonData;
        try {
            JSONArray lines = new JSONArray();
            for (int i = 0; i < CartStore.cartItems.size(); i++) {
                Cart cart = CartStore.cartItems.get(i);
                JSONObject line = new JSONObject();
                line.put("idsanpham", cart.getProductId());
                line.put("tensanpham", cart.getName());
                line.put("soluong", cart.getQuantity());
                line.put("giasanpham", cart.getPrice());
                line.put("giagocsanpham", cart.getOriginalPrice());
                lines.put(line);
            }
            jsonData = lines.toString();
        } catch (JSONException e) {
            // A JSON error stops here, before the second request, with the same failure message as
            // a rejected request.
            orderFailed();
            return;
        }
        new UserInfoTask(this, new UserInfoTask.UserInfoResultCallback() {
            @Override
            public void onResult(int responseCode, String result) {
                if (responseCode == 200) {
                    // The cart is emptied only after the second request succeeds, so any earlier
                    // failure keeps it for a retry.
                    clearCart();
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(InformationUserActivity.this, "Đặt hàng thành công! Mã đơn hàng: " + orderNumber,
                            Toast.LENGTH_LONG).show();
                    // The button is left disabled because the screen closes.
                    finish();
                } else {
                    orderFailed();
                }
            }
        }, orderNumber, email, jsonData).execute(new String[0]);
    }

    private void clearCart() {
        // The memory list is cleared first, so it is empty even if the database step below throws;
        // that error is only printed.
        CartStore.cartItems.clear();
        try {
            CartDatabase cartDatabase = new CartDatabase(getApplication(), "data_market.sqlite");
            cartDatabase.openDatabase();
            cartDatabase.deleteAllCarts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityMaket.updateCartTotal();
        ActivityMaket.cartPending = true;
    }

    /**
     * Shared end of the three failure paths: a rejected first request, a JSON error and a rejected
     * second request.
     */
    private void orderFailed() {
        loadingView.setVisibility(View.GONE);
        sendButton.setEnabled(true);
        Toast.makeText(this, "Gửi đơn hàng thất bại, vui lòng thử lại!", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Robolectric tests of the shop, entered from the home's options menu or its apps drawer entry.
 * They cover the banners, the category strip and the product grid, paged category lists, search,
 * the product detail screen, the cart, checkout and the info dialog. Expected names, prices and
 * URLs are read from the test server's tables by matching index across parallel columns.
 * CartStore.cartItems is a static list that every test reads. Replacing it with a new list stands
 * in for a fresh start of the program, and the next openShop must fill it again from what was
 * stored. Orders sent at checkout are read back from the same server.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenberen.karaoke.market.InformationUserActivity;
import com.fenberen.karaoke.market.ProductDetailActivity;
import com.fenberen.karaoke.market.ProductFullActivity;
import com.fenberen.karaoke.market.ProductSearchActivity;
import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.config.HorizontalListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.BannerItem;
import unnamed.Cart;
import unnamed.CartStore;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @BeforeClass
    public static void server() throws Exception {
        // Product, category, banner and info values all come from the test server, so it must be
        // up before any test.
        TestServer.ensureRunning();
    }

    /**
     * JUnit builds a new test instance for each test method, so this field holds one home per
     * test, reused by every openShop call in that test.
     */
    ActivityHome home;

    /** From the launcher to the shop (the home opened once per test), through the home's shop menu item. */
    ActivityMaket openShop() throws Exception {
        if (home == null) {
            home = HomeTest.openHome();
        }
        // The shop menu item must exist before it is clicked; clickMenuItem on a missing item
        // would not reach the shop.
        assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.myShop));
        shadowOf(home).clickMenuItem(R.id.myShop);
        ActivityMaket shop = (ActivityMaket) AppFlow.follow(home);
        // The shop is usable only once the grid and the category strip both have items; the wait
        // allows up to 15 seconds for the server data.
        AppFlow.waitFor(() -> grid(shop).getAdapter().getItemCount() > 0
                && ((HorizontalListView) shop.findViewById(R.id.listProducts)).getAdapter().getCount() > 0, 15000);
        return shop;
    }

    static RecyclerView grid(Activity shop) {
        return (RecyclerView) shop.findViewById(R.id.recyclerViewMain);
    }

    static String info(String key) throws Exception {
        // Looks up the key's row in market_info and returns the value in the same row. An unknown
        // key makes indexOf return -1, and get then throws IndexOutOfBoundsException.
        return TestServer.column("market_info", "value").get(TestServer.column("market_info", "key").indexOf(key));
    }

    static String product(String id, String column) throws Exception {
        // Same lookup for market_products: the product's row is found by its id, then the named
        // column is read at that row.
        return TestServer.column("market_products", column).get(TestServer.column("market_products", "id").indexOf(id));
    }

    static List<String> names(Adapter adapter) {
        List<String> names = new ArrayList<>();
        // Every adapter item must be a Product, or the cast fails.
        for (int i = 0; i < adapter.getCount(); i++) names.add(((Product) adapter.getItem(i)).getNameProduct());
        return names;
    }

    /** Taps the grid's product at the position; the detail screen it opens. */
    static ProductDetailActivity openFromGrid(ActivityMaket shop, int position) throws Exception {
        // RecyclerView only has holders for laid-out positions, so the test waits up to 5 seconds
        // for this position's holder before tapping it.
        AppFlow.waitFor(() -> grid(shop).findViewHolderForAdapterPosition(position) != null, 5000);
        grid(shop).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.linearLayoutProduct).performClick();
        return (ProductDetailActivity) AppFlow.follow(shop);
    }

    static void addToCart(ProductDetailActivity detail, int quantity) {
        ((Spinner) detail.findViewById(R.id.spinnerProductDetail)).setSelection(quantity - 1);
        detail.findViewById(R.id.buttonAddCart).performClick();
        // Adding to the cart must close the detail screen.
        assertTrue(detail.isFinishing());
    }

    static List<String> orders() throws Exception {
        // Reads the orders the server has stored. With no port in the URL, it goes to the default
        // HTTP port on the loopback address.
        try (InputStream in = new URL("http://127.0.0.1/stored/orders").openStream()) {
            // One order per line. An empty body splits to a single empty string, which the next
            // line removes, giving an empty list.
            List<String> lines = new ArrayList<>(List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")));
            lines.remove("");
            return lines;
        }
    }

    static String totalText(long money) {
        // Groups digits with the default locale's separator. For example 1500000 becomes
        // "1,500,000 vnđ" where the separator is a comma.
        return new java.text.DecimalFormat("###,###,###").format(money) + " vnđ";
    }

    @Test
    public void shopOpensFromTheMenuItemAndTheAppsEntry() throws Exception {
        // Precondition: the server's config table has shopavailable set to "1".
        assertEquals("1", TestServer.column("config", "value").get(TestServer.column("config", "key").indexOf("shopavailable")));
        ActivityMaket shop = openShop();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        int apps = TestServer.column("categories", "value").indexOf("ungdunghay");
        // The drawer row at the ungdunghay index must be a BannerItem with that key; tapping it
        // must start the shop activity again.
        assertEquals("ungdunghay", ((BannerItem) drawer.getAdapter().getItem(apps)).getKey());
        drawer.performItemClick(drawer.getChildAt(apps), apps, apps);
        assertEquals(ActivityMaket.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shop.finish();
    }

    @Test
    public void shopHomeShowsBannersCategoriesNewestProductsAndChat() throws Exception {
        ActivityMaket shop = openShop();
        // There is one flipper child per row of market_banners.
        assertEquals(TestServer.column("market_banners", "idsanpham").size(),
                ((ViewFlipper) shop.findViewById(R.id.viewFlipperMain)).getChildCount());
        HorizontalListView strip = (HorizontalListView) shop.findViewById(R.id.listProducts);
        List<String> types = new ArrayList<>();
        for (int i = 0; i < strip.getAdapter().getCount(); i++) types.add(((unnamed.ProductType) strip.getAdapter().getItem(i)).getName());
        // The strip lists the categories in the table's order, by name.
        assertEquals(TestServer.column("market_categories", "tenloaisanpham"), types);
        List<String> newest = TestServer.column("market_products", "tensanpham");
        // Products are expected newest first, so the table's last row is the first grid item.
        Collections.reverse(newest);
        // The grid shows exactly newProductsShown items, taken from the server table.
        int shown = Integer.parseInt(TestServer.column("server", "value").get(TestServer.column("server", "key").indexOf("newProductsShown")));
        AppFlow.waitFor(() -> grid(shop).findViewHolderForAdapterPosition(0) != null, 5000);
        assertEquals(shown, grid(shop).getAdapter().getItemCount());
        assertEquals(newest.get(0), ((TextView) grid(shop).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.textViewNameProduct)).getText().toString());

        shop.findViewById(R.id.buttonChatMarket).performClick();
        WebView chat = (WebView) shop.findViewById(R.id.wvChatBox);
        // Opening the chat shows its web view, hides the shop header and loads the tawkto URL.
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(View.GONE, shop.findViewById(R.id.headermarket).getVisibility());
        assertEquals(info("tawkto"), shadowOf(chat).getLastLoadedUrl());
    }

    @Test
    public void aCategoryListsItsProductsPageByPage() throws Exception {
        ActivityMaket shop = openShop();
        HorizontalListView strip = (HorizontalListView) shop.findViewById(R.id.listProducts);
        // Taps the first category; no row view is needed for the click.
        strip.performItemClick(null, 0, 0);
        ProductFullActivity list = (ProductFullActivity) AppFlow.follow(shop);
        // The list screen's title is the first category's name.
        assertEquals(TestServer.column("market_categories", "tenloaisanpham").get(0), list.getSupportActionBar().getTitle());
        List<String> inType = new ArrayList<>();
        String type = TestServer.column("market_categories", "id").get(0);
        for (String id : TestServer.column("market_products", "id")) {
            // A product belongs to the category when its idsanpham column equals the category's
            // id.
            if (product(id, "idsanpham").equals(type)) inType.add(product(id, "tensanpham"));
        }
        // More than 3 products means the list must fetch more than one page of 3.
        assertTrue(inType.size() > 3); // more than one page of 3
        ListView rows = (ListView) list.findViewById(R.id.listViewPhone);
        // the list asks for the next page each time its end is in view, until a page comes back empty
        AppFlow.waitFor(() -> rows.getAdapter().getCount() == inType.size(), 15000);
        // After the full count arrives, a short pause and another pass let any late page request
        // land, so duplicate rows would show in the comparison below.
        Thread.sleep(300);
        AppFlow.waitFor(() -> true, 0);
        assertEquals(inType, names(rows.getAdapter()));

        // a row reused from a product sold at its original price shows the next one's discount
        int full = -1, sale = -1;
        for (int i = 0; i < inType.size(); i++) {
            Product p = (Product) rows.getAdapter().getItem(i);
            // Finds the last product with equal current and real prices and the last with
            // different ones; both kinds must be present, or -1 reaches getView.
            if (p.getPriceProduct() == p.getPriceRealProduct()) full = i; else sale = i;
        }
        View row = rows.getAdapter().getView(full, null, rows);
        assertEquals(View.GONE, row.findViewById(R.id.tvDiscount).getVisibility());
        // The row built for a full-price product is reused for a discounted one, so the adapter
        // must turn the discount view back on, not only off.
        row = rows.getAdapter().getView(sale, row, rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvDiscount).getVisibility());
        row.findViewById(R.id.linearLayoutPhone).performClick();
        ProductDetailActivity detail = (ProductDetailActivity) AppFlow.follow(list);
        // Tapping the reused row opens the discounted product's details.
        assertEquals(inType.get(sale), ((TextView) detail.findViewById(R.id.textViewNameProductDetail)).getText().toString());
    }

    @Test
    public void searchFindsProductsByPartOfTheNameOrSaysNothingFound() throws Exception {
        ActivityMaket shop = openShop();
        shop.findViewById(R.id.menu_search).performClick();
        // Searches the window's view tree for the SearchView, since it is not looked up by id
        // here.
        SearchView search = find(shop.getWindow().getDecorView(), SearchView.class);
        // Passing true submits the query, which opens the search results screen.
        search.setQuery("không dây", true);
        ProductSearchActivity found = (ProductSearchActivity) AppFlow.follow(shop);
        assertEquals("Từ khóa: không dây", found.getSupportActionBar().getTitle());
        ListView rows = (ListView) found.findViewById(R.id.listViewPhone);
        List<String> expected = new ArrayList<>();
        for (String name : TestServer.column("market_products", "tensanpham")) if (name.contains("không dây")) expected.add(name);
        // Exactly two product names in the table contain the query, and the results must list them
        // in table order.
        assertEquals(2, expected.size());
        AppFlow.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0, 15000);
        assertEquals(expected, names(rows.getAdapter()));

        search.setQuery("đàn tranh", true);
        ProductSearchActivity none = (ProductSearchActivity) AppFlow.follow(shop);
        // For a query with no match, the results screen closes itself within 15 seconds and shows
        // a toast.
        AppFlow.waitFor(none::isFinishing, 15000);
        assertEquals("Không tìm thấy sản phẩm nào!", ShadowToast.getTextOfLatestToast());
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the first matching view in tree order, or null if none
        // matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void productDetailFromGridBannerAndCartRow() throws Exception {
        ActivityMaket shop = openShop();
        ProductDetailActivity detail = openFromGrid(shop, 0);
        // The detail screen gets its Product as the serialized "information" extra; its id keys
        // the table lookups below.
        String id = String.valueOf(((Product) detail.getIntent().getSerializableExtra("information")).getId());
        long price = Long.parseLong(product(id, "giasanpham"));
        long original = Long.parseLong(product(id, "giagocsanpham"));
        assertEquals(product(id, "tensanpham"), ((TextView) detail.findViewById(R.id.textViewNameProductDetail)).getText().toString());
        assertEquals("Giá bán  : " + totalText(price), ((TextView) detail.findViewById(R.id.textViewPriceProductDetail)).getText().toString());
        // Discount is 100 minus the price as a percentage of the original, cut toward zero by the
        // int cast. A price of 750000 against 1000000 gives 100 - 75 = 25, shown as "-25%".
        assertEquals("-" + (int) (100f - (float) price / original * 100f) + "%",
                ((TextView) detail.findViewById(R.id.tvDiscount)).getText().toString());
        detail.findViewById(R.id.btnCopyCart).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must contain the DEMOSHOP-SP- prefix followed by the product's
        // idsanpham.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString()
                .contains("DEMOSHOP-SP-" + product(id, "idsanpham")));
        addToCart(detail, 3);
        // The test calls onResume itself to run what the shop does on return, which shows the cart
        // tab.
        shop.onResume(); // back on the shop, as after the detail screen finished
        assertEquals(View.VISIBLE, shop.findViewById(R.id.viewCartMain).getVisibility());
        Cart line = CartStore.cartItems.get(0);
        assertEquals(3, line.getQuantity());
        // The cart line's price is the line total: 3 units give 3 times the unit price.
        assertEquals(3 * price, line.getPrice());
        assertEquals(totalText(3 * price), ActivityMaket.totalMoneyText.getText().toString());

        String bannerProduct = TestServer.column("market_banners", "idsanpham").get(0);
        ((ViewFlipper) shop.findViewById(R.id.viewFlipperMain)).getChildAt(0).performClick();
        // A banner tap may first fetch its product, so the test waits up to 15 seconds for the
        // next activity to start.
        AppFlow.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null, 15000);
        detail = (ProductDetailActivity) AppFlow.follow(shop);
        assertEquals(product(bannerProduct, "tensanpham"), ((TextView) detail.findViewById(R.id.textViewNameProductDetail)).getText().toString());

        ListView cart = (ListView) shop.findViewById(R.id.listViewCart);
        // Tapping the first cart row reopens the detail screen for the product added earlier.
        cart.performItemClick(null, 0, 0);
        AppFlow.waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null, 15000);
        detail = (ProductDetailActivity) AppFlow.follow(shop);
        assertEquals(product(id, "tensanpham"), ((TextView) detail.findViewById(R.id.textViewNameProductDetail)).getText().toString());
    }

    @Test
    public void cartRowsQuantitiesAndDeletesLastAcrossRestarts() throws Exception {
        ActivityMaket shop = openShop();
        addToCart(openFromGrid(shop, 0), 1);
        addToCart(openFromGrid(shop, 1), 2);
        String first = CartStore.cartItems.get(0).getName();
        String second = CartStore.cartItems.get(1).getName();
        // The first line has quantity 1, so its price is the unit price; the second line's price
        // is already the total for 2.
        long unit = CartStore.cartItems.get(0).getPrice();
        long secondPrice = CartStore.cartItems.get(1).getPrice();

        // Dropping the in-memory list stands in for a restart; openShop must load the two stored
        // lines again.
        CartStore.cartItems = new ArrayList<>(); // a new run of the program starts with nothing in memory
        shop = openShop();
        // The badge counts lines, not units: 2 lines holding 1 and 2 units show "2", not "3".
        assertEquals("2", ActivityMaket.cartCountText.getText().toString());
        // Opens the cart tab so its list is filled.
        shop.findViewById(R.id.buttonShopMarket).performClick();
        ListView cart = (ListView) shop.findViewById(R.id.listViewCart);
        assertEquals(2, cart.getAdapter().getCount());
        assertEquals(totalText(unit + secondPrice), ActivityMaket.totalMoneyText.getText().toString());
        View row = cart.getAdapter().getView(0, null, cart);
        assertEquals(first, ((TextView) row.findViewById(R.id.textViewNameCart)).getText().toString());
        long original = CartStore.cartItems.get(0).getOriginalPrice();
        row.findViewById(R.id.buttonPlusCart).performClick();
        row.findViewById(R.id.buttonPlusCart).performClick();
        // Plus, plus, minus leaves the first line at 1 + 1 + 1 - 1 = 2 units.
        row.findViewById(R.id.buttonMinusCart).performClick();
        assertEquals(totalText(2 * unit + secondPrice), ActivityMaket.totalMoneyText.getText().toString());
        // A fresh row is built because the old one was bound before the quantity changed.
        row = cart.getAdapter().getView(0, null, cart);
        assertEquals(totalText(2 * original), ((TextView) row.findViewById(R.id.textViewPriceGocCart)).getText().toString());

        row = cart.getAdapter().getView(1, null, cart);
        row.findViewById(R.id.btnDeleteCart).performClick();
        // Declining the delete confirmation keeps both lines.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        assertEquals(2, CartStore.cartItems.size());
        row.findViewById(R.id.btnDeleteCart).performClick();
        // Confirming removes the second line, leaving only the first line's total.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        assertEquals(1, cart.getAdapter().getCount());
        assertEquals(totalText(2 * unit), ActivityMaket.totalMoneyText.getText().toString());

        CartStore.cartItems = new ArrayList<>();
        openShop();
        // After another simulated restart, the stored cart holds only the first line with its
        // changed quantity, price and original price.
        assertEquals(1, CartStore.cartItems.size());
        assertEquals(first, CartStore.cartItems.get(0).getName());
        assertEquals(2, CartStore.cartItems.get(0).getQuantity());
        assertEquals(2 * unit, CartStore.cartItems.get(0).getPrice());
        assertEquals(2 * original, CartStore.cartItems.get(0).getOriginalPrice());
        // The two products differ, so the two lines above were separate entries, not one merged
        // line.
        assertTrue(!first.equals(second));
    }

    @Test
    public void addingAProductAgainRaisesItsQuantityUpToTen() throws Exception {
        ActivityMaket shop = openShop();
        // Adding 4 and then 5 of the same product merges into one line of 9.
        addToCart(openFromGrid(shop, 2), 4);
        addToCart(openFromGrid(shop, 2), 5);
        assertEquals(1, CartStore.cartItems.size());
        assertEquals(9, CartStore.cartItems.get(0).getQuantity());
        // A further 5 would make 14, but the quantity stops at 10, which the reload below confirms
        // along with a price of 10 units.
        addToCart(openFromGrid(shop, 2), 5);
        long unit = Long.parseLong(product(String.valueOf(CartStore.cartItems.get(0).getProductId()), "giasanpham"));
        CartStore.cartItems = new ArrayList<>();
        openShop();
        assertEquals(10, CartStore.cartItems.get(0).getQuantity());
        assertEquals(10 * unit, CartStore.cartItems.get(0).getPrice());
    }

    @Test
    public void checkoutSendsTheOrderWithItsLinesAndEmptiesTheCart() throws Exception {
        ActivityMaket shop = openShop();
        shop.findViewById(R.id.buttonPay).performClick();
        // Paying before anything is added in this test only shows a toast.
        assertEquals("Giỏ hàng chưa có sản phẩm nào.", ShadowToast.getTextOfLatestToast());
        addToCart(openFromGrid(shop, 1), 2);
        String id = String.valueOf(CartStore.cartItems.get(0).getProductId());
        shop.findViewById(R.id.buttonPay).performClick();
        InformationUserActivity form = (InformationUserActivity) AppFlow.follow(shop);
        // Orders are counted before sending so the new one can be found at index before.
        int before = orders().size();
        // Sending an empty form shows a toast and stores nothing.
        form.findViewById(R.id.btnSendOrder).performClick(); // nothing filled in: nothing is sent
        assertEquals("Vui lòng nhập họ tên, địa chỉ và số điện thoại!", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.edtNameUser)).setText("Trần Thị Bích");
        ((EditText) form.findViewById(R.id.edtAddressUser)).setText("12 Lê Lợi, Huế");
        ((EditText) form.findViewById(R.id.edtPhoneUser)).setText("0912345678");
        ((EditText) form.findViewById(R.id.edtEmailUser)).setText("bich@example.vn");
        form.findViewById(R.id.btnSendOrder).performClick();
        // The form closes itself once the order is sent, within 15 seconds.
        AppFlow.waitFor(form::isFinishing, 15000);
        List<String> orders = orders();
        assertEquals(before + 1, orders.size());
        String order = orders.get(before);
        org.json.JSONObject stored = new org.json.JSONObject(order);
        assertEquals("Trần Thị Bích", stored.getString("tenkhachhang"));
        assertEquals("0912345678", stored.getString("sodienthoai"));
        // The order's lines field holds a JSON array as a string, so it is parsed separately.
        org.json.JSONArray lines = new org.json.JSONArray(stored.getString("lines"));
        assertEquals(1, lines.length());
        assertEquals(id, lines.getJSONObject(0).getString("idsanpham"));
        assertEquals(2, lines.getJSONObject(0).getInt("soluong"));
        // A completed order empties the cart.
        assertEquals(0, CartStore.cartItems.size());

        openShop();
        // The cart is still empty after the shop reloads from storage.
        assertEquals(0, CartStore.cartItems.size());
    }

    @Test
    public void infoDialogShowsTheHotlineCallsItAndOpensTheShopPages() throws Exception {
        ActivityMaket shop = openShop();
        String hotline = info("hotline");
        shop.findViewById(R.id.buttonHelpMarket).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hotline text is the string resource formatted with the hotline from market_info.
        assertEquals(String.format(shop.getString(R.string.str_hotline_store), hotline),
                ((TextView) dialog.findViewById(R.id.tvhotline)).getText().toString());
        dialog.findViewById(R.id.btnHotlineStore).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert must start an ACTION_CALL to tel: followed by the hotline.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFlow.waitFor(() -> true, 0);
        AppFlow.waitFor(() -> true, 0);
        Intent call = shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + hotline, call.getDataString());

        WebView pages = (WebView) shop.findViewById(R.id.wvIntro);
        int[] buttons = {R.id.btnOrderStore, R.id.btnPaymentStore, R.id.btnIntroStore};
        // Parallel to buttons: each help button must load the URL stored under the key at the same
        // index.
        String[] keys = {"urltheodoidonhang", "urlthanhtoanvagiaohang", "urlgioithieu"};
        for (int i = 0; i < buttons.length; i++) {
            // The info dialog is opened again for each button.
            shop.findViewById(R.id.buttonHelpMarket).performClick();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            AppFlow.waitFor(() -> true, 0);
            assertEquals(View.VISIBLE, pages.getVisibility());
            assertEquals(info(keys[i]), shadowOf(pages).getLastLoadedUrl());
        }
    }

    @Test
    public void theCartTabOpensOnceOnRequestAndHidesBehindTheChat() throws Exception {
        ActivityMaket shop = openShop();
        addToCart(openFromGrid(shop, 0), 1);
        shop.onResume();
        // After an add and a resume, the cart tab is showing.
        assertEquals(View.VISIBLE, shop.findViewById(R.id.viewCartMain).getVisibility());
        shop.findViewById(R.id.buttonChatMarket).performClick();
        // Opening the chat hides the cart tab.
        assertEquals(View.GONE, shop.findViewById(R.id.viewCartMain).getVisibility());
        shop.onResume(); // back from any other screen: the home tab
        assertEquals(View.VISIBLE, shop.findViewById(R.id.headermarket).getVisibility());
        // A later resume shows the home tab instead, so the cart opens only once per request.
        assertEquals(View.GONE, shop.findViewById(R.id.viewCartMain).getVisibility());
    }
}

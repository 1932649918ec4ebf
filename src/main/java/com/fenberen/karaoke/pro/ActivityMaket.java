/*
 * Runs a shop screen with four tabs: a product home page, a cart, a chat web page and an info
 * page. The tabs are switched by showing and hiding views inside one layout. onCreate builds the
 * views in initViews first, then starts the category and home-data tasks, whose callbacks fill
 * lists those views already display. Cart contents live in the shared CartStore.cartItems list,
 * which is loaded from a local database and read by the badge, the cart list and the total.
 * onResume opens the cart tab instead of home when the public static cartPending flag is set, and
 * currentTab lets the info dialog restore the previous tab when it closes.
 */
package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenberen.karaoke.market.InformationUserActivity;
import com.fenberen.karaoke.market.ProductDetailActivity;
import com.fenberen.karaoke.market.ProductFullActivity;
import com.fenberen.karaoke.market.ProductSearchActivity;
import com.fenberen.karaoke.market.model.Product;
import com.fenberen.karaoke.pro.config.HorizontalListView;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;

import unnamed.Banner;
import unnamed.CartAdapter;
import unnamed.CartDatabase;
import unnamed.CartStore;
import unnamed.CategoryTask;
import unnamed.CategoryTask.CategoryResultCallback;
import unnamed.CustomerPreferences;
import unnamed.GridSpacingItemDecoration;
import unnamed.HomeDataTask;
import unnamed.HomeDataTask.HomeDataResultCallback;
import unnamed.NetworkUtil;
import unnamed.ProductAdapter;
import unnamed.ProductFetchTask;
import unnamed.ProductType;
import unnamed.ProductTypeAdapter;
import unnamed.FontHelper;

public class ActivityMaket extends AppCompatActivity implements OnClickListener {

	/**
	 * Alias for this, used as the Context inside anonymous listeners and callbacks, where this
	 * would refer to the listener instead.
	 */
	Activity activity = this;

	private SearchView searchView;

	private WebView introWeb, chatWeb;
	private HorizontalListView productTypeList;
	private ProductTypeAdapter productTypeAdapter;
	/**
	 * Shared by reference with productTypeAdapter and read by index in the category click
	 * listener, so it is appended to in place rather than replaced.
	 */
	private ArrayList<ProductType> productTypes;
	private LinearLayout buttonHome, buttonChat, buttonShop, buttonHelp;
	private TextView homeTabText, chatTabText, cartTabText, infoTabText;
	private LinearLayout loadingView, payButton;
	/**
	 * Static so the static updateCartTotal can reach them. They point at views only after
	 * initViews and initCartViews have run, and they hold the most recently created instance's
	 * views.
	 */
	public static TextView cartCountText, notificationText, totalMoneyText;
	private TextView payTitle, payDescription;
	/**
	 * Backing list for productAdapter, filled in place by the home-data callback.
	 */
	private ArrayList<Product> products; // list contain product
	private CartAdapter cartAdapter;
	private ViewFlipper bannerFlipper;
	private ProductAdapter productAdapter;
	private LinearLayout homeLayout, cartLayout;
	private RecyclerView productGrid;
	private LinearLayout headerLayout;
	private ListView cartList;
	private ImageView homeIcon, chatIcon, cartIcon, infoIcon;

	/**
	 * Read and cleared in onResume: when true, the cart tab is shown instead of the home tab.
	 * initViews resets it so a new instance starts on home.
	 */
	public static boolean cartPending = false;

	// current tab
	private int currentTab = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_maket);

		// Relies on the activity theme providing an action bar; getSupportActionBar returns null
		// otherwise.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.drawable.online_shop_telegram_channel);
		actionBar.setBackgroundDrawable(new ColorDrawable(0xff0660ac));
		// initViews must run before both loads, because their callbacks append to productTypes and
		// products and notify adapters that initViews creates.
		initViews();
		loadProductTypes();
		loadHomeData();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
		// The search view exists only once the menu is inflated, which is why onResume checks it
		// for null.
		searchView = (SearchView) searchMenuItem.getActionView();
		SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
		searchView.setSearchableInfo(info);
		// Starts collapsed and unfocused so the search field is not active when the menu first
		// appears.
		searchView.clearFocus();
		searchView.onActionViewCollapsed();

		searchView.setOnQueryTextListener(new OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				submitQuery(query);
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning true consumes each keystroke without acting; only a submitted query
				// starts a search.
				return true;
			}

			public void submitQuery(String query) {
				searchProducts(query);
			}
		});

		return true;
	}

	private void searchProducts(String query) {
		hideKeyboard();
		// Offline, the search screen is not opened and a toast is shown instead. Online, the query
		// goes to ProductSearchActivity under the key query with request code 1.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			Intent intent = new Intent(activity, ProductSearchActivity.class);
			intent.putExtra("query", query);
			startActivityForResult(intent, 1);
		} else {
			NetworkUtil.showToast(activity, getString(R.string.str_internet_conection));
		}
	}

	private void hideKeyboard() {
		try {
			// Without a focused view there is no window token to hide the keyboard from, so
			// nothing is done.
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converting dp to pixel
	 */
	public int dpToPx(int dp) {
		Resources r = getResources();
		// applyDimension multiplies by the display density and Math.round rounds to whole pixels.
		// For example, 10 dp gives 20 px at density 2.0 and 15 px at density 1.5.
		int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
		return px;
	}

	private void initViews() {
		// Resetting the flag here makes a freshly created activity start on the home tab.
		ActivityMaket.cartPending = false;
		loadingView = (LinearLayout) findViewById(R.id.viewLoading);
		loadingView.setVisibility(View.GONE);

		headerLayout = (LinearLayout) findViewById(R.id.headermarket);

		homeLayout = (LinearLayout) findViewById(R.id.viewHomemarket);
		homeLayout.setVisibility(View.VISIBLE);
		bannerFlipper = (ViewFlipper) findViewById(R.id.viewFlipperMain);

		products = new ArrayList<Product>();
		productAdapter = new ProductAdapter(activity, products);
		productGrid = (RecyclerView) findViewById(R.id.recyclerViewMain);
		productGrid.setHasFixedSize(true);
		RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(activity, 3);
		productGrid.setLayoutManager(mLayoutManager);
		// Three-column grid. The spacing decoration receives the column count and 10 dp already
		// converted to pixels through dpToPx.
		productGrid.addItemDecoration(new GridSpacingItemDecoration(activity, 3, dpToPx(10), true));
		productGrid.setItemAnimator(new DefaultItemAnimator());
		productGrid.setAdapter(productAdapter);

		// cartCountText has to be found before loadCartItems runs, because that method sets the
		// badge visibility and text.
		cartCountText = (TextView) findViewById(R.id.tvNumberCart);
		cartCountText.setVisibility(View.GONE);
		cartLayout = (LinearLayout) findViewById(R.id.viewCartMain);
		cartLayout.setVisibility(View.GONE);
		// show cart -----------------------------------------------
		loadCartItems();
		// Runs after loadCartItems because CartAdapter is handed whatever list CartStore.cartItems
		// refers to at construction. Loading afterwards would replace that list and leave the
		// adapter on the old one.
		initCartViews();

		// webview -----------------------------------
		introWeb = (WebView) findViewById(R.id.wvIntro);
		introWeb.setVisibility(View.GONE);

		chatWeb = (WebView) findViewById(R.id.wvChatBox);
		// The chat view starts visible but receives its URL only in the home-data callback.
		chatWeb.setVisibility(View.VISIBLE);
		WebSettings webSettings = chatWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");


		productTypes = new ArrayList<>();
		productTypeList = (HorizontalListView) findViewById(R.id.listProducts);
		productTypeAdapter = new ProductTypeAdapter(productTypes, activity);
		productTypeList.setAdapter(productTypeAdapter);

		buttonHome = (LinearLayout) findViewById(R.id.buttonHomeMarket);
		buttonChat = (LinearLayout) findViewById(R.id.buttonChatMarket);
		buttonShop = (LinearLayout) findViewById(R.id.buttonShopMarket);
		buttonHelp = (LinearLayout) findViewById(R.id.buttonHelpMarket);

		homeTabText = (TextView) findViewById(R.id.tvhomemarket);
		chatTabText = (TextView) findViewById(R.id.tvchatmarket);
		cartTabText = (TextView) findViewById(R.id.tvgiohangmarket);
		infoTabText = (TextView) findViewById(R.id.tvinfomarket);

		FontHelper.applyDefaultFont(activity, homeTabText, 0.8f, false);
		FontHelper.applyDefaultFont(activity, chatTabText, 0.8f, false);
		FontHelper.applyDefaultFont(activity, cartCountText, 0.8f, false);
		FontHelper.applyDefaultFont(activity, cartTabText, 0.9f, true);
		FontHelper.applyDefaultFont(activity, infoTabText, 0.8f, false);

		homeTabText.setTextColor(0xff0660ac);
		cartTabText.setTextColor(0x55000000);
		chatTabText.setTextColor(0x55000000);
		infoTabText.setTextColor(0x55000000);

		homeIcon = (ImageView) findViewById(R.id.imageHomeMarket);
		chatIcon = (ImageView) findViewById(R.id.imageChatMarket);
		cartIcon = (ImageView) findViewById(R.id.imageGiohangMarket);
		infoIcon = (ImageView) findViewById(R.id.imageInfoMarket);

		homeIcon.setImageResource(R.drawable.icon_home_market);
		chatIcon.setImageResource(R.drawable.icon_chat_market_nomal);
		cartIcon.setImageResource(R.drawable.icon_gio_hang_market_nomal);
		infoIcon.setImageResource(R.drawable.icon_info_market_nomal);

		// listener for clicking button
		buttonHome.setOnClickListener(this);
		buttonChat.setOnClickListener(this);
		buttonShop.setOnClickListener(this);
		buttonHelp.setOnClickListener(this);

		// Banners rotate every 5000 ms, starting automatically. The images themselves are added
		// later by addBanners.
		bannerFlipper.setFlipInterval(5000);
		bannerFlipper.setAutoStart(true);

		// set Animation
		Animation showIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_right);
		Animation showOut = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);

		bannerFlipper.setInAnimation(showIn);
		bannerFlipper.setOutAnimation(showOut);
	}

	private void addBanners(ArrayList<Banner> banners) {
		for (int current = 0; current < banners.size(); current++) {
			// Copied to a final local so each click listener captures its own banner's product id.
			final String productId = banners.get(current).getProductId();
			ImageView imageView = new ImageView(activity);
			Picasso.with(activity).load(banners.get(current).getImageUrl()).into(imageView);
			imageView.setScaleType(ScaleType.FIT_XY);

			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingView.setVisibility(View.VISIBLE);
					// The loading view stays visible until the fetch reports back. Response code
					// 200 opens the detail screen with the product under the key information; any
					// other code shows a short toast.
					new ProductFetchTask(new ProductFetchTask.ProductCallback() {

						@Override
						public void onResult(int responseCode, Product product) {
							loadingView.setVisibility(View.GONE);
							if (responseCode == 200) {
								Intent intent = new Intent(activity, ProductDetailActivity.class);
								intent.putExtra("information", product);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							} else {
								Toast.makeText(activity, "Không có liên kết sản phẩm", Toast.LENGTH_SHORT).show();
							}

						}
					}, productId).execute();
				}
			});
			bannerFlipper.addView(imageView);
		}
	}

	private void loadHomeData() {
		new HomeDataTask(activity, new HomeDataResultCallback() {

			@Override
			public void onResult(int response, ArrayList<Product> product, ArrayList<Banner> banners) {
				// Banners are added before the product list is filled, so they appear as soon as
				// this callback runs.
				addBanners(banners);

				// add url chat
				buttonChat.setVisibility(View.VISIBLE);
				// The client's constructor shows the loading view right away; it is hidden again
				// when the chat page finishes loading.
				chatWeb.setWebViewClient(new LoadingWebViewClient(loadingView));
				chatWeb.loadUrl(CartStore.chatUrl);

				for (int i = 0; i < product.size(); i++) {
					// Each product is rebuilt from its seven fields and appended to the shared
					// list, so results add to any products already present.
					products.add(new Product(product.get(i).getId(), product.get(i).getNameProduct(), product.get(i).getPriceProduct(),
							product.get(i).getPriceRealProduct(), product.get(i).getImageProduct(), product.get(i).getDescriptionProduct(),
							product.get(i).getIdProduct()));
				}

				// Required because the list was changed in place; the grid does not observe the
				// list on its own.
				productAdapter.notifyDataSetChanged();

			}
		}).execute(new String[0]);
	}

	private void loadProductTypes() {
		new CategoryTask(activity, new CategoryResultCallback() {

			@Override
			public void onResult(int response, ArrayList<ProductType> types) {
				// Appends a copy of each category to the list that the adapter and the click
				// listener already hold.
				for (int i = 0; i < types.size(); i++) {
					productTypes.add(new ProductType(types.get(i).getId(), types.get(i).getName(), types.get(i).getImageUrl()));
				}
				productTypeAdapter.notifyDataSetChanged();
			}
		}).execute(new String[0]);

		// Registered immediately, before the category task returns. The position indexes
		// productTypes, which stays empty until the callback fills it.
		productTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (NetworkUtil.isNetworkAvailable(activity)) {
					Intent intent = new Intent(activity, ProductFullActivity.class);
					// The category id and name are passed under the keys idProductType and
					// nameProductType.
					intent.putExtra("idProductType", productTypes.get(position).getId());
					intent.putExtra("nameProductType", productTypes.get(position).getName());
					startActivity(intent);
				} else {
					NetworkUtil.showToast(activity, getString(R.string.str_internet_conection));
				}
			}
		});
	}

	protected void showHotlineDialog() {
		// Concatenating with an empty string turns the stored hotline into a String for the text
		// format and the length check.
		String hotline = CustomerPreferences.getHotline(activity) + "";
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_info_market);
		// View lookups go through the dialog window after setContentView has supplied the layout.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		((TextView) dialog.getWindow().findViewById(R.id.tvhotline)).setText(String.format(getString(R.string.str_hotline_store), hotline));

		LinearLayout btnHotline = ((LinearLayout) dialog.getWindow().findViewById(R.id.btnHotlineStore));
		// An empty hotline hides the call button, so no call is offered without a number.
		if (hotline.length() < 1) {
			btnHotline.setVisibility(View.GONE);
		}
		// event
		final String finalHotline = hotline;
		btnHotline.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Thông báo");
				builder.setMessage("Bạn có muốn gọi điện tới số " + finalHotline + "?");
				builder.setPositiveButton("Gọi", new DialogInterface.OnClickListener() {
					// Builds a tel: URI from the hotline captured above.
					final String ussd = "tel:" + finalHotline;

					public void onClick(DialogInterface dialogInterface, int arg1) {
						try {
							// ACTION_CALL dials directly and needs the call permission. Without
							// it, startActivity throws and the catch shows a toast instead. The
							// info dialog is dismissed in both cases.
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setData(Uri.parse(ussd));
							startActivity(callIntent);
						} catch (Exception ex) {
							Toast.makeText(activity, "Bạn chưa cấp quyền GỌI ĐIỆN cho ứng dụng", Toast.LENGTH_SHORT).show();
						}
						dialog.dismiss();
					}
				});

				builder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		});
		dialog.getWindow().findViewById(R.id.btnOrderStore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Index 3 makes the dismiss listener pick showInfoTab, which leaves in place the
				// intro web view that loadWebPage makes visible.
				currentTab = 3;
				loadWebPage(CartStore.orderUrl);
			}
		});

		dialog.getWindow().findViewById(R.id.btnPaymentStore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same flow as the order button, but loading the payment page.
				currentTab = 3;
				loadWebPage(CartStore.paymentUrl);
			}
		});

		dialog.getWindow().findViewById(R.id.btnIntroStore).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Same flow as the order button, but loading the introduction page.
				currentTab = 3;
				loadWebPage(CartStore.introUrl);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Restores the tab recorded in currentTab: 0 is home, 1 cart, 2 chat and 3 info.
				// showInfoTab does not set currentTab, so closing the dialog without choosing an
				// option returns to the tab that was active before the help button was pressed.
				switch (currentTab) {
				case 0:
					showHomeTab();
					break;
				case 1:
					showCartTab();
					break;
				case 2:
					showChatTab();
					break;
				case 3:
					showInfoTab();
					break;
				}

			}
		});
		dialog.show();
	}

	private void loadWebPage(String url) {
		// The intro view stays visible until a switch to the home, cart or chat tab hides it.
		introWeb.setVisibility(View.VISIBLE);
		WebSettings webSettings = introWeb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");

		// Clears the previous page before loading the new one. clearView is used before API 18;
		// from API 18 on, a blank page is loaded instead, since clearView is deprecated there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			introWeb.clearView();
		} else {
			introWeb.loadUrl("about:blank");
		}

		// A new client per load shows the loading view until this page finishes.
		introWeb.setWebViewClient(new LoadingWebViewClient(loadingView));
		introWeb.loadUrl(url);
	}

	private void loadCartItems() {

		try {
			// Opens the local cart database and replaces CartStore.cartItems with its rows. A
			// failure is only printed, leaving the previous list in place.
			CartDatabase database = new CartDatabase(getApplication(), "data_market.sqlite");
			database.openDatabase();
			CartStore.cartItems = database.getAllCarts();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// An empty cart hides the badge with INVISIBLE, which keeps its layout space; otherwise
		// the badge shows the item count.
		if (CartStore.cartItems.size() <= 0) {
			cartCountText.setVisibility(View.INVISIBLE);
		} else {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(CartStore.cartItems.size() + "");
		}
	}

	private void initCartViews() {
		cartList = (ListView) findViewById(R.id.listViewCart);
		notificationText = (TextView) findViewById(R.id.textViewNotifaction);
		totalMoneyText = (TextView) findViewById(R.id.textViewTotalMoney);
		payButton = (LinearLayout) findViewById(R.id.buttonPay);
		payTitle = (TextView) findViewById(R.id.tvPayTitle);
		payDescription = (TextView) findViewById(R.id.tvPayDes);

		// The adapter reads the shared cart list directly, so later changes to it only need
		// notifyDataSetChanged.
		cartAdapter = new CartAdapter(activity, CartStore.cartItems);
		cartList.setAdapter(cartAdapter);

		// set style font
		FontHelper.applyDefaultFont(activity, notificationText, 1.2f, true);
		FontHelper.applyDefaultFont(activity, totalMoneyText, 1.2f, true);
		FontHelper.applyDefaultFont(activity, payTitle, 1.2f, true);
		FontHelper.applyDefaultFont(activity, payDescription, 0.8f, true);
		FontHelper.applyDefaultFont(activity, findViewById(R.id.tvLabelTotalmoney), 1.2f, true);

		// event check out
		setupPayButton();

		// A tap on a cart row opens that product's detail screen.
		setupCartItemClick();
	}

	private void setupPayButton() {
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checkout opens the customer information screen only when the cart has items. An
				// empty cart gets a toast and the user stays here.
				if (CartStore.cartItems.size() > 0) {
					Intent intent = new Intent(activity, InformationUserActivity.class);
					startActivity(intent);
				} else {
					NetworkUtil.showToast(activity, "Giỏ hàng chưa có sản phẩm nào.");
				}
			}
		});
	}

	private void setupCartItemClick() {
		cartList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fetches the tapped row's product by its product id, turned into a String by
				// concatenation. Like a banner click, it opens the detail screen on code 200 and
				// shows a toast otherwise.
				loadingView.setVisibility(View.VISIBLE);
				// send request product info
				new ProductFetchTask(new ProductFetchTask.ProductCallback() {
					@Override
					public void onResult(int responseCode, Product product) {
						loadingView.setVisibility(View.GONE);
						if (responseCode == 200) {
							Intent intent = new Intent(activity, ProductDetailActivity.class);
							intent.putExtra("information", product);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							Toast.makeText(activity, "Không có liên kết sản phẩm", Toast.LENGTH_SHORT).show();
						}

					}
				}, CartStore.cartItems.get(position).getProductId() + "").execute();
			}
		});
	}

	// update money
	public static void updateCartTotal() {
		// Sums getPrice over every cart item into a long and formats it with three-digit grouping.
		// For example, prices 250000 and 1250000 give 1500000, shown as 1,500,000 vnđ where the
		// locale groups with commas. Needs initCartViews to have assigned totalMoneyText.
		long money = 0;
		for (int i = 0; i < CartStore.cartItems.size(); i++) { // update total
			// money
			money += CartStore.cartItems.get(i).getPrice();
		}
		DecimalFormat formatter = new DecimalFormat("###,###,###");
		totalMoneyText.setText(formatter.format(money) + " vnđ");
		if (CartStore.cartItems.size() <= 0) {
			cartCountText.setVisibility(View.INVISIBLE);
		} else {
			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(CartStore.cartItems.size() + "");
		}
	}

	private void refreshCartList() {
		// Notifies the adapter in both branches. An empty cart swaps the list for the notification
		// text and hides the badge; a non-empty cart does the reverse and shows the count.
		if (CartStore.cartItems.size() <= 0) {
			cartAdapter.notifyDataSetChanged();
			notificationText.setVisibility(View.VISIBLE);
			cartList.setVisibility(View.INVISIBLE);
			cartCountText.setVisibility(View.INVISIBLE);
		} else {
			cartAdapter.notifyDataSetChanged();
			notificationText.setVisibility(View.INVISIBLE);
			cartList.setVisibility(View.VISIBLE);

			cartCountText.setVisibility(View.VISIBLE);
			cartCountText.setText(CartStore.cartItems.size() + "");
		}
	}

	private void refreshCart() {
		// Refreshes the list first, then the total. updateCartTotal sets the badge again, so both
		// calls leave it matching the cart size.
		refreshCartList();
		updateCartTotal();
	}

	/**
	 * Custom load webview client when start loading, and finishing loading
	 */
	public class LoadingWebViewClient extends WebViewClient {
		/**
		 * Used by both the chat and intro web views; each instance is given the activity's loading
		 * view.
		 */
		private LinearLayout loadingView;

		public LoadingWebViewClient(LinearLayout loadingView) {
			this.loadingView = loadingView;
			// Showing the loading view in the constructor means that creating a client is itself
			// what starts the loading indicator.
			loadingView.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every followed link inside the same WebView and returns true, so links stay in
			// this page rather than opening in another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Hides the indicator once loading ends, for the main page and for each link followed
			// after it.
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Null until onCreateOptionsMenu runs. Clears any old query and collapses the view, so
		// returning from the search screen shows an empty bar.
		if (searchView != null) {
			searchView.setQuery("", false);
			searchView.clearFocus();
			searchView.onActionViewCollapsed();
			searchView.setFocusable(false);
		}

		// Refreshes the badge, since the cart may have changed while another screen was shown. Any
		// exception is only printed.
		try {
			if (CartStore.cartItems.size() <= 0) {
				cartCountText.setVisibility(View.INVISIBLE);
			} else {
				cartCountText.setVisibility(View.VISIBLE);
				cartCountText.setText(CartStore.cartItems.size() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each resume lands on the home tab unless cartPending is set. In that case the flag is
		// cleared first, so the next resume goes back to home, and then the cart tab is shown.
		if (!ActivityMaket.cartPending) {
			showHomeTab();
		} else {
			ActivityMaket.cartPending = false;
			try {
				showCartTab();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// ------------------------- HOME TAB -----------------------------
	private void showHomeTab() {
		// Every show method sets all four icons and labels, so only its own tab carries the
		// highlight colour, then hides the other tabs' views.
		currentTab = 0;

		homeIcon.setImageResource(R.drawable.icon_home_market);
		chatIcon.setImageResource(R.drawable.icon_chat_market_nomal);
		cartIcon.setImageResource(R.drawable.icon_gio_hang_market_nomal);
		infoIcon.setImageResource(R.drawable.icon_info_market_nomal);

		homeTabText.setTextColor(0xff0660ac);
		chatTabText.setTextColor(0x55000000);
		cartTabText.setTextColor(0x55000000);
		infoTabText.setTextColor(0x55000000);

		introWeb.setVisibility(View.GONE);
		chatWeb.setVisibility(View.GONE);
		cartLayout.setVisibility(View.GONE);
		// The header is visible only on the home tab.
		headerLayout.setVisibility(View.VISIBLE);
	}

	// ------------------------------ CART TAB ----------------------------
	private void showCartTab() {
		currentTab = 1;
		homeIcon.setImageResource(R.drawable.icon_home_market_nomal);
		cartIcon.setImageResource(R.drawable.icon_gio_hang_market);
		chatIcon.setImageResource(R.drawable.icon_chat_market_nomal);
		infoIcon.setImageResource(R.drawable.icon_info_market_nomal);

		homeTabText.setTextColor(0x55000000);
		cartTabText.setTextColor(0xff0660ac);
		chatTabText.setTextColor(0x55000000);
		infoTabText.setTextColor(0x55000000);

		cartLayout.setVisibility(View.VISIBLE);
		chatWeb.setVisibility(View.GONE);
		introWeb.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
		// Refreshes the list, badge and total each time the cart tab is shown.
		refreshCart();
	}

	// ----------------------------- CHAT TAB ------------------------------
	private void showChatTab() {
		currentTab = 2;

		homeIcon.setImageResource(R.drawable.icon_home_market_nomal);
		cartIcon.setImageResource(R.drawable.icon_gio_hang_market_nomal);
		chatIcon.setImageResource(R.drawable.icon_chat_market);
		infoIcon.setImageResource(R.drawable.icon_info_market_nomal);

		homeTabText.setTextColor(0x55000000);
		cartTabText.setTextColor(0x55000000);
		chatTabText.setTextColor(0xff0660ac);
		infoTabText.setTextColor(0x55000000);

		headerLayout.setVisibility(View.GONE);

		chatWeb.setVisibility(View.VISIBLE);
		introWeb.setVisibility(View.GONE);
		cartLayout.setVisibility(View.GONE);
	}

	// ---------------------------- HELP TAB ----------------------------------
	private void showInfoTab() {
		// Unlike the other tab methods, this one changes neither currentTab nor the intro web
		// view. The intro view appears only once loadWebPage shows it.
		headerLayout.setVisibility(View.GONE);
		chatWeb.setVisibility(View.GONE);
		cartLayout.setVisibility(View.GONE);

		homeIcon.setImageResource(R.drawable.icon_home_market_nomal);
		chatIcon.setImageResource(R.drawable.icon_chat_market_nomal);
		cartIcon.setImageResource(R.drawable.icon_gio_hang_market_nomal);
		infoIcon.setImageResource(R.drawable.icon_info_market);

		homeTabText.setTextColor(0x55000000);
		cartTabText.setTextColor(0x55000000);
		infoTabText.setTextColor(0xff0660ac);
		chatTabText.setTextColor(0x55000000);

	}

	@Override
	public void onClick(View v) {

		// Routes the four bottom buttons by view id.
		switch (v.getId()) {
		case R.id.buttonHomeMarket:
			showHomeTab();
			break;
		case R.id.buttonChatMarket:
			showChatTab();
			break;
		case R.id.buttonShopMarket:
			showCartTab();
			break;
		case R.id.buttonHelpMarket:
			showInfoTab();
			// The dialog opens on top of the info tab; its options load a page into the intro
			// view.
			showHotlineDialog();
			break;
		}

	}
}

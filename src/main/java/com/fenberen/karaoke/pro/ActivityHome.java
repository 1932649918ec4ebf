/*
 * Runs the home screen. A navigation drawer lists entries taken from the shared
 * AppConfig.menuCategories, and selectMenuItem fills the content frame with the fragment that
 * matches the tapped entry's key. onCreate first loads a banner and an interstitial ad and shows
 * either the startup event dialog or a StartApp ad. It then builds the drawer and, on a fresh
 * start, opens its first entry. The song-mistake dialog and the event dialog each keep a boolean
 * flag that only their buttons set, so any other dismissal reopens them. The back key opens one of
 * two exit dialogs, chosen by the shared AppConfig.isFirstRun flag.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenberen.karaoke.pro.asyntask.FragmentBackgroundKara;
import com.startapp.android.publish.StartAppAd;

import java.util.ArrayList;

import unnamed.AdsNetworkApi;
import unnamed.AppConfig;
import unnamed.BannerItem;
import unnamed.QuintStringBean;
import unnamed.AppPrefs;
import unnamed.DrawerListAdapter;
import unnamed.NetworkUtil;
import unnamed.NotificationHelper;
import unnamed.PostThreeParamsTask;
import unnamed.FontHelper;

/**
 * Activity whose fields are shared by the drawer callbacks, the dialogs' anonymous listeners and
 * the lifecycle methods that forward events to the ad views.
 */
public class ActivityHome extends Activity {

	/*
	 * For Drawer Menu open close event
	 */
	private DrawerLayout drawerLayout;
	/**
	 * The drawer's list, also passed to closeDrawer, so it must be the drawer child of
	 * drawerLayout.
	 */
	private ListView menuListView;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Title shown while the drawer is open. It is set once in onCreate to the activity title plus
	 * the version name and is not changed afterwards.
	 */
	private CharSequence openedTitle;
	/**
	 * Title restored when the drawer closes. setTitle overwrites it with the chosen section's
	 * title.
	 */
	private CharSequence closedTitle;

	/*
	 * For menuItems
	 */
	private ArrayList<BannerItem> menuItems;
	/**
	 * Adapter built over menuItems, so a list position is also an index into menuItems, which
	 * selectMenuItem and showBackgroundFragment rely on.
	 */
	private DrawerListAdapter menuAdapter;

	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Alias of this activity, used inside anonymous listeners where this would refer to the
	 * listener.
	 */
	private Activity activity = this;
	/**
	 * False while the mistake dialog is open. Its buttons set it to true so the dismiss listener
	 * does not reopen the dialog.
	 */
	private boolean mistakeDialogDone = false;
	private FirebaseAnalytics analytics;

	/**
	 * Order matters here: the layout must be inflated before initAds looks up the ad container,
	 * and menuItems must be filled before the adapter is built and selectMenuItem(0) reads it.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_data_server);
        new NotificationHelper().init(activity, R.drawable.icon_notification);
		initAnalytics();
		initAds();
		showStartupPromos();
		getActionBar().setBackgroundDrawable(new ColorDrawable(0xFF0660AC));

		// If the package lookup fails, only the stack trace is printed and the version part stays
		// empty; the title is still built.
		String appVersionName = "";
		try {
			appVersionName = activity.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		openedTitle = closedTitle = getTitle() + " " + appVersionName;
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		menuListView = (ListView) findViewById(R.id.list_slidermenu);
		menuItems = new ArrayList<BannerItem>();
		// AppConfig.menuCategories is shared and outlives this activity. The defaults added by
		// addDefaultMenuItems stay in it, so the next creation takes the first branch and does not
		// add them again.
		if (AppConfig.menuCategories != null && AppConfig.menuCategories.size() > 0) {
			// Each category contributes its first, second and fifth strings. addDefaultMenuItems
			// fills the same three, with the second holding keys such as taive that selectMenuItem
			// matches.
			for (int index = 0; index < AppConfig.menuCategories.size(); index++) {
				menuItems.add(new BannerItem(
						AppConfig.menuCategories.get(index).getFirst(), AppConfig.menuCategories
								.get(index).getSecond(), AppConfig.menuCategories.get(index).getFifth()));
			}
		} else {
			addDefaultMenuItems();
		}

		// Click positions index menuItems directly, because the adapter below is built on the same
		// list.
		menuListView.setOnItemClickListener(new DrawerItemClickListener());
		menuAdapter = new DrawerListAdapter(getApplicationContext(), menuItems);
		menuListView.setAdapter(menuAdapter);

		// drawer open close event
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// The toggle swaps the action bar title on open and close and calls invalidateOptionsMenu,
		// so onCreateOptionsMenu runs again.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {
			public void onDrawerClosed(View view) {
				getActionBar().setTitle(closedTitle);
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				getActionBar().setTitle(openedTitle);
				invalidateOptionsMenu();
			}
		};
		drawerLayout.setDrawerListener(drawerToggle);

		// After a recreation the FragmentManager restores the previous fragment, so replacing it
		// with entry 0 is skipped.
		if (savedInstanceState == null) {
			// on first time display view for first nav item
			selectMenuItem(0);
		}
	}

	private void initAnalytics() {
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);
	}
	
	/**
	 * Configures both ad units from AdsNetworkApi. An id of five characters or fewer leaves that
	 * ad unloaded, but the banner view is still added to the layout and the interstitial object
	 * still exists, so the lifecycle methods always have both.
	 */
	private void initAds() {

		// One request is shared by the banner and the interstitial. The registered test device
		// receives test ads.
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
				.build();

		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);

		if (AdsNetworkApi.getBanner(getApplication()).length() > 5) {

			Log.d("AdsNetworkAPI",
					"Banner: " + AdsNetworkApi.getBanner(getApplication()));
			adView.setAdUnitId(AdsNetworkApi.getBanner(getApplication()));

			adView.loadAd(adRequest);
		}

		// R.id.viewAds must exist in activity_data_server, which is why initAds runs after
		// setContentView.
		LinearLayout lnArdView = (LinearLayout) findViewById(R.id.viewAds);
		lnArdView.setGravity(Gravity.CENTER);
		lnArdView.addView(adView);

		interstitialAd = new InterstitialAd(activity);
		// When the interstitial id is too short, loadAd is never called, isLoaded stays false and
		// onResume never shows it.
		if (AdsNetworkApi.getInterval(getApplication()).length() > 5) {

			Log.d("AdsNetworkAPI",
					"Interal: " + AdsNetworkApi.getInterval(getApplication()));
			interstitialAd.setAdUnitId(AdsNetworkApi
					.getInterval(getApplication()));

			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Appends three local entries, for downloads, recordings and settings, to the shared
	 * AppConfig.menuCategories. It then copies the whole list into menuItems, including any entries
	 * already present.
	 */
	private void addDefaultMenuItems() {
		// Each default entry gets fourth value 0 and third value Local. Only the first, second and
		// fifth values reach the drawer.
		QuintStringBean downloadsItem = new QuintStringBean();
		downloadsItem.setFourth("0");
		downloadsItem.setThird("Local");
		downloadsItem.setFirst(getString(R.string.str_local_taive));
		downloadsItem.setSecond("taive");
		downloadsItem.setFifth("assets://data/thumb/thumb_downloads.png");
		AppConfig.menuCategories.add(downloadsItem);

		QuintStringBean recordingsItem = new QuintStringBean();
		recordingsItem.setFourth("0");
		recordingsItem.setThird("Local");
		recordingsItem.setFirst(getString(R.string.str_local_file_rec));
		recordingsItem.setSecond("ghiam");
		recordingsItem.setFifth("assets://data/thumb/thumb_ghi_am.png");
		AppConfig.menuCategories.add(recordingsItem);

		QuintStringBean settingsItem = new QuintStringBean();
		settingsItem.setFourth("0");
		settingsItem.setThird("Local");
		settingsItem.setFirst(getString(R.string.str_local_setting));
		settingsItem.setSecond("caidat");
		settingsItem.setFifth("assets://data/thumb/thumb_settings.png");
		AppConfig.menuCategories.add(settingsItem);

		// When called with an empty list, as onCreate does, the drawer ends up with exactly these
		// three entries, downloads at position 0, which selectMenuItem(0) then opens as
		// FragmentDownload.
		for (int index = 0; index < AppConfig.menuCategories.size(); index++) {
			menuItems.add(new BannerItem(AppConfig.menuCategories.get(index).getFirst(),
					AppConfig.menuCategories.get(index).getSecond(), AppConfig.menuCategories
							.get(index).getFifth()));
		}
	}

	/**
	 * Opens a report dialog with the song-name field pre-filled from keySearch. Send hands the
	 * three fields to submitMistake, and cancel clears them and hides the keyboard. Any other
	 * dismissal, such as the back key, reopens the dialog because mistakeDialogDone is still
	 * false.
	 */
	public void showMistakeDialog(final String keySearch) {
		// Reset on every call, so a flag left true by an earlier dialog's button does not stop
		// this one from reopening.
		mistakeDialogDone = false;
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		dialog.setContentView(R.layout.fragment_misstake_kara);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		final EditText nameSongET = (EditText) dialog.getWindow().findViewById(
				R.id.edtNameSong);
		final EditText songWriterET = (EditText) dialog.getWindow()
				.findViewById(R.id.edtAuthor);
		final EditText singerET = (EditText) dialog.getWindow().findViewById(
				R.id.edtSingger);
		final LinearLayout layoutLoading = (LinearLayout) dialog.getWindow()
				.findViewById(R.id.viewLoading);
		// The loading bar stays hidden until submitMistake starts a request.
		layoutLoading.setVisibility(View.GONE);

		final TextView tvMss = (TextView) dialog.getWindow().findViewById(
				R.id.tv_mss);
		final TextView tvMss1 = (TextView) dialog.getWindow().findViewById(
				R.id.tv_mss1);
		final TextView tvMss2 = (TextView) dialog.getWindow().findViewById(
				R.id.tv_mss2);
		final TextView tvMss3 = (TextView) dialog.getWindow().findViewById(
				R.id.tv_mss3);

		// Find the send and cancel buttons
		TextView btnSend = (TextView) dialog.getWindow().findViewById(
				R.id.buttonSend);
		TextView btnCancel = (TextView) dialog.getWindow().findViewById(
				R.id.buttonCancel);

		FontHelper.applyDefaultFont(getApplication(), tvMss, 1.5f, true);
		FontHelper.applyDefaultFont(getApplication(), tvMss1, 1.0f, false);
		FontHelper.applyDefaultFont(getApplication(), tvMss2, 1.0f, false);
		FontHelper.applyDefaultFont(getApplication(), tvMss3, 1.0f, false);

		FontHelper.applyDefaultFont(getApplication(), btnSend, 1.1f, true);
		FontHelper.applyDefaultFont(getApplication(), btnCancel, 1.1f, true);

		nameSongET.setText(keySearch);

		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set before submitMistake so that its dialog.dismiss on success is not undone by
				// the dismiss listener.
				mistakeDialogDone = true;
				submitMistake(dialog, layoutLoading, nameSongET, songWriterET,
						singerET);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mistakeDialogDone = true;
				dialog.dismiss();
				// hide keyboard
				InputMethodManager inputManager = (InputMethodManager) getApplication()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(nameSongET
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

				nameSongET.setText("");
				songWriterET.setText("");
				singerET.setText("");
			}
		});
		// The listener is attached after show. It only fires on a later dismiss, so the order does
		// not affect the first display.
		dialog.show();
		// reopen the dialog unless it was closed by one of its buttons
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (!mistakeDialogDone)
					dialog.show();
			}
		});
	}

	/**
	 * Hides the keyboard and normalizes the three fields. If all pass the length checks, it posts
	 * them with PostThreeParamsTask. The dialog closes only on status 200; for any other result it
	 * stays open with the entered text, so the user can retry.
	 */
	private void submitMistake(final Dialog dialog,
			final LinearLayout progress, final EditText nameSongET,
			final EditText songWriterET, final EditText singerET) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(nameSongET.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		String nameSong = nameSongET.getText().toString();
		String songWriter = songWriterET.getText().toString();
		String singer = singerET.getText().toString();

		// Trimming and collapsing whitespace runs to one space happen before the length checks, so
		// padding cannot satisfy them. Example: "  Em   oi " becomes "Em oi", length 5, enough for
		// the name but not for the writer or the singer.
		String validateName = nameSong.trim().replaceAll("\\s+", " ");
		String validateSongWriter = songWriter.trim().replaceAll("\\s+", " ");
		String validateSinger = singer.trim().replaceAll("\\s+", " ");

		String message = null;
		// Checks run in order and only the first failing one shows a toast. The name needs at
		// least 3 characters, the writer and the singer at least 6.
		if (validateName.length() < 3) {
			message = getString(R.string.str_misstake_validate_name);
			Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();

		} else if (validateSongWriter.length() < 6) {
			message = getString(R.string.str_misstake_validate_author);
			Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
		} else if (validateSinger.length() < 6) {
			message = getString(R.string.str_misstake_validate_singer);
			Toast.makeText(this.activity, message, Toast.LENGTH_SHORT).show();
		} else {
			// The loading view stays visible until the callback hides it again, whatever the
			// status.
			progress.setVisibility(View.VISIBLE);
			new PostThreeParamsTask(new PostThreeParamsTask.ResultCallback() {

				@Override
				public void onResult(int statusCode) {
					progress.setVisibility(View.GONE);
					String info = null;
					// Status 200 closes the dialog and clears the fields for the next report.
					// Status 201 shows its own message but leaves the dialog and its text in
					// place. Any other code is reported as a connection failure.
					if (statusCode == 200) {
						dialog.dismiss();
						nameSongET.setText("");
						songWriterET.setText("");
						singerET.setText("");
						info = getString(R.string.str_misstake_code_200);
						Toast.makeText(activity, info, Toast.LENGTH_SHORT)
								.show();

					} else if (statusCode == 201) {
						info = getString(R.string.str_misstake_code_201);
						Toast.makeText(activity, info, Toast.LENGTH_SHORT)
								.show();
					} else {
						info = getString(R.string.str_connect_servr_faild);
						Toast.makeText(activity, info, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}, validateName, validateSongWriter, validateSinger).execute();
		}
	}

	/**
	 * Switches the content to the background fragment without a drawer click, then marks the entry
	 * with key hinhnenkara as checked. The loop keeps the last matching index; if none matches,
	 * index stays 0, so entry 0 is checked and its title is shown.
	 */
	public void showBackgroundFragment() {
		Fragment fragment = new FragmentBackgroundKara();
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();
		int index = 0;
		for (int i = 0; i < menuItems.size(); i++) {
			if ("hinhnenkara".equalsIgnoreCase(menuItems.get(i).getKey()))
				index = i;
		}
		// update selected item and title, then close the drawer
		menuListView.setItemChecked(index, true);
		menuListView.setSelection(index);
		setTitle(menuItems.get(index).getTitle());
		drawerLayout.closeDrawer(menuListView);
	}

	/*
	 * Call when click the drawer menu item Update main content by replace
	 * fragments
	 */
	private void selectMenuItem(final int position) {
		// Each key check runs on its own, so a later matching block would override an earlier one.
		// An entry whose key matches no block leaves fragment null.
		Fragment fragment = null;
		if (menuItems.get(position).getKey().equalsIgnoreCase("timtiem")) {
			// FragmentKara takes the position and a key string, so one class serves both the
			// timtiem and topkaraoke entries.
			fragment = new FragmentKara(position, "timtiem");
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("topkaraoke")) {
			fragment = new FragmentKara(position, "topkaraoke");
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("yeuthich")) {
			fragment = new FragmentYeuThich();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("player")) {
		}

		if (menuItems.get(position).getKey().equalsIgnoreCase("historyKara")) {
			fragment = new FragmentHistoryKara();
		}

		if (menuItems.get(position).getKey().equalsIgnoreCase("ghiam")) {
			fragment = new FragmentRecoderFiles();
		}

		if (menuItems.get(position).getKey().equalsIgnoreCase("taive")) {
			fragment = new FragmentDownload();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("casi")) {
			fragment = new FragmentAuthor();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("timtiem")) {
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("dexuatbaihat")) {
			fragment = new FragmentMistakeKara();
		}

		if (menuItems.get(position).getKey().equalsIgnoreCase("chatroom")) {

			fragment = new FragmentChatRoom();

		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("hinhnenkara")) {
			fragment = new FragmentBackgroundKara();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("thongbao")) {
			fragment = new FragmentNotification();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("upbeat")) {
			fragment = new FragmentUpbeat();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("caidat")) {
			fragment = new FragmentSetting();
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("ungdunghay")) {

			fragment = new FragmentApps();
			// When AppConfig.shopAvailable is 1, this entry shows the "timtiem" list and starts
			// ActivityMaket. FragmentApps is not shown in that case.
			if (AppConfig.shopAvailable == 1) {

				fragment = new FragmentKara(position, "timtiem");

				Intent startIntent = new Intent(activity,
						ActivityMaket.class);
				startActivity(startIntent);
			}
		}
		if (menuItems.get(position).getKey().equalsIgnoreCase("trogiup")) {
			fragment = new FragmentHelp();
		}

		// For keys with no fragment, the current content, checked item, title and open drawer all
		// stay as they are.
		if (fragment == null) {
			return;
		}
		// update the main content by replacing fragments
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.frame_container, fragment).commit();

		// update selected item and title, then close the drawer
		menuListView.setItemChecked(position, true);
		menuListView.setSelection(position);
		setTitle(menuItems.get(position).getTitle());
		drawerLayout.closeDrawer(menuListView);
	}

	// #############################################################################################################
	// the class define event listener when click the drawer menu item
	// call selectMenuItem() with the position when click an item
	// #############################################################################################################
	class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			selectMenuItem(position);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		// Only closedTitle changes, so opening the drawer still shows the app title and version
		// from onCreate, and closing it restores the section title.
		closedTitle = title;
		getActionBar().setTitle(closedTitle);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded so the toggle can adapt its drawer indicator to the new configuration.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (AppConfig.shopAvailable != 1) {
			// The menu_home resource is inflated only when shopAvailable is 1; any other value
			// uses menu_home_null.
			getMenuInflater()
					.inflate(R.menu.menu_home_null, menu);
		} else {
			getMenuInflater().inflate(R.menu.menu_home, menu);
		}
		return super.onCreateOptionsMenu(menu);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Activate the navigation drawer toggle
		if (drawerToggle.onOptionsItemSelected(item))
			return true;

		// myShop starts ActivityMaket and still returns the superclass result. Every other id is
		// left to the superclass.
		boolean isReturn = true;

		switch (item.getItemId()) {
		case R.id.myShop: {
			Intent intent = new Intent(activity, ActivityMaket.class);
			startActivity(intent);
			isReturn = super.onOptionsItemSelected(item);
			break;
		}
		default:
			isReturn = super.onOptionsItemSelected(item);
			break;

		}
		return isReturn;

	}
	
	/**
	 * Plays the same role as mistakeDialogDone, for the startup event dialog.
	 */
	private boolean eventDialogClosed = false;
	/**
	 * Runs from onCreate, so the event dialog or the StartApp ad comes back on every creation of
	 * this activity, including recreations, as long as the flags allow it.
	 */
	private void showStartupPromos() {
		eventDialogClosed = false;
		// A new eventVersion value, compared with the one stored through AppPrefs, re-enables
		// the event dialog even if the user chose not to see it again. The new value is then
		// stored so this happens only once per change.
		if (AppConfig.eventVersion != AppPrefs
				.getValueEvent(this.activity)) {
			AppPrefs.setShowEventAgain(this.activity, true);
			AppPrefs.setValueEvent(this.activity,
					AppConfig.eventVersion);
		}
		// With eventActive at 1, the HTML event dialog may be shown and the StartApp ad is skipped.
		// The ad is shown only when eventActive is not 1 and showAds is 1 or 2.
		if (AppConfig.eventActive == 1) {

			// While this stored flag is true, the dialog appears on each creation. Only the yes
			// answer in the confirmation below clears it.
			if (AppPrefs.getShowEventAgain(this.activity)) {

				final Dialog dialog = new Dialog(this, R.style.CustomDialog);

				dialog.setContentView(R.layout.dialog_custom_events);
				dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

				WebView webview = (WebView) dialog.getWindow().findViewById(
						R.id.tv_mss);

				webview.loadDataWithBaseURL("", AppConfig.eventHtml,
						"text/html", "UTF-8", "");

				dialog.getWindow().findViewById(R.id.button_close)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The plain close button hides the dialog for this creation only.
								// The preference is untouched, so the dialog returns next time.
								eventDialogClosed = true;
								dialog.dismiss();
							}
						});

				dialog.getWindow().findViewById(R.id.button_close_1)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The second close button asks whether to stop showing the event.
								// Both answers close the event dialog, but only yes stores the
								// choice.
								new AlertDialog.Builder(activity)
										.setTitle(
												getString(R.string.app_name))
										.setMessage(
												getString(R.string.str_title_close_event))
										.setPositiveButton(
												android.R.string.yes,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														// The yes choice is stored persistently. The event
														// dialog stays hidden until eventVersion changes.
														AppPrefs
																.setShowEventAgain(
																		activity,
																		false);
														eventDialogClosed = true;
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												android.R.string.no,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														eventDialogClosed = true;
														dialog.dismiss();
													}
												})
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.show();
							}
						});

				// As with the mistake dialog, the back key or any dismissal not made by a button
				// reopens it.
				dialog.show();
				// reopen the event dialog unless it was closed by one of its buttons
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						if (!eventDialogClosed)
							dialog.show();
					}
				});
			}
		} else if (AppConfig.showAds == 1
				|| AppConfig.showAds == 2) {
			StartAppAd.showAd(this);
		}
	}

	@Override
	protected void onDestroy() {
		// The banner is forwarded the activity's pause, resume and destroy, so it stops and
		// releases its work along with the activity.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
		// Shown on each resume while a loaded ad is available, including the first resume after
		// onCreate if loading has already finished.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		}

	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed and never finishes the activity directly; only the exit dialogs'
		// yes buttons do. The full exit dialog appears while AppConfig.isFirstRun is true. The
		// flag is then cleared, so later back presses get the simpler dialog until something sets
		// it again.
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AppConfig.isFirstRun) {
				// Show dialog exit

				showExitConfirmDialog();

			} else {
				// Show dialog no exit

				showSimpleExitDialog();
			}
			AppConfig.isFirstRun = false;
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Dialog to confirm exit app
	 */
	protected void showExitConfirmDialog() {
		// Offers share, exit and a store button. Closing it with back leaves the activity running.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		dialog.setContentView(R.layout.dialog_custom_exit);

		// set animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		// set event when click button share
		dialog.getWindow().findViewById(R.id.button_share).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The shared text ends with the store page address built from this
						// package's name.
						String content = "Ứng dụng Mykara - Hát Karaoke Cực Hay\n Tải Ngay!\n http://play.google.com/store/apps/details?id="
								+ getPackageName();
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");

						shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

						// Add data to the intent, the receiving app will decide
						// what to do with it.
						shareIntent.putExtra(Intent.EXTRA_SUBJECT,
								getString(R.string.str_share_app));
						shareIntent.putExtra(Intent.EXTRA_TEXT, content);

						startActivity(Intent.createChooser(shareIntent,
								"Choose share via:"));
					}
				});

		// set event when click button yes
		TextView btn = (TextView) dialog.getWindow().findViewById(
				R.id.button_yes);
		btn.setTextColor(0xFFF9023C);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This runs under the same showAds condition that shows the StartApp ad in
				// showStartupPromos.
				if (AppConfig.showAds == 1
						|| AppConfig.showAds == 2) {
					StartAppAd.onBackPressed(ActivityHome.this);
				}
				dialog.dismiss();
				finish();
			}
		});

		// set event when click button no
		TextView btnNo = (TextView) dialog.getWindow().findViewById(
				R.id.button_no);
		// Offline, the store button is relabeled with the platform's no text, and tapping it only
		// closes the dialog.
		if (!NetworkUtil.isNetworkAvailable(this))
			btnNo.setText(getString(android.R.string.no));
		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (!NetworkUtil.isNetworkAvailable(ActivityHome.this)) {
					dialog.dismiss();
				} else {
					try {
						// The market scheme targets an installed store app. If no activity handles
						// it, the ActivityNotFoundException branch opens the web store page for
						// the same package instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id="
										+ getPackageName())));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id="
										+ getPackageName())));
					}

				}
			}
		});

		dialog.show();
	}

	/**
	 * Dialog to confirm exit app
	 */
	protected void showSimpleExitDialog() {
		// Reuses the exit layout with another message. The share button becomes a continue button
		// that only closes the dialog, yes exits as in showExitConfirmDialog, and the no button is
		// hidden.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);

		dialog.setContentView(R.layout.dialog_custom_exit);

		((TextView) dialog.getWindow().findViewById(R.id.tv_mss))
				.setText(getString(R.string.str_exit_kara));

		// set animation
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		// set event when click button share
		TextView btnNext = (TextView) dialog.getWindow().findViewById(
				R.id.button_share);
		btnNext.setText(getString(R.string.str_end_kara_next));
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// set event when click button yes
		TextView btn = (TextView) dialog.getWindow().findViewById(
				R.id.button_yes);
		btn.setText(getString(R.string.btn_exit));
		btn.setTextColor(0xFFF9023C);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AppConfig.showAds == 1
						|| AppConfig.showAds == 2) {
					StartAppAd.onBackPressed(ActivityHome.this);
				}
				dialog.dismiss();
				finish();
			}
		});

		// set event when click button no
		TextView btnNo = (TextView) dialog.getWindow().findViewById(
				R.id.button_no);
		btnNo.setVisibility(View.GONE);
		dialog.show();
	}
}

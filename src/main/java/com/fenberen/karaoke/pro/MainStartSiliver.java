/*
 * Decides whether to open the main Application activity at once or first check the usage-access
 * permission, which it does only on API 24 to 28 and only every few launches. A launch counter in
 * shared preferences picks the launches that check. When access is missing, the system
 * usage-access settings screen opens with a repeating toast hint. Returning from it either enters
 * the app or offers a dialog to retry or go on without access.
 */
package com.fenberen.karaoke.pro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.config.Application;

public class MainStartSiliver extends Activity {
	
		public static String PREF_NAME = "MyKara_config";
		private Activity activity = this;
	
		public static void saveLaunchCount(Context context, int rate) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("hzmic", rate);
			editor.commit();
		}
	
		public static int loadLaunchCount(Context context) {
			SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
			// The counter defaults to 5, so the very first launch goes straight to the check.
			int rate = sp.getInt("hzmic", 5);
			return rate;
		}
	
		private void openMainApp() {
			Intent mainActivity = new Intent(this, Application.class);
			startActivity(mainActivity);
			// finish closes this screen, so back from the main activity does not return to it.
			finish();
		}
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.setBackgroundColor(0xFFFFFFFF);
			setContentView(relativeLayout);
	
			/** On API 24 to 28, check the usage access permission once every few launches */
	
			Context ctx = getApplication();
	
			if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT <= 28) {
	
				int launchCount = loadLaunchCount(ctx);
	
				// With the default 5, the first launch checks and resets the count to 0. The next
				// five launches raise it from 0 to 5 and open directly, and the sixth checks
				// again. openMainApp runs before the save, but finish does not stop this method,
				// so the increment is still stored.
				if (launchCount < 5) {
					openMainApp();
					saveLaunchCount(ctx, loadLaunchCount(ctx) + 1);
	
				} else if (launchCount >= 5) {
	
					/** Reset data */
					saveLaunchCount(ctx, 0);
	
					// The count is already reset, so it restarts whatever this check finds.
					if (hasUsageAccess()) {
						openMainApp();
					} else {
						showUsageAccessHint();
					}
				}
	
			} else {
				openMainApp();
			}
		}
	
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request 1 is the settings screen opened by showUsageAccessHint; access is read again
			// on return, since the user may have left it unchanged.
			switch (requestCode) {
			case 1:
				if (hasUsageAccess()) {
					// Usage access is enabled.
					openMainApp();
				} else {
					showUsageAccessDialog();
				}
			}
	
		}
	
		private void showUsageAccessHint() {
			// Settings opens first, and the toast built below then shows over it.
			Intent settings = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
			startActivityForResult(settings, 1);
	
			try {
	
				LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				ll.setMargins(10, 10, 10, 10);
	
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setPadding(10, 10, 10, 10);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER);
				linearLayout.setLayoutParams(ll);
				linearLayout.setBackgroundColor(0xFF40C6AB);
	
				LinearLayout.LayoutParams liIv = new LinearLayout.LayoutParams(100, 100);
				Drawable appIcon = getPackageManager().getApplicationIcon(getPackageName());
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(liIv);
				imageView.setImageDrawable(appIcon);
				linearLayout.addView(imageView);
	
				TextView textView = new TextView(this);
				textView.setText(getString(R.string.str_noti_1));
				textView.setPadding(30, 0, 0, 0);
				textView.setTextSize(16);
				textView.setTextColor(0xFF000000);
				linearLayout.addView(textView);				
	
				final Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.BOTTOM, 0, 0);
				toast.setView(linearLayout);
	
				/** Loop show */
				new CountDownTimer(Math.max(6000, 1000), 1000) {
	
					// A 6000 ms timer ticking every 1000 ms re-shows the toast on each tick and at
					// the end, keeping the hint up for about six seconds.
					public void onTick(long millisUntilFinished) {
						toast.show();
					}
	
					public void onFinish() {
						toast.show();
					}
	
				}.start();
	
			} catch (PackageManager.NameNotFoundException e1) {
				// If the app icon cannot be found, a plain long toast is shown instead; the
				// settings screen is already open.
				Toast.makeText(activity, getString(R.string.str_noti_2), Toast.LENGTH_LONG).show();
			}
		}	
	
		@SuppressLint("NewApi")
		private boolean hasUsageAccess() {
			// Only MODE_ALLOWED counts as granted; any other mode, the default included, is
			// treated as missing.
			AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
			int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
					android.os.Process.myUid(), getPackageName());
			return (mode == AppOpsManager.MODE_ALLOWED);
		}
	
		private void showUsageAccessDialog() {
			try {
				// The AppCompat alert theme is used only from API 21 on. Both branches build the
				// same buttons.
				if (Build.VERSION.SDK_INT >= 21) {
					// Retry reopens settings with the hint, starting the result loop again; the
					// other button enters the app without access.
					new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog_Alert)
							.setTitle(getString(R.string.str_noti_3))
							.setMessage(getString(R.string.str_noti_4))
							.setPositiveButton(getString(R.string.str_noti_5), 
									new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int which) {
									/** Show the hint again */
									showUsageAccessHint();
								}
							})
							.setNegativeButton(getString(R.string.str_noti_6), 
									new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int which) {
									/** Open the app without access */
									openMainApp();
								}
							})
	
							.setIcon(android.R.drawable.ic_dialog_alert)
	
							.show();
	
				} else {
	
					new AlertDialog.Builder(activity)
							.setTitle(getString(R.string.str_noti_3))
							.setMessage(getString(R.string.str_noti_4))
							.setPositiveButton(getString(R.string.str_noti_5), new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int which) {
									showUsageAccessHint();
	
								}
							})
							.setNegativeButton(getString(R.string.str_noti_6), new DialogInterface.OnClickListener() {
	
								public void onClick(DialogInterface dialog, int which) {
	
									openMainApp();
								}
							})
	
							.setIcon(android.R.drawable.ic_dialog_alert)
	
							.show();
				}
	
			} catch (Exception e) {
				e.printStackTrace();			
				
			}
		}
	
	}

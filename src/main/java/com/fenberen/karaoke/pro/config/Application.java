package com.fenberen.karaoke.pro.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import com.fenberen.karaoke.pro.ActivityHome;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.ConfigTask;
import unnamed.Counters;

/**
 * Loader screen between the launch gate and the home screen: fills the screen-size statics, sets up
 * the one image loader, loads the configuration from the server and then opens ActivityHome.
 */
public class Application extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Counters.screenWidth = metrics.widthPixels;
		Counters.screenHeight = metrics.heightPixels;

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		// ActivityHome opens on any answer: without the server it still lists the local pages.
		new ConfigTask(new ConfigTask.StatusListener() {
			@Override
			public void onResult(int code) {
				startActivity(new Intent(Application.this, ActivityHome.class));
				finish();
			}
		}).execute();
	}
}

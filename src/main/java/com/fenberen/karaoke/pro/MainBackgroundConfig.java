/*
 * Lets the user choose the app's background: off, the default set, or their own images, and with
 * the default set whether it uses images or videos. Each choice is written through AppPrefs right
 * away and mirrored onto four check boxes and the rows they show or hide. updateBackgroundState
 * sets the screen from stored values on create, and the toggle methods change it on clicks. A
 * three-column grid lists the files under the user background folder behind an add tile. Picking a
 * gallery image opens a crop overlay, and saving the crop writes a PNG into that folder and
 * reloads the grid; folder scans run on the main thread through a Handler made there.
 */
package com.fenberen.karaoke.pro;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.config.MyAnimation;
import com.fenberen.karaoke.pro.cropper.util.CropImageView;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.BackgroundImageAdapter;
import unnamed.BackgroundItem;
import unnamed.FontHelper;
import unnamed.Logger;
import unnamed.ScreenMetrics;
import unnamed.AppPrefs;

public class MainBackgroundConfig extends Activity implements View.OnClickListener {

	private CheckBox backgroundCheckBox;
	private CheckBox imageCheckBox;

	private CheckBox videoCheckBox;
	private CheckBox typeCheckBox;
	
	private RelativeLayout typeLayout;
	private RelativeLayout imageLayout;
	private RelativeLayout videoLayout;
	private RelativeLayout showMoreLayout;
	private RelativeLayout cropLayout;
	
	private TextView defaultTitle;
	private TextView emptyText;
	
	private GridView gridView;
	/**
	 * Grid rows in display order. Index 0 is the add tile with no path, so a grid position indexes
	 * this list directly when deleting.
	 */
	private ArrayList<BackgroundItem> imageItems;
	private ImageLoader imageLoader;
	private BackgroundImageAdapter adapter;
	
	private Context context = this;
	
	private ImageView croppedPreview;
	private Button cropButton, doneButton;
	private CropImageView cropView;

	/**
	 * Request code shared by pickImage's call and the matching case in onActivityResult.
	 */
	private final int pickRequestCode = 1;
	/**
	 * Made on the main thread in setupGrid, so work the loader threads post to it runs on the main
	 * thread.
	 */
	private Handler handler;
	private MyAnimation animation;
	/**
	 * Set only by the Crop button and cleared after saving or leaving the overlay; Done refuses to
	 * save while it is false.
	 */
	private boolean cropReady = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_config);

		// The loader must exist before setupGrid hands it to the adapter, and initViews must fill
		// the view fields before updateBackgroundState and setupGrid use them.
		initImageLoader();
		
		initViews();
		updateBackgroundState();
		setupGrid();
	}

	private void initViews(){
		
		animation = new MyAnimation(context);
		
		backgroundCheckBox = (CheckBox) findViewById(R.id.cbBackground);
		backgroundCheckBox.setOnClickListener(this);

		typeCheckBox = (CheckBox) findViewById(R.id.cbTypeBg);
		typeCheckBox.setOnClickListener(this);
		
		imageCheckBox = (CheckBox) findViewById(R.id.cbImgBackground);
		imageCheckBox.setOnClickListener(this);
		
		videoCheckBox = (CheckBox) findViewById(R.id.cbVvBackground);
		videoCheckBox.setOnClickListener(this);

		showMoreLayout = (RelativeLayout) findViewById(R.id.viewShowMore);
		typeLayout = (RelativeLayout) findViewById(R.id.viewTypeBg);
		imageLayout = (RelativeLayout) findViewById(R.id.viewCbimg);
		videoLayout = (RelativeLayout) findViewById(R.id.viewCbVideosBg);
		
		cropLayout = (RelativeLayout) findViewById(R.id.rootCropView);
		cropLayout.setVisibility(View.GONE);
		cropView = (CropImageView) findViewById(R.id.CropImageView);
		croppedPreview = (ImageView) findViewById(R.id.croppedImageView);
		
		cropButton = (Button) findViewById(R.id.Button_crop);
		doneButton = (Button) findViewById(R.id.Button_Done);
		
		cropView.setFixedAspectRatio(true);
        // setupAspectRatio reads cropView, so it can run only after the lookup above.
        setupAspectRatio();
		cropView.setGuidelines(CropImageView.GUIDELINES_ON_TOUCH);
		
		TextView txtTitleCb = (TextView) findViewById(R.id.titleBackground);
		TextView txtTitleTypeCb = (TextView) findViewById(R.id.titleTypeBg);
		TextView txtTitleVvCb = (TextView) findViewById(R.id.titleVvBackground);
		TextView txtTitleImgCb = (TextView) findViewById(R.id.titleImgBackground);

		defaultTitle = (TextView) findViewById(R.id.titleDefaulf);


		FontHelper.applyDefaultFont(context, txtTitleCb, 1.1f, false);
		FontHelper.applyDefaultFont(context, txtTitleTypeCb, 1.1f, false);
		FontHelper.applyDefaultFont(context, txtTitleVvCb, 1.1f, false);
		FontHelper.applyDefaultFont(context, txtTitleImgCb, 1.1f, false);
		FontHelper.applyDefaultFont(context, defaultTitle, 1f, false);
		
		FontHelper.applyDefaultFont(context, cropButton, 1.2f, true);
		FontHelper.applyDefaultFont(context, doneButton, 1.2f, true);
	}
	
	private void setupAspectRatio() {
		
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		// Swap so that height holds the longer side
		if (height <= width) {
			// Swap without a temporary: for 1920×1080, width becomes 3000, height 3000 − 1080 =
			// 1920, then width 3000 − 1920 = 1080.
			width = height + width;
			height = width - height;
			width = width - height;
		}
		
		// For a 1080×1920 screen the ratio is 1920 / 1080 ≈ 1.78, lowRatio = (int) 17.8 + 1 = 18,
		// and the crop view gets 18:10.
		float ratio = ((float) height) / (float) width;
		
		int highRatio = 10;
		// The +1 after truncation puts the passed ratio above the screen's even when the ratio is
		// exact: 2.0 gives 21:10.
		int lowRatio = (int) (ratio * 10f) + 1;
		cropView.setAspectRatio(lowRatio, highRatio);
	}

	private void updateBackgroundState(){
		
        // Three stored flags drive the screen: background on, default type, and image versus
        // video.
        if (AppPrefs.getBackground(context)) {
        	
        	backgroundCheckBox.setChecked(true); 
			typeLayout.setVisibility(View.VISIBLE);
			imageLayout.setVisibility(View.VISIBLE);
			
			if (AppPrefs.getTypeBackground(context)) {
				
				typeCheckBox.setChecked(true);
				showMoreLayout.setVisibility(View.GONE);
				defaultTitle.setVisibility(View.VISIBLE);
				
			} else {
			
				typeCheckBox.setChecked(false);
				showMoreLayout.setVisibility(View.VISIBLE);
				defaultTitle.setVisibility(View.GONE);
				// With the user's own images the stored choice is forced to image. getBackground
				// is true in this branch, so the image box ends checked, the video box unchecked,
				// and the video row is hidden.
				AppPrefs.setIsImageBackground(context, true);
				imageCheckBox.setChecked(AppPrefs.getBackground(context));
				videoCheckBox.setChecked(!AppPrefs.getBackground(context));
				
				videoLayout.setVisibility(View.GONE);
				
			}
			
			if (AppPrefs.getIsImageBackground(context)) {
				
				videoCheckBox.setChecked(false);
				imageCheckBox.setChecked(true);
				
			} else {
				
				// The video title depends on whether any file sits under the background video
				// folder; the folder is created first so the scan has a directory to list.
				String rootLocal = Environment.getExternalStorageDirectory().toString();
				final File root = new File(rootLocal + AppConfig.backgroundVideoPath);
				root.mkdirs();
				ArrayList<File> imgs = findImageFiles(root);
				
				if(imgs.size() == 0) {
					defaultTitle.setText(R.string.str_title_bgsetup_video_1);
				} else {
					defaultTitle.setText(R.string.str_title_bgsetup_video);
				}
				
				videoCheckBox.setChecked(true);
				imageCheckBox.setChecked(false);
			}	
			
		} else {
			
			backgroundCheckBox.setChecked(false);
			// The hidden rows' boxes still show the stored choices, which turning the background
			// on (toggleBackground) goes by.
			typeCheckBox.setChecked(AppPrefs.getTypeBackground(context));
			imageCheckBox.setChecked(AppPrefs.getIsImageBackground(context));
			videoCheckBox.setChecked(!AppPrefs.getIsImageBackground(context));
			typeLayout.setVisibility(View.GONE);
			imageLayout.setVisibility(View.GONE);
			showMoreLayout.setVisibility(View.GONE);
			defaultTitle.setText(R.string.str_title_bgsetup_no_background);
		}
	}
	
	private void	toggleVideoBackground(){
		
		// Applies the type box's current state rather than flipping a preference: unchecked means
		// the user's own images, checked means the default set. Callers other than the type box
		// itself therefore re-apply whatever the box already shows.
		if (!typeCheckBox.isChecked()) {
			
			AppPrefs.setTypeBackground(context, false);			
			typeCheckBox.setChecked(AppPrefs.getTypeBackground(context));
			
			animation.showLayout(showMoreLayout);
			animation.hideLayout(defaultTitle);
			
			// Own images always use image mode, so the image/video pick is forced and its row
			// hidden.
			AppPrefs.setIsImageBackground(context, true);
			imageCheckBox.setChecked(AppPrefs.getBackground(context));
			videoCheckBox.setChecked(!AppPrefs.getBackground(context));
			
			videoLayout.setVisibility(View.GONE);
			
		} else {
			
			AppPrefs.setTypeBackground(context, true);							
			typeCheckBox.setChecked(AppPrefs.getTypeBackground(context));
			
			animation.hideLayout(showMoreLayout);
			animation.showLayout(defaultTitle);
			defaultTitle.setText(R.string.str_title_bgsetup_use_defaulf);
			
			videoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void	toggleBackground(){
		
        // The click has already flipped the box, so its new state is what gets stored. Turning on
        // shows the rows and re-applies the type box through toggleVideoBackground.
        if (!backgroundCheckBox.isChecked()) {
			
		    AppPrefs.setBackground(context, false);		        
		    backgroundCheckBox.setChecked(AppPrefs.getBackground(context));
		    
		    animation.hideLayout(typeLayout);
		    animation.hideLayout(imageLayout);
		    animation.hideLayout(showMoreLayout);
		    animation.showLayout(defaultTitle);
		    
		    defaultTitle.setText(R.string.str_title_bgsetup_no_background);
			
		} else {
			
			AppPrefs.setBackground(context, true);		        
			backgroundCheckBox.setChecked(AppPrefs.getBackground(context));
			
			animation.showLayout(typeLayout);
		    animation.showLayout(imageLayout);
		    
		    toggleVideoBackground();
			
		}
	}
	
	private void	toggleImageBackground(){
		
		// Flips the stored image flag and sets the two boxes as opposites. While the background is
		// on, getBackground reads true, so image ends checked exactly when the flag ends true.
		if (AppPrefs.getIsImageBackground(context)) {
			
			AppPrefs.setIsImageBackground(context, false);	
			imageCheckBox.setChecked(!AppPrefs.getBackground(context));			
			videoCheckBox.setChecked(AppPrefs.getBackground(context));
			
		} else {
			
			AppPrefs.setIsImageBackground(context, true);
			imageCheckBox.setChecked(AppPrefs.getBackground(context));
			videoCheckBox.setChecked(!AppPrefs.getBackground(context));
					       		
   		}
		
		Logger.log("eventImageBackground", "2- boolean: "+ AppPrefs.getIsImageBackground(context));
	}
	
	@Override
	public void onClick(View v) {
		
		// Android toggles a check box before calling onClick, so each case sees the new checked
		// state.
		switch (v.getId()) {
		
			case R.id.cbBackground:
				toggleBackground();
				break;
			
			case R.id.cbTypeBg:
				toggleVideoBackground();
				break;
			
			case R.id.cbImgBackground:
				// Clicking the box already in force would uncheck it, so it is re-checked and the
				// image/video pair acts like radio buttons. Otherwise the type settings are
				// re-applied and the flag flips to image.
				if (AppPrefs.getIsImageBackground(context)) {
					imageCheckBox.setChecked(true);
				}else {
					toggleVideoBackground();
					toggleImageBackground();
				}
				break;
			
			case R.id.cbVvBackground:
				// Switching from image to video re-applies the type box, titles the default text
				// by whether the video folder holds files, then flips the flag to video. If video
				// is already chosen, its box is re-checked.
				if (AppPrefs.getIsImageBackground(context)) {
					
					toggleVideoBackground();
					
					String rootLocal = Environment.getExternalStorageDirectory().toString();
					final File root = new File(rootLocal + AppConfig.backgroundVideoPath);
					root.mkdirs();
					ArrayList<File> imgs = findImageFiles(root);
					
					if(imgs.size() == 0) {
						defaultTitle.setText(R.string.str_title_bgsetup_video_1);
					} else {
						defaultTitle.setText(R.string.str_title_bgsetup_video);
					}
					
					toggleImageBackground();
				
				}else {
					 videoCheckBox.setChecked(true);
				}
				break;
			
			default:
				break;
		}
	}

	private void setupGrid() {

		handler = new Handler();
		/** Grid of user background images */
		RelativeLayout listGridContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lps.setMargins(0, 0, 0, 0);
		listGridContainer.setLayoutParams(lps);
		showMoreLayout.addView(listGridContainer);

		RelativeLayout.LayoutParams lGrid = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gridView = new GridView(context);
		gridView.setFastScrollEnabled(true);	
		gridView.setLayoutParams(lGrid);
		gridView.setCacheColorHint(0x00FFFFFF);

		ScreenMetrics mScreen = new ScreenMetrics(context);
		// 3 dp in pixels serves both as the padding on each side and as the gap between cells.
		float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,3, getResources().getDisplayMetrics());
		// Four paddings cover the two outer edges and the two gaps between three columns. A 1080
		// px wide screen at density 3 gives padding 9 and columns of (1080 − 36) / 3 = 348 px.
		int width = (int) ((mScreen.getWidth() - (4*padding)) / 3);
		gridView.setNumColumns(3);
		gridView.setColumnWidth(width);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setPadding((int) padding,(int) padding, (int) padding, (int) padding);
		gridView.setHorizontalSpacing((int) padding);
		gridView.setVerticalSpacing((int) padding);
		gridView.setScrollContainer(false);
		listGridContainer.addView(gridView);

		RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lb.setMargins(0, 0, 0, 0);
		emptyText = new TextView(context);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setLayoutParams(lb);
		emptyText.setTextColor(0xAA000000);
		FontHelper.applyDefaultFont(context, emptyText, 1.0f, false);
		listGridContainer.addView(emptyText);

		gridView.setFastScrollEnabled(true);
		adapter = new BackgroundImageAdapter(context, imageLoader, width);
		// The two true arguments pause image loading while the grid scrolls and while it flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);
		gridView.setOnScrollListener(listener);
		gridView.setAdapter(adapter);	

		gridView.setOnItemClickListener(itemClickListener);

		// The thread only posts loadImages to the main-thread handler, so loadImages itself starts
		// on the main thread.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadImages();
					}
				});
				// Nothing runs on this thread's own looper: quit it so the thread ends.
				Looper.myLooper().quit();
			}
		};
		thread.start();

	}

	private void loadImages() {

		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread. It creates the user background folder if
						// needed, lists every file in it and its non-hidden subfolders, and
						// rebuilds the grid behind the add tile at index 0.
						String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.backgroundUserPath;
						File file = new File(filePath);
						file.mkdirs();
						ArrayList<File> imgs = findImageFiles(file);
						ArrayList<BackgroundItem> items = new ArrayList<BackgroundItem>();
						
						BackgroundItem addItem = new BackgroundItem();
						addItem.setImageUri("assets://data/background/addBackground.png");
						items.add(addItem);
						
						for (int i = 0; i < imgs.size(); i++) {
							BackgroundItem item = new BackgroundItem();
							item.setImageUri("file://" + imgs.get(i).getAbsolutePath());
							item.setPath(imgs.get(i).getAbsolutePath());
							items.add(item);
						}
						// Replaced whole on each reload; this method runs again after every delete
						// and every save.
						imageItems = items;
						adapter.setItems(imageItems);
						updateEmptyView();
					}
				});
				// Nothing runs on this thread's own looper: quit it so the thread ends.
				Looper.myLooper().quit();
			}
		};
		thread.start();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			
			// Position 0 is the add tile; any other tile asks before deleting its file.
			if(position == 0) {
				
				pickImage(pickRequestCode);
				
			} else {
				
				showDeleteDialog(position);
			}	
		}
	};
	
	
	/* 
	 * Dialog yes - no
	 */
	protected void showDeleteDialog(final int position) {
		// Yes deletes the file for the given grid position and reloads; No only dismisses.
		final Dialog dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_custom_nomal);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		
		TextView textContent = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
		textContent.setText(getString(R.string.str_title_bgsetup_del_file));
		
		TextView textNo = (TextView) dialog.getWindow().findViewById(R.id.button_no);
		textNo.setText(getString(R.string.str_title_bgsetup_del_file_no));
		textNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		TextView textYes = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
		textYes.setText(getString(R.string.str_title_bgsetup_del_file_yes));
		textYes.setTextColor(0xFFF9023C);
		textYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				deleteImageAt(position);
				dialog.dismiss();
				
			}
		});		
		
		dialog.show();
	}

	protected void deleteImageAt(int position) {
		try {
			// The grid position indexes imageItems directly, since both begin with the add tile.
			// Any failure is caught and shown as a toast.
			String path = imageItems.get(position).getPath();
			Log.e("deleteImage", path);
			File f1 = new File(path);
			deleteRecursively(f1);
			loadImages();
			
		} catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(context, "Exception - Không thể xóa ảnh này!", Toast.LENGTH_SHORT).show();
		}
	}

	public void deleteRecursively(File f) {

		// Directories are walked depth first. Files inside a directory are only scheduled with
		// deleteOnExit, while the given path itself, file or directory, is deleted at once. A
		// missing path does nothing.
		if(f.exists()) { 
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteRecursively(files[i]);
					} else {
						files[i].deleteOnExit();
					}
				}
			}
			f.delete();
		}
	}
	
	protected void pickImage(int request) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");

		// EXTRA_LOCAL_ONLY exists from API 11, so it is added only there.
		if (currentapiVersion >= 11) {
			intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}

		startActivityForResult(intent, request);
	}

	private void updateEmptyView() {
		if (adapter.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			emptyText.setText(getString(R.string.str_download_not_found));
		} else {
			emptyText.setVisibility(View.GONE);			
		}
	}

	private void initImageLoader() {
		try {
			// Images are cached in memory, decoded as RGB_565 at two bytes a pixel, and scaled
			// exactly to the target. ImageLoader is a process-wide singleton; any exception from
			// setting it up is only printed.
			DisplayImageOptions rooms = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

			ImageLoaderConfiguration confOfflies = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(rooms)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(confOfflies);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<File> findImageFiles(File root) {
		ArrayList<File> result = new ArrayList<File>();
		// listFiles returns null when root is not a readable directory, which yields an empty
		// list.
		File[] files = root.listFiles();
		if (files == null) {
			return result;
		}
		for (File singleFile : files) {
			if (singleFile.isDirectory()) {							
				// Subfolders whose names start with a dot are skipped; every other file is
				// returned, whatever its type.
				if (!singleFile.getName().startsWith(".")) {
					result.addAll(findImageFiles(singleFile));
				}
			} else {
				result.add(singleFile);
			}
		}
		return result;
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick changes nothing.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
				case pickRequestCode:
					if (null != data.getData()) {
						try {
							String x = "file://";
							String mediaPath;
							String[] filePathColumn = { MediaStore.Images.Media.DATA };
							Uri selectedImage = data.getData();
							Cursor c = getContentResolver().query(selectedImage,filePathColumn, null,null, null);
							c.moveToFirst();
							int columnIndex = c.getColumnIndex(filePathColumn[0]);
							mediaPath = c.getString(columnIndex);
							x += mediaPath;
							cropImageFromPath(x);	
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				break;
			}
		}
	}

	private void cropImageFromPath(String uri) {
		
		cropLayout.setVisibility(View.VISIBLE);
		// The old preview is cleared, and the no_media drawable shows while the picked image
		// loads.
		croppedPreview.setImageDrawable(null);

		imageLoader.displayImage(uri, cropView, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				cropView.setImageResource(R.drawable.no_media);
				super.onLoadingStarted(imageUri, view);
			}

		});

		// Listeners are set anew on each pick, replacing those from the previous image.
		cropButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview shows the crop before saving; Done crops again rather than reusing
				// this bitmap.
				Bitmap cropedBmp = cropView.getCroppedImage();
				croppedPreview.setImageBitmap(cropedBmp);
				cropReady = true;
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (cropReady) {
					
					// Saving runs on AppConfig.threadPool behind a progress dialog; onPostExecute
					// closes the overlay and clears cropReady once saving returns.
					new AsyncTask<Void, Void, Void>() {
						
						ProgressDialog progressDialog;
						
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							progressDialog = new ProgressDialog(context);
							progressDialog.setTitle(getString(R.string.app_name));
							progressDialog.setMessage("Vui lòng chờ...");
							if (!progressDialog.isShowing()) {
								progressDialog.show();
							}
						};
						
						@Override
						protected Void doInBackground(Void... params) {
							Bitmap cropedBmp = cropView.getCroppedImage();
							saveCroppedImage(cropedBmp);
							return null;
						}
						
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							
							cropLayout.setVisibility(View.GONE);
							cropReady = false;
						};
					}.executeOnExecutor(AppConfig.threadPool);

				} else {
					Toast.makeText(context, "Bạn chưa chọn vùng ảnh hiển thị!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void saveCroppedImage(Bitmap bitmap) {
		String rootLocal = Environment.getExternalStorageDirectory().toString();
		File root = new File(rootLocal + AppConfig.backgroundUserPath);
		root.mkdirs();
		String fname = "";
		// The name is the current time in milliseconds, with no extension. The grid reloads only
		// after a successful write; failures are just logged.
		fname = root.getAbsolutePath() + "/" + System.currentTimeMillis();
		File file = new File(fname);
		FileOutputStream out;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			out.close();
			loadImages();			
		} catch (FileNotFoundException e) {
			Log.d("storeImage", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("storeImage", "Error accessing file: " + e.getMessage());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes an open crop overlay and drops any pending crop; a later back finishes
		// the activity. Either way the key is consumed and AppConfig.isFirstRun is cleared.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (cropLayout.getVisibility() == View.VISIBLE) {
				cropLayout.setVisibility(View.GONE);
				cropReady = false;
			} else {
				finish();				
			}
			
			AppConfig.isFirstRun = false;
			result = true;
		}else {

			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}

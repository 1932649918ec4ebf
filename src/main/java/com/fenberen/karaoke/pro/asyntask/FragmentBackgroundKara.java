/*
 * Shows a three-column grid of downloadable karaoke backgrounds, either still images or videos,
 * listing only the items whose files are not yet in external storage. Two tab buttons flip
 * isHinhNen and reload one shared adapter, and the load runnables replace arrBackground together
 * with the adapter's items so that a tapped grid position indexes the matching item. Tapping an
 * image offers a DownloadImageTask. Tapping a video opens a dialog that either plays the remote
 * file in another app or queues DownloadVideosTask. That task's annotated callbacks in mCallback
 * drive a progress dialog and, on success, reload the video list and post the video's id and view
 * code.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenberen.karaoke.pro.R;
import com.fenberen.karaoke.pro.download.Groundy;
import com.fenberen.karaoke.pro.download.GroundyManager;
import com.fenberen.karaoke.pro.download.TaskHandler;
import com.fenberen.karaoke.pro.download.annotations.OnFailure;
import com.fenberen.karaoke.pro.download.annotations.OnProgress;
import com.fenberen.karaoke.pro.download.annotations.OnSuccess;
import com.fenberen.karaoke.pro.download.annotations.Param;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;

import unnamed.BackgroundGridAdapter;
import unnamed.BackgroundItem;
import unnamed.DownloadImageTask;
import unnamed.NetworkUtil;
import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.FontHelper;
import unnamed.PostIndexAndViewTask;
import unnamed.ScreenMetrics;

public class FragmentBackgroundKara extends Fragment implements
		 View.OnClickListener {
	/**
	 * Tab buttons; eventHinhNen and eventVideoNen swap their background colours to mark which list
	 * is shown.
	 */
	private TextView buttonHinhNen, buttonVideoNen;
	/**
	 * Pixel width of one grid cell, computed in init from the screen width and handed to the
	 * adapter.
	 */
	private int columnWidth;	
	/**
	 * Recreated for each video download and read by the mCallback methods, so it holds the dialog
	 * of the latest download.
	 */
	private ProgressDialog mProgressDialog;
	private GridView gridGallery;
	private Handler handler;
	private TextView emptyText;
	private BackgroundGridAdapter adapter;	
	private ImageLoader imageLoader;
	private RelativeLayout rootView;
	/**
	 * Item click reads this list by grid position, so it must be the same list the adapter shows;
	 * both load runnables assign it and call setItems together.
	 */
	private ArrayList<BackgroundItem> arrBackground;	
	/**
	 * Handle of the most recently queued video task; the progress dialog's cancel listener uses it
	 * to stop that task.
	 */
	private TaskHandler mTaskHandler;
	private String idVideo, view;
	/**
	 * Chosen by getPhotos and getVideos; they pick which message the empty-list text shows.
	 */
	private boolean isDownloadAll = false, isDownloadVideosAll = false;
	/**
	 * True while the image list is shown; it selects the click handler and keeps each tab button
	 * from reloading a list that is already shown.
	 */
	private boolean isHinhNen = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_background_kara,
				container, false); 
		// Order matters: init adds views to rootView, which createView finds, and builds the
		// adapter with imageLoader, which initImageLoader sets.
		createView(view);
		initImageLoader();
		init(view);
		return view;
	}
	
	private void createView(View view) {
		rootView = (RelativeLayout) view.findViewById(R.id.rootView);
		arrBackground = new ArrayList<BackgroundItem>();
	}
	
	private void initImageLoader() {
		try {
			// RGB_565 stores two bytes per pixel, and EXACTLY scales each image down to the target
			// view size; together they keep the memory cache small.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
					getActivity()).defaultDisplayImageOptions(defaultOptions)
					.diskCacheFileNameGenerator(new HashCodeFileNameGenerator());
			ImageLoaderConfiguration config = builder.build();
			imageLoader = ImageLoader.getInstance();
			// Any exception while building or initialising the loader is dropped, and the fragment
			// carries on with whatever imageLoader holds.
			imageLoader.init(config);
		} catch (Exception e) {
		}
	}	
	private void init(View view) {
		handler = new Handler();
		buttonHinhNen = (TextView) view.findViewById(R.id.buttonHinhNen);
		buttonHinhNen.setOnClickListener(this);
		FontHelper.applyDefaultFont(getActivity(), buttonHinhNen, 1.2f, true);
		buttonVideoNen = (TextView) view.findViewById(R.id.buttonVideoNen);
		buttonVideoNen.setOnClickListener(this);
		FontHelper.applyDefaultFont(getActivity(), buttonVideoNen, 1.2f, true);
		// Wrapper that stacks the grid and the empty-list text; both fill it, so the text sits
		// over the grid area when shown.
		RelativeLayout layout = new RelativeLayout(getActivity());
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl.setMargins(0, 0, 0, 0);
		layout.setLayoutParams(rl);
		rootView.addView(layout);
		
		RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// setup GridView
		gridGallery = new GridView(getActivity());
		gridGallery.setFastScrollEnabled(true);
		gridGallery.setLayoutParams(rl1);
		gridGallery.setCacheColorHint(0x00ffffff);
		ScreenMetrics title = new ScreenMetrics(getActivity());
		float numberDecimal = 3f;
		// Worked example: 3 dp at density 2 gives 6 px; on a 720 px screen (720 - 24) / 3 gives
		// columnWidth 232, and 3 * 232 + 4 * 6 is 720 again.
		float sizeSpace = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, numberDecimal, getResources()
						.getDisplayMetrics());
		// three columns with four gaps (two paddings, two spacings)
		float sizeScreen = title.getWidth() - 4f * sizeSpace;
		columnWidth = (int) (sizeScreen / 3f);
		gridGallery.setNumColumns(3);
		gridGallery.setColumnWidth(columnWidth);
		// NO_STRETCH keeps every column at exactly columnWidth instead of spreading spare pixels.
		gridGallery.setStretchMode(GridView.NO_STRETCH);
		gridGallery.setPadding((int) sizeSpace, (int) sizeSpace, (int) sizeSpace,
				(int) sizeSpace);
		gridGallery.setHorizontalSpacing((int) sizeSpace);
		gridGallery.setVerticalSpacing((int) sizeSpace);
		gridGallery.setScrollContainer(false);
		layout.addView(gridGallery);
		// EmptyView
		
		RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rl2.setMargins(0, 0, 0, 0);
		emptyText = new TextView(getActivity());
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setLayoutParams(rl2);
		emptyText.setTextColor(0xAA000000);
		FontHelper.applyDefaultFont(getActivity(), emptyText, 1.0f, false);
		layout.addView(emptyText);
		gridGallery.setFastScrollEnabled(true);
		
		adapter = new BackgroundGridAdapter(getActivity(), imageLoader,
				columnWidth);
		// Pauses image loading while the grid scrolls and while it flings, so scrolling stays
		// smooth.
		PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader,
				true, true);
		gridGallery.setOnScrollListener(listener);
		gridGallery.setAdapter(adapter);
		// The listener field is initialised when the fragment is constructed, so it is already set
		// here.
		gridGallery.setOnItemClickListener(mItemSingleClickListener);// ItemListener
		// load data
		loadImageBackground();
	}
	/**
	 * Loads the image list. The handler was created in init on the thread that ran onCreateView,
	 * so the posted runnable runs on that thread, not on the new one. That is why it may touch
	 * adapter and emptyText directly.
	 */
	private void loadImageBackground() {
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// getPhotos checks files on disk for every index, and this runs on the
						// handler's thread.
						arrBackground = getPhotos();
						adapter.setItems(arrBackground);
						checkImageStatus();
					}
				});
				// Nothing runs on this thread's own looper: quit it so the thread ends.
				Looper.myLooper().quit();
			}
		}.start();
	}
	private void loadVideoBackground() {
		gridGallery.setAdapter(adapter);
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				handler.post(new Runnable() {
					@Override
					public void run() {
						arrBackground = getVideos();
						adapter.setItems(arrBackground);
						checkVideosStatus();
					}
				});
				// Nothing runs on this thread's own looper: quit it so the thread ends.
				Looper.myLooper().quit();
			}
		}.start();
	}
	/** Shows the empty-list text for the image list.
	 * */
	private void checkImageStatus() {
		// Runs after the image list is replaced; an empty list shows one of two messages depending
		// on isDownloadAll.
		if (adapter.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			if (isDownloadAll) {
				emptyText.setText(getString(R.string.str_download_all));
			} else
				emptyText.setText(getString(R.string.str_download_not_found));
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
	private void checkVideosStatus() {
		// Video counterpart of checkImageStatus, keyed on isDownloadVideosAll.
		if (adapter.isEmpty()) {
			emptyText.setVisibility(View.VISIBLE);
			if (isDownloadVideosAll) {
				emptyText.setText(getString(R.string.str_download_video_all));
			} else {
				emptyText.setText(getString(R.string.str_download_video_not_found));
			}
		} else {
			emptyText.setVisibility(View.GONE);
		}
	}
	AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int finalPosition, long id) {
			// Both branches read arrBackground at the grid position; this only matches because the
			// adapter shows that same list.
			if(isHinhNen){
				final int position = finalPosition;
				BackgroundItem item = arrBackground.get(position);
				eventItemClick(position, item);
			}else{
				//onItemClick Videos
				final int position = finalPosition;
				BackgroundItem items = arrBackground.get(position);
				eventItemClickVideos(position, items);
			}
		}
	};
	/**
	 * Shows the play/download dialog for a background video.
	 * */
	private void eventItemClickVideos(final int position, final BackgroundItem item) {
		// Network is checked only when the dialog opens; offline, only a short toast appears.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
			dialog.setContentView(R.layout.dialog_custom_event_videos);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			TextView textView = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
			// Appends the item's duration and size to the text the layout already holds.
			textView.setText(textView.getText() + "\nTime: "+ item.duration + "ph\u00fat"+ "  size: " + item.size);
			dialog.getWindow().findViewById(R.id.button_play).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String url = item.videoUrl;
					AppLog.d("eventItemClickVideos", "" + url);
					// Hands the remote URL to whichever installed app handles mp4 video;
					// startActivity throws ActivityNotFoundException if none does.
					Intent intent = new Intent(Intent.ACTION_VIEW );
					intent.setDataAndType(Uri.parse(url), "video/mp4");
					startActivity(intent);
				}
			});
			dialog.getWindow().findViewById(R.id.button_info_nomal).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only shows a toast; the dialog stays open.
					Toast.makeText(getActivity(), getString(R.string.str_video_not_play), Toast.LENGTH_LONG).show();
				}
			});
			dialog.getWindow().findViewById(R.id.button_download).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					downloadFileTrack(item);
				}
			});
			dialog.show();
		} else {
			Toast.makeText(getActivity(),	getString(R.string.str_not_internet_rec), Toast.LENGTH_SHORT).show();
		}
	}
	private void downloadFileTrack(final BackgroundItem item) {
		// Kept in fields because onDownloadSuccess reads them. Starting a second download
		// overwrites them.
		idVideo = item.videoId;
		view = item.viewCode;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle(getString(R.string.str_add_download_running)); 
		mProgressDialog.setMessage("Video c\u00f3 dung l\u01b0\u1ee3ng "+item.size); 
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Being cancelable lets the back key fire the cancel listener below.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (null != mTaskHandler) {
					// On the cancel result, it shows a toast and deletes the partly written file
					// under external storage plus backgroundVideoPath; mkdirs makes sure the
					// folder exists before the delete.
					mTaskHandler.cancel(getActivity(), 0,
							new GroundyManager.SingleCancelListener() {

								@Override
								public void onCancelResult(long taskId,
										int resultCode) {
									Toast.makeText(
											getActivity(),
											R.string.download_videos_cancelled,
											Toast.LENGTH_SHORT).show();

									String rootDir = Environment
											.getExternalStorageDirectory()
											.toString();
									File file = new File(rootDir
											+ AppConfig.backgroundVideoPath);
									file.mkdirs();
									File file2 = new File(
											file.getAbsolutePath(),
											item.fileName);
									file2.delete();

								}
							});
				}
			}
		});
		mProgressDialog.show();
		// The target file name reaches the task through a static field rather than an argument, so
		// it must be set before the task is queued, and the latest download's value wins.
		DownloadVideosTask.FILE_VIDEO = item.fileName;
		// callback(mCallback) binds the annotated methods below to this task's progress, success
		// and failure; queueUsing returns the handle kept for cancelling.
		mTaskHandler = Groundy.create(DownloadVideosTask.class).callback(mCallback)
				.arg(DownloadVideosTask.PARAM_URL, item.videoUrl)
				.queueUsing(getActivity());
	}
	/**
	 * Listener, receive information from Service
	 * */
	private final Object mCallback = new Object() {
		// Download Videos onProgress
		@OnProgress(DownloadVideosTask.class)
		public void onDownloadProgress(
				@Param("com.telly.groundy.key.PROGRESS") int progress) {
			// Integer.MIN_VALUE marks a progress whose total is not known, so the bar switches to
			// indeterminate instead of showing a number.
			if (progress == Integer.MIN_VALUE) {
				mProgressDialog.setIndeterminate(true);
			} else {
				mProgressDialog.setProgress(progress);
			}
		}
		
		// Download Videos onSuccess
		@OnSuccess(DownloadVideosTask.class)
		public void onDownloadSuccess() {
			mProgressDialog.dismiss();

			// MediaPlayer.create returns null when it cannot prepare the sound; the player is
			// stopped and released only after it finishes playing.
			final MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.sound_mix_done);
			if (mPlayer != null) {
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayer.stop();
					mPlayer.release();
				}
			});
			}
			Toast.makeText(getActivity(), "Tải Videos nền thành công!", Toast.LENGTH_LONG).show();

			// The downloaded file now exists, so reloading drops that item from the grid.
			loadVideoBackground();
            // Reports the downloaded video's id and view code from the fields set in
            // downloadFileTrack; the result is not used.
            new PostIndexAndViewTask(new PostIndexAndViewTask.ViewResultCallback() {
                @Override
                public void onResult(int result) {

                }
            }, idVideo, view).executeOnExecutor(AppConfig.threadPool);
		}

		// Download Videos onFailure
		@OnFailure(DownloadVideosTask.class)
		public void onDownloadFailure(
				@Param("com.telly.groundy.key.ERROR") String error) {
			// On failure, the error text is not shown, only a fixed toast, and the progress dialog
			// is closed.
			Toast.makeText(getActivity(), "Không thể tải Videos!", Toast.LENGTH_LONG).show();
			mProgressDialog.dismiss();
		}
	};
	private void eventItemClick(final int position, final BackgroundItem item) {		
		// Prompts only when the image file is missing; this check also adds to count when the file
		// exists.
		if (!checkFileLocal(item.fileName)) {
			final Dialog dialog = new Dialog(getActivity(),R.style.CustomDialog);
			dialog.setContentView(R.layout.dialog_custom_nomal);
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			TextView textView = (TextView) dialog.getWindow().findViewById(R.id.tv_mss);
			textView.setText(getString(R.string.str_download_bg_title));
			final TextView ok = (TextView) dialog.getWindow().findViewById(R.id.button_yes);
			ok.setText(getString(android.R.string.yes));
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The download runs on the shared pool; the grid is not reloaded here, so the
					// item stays listed until the next reload.
					DownloadImageTask downLoad = new DownloadImageTask(getActivity(), false, position, item.thumbUrl, item.fileName);
					downLoad.executeOnExecutor(AppConfig.threadPool);
				}
			});
			TextView no = (TextView) dialog.getWindow().findViewById(R.id.button_no);
			no.setText(getString(android.R.string.no));
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else
			Toast.makeText(getActivity(),	getString(R.string.str_download_available),	Toast.LENGTH_SHORT).show();
	}
	/**
	 * Hit counters that the file checks increment; getPhotos and getVideos reset them before each
	 * scan.
	 */
	int count = 0;
	int countVideos = 0;
	/**
	 * Check Background Image
	 * */
	private ArrayList<BackgroundItem> getPhotos() {
		ArrayList<BackgroundItem> itemBg = new ArrayList<BackgroundItem>();
		count = 0;
		// Bound is inclusive: with lastBackgroundIndex 4, indices 0 to 4 are checked, each URL
		// ends in the index plus ".jpg", and the local file name is the bare index such as "3".
		for (int i = 0; i <= AppConfig.lastBackgroundIndex; i++) {
			BackgroundItem item = new BackgroundItem();
			item.thumbUrl = AppConfig.baseUrl + AppConfig.backgroundImagesUrlPath
					+ i + ".jpg";
			item.downloaded = checkFileLocal(i + "");
			item.fileName = i + "";
			if (!item.downloaded) {
				itemBg.add(item);
			}
		}
		AppLog.i("count = " + count, "Index = " + AppConfig.lastBackgroundIndex);
		// Here the flag is only ever set to true; with lastBackgroundIndex 4 it is set once four
		// or more of the files exist.
		if (count >= AppConfig.lastBackgroundIndex) {
			isDownloadAll = true;
		}
		return itemBg;
	}
	/**
	 * Looks for the file under external storage plus backgroundPath and returns whether it exists.
	 */
	private boolean checkFileLocal(String fileName) {
		boolean isFile = false;
		String rootDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File files = new File(rootDir + AppConfig.backgroundPath, fileName);
		if (files.exists()) {
			isFile = true;
			// count is reset by getPhotos; the calls from eventItemClick add to it too.
			count++;
		}
		return isFile;
	}
	/**
	 * Same check as checkFileLocal, but in backgroundVideoPath and counting into countVideos.
	 */
	private boolean checkFileVideosLocal(String fileName) {
		boolean isFile = false;
		String rootDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File files = new File(rootDir + AppConfig.backgroundVideoPath, fileName);
		if (files.exists()) {
			isFile = true;
			countVideos++;
		}
		return isFile;
	}
	private ArrayList<BackgroundItem> getVideos() {
		ArrayList<BackgroundItem> itemBg = new ArrayList<BackgroundItem>();
		countVideos = 0;
		// With no server list loaded, the grid is empty and the "not found" message shows.
		if (AppConfig.backgroundVideos == null) {
			isDownloadVideosAll = false;
			return itemBg;
		}
		// Worked example: a video named "a1" gives thumbnail base + path + "a1.JPG", stream URL
		// base + path + "a1.mp4", and local file "a1.mp4"; the same name serves as the download
		// target and the cancel-delete target.
		for (int i = 0; i < AppConfig.backgroundVideos.size(); i++) {
			BackgroundItem item = new BackgroundItem();
			item.thumbUrl = AppConfig.baseUrl
					+ AppConfig.backgroundVideosUrlPath
					+ AppConfig.backgroundVideos.get(i).getName()
					+ ".JPG";
			item.videoUrl = AppConfig.baseUrl + AppConfig.backgroundVideosUrlPath + AppConfig.backgroundVideos.get(i).getName() +".mp4";
			item.downloaded = checkFileVideosLocal(AppConfig.backgroundVideos.get(i).getName() +".mp4");
			item.fileName = AppConfig.backgroundVideos.get(i).getName() + ".mp4";
			item.duration = AppConfig.backgroundVideos.get(i).getDuration();
			item.size = AppConfig.backgroundVideos.get(i).getSize();
			item.videoId = AppConfig.backgroundVideos.get(i).getId();
			item.viewCode = AppConfig.backgroundVideos.get(i).getView();
			item.isVideo = true;
			if (!item.downloaded) {
				itemBg.add(item);
			}
		}
		AppLog.i("count = " + count,
				"Index = " + AppConfig.backgroundVideos.size());
		// countVideos is counted afresh on each scan; an empty server list reads "not found".
		isDownloadVideosAll = AppConfig.backgroundVideos.size() > 0
				&& countVideos >= AppConfig.backgroundVideos.size();
		return itemBg;
	}
	/**
	 * Switches to the background image list.
	 */
	protected void eventHinhNen() {
		// Acts only when the image list is not already shown, so repeated taps do not reload.
		AppLog.d("eventAudio", "isAudioShow : " + isHinhNen);
		if (!isHinhNen) {
			isHinhNen = true;
			// The tab not shown gets the blue colour and the tab shown gets white; eventVideoNen
			// swaps them back.
			buttonVideoNen.setBackgroundColor(0xFF0660AC);
			buttonHinhNen.setBackgroundColor(0xFFFFFFFF);
			loadImageBackground();
		}
	}
	/**
	 * Switches to the background video list.
	 */
	protected void eventVideoNen() {
		AppLog.d("eventVideo", "isAudioShow : " + isHinhNen);
		if (isHinhNen) {
			isHinhNen = false;
			buttonHinhNen.setBackgroundColor(0xFF0660AC);
			buttonVideoNen.setBackgroundColor(0xFFFFFFFF);
			loadVideoBackground();
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches the two tab buttons by view id; any other view does nothing.
		switch (v.getId()) {
		case R.id.buttonHinhNen:
			eventHinhNen();
			break;
		case R.id.buttonVideoNen:
			eventVideoNen();
			break;
		default:
			break;
		}
	}
}

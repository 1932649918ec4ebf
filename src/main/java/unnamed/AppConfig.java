/*
 * Holds app-wide settings as mutable static fields: storage folder paths, server endpoint
 * addresses, counters and flags, shared lists and one thread pool. The static block fills them
 * once, when the class is first used, so every reader sees the same values. A later assignment
 * elsewhere changes them for all callers. isSongDownloaded joins the external storage root,
 * dataPath and a song's file name to look for a local copy.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AppConfig {
	public static Executor threadPool;
	/**
	 * Folder fields start with a slash and are appended to the external storage root, as
	 * isSongDownloaded does with dataPath. Several endpoint fields are built by concatenating onto
	 * baseUrl when the static block runs, so assigning baseUrl later does not update them.
	 */
	public static String parseDataKaraUrl, apiKaraUrl,
			searchUrl, singerKaraUrl, songUrlPrefix, policyUrl, chatboxUrl,
			helpUrl, reportErrorUrl, mistakeSongUrl, missingFileSongUrl,
			videosBackgroundUrl, baseUrl, videoPath, listCardUrl,
			listBeatUpdateUrl, parseBeatUpdateUrl, updateBeatUserUrl, newPackageName, thumbBaseUrl, backgroundImagesUrlPath, backgroundVideosUrlPath,
			dataPath, recordPath, backgroundPath, tempRecordPath,
			backgroundVideoPath, dataKaraMoreUrl, backgroundUserPath;
	public static int shopAvailable, lastBackgroundIndex, backgroundVideoIndex,
			loadMoreValue = 0, showAds, eventActive, eventVersion, maxRows;
	
	public static String eventHtml, defaultSongFileName;
	public static ArrayList<Integer> downloadingSongIds;
	public static boolean isFirstRun;
	/**
	 * With 60 core threads, an 80-slot LinkedBlockingQueue and 80 maximum threads,
	 * ThreadPoolExecutor starts a thread per task until 60 run. It then queues up to 80 waiting
	 * tasks, and only then adds threads up to 80. A task arriving beyond that is rejected with
	 * RejectedExecutionException under the default policy.
	 */
	private static int minThreads = 60 ;
	private static int maxThreads = 80;
	private static int keepAliveSeconds = 10;

	/**
	 * Static fields initialize in textual order, so maxThreads must be declared above this line.
	 * Otherwise it would read 0 here, and LinkedBlockingQueue(0) throws IllegalArgumentException.
	 */
	private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maxThreads);

	public static DetailedInfoBean selectedBeat;
	
	/**
	 * Only playlist and uploadSites are created below. The other lists in this group and the
	 * next ones stay null until assigned elsewhere.
	 */
	public static ArrayList<RecordInfoBean> newSongs, playlist, topSongs;
	public static ArrayList<QuintStringBean> menuCategories;
	public static ArrayList<WebUploadItem> uploadSites;
	public static ArrayList<ShiftedQuadBean> authors;
	public static ArrayList<BackgroundVideoItem> backgroundVideos;
	public static ArrayList<ShuffledQuintBean> notifications;
	public static ArrayList<QuadStringBean> appItems;
	public static String[] fontPaths;
	public static String feedbackEmail, fanpageUrl;
	public static final List<String> audioExtensions = Arrays.asList(".mp3");

	public static RecordInfoBean currentSong ;

	static {
		
		eventHtml = "";
		isFirstRun = true;
		defaultSongFileName = "ten_bai_hat.mp3";
		dataPath = "/Mykara/data/";
		backgroundPath = "/Mykara/background/";
		backgroundUserPath= "/Mykara/backgrounduser/";
		recordPath = "/Mykara/rec/";
		videoPath = "/Mykara/videos/";
		tempRecordPath = "/Mykara/temprec/";
		backgroundVideoPath = "/Mykara/backgroundvides/";
		baseUrl = "http://karaoke-server.example/";
		parseDataKaraUrl = baseUrl + "api/parsedatakara";
		apiKaraUrl = baseUrl + "api/apikarav6";
		searchUrl = baseUrl + "api/search";
		singerKaraUrl = baseUrl + "api/singerkara";
		songUrlPrefix = "";
		policyUrl = baseUrl + "policy";
		chatboxUrl = "http://karaoke-server.example/chatbox/" + "index.php";
		helpUrl = baseUrl + "helpuser";
		reportErrorUrl = baseUrl + "api/reporterror";
		mistakeSongUrl = baseUrl + "api/misstakesong";
		missingFileSongUrl = baseUrl + "api/missingfilesong";
		videosBackgroundUrl = baseUrl + "api/videosbackground";
		listCardUrl = baseUrl + "api/listcard";
		listBeatUpdateUrl = baseUrl + "api/listbeatupdate";
		parseBeatUpdateUrl = baseUrl + "api/parsebeatupdate";
		updateBeatUserUrl = baseUrl + "api/updatebeatuser";
		thumbBaseUrl = "";
		backgroundImagesUrlPath = "";
		backgroundVideosUrlPath = "";
		dataKaraMoreUrl = baseUrl + "api/datakaramore";
		newPackageName = "com.fenberen.karaoke.pro";
		shopAvailable = 0;
		lastBackgroundIndex = 0;
		backgroundVideoIndex = -1;
		loadMoreValue = 0;
		eventVersion = 0;
		eventActive = 0;
		showAds = 0;
		maxRows = 0;
		playlist = new ArrayList<RecordInfoBean>();
		uploadSites = new ArrayList<WebUploadItem>();
		downloadingSongIds = new ArrayList<Integer>();
		selectedBeat = new DetailedInfoBean();
		fontPaths = new String[] { "fonts/0.TTF", "fonts/1.ttf",
				"fonts/2.ttf", "fonts/3.ttf", "fonts/4.ttf", "fonts/5.ttf",
				"fonts/Roboto-Light.ttf"
		};

		threadPool = new ThreadPoolExecutor(minThreads, maxThreads, keepAliveSeconds,
				TimeUnit.SECONDS, workQueue);
	}

	/**
	 * Returns true when a file named by s.getFifth() exists under the storage root plus dataPath;
	 * for example "a.mp3" checks root + "/Mykara/data/a.mp3". It tests existence only, not size or
	 * content.
	 */
	public static boolean isSongDownloaded(RecordInfoBean s) {
		File file = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + AppConfig.dataPath, s.getFifth());
		Logger.log("checkFileMp3Local", "file: " + file);
		return (file.exists());
	}

}

/*
 * The owner gives the slideshow a RelativeLayout through setContainer and then calls start() and
 * stop(), which may each be called repeatedly. start() chooses between video and images, and each
 * view it creates is inserted at index 0 so it sits beneath the container's other children. Images
 * advance through the nextImage Runnable on the main looper, which reschedules itself while
 * running stays true. position outlives stop(), so a restarted sequence carries on from where it
 * was.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

/**
 * Background of the player screens, as set up in the background settings (AppPrefs TypeBackground,
 * IsImageBackground): the default backgrounds are the images downloaded to ext/Mykara/background/,
 * or with video chosen a muted looping video of ext/Mykara/backgroundvides/; user backgrounds are
 * the images of ext/Mykara/backgrounduser/. Images change every 8 s with a fade, in folder order or
 * shuffled. With nothing to show, the container keeps its own look. stop() pauses, start() resumes.
 */
public class BackgroundSlideshow {
    private static final long INTERVAL_MS = 8000;

    private final Context context;
    private final boolean shuffle;
    /**
     * The handler is tied to the main looper, so nextImage always runs on the UI thread, where the
     * ImageView may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final ArrayList<String> images = new ArrayList<String>();
    private RelativeLayout container;
    private ImageView imageView;
    private VideoView videoView;
    private DisplayImageOptions options;
    /**
     * Starting at -1 makes the first in-order step land on index 0.
     */
    private int position = -1;
    private boolean running = false;

    public BackgroundSlideshow(Context context, boolean shuffle) {
        this.context = context;
        this.shuffle = shuffle;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void start() {
        // Without a container there is nowhere to attach a view. The running guard stops a second
        // post of nextImage, which would run two cycles at once and halve the interval.
        if (container == null || running) {
            return;
        }
        running = true;
        // Once a video has been chosen, start() only resumes it and does not read the preferences
        // or the folders again.
        if (videoView != null) {
            videoView.start();
            return;
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mykara/";
        boolean defaults = AppPrefs.getTypeBackground(context);
        // Video is tried only for the default backgrounds with the image flag off. An empty or
        // missing video folder falls through to the default images.
        if (defaults && !AppPrefs.getIsImageBackground(context)) {
            ArrayList<String> videos = new ArrayList<String>();
            collect(new File(root + "backgroundvides/"), videos);
            if (!videos.isEmpty()) {
                playVideo(videos.get(shuffle ? random.nextInt(videos.size()) : 0));
                return;
            }
        }
        // The list is rebuilt on each start, so files added since the last start are included.
        images.clear();
        collect(new File(root + (defaults ? "background/" : "backgrounduser/")), images);
        if (images.isEmpty()) {
            return;
        }
        // The ImageView is created once and reused on later starts.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // The first image is shown on the next pass of the main loop rather than inside start(),
        // and each later image follows after INTERVAL_MS.
        handler.post(nextImage);
    }

    public void stop() {
        running = false;
        // removeCallbacks drops the pending step, and running = false makes any step that still
        // runs return early.
        handler.removeCallbacks(nextImage);
        if (videoView != null) {
            videoView.pause();
        }
    }

    private final Runnable nextImage = new Runnable() {
        @Override
        public void run() {
            if (!running || images.isEmpty()) {
                return;
            }
            // Without the size > 1 guard, the do-while would never end with a single image. With 3
            // images and position 1, numbers are drawn until 0 or 2 comes up, so the same image
            // never shows twice in a row.
            if (shuffle && images.size() > 1) {
                int next;
                do {
                    next = random.nextInt(images.size());
                } while (next == position);
                position = next;
            } else {
                // In order, position goes -1 → 0 → 1 → … and wraps. The modulo also brings a
                // position kept from before back into range when the folder now holds fewer files.
                position = (position + 1) % images.size();
            }
            ImageLoader loader = ImageLoader.getInstance();
            // ImageLoader is a process-wide singleton, and it is initialised here only if no one
            // has done so yet, using the application context.
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
            if (options == null) {
                // Built once and then reused. Images skip both the memory and disk caches, and
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
                options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false)
                        .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                        .displayer(new FadeInBitmapDisplayer(1000)).build();
            }
            loader.displayImage("file://" + images.get(position), imageView, options);
            // A single image is shown once and never rescheduled.
            if (images.size() > 1) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    private void playVideo(String path) {
        videoView = new VideoView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        container.addView(videoView, 0, params);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping and volume are set here because the MediaPlayer is only reachable once
                // the video has been prepared.
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
    }

    /** Every file under dir, folders and files starting with "." left out, in name order. */
    private static void collect(File dir, ArrayList<String> out) {
        // listFiles returns null for a missing folder or one that is not a directory, which leaves
        // out empty.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // File ordering compares path names. Subfolders are expanded in place at their sorted
        // position, depth first, so their files come between their neighbours.
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                collect(f, out);
            } else {
                out.add(f.getAbsolutePath());
            }
        }
    }
}

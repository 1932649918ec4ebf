// Stand-in for Groundy's DownloadUtils (com.telly.groundy.util, bundled by the app under this package):
// downloads a URL to a file (HTTP GET, redirects followed), reporting percent progress.
package com.fenberen.karaoke.pro.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtils {

    public interface DownloadProgressListener {
        /** progress is a percent, or Integer.MIN_VALUE when the length is unknown. */
        void onProgress(String url, int progress);
    }

    public interface DownloadCancelListener {
        boolean shouldCancelDownload();
    }

    /**
     * Blocks until the file is written. Returns early, leaving a partial file, when the cancel
     * listener says so. Throws IOException when the URL cannot be read (an HTTP error included).
     */
    public static void downloadFile(Context context, String url, File destination,
                                    DownloadProgressListener listener,
                                    DownloadCancelListener cancelListener) throws IOException {
        URLConnection connection = openFollowingRedirects(url);
        int length = connection.getContentLength();
        InputStream input = connection.getInputStream();
        OutputStream output = new FileOutputStream(destination);
        try {
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastProgress = -1;
            int count;
            if (length <= 0) {
                listener.onProgress(url, Integer.MIN_VALUE);
            }
            while ((count = input.read(buffer)) != -1) {
                if (cancelListener.shouldCancelDownload()) {
                    return;
                }
                output.write(buffer, 0, count);
                total += count;
                if (length > 0) {
                    int progress = (int) (total * 100 / length);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(url, progress);
                    }
                }
            }
            output.flush();
        } finally {
            output.close();
            input.close();
        }
    }

    private static URLConnection openFollowingRedirects(String url) throws IOException {
        URLConnection connection = null;
        for (int i = 0; i <= 5; i++) {
            connection = new URL(url).openConnection();
            if (!(connection instanceof HttpURLConnection)) {
                return connection;
            }
            HttpURLConnection http = (HttpURLConnection) connection;
            http.setInstanceFollowRedirects(false);
            int code = http.getResponseCode();
            String location = http.getHeaderField("Location");
            if (code >= 300 && code < 400 && location != null) {
                url = new URL(new URL(url), location).toString();
                http.disconnect();
                continue;
            }
            if (code >= 400) {
                http.disconnect();
                throw new IOException("HTTP " + code + " for " + url);
            }
            return http;
        }
        throw new IOException("Too many redirects: " + url);
    }

    public static DownloadProgressListener getDownloadListenerForTask(final GroundyTask task) {
        return new DownloadProgressListener() {
            @Override
            public void onProgress(String url, int progress) {
                task.updateProgress(progress);
            }
        };
    }
}

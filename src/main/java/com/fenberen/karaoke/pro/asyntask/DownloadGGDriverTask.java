/*
 * Groundy background task that downloads one URL to a file with DownloadUtils. It reports progress
 * through the task's download listener and stops the transfer when the task is quitting. The
 * result is cancelled, succeeded, or failed when anything throws.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.os.Environment;
import android.util.Log;

import com.fenberen.karaoke.pro.download.DownloadUtils;
import com.fenberen.karaoke.pro.download.GroundyTask;
import com.fenberen.karaoke.pro.download.TaskResult;

import java.io.File;

import unnamed.AppConfig;

/**
 * Saves the URL to dataPath plus the file name given with PARAM_NAME (the AppConfig.defaultSongFileName
 * set for this download) on external storage.
 */
public class DownloadGGDriverTask extends GroundyTask {
    /**
     * Argument keys read in doInBackground; callers set them with Groundy arg.
     */
    public static final String PARAM_URL = "com.groundy.example.param.URL";
    public static final String PARAM_NAME = "com.groundy.example.param.NAME";

    @Override
    protected TaskResult doInBackground() {
        try {
            String url = getStringArg(PARAM_URL);
            String sdCard = Environment.getExternalStorageDirectory().toString();
            File dest = new File(sdCard + AppConfig.dataPath);
            // Creates any missing folders; an existing folder is left as it is.
            dest.mkdirs();
            dest = new File(dest.getAbsolutePath(), getStringArg(PARAM_NAME));

            Log.e("", "dest: "+dest);


            DownloadUtils.downloadFile(getContext(), url, dest, DownloadUtils.getDownloadListenerForTask(this),new DownloadUtils.DownloadCancelListener() {
                @Override
                public boolean shouldCancelDownload() {
                    return isQuitting();
                }
            });
            // Checked after the transfer returns, so a quit during the download ends as cancelled
            // rather than succeeded.
            return isQuitting() ? cancelled() : succeeded();
        } catch (Exception exc) {
            return failed();
        }
    }
}

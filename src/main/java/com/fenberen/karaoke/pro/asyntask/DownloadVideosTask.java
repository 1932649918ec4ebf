/*
 * Groundy task that downloads one URL to a file under AppConfig.backgroundVideoPath on external
 * storage, named by FILE_VIDEO. Progress goes to the task's listener, a quitting task stops the
 * transfer, and any exception gives failed.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.os.Environment;

import com.fenberen.karaoke.pro.download.DownloadUtils;
import com.fenberen.karaoke.pro.download.GroundyTask;
import com.fenberen.karaoke.pro.download.TaskResult;

import java.io.File;

import unnamed.AppConfig;

public class DownloadVideosTask extends GroundyTask {
    public static final String PARAM_URL = "com.groundy.example.param.URL";
    /**
     * Static and not final, so the value set before the task runs names the file; "0.mp4" when
     * unchanged.
     */
    public static String FILE_VIDEO = "0.mp4";

    @Override
    protected TaskResult doInBackground() {
        try {
            String url = getStringArg(PARAM_URL);
            String sdCard = Environment.getExternalStorageDirectory().toString();
            File dest = new File(sdCard + AppConfig.backgroundVideoPath);
            // Creates any missing folders; an existing folder is left as it is.
            dest.mkdirs();
            dest = new File(dest.getAbsolutePath(), FILE_VIDEO);


            DownloadUtils.downloadFile(getContext(), url, dest, DownloadUtils.getDownloadListenerForTask(this),new DownloadUtils.DownloadCancelListener() {
                @Override
                public boolean shouldCancelDownload() {
                    return isQuitting();
                }
            });
            // Cancelled when the task was quitting once the transfer returns, otherwise succeeded.
            return isQuitting()? this.cancelled():this.succeeded();
        } catch (Exception exc) {
            return failed();
        }
    }
}

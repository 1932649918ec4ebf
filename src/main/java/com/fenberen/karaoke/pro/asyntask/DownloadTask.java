/*
 * Groundy task that downloads one URL to the fixed file temp_track.wav under
 * AppConfig.tempRecordPath on external storage, so each run writes over the last one. Progress
 * goes to the task's listener, a quitting task stops the transfer, and any exception gives failed.
 */
package com.fenberen.karaoke.pro.asyntask;

import android.os.Environment;
import android.util.Log;

import com.fenberen.karaoke.pro.download.DownloadUtils;
import com.fenberen.karaoke.pro.download.GroundyTask;
import com.fenberen.karaoke.pro.download.TaskResult;

import java.io.File;

import unnamed.AppConfig;

public class DownloadTask extends GroundyTask {
    /**
     * Only argument; read with getStringArg in doInBackground.
     */
    public static final String PARAM_URL = "com.groundy.example.param.URL";

    @Override
    protected TaskResult doInBackground() {
        try {
            String url = getStringArg(PARAM_URL);
            String sdCard = Environment.getExternalStorageDirectory().toString();
            File dest = new File(sdCard + AppConfig.tempRecordPath);
            // Creates any missing folders; an existing folder is left as it is.
            dest.mkdirs();
            dest = new File(dest.getAbsolutePath(), "temp_track.wav");

            Log.e("", "dest: "+dest);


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

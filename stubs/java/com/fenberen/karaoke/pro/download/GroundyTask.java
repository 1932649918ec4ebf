// Stand-in for Groundy's GroundyTask (com.telly.groundy, bundled by the app under this package): a unit
// of background work that Groundy runs off the main thread; its progress and result reach the callback
// object's @OnProgress/@OnSuccess/@OnFailure methods on the main thread.
package com.fenberen.karaoke.pro.download;

import android.content.Context;
import android.os.Bundle;

public abstract class GroundyTask {
    public static final String KEY_PROGRESS = "com.telly.groundy.key.PROGRESS";

    private Context context;
    private Bundle args = new Bundle();
    private Groundy groundy;
    private volatile boolean quitting;

    void attach(Context context, Bundle args, Groundy groundy) {
        this.context = context;
        this.args = args;
        this.groundy = groundy;
    }

    void quit() {
        quitting = true;
    }

    protected abstract TaskResult doInBackground();

    public Context getContext() {
        return context;
    }

    public String getStringArg(String key) {
        return args.getString(key);
    }

    /** True once the task's TaskHandler was asked to cancel it. */
    public boolean isQuitting() {
        return quitting;
    }

    /** Sends a progress value (percent, or Integer.MIN_VALUE when unknown) to the @OnProgress callbacks. */
    public void updateProgress(int progress) {
        Bundle values = new Bundle();
        values.putInt(KEY_PROGRESS, progress);
        groundy.deliver(com.fenberen.karaoke.pro.download.annotations.OnProgress.class, values);
    }

    protected TaskResult succeeded() {
        return new TaskResult(TaskResult.Type.SUCCESS);
    }

    protected TaskResult failed() {
        return new TaskResult(TaskResult.Type.FAILURE);
    }

    protected TaskResult cancelled() {
        return new TaskResult(TaskResult.Type.CANCEL);
    }
}

// Stand-in for Groundy's TaskHandler (com.telly.groundy, bundled by the app under this package): the
// handle of a queued task, used to cancel it.
package com.fenberen.karaoke.pro.download;

import android.content.Context;

public class TaskHandler {
    private final Groundy groundy;

    TaskHandler(Groundy groundy) {
        this.groundy = groundy;
    }

    /**
     * Asks the task to stop. The listener is called on the main thread once the task has stopped
     * (result 1); a task that had already ended is left alone and the listener is not called.
     */
    public void cancel(Context context, int reason, GroundyManager.SingleCancelListener listener) {
        groundy.cancel(listener);
    }
}

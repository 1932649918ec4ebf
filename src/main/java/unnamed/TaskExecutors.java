package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Executor that runs tasks on the main thread, after the current step has finished.
 */
final class TaskExecutors {
    static final Executor executor = new Handler(Looper.getMainLooper())::post;
}

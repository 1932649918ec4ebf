package unnamed;

import com.google.android.gms.ads.internal.js.zzae;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.js.zzn;

/**
 * Runs as a timeout for a pending message. It rejects the message unless its status has reached -1
 * or 1.
 */
public final class MessageTimeoutTask implements Runnable {

    /**
     * Object whose lock guards the status check.
     */
    private zzn engine;

    private zzae message;

    /**
     * Callback that is rejected when the status check fails.
     */
    private zzc callback;

    public MessageTimeoutTask(zzn engine, zzae message, zzc callback) {
        this.engine = engine;
        this.message = message;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Holding this lock makes the status check and the rejection one step relative to other
        // code using the same lock.
        synchronized (zzn.a(engine)) {
            // Reject unless the status has become -1 or 1 in the meantime
            if (message.zze() != -1 && message.zze() != 1) {
                this.message.zzd();
                // The callback is handed to the executor rather than run while the lock is held.
                TaskExecutors.executor.execute(JsCallbackRunnable.create(callback));
                AdsLogger.log("Could not receive loaded message in a timely manner. Rejecting.");
            }
        }
    }
}

package unnamed;

import android.util.Log;

/**
 * Log output of the ads code, under the tag "Ads".
 */
final class AdsLogger {
    static void log(String message) {
        Log.d("Ads", message);
    }
}

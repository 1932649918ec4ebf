package unnamed;

import android.util.Log;

/**
 * Log output of the app (tag, message); a null message is logged as "null".
 */
public class AppLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}

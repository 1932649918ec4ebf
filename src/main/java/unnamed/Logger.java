package unnamed;

import android.util.Log;

/**
 * Log output of the app (tag, message); a null message is logged as "null".
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}

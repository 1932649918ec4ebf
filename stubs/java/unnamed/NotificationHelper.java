package unnamed;

import android.app.Activity;

/**
 * Stand-in for the app's push-notification SDK helper (registers the device for push messages and
 * sets their icon). Plain: it registers nothing and shows nothing.
 */
public class NotificationHelper {

	public void init(Activity activity, int iconResId) {
		// no push service to register with
	}
}

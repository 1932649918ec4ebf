/*
 * Reads and writes one string under "hotline" in a private preferences file; getHotline returns an
 * empty string until saveHotline has stored a value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shop's hotline number, kept in the app's preferences between launches.
 */
public class CustomerPreferences {

    private static final String PREFS_NAME = "myDataMarket";
    private static final String KEY_HOTLINE = "hotline";

    public static String getHotline(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_HOTLINE, "");
    }

    public static void saveHotline(Context context, String hotline) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_HOTLINE, hotline);
        // apply writes to disk in the background, but getHotline sees the new value at once.
        editor.apply();
    }
}

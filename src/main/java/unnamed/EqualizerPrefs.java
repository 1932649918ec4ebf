package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Class EqualizerPrefs save Equalizer Preferences.
 */

public class EqualizerPrefs {

	/**
	 * A separate preferences file from AppPrefs, so the equalizer settings are read and written
	 * independently.
	 */
	public static String prefsName = "myDataKaraProEQ";

	/**
	 * Equalizer id.
	 * @param context the Context
	 * */
	public static void setEqualizerId(Context context, int id) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS).edit();
		// Values below the preset count select that preset; the preset count itself is
		// EqualizerDialog's marker for the custom curve.
		editor.putInt("IDEQ", id);
		editor.commit();
	}

	/**
	 * Gets the equalizer id.
	 *
	 * @param context the Context
	 * @return the id
	 */
	public static int getEqualizerId(Context context) {
		// With nothing saved, preset index 1 is treated as selected.
		return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("IDEQ", 1);
	}

	/**Xac dinh bass
	 * @param context the Context
	 * */
	public static void setBassBoost(Context context, int level) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS).edit();
		editor.putInt("BassBoost", level);
		editor.commit();
	}

	/**
	 * Gets the bass boost level.
	 *
	 * @param context the Context
	 * @return the level
	 */
	public static int getBassBoost(Context context) {
		// 0 when unset.
		return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("BassBoost", 0);
	}

	/**
	 * Band level.
	 * @param context the Context
	 * */
	public static void setBandLevel(Context context, int band, int level) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
				Context.MODE_MULTI_PROCESS).edit();
		// One key per band, "Equalizer0", "Equalizer1" and so on, holding the level in millibels.
		editor.putInt("Equalizer" + band, level);
		editor.commit();
	}

	/**
	 * Gets the band level.
	 *
	 * @param context the Context
	 * @return the level
	 */
	public static int getBandLevel(Context context, int band) {
		// Unsaved bands read as 0 mB.
		return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("Equalizer" + band, 0);
	}
}

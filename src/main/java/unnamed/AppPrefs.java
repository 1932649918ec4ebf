package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * Application preferences.
 */
public class AppPrefs {

    /** 	PREFS START **/
    public static String prefsName = "myDataKaraPro";

    /**
     * show video in full screen or not
     *
     * @param context the Context
     * @param fullScreen the boolean.
     */
    public static void setFullScreen(Context context, boolean fullScreen) {
        // Every setter here opens the file named by prefsName with MODE_MULTI_PROCESS and calls
        // commit, which writes to disk before returning and so blocks the calling thread.
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Keys are case-sensitive strings repeated in each getter; a getter with a different
        // spelling reads its default instead.
        editor.putBoolean("FullScreen", fullScreen);
        editor.commit();
    }

    /**
     * show video in full screen or not
     *
     * @param context the Context
     * @return true, if values full screen
     */
    public static boolean getFullScreen(Context context) {
        // Defaults to false until the user sets it.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "FullScreen", false);
    }

    /**
     * Auto Rotation.
     *
     * @param context the Context
     */
    public static void setAutoRotation(Context context, boolean autoRotation) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("AutoRotation", autoRotation);
        editor.commit();
    }

    /**
     * Auto Rotation.
     *
     * @param context the Context
     * @return the auto rotation
     */
    public static boolean getAutoRotation(Context context) {
        // Auto rotation defaults to on.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "AutoRotation", true);
    }

    /**
     * Background.
     *
     * @param context the Context
     */
    public static void setBackground(Context context, boolean isBackground) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("Background", isBackground);
        editor.commit();
    }

    /**
     * Background.
     *
     * @param context the Context
     * @return the background
     */
    public static boolean getBackground(Context context) {
        // Defaults to true.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "Background", true);
    }

    /**
     * Type background.
     *
     * @param context the Context
     */
    public static void setTypeBackground(Context context, boolean isImage) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // TypeBackground and IsImageBackground are separate keys; writing one leaves the other
        // unchanged.
        editor.putBoolean("TypeBackground", isImage);
        editor.commit();
    }

    /**
     * Type background.
     *
     * @param context the Context
     * @return the type background
     */
    public static boolean getTypeBackground(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "TypeBackground", true);
    }

    /**
     * Is image background.
     *
     * @param context the Context
     */
    public static void setIsImageBackground(Context context, boolean isImage) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("IsImageBackground", isImage);
        editor.commit();
    }

    /**
     * IsImage.
     *
     * @param context the Context
     * @return the Is Image
     */
    public static boolean getIsImageBackground(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "IsImageBackground", true);
    }

    /**
     * Auto playlist.
     *
     * @param context the Context
     */
    public static void setAutoPlaylist(Context context, boolean autoPlaylist) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("AutoPlaylist", autoPlaylist);
        editor.commit();
    }

    /**
     * Auto Play Lish.
     *
     * @param context the Context
     * @return the auto play lish (default true)
     */
    public static boolean getAutoPlaylist(Context context) {
        // Defaults to true.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "AutoPlaylist", true);
    }

    /**
     * Cham diem.
     *
     * @param context the Context
     */
    public static void setChamDiem(Context context, boolean isChamDiem) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("ChamDiem", isChamDiem);
        editor.commit();
    }

    /**
     * Cham diem.
     *
     * @param context the Context
     * @return the cham diem
     */
    public static boolean getChamDiem(Context context) {
        // Defaults to true.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "ChamDiem", true);
    }

    /**
     * Gioi tinh.
     *
     * @param context the Context
     */
    public static void setGioiTinh(Context context, boolean gioitinh) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("GioiTinh", gioitinh);
        editor.commit();
    }

    /**
     * Gioi tinh.
     *
     * @param context the Context
     * @return the gioi tinh
     */
    public static boolean getGioiTinh(Context context) {
        // Defaults to true.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "GioiTinh", true);
    }

    /**
     * Color male.
     *
     * @param context the Context
     */
    public static void setColorMale(Context context, int color) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("ColorMale", color);
        editor.commit();
    }

    /**
     * Color male.
     *
     * @param context the Context
     * @return the Color male
     */
    public static int getColorMale(Context context) {
        // Returned only when nothing is saved; the defaults are packed colour ints.
        return context
                .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("ColorMale",
                        -16372786);
    }

    /**
     * Color female.
     *
     * @param context the Context
     */
    public static void setColorFemale(Context context, int color) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("ColorFemale", color);
        editor.commit();
    }

    /**
     * Color female.
     *
     * @param context the Context
     * @return the Color female
     */
    public static int getColorFemale(Context context) {
        return context
                .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("ColorFemale",
                        -125182);
    }

    /**
     * Both color.
     *
     * @param context the Context
     */
    public static void setColorBoth(Context context, int color) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("ColorBoth", color);
        editor.commit();
    }

    /**
     * Both color.
     *
     * @param context the Context
     * @return the Color both
     */
    public static int getColorBoth(Context context) {
        return context
                .getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("ColorBoth",
                        -15998935);
    }

    /**
     * Set background color.
     *
     * @param context the Context
     */
    public static void setColorBackground(Context context, int color) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Stored under "ColorNen", the key getColorBackground reads.
        editor.putInt("ColorNen", color);
        editor.commit();
    }

    /**
     * Color nen.
     *
     * @param context the Context
     * @return the Color background
     */
    public static int getColorBackground(Context context) {
        // White when no colour is saved.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "ColorNen", Color.WHITE);
    }

    /**
     * Font chu.
     *
     * @param context the Context
     */
    public static void setFonts(Context context, int fonts) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("Fonts", fonts);
        editor.commit();
    }

    /**
     * Gets the fonts.
     *
     * @param context the Context
     * @return the fonts
     */
    public static int getFonts(Context context) {
        // Index into AppConfig.fontPaths as used by FontHelper.applyUserFont; 0 when unset.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("Fonts",
                0);
    }

    /**
     * Text size.
     *
     * @param context the Context
     */
    public static void setTextSize(Context context, float textsize) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putFloat("TextSize", textsize);
        editor.commit();
    }

    /**
     * Gets the text size.
     *
     * @param context the Context
     * @return the text size
     */
    public static float getTextSize(Context context) {
        // Defaults to 2.0 when unset.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getFloat(
                "TextSize", 2.0f);

    }

    /**print the name of the song recorded mix sound.
     *
     * @param context the Context
     */
    public static void setMixSoundName(Context context, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putString("NameFileMixSound", name);
        editor.commit();
    }

    /**print the name of the song recorded mix sound.
     *
     * @param context the Context
     * @return print the name of the song recorded mix sound
     */
    public static String getMixSoundName(Context context) {
        // Unset reads as the literal string "empty", so callers test for that text.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getString(
                "NameFileMixSound", "empty");
    }

    /** Max words in a line.
     *
     * @param context the Context
     */
    public static void setMaxWordInline(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("MaxWordInline", value);
        editor.commit();
    }

    public static int getMaxWordInline(Context context) {
        // Seven words per line when unset.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "MaxWordInline", 7);
    }

    /**
     * set up quality video recoder.
     *
     * @param context the Context
     */
    public static void setVideoQuality(Context context, int isHightQuality) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Key is "Videoquality" with a lower-case q, matching getVideoQuality.
        editor.putInt("Videoquality", isHightQuality);
        editor.commit();
    }

    /**
     * get  quality video recoder.
     *
     * @param context the Context
     * @return the video quality
     */
    public static int getVideoQuality(Context context) {
        // 0 when unset.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "Videoquality", 0);
    }

    /**
     * modem   view.
     *
     * @param context the Context
     */
    public static void setModemView(Context context, boolean isHightQuality) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("ModemView", isHightQuality);
        editor.commit();
    }

    /**
     * get  modem view.
     *
     * @param context the Context
     * @return the modem view
     */
    public static boolean getModemView(Context context) {
        // Defaults to true.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "ModemView", true);
    }

    /**
     * hien thi tan so micro.
     *
     * @param context the Context
     */
    public static void setHzMic(Context context, int isHightQuality) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Lower-case key "hzmic"; reads 0 when unset.
        editor.putInt("hzmic", isHightQuality);
        editor.commit();
    }

    /**
     * get  tan so micro.
     *
     * @param context the Context
     * @return the micro frequency
     */
    public static int getHzMic(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt("hzmic",
                0);
    }

    /**
     * set  delay hz mic.
     *
     * @param context the Context
     */
    public static void setDelayHzMic(Context context, int isHightQuality) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Key "Delayhzmic"; reads 0 when unset.
        editor.putInt("Delayhzmic", isHightQuality);
        editor.commit();
    }

    /**
     * get delay hz mic.
     *
     * @param context the Context
     * @return the delay hz mic
     */
    public static int getDelayHzMic(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "Delayhzmic", 0);
    }
    /**
     *put bright  show video.
     *
     * void
     */
    public static void setBrightScreen(Context context, int bright) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("BrightScreen", bright);
        editor.commit();
    }

    /**get bright  show video.
     *
     * int
     */
    public static int getBrightScreen(Context context) {
        // 95 when unset.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "BrightScreen", 95);
    }

    /**
     * Show event again.
     *
     */
    public static void setShowEventAgain(Context context, boolean isShow) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putBoolean("ShowEventAgain", isShow);
        editor.commit();
    }

    /**Show event again.
     *
     */
    public static boolean getShowEventAgain(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getBoolean(
                "ShowEventAgain", true);
    }

    /**Value event.
     *
     */
    public static void setValueEvent(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("ValueEvent", value);
        editor.commit();
    }

    /**Value event, -1 by default.
     *
     */
    public static int getValueEvent(Context context) {
        // -1 marks that no event value has been saved.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getInt(
                "ValueEvent", -1);
    }

    /**Saves the Upbeat user login.
     */
    public static void setUserUpbeat(Context context, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putString("UserUpbeat", value);
        editor.commit();
    }

    /**Gets the saved Upbeat user login.
     */
    public static String getUserUpbeat(Context context) {
        // Empty when no user has been saved.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getString(
                "UserUpbeat", "");

    }

    public static void setUserSdtUpbeat(Context context, String userLogin) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        // Separate key from UserUpbeat, so the two values are stored and cleared independently.
        editor.putString("UserSDTUpbeat", userLogin);
        editor.commit();
    }

    public static String getUserSdtUpbeat(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getString(
                "UserSDTUpbeat", "");

    }

    /** Saves the volume.
     */
    public static void setVolume(Context context, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putFloat("Volume", value);
        editor.commit();
    }

    public static float getVolume(Context context) {
        // Float volume with default 1; getProgressVolume holds a separate int with default 100,
        // and neither setter updates the other.
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).getFloat(
                "Volume", 1f);
    }

    public static void setProgressVolume(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS).edit();
        editor.putInt("ProgressVolume", value);
        editor.commit();
    }

    public static int getProgressVolume(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS)
                .getInt("ProgressVolume", 100);
    }

    /** PREFS END **/
}

/*
 * Robolectric tests of the karaoke player, each starting from the home screen that
 * HomeTest.openHome reaches against the local test server. Expected values are read from the
 * server's data: its song columns, the timed lyric files on disk and the requests it stored. The
 * helpers open the activity the app started, holding the app's background work until setup ends.
 * They run only the main looper tasks that are due, and they advance the shadow clock in 10 ms
 * steps, so the song position and the lyrics move only when a test moves them. The static
 * controller keeps the last opened activity so that a test can tear it down. host() resets media
 * durations and the shared playlist before each test.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.CameraPreview;
import unnamed.EqualizerPrefs;
import unnamed.RecordInfoBean;
import welrezo.app.microphone.MainActivity;

/** The karaoke player, its lyrics and its controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    @After
    public void settle() throws Exception {
        AppFlow.settle();
    }

    @Before
    public void host() {
        // Each streamed file lasts what the server's data says (H:MM:SS); a downloaded copy 4 s.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            try {
                List<String> mp3 = TestServer.column("songs", "mp3");
                for (int i = 0; i < mp3.size(); i++) {
                    // A data source matches a song when it equals the app's base URL joined to
                    // that song's mp3 path from the server.
                    if (ds.equals(DataSource.toDataSource(AppConfig.baseUrl + mp3.get(i)))) {
                        String[] t = TestServer.column("songs", "duration").get(i).split(":");
                        // For example, duration 0:01:30 splits into [0, 01, 30], giving
                        // (1*60+30)*1000 = 90000 ms; only the minutes and seconds fields are used.
                        return new ShadowMediaPlayer.MediaInfo((Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2])) * 1000, 0);
                    }
                }
            } catch (Exception e) {
                // The provider lambda cannot throw checked exceptions, so failures reading the
                // server data are rethrown unchecked.
                throw new IllegalStateException(e);
            }
            return new ShadowMediaPlayer.MediaInfo(4000, 0);
        });
        // AppConfig.playlist is static and outlives an activity, so it is emptied here to keep
        // songs queued by one test out of the next.
        AppConfig.playlist.clear();
    }

    // ---- helpers ----

    static ActivityController<? extends Activity> controller;

    /** Presses play in the song dialog of a row of the home list; opens the player it starts. */
    static ActivityPlayer play(ActivityHome home, int row) throws Exception {
        // The play press makes the home activity start the player, which open() then builds from
        // that intent.
        press(dialog(home, row), R.id.button_play);
        return (ActivityPlayer) open(home);
    }

    static Dialog dialog(ActivityHome home, int row) {
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        // The click is given a row view built fresh from the adapter; the dialog it opens is taken
        // as the latest one shown.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Opens the activity the given one started. The app's background work is held until it is set up:
     * setup() idles the looper, which the lyric ticker (re-posted at 0 ms) would never leave. */
    static Activity open(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started activity can be opened only
        // once.
        Intent next = shadowOf(from).getNextStartedActivity();
        Executor pool = AppConfig.threadPool;
        List<Runnable> held = new ArrayList<>();
        // While setup runs, tasks given to the pool are only collected, so no background work
        // races the activity's creation.
        AppConfig.threadPool = held::add;
        try {
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        } finally {
            // The real pool is restored in finally, so a failing setup does not leave the
            // collector in place for later tests.
            AppConfig.threadPool = pool;
        }
        // The collected tasks now run on the real pool, in the order they were submitted.
        held.forEach(pool::execute);
        return controller.get();
    }

    /** Runs the main looper's due tasks (at most 30 a pass) until the condition holds; the clock stands. */
    static void until(BooleanSupplier condition, long millis) throws InterruptedException {
        // The timeout is wall-clock time; the shadow clock is not moved here, so only tasks
        // already due can run.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            due();
            // The real sleep gives pool threads time to finish work whose results the condition
            // waits for.
            Thread.sleep(10);
        }
    }

    static void due() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The 30-task cap lets the loop end even while the lyric ticker keeps re-posting itself at
        // 0 ms. Tasks scheduled later than the current shadow uptime are left for later.
        for (int i = 0; i < 30 && !looper.isIdle()
                && looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++) {
            looper.runOneTask();
        }
    }

    /** Lets the song run until its position reaches the given time (a step may run ~25 ms). */
    static void runTo(ActivityPlayer p, long millis) throws Exception {
        // After 3000 steps of 10 ms, or 30 s of shadow time, without reaching the target, the song
        // is taken to have stalled.
        for (int i = 0; pos(p) < millis; i++) {
            if (i > 3000) {
                throw new AssertionError("the song stands at " + pos(p));
            }
            step(10);
        }
    }

    /** Lets the given time pass, in 10 ms steps. */
    static void step(long millis) {
        // Each pass moves the clock 10 ms and then runs what became due; step(25) runs at t = 0,
        // 10 and 20, so 30 ms pass.
        for (long t = 0; t < millis; t += 10) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            due();
        }
    }

    /** The player's MediaPlayer and audio effects (the host's stand for the sound device). */
    static Object field(ActivityPlayer p, String name) {
        try {
            // Reflection reaches the player's private fields; a missing field name becomes an
            // IllegalStateException.
            java.lang.reflect.Field f = ActivityPlayer.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(p);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static MediaPlayer player(ActivityPlayer p) {
        return (MediaPlayer) field(p, "mediaPlayer");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static int drawable(View v) {
        // For an ImageView its drawable is compared, otherwise the view's background; both are
        // identified by the resource id they were created from.
        return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
    }

    static View view(ActivityPlayer p, int id) {
        return p.findViewById(id);
    }

    static void click(ActivityPlayer p, int id) {
        p.findViewById(id).performClick();
    }

    /** From the current position (before the first word): each word of the server's lyric is revealed in
     * its line's row at its time, not before. */
    static void assertLyricFollows(ActivityPlayer p, String id) throws Exception {
        // Lyric lines alternate between two pairs of rows: even-numbered lines use the *_1 rows
        // and odd-numbered lines use the *_2 rows.
        List<String[]> lines = lyric(id);
        int[] high = {R.id.tv_hight_1, R.id.tv_hight_2};
        int[] low = {R.id.tv_lower_1, R.id.tv_lower_2};
        for (int l = 0; l < lines.size(); l++) {
            String[] w = lines.get(l);
            String sung = "";
            // Each line is a flat array of pairs [time, word, time, word, ...], so i steps by 2
            // and w[i + 1] is the word sung at w[i] seconds.
            for (int i = 0; i + 1 < w.length; i += 2) {
                // Running to 50 ms before a word's time (1.20 s gives 1150 ms) checks that the
                // highlighted row still shows only the earlier words.
                runTo(p, (long) (Double.parseDouble(w[i]) * 1000) - 50);
                assertEquals(sung, text(p, high[l % 2]));
                sung += w[i + 1] + " ";
            }
            // The lower row already holds the whole line, each word followed by a space, while the
            // line is being sung.
            assertEquals(sung, text(p, low[l % 2]));
            runTo(p, (long) (Double.parseDouble(w[w.length - 2]) * 1000) + 10);
            // Removing the last word's length from the end of sung leaves everything up to the
            // first letter of the last word. For example, "x ab " becomes "x a", so 10 ms after
            // its time at least that letter must be highlighted.
            assertTrue(text(p, high[l % 2]).startsWith(sung.substring(0, sung.length() - w[w.length - 1].length())));
        }
    }

    static int pos(ActivityPlayer p) {
        return player(p).getCurrentPosition();
    }

    static String text(ActivityPlayer p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    /** The server's timed lyric of a song: per line "SEX|SECONDS word SECONDS word ...". */
    static List<String[]> lyric(String id) throws Exception {
        List<String[]> lines = new ArrayList<>();
        // The path is relative to the working directory, which must contain the server's stub
        // data.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data/lyrics", id + ".txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                // Blank lines are skipped; for each other line, the text after the first '|' is
                // split on runs of whitespace into alternating times and words.
                lines.add(line.split("\\|")[1].trim().split("\\s+"));
            }
        }
        return lines;
    }

    /** Waits until the player plays (its first lyric line is shown). */
    static void started(ActivityPlayer p) throws InterruptedException {
        // A non-empty first lower row is taken as the sign that playback and the lyrics have
        // started; up to 10 s is allowed.
        until(() -> !text(p, R.id.tv_lower_1).isEmpty(), 10000);
    }

    static String column(String id, String column) throws Exception {
        // The row is found by the song's id in the server's id column, and the same index is read
        // in the requested column. An unknown id gives index -1, and get then throws.
        return TestServer.column("songs", column).get(TestServer.column("songs", "id").indexOf(id));
    }

    static RecordInfoBean song(ActivityHome home, int row) {
        // The item's getFirst is what the tests compare with the server's song ids.
        return (RecordInfoBean) ((ListView) HomeTest.page(home).getView().findViewById(R.id.listData)).getAdapter().getItem(row);
    }

    static String name(String id) throws Exception {
        return column(id, "namesong");
    }

    /** A player of the home list's song of the row, playing. */
    static ActivityPlayer playing(ActivityHome home, int row) throws Exception {
        ActivityPlayer p = play(home, row);
        started(p);
        return p;
    }

    /** One Base64 field of each request the server stored of a kind, decoded. */
    static List<String> stored(String kind, String key) {
        List<String> values = new ArrayList<>();
        try {
            // The local server returns one JSON object per line for the stored requests of a kind.
            // The chosen field is decoded as MIME Base64 into UTF-8 text.
            for (String line : get("stored/" + kind).split("\n")) {
                if (!line.trim().isEmpty()) {
                    values.add(new String(Base64.getMimeDecoder().decode(new JSONObject(line).getString(key)), StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            // Any fetch or parse failure is rethrown unchecked, so the helper can be called inside
            // until conditions.
            throw new IllegalStateException(e);
        }
        return values;
    }

    static String last(List<String> values) {
        // Throws on an empty list.
        return values.get(values.size() - 1);
    }

    static String get(String path) throws Exception {
        try (java.io.InputStream in = new URL("http://127.0.0.1/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---- jobs ----

    @Test
    public void aStreamedSongPlaysWithItsLyricsRevealedWordByWord() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = song(home, 0).getFirst();
        ActivityPlayer p = playing(home, 0);
        assertEquals(name(id), text(p, R.id.titleSong));
        // The author label carries a " - " prefix in front of the server's author.
        assertEquals(" - " + column(id, "author"), text(p, R.id.authorSong));
        assertTrue(player(p).isPlaying());
        assertLyricFollows(p, id);
    }

    @Test
    public void aLateFirstWordIsCountedDown() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        // The more button loads the rest of the list, so every server song can be found by row.
        HomeTest.page(home).getView().findViewById(R.id.buttonMore).performClick();
        int all = TestServer.column("songs", "id").size();
        AppFlow.waitFor(() -> list.getAdapter().getCount() == all, 10000);
        String late = null;
        for (String id : TestServer.column("songs", "id")) {
            // The last song in server order whose first word comes after 7.5 s is kept. This needs
            // the server data to hold such a song, because the row search below depends on it.
            if (Double.parseDouble(lyric(id).get(0)[0]) > 7.5) {
                late = id;
            }
        }
        int row = 0;
        while (!song(home, row).getFirst().equals(late)) {
            row++;
        }
        ActivityPlayer p = playing(home, row);
        long first = (long) (Double.parseDouble(lyric(late).get(0)[0]) * 1000);
        TextView ready = (TextView) view(p, R.id.tvReadly);
        // The label for n is expected from first - n*1500 ms and is checked 200 ms into its
        // interval. With first = 8000 the checks fall at 2200, 3700, 5200 and 6700 ms for 4, 3, 2
        // and 1; the 7.5 s threshold puts the earliest check more than 1.7 s into the song.
        for (int n = 4; n >= 1; n--) {
            runTo(p, first - n * 1500 + 200);
            assertEquals(View.VISIBLE, ready.getVisibility());
            assertEquals("Chuẩn Bị " + n + "...", ready.getText().toString());
        }
        runTo(p, first + 200);
        assertEquals(View.GONE, ready.getVisibility());
        // Once the first word's time has passed, the countdown is gone and the first line's first
        // letter is highlighted.
        assertEquals(lyric(late).get(0)[1].substring(0, 1), text(p, R.id.tv_hight_1).substring(0, 1));
    }

    @Test
    public void playPausePausesSongAndLyrics() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        runTo(p, 1000);
        click(p, R.id.btnPlay);
        assertFalse(player(p).isPlaying());
        assertEquals(R.drawable.btn_play, drawable(view(p, R.id.btnPlay)));
        // Over 1000 ms of shadow time, the position and the highlighted text must both stay
        // unchanged while paused.
        int at = pos(p);
        String sung = text(p, R.id.tv_hight_1);
        step(1000);
        assertEquals(at, pos(p));
        assertEquals(sung, text(p, R.id.tv_hight_1));
        click(p, R.id.btnPlay);
        assertTrue(player(p).isPlaying());
        assertEquals(R.drawable.btn_pause, drawable(view(p, R.id.btnPlay)));
        runTo(p, at + 500);
        // After resuming and playing 500 ms past the pause point, more of the line is highlighted
        // than before.
        assertTrue(text(p, R.id.tv_hight_1).length() > sung.length());
    }

    @Test
    public void seekingMovesToTheStartOfTheLineAndTheLyricsFollow() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = song(home, 0).getFirst();
        ActivityPlayer p = playing(home, 0);
        runTo(p, 1000);
        List<String[]> lines = lyric(id);
        // The test treats the lyric's second line as its last line.
        String[] first = lines.get(0), last = lines.get(1);
        // Half the song still lies in the first line (its last word lasts a second): back to its first word.
        seek(p, 50);
        // The position must lie within 30 ms of the first line's first word.
        assertEquals(Double.parseDouble(first[0]) * 1000, pos(p), 30);
        assertEquals(first[1].substring(0, 1), text(p, R.id.tv_hight_1)); // the line sung again from its start
        // The lower row again shows the first line's first four words.
        assertEquals(String.join(" ", first[1], first[3], first[5], first[7]) + " ", text(p, R.id.tv_lower_1));
        // In the last line the position is kept, and its words up to there are caught up.
        seek(p, 75);
        // Seeking to 75 percent must land between 3000 and 3300 ms.
        assertTrue(pos(p) >= 3000 && pos(p) < 3300);
        // The first line is passed, so its lower row is cleared.
        assertEquals("", text(p, R.id.tv_lower_1));
        assertEquals(String.join(" ", last[1], last[3], last[5], last[7]) + " ", text(p, R.id.tv_lower_2));
        runTo(p, (long) (Double.parseDouble(last[6]) * 1000) - 50);
        // Playing to 50 ms before the fourth word highlights exactly the three words before it.
        assertEquals(String.join(" ", last[1], last[3], last[5]) + " ", text(p, R.id.tv_hight_2));
    }

    /** Drags the progress bar to the given percent of the song. */
    static void seek(ActivityPlayer p, int percent) {
        SeekBar bar = (SeekBar) view(p, R.id.songProgressBar);
        // The value is set between start and stop of tracking so the listener treats it as a user
        // drag, not a programmatic change.
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        bar.setProgress(percent);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        due(); // the seek completes
    }

    @Test
    public void volumeBarSetsAndKeepsTheVolume() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonVolumne);
        assertEquals(View.VISIBLE, view(p, R.id.viewVolume).getVisibility());
        ((SeekBar) view(p, R.id.SeekBarVolume)).setProgress(90);
        // The mapping is checked at two points: progress 90 gives volume 0.5 and progress 100
        // gives 1.0. Both the volume and the raw progress are saved in the preferences.
        assertEquals(0.5f, shadowOf(player(p)).getLeftVolume(), 0.001f);
        assertEquals(0.5f, AppPrefs.getVolume(p), 0.001f);
        assertEquals(90, AppPrefs.getProgressVolume(p));
        ((SeekBar) view(p, R.id.SeekBarVolume)).setProgress(100);
        assertEquals(1f, shadowOf(player(p)).getLeftVolume(), 0.001f);
        click(p, R.id.viewVolume);
        assertEquals(View.GONE, view(p, R.id.viewVolume).getVisibility());
    }

    @Test
    public void brightnessBarDarkensTheScreenAndIsKept() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        ((SeekBar) view(p, R.id.SeekBar02)).setProgress(20);
        // Progress 20 gives alpha 0.68 and progress 100 gives 0; both points fit (100 - progress)
        // / 100 * 0.85.
        assertEquals(0.8f * 0.85f, view(p, R.id.overlay).getAlpha(), 0.001f);
        assertEquals(20, AppPrefs.getBrightScreen(p));
        ((SeekBar) view(p, R.id.SeekBar02)).setProgress(100);
        assertEquals(0f, view(p, R.id.overlay).getAlpha(), 0.001f);
    }

    @Test
    public void theSwipeButtonHidesAndShowsTheControls() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonSwipeControll);
        // One press hides the controller and the header, removes the brightness view and shows the
        // logo; a second press restores all four.
        assertEquals(View.INVISIBLE, view(p, R.id.mController).getVisibility());
        assertEquals(View.INVISIBLE, view(p, R.id.idHeader).getVisibility());
        assertEquals(View.GONE, view(p, R.id.viewLightScreen).getVisibility());
        assertEquals(View.VISIBLE, view(p, R.id.iconLogo).getVisibility());
        click(p, R.id.buttonSwipeControll);
        assertEquals(View.VISIBLE, view(p, R.id.mController).getVisibility());
        assertEquals(View.VISIBLE, view(p, R.id.idHeader).getVisibility());
        assertEquals(View.VISIBLE, view(p, R.id.viewLightScreen).getVisibility());
        assertEquals(View.INVISIBLE, view(p, R.id.iconLogo).getVisibility());
    }

    @Test
    public void equalizerDialogAppliesPresetsCustomBandsAndBass() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        Equalizer eq = (Equalizer) field(p, "equalizer");
        BassBoost bass = (BassBoost) field(p, "bassBoost");
        // The host's effect has no presets and a zero level range; a device's has both.
        eq.setParameter(7, new byte[] {3, 0});
        eq.setParameter(1, new byte[] {0x24, (byte) 0xFA, (byte) 0xDC, 0x05});
        click(p, R.id.buttonEQ);
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup presets = (RadioGroup) d.findViewById(R.id.equalizerPreset);
        // The dialog shows four radio buttons once the effect reports its parameters.
        assertEquals(4, presets.getChildCount());
        presets.getChildAt(0).performClick(); // presets are listed from the last
        // Both the saved equalizer id and the effect's current preset become 2.
        assertEquals(2, EqualizerPrefs.getEqualizerId(p));
        assertEquals(2, eq.getCurrentPreset());

        presets.getChildAt(3).performClick(); // custom
        // The custom choice is saved as id 3 and shows the band sliders.
        assertEquals(3, EqualizerPrefs.getEqualizerId(p));
        assertEquals(View.VISIBLE, d.findViewById(R.id.eq_cutom).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.slider_6).getVisibility());
        ((SeekBar) d.findViewById(R.id.slider_1)).setProgress(75);
        // Progress 75 becomes band level 750 on the effect and in the preferences, a factor of 10
        // at this point.
        assertEquals(750, eq.getBandLevel((short) 0));
        assertEquals(750, EqualizerPrefs.getBandLevel(p, 0));
        ((SeekBar) d.findViewById(R.id.bass_boost)).setProgress(500);
        // Bass strength equals the slider's progress, and setting it also enables the effect.
        assertEquals(500, bass.getRoundedStrength());
        assertTrue(bass.getEnabled());
        assertEquals(500, EqualizerPrefs.getBassBoost(p));
        // The done button closes the dialog.
        d.findViewById(R.id.btn_custom_dome).performClick();
        assertFalse(d.isShowing());
    }

    @Test
    public void favouriteAddsTheSongOnce() throws Exception {
        ActivityHome home = HomeTest.openHome();
        RecordInfoBean song = song(home, 0);
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonFavorite);
        assertEquals(p.getString(R.string.str_add_favorite_done), toast());
        // The favourite is checked directly in the app's database file.
        assertTrue(new DatabaseAssets(p, "databaseApp.sqlite").checkFavorite(song));
        click(p, R.id.buttonFavorite);
        // A second press only reports that the song is already a favourite.
        assertEquals(p.getString(R.string.str_add_favorite_available), toast());
    }

    @Test
    public void aSongDownloadedFromThePlayerThenPlaysOffline() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = song(home, 0).getFirst();
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonDownload);
        // The download finishes on background threads; the done toast is awaited for up to 20 s of
        // wall-clock time.
        until(() -> p.getString(R.string.str_add_download_done).equals(toast()), 20000);
        RecordInfoBean row = new DatabaseAssets(p, "databaseApp.sqlite").getDownloadById(id);
        // The stored file, whose path is the row's getSixth, must match the server's source file
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files", column(id, "mp3"))),
                Files.readAllBytes(Paths.get(row.getSixth())));
        click(p, R.id.buttonDownload);
        assertEquals(p.getString(R.string.str_add_download_available), toast());
        // The first player is torn down before the same song is played again from the home list.
        controller.pause().stop().destroy();

        press(dialog(home, 0), R.id.button_play);
        // The play intent for a downloaded song carries local = "1".
        assertEquals("1", shadowOf(home).peekNextStartedActivity().getStringExtra("local"));
        ActivityPlayer offline = (ActivityPlayer) open(home);
        started(offline);
        assertEquals(name(id), text(offline, R.id.titleSong));
        // The player reads the downloaded file's path. By host(), that source lasts 4000 ms.
        assertEquals(DataSource.toDataSource(row.getSixth()), shadowOf(player(offline)).getDataSource());
        assertLyricFollows(offline, id);
    }

    @Test
    public void anErrorReportNeedsMoreThan40CharactersAndReachesTheServer() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = song(home, 0).getFirst();
        ActivityPlayer p = playing(home, 0);
        // The first text has fewer than 40 characters and must be refused with a validation toast;
        // the second is long enough and must be sent.
        String[] texts = {"Lỗi", "Lời bài hát bị lệch so với nhạc ở đoạn điệp khúc thứ hai"};
        for (String t : texts) {
            click(p, R.id.buttonReportErr);
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals(p.getString(R.string.str_err_suport_title), ((TextView) ask.findViewById(R.id.tv_mss)).getText().toString());
            press(ask, R.id.button_yes);
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.edtSuportErr)).setText(t);
            press(form, R.id.buttonSendErr);
        }
        assertTrue(ShadowToast.showedToast(p.getString(R.string.str_err_suport_validate_1)));
        until(() -> p.getString(R.string.str_err_suport_done).equals(toast()), 10000);
        String[] stored = get("stored/reports").trim().split("\n");
        // The song id is stored as plain text in parammers1, while parammers2 holds the message as
        // Base64.
        assertEquals(id, new JSONObject(stored[stored.length - 1]).getString("parammers1"));
        assertEquals(texts[1], last(stored("reports", "parammers2")));
    }

    @Test
    public void aMissingSongFileIsReportedAndClosesThePlayer() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String id = song(home, 0).getFirst();
        String url = AppConfig.baseUrl + column(id, "mp3");
        // The streamed URL is made to throw on load, so the player takes its missing-file path.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("404"));
        ActivityPlayer p = play(home, 0);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(p.getString(R.string.str_iofilesong), ((TextView) d.findViewById(R.id.tv_mss)).getText().toString());
        String title = name(id);
        // The server's report arrives asynchronously and is matched by the song title in
        // parammers1; parammers4 carries the full URL.
        until(() -> stored("missingfiles", "parammers1").contains(title), 10000);
        List<String> paths = stored("missingfiles", "parammers4");
        assertEquals(url, last(paths));
        press(d, R.id.button_yes);
        // Confirming the dialog finishes the player.
        assertTrue(p.isFinishing());
    }

    @Test
    public void rotateFlipsTheOrientationAndTheSongPlaysOn() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        assertEquals(View.VISIBLE, view(p, R.id.buttonRotation).getVisibility());
        // The manifest lets the player handle a turn itself: Android calls onConfigurationChanged.
        int handled = p.getPackageManager().getActivityInfo(p.getComponentName(), 0).configChanges;
        // Both the orientation flag and the screen-size flag must be declared, or a turn would
        // recreate the activity.
        assertEquals(ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE,
                handled & (ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE));
        int[] turns = {Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT};
        int[] asked = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE};
        // The button asks for the orientation opposite to the current one: landscape asks for
        // portrait and portrait asks for landscape.
        for (int i = 0; i < 2; i++) {
            Configuration turned = new Configuration(p.getResources().getConfiguration());
            turned.orientation = turns[i];
            // The resources are updated and the callback is invoked directly, because nothing here
            // actually turns the device.
            p.getResources().updateConfiguration(turned, p.getResources().getDisplayMetrics());
            p.onConfigurationChanged(turned);
            click(p, R.id.buttonRotation);
            assertEquals(asked[i], p.getRequestedOrientation());
        }
        assertTrue(player(p).isPlaying());
        assertLyricFollows(p, song(home, 0).getFirst());
    }

    @Test
    public void theCameraReplacesTheBackgroundAndSwitches() throws Exception {
        // Two cameras are registered so that switching has a second id to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonSwitch);
        assertEquals(View.GONE, view(p, R.id.mBacground).getVisibility());
        assertEquals(View.VISIBLE, view(p, R.id.iconSwitchCamera).getVisibility());
        // Camera 0 opens first, and its preview becomes the container's second child.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((ViewGroup) view(p, R.id.mBacgroundCamera)).getChildAt(1) instanceof CameraPreview);
        click(p, R.id.iconSwitchCamera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        click(p, R.id.buttonSwitch);
        assertEquals(View.VISIBLE, view(p, R.id.mBacground).getVisibility());
        assertEquals(View.GONE, view(p, R.id.iconSwitchCamera).getVisibility());
        // Turning the camera off removes every child from the camera container.
        assertEquals(0, ((ViewGroup) view(p, R.id.mBacgroundCamera)).getChildCount());
    }

    @Test
    public void theSearchDialogFindsASongByPartOfItsNameAndPlaysIt() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        click(p, R.id.buttonSearch);
        Dialog d = ShadowDialog.getLatestDialog();
        AutoCompleteTextView input = (AutoCompleteTextView) d.findViewById(R.id.autoCompleteTextView1);
        AdapterView<?> grid = (AdapterView<?>) d.findViewById(R.id.listData);
        // Blank input starts no search: no loading view is shown and no adapter is set.
        input.setText("   ");
        d.findViewById(R.id.buttonSearch).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.viewLoading).getVisibility());
        assertNull(grid.getAdapter());

        String wanted = name(TestServer.column("songs", "id").get(1));
        // The search term is the name after its first space; a name without a space gives indexOf
        // -1 + 1 = 0, which keeps the whole name.
        String part = wanted.substring(wanted.indexOf(' ') + 1);
        List<String> expected = new ArrayList<>();
        for (String n : TestServer.column("songs", "namesong")) {
            // Expected results are every server song name containing the term in any letter case,
            // kept in server order.
            if (n.toLowerCase().contains(part.toLowerCase())) {
                expected.add(n);
            }
        }
        input.setText(part);
        d.findViewById(R.id.buttonSearch).performClick();
        until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 10000);
        List<String> found = new ArrayList<>();
        int at = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            found.add(((RecordInfoBean) grid.getAdapter().getItem(i)).getSecond());
            // at ends at the last result whose name equals the wanted song.
            at = found.get(i).equals(wanted) ? i : at;
        }
        assertEquals(expected, found);
        // Clicking a result opens the song dialog, whose play button loads that song into the same
        // player and closes the search dialog.
        grid.performItemClick(null, at, at);
        press(ShadowDialog.getLatestDialog(), R.id.button_play);
        assertFalse(d.isShowing());
        until(() -> wanted.equals(text(p, R.id.titleSong)) && player(p).isPlaying(), 10000);
    }

    @Test
    public void thePlaylistDialogAndTheNextButtonPlayTheQueuedSongs() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // Rows 1 and 2 are queued in that order before row 0 is played.
        RecordInfoBean first = song(home, 1), second = song(home, 2);
        press(dialog(home, 1), R.id.button_playList);
        press(dialog(home, 2), R.id.button_playList);
        ActivityPlayer p = playing(home, 0);
        TextView next = (TextView) view(p, R.id.buttonNextPlayList);
        // The next button names the head of the queue.
        assertEquals(String.format(p.getString(R.string.str_next_playlist), first.getSecond()), next.getText().toString());
        assertEquals(View.VISIBLE, view(p, R.id.buttonPlayList).getVisibility());

        click(p, R.id.buttonPlayList);
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listData);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        until(() -> second.getSecond().equals(text(p, R.id.titleSong)) && player(p).isPlaying(), 10000);
        // Picking the queue's second entry plays it and removes it, leaving one song.
        assertEquals(1, AppConfig.playlist.size());

        click(p, R.id.buttonNextPlayList);
        until(() -> first.getSecond().equals(text(p, R.id.titleSong)) && player(p).isPlaying(), 10000);
        assertEquals(View.GONE, next.getVisibility());
        // With the queue empty, the next button and the playlist button are both removed.
        assertEquals(View.GONE, view(p, R.id.buttonPlayList).getVisibility());
        assertLyricFollows(p, first.getFirst());
    }

    @Test
    public void theEndOfASongShowsTheScoreAndOffersTheNextSong() throws Exception {
        ActivityHome home = HomeTest.openHome();
        RecordInfoBean queued = song(home, 1);
        press(dialog(home, 1), R.id.button_playList);
        ActivityPlayer p = playing(home, 0);
        until(() -> {
            // Each poll moves shadow time 100 ms, so the song plays to its end while wall time is
            // limited to 20 s.
            step(100);
            return !player(p).isPlaying();
        }, 20000);
        Dialog score = ShadowDialog.getLatestDialog();
        // The score text starts with the number of points, followed by a space.
        int points = Integer.parseInt(((TextView) score.findViewById(R.id.tv_point)).getText().toString().split(" ")[0]);
        assertTrue(points >= 80 && points < 100); // no seek during the song
        // At the end, the position label shows 0:00.
        assertEquals("0:00", text(p, R.id.songCurrentDurationLabel));
        assertEquals(View.VISIBLE, score.findViewById(R.id.viewControll).getVisibility());
        press(score, R.id.buttonNext);
        assertFalse(score.isShowing());
        until(() -> queued.getSecond().equals(text(p, R.id.titleSong)) && player(p).isPlaying(), 10000);
    }

    @Test
    public void withoutScoringTheEndCountsDownToTheNextPlaylistSong() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // With setChamDiem set to false, the song's end shows the end view instead of a score
        // dialog.
        AppPrefs.setChamDiem(home, false);
        RecordInfoBean queued = song(home, 1);
        press(dialog(home, 1), R.id.button_playList);
        ActivityPlayer p = playing(home, 0);
        TextView message = (TextView) view(p, R.id.tv_mss);
        until(() -> {
            step(100);
            return !player(p).isPlaying();
        }, 20000);
        assertEquals(View.VISIBLE, view(p, R.id.rootViewEndKara).getVisibility());
        // The message names the queued song and counts down from 5 to 1, one step per second,
        // before that song starts.
        for (int n = 5; n >= 1; n--) {
            assertEquals(String.format(p.getString(R.string.str_end_kara_auto_1), queued.getSecond())
                    + String.format(p.getString(R.string.str_end_kara_auto_2), n), message.getText().toString());
            step(1000);
        }
        until(() -> queued.getSecond().equals(text(p, R.id.titleSong)) && player(p).isPlaying(), 10000);
        assertFalse(view(p, R.id.rootViewEndKara).isShown());

        // the queue is empty now: the end only says so
        until(() -> {
            step(100);
            return !player(p).isPlaying();
        }, 20000);
        // Once the queue is empty, the end view only says that there is no playlist.
        assertEquals(p.getString(R.string.str_end_kara_no_playlist), message.getText().toString());
        // play again after the end: the song and its lyrics start over
        click(p, R.id.buttonNext);
        click(p, R.id.btnPlay);
        assertTrue(player(p).isPlaying());
        assertLyricFollows(p, queued.getFirst());
        until(() -> {
            step(100);
            return !player(p).isPlaying();
        }, 20000);
        click(p, R.id.buttonNo);
        // Choosing no at the end finishes the player.
        assertTrue(p.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ActivityPlayer p = playing(home, 0);
        // The first press only shows the exit toast.
        p.onBackPressed();
        assertEquals(p.getString(R.string.str_exit_press), toast());
        // 2100 ms lets the two-second window lapse, so the next press starts a new window instead
        // of exiting.
        step(2100);
        p.onBackPressed();
        assertFalse(p.isFinishing());
        p.onBackPressed();
        // A third press inside that new window finishes the player.
        assertTrue(p.isFinishing());
    }

    @Test
    public void theMicEchoNeedsAHeadsetAndTogglesTheEcho() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // With a wired headset reported, the play press first starts the microphone activity,
        // which then starts the player.
        home.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        press(dialog(home, 0), R.id.button_play);
        Activity mic = AppFlow.follow(home);
        // A sticky plug broadcast with state 1 sets the microphone activity's headphonePlugged
        // flag.
        mic.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppFlow.waitFor(() -> MainActivity.headphonePlugged, 5000);
        ActivityPlayer p = (ActivityPlayer) open(mic);
        started(p);
        click(p, R.id.buttonMicEcho);
        assertTrue(MainActivity.running);
        assertEquals(R.drawable.icon_enble_mic_phone, drawable(view(p, R.id.buttonMicEcho)));
        click(p, R.id.buttonMicEcho);
        assertFalse(MainActivity.running);
        assertEquals(R.drawable.icon_not_enble_mic_phone, drawable(view(p, R.id.buttonMicEcho)));

        // State 0 reports the headset unplugged; due() delivers the broadcast before the echo is
        // toggled again.
        p.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        due();
        click(p, R.id.buttonMicEcho);
        assertFalse(MainActivity.running);
        // Without a headset the echo stays off and a toast asks for headphones.
        assertEquals(p.getString(R.string.tv_headphoneplugin_message), toast());
    }

    @Test
    public void leavingDuringTheCountdownStartsNothing() throws Exception {
        ActivityHome home = HomeTest.openHome();
        AppPrefs.setChamDiem(home, false);
        press(dialog(home, 1), R.id.button_playList);
        ActivityPlayer p = playing(home, 0);
        until(() -> { step(100); return !player(p).isPlaying(); }, 20000);
        assertEquals(View.VISIBLE, view(p, R.id.rootViewEndKara).getVisibility());
        // The player is destroyed while the countdown to the queued song is still running.
        controller.pause().stop().destroy();
        // 7000 ms covers the whole five-second countdown.
        step(7000);
        AppFlow.settle();
        step(500);                      // the countdown fires after the player is gone
        // After destroy, the player's mediaPlayer field is null, and the countdown ending later
        // has not set it again.
        assertNull(player(p));
    }
}

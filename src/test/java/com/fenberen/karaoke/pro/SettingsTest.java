/*
 * Robolectric tests of the settings page reached from the home drawer. They change its check
 * boxes, spinners, font and text-size dialogs, colour pickers and restore button. Then they check
 * the stored values through AppPrefs, the controls once the page is opened again, and what the
 * player screen reads. openPage finds a drawer row by the position of its key in the server's
 * categories column, so the drawer must list entries in that table's order. settings opens the
 * caidat entry and returns the FragmentSetting view that every test queries, and each test ends
 * with AppFlow.settle.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenberen.karaoke.pro.asyntask.FragmentBackgroundKara;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.fenberen.karaoke.pro.colorpicker.ColorPickerPanelView;
import com.fenberen.karaoke.pro.colorpicker.ColorPickerView;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.FontHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void server() throws Exception {
        // The drawer keys, song ids and category titles used below are all read from the test
        // server's tables, so it must be up before any test runs.
        TestServer.ensureRunning();
    }

    /** Opens a drawer page of the home by its key, as a user taps the entry. */
    static Fragment openPage(ActivityHome home, String key) throws Exception {
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // The drawer row index is taken from the key's position in the categories value column. A
        // key missing from that column gives -1, and no row is tapped.
        int i = TestServer.column("categories", "value").indexOf(key);
        drawer.performItemClick(drawer.getChildAt(i), i, i);
        // The condition is already true and the timeout is 0, so this is only a pass through
        // AppFlow.waitFor between the tap and reading the shown page.
        AppFlow.waitFor(() -> true, 0);
        return HomeTest.page(home);
    }

    static View settings(ActivityHome home) throws Exception {
        Fragment page = openPage(home, "caidat");
        // Fails at once if the caidat entry opened anything but FragmentSetting, so later
        // findViewById calls query the right page.
        assertTrue(page instanceof FragmentSetting);
        return page.getView();
    }

    static void click(Dialog dialog, int id) throws Exception {
        // Dialog buttons live in the dialog's own window, not in the page's view tree, so they are
        // looked up through getWindow.
        dialog.getWindow().findViewById(id).performClick();
        AppFlow.waitFor(() -> true, 0);
    }

    @After
    public void settle() throws Exception {
        // Runs after every test so that work left over from one test does not leak into the next.
        AppFlow.settle();
    }

    @Test
    public void checkboxesSpinnersFontAndSizeAreSavedShownAgainAndReadByThePlayer() throws Exception {
        ActivityHome home = HomeTest.openHome();
        View page = settings(home);
        // Each box's starting state comes from stored preferences, so it is recorded before the
        // click and the test expects the opposite afterwards.
        int[] boxes = {R.id.cbFullScreen, R.id.cbAutoRotation, R.id.cbAutoPlaylist, R.id.cbChamDiem, R.id.cbGioiTinh};
        boolean[] before = new boolean[boxes.length];
        for (int i = 0; i < boxes.length; i++) {
            before[i] = ((CheckBox) page.findViewById(boxes[i])).isChecked();
            page.findViewById(boxes[i]).performClick();
        }
        ((Spinner) page.findViewById(R.id.spinnerMaxWordInLine)).setSelection(2);
        ((Spinner) page.findViewById(R.id.spinnerVideoQuality)).setSelection(1);
        ((Spinner) page.findViewById(R.id.spinnerModemview)).setSelection(0);
        AppFlow.waitFor(() -> true, 0);

        page.findViewById(R.id.buttonFonts).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonFont3);
        page.findViewById(R.id.buttonTextSize).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonFont5);

        assertEquals(!before[0], AppPrefs.getFullScreen(home));
        assertEquals(!before[1], AppPrefs.getAutoRotation(home));
        // Spinner position 2 is stored as 8 words. The restore test shows position 0 as 6 and
        // position 1 as 7, so the stored value is position plus 6.
        assertEquals(8, AppPrefs.getMaxWordInline(home));
        assertEquals(1, AppPrefs.getVideoQuality(home));
        assertFalse(AppPrefs.getModemView(home));
        // Tapping buttonFont3 in the fonts dialog stores font 3.
        assertEquals(3, AppPrefs.getFonts(home));
        // In the text-size dialog, buttonFont5 stores a size of 3.5.
        assertEquals(3.5f, AppPrefs.getTextSize(home), 0.001f);

        // another page, then the settings again: every control shows what was chosen
        openPage(home, "casi");
        page = settings(home);
        for (int i = 0; i < boxes.length; i++) {
            assertEquals(!before[i], ((CheckBox) page.findViewById(boxes[i])).isChecked());
        }
        assertEquals(2, ((Spinner) page.findViewById(R.id.spinnerMaxWordInLine)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) page.findViewById(R.id.spinnerVideoQuality)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) page.findViewById(R.id.spinnerModemview)).getSelectedItemPosition());
        // Re-shown spinners may report their selection again. The two asserts after this wait show
        // that doing so writes back the same values.
        AppFlow.waitFor(() -> true, 0);
        assertEquals(8, AppPrefs.getMaxWordInline(home));
        assertFalse(AppPrefs.getModemView(home));

        // the player, opened as a song row opens it, reads the settings
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // offline, so that it shows the song's lyrics without starting to play
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The player is started the way a song row starts it, with the first id of the server's
        // songs table as the position extra.
        Intent song = new Intent(home, ActivityPlayer.class).putExtra("position", TestServer.column("songs", "id").get(0));
        ActivityController<ActivityPlayer> controller = Robolectric.buildActivity(ActivityPlayer.class, song).setup();
        Activity player = controller.get();
        TextView lyric = (TextView) player.findViewById(R.id.tv_lower_1);
        // The lyric line's text colour is expected to equal the value returned by
        // AppPrefs.getColorBackground.
        assertEquals(AppPrefs.getColorBackground(home), lyric.getCurrentTextColor());
        // Rather than work out the scaled pixel size itself, the test applies the same user font
        // and size 3.5 to a throwaway TextView and compares sizes.
        TextView sample = new TextView(home);
        FontHelper.applyUserFont(home, sample, 3.5f, true);
        assertEquals(sample.getTextSize(), lyric.getTextSize(), 0.01f);
        // The expected orientation depends on the auto-rotation box's starting state: UNSPECIFIED
        // if it started checked (and is now unchecked), LANDSCAPE otherwise.
        assertEquals(before[1] ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                player.getRequestedOrientation());
        View loading = player.findViewById(R.id.viewLoading);
        // Waits up to 15 seconds for the loading view to leave the screen.
        AppFlow.waitFor(() -> loading.getVisibility() != View.VISIBLE, 15000); // the song's details came, no playing offline
        // Takes the player through the rest of its lifecycle so it is torn down before the test
        // ends.
        controller.pause().stop().destroy();
    }

    /**
     * A single tap at one point: DOWN and then UP 50 ms later with no MOVE between, both timed
     * from uptimeMillis.
     */
    static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int swatch(View page, int id) {
        // Throws ClassCastException if the view's background is not a plain ColorDrawable.
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void aColourPickedWithItsAlphaIsSavedAndShownAgain() throws Exception {
        ActivityHome home = HomeTest.openHome();
        View page = settings(home);
        int before = AppPrefs.getColorMale(home);
        assertEquals(before, swatch(page, R.id.cbColorMale));

        page.findViewById(R.id.cbColorMale).performClick();
        AppFlow.waitFor(() -> true, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ColorPickerView picker = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);
        ColorPickerPanelView oldPanel = (ColorPickerPanelView) dialog.findViewById(R.id.old_color_panel);
        ColorPickerPanelView newPanel = (ColorPickerPanelView) dialog.findViewById(R.id.new_color_panel);
        assertEquals(before, oldPanel.getColor());
        // The picker must show the alpha slider, or the third touch below would land on nothing.
        assertTrue(picker.isAlphaSliderVisible());
        // Positions are built from the picker's size, its drawing offset and dp values scaled by
        // density, so they fall in the same regions on any screen.
        float d = home.getResources().getDisplayMetrics().density, off = picker.getDrawingOffset();
        int w = picker.getWidth(), h = picker.getHeight();
        assertTrue(w > 0 && h > 0);
        touch(picker, w - off - 15 * d, h / 4f);          // hue bar
        touch(picker, off + w / 3f, off + w / 5f);        // saturation / value square
        touch(picker, w / 2f, h - off - 10 * d);          // alpha slider, half way
        int picked = newPanel.getColor();
        assertEquals(picker.getColor(), picked);
        assertNotEquals(before, picked);
        // A touch half way along the alpha slider must give a partly transparent colour, strictly
        // between 0 and 255.
        assertTrue(Color.alpha(picked) > 0 && Color.alpha(picked) < 255);

        // Tapping the new-colour panel is what saves the colour and closes the dialog.
        newPanel.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(picked, AppPrefs.getColorMale(home));
        assertEquals(picked, swatch(page, R.id.cbColorMale));

        // the old colour's panel closes the picker without saving
        page.findViewById(R.id.cbColorNen).performClick();
        dialog = ShadowDialog.getLatestDialog();
        picker = (ColorPickerView) dialog.findViewById(R.id.color_picker_view);
        // Moves the picker near the top-left of the square so the new colour differs, then
        // dismisses through the old-colour panel.
        touch(picker, off + 5, off + 5);
        dialog.findViewById(R.id.old_color_panel).performClick();
        assertFalse(dialog.isShowing());
        // Relies on the stored background colour being white before this test; it must stay white
        // after the old panel is tapped.
        assertEquals(Color.WHITE, AppPrefs.getColorBackground(home));

        openPage(home, "casi");
        page = settings(home);
        // After the page is rebuilt, the swatches still show the saved male colour and the
        // untouched white background.
        assertEquals(picked, swatch(page, R.id.cbColorMale));
        assertEquals(Color.WHITE, swatch(page, R.id.cbColorNen));
    }

    @Test
    public void restoreAsksFirstThenPutsBackTheDefaults() throws Exception {
        ActivityHome home = HomeTest.openHome();
        View page = settings(home);
        // This test assumes full screen starts off, so this click turns it on, as the check after
        // declining shows.
        page.findViewById(R.id.cbFullScreen).performClick();
        page.findViewById(R.id.cbChamDiem).performClick();
        page.findViewById(R.id.buttonTextSize).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.buttonFont0);
        ((Spinner) page.findViewById(R.id.spinnerMaxWordInLine)).setSelection(0);
        // Sets the both-colour straight through AppPrefs, so restore must overwrite a stored value
        // and not only the controls.
        AppPrefs.setColorBoth(home, Color.RED);
        AppFlow.waitFor(() -> true, 0);

        page.findViewById(R.id.buttonRestore).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The confirmation dialog's message must be the restore string resource.
        assertEquals(home.getString(R.string.str_title_restore_mss), ((TextView) ask.findViewById(R.id.tv_mss)).getText().toString());
        // Declining leaves everything as changed: full screen on and 6 words per line from spinner
        // position 0.
        click(ask, R.id.button_no);
        assertTrue(AppPrefs.getFullScreen(home));
        assertEquals(6, AppPrefs.getMaxWordInline(home));

        page.findViewById(R.id.buttonRestore).performClick();
        // Accepting puts back the defaults checked below: full screen off, cbChamDiem on, spinner
        // position 1 stored as 7, text size 2, modem view on, and a fixed packed colour on the
        // both swatch.
        click(ShadowDialog.getLatestDialog(), R.id.button_yes);
        assertFalse(((CheckBox) page.findViewById(R.id.cbFullScreen)).isChecked());
        assertTrue(((CheckBox) page.findViewById(R.id.cbChamDiem)).isChecked());
        assertEquals(1, ((Spinner) page.findViewById(R.id.spinnerMaxWordInLine)).getSelectedItemPosition());
        assertEquals(-15998935, swatch(page, R.id.cbColorBoth));
        assertEquals(2f, AppPrefs.getTextSize(home), 0.001f);
        assertEquals(7, AppPrefs.getMaxWordInline(home));
        assertTrue(AppPrefs.getModemView(home));
    }

    @Test
    public void buttonsOpenBackgroundSetupBackgroundsPageEchoMicHelpAndPolicy() throws Exception {
        ActivityHome home = HomeTest.openHome();
        View page = settings(home);
        page.findViewById(R.id.buttonBgsetup).performClick();
        // AppFlow.follow returns the activity the home started, which must be the background setup
        // screen.
        assertTrue(AppFlow.follow(home) instanceof MainBackgroundConfig);

        page.findViewById(R.id.buttonEchoMic).performClick();
        Intent mic = shadowOf(home).getNextStartedActivity();
        assertEquals(welrezo.app.microphone.MainActivity.class.getName(), mic.getComponent().getClassName());
        // The microphone screen receives both extras as strings, "0" and "1", not as integers.
        assertEquals("0", mic.getStringExtra("position"));
        assertEquals("1", mic.getStringExtra("activity"));

        View policy = page.findViewById(R.id.viewPolicy);
        WebView web = (WebView) page.findViewById(R.id.webViewHelps);
        // The policy overlay is hidden until its button is tapped.
        assertEquals(View.GONE, policy.getVisibility());
        page.findViewById(R.id.buttonPolicy).performClick();
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals(AppConfig.policyUrl, shadowOf(web).getLastLoadedUrl());
        // The web view stays invisible while the page loads. The shadow WebView never finishes a
        // load by itself, so the test calls the client's onPageFinished to make it visible.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, AppConfig.policyUrl);
        assertEquals(View.VISIBLE, web.getVisibility());
        page.findViewById(R.id.buttonClosePolicy).performClick();
        assertEquals(View.GONE, policy.getVisibility());

        page.findViewById(R.id.buttonHinhNen).performClick();
        // Waits up to 5 seconds for the home to swap in the backgrounds fragment.
        AppFlow.waitFor(() -> HomeTest.page(home) instanceof FragmentBackgroundKara, 5000);
        int i = TestServer.column("categories", "value").indexOf("hinhnenkara");
        // The action bar title must be the title in the same row of the categories table as the
        // hinhnenkara key.
        assertEquals(TestServer.column("categories", "title").get(i), home.getActionBar().getTitle().toString());
    }
}

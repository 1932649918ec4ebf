/*
 * Drives the ringtone editor from the home screen. Songs are first downloaded through each row's
 * dialog, then the downloaded-songs page opens the editor. There a start and end in seconds are
 * typed and saved. The main test checks the cut file by proportion against the source mp3, using
 * the duration from the test server's songs table. The other tests cover an end before the start
 * and a song not yet downloaded.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.karaoke.ringtone.EditMp3Activity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.RecordInfoBean;
import unnamed.TimeUtil;

/** The ringtone editor, opened from the song dialog's ringtone button. */
@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /** Taps a row of the page's song list and returns the song dialog it opens. */
    static Dialog songDialog(ActivityHome home, int row) throws Exception {
        // Uses the on-screen child at row, so that row must be visible.
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        list.performItemClick(list.getChildAt(row), row, row);
        AppFlow.waitFor(() -> true, 0);
        return ShadowDialog.getLatestDialog();
    }

    static Activity openEditor(ActivityHome home, int row) throws Exception {
        songDialog(home, row).findViewById(R.id.button_ringtone).performClick();
        Activity editor = AppFlow.follow(home);
        // The ringtone button must open the editor screen itself.
        assertTrue(editor instanceof EditMp3Activity);
        return editor;
    }

    static void choose(Activity editor, String start, String end) {
        ((EditText) editor.findViewById(R.id.ring_start)).setText(start);
        ((EditText) editor.findViewById(R.id.ring_end)).setText(end);
        // The fields take seconds as text; fractions such as 0.5 are accepted.
        editor.findViewById(R.id.ring_save).performClick();
    }

    /** Downloads the song of a row through its dialog's download button. */
    static void download(ActivityHome home, int row) throws Exception {
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        // The song id is the bean's first field. A finished download is seen when the id leaves
        // AppConfig.downloadingSongIds, waited for up to 20000 ms.
        Integer id = Integer.valueOf(((RecordInfoBean) list.getAdapter().getItem(row)).getFirst());
        songDialog(home, row).findViewById(R.id.button_download).performClick();
        AppFlow.waitFor(() -> !AppConfig.downloadingSongIds.contains(id), 20000);
    }

    /** Home: downloads the first two new songs through the song dialog, then opens "Bài hát đã tải". */
    static ActivityHome homeWithTwoDownloads() throws Exception {
        ActivityHome home = HomeTest.openHome();
        download(home, 0);
        download(home, 1);
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // The entry is located by the position of "taive" in the categories column, as on the
        // recordings page.
        int i = TestServer.column("categories", "value").indexOf("taive");
        drawer.performItemClick(drawer.getChildAt(i), i, i);
        AppFlow.waitFor(() -> HomeTest.page(home) instanceof FragmentDownload, 5000);
        return home;
    }

    /** True when the view, or one inside it, shows the text. */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A matching TextView counts only when isShown, meaning it and all its parents are
            // visible.
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void twoDownloadedSongsAreCutToTheChosenPartWhichBecomesTheRingtone() throws Exception {
        ActivityHome home = homeWithTwoDownloads();
        List<String> ids = TestServer.column("songs", "id");
        String[][] parts = {{"1", "3"}, {"0.5", "4"}};
        for (int row = 0; row < 2; row++) {
            ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
            String id = ((RecordInfoBean) list.getAdapter().getItem(row)).getFirst();
            // The row's song is matched by id to the server's songs table, which gives its mp3
            // under stubs/server/data/files and its duration.
            int song = ids.indexOf(id);
            byte[] mp3 = Files.readAllBytes(Paths.get("stubs/server/data/files", TestServer.column("songs", "mp3").get(song)));
            long duration = TimeUtil.parseTimeToMillis(TestServer.column("songs", "duration").get(song));

            Activity editor = openEditor(home, row);
            assertEquals(TestServer.column("songs", "namesong").get(song), ((TextView) editor.findViewById(R.id.ring_name)).getText().toString());
            choose(editor, parts[row][0], parts[row][1]);
            // A valid save closes the editor.
            assertTrue(editor.isFinishing());

            Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE);
            File cut = new File(ringtone.getPath());
            // The saved part becomes the default ringtone. Its URI path is the cut file under
            // Mykara on external storage.
            assertTrue(cut.getPath().startsWith(Environment.getExternalStorageDirectory() + "/Mykara/"));
            // Seconds become milliseconds, so 0.5 and 4 give 500 and 4000.
            long startMs = (long) (Double.parseDouble(parts[row][0]) * 1000), endMs = (long) (Double.parseDouble(parts[row][1]) * 1000);
            // The expected length is the mp3 length times (end − start) / duration, within one
            // byte. For a 100000-byte mp3 lasting 10000 ms that is 35000 bytes.
            assertEquals(mp3.length * (endMs - startMs) / (double) duration, cut.length(), 1.0);
            int from = (int) (mp3.length * startMs / duration);
            // The cut must equal the mp3's bytes from start / duration onward. In the example
            // above that slice begins at byte 5000.
            assertArrayEquals(Arrays.copyOfRange(mp3, from, from + (int) cut.length()), Files.readAllBytes(cut.toPath()));
        }
    }

    @Test
    public void anEndBeforeTheStartIsRefusedAsTheScreenSays() throws Exception {
        ActivityHome home = homeWithTwoDownloads();
        Activity editor = openEditor(home, 0);
        choose(editor, "3", "1");
        // An end of 1 before a start of 3 is refused with the rule toast.
        assertEquals(editor.getString(R.string.str_ringtone_rule), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        // Nothing is saved: no default ringtone is set and no ringtone folder is made.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Mykara/ringtone").exists());
        // The rule text is also visible on the editor's own screen.
        assertTrue(shows(editor.findViewById(android.R.id.content), editor.getString(R.string.str_ringtone_rule)));
    }

    @Test
    public void aSongNotDownloadedGetsAMessageAndTheEditorCloses() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // With nothing downloaded, the first song has no local file. Opening the editor shows a
        // toast and closes it.
        Activity editor = openEditor(home, 0);
        assertEquals(editor.getString(R.string.str_ringtone_not_downloaded), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }
}

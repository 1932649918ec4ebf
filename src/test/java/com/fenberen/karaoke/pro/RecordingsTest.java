/*
 * Drives the recordings page under Robolectric. Each test writes files under external storage with
 * file(), opens the page from the home drawer with openRecordings(), then taps rows, dialogs and
 * buttons. It then checks the lists, player times, toasts, started intents and files on disk. Work
 * queued by a click only shows after click() or step() idles the main looper. Upload tests read
 * the served file back over HTTP to compare its bytes.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.KaraokeFile;

/** The drawer's recordings page: lists, player, video viewer, delete, upload and its history. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, before any test. openRecordings() finds its drawer entry in the
        // server's categories table.
        TestServer.ensureRunning();
    }

    @Before
    public void media() {
        // Every media source reports a 60000 ms duration with no preparation delay. That is why
        // the total time reads 1:00 and progress 50 lands on 0:30.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @Test
    public void tabsListTheRecordingsAndVideosAndAVideoOpensInAViewer() throws Exception {
        file(AppConfig.recordPath, "a.wav", 100);
        file(AppConfig.recordPath, "b.mp3", 100);
        // The text file shows that the audio tab lists only the .wav and .mp3 files. Their order
        // is not fixed, so the names are sorted before comparing.
        file(AppConfig.recordPath, "notes.txt", 100);
        File video = file(AppConfig.videoPath, "v.mp4", 100);
        FragmentRecoderFiles page = openRecordings();
        assertEquals(Arrays.asList("a.wav", "b.mp3"), sorted(names(page)));

        click(page, R.id.buttonVideo);
        assertEquals(Arrays.asList("v.mp4"), names(page));
        // On the video tab the player area is hidden.
        assertEquals(View.GONE, page.getView().findViewById(R.id.view_page).getVisibility());
        Dialog dialog = openRow(page, 0);
        // Video rows offer no upload button.
        assertEquals(View.GONE, dialog.findViewById(R.id.button_upload_file).getVisibility());
        dialog.findViewById(R.id.button_play).performClick();
        // Playing a video starts an outside ACTION_VIEW activity rather than the page's player.
        // Its data is the file's absolute path.
        Intent viewer = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        assertEquals(video.getAbsolutePath(), viewer.getData().toString());

        click(page, R.id.buttonAudio);
        // Going back to the audio tab brings back both recordings.
        assertEquals(2, names(page).size());
    }

    @Test
    public void aRecordingPlaysPausesSeeksAndStepsInThePagePlayer() throws Exception {
        file(AppConfig.recordPath, "a.wav", 100);
        file(AppConfig.recordPath, "b.wav", 100);
        FragmentRecoderFiles page = openRecordings();
        TextView now = (TextView) page.getView().findViewById(R.id.tv_current_time);
        TextView total = (TextView) page.getView().findViewById(R.id.tv_total_time);

        // Play in the row dialog starts that row in the page's own player, not in a new screen.
        openRow(page, 0).findViewById(R.id.button_play).performClick();
        awaitPlaying(page, 0);
        step(1500);
        // The clock shows whole seconds, so 1500 ms reads 0:01.
        assertEquals("0:01", now.getText().toString());
        assertEquals("1:00", total.getText().toString());

        click(page, R.id.button_player); // pause: the time stands
        step(3000);
        assertEquals("0:01", now.getText().toString());
        click(page, R.id.button_player); // play on
        step(1000);
        // 1500 ms before the pause plus 1000 ms after it make 2500 ms, shown as 0:02. The 3000 ms
        // spent paused were not counted.
        assertEquals("0:02", now.getText().toString());

        SeekBar bar = (SeekBar) page.getView().findViewById(R.id.seekBar);
        // setProgress alone does not fire the drag-end callback, so onStopTrackingTouch is called
        // by hand. Progress 50 maps to 30000 ms, half of the 60000 ms duration, shown as 0:30.
        bar.setProgress(50);
        page.onStopTrackingTouch(bar);
        step(300);
        assertEquals("0:30", now.getText().toString());

        click(page, R.id.button_next);
        awaitPlaying(page, 1);
        click(page, R.id.button_next); // past the last row: back to the first
        awaitPlaying(page, 0);
        click(page, R.id.button_preview); // before the first row: the last
        awaitPlaying(page, 1);
        // The track chosen by a step starts from zero, so 1500 ms reads 0:01 again.
        step(1500);
        assertEquals("0:01", now.getText().toString());
    }

    @Test
    public void aRecordingIsDeletedOnlyAfterConfirmingAndAnEmptyPageSaysSo() throws Exception {
        File a = file(AppConfig.recordPath, "a.wav", 100);
        File b = file(AppConfig.recordPath, "b.wav", 100);
        FragmentRecoderFiles page = openRecordings();
        // The row is looked up by name because the list order is not fixed.
        int row = names(page).indexOf("a.wav");

        openRow(page, row).findViewById(R.id.button_del_recorder).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation names the file; answering no keeps the file and both rows.
        assertTrue(((TextView) confirm.findViewById(R.id.tv_mss)).getText().toString().contains("a.wav"));
        confirm.findViewById(R.id.button_no).performClick();
        assertTrue(a.exists());
        assertEquals(2, names(page).size());

        // The same position still holds a.wav, since nothing was removed.
        openRow(page, row).findViewById(R.id.button_del_recorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(a.exists());
        assertEquals(Arrays.asList("b.wav"), names(page));

        openRow(page, 0).findViewById(R.id.button_del_recorder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        assertFalse(b.exists());
        // With no recordings left the notice shows. The list stays hidden after the steps.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvNotification).getVisibility());
        // The player's steps on an empty page do nothing.
        click(page, R.id.button_next);
        click(page, R.id.button_preview);
        assertEquals(View.GONE, page.getView().findViewById(R.id.listRecoder).getVisibility());
    }

    @Test
    public void anUploadShowsTheServedLinkKeepsItInTheHistoryAndTheSameFileIsRefused() throws Exception {
        byte[] bytes = new byte[5000];
        // A seed of 9 gives the same 5000 bytes on each run. They are written over the empty file
        // so the served copy can be compared byte for byte.
        new Random(9).nextBytes(bytes);
        File song = file(AppConfig.recordPath, "bai_hat.wav", 0);
        Files.write(song.toPath(), bytes);
        FragmentRecoderFiles page = openRecordings();
        MainUpLoad upload = openUpload(page, 0);
        TextView link = linkView(upload);

        // The upload screen's buttons are found by Integer tag. In these tests 4 uploads, 3
        // copies, 5 shares, 1 opens the history and 0 goes back.
        tag(upload, 4).performClick();
        // The link field filling with text marks a finished upload. The test waits for it up to
        // 10000 ms.
        AppFlow.waitFor(() -> link.getText().length() > 0, 10000);
        String url = link.getText().toString();
        assertTrue(url, url.startsWith("http://karaoke-server.example/uploads/"));
        assertArrayEquals(bytes, get(url));
        Intent share = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A finished upload opens a share chooser. Its wrapped intent carries the link in
        // EXTRA_TEXT.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains(url));

        tag(upload, 3).performClick();
        assertEquals(url, clipboard(upload));
        tag(upload, 5).performClick();
        assertTrue(((Intent) shadowOf(upload).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT).contains(url));

        // The history: the logo button lists the upload; a row's button copies and shares its link.
        ((ClipboardManager) upload.getSystemService(Context.CLIPBOARD_SERVICE)).setText("");
        // The clipboard was emptied first, so the history row's copy must be what sets it again.
        tag(upload, 1).performClick();
        // historyRow reads the latest dialog, which the logo button has just opened.
        View row = historyRow(0);
        assertEquals("Name: bai_hat.wav", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("URL: " + url, ((TextView) row.findViewById(R.id.tv_url)).getText().toString());
        row.findViewById(R.id.button_copy).performClick();
        assertEquals(url, clipboard(upload));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(upload).getNextStartedActivity().getAction());

        // Uploaded once, the screen has no file left; the same file opened again is refused.
        tag(upload, 4).performClick();
        // After an upload the screen holds no file, so a second tap gives the not-selected toast.
        assertEquals(upload.getString(R.string.str_sharemain_not_select_file), ShadowToast.getTextOfLatestToast());
        MainUpLoad again = openUpload(page, 0);
        tag(again, 4).performClick();
        // A new screen for the same file is refused as uploaded before. The history still names
        // the file.
        assertEquals(again.getString(R.string.str_upload_before), ShadowToast.getTextOfLatestToast());
        assertEquals("Name: bai_hat.wav", ((TextView) historyRow(0).findViewById(R.id.tv_name)).getText().toString());
        // The pause and the waitFor call give any work from the refused tap a chance to show.
        // After them the link must still be empty and no activity may have started.
        Thread.sleep(300);
        AppFlow.waitFor(() -> true, 0);
        assertEquals("", linkView(again).getText().toString());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aTooBigFileIsRefusedAndNothingIsCopiedSharedOrListedBeforeAnUpload() throws Exception {
        File big = file(AppConfig.recordPath, "lon.wav", 0);
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes a file of 16000001 bytes without writing data. The toast shows it
            // divided by 1024 twice: 16000001 / 1048576 ≈ 15.26, or 15.3 MB.
            raf.setLength(16000001);
        }
        MainUpLoad upload = openUpload(openRecordings(), 0);
        tag(upload, 3).performClick();
        assertEquals(upload.getString(R.string.str_sharemain_not_upload), ShadowToast.getTextOfLatestToast());
        tag(upload, 5).performClick();
        assertEquals(upload.getString(R.string.str_sharemain_not_upload), ShadowToast.getTextOfLatestToast());
        tag(upload, 1).performClick();
        // Before any upload, copy and share have no link and the history is empty. Each of these
        // is answered by a toast.
        assertEquals(upload.getString(R.string.str_sharemain_nohistory), ShadowToast.getTextOfLatestToast());
        tag(upload, 4).performClick();
        assertEquals(String.format(upload.getString(R.string.str_sharemain_max_size_upload), "15.3 MB"),
                ShadowToast.getTextOfLatestToast());
        // The refused upload starts no activity.
        assertNull(shadowOf(upload).getNextStartedActivity());
        // The top bar's back button closes the screen.
        tag(upload, 0).performClick();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void aFailedUploadSaysSoAndOpensNoShareChooser() throws Exception {
        // 5000 zero bytes, small enough to pass the size check.
        file(AppConfig.recordPath, "loi.wav", 5000);
        MainUpLoad upload = openUpload(openRecordings(), 0);
        String url = AppConfig.uploadSites.get(0).getUrl();
        // The first upload site is pointed at port 9 on loopback so the request fails.
        // AppConfig.uploadSites is shared static state, so the finally block restores the URL for
        // later tests.
        AppConfig.uploadSites.get(0).setUrl("http://127.0.0.1:9/api/uploadfile");
        try {
            tag(upload, 4).performClick();
            AppFlow.settle();
            AppFlow.waitFor(() -> true, 0);
        } finally {
            AppConfig.uploadSites.get(0).setUrl(url);
        }
        assertEquals(upload.getString(R.string.str_start_upload_faild), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(upload).getNextStartedActivity());
    }

    // ---- helpers ----

    static File file(String dir, String name, int size) throws Exception {
        // dir is joined to the storage path as plain text. mkdirs also accepts a folder that
        // already exists.
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        folder.mkdirs();
        File file = new File(folder, name);
        // Files.write replaces an existing file of the same name and writes size zero bytes.
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    static FragmentRecoderFiles openRecordings() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        // The drawer position is the index of "ghiam" in the server's categories value column.
        // This relies on the drawer rows following that column's order.
        int entry = TestServer.column("categories", "value").indexOf("ghiam");
        drawer.performItemClick(drawer.getChildAt(entry), entry, entry);
        // The page swap is waited for up to 5000 ms.
        AppFlow.waitFor(() -> HomeTest.page(home) instanceof FragmentRecoderFiles, 5000);
        return (FragmentRecoderFiles) HomeTest.page(home);
    }

    static ListView list(FragmentRecoderFiles page) {
        return (ListView) page.getView().findViewById(R.id.listRecoder);
    }

    static List<String> names(FragmentRecoderFiles page) {
        List<String> names = new ArrayList<>();
        ListView list = list(page);
        // A fresh row view is built for each adapter position, so rows scrolled off screen are
        // counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tvNameKara)).getText().toString());
        }
        return names;
    }

    static List<String> sorted(List<String> names) {
        // Sorts the given list in place and returns that same list.
        Collections.sort(names);
        return names;
    }

    static void click(FragmentRecoderFiles page, int id) {
        page.getView().findViewById(id).performClick();
        // Idling the main looper runs what the click posted, so later checks see the updated list
        // or player.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog openRow(FragmentRecoderFiles page, int row) {
        ListView list = list(page);
        // The item listener gets a fresh adapter view. The dialog it opens is taken as the latest
        // one shown.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the page's player has started the given row (its row is the highlighted one). */
    static void awaitPlaying(FragmentRecoderFiles page, int row) throws Exception {
        View play = page.getView().findViewById(R.id.button_player);
        // The play/pause button shows its pause drawable only once playing; the highlight check
        // then ties the playback to the expected row.
        AppFlow.waitFor(() -> play.getVisibility() == View.VISIBLE
                && shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId() == R.drawable.ic_player_pause, 5000);
        assertTrue(((KaraokeFile) list(page).getAdapter().getItem(row)).isHighlighted());
    }

    static void step(long millis) {
        // Moves the main looper's clock forward by millis, running the timed callbacks that update
        // the player's time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static MainUpLoad openUpload(FragmentRecoderFiles page, int row) throws Exception {
        openRow(page, row).findViewById(R.id.button_upload_file).performClick();
        // AppFlow.follow gives the activity started from the page's activity. A null means no
        // upload screen opened.
        MainUpLoad upload = (MainUpLoad) AppFlow.follow(page.getActivity());
        assertNotNull(upload);
        return upload;
    }

    static View tag(Activity activity, int tag) {
        // The int is boxed to an Integer, and findViewWithTag matches tags with equals, so values
        // compare, not identity.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    static TextView linkView(MainUpLoad upload) {
        // The link field is found by its hint text.
        return withHint(upload.getWindow().getDecorView(), upload.getString(R.string.str_sharemain_label_hint_coppy));
    }

    static TextView withHint(View view, String hint) {
        // Prepending an empty string turns a null hint into the text null instead of throwing.
        if (view instanceof TextView && hint.equals("" + ((TextView) view).getHint())) {
            return (TextView) view;
        }
        // Searches depth first and returns the first match, or null when none matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View historyRow(int row) {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rootDialog);
        // The history list is taken as the second child of the dialog's root, so a change in that
        // layout's child order breaks this.
        ListView list = (ListView) root.getChildAt(1);
        return list.getAdapter().getView(row, null, list);
    }

    static String clipboard(Activity activity) {
        // A null clip text comes back as the text null.
        return "" + ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
    }

    static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads the whole response body into memory.
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}

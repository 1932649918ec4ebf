/*
 * Robolectric tests that open drawer pages of the home screen against the running test server and
 * check the song lists, their paging, the song dialog and its actions, downloads with their
 * notification and database rows, search among downloads, favourites, history and authors.
 * Expected values are read from the server's table columns through TestServer, so the checks
 * follow the server data and not fixed names. The helpers open a page by its category key, read
 * row names from the list adapter, open a row's dialog and press its buttons, each followed by a
 * settle wait before the test reads state. setUp clears the static download set and playlist in
 * AppConfig, because both persist across tests.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenberen.karaoke.pro.asyntask.AsyntaskDownload;
import com.fenberen.karaoke.pro.asyntask.DatabaseAssets;
import com.fenberen.karaoke.ringtone.EditMp3Activity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.RecordInfoBean;
import unnamed.SearchKeyNormalizer;

/** Song lists, search, favourites, history, authors, the song dialog and song download. */
@RunWith(RobolectricTestRunner.class)
public class SongListsTest {

    /**
     * Starts the test server once for the class, since every test takes its expected data from it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    @Before
    public void setUp() {
        // Every played source reports a 300 ms duration with no preparation delay, so a sound the
        // app plays, such as the download's done sound, ends well inside the one-second idle in
        // the download test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Both collections are static, so a song id left over from an earlier test would count
        // against the three-download limit or be refused as running, and a stale playlist would
        // shift the positions and the count the playlist checks expect.
        AppConfig.downloadingSongIds.clear();
        AppConfig.playlist.clear();
    }

    // ---- helpers ----

    static Fragment open(ActivityHome home, String key) throws Exception {
        // The drawer rows are taken to follow the order of the server's categories table, so the
        // index of the key in its value column is the row that is clicked.
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        int i = TestServer.column("categories", "value").indexOf(key);
        drawer.performItemClick(drawer.getChildAt(i), i, i);
        // A waitFor whose condition already holds is the settle step taken after each click,
        // before the test reads the page.
        AppFlow.waitFor(() -> true, 0);
        // HomeTest.page returns the fragment now shown, which is the page the click opened.
        return HomeTest.page(home);
    }

    static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.listData);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter yet yields an empty list instead of failing. Each row is built
        // fresh with getView(i, null, list), so rows outside the visible area are counted too.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.tvNameKara)).getText().toString());
        }
        return names;
    }

    static RecordInfoBean item(ListView list, int pos) {
        return (RecordInfoBean) list.getAdapter().getItem(pos);
    }

    /**
     * Clicks the row with a freshly built view and returns the latest dialog. That is the song
     * dialog only if the click opened one; otherwise it is whatever dialog was shown before.
     */
    static Dialog dialog(ListView list, int pos) throws Exception {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AppFlow.waitFor(() -> true, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks a view inside the dialog by id and settles, so toasts and new dialogs exist before
     * the caller checks them.
     */
    static void press(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        AppFlow.waitFor(() -> true, 0);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The server's song names ordered by the given column, numerically, descending. */
    static List<String> songsBy(String column) throws Exception {
        List<String> names = TestServer.column("songs", "namesong");
        List<String> keys = TestServer.column("songs", column);
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            order.add(i);
        }
        // Row indexes are sorted instead of names so each name stays paired with its key; b minus
        // a gives descending order. For example, keys 3, 7, 5 on songs A, B, C give B, C, A.
        order.sort((a, b) -> Integer.parseInt(keys.get(b)) - Integer.parseInt(keys.get(a)));
        List<String> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(names.get(i));
        }
        return sorted;
    }

    static String songColumn(String id, String column) throws Exception {
        // Finds the song's position in the id column and reads the same position in the other
        // column; an id that is not in the table gives index -1, and get then throws.
        return TestServer.column("songs", column).get(TestServer.column("songs", "id").indexOf(id));
    }

    /** Downloads the song of a row through its dialog and waits until its slot is freed. */
    static RecordInfoBean download(ListView list, int pos) throws Exception {
        // The song is read before the press because the wait below needs its id.
        RecordInfoBean song = item(list, pos);
        press(dialog(list, pos), R.id.button_download);
        // An id stays in the set while its download runs and leaves it when the download ends,
        // also when it fails, as the unknown-song test shows.
        AppFlow.waitFor(() -> !AppConfig.downloadingSongIds.contains(Integer.valueOf(song.getFirst())), 20000);
        return song;
    }

    /** Taps a row's download without running the main looper (no answer arrives in between). */
    static void tapDownload(ListView list, int pos) {
        // There is no settle step here, so no server answer can arrive between taps and the limit
        // check sees every download that was started.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_download).performClick();
    }

    static Intent next(Activity home) {
        // Takes the next started intent off the shadow's queue; it is null when nothing was
        // started since the last call.
        return shadowOf(home).getNextStartedActivity();
    }

    // ---- jobs ----

    @Test
    public void newSongsLoadMoreAndTopSongs() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // This page lists newest first, so songsBy("id") in descending order must match it. The
        // first page shows only a prefix of that list.
        Fragment page = open(home, "timtiem");
        ListView list = list(page);
        List<String> newest = songsBy("id");
        assertEquals(newest.subList(0, list.getAdapter().getCount()), names(list));
        // The first page must be shorter than the full list, or More would have nothing to add and
        // the paging check would prove nothing.
        assertTrue(list.getAdapter().getCount() < newest.size());

        page.getView().findViewById(R.id.buttonMore).performClick();
        AppFlow.waitFor(() -> list.getAdapter().getCount() == newest.size(), 10000);
        assertEquals(newest, names(list));
        // A further More with every song already shown must leave the count unchanged and only
        // show the no-more toast.
        page.getView().findViewById(R.id.buttonMore).performClick();
        AppFlow.waitFor(() -> home.getString(R.string.song_list_no_more).equals(toast()), 10000);
        assertEquals(newest.size(), list.getAdapter().getCount());

        Fragment top = open(home, "topkaraoke");
        ListView topList = list(top);
        // The top page is ordered by the view column, descending, and hides the view_page panel.
        assertEquals(songsBy("view").subList(0, topList.getAdapter().getCount()), names(topList));
        assertEquals(View.GONE, top.getView().findViewById(R.id.view_page).getVisibility());
        Dialog d = dialog(topList, 1);
        // The dialog title is str_event_title formatted with the row's song name.
        assertEquals(String.format(home.getString(R.string.str_event_title), names(topList).get(1)),
                ((TextView) d.findViewById(R.id.tv_mss)).getText().toString());
    }

    @Test
    public void songDialogActionsStartTheirScreens() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView list = list(open(home, "timtiem"));
        String id = item(list, 0).getFirst();
        // Each pair is a dialog button and the activity it must start. Every start carries the
        // song id in the position extra and no local extra, because this song is not downloaded.
        Object[][] actions = {{R.id.button_play, ActivityPlayer.class}, {R.id.button_recode_nomal, ActivityRecoderNomal.class},
                {R.id.button_recode_quality, ActivityRecoderQuality.class}, {R.id.button_recode_videos, ActivityRecoderVideos.class},
                {R.id.button_ringtone, EditMp3Activity.class}};
        for (Object[] action : actions) {
            // A new dialog is opened for each button, so each press acts on a fresh dialog for row
            // 0.
            press(dialog(list, 0), (Integer) action[0]);
            Intent started = next(home);
            assertEquals(((Class<?>) action[1]).getName(), started.getComponent().getClassName());
            assertEquals(id, started.getStringExtra("position"));
            assertNull(started.getStringExtra("local"));
        }
        // showedToast searches every toast shown, not only the latest, so the headphone note from
        // the quality-recording button is still found after the later presses.
        assertTrue(ShadowToast.showedToast(home.getString(R.string.str_recoder_quality_headphone_note)));

        Dialog d = dialog(list, 0);
        // The info button only shows a toast and leaves the dialog open.
        press(d, R.id.button_info_quality);
        assertEquals(home.getString(R.string.str_info_recoder_quality), toast());
        assertTrue(d.isShowing());

        // playlist: added once, the second time refused
        press(dialog(list, 0), R.id.button_playList);
        press(dialog(list, 1), R.id.button_playList);
        Dialog again = dialog(list, 0);
        // With two songs added, the playlist button's label carries the count 2.
        assertEquals(String.format(home.getString(R.string.str_event_playlist), 2),
                ((TextView) again.findViewById(R.id.button_playList)).getText().toString());
        // Adding a song that is already in the playlist is refused, so the list keeps its two
        // songs in the order they were added.
        press(again, R.id.button_playList);
        assertEquals(home.getString(R.string.str_event_playlist_available), toast());
        assertEquals(Arrays.asList(id, item(list, 1).getFirst()),
                Arrays.asList(AppConfig.playlist.get(0).getFirst(), AppConfig.playlist.get(1).getFirst()));
        assertEquals(2, AppConfig.playlist.size());

        // favourite: added, then already there
        press(dialog(list, 0), R.id.button_favorite);
        assertEquals(home.getString(R.string.str_add_favorite_done), toast());
        press(dialog(list, 0), R.id.button_favorite);
        assertEquals(home.getString(R.string.str_add_favorite_available), toast());
    }

    @Test
    public void aWiredHeadsetSendsPlayToTheMicScreenAndRefusesNormalRecording() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView list = list(open(home, "timtiem"));
        // With a wired headset on, Play starts the microphone screen with activity "0" and the
        // song id, while normal recording starts nothing and shows a toast instead.
        home.getSystemService(AudioManager.class).setWiredHeadsetOn(true);
        press(dialog(list, 0), R.id.button_play);
        Intent started = next(home);
        assertEquals(welrezo.app.microphone.MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("0", started.getStringExtra("activity"));
        assertEquals(item(list, 0).getFirst(), started.getStringExtra("position"));
        press(dialog(list, 0), R.id.button_recode_nomal);
        assertNull(next(home));
        assertEquals("Vui lòng bỏ tai nghe ở chế độ này!", toast());
    }

    @Test
    public void downloadSavesTheMp3AndTheRowWithAProgressNotification() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView list = list(open(home, "timtiem"));
        RecordInfoBean song = item(list, 0);
        int id = Integer.parseInt(song.getFirst());
        NotificationManager nm = home.getSystemService(NotificationManager.class);
        press(dialog(list, 0), R.id.button_download);
        // The wait toast appears at once, before any answer from the server.
        assertEquals(home.getString(R.string.str_wait), toast());
        // Main-looper tasks are run one at a time instead of idling them all, so the loop stops as
        // soon as the in-progress notification exists, before the done notification replaces it
        // under the same id, which is the song id.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(id) == null && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                // The looper is idle while the background download has posted nothing yet, so the
                // loop sleeps briefly instead of spinning.
                Thread.sleep(5);
            }
        }
        Notification running = shadowOf(nm).getNotification(id);
        assertEquals("Đang Tải File", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(100, running.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue((running.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        AppFlow.waitFor(() -> !AppConfig.downloadingSongIds.contains(id), 20000);
        assertEquals(home.getString(R.string.str_add_download_done), toast());
        assertEquals("Tải xuống thành công", shadowOf(nm).getNotification(id).extras.getString(Notification.EXTRA_TITLE));
        // The saved file name is the normalized song name, a hyphen and the normalized author,
        // followed by .mp3. Its bytes must equal the server file named in the mp3 column.
        String name = SearchKeyNormalizer.normalize(songColumn(song.getFirst(), "namesong")) + "-"
                + SearchKeyNormalizer.normalize(songColumn(song.getFirst(), "author")) + ".mp3";
        File file = new File(Environment.getExternalStorageDirectory() + AppConfig.dataPath, name);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files", songColumn(song.getFirst(), "mp3"))),
                Files.readAllBytes(file.toPath()));
        // The database row keeps the full path in the sixth field and the bare file name in the
        // fifth.
        DatabaseAssets db = new DatabaseAssets(home, "databaseApp.sqlite");
        RecordInfoBean row = db.getDownloadById(song.getFirst());
        assertEquals(file.getPath(), row.getSixth());
        assertEquals(name, row.getFifth());
        // One second of idling lets the done sound end, after which the done notification must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the done sound ends
        assertNull(shadowOf(nm).getNotification(id));

        // already downloaded; a downloaded song plays locally
        press(dialog(list, 0), R.id.button_download);
        assertEquals(home.getString(R.string.str_add_download_available), toast());
        press(dialog(list, 0), R.id.button_play);
        assertEquals("1", next(home).getStringExtra("local"));

        // taps before any answer: three run at once, a second tap on one is refused, a fourth song too
        for (int pos : new int[] {1, 2, 3}) {
            tapDownload(list, pos);
        }
        tapDownload(list, 1);
        assertEquals(home.getString(R.string.str_add_download_running), toast());
        tapDownload(list, 4);
        assertEquals(String.format(home.getString(R.string.str_download_max), "3"), toast());
        assertEquals(3, AppConfig.downloadingSongIds.size());
        AppFlow.waitFor(() -> AppConfig.downloadingSongIds.isEmpty(), 20000);
        for (int pos = 1; pos <= 3; pos++) {
            RecordInfoBean stored = db.getDownloadById(item(list, pos).getFirst());
            // The stored file name up to its first hyphen must be the normalized song name, which
            // assumes the normalized name itself holds no hyphen.
            assertEquals(SearchKeyNormalizer.normalize(item(list, pos).getSecond()), stored.getFifth().split("-")[0]);
            assertTrue(AppConfig.isSongDownloaded(stored));
        }
        // The refused fourth song was never downloaded, so it has no row.
        assertFalse(db.checkDownload(item(list, 4)));
    }

    @Test
    public void aSongTheServerDoesNotKnowFreesItsDownloadSlot() throws Exception {
        ActivityHome home = HomeTest.openHome();
        // A bean with only id 999 set, an id the test expects the server not to know, is passed
        // straight to eventDownloadItem. Its slot must still be freed, an error toast shown and no
        // row written.
        RecordInfoBean unknown = new RecordInfoBean();
        unknown.setFirst("999");
        new AsyntaskDownload(home).eventDownloadItem(unknown);
        AppFlow.waitFor(() -> AppConfig.downloadingSongIds.isEmpty(), 10000);
        assertEquals(home.getString(R.string.str_add_download_err), toast());
        assertFalse(new DatabaseAssets(home, "databaseApp.sqlite").checkDownload(unknown));
    }

    @Test
    public void downloadedSongsWithTypedAndVoiceSearch() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView songs = list(open(home, "timtiem"));
        // Two songs are downloaded first so the download page lists exactly these two; the names
        // are compared as sets because their order is not checked.
        RecordInfoBean first = download(songs, 0);
        RecordInfoBean second = download(songs, 1);

        Fragment page = open(home, "taive");
        assertTrue(page instanceof FragmentDownload);
        ListView list = list(page);
        assertEquals(new HashSet<>(Arrays.asList(first.getSecond(), second.getSecond())), new HashSet<>(names(list)));

        AutoCompleteTextView input = (AutoCompleteTextView) page.getView().findViewById(R.id.autoCompleteTextView1);
        // The query is the first two words of the second song's name, for example "A B" from "A B
        // C", so that name needs at least two words.
        String typed = second.getSecond().split(" ")[0] + " " + second.getSecond().split(" ")[1];
        input.setText(typed);
        page.getView().findViewById(R.id.buttonSearch).performClick();
        assertEquals(Collections.singletonList(second.getSecond()), names(list));
        DatabaseAssets db = new DatabaseAssets(home, "databaseApp.sqlite");
        // A search that finds a match is saved as a keyword and offered by the input's suggestion
        // adapter.
        assertTrue(db.getSearchKeywords().contains(typed));
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < input.getAdapter().getCount(); i++) {
            offered.add(input.getAdapter().getItem(i));
        }
        assertTrue(offered.contains(typed));
        press(dialog(list, 0), R.id.button_favorite);
        // The dialog for a downloaded row hides its download button.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.button_download).getVisibility());

        // A search with no match shows the not-found toast, keeps the previous result in the list
        // and saves no keyword.
        input.setText("không có bài này");
        page.getView().findViewById(R.id.buttonSearch).performClick();
        assertEquals(String.format(home.getString(R.string.str_not_found_item_download), "không có bài này"), toast());
        assertEquals(Collections.singletonList(second.getSecond()), names(list));
        assertFalse(db.getSearchKeywords().contains("không có bài này"));

        // Voice search starts the recognizer for a result. Only the first recognized phrase is
        // used: it filters the list and is written into the input, while "x" is ignored.
        page.getView().findViewById(R.id.buttonSearchVoice).performClick();
        Intent asked = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>(Arrays.asList(first.getSecond(), "x"));
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        AppFlow.waitFor(() -> true, 0);
        assertEquals(Collections.singletonList(first.getSecond()), names(list));
        assertEquals(first.getSecond(), input.getText().toString());

        page.getView().findViewById(R.id.buttonSearchVoice).performClick();
        // A cancelled recognition with no data shows the speech-failed toast.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(home.getString(R.string.str_speak_to_text_faild), toast());
    }

    @Test
    public void favouritesListAndRemoveWithConfirmation() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView songs = list(open(home, "timtiem"));
        // Rows 0 and 2 are added, and the favourites page is compared as a set because its order
        // is not checked.
        press(dialog(songs, 0), R.id.button_favorite);
        press(dialog(songs, 2), R.id.button_favorite);
        List<String> added = Arrays.asList(names(songs).get(0), names(songs).get(2));

        Fragment page = open(home, "yeuthich");
        ListView list = list(page);
        assertEquals(new HashSet<>(added), new HashSet<>(names(list)));
        // Row 1 is the song that must remain after row 0 is removed.
        String kept = names(list).get(1);
        Dialog d = dialog(list, 0);
        // On the favourites page the favourite button reads as remove, and pressing it asks for
        // confirmation with the song's name. No keeps both rows; Yes removes only that row.
        assertEquals(home.getString(R.string.str_event_favorites_remove), ((TextView) d.findViewById(R.id.button_favorite)).getText().toString());
        press(d, R.id.button_favorite);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(String.format(home.getString(R.string.str_remove_favorite), names(list).get(0)),
                ((TextView) confirm.findViewById(R.id.tv_mss)).getText().toString());
        press(confirm, R.id.button_no);
        assertEquals(2, list.getAdapter().getCount());
        press(dialog(list, 0), R.id.button_favorite);
        press(ShadowDialog.getLatestDialog(), R.id.button_yes);
        assertEquals(Collections.singletonList(kept), names(list));
    }

    @Test
    public void historyNewestFirstAndClearWithConfirmation() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView songs = list(open(home, "timtiem"));
        // Row 2 is downloaded before row 3, so the history page must list row 3's song first.
        RecordInfoBean older = download(songs, 2);
        RecordInfoBean newer = download(songs, 3);

        // In the compact rows the author view starts with the author followed by a newline.
        AppPrefs.setModemView(home, false); // the compact rows, as chosen in the settings
        Fragment page = open(home, "historyKara");
        ListView list = list(page);
        assertEquals(Arrays.asList(newer.getSecond(), older.getSecond()), names(list));
        TextView author = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tvAuthor);
        assertTrue(author.getText().toString().startsWith(newer.getThird() + "\n"));
        Dialog d = dialog(list, 0);
        assertEquals(String.format(home.getString(R.string.str_event_title), newer.getSecond()),
                ((TextView) d.findViewById(R.id.tv_mss)).getText().toString());
        d.dismiss();

        // Clearing asks for confirmation: No keeps both rows, and Yes empties the list and shows
        // the notice. Clearing an empty history shows a fixed toast.
        page.getView().findViewById(R.id.buttonDelHistorys).performClick();
        press(ShadowDialog.getLatestDialog(), R.id.button_no);
        assertEquals(2, list.getAdapter().getCount());
        page.getView().findViewById(R.id.buttonDelHistorys).performClick();
        press(ShadowDialog.getLatestDialog(), R.id.button_yes);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.tvNotification).getVisibility());
        page.getView().findViewById(R.id.buttonDelHistorys).performClick();
        press(ShadowDialog.getLatestDialog(), R.id.button_yes);
        assertEquals("Không thể xóa lịch sử - lịch sử trống!", toast());
    }

    @Test
    public void leavingWhileAnAuthorsSongsLoadDoesNotCrash() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView authors = (ListView) open(home, "casi").getView().findViewById(R.id.listAuthor);
        // The click on the first author is handed to the shared leaveWhileLoading helper; the test
        // passes if leaving during the load throws nothing.
        BeatUpdateTest.leaveWhileLoading(home, () -> authors.performItemClick(authors.getChildAt(0), 0, 0));
    }

    @Test
    public void authorsListTheirSongs() throws Exception {
        ActivityHome home = HomeTest.openHome();
        Fragment page = open(home, "casi");
        ListView authors = (ListView) page.getView().findViewById(R.id.listAuthor);
        ListView list = list(page);
        List<String> authorNames = TestServer.column("authors", "name");
        for (String name : Arrays.asList(authorNames.get(0), authorNames.get(1))) {
            // The author row is found by its shown title. If the name appears twice the last match
            // is used, and no match leaves -1.
            int pos = -1;
            for (int i = 0; i < authors.getAdapter().getCount(); i++) {
                if (name.equals(((TextView) authors.getAdapter().getView(i, null, authors).findViewById(android.support.v4.R.id.title)).getText().toString())) {
                    pos = i;
                }
            }
            authors.performItemClick(authors.getChildAt(pos), pos, pos);
            // All three conditions are needed because the songs of the previous author can still
            // be on screen after the second author is clicked; only the header naming this author
            // proves the new list arrived.
            AppFlow.waitFor(() -> page.getView().findViewById(R.id.view_page).getVisibility() == View.VISIBLE
                    && list.getAdapter() != null && names(list).size() > 0
                    && ((TextView) page.getView().findViewById(R.id.tvauthor)).getText().toString().equals(name), 10000);
            // The expected songs are the server songs whose author column equals this name.
            // Comparing both the set and the size also catches duplicate or missing rows.
            List<String> expected = new ArrayList<>();
            for (int i = 0; i < TestServer.column("songs", "author").size(); i++) {
                if (TestServer.column("songs", "author").get(i).equals(name)) {
                    expected.add(TestServer.column("songs", "namesong").get(i));
                }
            }
            assertEquals(new HashSet<>(expected), new HashSet<>(names(list)));
            assertEquals(expected.size(), names(list).size());
            Dialog d = dialog(list, 0);
            assertEquals(String.format(home.getString(R.string.str_event_title), names(list).get(0)),
                    ((TextView) d.findViewById(R.id.tv_mss)).getText().toString());
            d.dismiss();
            // Back hides the songs panel so the next author can be picked from the list.
            page.getView().findViewById(R.id.buttonBack).performClick();
            assertEquals(View.GONE, page.getView().findViewById(R.id.view_page).getVisibility());
        }
    }

    @Test
    public void aSongTappedAfterASearchWithNoMatchOpensItsDialog() throws Exception {
        ActivityHome home = HomeTest.openHome();
        ListView songs = list(open(home, "timtiem"));
        // After a search that narrows the list to the second song, a search with no match keeps
        // that narrowed list, so its first row is the second song.
        download(songs, 0);
        RecordInfoBean second = download(songs, 1);
        Fragment page = open(home, "taive");
        ListView list = list(page);
        AutoCompleteTextView input = (AutoCompleteTextView) page.getView().findViewById(R.id.autoCompleteTextView1);
        input.setText(second.getSecond());
        page.getView().findViewById(R.id.buttonSearch).performClick();
        input.setText("không có bài này");
        page.getView().findViewById(R.id.buttonSearch).performClick();
        Dialog d = dialog(list, 0);   // the old list is shown, so its row still opens
        assertEquals(String.format(home.getString(R.string.str_event_title), second.getSecond()),
                ((TextView) d.findViewById(R.id.tv_mss)).getText().toString());
    }
}

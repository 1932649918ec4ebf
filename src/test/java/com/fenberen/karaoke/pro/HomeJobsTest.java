/*
 * Robolectric tests for ActivityHome's own jobs: the drawer pages and their titles, the ad unit
 * ids, the startup promo, the suggest-a-song form, the exit dialogs on back, the web pages, the
 * apps and notifications lists, the demo text animation, and the player's missing-file and error
 * reports. Expected values are read from TestServer's tables through TestServer.column. What the
 * app sent is read back from the server's /stored/<kind> lines, whose parammers fields are base64
 * text decoded by decode. Static state is shared across tests: AppConfig.isFirstRun,
 * AppConfig.shopAvailable, Robolectric's latest dialog and ShadowMediaPlayer's settings. For that
 * reason shopAvailable is put back in a finally block.
 */
package com.fenberen.karaoke.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import com.fenberen.karaoke.pro.asyntask.FragmentBackgroundKara;
import com.fenberen.karaoke.pro.config.AdvancedWebView;
import com.fenberen.karaoke.pro.libgrandietextview.GradienTextView;

import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.RecordInfoBean;

/** The home screen's own jobs: drawer pages, ads, promo, suggest a song, exit dialogs and the small pages. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Runs before any test, since openHome and every helper that reads columns or stored rows need
     * the server.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.ensureRunning();
    }

    /** The page class each drawer key opens (ungdunghay: the data's shop is on, so the song list + the shop). */
    private static final Map<String, Class<?>> PAGES = new HashMap<>();

    static {
        PAGES.put("timtiem", FragmentKara.class);
        PAGES.put("topkaraoke", FragmentKara.class);
        PAGES.put("yeuthich", FragmentYeuThich.class);
        PAGES.put("historyKara", FragmentHistoryKara.class);
        PAGES.put("ghiam", FragmentRecoderFiles.class);
        PAGES.put("taive", FragmentDownload.class);
        PAGES.put("casi", FragmentAuthor.class);
        PAGES.put("dexuatbaihat", FragmentMistakeKara.class);
        PAGES.put("chatroom", FragmentChatRoom.class);
        PAGES.put("hinhnenkara", FragmentBackgroundKara.class);
        PAGES.put("thongbao", FragmentNotification.class);
        PAGES.put("upbeat", FragmentUpbeat.class);
        PAGES.put("caidat", FragmentSetting.class);
        PAGES.put("ungdunghay", FragmentKara.class);
        PAGES.put("trogiup", FragmentHelp.class);
    }

    @Test
    public void everyDrawerEntryOfTheDataOpensItsPageAndTheTitleFollows() throws Exception {
        ActivityHome home = HomeTest.openHome();
        List<String> keys = TestServer.column("categories", "value");
        List<String> titles = TestServer.column("categories", "title");
        for (int i = 0; i < keys.size(); i++) {
            open(home, keys.get(i));
            // A key that is missing from PAGES gives null here, and the key is used as the message
            // of the failing assert.
            assertEquals(keys.get(i), PAGES.get(keys.get(i)), HomeTest.page(home).getClass());
            assertNotNull(keys.get(i), HomeTest.page(home).getView());
            // The action bar title must follow the entry that was opened last.
            assertEquals(titles.get(i), home.getActionBar().getTitle().toString());
        }
    }

    @Test
    public void theAdIdsTheAdsApiStoredReachTheBannerAndTheInterstitialWhichShowNothing() throws Exception {
        ActivityHome home = HomeTest.openHome();
        String pkg = home.getPackageName();
        // The ads row is the one whose packetname equals the app's own package name.
        int row = TestServer.column("ads", "packetname").indexOf(pkg);
        // The banner is expected to be the first child of the viewAds container.
        AdView banner = (AdView) ((LinearLayout) home.findViewById(R.id.viewAds)).getChildAt(0);
        assertEquals(TestServer.column("ads", "banner").get(row), banner.getAdUnitId());
        // The interstitial is held in a private field, so reflection reads it by the name
        // "interstitialAd".
        java.lang.reflect.Field field = ActivityHome.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        InterstitialAd interstitial = (InterstitialAd) field.get(home);
        assertEquals(TestServer.column("ads", "interal").get(row), interstitial.getAdUnitId());
        // A not-yet-loaded interstitial is what this test means by showing nothing.
        assertFalse(interstitial.isLoaded());
    }

    @Test
    public void theStartupPromoShowsTheEventClosesAndCanBeHiddenForGood() throws Exception {
        HomeTest.openHome();
        Dialog promo = ShadowDialog.getLatestDialog();
        WebView page = (WebView) promo.findViewById(R.id.tv_mss);
        // The promo page is given its HTML through loadDataWithBaseURL, and that HTML must equal
        // the first event's category value.
        assertEquals(TestServer.column("events", "category").get(0), shadowOf(page).getLastLoadDataWithBaseURL().data);
        // A dismiss that does not come from a button shows the dialog again once the main looper
        // is idled.
        promo.dismiss(); // back or a touch outside: it comes again
        idle();
        assertTrue(promo.isShowing());
        promo.findViewById(R.id.button_close).performClick();
        assertFalse(promo.isShowing());

        ActivityHome home = HomeTest.openHome(); // the next start shows it again
        promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // button_close_1 opens a confirm dialog, and its positive button turns off the show-again
        // setting.
        promo.findViewById(R.id.button_close_1).performClick();
        AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
        never.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(promo.isShowing());
        assertFalse(AppPrefs.getShowEventAgain(home));

        // The count of dialogs shown before the third start must not grow when that start happens.
        int shown = ShadowDialog.getShownDialogs().size();
        HomeTest.openHome(); // never again, while the event stays the same
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aSuggestedSongIsCheckedStoredAndTheSameAgainGetsThe201Answer() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        open(home, "dexuatbaihat");
        Dialog form = ShadowDialog.getLatestDialog();
        // System.nanoTime keeps the name unique for each run, so only the second send hits the
        // server's duplicate answer.
        String name = "Bài mới " + System.nanoTime();
        // "  ab  " is trimmed to "ab", which has 2 characters, fewer than the 3 a name needs, so
        // the form refuses it without sending.
        fill(form, "  ab  ", "Trịnh Công Sơn", "Khánh Ly");
        form.findViewById(R.id.buttonSend).performClick();
        assertEquals(home.getString(R.string.str_misstake_validate_name), ShadowToast.getTextOfLatestToast());

        fill(form, name, "Trịnh Công Sơn", "Khánh Ly");
        form.findViewById(R.id.buttonSend).performClick();
        // Waits up to 10 s for the 200 toast, because the send finishes off the main thread.
        AppFlow.waitFor(() -> home.getString(R.string.str_misstake_code_200).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(form.isShowing());
        JSONObject stored = last("suggestions");
        // Each field is stored base64-encoded and decoded back as UTF-8 here.
        assertEquals(name, decode(stored.getString("parammers1")));
        assertEquals("Trịnh Công Sơn", decode(stored.getString("parammers2")));
        assertEquals("Khánh Ly", decode(stored.getString("parammers3")));

        // A click on the suggestion page's own view opens the form again.
        HomeTest.page(home).getView().performClick(); // the page opens the form again
        Dialog again = ShadowDialog.getLatestDialog();
        // Padding and tripled inner spaces collapse back to the stored name, so the server must
        // see it as the same song.
        fill(again, "  " + name.replace(" ", "   ") + " ", "Trịnh Công Sơn", "Khánh Ly");
        again.findViewById(R.id.buttonSend).performClick();
        AppFlow.waitFor(() -> home.getString(R.string.str_misstake_code_201).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(again.isShowing());
        // Exactly one stored row with this name shows that the 201 answer did not add a second
        // one.
        assertEquals(1, count(stored("suggestions"), name));
    }

    @Test
    public void theSuggestFormRefusesShortFieldsAndOnlyItsButtonsCloseIt() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        // showMistakeDialog fills the name field with the text it is given.
        home.showMistakeDialog("Tên sẵn");
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals("Tên sẵn", ((EditText) form.findViewById(R.id.edtNameSong)).getText().toString());
        form.dismiss(); // back: the form comes again
        idle();
        assertTrue(form.isShowing());
        // The stored count is taken before the refused sends so that it can be compared after
        // them.
        int before = stored("suggestions").size();
        // spaces are trimmed and collapsed before the checks: name 3, writer and singer 6 characters at least
        Object[][] refused = {{" ab ", "Tác giả 1", "Ca sĩ 1", R.string.str_misstake_validate_name},
                {"a  b", " Tác   g ", "Ca sĩ 1", R.string.str_misstake_validate_author},
                {"Bài hát", "Tác giả 1", "Ca  s ", R.string.str_misstake_validate_singer}};
        // Each row makes only one field too short: "a  b" collapses to "a b" (3 characters, so the
        // name passes), " Tác   g " becomes "Tác g" (5 characters, fewer than 6), and "Ca  s "
        // becomes "Ca s" (4 characters).
        for (Object[] fields : refused) {
            fill(form, (String) fields[0], (String) fields[1], (String) fields[2]);
            form.findViewById(R.id.buttonSend).performClick();
            assertEquals(home.getString((Integer) fields[3]), ShadowToast.getTextOfLatestToast());
        }
        assertTrue(form.isShowing());
        form.findViewById(R.id.buttonCancel).performClick();
        assertFalse(form.isShowing());
        // Cancel also clears the name field.
        assertEquals("", ((EditText) form.findViewById(R.id.edtNameSong)).getText().toString());
        // The pause gives any request that went out time to reach the server before the count is
        // checked.
        Thread.sleep(300);
        assertEquals(before, stored("suggestions").size());
    }

    @Test
    public void backShowsTheExitDialogsShareRateAndExit() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        // isFirstRun is set true to make the first back press show the share dialog.
        AppConfig.isFirstRun = true; // as the program starts
        Dialog first = back(home);
        first.findViewById(R.id.button_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        // The share intent is wrapped inside a chooser, so it is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
        assertFalse(first.isShowing());

        // Without setting isFirstRun again, the next back press gets the other dialog, which has
        // only one button.
        Dialog later = back(home);
        assertEquals(home.getString(R.string.str_exit_kara), text(later, R.id.tv_mss));
        assertEquals(home.getString(R.string.str_end_kara_next), text(later, R.id.button_share));
        assertEquals(View.GONE, later.findViewById(R.id.button_no).getVisibility());
        later.findViewById(R.id.button_share).performClick();
        assertFalse(later.isShowing());
        // Its single button closes the dialog and keeps the home screen open.
        assertFalse(home.isFinishing());

        AppConfig.isFirstRun = true;
        // With isFirstRun set true once more, button_no in this dialog opens the store page
        // through a market: URI.
        Dialog rate = back(home);
        rate.findViewById(R.id.button_no).performClick();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getData().toString());

        // button_yes is what actually finishes the home screen.
        back(home).findViewById(R.id.button_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHelpPolicyAndChatPagesLoadTheServersPages() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        open(home, "trogiup");
        WebView help = (WebView) HomeTest.page(home).getView().findViewById(R.id.webViewHelps);
        assertEquals(AppConfig.policyUrl, shadowOf(help).getLastLoadedUrl());
        // The help WebView stays invisible until its client's onPageFinished runs, which the test
        // calls by hand.
        assertEquals(View.INVISIBLE, help.getVisibility());
        shadowOf(help).getWebViewClient().onPageFinished(help, AppConfig.policyUrl);
        assertEquals(View.VISIBLE, help.getVisibility());
        // Checks that the server really serves the policy page and that its body is not empty.
        assertTrue(get(AppConfig.policyUrl).length() > 0);

        open(home, "caidat");
        View settings = HomeTest.page(home).getView();
        settings.findViewById(R.id.buttonPolicy).performClick();
        idle();
        // On the settings page, the policy button shows viewPolicy with the same URL loaded in it.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.viewPolicy).getVisibility());
        assertEquals(AppConfig.policyUrl, shadowOf((WebView) settings.findViewById(R.id.webViewHelps)).getLastLoadedUrl());

        open(home, "chatroom");
        View chat = HomeTest.page(home).getView();
        AdvancedWebView room = (AdvancedWebView) chat.findViewById(R.id.webview);
        assertEquals(AppConfig.chatboxUrl, shadowOf(room).getLastLoadedUrl());
        shadowOf(room).getWebViewClient().onPageFinished(room, AppConfig.chatboxUrl);
        assertEquals(View.VISIBLE, room.getVisibility());
        // After the chat page finishes, the web view is shown and the progress bar is hidden.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(get(AppConfig.chatboxUrl).length() > 0);
    }

    @Test
    public void theAppsPageListsTheDataAndATapOpensTheStorePage() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        // The served config has shopavailable set to "1", which is why this entry opens the song
        // list and starts ActivityMaket.
        assertEquals("1", value("config", "shopavailable"));
        open(home, "ungdunghay"); // the data's shop is on: the song list and the shop
        assertTrue(HomeTest.page(home) instanceof FragmentKara);
        assertEquals(ActivityMaket.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        int shop = AppConfig.shopAvailable;
        try {
            // AppConfig.shopAvailable is static and shared by all tests, so the finally block
            // restores the value saved above.
            AppConfig.shopAvailable = 0; // a config with the shop off
            open(home, "ungdunghay");
            ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listApps);
            // The list must show the apps' names in the same order as the data.
            assertEquals(TestServer.column("apps", "nameapp"), names(list, R.id.tvNameApp));
            // Row 1 is the second app, so the market URI must carry packetname[1].
            list.performItemClick(null, 1, 1);
            assertEquals("market://details?id=" + TestServer.column("apps", "packetname").get(1),
                    shadowOf(home).getNextStartedActivity().getData().toString());
        } finally {
            AppConfig.shopAvailable = shop;
        }
    }

    @Test
    public void theNotificationsPageListsTheData() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        open(home, "thongbao");
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listNotification);
        // The titles and dates are compared in order as whole lists, so the row count must match
        // the data too.
        assertEquals(TestServer.column("notifications", "title"), names(list, R.id.tvNotiTitle));
        assertEquals(TestServer.column("notifications", "date"), names(list, R.id.tvNotiDate));
    }

    @Test
    public void theDemoScreensTextAnimates() throws Exception {
        TestDemo demo = Robolectric.buildActivity(TestDemo.class).setup().get();
        GradienTextView text = (GradienTextView) demo.findViewById(R.id.tvTest);
        // The shader only exists after the main looper has run its pending work.
        idle();
        assertNotNull(text.getPaint().getShader());
        demo.findViewById(R.id.button_test).performClick();
        android.graphics.Matrix start = new android.graphics.Matrix();
        text.getPaint().getShader().getLocalMatrix(start);
        // 1500 ms of main-looper time pass between the two matrix reads; a changed local matrix
        // shows the gradient moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        android.graphics.Matrix middle = new android.graphics.Matrix();
        text.getPaint().getShader().getLocalMatrix(middle);
        assertFalse(start.equals(middle));
    }

    @Test
    public void fromThePlayerAnErrorReportAndAMissingSongFileReachTheServer() throws Exception {
        ActivityHome home = HomeTest.openHome();
        closePromo();
        ListView list = (ListView) HomeTest.page(home).getView().findViewById(R.id.listData);
        RecordInfoBean song = (RecordInfoBean) list.getAdapter().getItem(0);
        int row = TestServer.column("songs", "id").indexOf(song.getFirst());
        // the song's media can't be had: every track of it fails as a missing file does
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        for (String column : new String[] {"mp3", "wav30", "wav50", "wav70", "mp3driver"}) {
            // Each track URL is baseUrl plus that column of the song's row, and it must match
            // exactly what the player asks for.
            String url = AppConfig.baseUrl + TestServer.column("songs", column).get(row);
            ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("missing"));
        }
        // Taking the count first lets the wait below look for a row that was added after it.
        int missing = stored("missingfiles").size();
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_play).performClick();
        ActivityPlayer player = (ActivityPlayer) AppFlow.follow(home);
        // Waits up to 15 s for the missing-file notice; the instanceof check skips dialogs without
        // a TextView at tv_mss, which text() would fail to cast.
        AppFlow.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_mss) instanceof TextView
                    && player.getString(R.string.str_iofilesong).equals(text(d, R.id.tv_mss));
        }, 15000);
        Dialog notice = ShadowDialog.getLatestDialog();
        AppFlow.waitFor(() -> {
            try {
                // A failed fetch counts as "not yet" instead of ending the wait.
                return stored("missingfiles").size() > missing;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        JSONObject file = last("missingfiles");
        assertEquals(TestServer.column("songs", "namesong").get(row), decode(file.getString("parammers1")));
        assertEquals(TestServer.column("songs", "author").get(row), decode(file.getString("parammers2")));
        String path = decode(file.getString("parammers4"));
        assertTrue(path, path.startsWith(AppConfig.baseUrl));
        // parammers3 is the last path segment of parammers4: a path ending in "/x/song.mp3" gives
        // "song.mp3".
        assertEquals(path.substring(path.lastIndexOf('/') + 1), decode(file.getString("parammers3")));

        // report the song's error before leaving: a short text is refused, a long one is stored
        player.findViewById(R.id.buttonReportErr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edtSuportErr)).setText("Lời sai");
        // "Lời sai" is short enough to be refused with the validate_1 toast, so nothing is sent.
        form.findViewById(R.id.buttonSendErr).performClick();
        assertEquals(player.getString(R.string.str_err_suport_validate_1), ShadowToast.getTextOfLatestToast());
        int reports = stored("reports").size();
        player.findViewById(R.id.buttonReportErr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
        form = ShadowDialog.getLatestDialog();
        // The nanoTime suffix keeps this report from matching an earlier run's row.
        String report = "Lời bài hát hiện chậm hơn nhạc khoảng hai giây ở đoạn điệp khúc " + System.nanoTime();
        ((EditText) form.findViewById(R.id.edtSuportErr)).setText(report);
        form.findViewById(R.id.buttonSendErr).performClick();
        AppFlow.waitFor(() -> player.getString(R.string.str_err_suport_done).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(reports + 1, stored("reports").size());
        JSONObject stored = last("reports");
        // The song id in parammers1 is compared as it is, not base64-decoded like the text in
        // parammers2.
        assertEquals(song.getFirst(), stored.getString("parammers1"));
        assertEquals(report, decode(stored.getString("parammers2")));

        // The notice found earlier is still open behind the report dialogs, and its button
        // finishes the player.
        notice.findViewById(R.id.button_yes).performClick(); // the notice's only button leaves the player
        assertTrue(player.isFinishing());
    }

    // ---- helpers ----

    static void open(ActivityHome home, String key) throws Exception {
        // Unlike EchoMicTest.openPage, this passes a null row view and then idles the main looper;
        // the key must be in the categories data.
        ListView drawer = (ListView) home.findViewById(R.id.list_slidermenu);
        int i = TestServer.column("categories", "value").indexOf(key);
        drawer.performItemClick(null, i, i);
        idle();
    }

    static void idle() {
        // Runs only the tasks that are already due on the main looper; delayed ones wait until
        // their time is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void closePromo() {
        Dialog promo = ShadowDialog.getLatestDialog();
        // Does nothing unless the latest dialog is showing and has button_close, as when the promo
        // was hidden for good or another dialog is on top.
        if (promo != null && promo.isShowing() && promo.findViewById(R.id.button_close) != null) {
            promo.findViewById(R.id.button_close).performClick();
        }
    }

    static Dialog back(Activity home) {
        // The key event is given straight to onKeyDown, not dispatched through the window.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each back press is expected to leave a showing dialog, which is then returned.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static String text(Dialog dialog, int id) {
        // The view at id must be a TextView; any other type fails the cast.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Sets the three fields, untrimmed; any trimming and the checks happen when buttonSend is
     * clicked.
     */
    static void fill(Dialog form, String name, String writer, String singer) {
        ((EditText) form.findViewById(R.id.edtNameSong)).setText(name);
        ((EditText) form.findViewById(R.id.edtAuthor)).setText(writer);
        ((EditText) form.findViewById(R.id.edtSingger)).setText(singer);
    }

    static List<String> names(ListView list, int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so every adapter row is
            // read in adapter order without scrolling.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        }
        return names;
    }

    static String value(String table, String key) throws Exception {
        // A key/value table lookup: the row where the "key" column equals key gives the "value"
        // column.
        return TestServer.column(table, "value").get(TestServer.column(table, "key").indexOf(key));
    }

    static String decode(String b64) {
        // The MIME decoder skips line breaks inside the base64, and UTF-8 keeps the Vietnamese
        // text intact for comparison.
        return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
    }

    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** What the server stored of one kind, one JSON object a line. */
    static List<JSONObject> stored(String kind) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        // Blank lines are skipped, so a trailing newline adds no empty object.
        for (String line : get("http://127.0.0.1/stored/" + kind).split("\n")) {
            if (!line.trim().isEmpty()) {
                rows.add(new JSONObject(line));
            }
        }
        return rows;
    }

    static JSONObject last(String kind) throws Exception {
        List<JSONObject> rows = stored(kind);
        // Returns null when the server has stored nothing of that kind.
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    static int count(List<JSONObject> rows, String name) throws Exception {
        int n = 0;
        for (JSONObject row : rows) {
            // Rows are matched on the decoded parammers1 value, by exact equality.
            n += decode(row.getString("parammers1")).equals(name) ? 1 : 0;
        }
        return n;
    }
}
